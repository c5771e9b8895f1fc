/*
 * Lets the user pay into one of several server-listed boxes by a chosen share count, and reports
 * whether the last such payment went through. On create, and again on resume after a payment
 * opened in an external browser, a checkCharge POST sends the stored pending order code. Its
 * answer reports that payment's outcome, resets the code to "-" and fills the box spinner plus the
 * name and phone fields. The Next button checks the form and starts a C2DPayment, whose response
 * stores a new pending order code and opens the bank page either in-app or in the browser. The
 * preference USER_ATIEH_CHARGE_UNIQUE_CODE, where "-" means nothing is pending, and the
 * webOpenType field carry state between these steps.
 */
package payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.forobile.ir.alls.android.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import helpers.Dialogs;
import helpers.HelperUi;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import publics.ActivityEnhanced;
import publics.G;
import publics.MainActivity;

/**
 * Screen for paying into a box; the box data lives in three parallel lists refilled by each
 * successful checkCharge response.
 */
public class ActivityChargeAtieh extends ActivityEnhanced {

//    ----------------- atieh ---------------
    TextView tvCharge;
    EditText etAmount;
    int minChargeAmount = 100000;
    TextView tvNext;
    /**
     * Taken from the last payment response: 0 opens the bank page in ActivityPaymentStepBank, any
     * other value opens it in an external browser. onResume reads it to decide whether to re-check
     * the payment, then resets it to 0.
     */
    private int webOpenType = 0;
    private ProgressDialog progDialog;
    /**
     * Kept in a field so the listener callbacks can disable the same instance they were registered
     * on.
     */
    private C2DPayment fieldsService;
    EditText etName;
    EditText etNumber;
    EditText etPhone;
    Spinner spBoxes;
    /**
     * Shared by the onCreate and onResume checks; each assigns a new dialog before its request,
     * and its callback dismisses whatever this field holds when the response arrives.
     */
    Dialog waitDialog;
    /**
     * Set to true only as the last step of onCreate; onResume re-checks a payment only when this
     * is true and webOpenType is 1.
     */
    boolean activityIsStarted = false;

