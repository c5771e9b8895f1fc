/*
 * Shows a paged list of the user's coupons fetched from a remote endpoint and extends it as the
 * user scrolls. onCreate reads an optional readCodesOfProvider flag, binds a CouponListAdapter to
 * the structs list, requests page 0 and installs a scroll listener that asks for the next page
 * near the bottom. addItems posts the stored user codes and the page number, parses the JSON reply
 * into CouponListStruct rows appended to structs, then advances part and refreshes the adapter;
 * failures show a retry view instead. isLoading is set when each request starts and cleared on
 * every exit of its callback, so the listener cannot start overlapping requests.
 */
package coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import custom.SlidingMenuActions;

import helpers.HelperCalendar;
import helpers.HelperUi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import publics.ActivityEnhanced;
import publics.G;
import publics.MainActivity;

public class CouponListActivity extends ActivityEnhanced {
    private TextView btnSimpleordersListCheckNet;
    /**
     * Full-screen board shown when page 0 cannot be fetched; its retry button is
     * btnSimpleordersListCheckNet.
     */
    private LinearLayout linLaySimpleordersListBordDisConnect;
    /**
     * Header strip above the list that shows the loading, empty-list, server-error and connection
     * messages; after a failed later page, tapping it retries.
     */
    private LinearLayout linLAyCustomHeaderDescription;
    private ImageView imgCustomHeaderDescription;
    private TextView txtCustomHeaderDescription;
    private DrawerLayout drawer;
    private ImageView imgHomeToolbar;
    private RecyclerView recyclerView;

    /**
     * part is the number of the last page loaded, starting at 0; a failed page is asked for again
     * on the next scroll. isLoading stops a second request from starting while one is still in
     * flight.
     */
    private int part = 0;
    /**
     * First visible position at the last scroll check, so the listener acts only once for each
     * change of that position.
     */
    private int lastFirstVisibleItem = 0;
    private boolean isLoading = false;
    /**
     * When true and the stored preference marks the user as a provider, requests go to the
     * provider endpoint; the flag is also handed to the adapter.
     */
    private boolean readCodesOfProvider = false;

    private CouponListAdapter adapter = null;

    /**
     * Position just past the last visible row, recomputed on every scroll event.
     */
    int lastItem = 0;

