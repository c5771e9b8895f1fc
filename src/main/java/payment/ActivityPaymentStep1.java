/*
 * First payment step: it collects a delivery address, a phone number, a city and a shipping type,
 * and stores them in G.preferences for the next step. onCreate reads the cached "ship_types" JSON
 * into ShippingType objects and fills the address, phone and city spinner from saved values
 * through loadData and setCitySpinner. initSendType then builds one tappable row per shipping
 * type. Saved addresses live as a JSON array under "usr_addresses": the save dialog posts an
 * address with Ion and appends it locally on success, and the select dialog lists the saved ones
 * as cards. The next button validates input and opens ActivityPaymentStep2, while back opens the
 * basket list.
 */
package payment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import basket.BasketListActivity;

import com.forobile.ir.alls.android.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import helpers.Dialogs;
import helpers.HelperUi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import publics.ActivityEnhanced;
import publics.G;
import publics.MainActivity;

public class ActivityPaymentStep1 extends ActivityEnhanced {

    // <editor-fold defaultstate="collapsed" desc="Var">
    EditText etAddr, etPhone;
    /**
     * The spinner's positions line up index for index with NameList and idList, and its selected
     * position is used directly as an index into idList.
     */
    Spinner spCity;
    /**
     * City names shown in the spinner, parallel to idList; setCitySpinner replaces both lists
     * together on every call.
     */
    ArrayList<String> NameList = new ArrayList<>();
    ArrayList<Integer> idList = new ArrayList<>();
    TextView tvNext;
    LinearLayout llSendType;
    /**
     * Index of the chosen row in llSendType and sendTypeList; -1 means nothing is picked yet,
     * which blocks the next button.
     */
    int sendTypeSelectedIndex = -1;
    /**
     * Filled in onCreate before initSendType runs, so the row tagged i always stands for element i
     * of this list.
     */
    List<ShippingType> sendTypeList;

    /**
     * مدل اطلاعات طریقه رسال محصول
     */
    private class ShippingType {
        /**
         * Every field keeps the raw JSON string; nothing is parsed here, and price and
         * freeSetPoint are written to preferences as-is by oclSendType.
         */
        public String id;
        public String title;
        public String subTitle;
        public String price;
        public String freeSetPoint;
    }

    /**
     * رویداد انتخاب طریقه ارسال محصول
     */
    View.OnClickListener oclSendType = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //clear selected
            final int newPosition = (int) v.getTag();
            // Tapping the row that is already selected returns early, so the backgrounds and
            // preferences are not rewritten.
            if (newPosition == sendTypeSelectedIndex)
                return;
            // The previous row is reset only when one exists; with -1, getChildAt would return
            // null instead of a row.
            if (sendTypeSelectedIndex != -1)
                llSendType.getChildAt(sendTypeSelectedIndex).setBackgroundResource(R.drawable.option);
            //set selected
            llSendType.getChildAt(newPosition).setBackgroundResource(R.drawable.option_selected);
            llSendType.postInvalidate();
            sendTypeSelectedIndex = newPosition;

