/*
 * Requests product data from a server with a URL-encoded form POST, repeating the request on a
 * timer. Chained setters fill the fields that make up the form: id, search text, part, filter,
 * last basket and charge codes and the user codes. start() runs a loop thread that calls check()
 * for one POST per round, waits for it, then sleeps interval milliseconds until the round count is
 * reached or disable() is called. Each reply body goes to onDataReceive; if none arrived, onFail
 * is called when the rounds run out.
 */
package products;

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
import org.apache.http.params.HttpParams;

import publics.G;

public class C2DProducts {

	public static final int NETWORK_ALWAYS = 1;
	public static final int NETWORK_JUST_WIFI = 2;
	
	public static final int PROTOCOL_EXCEPTION = -1 ;
	public static final int IO_EXCEPTION = -2;
	public static final int UNKNOWN_EXCEPTION = -3;
	
	private String url;
	private String key;
	/**
	 * id and userUniqueCode have no default, so unless set their form fields carry a null value.
	 */
	private String id;
	/**
	 * searchChar and the last basket and charge codes default to "-" and userTemporeryCode to a
	 * space; each is posted with that text unless set.
	 */
	private String searchChar="-";
	private String lastBasketCode="-";
	private String lastChargeCode="-";
	private int part;
	private int filter;
	private String userUniqueCode;
	private String userTemporeryCode=" ";
	
	/**
	 * Milliseconds to sleep between rounds; 0 unless interval() is called, so rounds then run back
	 * to back.
	 */
	private long interval;
	private int network;
	private int repetition;
	private int repetitionCunter;

	private  Listener listener;
	private ArrayList<NameValuePair> inputArguments;

	private volatile boolean enable;
	public volatile boolean fail;
	private volatile Thread loop;

	public C2DProducts listener(Listener listener) {
		this.listener = listener;
		return this;
	}

	public C2DProducts interval(long interval) {
		this.interval = interval;
		return this;
	}

	public C2DProducts repetition(int repetitionNumber) {
		this.repetition = repetitionNumber;
		return this;
	}

	public C2DProducts network(int network) {
		this.network = network;
		return this;
	}

	public C2DProducts userUniqueCode(String userUniqueCode) {
		this.userUniqueCode = userUniqueCode;
		return this;
	}

