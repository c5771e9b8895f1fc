/*
 * Shows the user's score entries as a list that loads one page at a time. onCreate binds the
 * views, builds the toolbar and right-hand drawer, attaches an adapter over the shared structs
 * list and loads page 0 through addItems. addItems posts the page number to the server, turns the
 * returned scores into ScoreStruct rows appended to structs, records the page in part and
 * refreshes the adapter on the UI thread. When a request fails, the header or a disconnect panel
 * becomes a retry control that calls addItems again with the same page. A scroll listener asks for
 * the next page near the end of the list, and isLoading stops it from starting another while a
 * request is running.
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

public class ScoreListActivity extends ActivityEnhanced {

    private TextView btnSimpleordersListCheckNet;
    private DrawerLayout drawer;
    private ImageView imgCustomHeaderDescription, imgHomeToolbar;
    private LinearLayout linLaySimpleordersListBordDisConnect;
    private RecyclerView recyclerView;
    private TextView txtCustomHeaderDescription;

    /**
     * Index of the last page loaded, starting at 0; a failed page is asked for again on the next
     * scroll.
     */
    private int part = 0;
    /**
     * First visible position seen by the last downward scroll that changed it; the end-of-list
     * check runs only when this moves, so many small scroll events within one row cost one check.
     */
    private int lastFirstVisibleItem = 0;
    /**
     * True from the start of addItems until its callback finishes in any branch; the scroll
     * listener asks for no new page while it is set, but the retry clicks do not check it.
     */
    private boolean isLoading = false;
    /**
     * Built in onCreate before the first addItems call, because every successful load calls
     * notifyDataSetChanged on it.
     */
    private ScoreListAdapter adapter = null;
    private LinearLayout linLAyCustomHeaderDescription;
    /**
     * One past the last visible position, recomputed on every scroll event; first visible 10 with
     * 8 rows on screen gives 18.
     */
    int lastItem = 0;
    /**
     * Same list object the adapter reads, so addItems only appends here and notifies the adapter
     * instead of handing it a new list.
     */
    ArrayList<ScoreStruct> structs = new ArrayList<>();

    /**
     * Runs on every return to this screen, not only on creation, so the help tag and colour follow
     * the screen that is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        G.currentHelpTag = "ScoreList";
        G.currentHelpColor = R.color.colorPrimary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window features only before content is set, so this must stay ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orders_list);
        // Fonts are applied to the whole decor view once, so views created later, such as list
        // rows, set their own typeface in the adapter's holder.
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(), G.tf_fa_b);
        linLaySimpleordersListBordDisConnect = (LinearLayout) findViewById(R.id.linLaySimpleordersListBordDisConnect);
        linLAyCustomHeaderDescription = (LinearLayout) findViewById(R.id.linLAyCustomHeaderDescription);
        imgCustomHeaderDescription = (ImageView) findViewById(R.id.imgCustomHeaderDescription);
        txtCustomHeaderDescription = (TextView) findViewById(R.id.txtCustomHeaderDescription);
        btnSimpleordersListCheckNet = (TextView) findViewById(R.id.btnSimpleordersListCheckNet);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Also assigns drawer, which onBackPressed and the toolbar button dereference, so it must
        // run during onCreate.
        toolbarAndNavigation("آرشیو سکه های من");
        adapter = new ScoreListAdapter(structs);

        /**
         * مقدار دهی و تنظیم حالت لیست و آداپتر آن
         */
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // First page is 0; the field part is updated only when the page parses.
        addItems(part);
        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // childCount is the number of rows laid out now, and itemCount is the total the
                // adapter reports.
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                lastItem = firstVisibleItem + visibleItemCount;
                // Upward scrolls never load anything, because pages are only ever appended at the
                // bottom.
                if (dy > 0) { //check for scroll down
                    if (adapter != null && lastFirstVisibleItem != firstVisibleItem) {
                        lastFirstVisibleItem = firstVisibleItem;
                        // With 20 rows loaded, first visible 13 and 3 on screen, lastItem is 16,
                        // which is above 15, so page part + 1 is asked for.
                        if ((lastItem) > (adapter.getItemCount() - 5) && !isLoading) { // گرفتن 5 آیتم قبل از پایان
                            // Asks for the page after the last one loaded; part advances only
                            // once that page has loaded.
                            addItems(part + 1);
                            view.scrollToPosition(firstVisibleItem + 1);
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
     * Loads one page by number and appends its rows. The parameter shadows the field, and the
     * retry listeners capture this final value, so a retry asks for exactly the same page. The
     * callback has three outcomes: a connection error leads to a retry state, a readable body is
     * either shown as a server message or added as rows, and an unreadable body ends the load with
     * the no-connection text.
     */
    public void addItems(final int part) {
        // Set before the request starts so scroll events during the request can't start another
        // load.
        isLoading = true;
        // Puts the screen into its loading state: disconnect panel hidden, header shown with text
        // only and no image.
        linLaySimpleordersListBordDisConnect.setVisibility(View.GONE);
        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
        imgCustomHeaderDescription.setVisibility(View.GONE);
        txtCustomHeaderDescription.setText(getResources().getString(R.string.reciveing_data));
        // Posts form fields, including the two codes read from preferences (a fixed default is
        // sent when one is unset) and the page number as text; asString hands the raw body to the
        // callback, with an 8 second timeout.
        Ion.with(ScoreListActivity.this)
                        .load("https://api.example/api/v1/score/getMyScores.php")
                        .setTimeout(8000)
                        .setBodyParameter("key", "get")
                        .setBodyParameter("userUniqueCode", G.preferences.getString("UNC", "123"))
                        .setBodyParameter("userTemporeryCode", G.preferences.getString("TMP", "123"))
                        .setBodyParameter("part", "" + part)
                        .asString()
                        .setCallback(new FutureCallback<String>() {
                            @Override
                            public void onCompleted(Exception e, String result) {
                                Log.i("LOG", "result:" + result);
                                // A non-null exception means no usable answer arrived, such as a
                                // timeout or a failed connection, so result is not parsed.
                                if (e != null) {
                                    Toast.makeText(ScoreListActivity.this, "ارتباط با سرور به درستی برقرار نشد. لطفا مجددا تلاش کنید.", Toast.LENGTH_LONG).show();
                                    G.currentActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On page 0 no rows are on screen, so the whole
                                            // disconnect panel replaces the header and its button
                                            // retries.
                                            if (part == 0) {// هنوز هیچ آیتمی بارگذاری نشده

                                                linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                                linLaySimpleordersListBordDisConnect.setVisibility(View.VISIBLE);
                                                btnSimpleordersListCheckNet.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        //فراخوانی مجدد همان فراخوانی  قبلی
                                                        addItems(part);
                                                    }
                                                });


                                            } else { // آیتم هایی در صفحه هستند.
                                                // Rows already loaded stay visible; the header shows
                                                // the no-connection text with its image, and tapping
                                                // the header retries the same page.
                                                linLaySimpleordersListBordDisConnect.setVisibility(View.GONE);
                                                linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                                imgCustomHeaderDescription.setVisibility(View.VISIBLE);
                                                txtCustomHeaderDescription.setText(getResources().getString(R.string.internet_not_connected));
                                                linLAyCustomHeaderDescription.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        addItems(part);
                                                    }
                                                });
                                            }
                                        }
                                    });

                                    // Cleared so the next scroll near the end can ask for the same
                                    // page again, since part was not advanced.
                                    isLoading = false;
                                } else try {
                                    Log.i("LOG","result:"+result);
                                    JSONObject jsonObject = new JSONObject(result);
                                    // The server reports failures in the body through an "error"
                                    // flag with a "message". In that case no rows are added, and the
                                    // header shows the message in place of the loading text.
                                    boolean error = jsonObject.getBoolean("error");
                                    if (error) {
                                        Toast.makeText(ScoreListActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                        txtCustomHeaderDescription.setText(jsonObject.getString("message"));
                                    } else {
                                        try {
                                            // Reads scores as text and parses that text as an
                                            // array; a parse failure is caught just below and adds
                                            // no rows.
                                            JSONArray jsonArray = new JSONArray(jsonObject.getString("scores"));
                                            int len = jsonArray.length();
                                            for (int i = 0; i < len; i++) {
                                                JSONObject row = jsonArray.getJSONObject(i);
                                                ScoreStruct scoreStruct = new ScoreStruct();
                                                scoreStruct.scoreId = row.getInt("score_id");
                                                scoreStruct.score = row.getInt("score");
                                                scoreStruct.scoreType = row.getInt("score_type");
                                                // created_at is converted by HelperCalendar before
                                                // storing, so rows hold the display string, not the
                                                // raw server value.
                                                scoreStruct.date = HelperCalendar.convertGregorianToJalaliString(row.getString("created_at"));
                                                scoreStruct.scoreDescription = row.getString("score_description");
                                                // Only the exact text plus gives 1; any other value
                                                // gives 0, which the adapter shows with a minus
                                                // sign.
                                                scoreStruct.scoreSign = row.getString("score_sign").equals("plus") ? 1 : 0;
                                                structs.add(scoreStruct);
                                            }
                                            // Written through the outer instance because the
                                            // parameter hides the field; this is the only place
                                            // part moves forward.
                                            ScoreListActivity.this.part = part;
                                            // The adapter and views are changed inside a
                                            // runOnUiThread runnable, after all rows of the page
                                            // are in structs.
                                            G.currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                    // The count covers every page so far, so after page
                                                    // 0 has rows an empty later page still hides the
                                                    // header; the not-found text appears only while the
                                                    // list is empty.
                                                    if (adapter.getItemCount() > 0) {
                                                        linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                                        // With rows shown, any open soft keyboard is closed
                                                        // using the focused view's window token.
                                                        View view = G.currentActivity.getCurrentFocus();
                                                        if (view != null) {
                                                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                        }
                                                    } else {
                                                        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                                        txtCustomHeaderDescription.setText("موردی یافت نشد");
                                                        imgCustomHeaderDescription.setVisibility(View.GONE);
                                                    }
                                                }
                                            });

                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    isLoading = false;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // An answer that can't be read ends the load like a failed
                                    // connection, so scrolling can ask for the page again.
                                    txtCustomHeaderDescription.setText(getResources().getString(R.string.internet_not_connected));
                                    isLoading = false;
                                }
                            }
                        });
    }


    /*
* کد مربوط به ناوری میانی و سطحی.
* */
    private void toolbarAndNavigation(String headerTitle) {

        // The toolbar becomes the action bar with its own title off, and headerTitle goes into a
        // custom text view instead.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txtToolbar = (TextView) findViewById(R.id.txtToolbar);
        txtToolbar.setText("" + headerTitle);
        ImageView imgToolboxLogo = (ImageView) findViewById(R.id.imgToolboxLogo);
        imgToolboxLogo.setVisibility(View.GONE);
        imgHomeToolbar = (ImageView) findViewById(R.id.imgHomeToolbar);
        ImageView imgMainHomeToolbar = (ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHomeToolbar.setVisibility(View.VISIBLE);
        // Opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so if it is already in the task the
        // screens above it are removed rather than a second copy being stacked.
        imgMainHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                G.currentActivity.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        SlidingMenuActions.setClickEvents(getWindow().getDecorView());

        // Opens or closes the drawer from the right and swaps the icon between menu and forward
        // arrow to match the new state.
        imgHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }
        });

        // Sets the same icons when the drawer is swiped open or shut, so the icon matches even
        // when the button was not used.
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

    /**
     * drawer is assigned in toolbarAndNavigation during onCreate, so it is set by the time back is
     * pressed.
     */
    @Override
    public void onBackPressed() {
        // back click to close the Sliding Menu
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
    /*
     * پایان بخش کد مربوط به نواری میانی و سطحی
     * */

}