            // سیو کردن اطلاعات انتخابی کاربر
            G.preferences.edit().putString("sel_ship_types_id" , sendTypeList.get(Integer.parseInt(v.getTag().toString())).id).apply();
            G.preferences.edit().putString("sel_ship_types_price" , sendTypeList.get(Integer.parseInt(v.getTag().toString())).price).apply();
            G.preferences.edit().putString("sel_ship_types_FSTP" , sendTypeList.get(Integer.parseInt(v.getTag().toString())).freeSetPoint).apply();
        }
    };
    /**
     * Wait dialog for the save-address request, kept as a field so the Ion callback can dismiss
     * it.
     */
    Dialog waitDialog;

    //</editor-fold>

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen restores its own help tag and color in
        // G.
        G.currentHelpTag = "Act Payment";
        G.currentHelpColor = R.color.colorPrimary;
    }

    /**
     * Image loader options: a stub image while loading, the logo for an empty URI or a failed
     * load, disk caching, and RGB_565 bitmaps at two bytes per pixel.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub)
            .showImageForEmptyUri(R.drawable.logo_colorfull_256)
            .showImageOnFail(R.drawable.logo_colorfull_256)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_step1);
        // Only views that exist at this point get the font; send-type rows and address cards added
        // later set G.tf_fa_b themselves.
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(), G.tf_fa_b);
        try {
            getIntent().getExtras();
        } catch (Exception e) {
        }

        etAddr = (EditText) findViewById(R.id.etAddr);
        etPhone = (EditText) findViewById(R.id.etPhone);
        tvNext = (TextView) findViewById(R.id.tvNext);
        spCity = (Spinner) findViewById(R.id.spinnerCity);

        toolbarAndNavigation("مشخصات ارسال");


        TextView txtNewAddress = (TextView) findViewById(R.id.txtNewAddress);
        txtNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                        ActivityPaymentStep1.this, R.style.alert_dialog));
                LayoutInflater inflater = G.layoutInflater;
                final View dialogView = inflater.inflate(R.layout.dialog_save_new_address, null, false);
                dialogBuilder.setView(dialogView);
                final AlertDialog dialog = dialogBuilder.create();
                // A transparent window background lets the dialog layout's own shape and corners
                // show.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                final EditText edtAddressTitle = (EditText) dialogView.findViewById(R.id.edtAddressTitle);

                TextView txtSaveAddress = (TextView) dialogView.findViewById(R.id.txtSaveAddress);
                TextView txtCancel = (TextView) dialogView.findViewById(R.id.txtCancel);

                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                txtSaveAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        edtAddressTitle.getText().toString();


                        // The title is read into a final local so the network callback can still
                        // store it after the dialog input changes.
                        final String strAddressTitle = ((EditText) dialogView.findViewById(R.id.edtAddressTitle)).getText().toString();

                        waitDialog = Dialogs.showWaitDialog(ActivityPaymentStep1.this, "در حال ذخیره آدرس");
                        // Posts the key "save", the two user codes from preferences (defaulting to
                        // "123" when absent), the title, the current address text and the
                        // spinner's city, with an 8-second timeout.
                        Ion.with(ActivityPaymentStep1.this)
                                .load("https://shop.example/api/v1/order/save_address.php")
                                .setTimeout(8 * 1000)
                                .setBodyParameter("key", "save")
                                .setBodyParameter("userUniqueCode", G.preferences.getString("UNC", "123"))
                                .setBodyParameter("userTemporeryCode", G.preferences.getString("TMP", "123"))
                                .setBodyParameter("title", strAddressTitle)
                                .setBodyParameter("address", etAddr.getText().toString())
                                .setBodyParameter("cityId", String.valueOf(idList.get(spCity.getSelectedItemPosition())))
                                .setBodyParameter("cityName", spCity.getSelectedItem().toString())
                                .asString()
                                .setCallback(new FutureCallback<String>() {
                                    @Override
                                    public void onCompleted(Exception e, String s) {
                                        Log.i("LOG", "result:" + s);
                                        // The wait dialog is closed before the outcome is checked,
                                        // so it never stays up after a reply or a failure.
                                        waitDialog.dismiss();
                                        // A non-null exception means the request failed or timed
                                        // out; a toast asks the user to retry and the save dialog
                                        // stays open.
                                        if (e != null) {
                                            Toast.makeText(ActivityPaymentStep1.this, "ارتباط با سرور به درستی برقرار نشد. لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                                        } else {
                                            try {

                                                Log.i("LOG", "result:" + s);
                                                JSONObject jsonObject = new JSONObject(s);
                                                // The reply must carry a boolean "error"; when it is
                                                // true, the server's "message" is shown and the
                                                // dialog stays open for another try.
                                                boolean hasError = jsonObject.getBoolean("error");
                                                if (hasError) {
                                                    String strErrorMessage = jsonObject.getString("message");
                                                    Toast.makeText(ActivityPaymentStep1.this, strErrorMessage, Toast.LENGTH_LONG).show();
                                                } else {
                                                    dialog.dismiss();
                                                    // On success the stored array is reread, an entry
                                                    // with the server-assigned id is appended, and the
                                                    // whole array is written back; city and address are
                                                    // read from the widgets again at reply time.
                                                    JSONArray usr_addresses = new JSONArray(G.preferences.getString("usr_addresses" , "[]"));
                                                    JSONObject newAddress = new JSONObject();
                                                    newAddress.put("id" , jsonObject.getInt("id"));
                                                    newAddress.put("city_id" , idList.get(spCity.getSelectedItemPosition()));
                                                    newAddress.put("city_name" , "" + spCity.getSelectedItem().toString());
                                                    newAddress.put("address_title" , "" + strAddressTitle);
                                                    newAddress.put("address" , "" + etAddr.getText().toString());
                                                    usr_addresses.put(newAddress);

                                                    G.preferences.edit().putString("usr_addresses" , usr_addresses.toString()).apply();
                                                }

                                            } catch (Exception ex) {
                                                // Malformed replies are only logged, so the user
                                                // sees no message and the dialog stays open.
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                });


                dialog.show();
            }
        });


        TextView txtSelectAddress = (TextView) findViewById(R.id.txtSelectAddress);
        txtSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {


                // Falls back to an empty array when no address was ever saved.
                JSONArray usr_addresses = new JSONArray(G.preferences.getString("usr_addresses" , "[]"));
                    // With no saved addresses, a help message is shown instead of the selection
                    // dialog.
                    if(usr_addresses.length() == 0) {
                        Dialogs.showMessageDialog(ActivityPaymentStep1.this, "شما تا کنون آدرسی ثبت نکرده اید. با ثبت آدرس برای محل کار، دفتر، منزل والدین و ... در ارسال های بعدی لازم نیست آدرس را تایپ کنید.\n" +
                                "برای ثبت آدرس کافی است پس از تایپ آدرس کلید ذخیره آدرس را بزنید.");
                    } else {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
                                ActivityPaymentStep1.this, R.style.alert_dialog));
                        LayoutInflater inflater = G.layoutInflater;
                        final View dialogView = inflater.inflate(R.layout.dialog_select_address, null, false);
                        dialogBuilder.setView(dialogView);
                        final AlertDialog dialog = dialogBuilder.create();
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        LinearLayout llayoutContainer = (LinearLayout) dialogView.findViewById(R.id.llayoutContainer);
                        // One card per saved entry in saved order; an entry missing any of the
                        // four keys throws, which stops the loop before dialog.show is reached.
                        for (int i = 0; i < usr_addresses.length(); i++) {

                            JSONObject address = usr_addresses.getJSONObject(i);
                            final int cityId = address.getInt("city_id");
                            final String title = address.getString("address_title");
                            final String cityName = address.getString("city_name");
                            final String addr = address.getString("address");
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Margin is the dimension times the screen density; with 16 and a
                            // density of 2 it is 32, so cards get 16 on each side and the text
                            // gets 32.
                            int margin = (int) (getResources().getDimension(R.dimen.defult_medium_space) * getResources().getDisplayMetrics().density);
                            layoutParams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
                            android.support.v7.widget.CardView cardView = new CardView(ActivityPaymentStep1.this);
                            cardView.setLayoutParams(layoutParams);
                            // Tapping a card copies its address into etAddr, rebuilds the spinner
                            // selected on its city id, and closes the dialog.
                            cardView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    etAddr.setText("" + addr);
                                    setCitySpinner(cityId);
                                    dialog.dismiss();
                                }
                            });

                            llayoutContainer.addView(cardView);
                            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams1.setMargins(margin, margin, margin, margin);

                            TextView tvAddress = new TextView(ActivityPaymentStep1.this);
                            tvAddress.setLayoutParams(layoutParams1);
                            tvAddress.setTypeface(G.tf_fa_b);
                            // Adds margin pixels of extra spacing between the title line and the
                            // address line.
                            tvAddress.setLineSpacing(margin, 1);
                            // Shows the title on the first line, then "city - address" below it.
                            tvAddress.setText(title + "\n" + cityName + " - " + addr);
                            tvAddress.setTextColor(getResources().getColor(R.color.black_text));
                                cardView.addView(tvAddress);

                        }
                        dialog.show();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        /// load send type list
        sendTypeList = new ArrayList<>();
        // If the stored JSON cannot be parsed, finish() is called, but the rest of onCreate still
        // runs with an empty list.
        try {
            final JSONArray arr = new JSONArray(G.preferences.getString("ship_types", "[]"));
            final int size = arr.length();
            for (int i = 0; i < size; i++) {
                // A malformed entry is skipped while the others are kept, so list indexes can
                // differ from positions in the stored JSON.
                try {
                    JSONObject objOfArray = arr.getJSONObject(i);
                    ShippingType type = new ShippingType();
                    type.id = objOfArray.getString("id");
                    type.title = objOfArray.getString("title");
                    type.subTitle = objOfArray.getString("subtitle");
                    type.price = objOfArray.getString("price");
                    type.freeSetPoint = objOfArray.getString("point");
                    sendTypeList.add(type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }
        // Must follow the findViewById calls above, since loadData writes into etAddr, etPhone and
        // spCity.
        loadData();


        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shipping type is checked first, so its toast shows even when the address and
                // phone are also invalid.
                if(sendTypeSelectedIndex == -1) {
                    Toast.makeText(G.currentActivity, "حتما باید یکی از طرح های ارسال کالا را انتخاب نمایید", Toast.LENGTH_SHORT).show();
                    return;
                }

                String addr = etAddr.getText().toString();
                String phone = etPhone.getText().toString();

                int citiId = idList.get(spCity.getSelectedItemPosition());

                // Only lengths are checked: an address of 5 characters or a phone of 10 characters
                // shows the error toast.
                if(addr.length() >= 6 && phone.length() == 11) {
                    // ذخیره کردن اطلاعات وارد شده مشتری
                    G.preferences.edit().putString("USER_BASKET_MOBILE" , phone).apply();
                    // These keys are what loadData reads, so the next visit starts prefilled with
                    // these values.
                    G.preferences.edit().putString("MAINADDRESS" , addr).apply();
                    G.preferences.edit().putInt("MAINCITYID" , citiId).apply();

                    Intent i = new Intent(ActivityPaymentStep1.this, ActivityPaymentStep2.class);
                    startActivity(i);
                    // Step 1 is dropped from the back stack by finishing G.currentActivity once
                    // step 2 has started.
                    G.currentActivity.finish();
                } else {
                    Toast.makeText(G.currentActivity, "لطفا شماره موبایل و آدرس را بدرستی وارد کنید.", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });

        // Runs last because it needs sendTypeList already filled from preferences.
        initSendType();
    }

    /**
     * بارگذاری آدرس، موبایل و شهر ذخیره شده
     */
    private void loadData() {
        // Refills the last values saved by the next button, or leaves the fields empty on a first
        // visit.
        etAddr.setText(G.preferences.getString("MAINADDRESS", ""));
        etPhone.setText(G.preferences.getString("USER_BASKET_MOBILE", ""));

        JSONObject obj = null;
        try {
            // A saved MAINCITYID wins; otherwise the "defult_city" id is used, and with the
            // fallback id of -1 no city matches, so position 0 is selected.
            obj = new JSONObject(G.preferences.getString("defult_city", "{'id':-1}"));
            final int defultCityId = obj.getInt("id");
            setCitySpinner(G.preferences.getInt("MAINCITYID" , defultCityId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ساخت و نمایش طرح های ارسال کالا
     */
    private void initSendType() {
        //create send type
        llSendType = (LinearLayout) findViewById(R.id.llSendType);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 10-pixel top gap, in raw pixels; the same params object is shared by every row.
        params.topMargin = 10;
        final View[] views = new View[sendTypeList.size()];
        for (int i = 0; i < sendTypeList.size(); i++) {
            // Inflated without a parent, so the XML root's layout params are dropped and the
            // shared params are set below instead.
            View view = getLayoutInflater().inflate(R.layout.item_send_type, null);
            // The tag carries the list index that oclSendType reads back.
            view.setTag(i);
            view.setOnClickListener(oclSendType);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTitle.setText(sendTypeList.get(i).title);
            tvTitle.setTypeface(G.tf_fa_b);
            TextView tvSubTitle = (TextView) view.findViewById(R.id.tvSubTitle);
            tvSubTitle.setText(sendTypeList.get(i).subTitle);
            tvSubTitle.setTypeface(G.tf_fa_b);
            view.setLayoutParams(params);
            llSendType.addView(view);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the basket list and finishes the current activity instead of plain
        // back-stack behavior.
        Intent i = new Intent(ActivityPaymentStep1.this, BasketListActivity.class);
        startActivity(i);
        G.currentActivity.finish();
    }


    /**
     * selectIndex is a city id, not a position: for cities with ids 5 and 9 and selectIndex 9,
     * position 1 is selected; when nothing matches it is 0, and with duplicate ids the last match
     * wins.
     */
    private void setCitySpinner(int selectIndex) {
        try {
            // Fresh lists are made on each call, so the adapter set on the previous call keeps its
            // own list.
            NameList = new ArrayList<>();
            idList = new ArrayList<>();
            JSONArray arrCity = new JSONArray(G.preferences.getString("cities_list", "[]"));
            int selectedPosition = 0;
            for (int i = 0; i < arrCity.length(); i++) {
                final int id =  arrCity.getJSONObject(i).getInt("id");
                if(id == selectIndex)
                    selectedPosition = i;
                NameList.add(arrCity.getJSONObject(i).getString("name"));
                idList.add(id);
            }

            ArrayAdapter cityAdapter = new ArrayAdapter<>(ActivityPaymentStep1.this,
                    android.R.layout.simple_dropdown_item_1line, NameList);
            cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // A minimum width of 300 pixels keeps the spinner usable with short city names.
            spCity.setMinimumWidth(300);
            spCity.setAdapter(cityAdapter);
            spCity.setSelection(selectedPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts _Title in the custom toolbar text, hides two icons and makes the main-home icon return
     * to MainActivity.
     */
    private void toolbarAndNavigation(String _Title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The built-in title is turned off because txtToolbar shows the title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.txtToolbar)).setText("" + _Title);
        ((ImageView) findViewById(R.id.imgToolboxLogo)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.imgHomeToolbar)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.imgMainHomeToolbar)).setVisibility(View.VISIBLE);

        ((ImageView) findViewById(R.id.imgMainHomeToolbar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                G.currentActivity.finish();
                Intent i = new Intent(getApplicationContext(),
                        MainActivity.class);
                // With CLEAR_TOP, if MainActivity is already in the task, the activities above it
                // are removed instead of a new copy being stacked.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }
}
