/*
 * Shows a paged list of score plans fetched from a server with Ion, appending each page to a list
 * that a RecyclerView adapter reads directly. onCreate sets up the views, toolbar and drawer,
 * creates the adapter over that list, asks for page 0 and then adds a scroll listener that asks
 * for the next page as the user nears the end. addItems posts the user's stored codes and a page
 * number, parses the "scores" array into MyScorePlanStruct items, and switches a status header
 * between loading, empty, error and offline states. The isLoading flag and the part field together
 * keep scrolling from starting a second request while one is running, and let the page counter
 * move forward only after a page loads.
 */
package score;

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
import android.view.View.OnClickListener;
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
import com.koushikdutta.ion.builder.Builders;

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

public class MyScorePlanListActivity extends ActivityEnhanced {

    /**
     * Status views: the disconnect panel fills the screen when the first page fails, while the
     * custom header shows loading, empty and later-page error messages.
     */
    private LinearLayout linLaySimpleordersListBordDisConnect, linLAyCustomHeaderDescription;
    private ImageView imgCustomHeaderDescription, imgHomeToolbar;
    private TextView txtCustomHeaderDescription, btnSimpleordersListCheckNet;
    private RecyclerView recyclerView; private DrawerLayout drawer;

    /**
     * part holds the last page loaded, lastFirstVisibleItem makes the scroll listener react only
     * when the first visible row changes, and isLoading is true from the start of addItems until
     * its callback ends on any path.
     */
    private int part = 0, lastFirstVisibleItem = 0; private boolean isLoading = false; private MyScorePlanListAdapter adapter = null; int lastItem = 0;
    /**
     * The same list object is handed to the adapter, so adding items here and calling
     * notifyDataSetChanged is how new rows appear.
     */
    ArrayList<MyScorePlanStruct> structs = new ArrayList<>();
    /** Title and list address; ScorePlanListActivity sets its own for the plan catalogue. */
    protected String listTitle = "طرح های دریافتی من", listUrl = "https://api.example/api/v1/score/getMyScorePlansList.php";

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so these global help values are set back to this
        // screen after another screen changes them.
        G.currentHelpTag = "ScoreList";
        G.currentHelpColor= R.color.colorPrimary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if content was
        // already added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orders_list);

