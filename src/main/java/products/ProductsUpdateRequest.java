/*
 * Wraps one C2DProducts network call. start fills the request with the given parameters and user
 * and basket codes from preferences, with a fixed interval and repetition, and starts it. When
 * data arrives the service is disabled and the listener's onSuccess runs on a new thread. On
 * failure the service is disabled and onFail is called directly on the callback's own thread. A
 * listener must be set before start for results to reach the caller.
 */
package products;

import android.util.Log;

import helpers.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import publics.G;

public class ProductsUpdateRequest {
    final int interval = 10000;
    final int repetition = 1;
    DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
    public String date = "2017-01-08 19:05:00";
    //CONTRUCTOR ...
    public ProductsUpdateRequest() {
    }
    private C2DProducts fieldsService;
    public interface Listener {
        void onSuccess(String data);
        void onFail();
    }
    private Listener listener;
    /**
     * Returns this so the listener can be chained before start.
     */
    public ProductsUpdateRequest listener(Listener listener) {
        this.listener = listener;
        return this;
    }
    private int getIntFromJsonObject(JSONObject data,String Title){
        int resault = 0;
        try{
            resault = data.getInt(""+Title);
        }catch (Exception e){}
        return  resault;
    }
    private int getIntFromJsonArray(JSONArray data,int position){
        int resault = 0;
        try{
            resault = data.getInt(position);
        }catch (Exception e){}
        return  resault;
    }
    /**
     * id, searchChar, page, filterType and key go into the request unchanged. Returns this.
     */
    public ProductsUpdateRequest start(String id,String searchChar,int page,int filterType,String key) {
        Log.i("LOG","USER_BASKET_ORDER_UNIQUE_CODE1"+G.preferences.getString("USER_BASKET_ORDER_UNIQUE_CODE", "-"));
        fieldsService = new C2DProducts()
                .key(key)
                .url("https://shop.example/service/api/v1/service.php")
                .userUniqueCode(G.preferences.getString("UNC", "123"))
                .userTemporeryCode(G.preferences.getString("TMP", "123"))
                .id(id)
                .searchChar(searchChar)
                .part(page)
                .filterType(filterType)
                .lastBasketCode(G.preferences.getString("USER_BASKET_ORDER_UNIQUE_CODE", "-"))
                .lastChargeCode(G.preferences.getString("USER_BASKET_CHARGE_UNIQUE_CODE", "-"))
                .interval(interval)
                .repetition(repetition)
                .network(C2DProducts.NETWORK_ALWAYS);
        fieldsService.listener(new C2DProducts.Listener() {
            @Override
            public void onDataReceive(final String data) {
                Log.i("LOG","data : "+ data );
                // Disabled before the data is handed on, in both the success and failure paths.
                fieldsService.disable();
                // onSuccess runs on a fresh thread, so listeners must post UI work themselves, as
                // the list fragment does.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null){
                            listener.onSuccess(data);
                        }
                    }
                }).start();
            }
            @Override
            public void onFail() {
                /* Destroy and disable service */
                fieldsService.disable();
                Log.i("LOG","***onFail1:-");
                // Not moved to a new thread; the listener runs on whatever thread C2DProducts uses
                // for this callback.
                if(listener!=null){
                    listener.onFail();
                }

            }
        }).start();
        return this;
    }
}