    /**
     * Parallel lists indexed by spinner position: the shown name, the box id sent with the
     * payment, and the per-share price. setBoxesSpinner replaces all three at once, so one index
     * always names the same box.
     */
    ArrayList<String> NameList = new ArrayList<>();
    ArrayList<Integer> idList = new ArrayList<>();
    ArrayList<Integer> priceList = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_charge_atieh);

        ViewGroup root = (ViewGroup) getWindow().getDecorView();
        // Runs after the layout is inflated so every view under the decor view receives the font.
        HelperUi.setPersianFonts(root, G.tf_fa_b);

        progDialog = new ProgressDialog(this);
        tvCharge = (TextView) findViewById(R.id.tvCharge);
        etAmount = (EditText) findViewById(R.id.etAmount);
        tvNext = (TextView) findViewById(R.id.tvNext);

        etName = (EditText) findViewById(R.id.etName);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etPhone = (EditText) findViewById(R.id.etPhone);
        spBoxes = (Spinner) findViewById(R.id.spinnerBoxes);
        final TextView txtMinCharge = (TextView)findViewById(R.id.txtMinCharge);

        spBoxes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {


                // Shows the selected box's per-share price divided by 10, with locale grouping,
                // e.g. a box_price_step of 150000 is shown as 15,000.
                txtMinCharge.setText(" مبلغ واریزی هر سهم: " + String.format(Locale.getDefault() , "%,d" , (priceList.get(i) / 10)) + " تومان ");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        toolbarAndNavigation("واریز به صندوق");


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////// checkCharge start
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    waitDialog = Dialogs.showWaitDialog(this, "در حال بررسی دسترسی");
    // Sends the pending order code, or "-" when none is stored, so the server can report that
    // payment's state along with the box list and the user's name and phone.
    Ion.with(this)
            .load("https://payments.example/api/v1/payment/atieh_pay.php")
            .setTimeout(8000)
            .setBodyParameter("key", "checkCharge")
            .setBodyParameter("userUniqueCode", G.preferences.getString("UNC", "123"))
            .setBodyParameter("userTemporeryCode", G.preferences.getString("TMP", "123"))
            .setBodyParameter("lastChargeCode", G.preferences.getString("USER_ATIEH_CHARGE_UNIQUE_CODE",  "-"))
            .asString()
            .setCallback(new FutureCallback<String>() {
                @Override
                public void onCompleted(Exception e, String result) {

                    Log.i("LOG", "result:" + result);
                    waitDialog.dismiss();

                    // Network failure or timeout; the spinner is never filled on this path.
                    if (e != null) {

                        // A pending code means a payment's outcome is unknown, so the code is kept
                        // and the dialog finishes the activity on confirm, letting the next visit
                        // retry the check; with nothing pending, a toast and finish are enough.
                        if (!G.preferences.getString("USER_ATIEH_CHARGE_UNIQUE_CODE", "-").equals("-")) {
                            // a payment is pending but its status could not be checked

                            showDialog(true, "عدم امکان بررسی پرداخت", "امکان بررسی وضعیت پرداختی شما وجود نداشت. پس از اطمینان از برقراری اینترنت مجددا وارد این صفحه شوید. در صورت وجود مشکل با پشتیبانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
                        } else {
                            // no pending payment

                            Toast.makeText(ActivityChargeAtieh.this, "ارتباط با سرور به درستی برقرار نشد. لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        return;
                    }

                    try {

                        final JSONObject jsonObject = new JSONObject(result);
                        // Only the message is shown; the spinner stays empty, so the Next button's
                        // position check blocks any payment.
                        if (jsonObject.getBoolean("error")) {
                            Toast.makeText(ActivityChargeAtieh.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                        } else {

                            if (!G.preferences.getString("USER_ATIEH_CHARGE_UNIQUE_CODE", "-").equals("-")) {

                                // The code is cleared before "state" is read, so each pending
                                // payment is reported at most once; if "state" is missing, getInt
                                // throws, the code stays cleared and the catch skips filling the
                                // spinner.
                                G.preferences.edit().putString("USER_ATIEH_CHARGE_UNIQUE_CODE", "-").apply();

                                final int state = jsonObject.getInt("state"); // 4 = payment succeeded and was registered

                                // A successful payment shows a dialog that finishes on confirm;
                                // any other state keeps the screen open so the user can pay again.
                                if (state == 4) {


                                    showDialog(true, "شارژ موفق", "]خرین شارژ شما موفق بوده است و در سیستم ثبت شده است. در صورت وجود مشکل با پشتیانی تماس بگیرید", SweetAlertDialog.SUCCESS_TYPE, false, "", "تایید");


                                } else {

                                    showDialog(false, "شارژ نا موفق", "آخرین پرداختی شما برای شارژ صندوق در سیستم ثبت نشده است. در صورت وجود مغایرت در حساب، وجه بعد از 72 ساهت به حساب شما باز خواهد گشت. در صورت عدم بازگشت وجه، با پشتیانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");

                                }

                            }

                            // The fields are filled only on a non-error response; a missing key
                            // throws into the catch below and leaves the rest unset.
                            JSONArray boxes = jsonObject.getJSONArray("boxes");

                            setBoxesSpinner(boxes);
                            etNumber.setText("1");
                            etName.setText(""+jsonObject.getString("userName"));
                            etPhone.setText(""+jsonObject.getString("userPhone"));



                        }

                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            });

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////// checkCharge end
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    tvNext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // An empty spinner (the check failed or listed no box) has no position to read.
            if (spBoxes.getSelectedItemPosition() < 0) {
                Dialogs.showMessageDialog(ActivityChargeAtieh.this, "صندوقی برای واریز انتخاب نشده است. پس از اطمینان از برقراری اینترنت مجددا وارد این صفحه شوید");
                return;
            }

            // Box price and id come from the same position, relying on the parallel lists staying
            // aligned with the adapter.
            final int boxPrice = priceList.get(spBoxes.getSelectedItemPosition());
            final int boxId = idList.get(spBoxes.getSelectedItemPosition());

            int count;
            String name;
            String phone;

            try {
                // An empty or non-numeric share count throws NumberFormatException, which is
                // caught below and shown as a form error.
                count = Integer.parseInt(etNumber.getText().toString());
                name = etName.getText().toString();
                phone = etPhone.getText().toString();


            } catch (Exception e) {
                Dialogs.showMessageDialog(ActivityChargeAtieh.this, "تعداد سهم یا نام و موبایل را به درستی وارد کنید. این نام و موبایل برای ثبت پرداختی شما در صندوق مورد استفاده قرار می گیرد");
                return;
            }

            // The name must have at least 5 characters and the phone at least 11, so a 10-digit
            // phone is rejected; the count is checked last, so "0" or "-2" parse but still fail.
            if (name.length() < 5) {
                Dialogs.showMessageDialog(ActivityChargeAtieh.this, "نام و نام خانوادگی را به درستی وارد کنید. این نام برای ثبت پرداختی شما در صندوق مورد استفاده قرار می گیرد");
                return;
            }

            if (phone.length() < 11) {
                Dialogs.showMessageDialog(ActivityChargeAtieh.this, "شماره موبایل را به درستی وارد کنید. این شماره برای ثبت پرداختی شما در صندوق مورد استفاده قرار می گیرد");
                return;
            }

            if (count < 1) {
                Dialogs.showMessageDialog(ActivityChargeAtieh.this, "تعداد سهم را به درستی وارد کنید. شما باید حداقل یک سهم را وارد کنید");
                return;
            }


            progDialog.setMessage("در حال برقراری ارتباط با بانک");
            // Shown before the request and dismissed from both listener callbacks.
            progDialog.show();


            // The amount is the per-share price times the count, computed in long so the product
            // cannot overflow int: 150000 × 3 gives "450000". The user parameter joins name,
            // count, phone and box id with "|", e.g. "<name>|3|<phone>|7".
            fieldsService = new C2DPayment()
                    .key("charge")
                    .url("https://payments.example/service/api/v1/payment/charge_pay.php")
                    .setWalletAmount("" + ((long) boxPrice * count))
                    .userUniqueCode(G.preferences.getString("UNC", "123"))
                    .userTemporeryCode(G.preferences.getString("TMP", "123"))
                    .setUserParameters(phone, "",  name + "|" + count + "|" + phone+ "|" + boxId, 0)
                    .network(C2DPayment.NETWORK_ALWAYS)
                    .setPaymentRefrenceType(4)
                    .repetition(1)
                    .interval(12000)
                    .listener(new C2DPayment.Listener() {
                        @Override
                        public void onDataReceive(String data) {

                            Log.i("LOG", "data : " + data);
                            fieldsService.disable(); // stop the service after a response
                            // The dismissal is posted through G.HANDLER instead of being called in
                            // place.
                            dismissProgressDialogInHandler(progDialog);

                            try {

                                final JSONObject jsonObject = new JSONObject(data);
                                final int code = jsonObject.getInt("code");

                                // Any code without a case below only dismisses the progress dialog
                                // and shows nothing.
                                switch (code) {

                                        case 2000:

                                            // The new order code is stored before the bank page
                                            // opens, so the next checkCharge reports this payment.
                                            G.preferences.edit().putString("USER_ATIEH_CHARGE_UNIQUE_CODE", jsonObject.getString("orderUniqueCode")).apply();
                                            webOpenType = jsonObject.getInt("webOpenType");
                                            // In-app payment: ActivityPaymentStepBank gets the
                                            // payUrl, and G.currentActivity is finished.
                                            if (webOpenType == 0) {

                                                Intent intent = new Intent(ActivityChargeAtieh.this, ActivityPaymentStepBank.class);
                                                intent.putExtra("url", jsonObject.getString("payUrl"));
                                                startActivity(intent);
                                                G.currentActivity.finish();

                                            } else {

                                                // Browser payment: this screen stays alive and
                                                // webOpenType stays nonzero, so onResume re-checks
                                                // the payment when the user comes back.
                                                Intent in = new Intent(Intent.ACTION_VIEW);
                                                in.setData(Uri.parse(jsonObject.getString("payUrl")));
                                                startActivity(in);

                                            }
                                        break;

                                    case 6000:

                                        // Sets the AP_RED preference to false, then shows the
                                        // server text in a dialog that finishes the activity on
                                        // confirm.
                                        G.preferences.edit().putBoolean("AP_RED", false).apply();
                                        showDialog(true, "خطا", jsonObject.getString("text"), SweetAlertDialog.ERROR_TYPE, false, "", "تایید");

                                        break;

                                    case 8003:

                                        // Same error dialog, but the screen stays open.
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
                            fieldsService.disable(); // stop the service after a response
                            G.HANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    progDialog.dismiss();
                                    Toast.makeText(G.currentActivity, "ارتباط با درگاه بانکی ممکن نشد. لطفا برقراری اینترنت را بررسی کرده و مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                                    Toast.makeText(G.currentActivity, "ارتباط با درگاه بانکی ممکن نشد. لطفا برقراری اینترنت را بررسی کرده و مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                                }
                            });
                        }


                    })

                    .start();

        }
    });

    activityIsStarted = true;
}


    /**
     * Takes the dialog as a parameter and posts the dismissal through G.HANDLER instead of
     * dismissing it in place.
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
     * Static, and shown on G.currentActivity through G.HANDLER; the "" + prefixes turn a null
     * argument into the text "null". Cancel only closes the dialog, while confirm closes it and,
     * when finishActivity is true, also finishes G.currentActivity; every caller here passes
     * haveCancel false, so only confirm appears.
     */
    public static void showDialog(final boolean finishActivity, final String title, final String text, final int type, final boolean haveCancel, final String cancelText, final String confirmText) {

        G.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                new SweetAlertDialog(G.currentActivity, type, true)
                        .setTitleText("" + title)
                        .setContentText("" + text)
                        .setCancelText("" + cancelText)
                        .setConfirmText("" + confirmText)
                        .showCancelButton(haveCancel)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {

                                sDialog.cancel();
                                if (finishActivity)
                                    G.currentActivity.finish();
                            }
                        })
                        .show();
            }
        });
    }


    /**
     * Hides the logo and back icons and shows only the main-home icon next to the custom title
     * text.
     */
    private void toolbarAndNavigation(String toolbarTitle) {

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The built-in title is hidden because txtToolbar shows the title text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView txtToolbar = (TextView) findViewById(R.id.txtToolbar);
        txtToolbar.setText("" + toolbarTitle);

        ImageView imgLogo = (ImageView) findViewById(R.id.imgToolboxLogo);
        imgLogo.setVisibility(View.GONE);
        View imgBackHome = findViewById(R.id.imgHomeToolbar);
        imgBackHome.setVisibility(View.GONE);

        ImageView imgMainHome = (ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHome.setVisibility(View.VISIBLE);
        imgMainHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the current activity, then starts MainActivity with
                // FLAG_ACTIVITY_CLEAR_TOP.
                G.currentActivity.finish();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();


        // Sets the help tag and color for this screen each time it becomes visible.
        G.currentHelpTag = "Atieh Charhe";
        G.currentHelpColor = R.color.colorPrimary;

        // returning from the external browser after a payment: checked once
        if (webOpenType == 1 && activityIsStarted) {
            // Reset before the request, so each trip to the browser leads to only one re-check,
            // even if the request fails.
            webOpenType = 0;
            waitDialog = Dialogs.showWaitDialog(this,"در حال بررسی وضعیت پرداخت");

            // Same checkCharge request and failure handling as in onCreate, sending whatever
            // pending code is stored.
            Ion.with(this)
                    .load("https://payments.example/api/v1/payment/atieh_pay.php")
                    .setTimeout(8000)
                    .setBodyParameter("key", "checkCharge")
                    .setBodyParameter("userUniqueCode", G.preferences.getString("UNC", "123"))
                    .setBodyParameter("userTemporeryCode", G.preferences.getString("TMP", "123"))
                    .setBodyParameter("lastChargeCode", G.preferences.getString("USER_ATIEH_CHARGE_UNIQUE_CODE",  "-"))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, String result) {

                            Log.i("LOG", "result:" + result);
                            waitDialog.dismiss();

                            if (e != null) {

                                if (!G.preferences.getString("USER_ATIEH_CHARGE_UNIQUE_CODE", "-").equals("-")) {
                                    // a payment is pending but its status could not be checked

                                    showDialog(true, "عدم امکان بررسی پرداخت", "امکان بررسی وضعیت پرداختی شما وجود نداشت. پس از اطمینان از برقراری اینترنت مجددا وارد این صفحه شوید. در صورت وجود مشکل با پشتیبانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");
                                } else {
                                    // no pending payment

                                    Toast.makeText(ActivityChargeAtieh.this, "ارتباط با سرور به درستی برقرار نشد. لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                                    finish();
                                }

                                return;
                            }

                            try {

                                final JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getBoolean("error")) {
                                    Toast.makeText(ActivityChargeAtieh.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                                } else {

                                    // Unlike onCreate, the code is cleared and "state" is reported
                                    // without checking for a pending code, since this path runs
                                    // only after a browser payment was started.
                                    G.preferences.edit().putString("USER_ATIEH_CHARGE_UNIQUE_CODE", "-").apply();

                                    final int state = jsonObject.getInt("state"); // 4 = payment succeeded and was registered

                                    if (state == 4) {


                                        showDialog(true, "شارژ موفق", "]خرین شارژ شما موفق بوده است و در سیستم ثبت شده است. در صورت وجود مشکل با پشتیانی تماس بگیرید", SweetAlertDialog.SUCCESS_TYPE, false, "", "تایید");


                                    } else {

                                        showDialog(false, "شارژ نا موفق", "آخرین پرداختی شما برای شارژ صندوق در سیستم ثبت نشده است. در صورت وجود مغایرت در حساب، وجه بعد از 72 ساهت به حساب شما باز خواهد گشت. در صورت عدم بازگشت وجه، با پشتیانی تماس بگیرید", SweetAlertDialog.ERROR_TYPE, false, "", "تایید");

                                    }

                                    JSONArray boxes = jsonObject.getJSONArray("boxes");

                                    // The spinner and fields are refilled so the user can make
                                    // another payment right after seeing the result.
                                    setBoxesSpinner(boxes);
                                    etName.setText(""+jsonObject.getString("userName"));
                                    etNumber.setText("1");
                                    etPhone.setText(""+jsonObject.getString("userPhone"));
                                }


                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                        }


                    });

        }


    }

    /**
     * Rebuilds all three lists from the boxes array and binds a new adapter; a null array leaves
     * the spinner empty. A box missing "name", "box_id" or "box_price_step" throws before the
     * adapter is replaced.
     */
    private void setBoxesSpinner(JSONArray boxes) {



        try {
            NameList = new ArrayList<>();
            idList = new ArrayList<>();
            priceList = new ArrayList<>();

            if (boxes != null) {
                int len = boxes.length();
                for (int i = 0; i < len; i++) {

                    NameList.add(boxes.getJSONObject(i).getString("name"));
                    idList.add(boxes.getJSONObject(i).getInt("box_id"));
                    priceList.add(boxes.getJSONObject(i).getInt("box_price_step"));


                }
            }


            // The adapter wraps the new NameList, so the spinner positions match the indexes in
            // idList and priceList.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_dropdown_item_1line, NameList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spBoxes.setMinimumWidth(300);
            spBoxes.setAdapter(dataAdapter);
            // With boxes present, this selects the first one and updates the price label; with
            // none, the spinner has no selected position, which is what the Next button checks.
            spBoxes.setSelection(0);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
