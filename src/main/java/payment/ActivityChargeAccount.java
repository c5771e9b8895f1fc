/*
 * Lets the user top up a wallet balance: it shows the stored balance, checks an entered amount
 * against a minimum, asks a payment service for a bank page, and later asks the server whether the
 * charge went through. A pending order code kept in G.preferences links these steps. It is saved
 * when the payment service accepts a request, and its presence triggers a status check in
 * onCreate; a return from an external browser triggers the same check in onResume. Each check
 * clears the code, stores any returned balance and reports the outcome through showDialog, whose
 * confirm button can finish the activity.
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

public class ActivityChargeAccount extends ActivityEnhanced {

    TextView tvCharge, tvNext;
    EditText etAmount;
    /**
     * Shared by every stage: the first balance check, the bank connection and the post-browser
     * check each set their own message before showing it, and it is made non-cancelable in
     * onCreate, so only code dismisses it.
     */
    private ProgressDialog progDialog;
    /**
     * Kept in a field so its own callbacks can call disable on it; each valid tap on tvNext
     * replaces it with a new instance.
     */
    private C2DPayment fieldsService;
    /**
     * Set from the payment reply: 0 opens the in-app bank screen, any other value opens the
     * browser, but only 1 makes onResume check the result.
     */
    private int webOpenType = 0;
    boolean activityIsStarted = false;
    /**
     * Minimum charge in rial, shown to the user divided by 10; for example 100000 appears as
     * 10,000 toman under a locale that groups digits with commas.
     */
    int minChargeAmount = 100000;

    @Override
    protected void onResume() {
        super.onResume();
        G.currentHelpTag = "Act Charhe";
        G.currentHelpColor = R.color.colorPrimary;

        // Runs only after returning from an external browser (webOpenType 1), once, and never on
        // the first onResume, because activityIsStarted is set only at the end of onCreate. The
        // in-app bank step (webOpenType 0) finishes this activity, so it does not take this path.
        if (webOpenType == 1 && activityIsStarted) {
            // Cleared before the request, so a later resume checks again only if a new browser
            // payment sets it back to 1.
            webOpenType = 0;
            progDialog.setMessage("در حال بررسی وضعیت پرداختی");
            progDialog.show();

            new ProductsUpdateRequest().listener(new ProductsUpdateRequest.Listener() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialogInHandler(progDialog);
                    // The pending order code is cleared as soon as any reply arrives, before
                    // parsing, so even an unreadable reply stops onCreate from checking this order
                    // again.
                    G.preferences.edit().putString("USER_BASKET_CHARGE_UNIQUE_CODE", "-").apply();
                    Log.i("LOG", "charge:" + response + "-");
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int userState = 0;
                        int userBalance = -1;
                        // state is read before balance: if state is missing neither is read,
                        // userState stays 0 and the failure dialog follows; if only balance is
                        // missing it stays -1 and the stored balance is left unchanged.
                        try {
                            userState = jsonObject.getInt("state");
                            userBalance = jsonObject.getInt("balance");
                        } catch (Exception e) {
                        }
                        if (userBalance != -1)
                            G.preferences.edit().putInt("usr_balance", userBalance).apply();

                        // Only state 4 counts as success; the success dialog finishes the activity
                        // on confirm, the failure dialog leaves it open.
                        if (userState == 4)
                            showDialog(true, "شارژ موفق", "شارژ شما موفق بوده است و در سیستم ثبت شده است. در صورت وجود مشکل با پشتیانی تماس بگیرید", SweetAlertDialog.SUCCESS_TYPE, false, "", "تایید");
                        else
                            showDialog(false, "شارژ نا موفق", "عملیات پرداخت ناموفق بود. در صورت وجود مغایرت در موجود کیف پول با پشتیانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
                    } catch (JSONException e) {
                        // A reply that is not JSON is only logged; the progress dialog is already
                        // being dismissed and no dialog is shown.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    // Failure is handled through runOnUiThread; the dialog finishes the activity
                    // on confirm, so the user has to open the page again.
                    G.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progDialog.dismiss();
                            showDialog(true, "عدم امکان بررسی پرداخت", "امکان بررسی وضعیت پرداختی شما وجود نداشت. پس از اطمینان از برقراری اینترنت مجددا وارد این صفحه شوید. در صورت وجود مشکل با پشتیبانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
                        }
                    });
                }
            }).start("[]", "%%", 0, -1, "checkCharge");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call cannot move
        // below it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_charge_account);

        // Applied to the whole decor view, so it must follow setContentView to reach the inflated
        // layout.
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(), G.tf_fa_b);

        tvCharge = (TextView) findViewById(R.id.tvCharge);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvNext = (TextView) findViewById(R.id.tvNext);
        TextView txtMinCharge = (TextView) findViewById(R.id.txtMinCharge);
        // Built from minChargeAmount, so the hint and the check in the click listener always show
        // the same figure.
        txtMinCharge.setText(" مبلغ شارژ کیف پول باید حداقل " + String.format(Locale.getDefault(), "%,d", (minChargeAmount / 10)) +
                " تومان باشد. ");
        toolbarAndNavigation("شارژ کیف پول");

        progDialog = new ProgressDialog(this);
        progDialog.setMessage("در حال بررسی آخرین تراکنش شما");
        progDialog.setCancelable(false);


        // "-" marks no pending order; any other value is an order code saved by an earlier payment
        // request and not yet checked.
        if (!G.preferences.getString("USER_BASKET_CHARGE_UNIQUE_CODE", "-").equals("-")) {
            progDialog.show();

            new ProductsUpdateRequest().listener(new ProductsUpdateRequest.Listener() {
                @Override
                public void onSuccess(String response) {
                    dismissProgressDialogInHandler(progDialog);
                    G.preferences.edit().putString("USER_BASKET_CHARGE_UNIQUE_CODE", "-").apply();
                    Log.i("LOG", "balance:" + response + "-");
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int userState = 0;
                        int userBalance = -1;
                        try {
                            userState = jsonObject.getInt("state");
                            userBalance = jsonObject.getInt("balance");
                        } catch (Exception e) {
                        }
                        // Unlike the onResume check, this one also refreshes the balance label,
                        // posting through G.HANDLER after the new value is stored, so the label
                        // reads it back from preferences.
                        if (userBalance != -1) {
                            G.preferences.edit().putInt("usr_balance", userBalance).apply();
                            G.HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    tvCharge.setText(" موجودی فعلی کیف پول شما: " + String.format(Locale.getDefault(), "%,d", (G.preferences.getInt("usr_balance", 0) / 10)) + " تومان ");
                                }
                            });
                        }


                        // Same rule as in onResume: only state 4 is success, and only the success
                        // dialog finishes the activity.
                        if (userState == 4)
                            showDialog(true, "شارژ موفق", "شارژ شما موفق بوده است و در سیستم ثبت شده است. در صورت وجود مشکل با پشتیانی تماس بگیرید", SweetAlertDialog.SUCCESS_TYPE, false, "", "تایید");
                        else
                            showDialog(false, "شارژ نا موفق", "آخرین پرداختی شما برای شارژ کیف پول در سیستم ثبت نشده است. در صورت وجود مغایرت در موجود کیف پول با پشتیانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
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
            }).start("[]", "%%", 0, -1, "checkCharge");
        }

        // Shows the stored balance at once; if a check was started above, its reply overwrites
        // this text later.
        tvCharge.setText(" موجودی فعلی کیف پول شما: " + String.format(Locale.getDefault(), "%,d", (G.preferences.getInt("usr_balance", 0) / 10)) + " تومان ");

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = etAmount.getText().toString();
                // Whitespace-only input counts as empty, because of the trim check.
                if (amount.isEmpty() || amount.trim().isEmpty())
                    Toast.makeText(G.currentActivity, "مبلغ را وارد کنید.", Toast.LENGTH_SHORT).show();
                else {
                    // The field takes whole toman; this multiplies by 10 to get rial, the unit
                    // minChargeAmount and the server use. Input of 10000 gives total 100000,
                    // exactly the minimum. Surrounding spaces are dropped; non-digit text, or a
                    // number beyond int range, is refused with a message. The product is a long,
                    // so it does not overflow.
                    long total;
                    try {
                        total = Integer.valueOf(amount.trim()) * 10L;
                    } catch (NumberFormatException e) {
                        Toast.makeText(G.currentActivity, "مبلغ را درست وارد کنید.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // For example, input 9999 gives 99990, which is below 100000, so the toast
                    // appears and no request is made.
                    if (total < minChargeAmount) {
                        Toast.makeText(G.currentActivity, " مبلغ شارژ کیف پول باید حداقل " + String.format(Locale.getDefault(), "%,d", (minChargeAmount / 10)) + " تومان باشد. ", Toast.LENGTH_SHORT).show();
                    } else {

                        progDialog.setMessage("در حال برقراری ارتباط با بانک");
                        progDialog.show();
                        // The amount is sent as a rial string, the two user codes come from
                        // preferences with a fallback value, and the remaining builder values are
                        // passed to the request as given.
                        fieldsService = new C2DPayment()
                                .key("charge")
                                .url("https://payments.example/service/api/v1/payment/charge_pay.php")
                                .setWalletAmount("" + total)
                                .userUniqueCode(G.preferences.getString("UNC", "123"))
                                .userTemporeryCode(G.preferences.getString("TMP", "123"))
                                .network(C2DPayment.NETWORK_ALWAYS)
                                .setPaymentRefrenceType(2)
                                .repetition(1)
                                .interval(12000).listener(new C2DPayment.Listener() {
                            @Override
                            public void onDataReceive(String response) {
                                Log.i("LOG", "data : " + response);
                                // disable is called before any handling in both callbacks, and the
                                // progress dialog is dismissed before the reply is parsed.
                                fieldsService.disable();
                                dismissProgressDialogInHandler(progDialog);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("code");
                                    // Codes other than 2000, 8003 and 6000 fall through with no
                                    // message; the progress dialog has already been dismissed.
                                    switch (code) {
                                        case 2000:
                                            // The order code is saved before leaving this screen,
                                            // so a later onCreate or onResume check can find it.
                                            G.preferences.edit().putString("USER_BASKET_CHARGE_UNIQUE_CODE", jsonObject.getString("orderUniqueCode")).apply();
                                            webOpenType = jsonObject.getInt("webOpenType");
                                            // The in-app path finishes the current activity, so
                                            // onResume never runs the browser check for it.
                                            if (webOpenType == 0) {
                                                Intent ac = new Intent(ActivityChargeAccount.this, ActivityPaymentStepBank.class);
                                                ac.putExtra("url", jsonObject.getString("payUrl"));
                                                startActivity(ac);
                                                G.currentActivity.finish();
                                            } else {
                                                // Any nonzero value opens payUrl in an outside app
                                                // and keeps this activity; on return, onResume
                                                // checks only when the value was 1.
                                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                                browserIntent.setData(Uri.parse(jsonObject.getString("payUrl")));
                                                startActivity(browserIntent);
                                            }
                                            break;
                                        // Shows the server's text and keeps the activity open, so
                                        // another amount can be entered.
                                        case 8003:
                                            showDialog(false, "خطا", jsonObject.getString("text"), SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
                                            break;
                                        case 6000:
                                            // Code 6000 sets AP_RED to false, and its dialog
                                            // finishes the activity on confirm.
                                            G.preferences.edit().putBoolean("AP_RED", false).apply();
                                            showDialog(true, "خطا", jsonObject.getString("text"), SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
                                            break;
                                    }
                                } catch (JSONException e) {
                                    // A missing code, orderUniqueCode, webOpenType or payUrl
                                    // throws here; it is only logged, and anything saved before
                                    // the throw, such as the order code, stays saved.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail() {
                                // On a connection failure the activity stays open, so the user can
                                // tap tvNext again with a fresh request object.
                                Log.i("LOG", "onFail : ");
                                fieldsService.disable();
                                dismissProgressDialogInHandler(progDialog);

                                G.HANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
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
     * Posts the dismissal through G.HANDLER, the same route the dialogs and balance label take,
     * instead of dismissing in place.
     */
    private void dismissProgressDialogInHandler(final ProgressDialog progressDialog) {
        G.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Static and bound to G.currentActivity, so the dialog appears on whichever activity is
     * current when the post runs, and the finish applies to that one; "" + turns a null argument
     * into the text "null".
     */
    public static void showDialog(final boolean finishActivity, final String title, final String text, final int type, final boolean haveCancel, final String cancelText, final String confirmText) {

        G.HANDLER.post(new Runnable() {
            @Override
            public void run() {

                new SweetAlertDialog(G.currentActivity, type, true).setTitleText("" + title).setContentText("" + text)
                        .setCancelText("" + cancelText).setConfirmText("" + confirmText).showCancelButton(haveCancel)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                // Cancel only closes the dialog, and the button appears only when
                                // haveCancel is true.
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.cancel();
                                // finishActivity is the only thing that decides whether confirming
                                // also closes the activity.
                                if (finishActivity)
                                    G.currentActivity.finish();
                            }
                        }).show();

            }
        });
    }


    private void toolbarAndNavigation(String title) {
        // Uses the layout's own toolbar as the action bar, with the system title hidden and the
        // title text put in txtToolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) findViewById(R.id.txtToolbar)).setText("" + title);
        ((ImageView) findViewById(R.id.imgToolboxLogo)).setVisibility(View.GONE);
        // Of the three toolbar icons, only imgMainHomeToolbar stays visible and clickable.
        findViewById(R.id.imgHomeToolbar).setVisibility(View.GONE);
        ImageView imgMainHomeToolbar = (ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHomeToolbar.setVisibility(View.VISIBLE);
        imgMainHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.currentActivity.finish();
                Intent ac = new Intent(getApplicationContext(), MainActivity.class);
                // CLEAR_TOP closes the activities above an existing MainActivity in the task
                // instead of stacking a new copy on top of them.
                ac.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(ac);
            }
        });
    }


}
