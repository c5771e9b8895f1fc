/*
 * Sells score coins. The user enters an amount, C2DPayment posts it to the payment service, and
 * the returned pay URL opens either in ActivityPaymentStepBank or in an external browser. The
 * order code saved under USER_BASKET_CHARGE_UNIQUE_CODE marks a pending payment. onCreate checks
 * that payment when the code is set, and onResume checks it after a browser trip. Both checks send
 * a "checkBuyScore" ProductsUpdateRequest, reset the code to "-", cache any returned score in
 * usr_score and show a result dialog. Dialog and progress changes are posted to G.HANDLER or run
 * through runOnUiThread.
 */
package payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.forobile.ir.alls.android.R;

import helpers.HelperUi;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import products.ProductsUpdateRequest;

import publics.ActivityEnhanced;
import publics.G;
import publics.MainActivity;

public class ActivityBuyScore extends ActivityEnhanced {

	TextView tvNext;
	TextView tvCharge;
	EditText etAmount;
	private ProgressDialog progDialog;
	private C2DPayment fieldsService;
	/**
	 * Stays 0 until a pay response sets it from "webOpenType". onResume verifies only when it is
	 * 1, and resets it to 0 first so each browser trip is checked once.
	 */
	private int webOpenType = 0;
	/**
	 * Set as the last step of onCreate. onResume therefore checks only after progDialog and the
	 * views exist.
	 */
	boolean activityIsStarted = false;

	/**
	 * Compared directly with the typed amount. The on-screen hint divides it by 10 in integer
	 * arithmetic, so a value of 1 is shown as 0.
	 */
	int minScoreForBuy = 1;