    /**
     * Rows from every page loaded so far, in arrival order; addItems appends to it and then
     * notifies the adapter.
     */
    ArrayList<CouponListStruct> structs = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the activity comes to the front it stores its help tag and colour in the
        // shared G fields, so the activity resumed last defines them.
        G.currentHelpTag = "couponList";
        G.currentHelpColor = R.color.colorPrimary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orders_list);
        final Bundle extras = getIntent().getExtras();
        // The flag is optional: without extras or the key it stays false, and any exception while
        // reading it is ignored.
        if (extras != null) {
            try {
                if (extras.containsKey("readCodesOfProvider")) {
                    readCodesOfProvider = extras.getBoolean("readCodesOfProvider");
                }
            } catch (Exception e) {
            }
        }
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(), G.tf_fa_b);

        linLaySimpleordersListBordDisConnect = (LinearLayout) findViewById(R.id.linLaySimpleordersListBordDisConnect);
        linLAyCustomHeaderDescription = (LinearLayout) findViewById(R.id.linLAyCustomHeaderDescription);
        imgCustomHeaderDescription = (ImageView) findViewById(R.id.imgCustomHeaderDescription);
        txtCustomHeaderDescription = (TextView) findViewById(R.id.txtCustomHeaderDescription);
        btnSimpleordersListCheckNet = (TextView) findViewById(R.id.btnSimpleordersListCheckNet);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        toolbarAndNavigation("سفارشات من");

        // The adapter must exist before the first addItems call, because the callback for page 0
        // notifies it.
        adapter = new CouponListAdapter(structs, readCodesOfProvider);
        final LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        addItems(part, readCodesOfProvider);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //now check if neccesary to call or not
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                lastItem = firstVisibleItemPosition + visibleItemCount;
                // Only a downward scroll can load more, and only once the first visible position
                // has moved since the last check, so small drags within one row fire nothing.
                if (dy > 0) //check for scroll down
                {
                    if (adapter != null) {
                        if (lastFirstVisibleItem != firstVisibleItemPosition) {
                            lastFirstVisibleItem = firstVisibleItemPosition;
                            // For example, with 6 rows on screen starting at position 10, lastItem
                            // is 16; if the adapter holds 20 items, 16 > 15, so page part + 1 is
                            // requested unless a request is still running.
                            if (lastItem > adapter.getItemCount() - 5 && !isLoading) {

                                addItems(part + 1, readCodesOfProvider);
                                recyclerView.scrollToPosition(firstVisibleItemPosition + 1);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    public void addItems(final int part, final boolean readCodesOfProvider) {
        // isLoading is raised before anything else so that scroll events during the request are
        // ignored. The header then switches to the receiving-data message and the disconnect board
        // is hidden.
        isLoading = true;
        linLaySimpleordersListBordDisConnect.setVisibility(View.GONE);
        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
        imgCustomHeaderDescription.setVisibility(View.GONE);
        txtCustomHeaderDescription.setText(getResources().getString(R.string.reciveing_data));
        String link = "";
        // The endpoint gets the "_provider" suffix only when the caller asked for provider codes
        // and the usr_isprovider preference is true.
        if (readCodesOfProvider) {
            if (G.preferences.getBoolean("usr_isprovider", false)) {
                link = "_provider";
            }
        }
        Log.i("link", "link: " + link);

        // The form body carries the user's unique and temporary codes from preferences (a fixed
        // fallback when absent) and the page number as text; the request times out after 8000 ms.
        Ion.with(this)
                .load("https://coupons.example/api/v1/order/get_coupon_list" + link + ".php")
                .setTimeout(8000)
                .setBodyParameter("key", "get")
                .setBodyParameter("userUniqueCode", G.preferences.getString("UNC", "123"))
                .setBodyParameter("userTemporeryCode", G.preferences.getString("TMP", "123"))
                .setBodyParameter("part", String.valueOf(part))
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e1, String result) {
                        Log.i("LOG", "result:" + result);
                        // A non-null exception means the request itself failed. isLoading is
                        // cleared right after the UI change is posted so that a retry can start.
                        if (e1 != null) {
                            Toast.makeText(CouponListActivity.this, "ارتباط با سرور به درستی برقرار نشد. لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                            G.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For the first page nothing is on screen yet, so the
                                    // disconnect board with its retry button replaces the header.
                                    // For later pages the loaded rows stay visible and the header
                                    // becomes the retry target. Both retries ask again for the
                                    // same part that failed.
                                    if (part == 0) {
                                        linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                        linLaySimpleordersListBordDisConnect.setVisibility(View.VISIBLE);
                                        btnSimpleordersListCheckNet.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                addItems(part, readCodesOfProvider);
                                            }
                                        });
                                    } else {
                                        linLaySimpleordersListBordDisConnect.setVisibility(View.GONE);
                                        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                        imgCustomHeaderDescription.setVisibility(View.VISIBLE);
                                        txtCustomHeaderDescription.setText(getResources().getString(R.string.internet_not_connected));
                                        linLAyCustomHeaderDescription.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                addItems(part, readCodesOfProvider);
                                            }
                                        });
                                    }
                                }
                            });
                            isLoading = false;
                        } else {
                            try {
                                Log.i("LOG", "result:" + result);
                                // A reply that cannot be parsed as a JSON object with a boolean
                                // error field lands in the outer catch. That catch prints the
                                // trace and clears isLoading, but leaves the receiving-data
                                // message in the header.
                                JSONObject jsonObject = new JSONObject(result);
                                boolean error = jsonObject.getBoolean("error");
                                // The server reported an error, and its message is shown to the
                                // user as it stands, also in the header.
                                if (error) {
                                    String errorMsg = jsonObject.getString("message");
                                    Toast.makeText(CouponListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                                    txtCustomHeaderDescription.setText(errorMsg);
                                    // isLoading must be cleared here because the return skips the
                                    // reset that follows the else branch.
                                    isLoading = false;
                                    return;
                                } else {
                                    try {
                                        // The coupons value is read as text and parsed as an
                                        // array. Each element needs all seven fields: a missing
                                        // one throws and ends the loop, the rows already appended
                                        // stay in structs, part is not advanced and the adapter is
                                        // not notified.
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("coupons"));
                                        for (int i = 0, l = jsonArray.length(); i < l; i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            CouponListStruct coupon = new CouponListStruct();
                                            coupon.couponTitle = object.getString("coupon_title");
                                            coupon.couponDescription = object.getString("coupon_description");
                                            coupon.couponCode = object.getString("coupon_code");
                                            // Both dates pass through HelperCalendar, so the rows
                                            // hold its converted strings rather than the server's
                                            // values.
                                            coupon.couponCreateDate = HelperCalendar.convertGregorianToJalaliString(object.getString("coupon_create_date"));
                                            coupon.couponUsedDate = HelperCalendar.convertGregorianToJalaliString(object.getString("coupon_used_date"));
                                            coupon.couponCount = object.getInt("coupon_count");
                                            coupon.couponUsed = object.getInt("coupon_used");
                                            structs.add(coupon);
                                        }
                                        // The parameter shadows the field, so the field has to be
                                        // named through CouponListActivity.this; it is written
                                        // only after every row of the page was appended.
                                        CouponListActivity.this.part = part;
                                        G.currentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                                // The count covers all pages, so an empty later page
                                                // leaves the header hidden, and the no-items message
                                                // appears only when nothing at all has loaded.
                                                if (adapter.getItemCount() > 0) {
                                                    linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                                    View view = G.currentActivity.getCurrentFocus();
                                                    if (view != null) {
                                                        // The soft keyboard is hidden for whichever view
                                                        // holds focus in the activity stored in
                                                        // G.currentActivity.
                                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                    }
                                                } else {
                                                    linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                                    txtCustomHeaderDescription.setText("مواردی یافت نشد");
                                                    imgCustomHeaderDescription.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                isLoading = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                isLoading = false;
                            }
                        }
                    }
                });
    }

    /**
     * Builds the toolbar and the right-side drawer as in ActivityContent, but hides the logo. It
     * keeps drawer and imgHomeToolbar in fields so that onBackPressed can reach the drawer.
     */
    private void toolbarAndNavigation(String headerTitle) {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.txtToolbar)).setText(headerTitle + "");
        ((ImageView) findViewById(R.id.imgToolboxLogo)).setVisibility(View.GONE);
        imgHomeToolbar = (ImageView) findViewById(R.id.imgHomeToolbar);
        ImageView imgMainHomeToolbar = (ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHomeToolbar.setVisibility(View.VISIBLE);
        imgMainHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity held in G.currentActivity is finished, then MainActivity is started
                // with CLEAR_TOP, which removes the activities above an existing MainActivity in
                // the task.
                G.currentActivity.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        SlidingMenuActions.setClickEvents(getWindow().getDecorView());
        imgHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows an arrow while the drawer is open and the menu icon while it is
                // closed.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }
        });
        // Keeps the icon in step when the drawer is swiped open or shut instead of tapped; slide
        // and state events are ignored.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the activity only when the drawer is already
        // shut. drawer is assigned during onCreate through toolbarAndNavigation, so it is set
        // before any back press.
        if (drawer.isDrawerOpen(Gravity.RIGHT))
            drawer.closeDrawer(Gravity.RIGHT);
        else
            super.onBackPressed();
    }

}
