/*
 * Builds a form POST from fluent setters and sends it repeatedly from a background loop. Each
 * round starts a request thread with check() and waits for it to end, then counts the round and
 * sleeps for the interval. When the round count passes repetition, the loop stops and calls onFail
 * if no response ever reached the listener. Every response body goes to onDataReceive, and
 * arriving data does not by itself stop the loop. The enable, fail and loop fields are shared
 * between the caller's thread, the loop thread and the request threads.
 */
package helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import publics.G;

/**
 * Polls one endpoint with a form POST on a background thread, one request at a time with a fixed
 * pause after each, until data arrives, polling is disabled or the repeat count runs out.
 */
public class C2DUniversal {

    public static final int PROTOCOL_EXCEPTION = -1;
    public static final int IO_EXCEPTION = -2;
    public static final int UNKNOWN_EXCEPTION = -3;
    private static final int DISCONNECTED = 0;
    private static final int WIFI = 1;
    private static final int MOBILE = 2;

    public static final int NETWORK_ALWAYS = 1;
    public static final int NETWORK_JUST_WIFI = 2;

    private Listener listener;
    private String url;
    private String userUniqueCode;
    /**
     * A single space is sent in the form when no temporary code has been set.
     */
    private String userTemporeryCode = " ";
    private String key;
    private String specialCode;
    private String mobile;
    private String date;
    private int repetition = 1;
    /**
     * The number of rounds completed since the last start(); the loop compares it against
     * repetition.
     */
    private int repetitionCunter = 0;
    private long interval;
    private int network;

    private ArrayList<NameValuePair> inputArguments = new ArrayList<>();

    /**
     * Written by disable() and enable() on the caller's thread and read by the loop thread, hence
     * volatile.
     */
    private volatile boolean enable = true;
    public volatile boolean fail = true;
    /**
     * Holds the most recently started loop thread. An older loop sees it no longer matches and
     * exits at its next condition check, so a second start() leaves only one loop polling.
     */
    private volatile Thread loop;

    public C2DUniversal listener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public C2DUniversal interval(long interval) {
        this.interval = interval;
        return this;
    }

    public C2DUniversal repetition(int repetition) {
        this.repetition = repetition;
        return this;
    }

    public C2DUniversal network(int network) {
        this.network = network;
        return this;
    }

    public C2DUniversal userUniqueCode(String userUniqueCode) {
        this.userUniqueCode = userUniqueCode;
        return this;
    }

    public C2DUniversal userTemporeryCode(String userTemporeryCode) {
        this.userTemporeryCode = userTemporeryCode;
        return this;
    }