	public C2DProducts userTemporeryCode(String userTemporeryCode) {
		this.userTemporeryCode = userTemporeryCode;
		return this;
	}
	public C2DProducts url(String url) {
		this.url = url;

		// Drops the fourth '/'-separated part of the url
		String tempUrl=this.url;
		this.url ="";
		try {
			String[] tempUrlArray=tempUrl.split("\\/");
			for(int i=0;i<tempUrlArray.length;i++)
			{
				if(i!=3)
				{
					this.url+=tempUrlArray[i];
					if(i!=tempUrlArray.length-1)	//son
					{
						this.url+="/";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public C2DProducts key(String key) {
		this.key = key;
		return this;
	}

	public C2DProducts id(String id) {
		this.id = id;
		return this;
	}

	public C2DProducts searchChar(String searchChar) {
		this.searchChar = searchChar;
		return this;
	}

	public C2DProducts lastBasketCode(String lastBasketCode) {
		this.lastBasketCode = lastBasketCode;
		return this;
	}

	public C2DProducts lastChargeCode(String lastChargeCode) {
		this.lastChargeCode = lastChargeCode;
		return this;
	}

	public C2DProducts part(int part) {
		this.part = part;
		return this;
	}

	public C2DProducts filterType(int filter) {
		this.filter = filter;
		return this;
	}


	/**
	 * Sets enable true, so enable() does nothing on a fresh object; start() must be called
	 * directly to begin polling.
	 */
	public C2DProducts()
	{
		searchChar="-";
		lastBasketCode="-";
		lastChargeCode="-";
		userTemporeryCode=" ";

		inputArguments=new ArrayList<>();
		repetitionCunter=0;
		enable=true;
		repetition=1;
		fail=true;
	}
	
	/**
	 * Only clears the flag; the loop stops after its current sleep, and a request already in
	 * flight can still deliver its reply.
	 */
	public void disable()
	{
		this.enable = false;
		Log.i("LOG", "C2D disable: ");
	}
	
	/**
	 * Restarts only after disable(); start() resets the counter, and the old loop, if still
	 * sleeping, stops when it wakes.
	 */
	public void enable()
	{
		if(enable)	//Devamida enable ise calismasi...
		{
			return;
		}
		enable=true;
		start();
	}

	/**
	 * Each call resets fail and the counter, starts a fresh loop and makes it the current one; an
	 * earlier loop exits at its next while test because loop no longer points to it.
	 */
	public C2DProducts start() {
		fail=true;
		repetitionCunter=0;
		Log.i("LOG", "C2D enable: " + enable);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (enable && loop == Thread.currentThread()) {
					try
					{
						// The loop waits for the request's thread, so its reply has come
						// before the test below; the test runs before the increment, so
						// repetition 1 sends two requests.
						check().join();
						if(repetition<=repetitionCunter)	//Eger tekrar sayisi dolduysa kapat
						{
							// onFail fires only with a listener and no reply this run; otherwise
							// the counter still rises and one more sleep passes before the loop
							// ends.
							enable=false;	//Kapat
							if (listener != null) {
								if(fail)
								{
									Log.i("LOG", "fail: ");
									listener.onFail();
									return;
								}
							}
						}
						repetitionCunter++;
						Thread.sleep(interval);
					}
					catch (InterruptedException e)
					{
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
	 * Each call sends one POST on a new thread and returns that thread; the loop waits for it, so
	 * calls do not overlap on the one inputArguments list.
	 */
	public Thread check() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpParams params;
				HttpClient client;
				HttpPost post;
				HttpResponse response;

				try {
					Log.i("LOG", "id: " + id);
					Log.i("LOG", "searchChar: " + searchChar);
					Log.i("LOG", "part: " + part);
					Log.i("LOG", "filter: " + filter);
					Log.i("LOG", "lastBasketCode: " + lastBasketCode);
					Log.i("LOG", "id: " + id);
					Log.i("LOG", "id: " + id);

					params = new BasicHttpParams();
					// Timeouts in milliseconds: 12 seconds to connect and 7 seconds waiting for
					// data.
					HttpConnectionParams.setConnectionTimeout(params, 12000);
					post = new HttpPost(url);
					client = new DefaultHttpClient(params);
					HttpConnectionParams.setSoTimeout(params, 7000);

					inputArguments.clear();
					inputArguments.add(new BasicNameValuePair("id", id));
					inputArguments.add(new BasicNameValuePair("searchChar", searchChar));
					// The key gets the prefix "Main"; part and filter are sent as decimal text, so
					// part 2 is posted as "2".
					inputArguments.add(new BasicNameValuePair("key", "Main" + key));
					inputArguments.add(new BasicNameValuePair("part", "" + part));
					inputArguments.add(new BasicNameValuePair("filter", "" + filter));
					// Prefixing with an empty string turns a null code into the text "null"; a set
					// code is sent unchanged.
					inputArguments.add(new BasicNameValuePair("lastBasketCode", "" + lastBasketCode));
					inputArguments.add(new BasicNameValuePair("lastChargeCode", "" + lastChargeCode));
					inputArguments.add(new BasicNameValuePair("userUniqueCode", userUniqueCode));
					inputArguments.add(new BasicNameValuePair("userTemporeryCode", userTemporeryCode));

					post.setEntity(new UrlEncodedFormEntity(inputArguments));
					post.setEntity(new UrlEncodedFormEntity(inputArguments, "UTF-8"));

					// A timeout, I/O error or bad url ends in the catch below and is only printed;
					// fail stays set, so the round counts as unanswered.
					response = client.execute(post);
					String result = streamToString(response.getEntity().getContent());
					// A reply clears fail only when a listener is set; onDataReceive then runs on
					// this request thread, not the main thread.
					if (listener != null) {
						fail=false;
						listener.onDataReceive(result);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		return thread;
	}

	/**
	 * Joins the lines with "\n", adding one after the last line too, so an empty body gives "" and
	 * "x" gives "x\n"; the stream is closed even when reading fails.
	 */
	private String streamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder stringBuilder = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null)
				stringBuilder.append(line + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return stringBuilder.toString();
	}

	private static final int DISCONNECTED = 0;
	private static final int WIFI = 1;
	private static final int MOBILE = 2;

	/**
	 * Reports WIFI or MOBILE for a connected active network of that type and DISCONNECTED for
	 * anything else.
	 */
	private int readNetworkStatus() {
		final ConnectivityManager connMgr = (ConnectivityManager) G.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		if (activeInfo.isConnected())
			if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI)
				return WIFI;
			else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE)
				return MOBILE;
		return DISCONNECTED;
	}

	/**
	 * onDataReceive is called for every reply, possibly several times per start(); onFail at most
	 * once per loop, on the loop thread.
	 */
	public interface Listener {
		void onDataReceive(String result);

		void onFail();
	}

}
