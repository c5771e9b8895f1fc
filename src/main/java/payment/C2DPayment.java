/*
 * Posts payment, basket, shipping and user details to a server as a URL-encoded form and repeats
 * the request on a timer. Setters store values in fields and return this so calls chain, and url()
 * trims the address. start() launches a loop thread that, each round, calls check() to send one
 * POST on its own thread, waits for it, then sleeps interval milliseconds. A reply goes to the
 * listener's onDataReceive and clears fail; if the rounds run out with fail still set, onFail is
 * called. enable, fail and loop are read across threads, hence volatile.
 */
package payment;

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
import org.json.JSONObject;

import publics.G;

public class C2DPayment {

	public static final int NETWORK_ALWAYS = 1;
	public static final int NETWORK_JUST_WIFI = 2;
	
	public static final int PROTOCOL_EXCEPTION = -1 ;
	public static final int IO_EXCEPTION = -2;
	public static final int UNKNOWN_EXCEPTION = -3;
	
	private String url;
	private String key;	
	/**
	 * phone, address, description and the two user codes start as a single space and are posted
	 * that way unless set.
	 */
	private String phone=" ";
	private String address=" ";
	private int cityId=0;
	private String description=" ";
	/**
	 * paymentTypeJson, paymentTypeMode, walletAmount and the two shipping fields stay null unless
	 * set; check() prefixes each with an empty string, so an unset one is posted as the text
	 * "null".
	 */
	private String paymentTypeJson;
	private String paymentTypeMode;
	private String walletAmount;
	private String discountCode;
	private String shippingTypeId;
	private String shippingTypePrice;
	private String basketParameters="";
	private String userUniqueCode=" ";
	private String userTemporeryCode=" ";

	private long interval;
	private int network;
	private int repetition;
	private int repetitionCunter;
	private int payReferenceType;
	private Listener listener;
	private ArrayList<NameValuePair> inputArguments;

	private volatile boolean enable;
	/**
	 * Set true by start() and false by any reply that reaches a listener; it decides whether the
	 * finished loop calls onFail.
	 */
	public volatile boolean fail;
	/**
	 * The thread start() launched most recently; a loop whose thread no longer matches exits at
	 * its next while test, so a second start() retires the first loop.
	 */
	private volatile Thread loop;

	public C2DPayment listener(Listener listener) {
		this.listener = listener;
		return this;
	}

	public C2DPayment interval(long interval) {
		this.interval = interval;
		return this;
	}

	public C2DPayment repetition(int repetitionNumber) {
		this.repetition = repetitionNumber;
		return this;
	}

	public C2DPayment setPaymentRefrenceType(int payReferenceType) {
		this.payReferenceType = payReferenceType;
		return this;
	}

	public C2DPayment network(int network) {
		this.network = network;
		return this;
	}

	public C2DPayment userUniqueCode(String userUniqueCode) {
		this.userUniqueCode = userUniqueCode;
		return this;
	}
	
	public C2DPayment userTemporeryCode(String userTemporeryCode) {
		this.userTemporeryCode = userTemporeryCode;
		return this;
	}
	public C2DPayment url(String url) {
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

	public C2DPayment key(String key) {
		this.key = key;
		return this;
	}
	
	public C2DPayment setPaymentType(String paymentTypeJson,String paymentTypeMode) {
		this.paymentTypeJson = paymentTypeJson;
		this.paymentTypeMode=paymentTypeMode;
		return this;
	}

	public C2DPayment setWalletAmount(String walletAmount) {
		this.walletAmount = walletAmount;
		return this;
	}
	
	public C2DPayment setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
		return this;
	}
	

	public C2DPayment setShippingType(String shippingTypeId,String shippingTypePrice) {
		this.shippingTypeId = shippingTypeId;
		this.shippingTypePrice=shippingTypePrice;
		return this;
	}
	
	public C2DPayment setUserParameters(String phone,String address,String description,int cityId) {
		this.phone = phone;
		this.address = address;
		this.cityId=cityId;
		this.description=description;
		return this;
	}
	
	public C2DPayment setBasketParameters(JSONObject basketParameters) {
		this.basketParameters=basketParameters.toString();
		return this;
	}