	@Override
	protected void onResume() {
		super.onResume();
		G.currentHelpTag = "Act Charhe";
		G.currentHelpColor = R.color.colorPrimary;

		// Back from the external browser: verify the pending payment, once.
		if (webOpenType == 1 && activityIsStarted) {
			// Reset before the request starts, so a second resume while the check is running does
			// not start another check.
			webOpenType = 0;
			progDialog.setMessage("در حال بررسی وضعیت پرداختی");
			progDialog.show();

			ProductsUpdateRequest productsUpdateRequest = new ProductsUpdateRequest();
			productsUpdateRequest.listener(new ProductsUpdateRequest.Listener() {

				@Override
				public void onSuccess(String text) {

					dismissProgressDialogInHandler(progDialog);

					// The pending marker is cleared before the reply is parsed, so even an
					// unparseable reply stops later checks of the same order.
					G.preferences.edit().putString("USER_BASKET_CHARGE_UNIQUE_CODE", "-").apply();
					Log.i("LOG", "charge:" + text + "-");

					try {
						JSONObject jObjData = new JSONObject(text);

						// If "state" is missing, state stays 0 and the failure dialog is shown. If
						// only "score" is missing, scoreResult stays -1 and the cached score is
						// left unchanged.
						int state = 0;
						int scoreResult = -1;

						try {
							state = jObjData.getInt("state");
							scoreResult = jObjData.getInt("score");
						} catch (Exception e) {
						}

						if (scoreResult != -1) {
							G.preferences.edit().putInt("usr_score", scoreResult).apply();
						}

						// Only state 4 counts as success. The success dialog passes finishActivity
						// true, so confirming it closes this screen; the failure dialog leaves the
						// screen open.
						if (state == 4) {
							showDialog(true, "شارژ موفق", "خرید شما موفق بوده است و در سیستم ثبت شده است. در صورت وجود مشکل با پشتیانی تماس بگیرید", SweetAlertDialog.SUCCESS_TYPE, false, "", "تایید");
						} else {
							showDialog(false, "شارژ نا موفق", "عملیات پرداخت ناموفق بود. در صورت وجود مغایرت با پشتیانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFail() {

 					// The marker is not cleared on failure, so the same order is checked again the
 					// next time this screen is created.
 					G.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progDialog.dismiss();

							showDialog(true, "عدم امکان بررسی پرداخت", "امکان بررسی وضعیت پرداختی شما وجود نداشت. پس از اطمینان از برقراری اینترنت مجددا وارد این صفحه شوید. در صورت وجود مشکل با پشتیبانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
						}
					});

				}
			});

			// Sends the same request and arguments as the pending check in onCreate.
			productsUpdateRequest.start("[]" , "%%", 0, -1, "checkBuyScore");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_buy_score);
		HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(), G.tf_fa_b);

		tvCharge = (TextView) findViewById(R.id.tvCharge);
		etAmount = (EditText) findViewById(R.id.etAmount);
		tvNext = (TextView) findViewById(R.id.tvNext);

		TextView minimumCharge = (TextView) findViewById(R.id.txtMinCharge);
		minimumCharge.setText(" تعداد خرید باید حداقل " + String.format(Locale.getDefault(), "%,d" ,(minScoreForBuy / 10)) + " عدد باشد. ");

		toolbarAndNavigation("خرید سکه امتیازی");

		progDialog = new ProgressDialog(this);
		progDialog.setMessage("در حال بررسی آخرین تراکنش شما");
		progDialog.setCancelable(false);

		// "-" means no pending order. Any other value is an order code saved by a previous pay
		// response, for example when this screen was finished and the bank page opened in the app.
		if (!G.preferences.getString("USER_BASKET_CHARGE_UNIQUE_CODE", "-").equals("-")) {
			progDialog.show();

			new ProductsUpdateRequest().listener(new ProductsUpdateRequest.Listener() {

				@Override
				public void onSuccess(String text) {

					dismissProgressDialogInHandler(progDialog);

					G.preferences.edit().putString("USER_BASKET_CHARGE_UNIQUE_CODE", "-").apply();
					Log.i("LOG", "score:" + text + "-");

					try {
						JSONObject jObjData = new JSONObject(text);

						int state = 0;
						int scoreResult = -1;

						try {
							state = jObjData.getInt("state");
							scoreResult = jObjData.getInt("score");
						} catch (Exception e) {
						}

						// Unlike the onResume check, this one also refreshes the balance label
						// from the newly cached score.
						if (scoreResult != -1) {
							G.preferences.edit().putInt("usr_score", scoreResult).apply();

							G.HANDLER.post(new Runnable() {
								@Override
								public void run() {
									tvCharge.setText(" موجودی فعلی سکه های شما: " + String.format(Locale.getDefault(), "%,d" ,(G.preferences.getInt("usr_score", 0) / 10)) + " عدد ");
								}
							});
						}

						if (state == 4) {
							showDialog(true, "شارژ موفق", "شارژ شما موفق بوده است و در سیستم ثبت شده است. در صورت وجود مشکل با پشتیانی تماس بگیرید", SweetAlertDialog.SUCCESS_TYPE, false, "", "تایید");
						} else {
							showDialog(false, "شارژ نا موفق", "آخرین پرداختی شما برای شارژ کیف پول در سیستم ثبت نشده است. در صورت وجود مغایرت با پشتیانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFail() {

 					G.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progDialog.dismiss();

							showDialog(true, "عدم امکان بررسی پرداخت", "امکان بررسی وضعیت پرداختی شما وجود نداشت. پس از اطمینان از برقراری اینترنت مجددا وارد این صفحه شوید. در صورت وجود مشکل با پشتیبانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
						}
					});

				}
			}).start("[]", "%%", 0, -1, "checkBuyScore");
		}

		// Shows the cached balance right away, before any pending check returns. usr_score is
		// divided by 10 for display, so 250 shows as 25.
		tvCharge.setText(" موجودی فعلی سکه های شما: " + String.format(Locale.getDefault(), "%,d" ,(G.preferences.getInt("usr_score", 0) / 10)) + " عدد ");

		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String etAmountStr = etAmount.getText().toString();

				// The trim check catches input made only of spaces, for example "   ".
				if (etAmountStr.isEmpty() || etAmountStr.trim().isEmpty()) {
					Toast.makeText(G.currentActivity, "تعداد را وارد کنید.", Toast.LENGTH_SHORT).show();
				} else {

					// Surrounding spaces are dropped; text that is not a whole number or exceeds
					// int range, e.g. "99999999999", is refused with a message.
					final int etAmountInt;
					try {
						etAmountInt = Integer.valueOf(etAmountStr.trim());
					} catch (NumberFormatException e) {
						Toast.makeText(G.currentActivity, "تعداد را درست وارد کنید.", Toast.LENGTH_SHORT).show();
						return;
					}

					// Amounts below the minimum are refused here, before any network call.
					if (etAmountInt < minScoreForBuy) {
						Toast.makeText(G.currentActivity, " تعداد خرید باید حداقل " + String.format(Locale.getDefault(), "%,d" ,(minScoreForBuy / 10)) + " عدد باشد. ", Toast.LENGTH_SHORT).show();
					} else {
						progDialog.setMessage("در حال برقراری ارتباط با بانک");
						progDialog.show();

						// A new request object is made for each tap. Both callbacks disable it, so
						// it is not reused.
						fieldsService = new C2DPayment();

						// Builds the request: the amount as text, the user codes from preferences
						// (with "123" as the fallback), reference type 5, and the repetition and
						// interval values, which are passed to C2DPayment as they are.
						fieldsService.key("charge")
						.url("https://payments.example/service/api/v1/payment/score_pay.php")
						.setWalletAmount("" + etAmountInt)
						.userUniqueCode(G.preferences.getString("UNC", "123"))
						.userTemporeryCode(G.preferences.getString("TMP", "123"))
						.network(C2DPayment.NETWORK_ALWAYS)
						.setPaymentRefrenceType(5)
						.repetition(1)
						.interval(12000)
 						.listener(new C2DPayment.Listener() {

							@Override
							public void onDataReceive(String data) {
								Log.i("LOG", "data : " + data);

								// Disabled before the data is handled, so this request delivers no
								// further callbacks.
								fieldsService.disable();
								dismissProgressDialogInHandler(progDialog);

								try {
									JSONObject jsonObject = new JSONObject(data);

									// Any code other than the three handled cases only closes the
									// progress dialog and shows nothing. A reply without "code"
									// throws JSONException and is logged.
									switch (jsonObject.getInt("code")) {
										case 2000:
 											// Saved before leaving for payment, so a later
 											// onCreate or onResume can verify the order.
 											G.preferences.edit().putString("USER_BASKET_CHARGE_UNIQUE_CODE", jsonObject.getString("orderUniqueCode")).apply();

											webOpenType = jsonObject.getInt("webOpenType");

											// With 0, the bank page opens inside the app and this
											// screen finishes, so verification happens when the
											// screen is next created. Otherwise the browser opens,
											// this screen stays, and onResume verifies when the
											// user comes back.
											if (webOpenType == 0) {
												Intent intent = new Intent(ActivityBuyScore.this, ActivityPaymentStepBank.class);
												intent.putExtra("url", jsonObject.getString("payUrl"));
												startActivity(intent);
												G.currentActivity.finish();
											} else {
												Intent intent = new Intent(Intent.ACTION_VIEW);
												intent.setData(Uri.parse(jsonObject.getString("payUrl")));
												startActivity(intent);
											}

											break;
 										case 6000:
										// Clears the AP_RED flag and shows the server text.
										// Confirming the dialog closes the screen.
										G.preferences.edit().putBoolean("AP_RED", false).apply();
 										showDialog(true, "خطا", jsonObject.getString("text"), SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
										break;
 										case 8003:
										// Shows the server text, but the screen stays open so the
										// user can try another amount.
										showDialog(false, "خطا", jsonObject.getString("text"), SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
										break;
 									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFail() {
								Log.i("LOG", "onFail : ");

								fieldsService.disable();

 								G.currentActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Called on the UI thread already, but still posted
										// through the handler so the dialog is dismissed the same
										// way as on success.
										dismissProgressDialogInHandler(progDialog);

										Toast.makeText(G.currentActivity, "ارتباط با درگاه بانکی ممکن نشد. لطفا برقراری اینترنت را بررسی کرده و مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
										Toast.makeText(G.currentActivity, "ارتباط با درگاه بانکی ممکن نشد. لطفا برقراری اینترنت را بررسی کرده و مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
									}
								});
							}
						}).start();
					}
				}
			}
		});

      activityIsStarted = true;

	}

	/**
	 * Posts the dismissal to G.HANDLER, so callers on any thread can close the dialog passed in.
	 */
	private void dismissProgressDialogInHandler(final ProgressDialog progDialog) {
		G.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				progDialog.dismiss();
			}
		});
	}

	/**
	 * Builds and shows a SweetAlertDialog on G.currentActivity through G.HANDLER. Each text is
	 * concatenated with "", so a null argument is shown as "null" rather than throwing. The cancel
	 * button only closes the dialog. The confirm button closes it and, when finishActivity is
	 * true, also finishes the current activity.
	 */
	public static void showDialog(final boolean finishActivity, final String title, final String text, final int type, final boolean haveCancel, final String cancelText, final String confirmText) {
		G.HANDLER.post(new Runnable() {
			@Override
			public void run() {
				SweetAlertDialog alert = new SweetAlertDialog(G.currentActivity, type, true);
				alert.setTitleText(title + "")
						.setContentText(text + "")
						.setCancelText(cancelText + "")
						.setConfirmText(confirmText + "")
						.showCancelButton(haveCancel)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.cancel();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.cancel();

								if (finishActivity) {
									G.currentActivity.finish();
								}
							}
						}).show();
			}
		});
	}

	/**
	 * Fills the custom toolbar title, hides the logo and the normal home icon, and shows the
	 * main-home icon instead.
	 */
	private void toolbarAndNavigation(String title) {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		((TextView) findViewById(R.id.txtToolbar)).setText(title+ "");
 		((ImageView) findViewById(R.id.imgToolboxLogo)).setVisibility(View.GONE);
		findViewById(R.id.imgHomeToolbar).setVisibility(View.GONE);

		ImageView img = (ImageView) findViewById(R.id.imgMainHomeToolbar);
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this screen and returns to MainActivity. FLAG_ACTIVITY_CLEAR_TOP reuses
				// an existing instance and closes the activities stacked above it.
				G.currentActivity.finish();
				Intent i = new Intent(getApplicationContext(), MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}

}