    public C2DUniversal url(String url) {
        this.url = url;
        String tmp = this.url;
        this.url = "";
        try {
            // Rebuilds the url without its first path segment (index 3 after splitting on '/')
            String[] split = tmp.split("\\/");
            for (int i = 0; i < split.length; i++) {
                if (i != 3) {
                    this.url += split[i];
                    if (i != split.length - 1) this.url += "/";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("LOG", "URL:" + this.url);
        return this;
    }

    public C2DUniversal key(String key) {
        this.key = key;
        return this;
    }

    public C2DUniversal specialCode(String specialCode) {
        this.specialCode = specialCode;
        return this;
    }

    public C2DUniversal mobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public C2DUniversal date(String date) {
        this.date = date;
        return this;
    }

    /**
     * The loop finishes its current request and sleep before it sees the flag. onFail can still
     * fire if that round was the last one.
     */
    public void disable() {
        this.enable = false;
        Log.i("LOG", "C2D disable: ");
    }

    public void enable() {
        // Already running loops are not restarted; only a disabled poller starts again, and an old
        // loop still sleeping then stops when it wakes.
        if (this.enable) return;
        this.enable = true;
        start();
    }

    public C2DUniversal start() {
        // fail and the round counter are reset on each start; fail is cleared by check() once any
        // response reaches the listener.
        this.fail = true;
        repetitionCunter = 0;
        Log.i("LOG", "C2D enable: " + enable);
        Thread thread = new Thread(
                new Runnable() {
                    public void run() {
                        // The loop ends when polling is disabled, or when a newer start() has
                        // replaced this thread in loop.
                        while (enable && loop == Thread.currentThread()) {
                            try {
                                Log.i("LOG", "C2D repetitionCunter: " + repetitionCunter);
                                Log.i("LOG", "C2D repetition: " + repetition);
                                Log.i("LOG", "currentDateandTime start: " + new SimpleDateFormat("yyyyMMdd_HH:mm:ss").format(new Date()));
                                // check() runs the request on its own thread; the loop waits for
                                // it to end, so one round's request is never still pending here.
                                check().join();
                                // Trace with repetition 1: in round one the counter is 0, so the
                                // test fails and the counter becomes 1. In round two, 1 <= 1 holds
                                // and polling stops, so two requests are sent. In general up to
                                // repetition + 1 requests are sent. If a response did arrive, the
                                // loop skips onFail, counts the round, sleeps once more and exits.
                                if (repetition <= repetitionCunter) {
                                    enable = false;
                                    if (listener != null && fail) {
                                        Log.i("LOG", "currentDateandTime start: " + new SimpleDateFormat("yyyyMMdd_HH:mm:ss").format(new Date()));
                                        listener.onFail();
                                        return;
                                    }
                                }
                                repetitionCunter++;
                                Log.i("LOG", "C2D enable after if: " + enable);
                                // An interrupt during the sleep is caught below and the loop
                                // simply re-checks its condition, so interrupting the thread does
                                // not stop polling.
                                Thread.sleep(interval);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
        loop = thread;
        thread.start();
        return this;
    }

    /**
     * The request thread is returned so the loop can join it. A caller may also invoke check() on
     * its own for a single request outside the loop.
     */
    public Thread check() {
        Thread thread = new Thread(
                new Runnable() {
                    public void run() {
                        try {
                            HttpParams httpParameters = new BasicHttpParams();
                            // The connection must open within 12 s, and the socket read timeout is
                            // set to 10 s further down.
                            int timeoutConnection = 12000;
                            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                            HttpPost httpPost = new HttpPost(url);
                            HttpClient httpClient = new DefaultHttpClient(httpParameters);
                            int timeoutSocket = 10000;
                            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                            // Arguments are rebuilt on every call; the loop waits for each
                            // request, so no two requests fill this list at once.
                            inputArguments.clear();
                            inputArguments.add(new BasicNameValuePair("date", date));
                            // The key is sent with a "Main" prefix. The "" + concatenations turn a
                            // null specialCode, mobile or onesignal id into the text "null", while
                            // date and the two user codes are passed unchanged.
                            inputArguments.add(new BasicNameValuePair("key", "Main" + key));
                            inputArguments.add(new BasicNameValuePair("specialCode", "" + specialCode));
                            inputArguments.add(new BasicNameValuePair("mobileOrEmail", "" + mobile));
                            inputArguments.add(new BasicNameValuePair("oneSignalID", "" + G.onesignalID));
                            inputArguments.add(new BasicNameValuePair("userUniqueCode", userUniqueCode));
                            inputArguments.add(new BasicNameValuePair("userTemporeryCode", userTemporeryCode));
                            httpPost.setEntity(new UrlEncodedFormEntity(inputArguments));
                            // Any exception here, including a timeout, is caught and ignored. The
                            // round then ends without calling the listener and leaves fail as it
                            // was.
                            HttpResponse httpResponse = httpClient.execute(httpPost);
                            InputStream inputStream = httpResponse.getEntity().getContent();
                            final String data = streamToString(inputStream);
                            // fail is cleared only when a listener is set. The data is delivered
                            // on this request thread, not on the UI thread.
                            if (listener != null) {
                                fail = false;
                                listener.onDataReceive(data);
                            }

                        } catch (Exception e) {
                        }
                    }
                }
        );
        thread.start();
        return thread;
    }

    /**
     * Appends "\n" after every line, so a non-empty body always ends with a newline. On a read
     * error it returns what was read so far, and the stream is closed in every case.
     */
    private String streamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) sb.append(line + "\n");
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
     * Maps the active network to WIFI or MOBILE. A network of any other type, or one that is not
     * connected, counts as DISCONNECTED.
     */
    private int readNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) G.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork.isConnected()) {
            int networkType = activeNetwork.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                return WIFI;
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                return MOBILE;
            }
        }
        return DISCONNECTED;
    }

    /**
     * Both callbacks run on background threads: onFail on the loop thread and onDataReceive on a
     * request thread.
     */
    public interface Listener {
        void onFail();

        void onDataReceive(String data);
    }

}
