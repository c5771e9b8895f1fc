/*
 * Builds the second checkout screen: onCreate writes the summary from the basket totals and the
 * stored shipping and discount values, and adds one radio button per entry of the "pay_types"
 * preference. Tapping tvNext maps the checked button back to its pay type and starts one
 * C2DPayment request built from preferences that earlier steps stored. Both listener callbacks
 * disable that request and post to G.HANDLER, where the progress dialog is dismissed and either a
 * toast or onOrderAnswer runs. The answer code decides whether to leave for the bank, clear the
 * basket, or correct the basket and redraw the summary.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import basket.BasketListActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.forobile.ir.alls.android.R;

import helpers.Constants;
import helpers.HelperUi;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import products.HelperProducts;

import publics.ActivityEnhanced;
import publics.G;

/**
 * Second checkout step: shows the order summary and the payment types, then submits the order
 * (basket, shipping and delivery details left by the basket and Step 1) through C2DPayment. On
 * success it opens the bank page, or reports the order done when nothing is left to pay online.
 */
public class ActivityPaymentStep2 extends ActivityEnhanced {

    /**
     * txtSummary is rewritten by showSummary both at start and after an 8003 answer; tvNext is the
     * submit button.
     */
    TextView txtSummary, tvNext;
    /**
     * Its children are added in payTypes order, so a button's child index is also its index in
     * payTypes.
     */
    RadioGroup rgPayTypes;
    /** The "pay_types" preference: [{id, title, mode}], one radio button each, in order. */
    JSONArray payTypes;
    /**
     * It is shown from the tap until one of the listener callbacks dismisses it.
     */
    private ProgressDialog progDialog;
    /**
     * Kept in a field so the anonymous listener can disable the same request it belongs to; each
     * tap replaces it with a new request.
     */
    private C2DPayment fieldsService;

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the help tag and colour follow this screen whenever it returns
        // to the front.
        G.currentHelpTag = "Act Payment";
        G.currentHelpColor = R.color.colorPrimary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_step2);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.txtToolbar)).setText("پرداخت");

        txtSummary = (TextView) findViewById(R.id.txtSummary);
        rgPayTypes = (RadioGroup) findViewById(R.id.rgPayTypes);
        tvNext = (TextView) findViewById(R.id.tvNext);
        // The summary does not depend on the pay types, so it is drawn before they are parsed.
        showSummary();

        try {
            // With no stored value the default "[]" gives no buttons, so every tap on tvNext stops
            // at the "choose a method" toast.
            payTypes = new JSONArray(G.preferences.getString("pay_types", "[]"));
            for (int i = 0; i < payTypes.length(); i++) {
                RadioButton rbPayType = new RadioButton(this);
                rbPayType.setText(payTypes.getJSONObject(i).getString("title"));
                rgPayTypes.addView(rbPayType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // setPersianFonts only reaches views that already exist, so it must run after the radio
        // buttons are added.
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(), G.tf_fa_b);

        progDialog = new ProgressDialog(this);
        progDialog.setMessage("در حال ثبت سفارش");
        // Back and outside taps do not close it; only the callbacks below do.
        progDialog.setCancelable(false);

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked button's index in the group is its index in payTypes; -1 when none.
                int payIndex = rgPayTypes.indexOfChild(rgPayTypes.findViewById(rgPayTypes.getCheckedRadioButtonId()));
                if (payIndex < 0) {
                    Toast.makeText(G.currentActivity, "لطفا یکی از روش های پرداخت را انتخاب کنید", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // The whole pay type object goes to the server as text, and its "mode" is sent
                    // on its own.
                    JSONObject payType = payTypes.getJSONObject(payIndex);
                    progDialog.show();
                    // A discount code of "-" and a shipping id of "-1" are the defaults sent when
                    // the earlier steps stored nothing.
                    fieldsService = new C2DPayment()
                            .key("order")
                            .url(G.preferences.getString(Constants.PAY_CODE_PREF_TAG, ""))
                            .setBasketParameters(HelperProducts.getSumOfBasket())
                            .setPaymentType(payType.toString(), payType.getString("mode"))
                            .setDiscountCode(G.preferences.getString("USER_LAST_DISCOUNT_CODE", "-"))
                            .setShippingType(G.preferences.getString("sel_ship_types_id", "-1"), G.preferences.getString("sel_ship_types_price", "0"))
                            .setUserParameters(G.preferences.getString("USER_BASKET_MOBILE", " "), G.preferences.getString("MAINADDRESS", " "), " ", G.preferences.getInt("MAINCITYID", 0))
                            .userUniqueCode(G.preferences.getString("UNC", "123"))
                            .userTemporeryCode(G.preferences.getString("TMP", "123"))
                            .network(C2DPayment.NETWORK_ALWAYS)
                            .setPaymentRefrenceType(1)
                            .repetition(1)
                            .interval(12000).listener(new C2DPayment.Listener() {
                                @Override
                                public void onDataReceive(final String response) {
                                    Log.i("LOG", "order : " + response);
                                    // Both callbacks disable the request first, then hand the
                                    // dialog and screen work to G.HANDLER.
                                    fieldsService.disable();
                                    G.HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progDialog.dismiss();
                                            onOrderAnswer(response);
                                        }
                                    });
                                }

                                @Override
                                public void onFail() {
                                    fieldsService.disable();
                                    G.HANDLER.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progDialog.dismiss();
                                            // The screen stays open after a failure, so another
                                            // tap builds and starts a fresh request.
                                            Toast.makeText(G.currentActivity, "ارتباط با سرور به درستی برقرار نشد. لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }).start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Codes as in the charge screens: 2000 go to the bank (payUrl, webOpenType), 2001 order
     * recorded with nothing to pay online, 6000 sign-in no longer valid, 8003 refused with text and
     * optional stock/amount corrections for the basket rows.
     */
    private void onOrderAnswer(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A code outside the four cases does nothing; the dialog has already been dismissed.
            switch (jsonObject.getInt("code")) {
                case 2000:
                    // The basket stays until the basket screen hears from the server (state 1)
                    // that this order was paid.
                    G.preferences.edit().putString("USER_BASKET_ORDER_UNIQUE_CODE", jsonObject.getString("orderUniqueCode")).apply();
                    // A webOpenType of 0 opens the bank page inside ActivityPaymentStepBank; any
                    // other value gives payUrl to whichever app handles ACTION_VIEW.
                    if (jsonObject.getInt("webOpenType") == 0) {
                        Intent intent = new Intent(ActivityPaymentStep2.this, ActivityPaymentStepBank.class);
                        intent.putExtra("url", jsonObject.getString("payUrl"));
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("payUrl"))));
                    }
                    // This screen closes whichever way the bank page was opened.
                    finish();
                    break;
                case 2001:
                    // Only this case clears the basket here, since the order needs no online
                    // payment.
                    HelperProducts.clearBasket();
                    showDialog(true, "خرید موفق", jsonObject.getString("text"), SweetAlertDialog.SUCCESS_TYPE, false, "", "تایید");
                    break;
                case 6000:
                    // AP_RED is set false before the error dialog, which is asked to finish the
                    // activity.
                    G.preferences.edit().putBoolean("AP_RED", false).apply();
                    showDialog(true, "خطا", jsonObject.getString("text"), SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
                    break;
                case 8003:
                    // Rows whose stock or price changed on the server are corrected locally.
                    if (jsonObject.has("stockErrors"))
                        HelperProducts.saveNewStockOfStockErroredPricesInBasket(jsonObject.getJSONArray("stockErrors"));
                    if (jsonObject.has("amountErrors"))
                        HelperProducts.saveNewAmountOfAmountErroredPricesInBasket(jsonObject.getJSONArray("amountErrors"));
                    // The summary is redrawn from the corrected basket, and finishActivity is
                    // false so the user can pick a method and submit again.
                    showSummary();
                    showDialog(false, "خطا", jsonObject.getString("text"), SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Amounts are kept in rial and shown in toman (÷10). Shipping is free once the goods reach the
     * shipping type's free set point (when that is above 0).
     */
    private void showSummary() {
        try {
            JSONObject sumOfBasket = HelperProducts.getSumOfBasket();
            // "discount" sums the prices after discount (disAmount): what the goods cost.
            int goods = sumOfBasket.getInt("discount");
            // Shipping price and free set point come from the shipping choice Step 1 stored, both
            // in rial.
            int shipping = Integer.parseInt(G.preferences.getString("sel_ship_types_price", "0"));
            int freeSetPoint = Integer.parseInt(G.preferences.getString("sel_ship_types_FSTP", "0"));
            // Example: with a set point of 5,000,000 and goods of 6,000,000, shipping becomes 0; a
            // set point of 0 never makes shipping free.
            if (freeSetPoint > 0 && goods >= freeSetPoint)
                shipping = 0;
            // The discount code's value in rial, 0 when none was stored.
            int codeDiscount = G.preferences.getInt("USER_LAST_DISCOUNT_CODE_EFFECTIVE_PRICE", 0);
            String text = "مبلغ کالاها: " + toman(goods) + "\n"
                    + "هزینه ارسال: " + toman(shipping) + "\n";
            // A stored code of "-" means no discount code, and the discount line is left out.
            if (!G.preferences.getString("USER_LAST_DISCOUNT_CODE", "-").equals("-"))
                text += "تخفیف " + G.preferences.getString("USER_LAST_DISCOUNT_CODE_TITLE", "-") + ": " + toman(codeDiscount) + "\n";
            // Example: goods 1,200,000 plus shipping 150,000 minus discount 50,000 gives 1,300,000
            // rial, shown as 130,000 toman.
            text += "مبلغ قابل پرداخت: " + toman(goods + shipping - codeDiscount) + "\n\n"
                    + "موجودی کیف پول شما: " + toman(G.preferences.getInt("usr_balance", 0)) + "\n\n"
                    + "روش پرداخت را انتخاب کنید:";
            txtSummary.setText(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String toman(int rial) {
        // Integer division drops the last digit, so 12,345 rial shows as 1,234; grouping
        // separators follow the device locale.
        return String.format(Locale.getDefault(), "%,d", rial / 10) + " تومان";
    }

    /**
     * Also called by the basket screen from a worker thread; the shared twin posts to G.HANDLER.
     */
    public static void showDialog(boolean finishActivity, String title, String text, int type, boolean haveCancel, String cancelText, String confirmText) {
        // Everything is delegated, so both checkout screens share one dialog behaviour.
        ActivityChargeAccount.showDialog(finishActivity, title, text, type, haveCancel, cancelText, confirmText);
    }

    @Override
    public void onBackPressed() {
        // As in Step 1, back returns to the basket.
        startActivity(new Intent(ActivityPaymentStep2.this, BasketListActivity.class));
        // Finishing keeps this screen from staying underneath the basket screen that was just
        // opened.
        finish();
    }
}
