/*
 * Sends a set of registration fields to a server as a URL-encoded form POST and hands the raw
 * reply text to a Listener. Callers chain the setters, then call start(), which runs a loop
 * thread. Each round starts check() on its own thread, waits for it, then sleeps for interval
 * milliseconds. The volatile flags enable and fail are shared by the two threads: a delivered
 * reply clears fail, and once repetition rounds have passed the loop stops and calls onFail only
 * if no reply came. Listener callbacks run on these background threads.
 */
package registeration;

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
import org.apache.http.protocol.HTTP;

import publics.G;

public class C2DAppRegistration {

    public interface Listener {
        public void onDataReceive(String data);

        public void onFail();
    }

    public static final int NETWORK_ALWAYS = 1;
    public static final int NETWORK_JUST_WIFI = 2;
    public static final int PROTOCOL_EXCEPTION = -1;
    public static final int IO_EXCEPTION = -2;
    public static final int UNKNOWN_EXCEPTION = -3;

    private static final int DISCONNECTED = 0;
    private static final int WIFI = 1;
    private static final int MOBILE = 2;

    private String method;
    private String type;
    private String mobileOrEmail;
    private String password;
    private String verifyCode;
    private int isRetry;
    private String key;
    private long interval;
    private int repetition;
    private int network;
    private int repetitionCunter = 0;
    private volatile boolean enable = true;
    /**
     * Holds the loop thread most recently made by start(); a loop keeps running only while it is
     * still this thread, so a later start() makes an earlier loop leave at its next check.
     */
    private volatile Thread loop;
    private String url;
    private String content = "";
    private Listener listener;


    private ArrayList<NameValuePair> inputArguments = new ArrayList<NameValuePair>();
    private String refCode = "0";


    /**
     * Defaults to one round: the loop sends once and sleeps interval, then, unless disabled
     * meanwhile, ends and calls onFail if no reply was delivered.
     */
    public C2DAppRegistration() {
        repetition = 1;
    }

    public C2DAppRegistration method(String method) {
        this.method = method;
        return this;
    }

    public C2DAppRegistration type(String type) {
        this.type = type;
        return this;
    }

    public C2DAppRegistration mobileOrEmail(String mobileOrEmail) {
        this.mobileOrEmail = mobileOrEmail;
        return this;
    }

    public C2DAppRegistration refCode(String number) {
        this.refCode = number;
        return this;
    }

    public C2DAppRegistration password(String password) {
        this.password = password;
        return this;
    }

    public C2DAppRegistration verifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        return this;
    }

    public C2DAppRegistration isRetry(int isRetry) {
        this.isRetry = isRetry;
        return this;
    }

    public C2DAppRegistration key(String key) {
        this.key = key;
        return this;
    }

    public C2DAppRegistration listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * @param interval <b>milisecond</b>(1000=1s).
     */
    public C2DAppRegistration interval(long interval) {
        this.interval = interval;
        return this;
    }

    public C2DAppRegistration repetition(int repetition) {
        this.repetition = repetition;
        return this;
    }

    public C2DAppRegistration network(int network) {
        this.network = network;
        return this;
    }

    public C2DAppRegistration url(String url) {
        this.url = url;

        // Rebuild the url without its fourth "/"-separated segment
        String givenUrl = this.url;
        this.url = "";
        try {
            String[] segments = givenUrl.split("\\/");

            for (int i = 0; i < segments.length; i++) {
                if (i != 3) {
                    this.url += segments[i];
                    if (i != segments.length - 1)
                        this.url += "/";
                }
            }
            Log.i("log", "url1:" + this.url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public C2DAppRegistration content(String content) {
        this.content = content;
        return this;
    }

    /**
     * Only clears the flag; the loop sees it the next time its while condition is tested, so a
     * request or sleep already under way finishes first.
     */
    public void disable() {
        this.enable = false;
    }

    /**
     * Does nothing while already enabled, so this path never starts a second loop over a running
     * one.
     */
    public void enable() {
        if (this.enable)
            return;

        this.enable = true;
        start();
    }

    public C2DAppRegistration start() {

        // Resetting fail and the counter lets the same object be started again; fail turns false
        // only when check() hands a reply to the listener.
        this.fail = true;
        repetitionCunter = 0;

        Log.i("LOG", "C2D enable: " + this.enable);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (enable && loop == Thread.currentThread()) {

                    try {

                        check().join();

                        // Tested before the counter is raised, so with repetition 1 the first pass
                        // only counts and sleeps, and the second pass ends the loop.
                        if (repetition <= repetitionCunter) {
                            enable = false;
                            if (listener != null && fail) {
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
    * Shared by the loop and request threads; true means no reply has reached the listener since
    * the last start().
    */
   public volatile boolean fail = true;

    public Thread check() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Any failure in building, sending or reading the request is swallowed here,
                // leaving fail true so the loop reports onFail when its rounds run out.
                try {
                    BasicHttpParams httpParams = new BasicHttpParams();
                    HttpConnectionParams.setConnectionTimeout(httpParams, 12000);
                    HttpConnectionParams.setSoTimeout(httpParams, 7000);
                    HttpPost httppost = new HttpPost(url);
                    HttpClient httpClient = new DefaultHttpClient(httpParams);

                    // The list is a field, so it is cleared each round before the current values
                    // are added; the "" + entries turn ints and null values into text.
                    inputArguments.clear();
                    inputArguments.add(new BasicNameValuePair("key", key));
                    inputArguments.add(new BasicNameValuePair("content", content));
                    inputArguments.add(new BasicNameValuePair("method", method));
                    inputArguments.add(new BasicNameValuePair("type", type));
                    inputArguments.add(new BasicNameValuePair("mobileOrEmail", mobileOrEmail));
                    inputArguments.add(new BasicNameValuePair("password", password));
                    inputArguments.add(new BasicNameValuePair("isRetry", "" + isRetry));
                    inputArguments.add(new BasicNameValuePair("SmsRecivedVerifyCode", "" + verifyCode));
                    inputArguments.add(new BasicNameValuePair("register_location", "1"));
                    inputArguments.add(new BasicNameValuePair("oneSignalID", "" + G.onesignalID));


                    httppost.setEntity(new UrlEncodedFormEntity(inputArguments));
                    httppost.setEntity(new UrlEncodedFormEntity(inputArguments, HTTP.UTF_8));

                    HttpResponse httpResponse = httpClient.execute(httppost);
                    String result = streamToString(httpResponse.getEntity().getContent());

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
     * Reads the reply as lines using the default charset and appends "\n" after each, the last
     * included; an IOException mid-read returns the lines read so far, and the stream is closed
     * either way.
     */
    private String streamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * Connected mobile and Wi-Fi networks map to MOBILE and WIFI; any other connected type, or no
     * connection, gives DISCONNECTED.
     */
    private int readNetworkStatus() {
        ConnectivityManager connectivityManager = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo.isConnected()) {
            final int networkType = networkInfo.getType();
            switch (networkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    return MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;
                default:
                    return DISCONNECTED;

            }

        } else
            return DISCONNECTED;
    }

}
