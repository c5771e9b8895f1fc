/*
 * Wraps one C2DOrders call for a given part and key. The caller sets a Listener, then start()
 * builds and launches the service. When an answer or failure arrives, the service is disabled and
 * the Listener is told. Success is delivered on a new thread, so the Listener must post any UI
 * work itself.
 */
package basket;

import android.util.Log;

import helpers.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import publics.G;

public class OrdersUpdateRequest
{
    /**
     * Passed to C2DOrders as its interval, together with a repetition of 1.
     */
    final int interval = 10 * 1000;
    final int repetition = 1;
    private C2DOrders fieldsService;
    private Listener listener;
    DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
    
    public String date = "2017-01-08 19:05:00";
    
    public OrdersUpdateRequest()
    {
    }
    
    /**
     * Returns this so the listener can be set and start called in one chain. The listener must be
     * set before start, because the callbacks read the field when they fire.
     */
    public OrdersUpdateRequest listener(Listener listener)
    {
        this.listener = listener;
        return this;
    }
    
    /**
     * onSuccess receives the raw answer text on a freshly started thread. onFail is called on
     * whichever thread C2DOrders uses for its failure callback.
     */
    public interface Listener
    {
        void onSuccess(String serverAnswer);
        
        void onFail();
    }
    
    /**
     * Returns 0 when the tag is missing or not an int, because every exception is swallowed.
     */
    private int getIntFromJsonObject(JSONObject jsonObject, String tag)
    {
        int value = 0;
        try
        {
            value = jsonObject.getInt("" + tag);
        }
        catch (Exception ignored)
        {
        }
        return value;
    }
    
    
    /**
     * Returns 0 when pos is out of range or the element is not an int.
     */
    private int getIntFromJsonArray(JSONArray jsonArray, int pos)
    {
        int value = 0;
        try
        {
            value = jsonArray.getInt(pos);
        }
        catch (Exception ignored)
        {
        }
        return value;
    }
    
    
    /**
     * Builds the service with the key, the part, and the user codes read from G.preferences under
     * "UNC" and "TMP", with "123" used when either is absent.
     */
    public OrdersUpdateRequest start(int part, String key)
    {
        
        fieldsService = new C2DOrders()
                .key(key)
                .url("https://service.example/service/api/v1/service.php")
                .userUniqueCode(G.preferences.getString("UNC", "123"))
                .userTemporeryCode(G.preferences.getString("TMP", "123"))
                .part(part)
                .interval(interval)
                .repetition(repetition)
                .network(C2DOrders.NETWORK_ALWAYS)
                .listener(new C2DOrders.Listener()
                {
                    @Override
                    public void onDataReceive(final String data)
                    {
                        Log.i("LOG", "data : " + data);
                        
                        // disable is called first on both outcomes, before the listener is told.
                        fieldsService.disable();
                        // Hands the answer to the listener on a new thread, so the activity's JSON
                        // parsing does not run on the thread that called onDataReceive.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The listener is optional. Without one, the answer is only
                                // logged.
                                if (listener != null)
                                    listener.onSuccess(data);
                                
                            }
                        }).start();
                    }
                    
                    @Override
                    public void onFail()
                    {
                        fieldsService.disable();
                        Log.i("LOG", "***onFail1:-");
                        if (listener != null)
                            listener.onFail();
                    }
                });
        
        // Starts the request only after the callbacks above are attached.
        fieldsService.start();
        return this;
    }
}
