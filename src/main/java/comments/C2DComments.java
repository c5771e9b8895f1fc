/*
 * Sends one form as an HTTP POST to a web service and retries on a timer until a reply arrives or
 * a try limit is reached. Builder-style setters fill the fields, and start() launches a loop
 * thread that runs check() on a fresh thread, waits for it with join, then sleeps for the
 * interval. check() posts the fields as UTF-8 form data and hands the response body to the
 * listener after clearing the fail flag; any exception is dropped, leaving fail set. The loop ends
 * when enable is cleared, when start() replaces the loop thread, or when the counter hits the
 * limit, where onFail runs if no reply came.
 */
package comments;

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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import publics.G;

public class C2DComments {

	private String key; // جهت تشخیص اعمال اجرای سرویس به برنامه

	private String id; // جهت تشخیص کابر برای خرید به برنامه

	private String sheba;
	private String name;
	private String subject;
	private String mail;
	private String description;

	private Listener listener;
	/**
	 * The default of 1 means one attempt: the counter starts at 1, becomes 2 after the first
	 * check, and 1 <= 2 ends the loop.
	 */
	private int repetition = 1;
	private int repetitionCunter = 1;
	private long interval;
	private String url;

	private String fromDate="";
	private String toDate="";
	private String productID="";

	private int network;

	private ArrayList<NameValuePair> inputArguments; //input value for operation mode

	/**
	 * Shared between the calling thread and the loop thread, so a write from either is seen by the
	 * other.
	 */
	private volatile boolean enable = true;
	private volatile Thread loop;

	/**
	 * Stays true until an attempt gets a response while a listener is set; the loop reads it after
	 * the last attempt to decide whether to call onFail.
	 */
	public volatile boolean fail = true;
	
	public C2DComments (){
		this.inputArguments = new ArrayList<NameValuePair>();
	}
	
	public interface Listener {
		public void onDataReceive(String data);
		public void onFail();
	}

	public C2DComments listener(Listener listener) {
		this.listener = listener;
		return this;
	}

	public C2DComments interval(long interval) {
		this.interval = interval;
		return this;
	}

	public C2DComments repetition(int repetition) {
		this.repetition = repetition;
		return this;
	}

	public C2DComments network(int network) {
		this.network = network;
		return this;
	}

	public C2DComments getArchive(String fromDate , String toDate , String productID){
		this.fromDate=fromDate;
		this.toDate=toDate;
		this.productID=productID;
		return this;
	}