	/**
	 * With repetition 1 and fail true, a run that gets no reply ends in onFail after two rounds.
	 * Because enable starts true, enable() does nothing on a fresh object, so start() must be
	 * called directly.
	 */
	public C2DPayment()
	{
		inputArguments=new ArrayList<NameValuePair>();
		repetitionCunter=0;
		enable=true;
		repetition=1;
		payReferenceType=-1;
		userUniqueCode=" ";
		userTemporeryCode=" ";
		basketParameters="";
		description=" ";
		address=" ";
		phone=" ";
		cityId=0;
		fail=true;
		discountCode="-";
	}
	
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

	public C2DPayment start() {
		fail=true;
		repetitionCunter=0;
		Log.i("LOG", "C2D enable: " + enable);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (enable && loop == Thread.currentThread()) {
					try {
						// The request runs on its own thread; the loop waits for it to end, so
						// its reply has come before the counter test below.
						check().join();
						// The test runs before the increment, so repetition N sends N + 1
						// requests: with 1, the first pass sees 1 <= 0 false and the second sees 1
						// <= 1 true.
						if(repetition<=repetitionCunter)	//Eger tekrar sayisi dolduysa kapat
						{
							// If a reply did arrive or no listener is set, control falls through:
							// the counter rises and the loop sleeps one more interval before the
							// while test sees enable false.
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
	 * Each call sends one POST on a new thread and returns that thread; the loop waits for it, so
	 * calls do not overlap on the single inputArguments list.
	 */
	public Thread check() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				HttpParams params;
				HttpClient client;
				HttpPost post;
				HttpResponse response;

				try {
					params = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(params, 22000);
					post = new HttpPost(url);
					client = new DefaultHttpClient(params);
					HttpConnectionParams.setSoTimeout(params, 20000);

					inputArguments.clear();
					// The key is posted with the prefix "Main", so key "abc" is sent as "Mainabc".
					inputArguments.add(new BasicNameValuePair("key", "Main" + key));
					inputArguments.add(new BasicNameValuePair("phone", phone));
					inputArguments.add(new BasicNameValuePair("address", address));
					inputArguments.add(new BasicNameValuePair("cityid", "" + cityId));
					inputArguments.add(new BasicNameValuePair("description", description));
					inputArguments.add(new BasicNameValuePair("basketParameters", basketParameters));
					inputArguments.add(new BasicNameValuePair("paymentTypeJson", "" + paymentTypeJson));
					inputArguments.add(new BasicNameValuePair("paymentTypeMode", "" + paymentTypeMode));
					inputArguments.add(new BasicNameValuePair("walletAmount", "" + walletAmount));
					inputArguments.add(new BasicNameValuePair("discountCode", "" + discountCode));
					inputArguments.add(new BasicNameValuePair("shippingTypeId", "" + shippingTypeId));
					inputArguments.add(new BasicNameValuePair("shippingTypePrice", "" + shippingTypePrice));
					inputArguments.add(new BasicNameValuePair("userUniqueCode", userUniqueCode));
					inputArguments.add(new BasicNameValuePair("userTemporeryCode", userTemporeryCode));
					inputArguments.add(new BasicNameValuePair("payReferenceType", "" + payReferenceType));

					post.setEntity(new UrlEncodedFormEntity(inputArguments));
					post.setEntity(new UrlEncodedFormEntity(inputArguments, "UTF-8"));

					// A timeout, I/O error or bad url lands in the catch below and is only
					// printed; fail stays as it was, so the round counts as unanswered.
					response = client.execute(post);
					String result = streamToString(response.getEntity().getContent());
					// fail is cleared only when a listener is set; onDataReceive runs on this
					// request thread, not the main thread.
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
	 * Appends "\n" after every line, the last included, so "a\r\nb" comes back as "a\nb\n"; an
	 * IOException midway returns what was read, and the stream is closed either way.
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
	 * onDataReceive is called once per reply, on the request thread; onFail at most once per loop,
	 * on the loop thread.
	 */
	public interface Listener {
		void onDataReceive(String result);

		void onFail();
	}

}