        // Runs after setContentView so that every inflated view under the decor view receives the
        // font.
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView() , G.tf_fa_b);

        linLaySimpleordersListBordDisConnect = (LinearLayout) findViewById(R.id.linLaySimpleordersListBordDisConnect);
        linLAyCustomHeaderDescription = (LinearLayout) findViewById(R.id.linLAyCustomHeaderDescription);
        imgCustomHeaderDescription = (ImageView) findViewById(R.id.imgCustomHeaderDescription);
        txtCustomHeaderDescription = (TextView) findViewById(R.id.txtCustomHeaderDescription);
        btnSimpleordersListCheckNet = (TextView) findViewById(R.id.btnSimpleordersListCheckNet);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Also creates the drawer that onBackPressed uses, so it has to run before the user can
        // press back.
        toolbarAndNavigation(listTitle);
        adapter = new MyScorePlanListAdapter(structs);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // Loads the first page right away; the scroll listener added below only asks for pages
        // after this one.
        addItems(0);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // Roughly the position just past the last visible row: with the first visible row
                // at 10 and 6 attached children, lastItem is 16.
                lastItem = visibleItemCount + firstVisibleItem;

                // Only downward scrolls (positive dy) can trigger a load.
                if (dy > 0 && adapter != null)//check for scroll down
                {
                    // Many scroll events arrive per row, so work is done only once each time the
                    // first visible position moves.
                    if(lastFirstVisibleItem != firstVisibleItem) {
                        lastFirstVisibleItem = firstVisibleItem;

                        // Loads when fewer than five rows remain below the view: with 20 items,
                        // lastItem 16 passes the test 16 > 15, but nothing starts while a request
                        // is still running.
                        if (lastItem > adapter.getItemCount() - 5 && !isLoading) {
                            // Asks for the page after the last one loaded; part advances only
                            // once that page has loaded, so a failed page is asked for again.
                            addItems(part + 1);
                            // Moves the list to one row past the current first visible row after
                            // the request starts.
                            recyclerView.scrollToPosition(firstVisibleItem + 1);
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

    /**
     * Loads one page of the user's score plans from the server and appends it to the list.
     */

    public void addItems(final int part) {

        // Set before anything else so the scroll listener cannot start another request; every path
        // through the callback below resets it.
        isLoading = true;
        // Hides the offline panel and shows the header with the receiving-data text and no image
        // while the request runs.
        linLaySimpleordersListBordDisConnect.setVisibility(View.GONE);
        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
        imgCustomHeaderDescription.setVisibility(View.GONE);
        txtCustomHeaderDescription.setText(getResources().getString(R.string.reciveing_data));

        // POST with form body parameters and an 8000 ms timeout; the result arrives as a raw
        // string in the callback.
        Ion.with(this)
                .load(listUrl)
                .setTimeout(8000)
                .setBodyParameter("key", "get")
                .setBodyParameter("userUniqueCode", G.preferences.getString("UNC", "123"))
                .setBodyParameter("userTemporeryCode", G.preferences.getString("TMP", "123"))

                .setBodyParameter("part", part + "")
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {

                        Log.i("LOG", "result:" + result);

                        // A non-null exception means the request itself failed, for example on
                        // timeout; result is not used in that case.
                        if (e != null) {
                            Toast.makeText(MyScorePlanListActivity.this, "ارتباط با سرور به درستی برقرار نشد. لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();

                            G.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // For page 0 the list is empty, so the full disconnect panel
                                    // is shown with a retry button; for later pages the loaded
                                    // rows stay visible and the header shows the not-connected
                                    // text with its image, and tapping it retries.
                                    if (part == 0) {
                                        linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                        linLaySimpleordersListBordDisConnect.setVisibility(View.VISIBLE);
                                        // setOnClickListener replaces any earlier listener, so
                                        // repeated failures leave exactly one retry action, and it
                                        // asks for the same page.
                                        btnSimpleordersListCheckNet.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                addItems(part);
                                            }
                                        });
                                    } else {
                                        linLaySimpleordersListBordDisConnect.setVisibility(View.GONE);
                                        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                        imgCustomHeaderDescription.setVisibility(View.VISIBLE);
                                        txtCustomHeaderDescription.setText(getResources().getString(R.string.internet_not_connected));
                                        linLAyCustomHeaderDescription.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                addItems(part);
                                            }
                                        });
                                    }
                                }
                            });

                            // Cleared right after posting the UI work rather than inside the
                            // Runnable, so a retry can start as soon as this callback returns.
                            isLoading = false;
                            return;
                        }

                        try {
                            Log.i("LOG", "result:" + result);

                            // If the string is not valid JSON, or is null, control jumps to the
                            // outer catch, which shows the not-connected text.
                            JSONObject jResult = new JSONObject(result); // convert String to Json
                            // A server-side error shows its message, also in place of the loading
                            // text, and clears isLoading, so scrolling can ask for the page again.
                            if (jResult.getBoolean("error")) {
                                // The server's message text is shown in both a toast and the
                                // header.
                                Toast.makeText(MyScorePlanListActivity.this, jResult.getString("message"), Toast.LENGTH_LONG).show();
                                txtCustomHeaderDescription.setText(jResult.getString("message"));
                                isLoading = false;
                                return;
                            }

                            try {
                                // The scores value is fetched with getString and then parsed again
                                // as a JSONArray.
                                JSONArray jDetails = new JSONArray(jResult.getString("scores"));

                                // An empty array appends nothing but still advances part; the
                                // empty-state text appears only if the whole list has no rows.
                                int tedadKol = jDetails.length();
                                for (int i = 0; i < tedadKol; i++) {

                                    JSONObject c = jDetails.getJSONObject(i);
                                    MyScorePlanStruct tmpStruct = new MyScorePlanStruct();
                                    // A missing or mistyped key throws to the inner catch: rows
                                    // parsed before it stay in structs, but part does not move and
                                    // the adapter is not notified.
                                    tmpStruct.scorePlanId = c.getInt("score_plan_id");
                                    tmpStruct.description = c.getString("description");
                                    // created_at is stored only after passing through
                                    // HelperCalendar.convertGregorianToJalaliString.
                                    tmpStruct.date = HelperCalendar.convertGregorianToJalaliString(c.getString("created_at"));
                                    structs.add(tmpStruct);
                                }
                                // Set only after every row on the page has parsed, so a page that
                                // fails partway is asked for again with the same number.
                                MyScorePlanListActivity.this.part = part;
                                G.currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Rebinds the whole list, since the number of appended
                                        // rows is not tracked.
                                        adapter.notifyDataSetChanged();

                                        // With rows present the header is hidden and any open soft
                                        // keyboard is closed for the view that has focus.
                                        if(adapter.getItemCount() > 0) {
                                            linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                            View view = G.currentActivity.getCurrentFocus();
                                            if (view != null) {
                                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        }else{
                                            // No rows at all, even after a successful answer,
                                            // gives the not-found text with no image.
                                            linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                            txtCustomHeaderDescription.setText("موردی یافت نشد");
                                            imgCustomHeaderDescription.setVisibility(View.GONE);
                                        }
                                    }
                                });

                            } catch (JSONException ex) {
                                // Only logged; the header keeps the receiving-data text, and
                                // isLoading is still cleared just after.
                                ex.printStackTrace();
                            }
                            // Reached only after a successful parse of the outer object; an
                            // answer that can't be read ends the load in the catch below.
                            isLoading = false;
                        } catch (Exception ex) {
                            // Catches failures from the outer parse, such as a body that is not
                            // JSON, and shows the not-connected text in the header.
                            ex.printStackTrace();
                            txtCustomHeaderDescription.setText(getResources().getString(R.string.internet_not_connected));
                            isLoading = false;
                        }

                    }


                });
    }

    /**
     * this metod make a toolbar for this activity
     *
     * @param title : title of toolbar we want it
     */
    private void toolbarAndNavigation(String title) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is turned off because the title is shown in the layout's own
        // TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txtToolbar = (TextView) findViewById(R.id.txtToolbar);
        // Concatenating with an empty string means a null title is shown as the text "null"
        // instead of throwing.
        txtToolbar.setText(title + "");
        ImageView imgToolboxLogo = (ImageView) findViewById(R.id.imgToolboxLogo);
        imgToolboxLogo.setVisibility(View.GONE);

        imgHomeToolbar = (ImageView) findViewById(R.id.imgHomeToolbar);

        ImageView imgMainHomeToolbar = (ImageView) findViewById(R.id.imgMainHomeToolbar);// Main home
        imgMainHomeToolbar.setVisibility(View.VISIBLE);
        imgMainHomeToolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this screen, then starts MainActivity with CLEAR_TOP, so if
                // MainActivity is already in the task the activities above it are removed.
                G.currentActivity.finish();
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        //////////// Menu append ///////////////

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        View decor = getWindow().getDecorView();
        // Hands the root view to SlidingMenuActions so it can attach click handlers to the menu
        // views inside it.
        SlidingMenuActions.setClickEvents(decor);

        imgHomeToolbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer opens from the right edge; the toolbar icon shows an arrow while it
                // is open and the menu icon while it is closed.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }
        });

        // Keeps the icon in sync when the drawer is opened or closed by swiping, not only through
        // the button; setDrawerListener replaces any earlier listener.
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
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed; drawer is set in toolbarAndNavigation, which onCreate calls.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