	public C2DComments url(String url) {
		this.url = url;
		String scanedUrl = this.url;
		String clearUrl="";
		this.url=clearUrl;
		clearUrl="";
		try {
			String[] parts = scanedUrl.split("\\/");
			for(int i = 0 ; i < parts.length ; i++){
				if(i != 3){
					clearUrl += parts[i];
					if(i != parts.length-1){
						clearUrl += "/";
					}
				}
			}
			this.url=clearUrl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public C2DComments key(String key) {
		this.key = key;
		return this;
	}

	public C2DComments name(String name) {
		this.name = name;
		return this;
	}
	public C2DComments sheba(String sheba) {
		this.sheba = sheba;
		return this;
	}

	public C2DComments id(String id) {
		this.id = id;
		return this;
	}

	public C2DComments subject(String subject) {
		this.subject = subject;
		return this;
	}

	public C2DComments mail(String mail) {
		this.mail = mail;
		return this;
	}
	public C2DComments description(String description) {
		this.description = description;
		return this;
	}



	public void disable() {
		enable = false;
        Log.i("LOG", "C2D disable: ");
	}

	/**
	 * Restarts only when the loop was stopped; while enabled it does nothing, so it cannot start a
	 * second loop, and an old thread still sleeping exits once start() points loop at the new one.
	 */
	public void enable() {
		if (enable) {
			// already enabled;
			return;
		}
		enable = true;
		start();
	}

	/**
	 * Resets fail and the counter so one object can be started again; enable is not set here, so
	 * start() right after disable() builds a thread whose loop exits at once.
	 */
	public C2DComments start() {
		fail = true;
		repetitionCunter = 1;
        Log.i("LOG", "C2D enable: "+enable);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Comparing loop with the current thread lets a later start() retire this thread:
				// once loop points elsewhere, this one leaves at its next test.
				while (enable && loop == Thread.currentThread()) {
					try {
						// join keeps attempts strictly one after another, so the counter and fail
						// flag are read only after the request thread has finished.
						check().join();
                        Log.i("LOG", "C2D repetitionCunter: "+repetitionCunter);
                        Log.i("LOG", "C2D repetition: "+repetition  );
						repetitionCunter++;

						// With repetition 3 the counter goes from 1 to 2 after the first attempt
						// and from 2 to 3 after the second, where 3 <= 3 stops the loop. When a
						// reply did arrive, fail is false, and the thread still sleeps once before
						// the loop test sees enable cleared.
						if (repetition <= repetitionCunter) {
							enable = false;
							if (listener != null && fail) {
								listener.onFail();
								return;
							}
						}

                        Log.i("LOG", "C2D enable after if: "+enable);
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


    public Thread check() {

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    HttpParams httpParameters = new BasicHttpParams();
                    // Connection and socket timeouts of 7000 ms each bound how long one attempt
                    // waits before an exception ends it.
                    int timeoutConnectionInterant = 1000 * 7;
                    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnectionInterant);
                    // prepare for call to web service
                    HttpPost httpPost = new HttpPost(url);
                    HttpClient client = new DefaultHttpClient(httpParameters);

                    int timeoutSocket = 1000 * 7;
                    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

                    // The shared list is cleared and refilled on each attempt so repeated checks
                    // send the same fields instead of piling them up; the key sent is the given
                    // key with Main in front, for example MainComments.
                    inputArguments.clear();
                    inputArguments.add(new BasicNameValuePair("key", "Main" + key));
                    inputArguments.add(new BasicNameValuePair("id",  id));
                    inputArguments.add(new BasicNameValuePair("mail",mail));
                    inputArguments.add(new BasicNameValuePair("name",name));
                    inputArguments.add(new BasicNameValuePair("subject",subject));
                    inputArguments.add(new BasicNameValuePair("description",description));
                    inputArguments.add(new BasicNameValuePair("sheba",sheba));

                    // The codes stored under UNC and TMP are sent, each falling back to 123 when
                    // absent.
                    inputArguments.add(new BasicNameValuePair("userUniqueCode",G.preferences.getString("UNC", "123")));
                    inputArguments.add(new BasicNameValuePair("userTemporeryCode",G.preferences.getString("TMP", "123")));

                    httpPost.setEntity(new UrlEncodedFormEntity(inputArguments));
                    // setEntity replaces the body, so the UTF-8 form set here is the one that is
                    // sent.
                    httpPost.setEntity(new UrlEncodedFormEntity(inputArguments, HTTP.UTF_8));
                    // get response from servlet ("httpResponse" is a
                    // HttpResponse object)
                    HttpResponse httpResponse = client.execute(httpPost);

                    String finallyData = streamToString(httpResponse.getEntity().getContent());

                    // fail is cleared before the callback, so the loop will not report failure
                    // even when the reply is an error message; with no listener the reply is read
                    // and dropped, and fail stays true.
                    if (listener != null) {
                        fail = false;
                        listener.onDataReceive(finallyData);
                    }

                } catch (ClientProtocolException e) {
                } catch (Exception e) {
                }
            }
        });
        thread.start();
        return thread;

    }

    /**
     * Reads the stream line by line and ends every line, the last included, with a newline; an
     * IOException mid-read returns what was read so far, and the stream is closed in every case.
     */
    private  String streamToString(InputStream is) {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		String line;
		StringBuilder total = new StringBuilder();
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line + "\n");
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
		return total.toString();
	}


    public final static int IO_EXCEPTION = -2;
    public final static int PROTOCOL_EXCEPTION = -1;
    public final static int UNKNOWN_EXCEPTION = -3;

    public final static int NETWORK_JUST_WIFI = 2;
    public final static int NETWORK_ALWAYS = 1;

    private final static int DISCONNECTED = 0;
    private final static int WIFI = 1;
    private final static int MOBILE = 2;

    /**
     * Maps the active network to WIFI or MOBILE, and returns DISCONNECTED when it is not connected
     * or is of another type.
     */
    private int readNetworkStatus() {
        ConnectivityManager connManager = (ConnectivityManager)G.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connManager.getActiveNetworkInfo();
        if (netInfo.isConnected()) {
            final int networkType = netInfo.getType();
            switch (networkType) {
                case ConnectivityManager.TYPE_MOBILE:
                    return MOBILE;
                case ConnectivityManager.TYPE_WIFI:
                    return WIFI;
            }
        }
        return DISCONNECTED;
    }
}
