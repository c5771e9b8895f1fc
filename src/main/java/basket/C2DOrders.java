/*
 * Polls a server by POSTing the same form fields in a background loop and hands each response body
 * to a Listener, calling onFail when the allotted checks end without any response. Settings come
 * through chainable methods and are read by each request as it runs, so they should be set before
 * start(). start() launches the loop thread, which runs check() for one request at a time, waits
 * for it, then sleeps interval milliseconds. The loop and request threads share the volatile
 * fields fail, enable and loop, and listener callbacks run on the request thread.
 */
package basket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import publics.G;

public class C2DOrders {
    public static final int IO_EXCEPTION = -2;
    public static final int PROTOCOL_EXCEPTION = -1;
    public static final int UNKNOWN_EXCEPTION = -3;

    /**
     * Values returned by readNetworkStatus.
     */
    private static final int DISCONNECTED = 0;
    private static final int WIFI = 1;
    private static final int MOBILE = 2;

    public static final int NETWORK_ALWAYS = 1;
    public static final int NETWORK_JUST_WIFI = 2;


    /**
     * Sent as-is when userTemporeryCode is never set.
     */
    private String userTemporeryCode = " ";
    /**
     * Stays true until a response reaches a listener; start() resets it, and the loop reads it to
     * decide whether to call onFail.
     */
    public volatile boolean fail = true;
    private String userUniqueCode;
    private String key;

    private int network;
    private String url;
    private long interval;
    private int part;
    /**
     * With the default of 1 the loop runs two checks before stopping.
     */
    private int repetition = 1;
    private int repetitionCunter = 0;

    private Listener listener;
    private ArrayList<NameValuePair> inputArguments = new ArrayList<>();
    private volatile boolean enable = true;
    /**
     * The thread currently allowed to run the polling loop. A new start() replaces it, so an older
     * loop exits when it next tests its condition.
     */
    private volatile Thread loop;


    /**
     * Both callbacks are invoked from background threads.
     */
    public interface Listener {
        void onDataReceive(String result);

        void onFail();
    }

    public C2DOrders listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public C2DOrders interval(long interval) {
        this.interval = interval;
        return this;
    }

    public C2DOrders repetition(int repetition) {
        this.repetition = repetition;
        return this;
    }

    public C2DOrders network(int network) {
        this.network = network;
        return this;
    }

    public C2DOrders userUniqueCode(String userUniqueCode) {
        this.userUniqueCode = userUniqueCode;
        return this;
    }


    public C2DOrders userTemporeryCode(String userTemporeryCode) {
        this.userTemporeryCode = userTemporeryCode;
        return this;
    }

    public C2DOrders url(String url) {
        this.url = url;
        this.url="";
        try {
            // rebuild the url without its fourth path segment
            String[] segments=url.split("\\/");
            for (int i = 0; i < segments.length; i++) {
                if (i!=3){
                    this.url+=segments[i];
                    if (i!=segments.length-1){
                        this.url+="/";
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return this;
    }

    public C2DOrders key(String key) {
        this.key = key;
        return this;
    }

    public C2DOrders part(int part) {
        this.part = part;
        return this;
    }

    /**
     * Only clears the flag. A request already running still finishes and may still call
     * onDataReceive, and the loop exits after its current sleep.
     */
    public void disable() {
        enable = false;
        Log.i("LOG","C2D disable: ");
    }

    /**
     * A loop still sleeping from before disable() does not resume, because start() points loop at
     * a new thread.
     */
    public void enable() {
        if (enable) return;
        enable = true;
        start();
    }

    /**
     * The loop sends the first request at once, then one per interval, waiting for each request
     * to end before the next, so one poller never has two requests in flight. start() resets
     * repetitionCunter, and a loop left over from before a disable() stops when it wakes.
     */
    public C2DOrders start() {
        fail = true;
        repetitionCunter = 0;
        Log.i("LOG","C2D enable: "+enable);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both conditions are tested only between cycles, so a stop takes effect after the
                // current request and sleep.
                while (enable && loop == Thread.currentThread()) {
                    try {
                        check().join();
                        // After repetition+1 checks polling stops; onFail is called only if no
                        // response has come back, once the last request has ended.
                        if (repetition <= repetitionCunter) {
                            enable = false;
                            // When a response did arrive, enable is cleared here, but the loop
                            // still sleeps one interval before its condition ends it.
                            if (listener != null && fail) {
                                Log.i("LOG","fail: ");
                                listener.onFail();
                                return;
                            }
                        }
                        repetitionCunter++;
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        loop = thread;
        thread.start();
        return this;
    }


    /**
     * Sends one request on its own thread and returns that thread: any network, timeout or parse
     * error is swallowed, and only a completed response sets fail to false.
     */
    public Thread check() {
        Thread thread = new Thread(new Runnable() {
            public void run() {

                try {
                    BasicHttpParams httpParameters = new BasicHttpParams();
                    // Connections wait up to 12 s and reads up to 7 s. A timeout ends in the empty
                    // catch like any other error.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 12000);
                    HttpPost httpPost = new HttpPost(url);
                    HttpClient client = new DefaultHttpClient(httpParameters);
                    HttpConnectionParams.setSoTimeout(httpParameters, 7000);
                    // inputArguments is rebuilt on each call; the loop waits for each check, so
                    // no two checks fill it at once.
                    inputArguments.clear();
                    // key is sent with a fixed "Main" prefix, and part is sent as its decimal
                    // text.
                    inputArguments.add(new BasicNameValuePair("key", "Main" + key));
                    inputArguments.add(new BasicNameValuePair("part", part + ""));
                    inputArguments.add(new BasicNameValuePair("userUniqueCode", userUniqueCode));
                    inputArguments.add(new BasicNameValuePair("userTemporeryCode", userTemporeryCode));
                    httpPost.setEntity(new UrlEncodedFormEntity((inputArguments)));
                    // This UTF-8 entity replaces the one set just above.
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(inputArguments, "UTF-8");
                    httpPost.setEntity(entity);
                    // Any HTTP response counts as received, whatever its status code.
                    HttpResponse response = client.execute(httpPost);
                    InputStream stream = response.getEntity().getContent();
                    String result = streamToString(stream);
                    // Without a listener, fail stays true even when a response arrives.
                    if (listener != null) {
                        fail = false;
                        listener.onDataReceive(result);
                    }


                } catch (Exception e) {
                }
            }
        });
        thread.start();
        return thread;
    }


    /**
     * Reads the body line by line and ends each line with "\n", so "a\r\nb" becomes "a\nb\n". On a
     * read error it returns what was read so far, and the stream is closed either way.
     */
    private String streamToString(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            try {
                String line;
                while ((line = reader.readLine()) != null)

                {
                    stringBuilder.append(line + "\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stringBuilder.toString();
    }


    /**
     * Maps the active network to WIFI or MOBILE; any other type, or no connection, gives
     * DISCONNECTED.
     */
    private int readNetworkStatus() {
        ConnectivityManager manager = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Is there connection
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info.isConnected()) {
            int netType = info.getType();

            // Is it Wi-Fi?
            if (netType == ConnectivityManager.TYPE_WIFI) {
                return WIFI;
                // Is it mobile?
            } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                return MOBILE;
            }
        } else return DISCONNECTED;
        return DISCONNECTED;
    }

}
