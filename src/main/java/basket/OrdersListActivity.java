/*
 * Shows the user's orders as a paged list. onCreate sets up the toolbar, the drawer and the
 * RecyclerView, then addItems(0) asks OrdersUpdateRequest for the first part. Each successful
 * answer is parsed into OrdersListStruct objects and appended to structs, the same list
 * OrdersListAdapter reads, and the adapter is refreshed on the UI thread. When the user scrolls
 * down near the end of the list, the scroll listener calls addItems(part + 1), but only while
 * isLoading is clear. If the first part fails, a full disconnect panel with a retry button
 * appears; if a later part fails, a tappable message appears in the header strip instead.
 */
package basket;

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

import com.forobile.ir.alls.android.R;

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

public class OrdersListActivity extends ActivityEnhanced
{
    private LinearLayout linLaySimpleordersListBordDisConnect, linLAyCustomHeaderDescription;
    private ImageView imgCustomHeaderDescription, imgHomeToolbar;
    private TextView txtCustomHeaderDescription, btnSimpleordersListCheckNet;
    private RecyclerView recyclerView;
    private DrawerLayout drawer;
    
    /**
     * Number of the last part that loaded successfully. It is advanced only in onSuccess, so after
     * a failure the next scroll asks for the same part + 1 again.
     */
    private int part = 0;
    /**
     * First visible position seen by the previous downward scroll event. It lets the scroll
     * listener act once per position instead of once per pixel of movement.
     */
    private int lastFirstVisibleItem = 0;
    /**
     * Set by addItems and cleared when either callback finishes. While it is set, the scroll
     * listener starts no further request. The retry buttons do not check it.
     */
    private boolean isLoading = false;
    
    private OrdersListAdapter adapter = null;
    
    @Override
    protected void onResume()
    {
        // Records this screen's help tag and colour in G each time the activity comes to the
        // front, so they are set again after returning from another screen.
        super.onResume();
        
        G.currentHelpTag = "simpleordersList";
        G.currentHelpColor = R.color.colorPrimary;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The layout is set only after requestWindowFeature, because Android rejects window
        // features requested once content has been set.
        setContentView(R.layout.activity_orders_list);
        
        // Runs after setContentView so that the inflated views already exist under the decor view
        // and get the font.
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(), G.tf_fa_b);
        
        
        linLaySimpleordersListBordDisConnect = (LinearLayout) findViewById(R.id.linLaySimpleordersListBordDisConnect);
        linLAyCustomHeaderDescription        = (LinearLayout) findViewById(R.id.linLAyCustomHeaderDescription);
        imgCustomHeaderDescription           = (ImageView   ) findViewById(R.id.imgCustomHeaderDescription);
        txtCustomHeaderDescription           = (TextView    ) findViewById(R.id.txtCustomHeaderDescription);
        btnSimpleordersListCheckNet          = (TextView    ) findViewById(R.id.btnSimpleordersListCheckNet);
        recyclerView                         = (RecyclerView) findViewById(R.id.recyclerView);
        
        toolbarAndNavigation("سفارشات من");
        
        // The adapter is given the structs list itself. Items that addItems appends become visible
        // as soon as notifyDataSetChanged is called, with no need to hand the adapter a new list.
        adapter = new OrdersListAdapter(structs);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // Loads part 0. Later parts are requested only from the scroll listener below or from a
        // retry click.
        addItems(0);
        
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
            }
            
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                
                // Position just past the last visible row. For example, first visible 12 with 4
                // rows on screen gives 16; with 20 items loaded, 16 > 20 - 5, so the next part is
                // requested.
                lastItem = firstVisibleItem + visibleItemCount;
                
                // Only downward scrolls (dy > 0) can trigger loading; upward scrolls just keep
                // lastItem current.
                if (dy > 0)
                {
                    if (adapter == null)
                        return;
                    
                    // handle each first visible position only once
                    if (lastFirstVisibleItem == firstVisibleItem)
                        return;
                    
                    lastFirstVisibleItem = firstVisibleItem;
                    
                    // load the next part when close to the end of the list
                    if (lastItem > adapter.getItemCount() - 5 && !isLoading)
                    {
                        // Uses the field part, which holds the last loaded part. With part 2
                        // loaded, this asks for part 3.
                        addItems(part + 1);
                        // Nudges the list one row forward from the current first visible row while
                        // the next part loads.
                        recyclerView.scrollToPosition(firstVisibleItem + 1);
                    }
                }
            }
        });
        
    }
    
    /**
     * Recomputed on every scroll event. It is compared against the adapter's item count minus 5.
     */
    int lastItem = 0;
    /**
     * Backing list shared with the adapter. It only ever grows, since each successful part is
     * appended and nothing here removes entries.
     */
    ArrayList<OrdersListStruct> structs = new ArrayList<>();
    
    /**
     * Requests one part of the orders and shows a "receiving data" message until the answer
     * arrives. The part parameter shadows the field, so callbacks and retries reuse the part
     * number that was asked for.
     */
    public void addItems(final int part)
    {
        isLoading = true;
        
        
        // Hides any earlier disconnect panel so a retry starts from the loading state.
        linLaySimpleordersListBordDisConnect.setVisibility(View.GONE);
        
        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
        imgCustomHeaderDescription.setVisibility(View.GONE);
        txtCustomHeaderDescription.setText(getResources().getString(R.string.reciveing_data));
        
        try
        {
            // The request is given the part number and the key "getOrders". Its onSuccess runs on
            // a background thread, so all view changes inside it are posted with runOnUiThread.
            new OrdersUpdateRequest()
                    .listener(new OrdersUpdateRequest.Listener()
                    {
                        @Override
                        public void onSuccess(final String data)
                        {
                            // Parsing happens on the request's background thread. getString and
                            // getInt throw JSONException when a key is missing or has the wrong
                            // type, which ends the loop at that element.
                            Log.i("LOG", "orders:" + data);
                            try
                            {
                                JSONArray jsonArray = new JSONArray(data);
                                int size = jsonArray.length();
                                for (int i = 0; i < size; i++)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    
                                    OrdersListStruct stt = new OrdersListStruct();
                                    stt.order_content = jsonObject.getString("order_content");
                                    stt.order_payment_type = jsonObject.getString("order_payment_type");
                                    stt.order_shipping_type = jsonObject.getString("order_shipping_type");
                                    stt.order_physical_station = jsonObject.getString("order_physical_station");
                                    // The date text is passed through
                                    // HelperCalendar.convertGregorianToJalaliString before it is
                                    // stored, so the list shows the converted form.
                                    stt.order_date = HelperCalendar.convertGregorianToJalaliString(jsonObject.getString("order_date"));
                                    
                                    stt.order_id = jsonObject.getInt("order_id");
                                    stt.order_unique_code = jsonObject.getInt("order_unique_code");
                                    stt.order_location = jsonObject.getInt("order_location");
                                    stt.order_amount = jsonObject.getInt("order_amount");
                                    stt.order_wallet_amount = jsonObject.getInt("order_wallet_amount");
                                    
                                    
                                    // Appended off the UI thread. The adapter only learns of new
                                    // rows through the notify posted below.
                                    structs.add(stt);
                                }
                                // Advanced even when the array is empty. An empty later part
                                // therefore moves part forward, and shows no message because
                                // earlier rows exist.
                                OrdersListActivity.this.part = part;
                                
                                
                                // run back to main Thread UI
                                G.currentActivity.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Runs on the UI thread because views and the adapter may
                                        // only be touched there.
                                        adapter.notifyDataSetChanged();
                                        // The check uses the total row count, not this part's
                                        // count, so "no results" is shown only when nothing at all
                                        // has loaded.
                                        if (adapter.getItemCount() > 0)
                                        {
                                            linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                            // If a view holds focus, the soft keyboard is closed
                                            // once results are on screen.
                                            View view = G.currentActivity.getCurrentFocus();
                                            if (view != null)
                                            {
                                                // hide the keyboard
                                                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                            }
                                        }
                                        else
                                        {
                                            linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                            // Shown when the first successful answer contains no
                                            // orders.
                                            txtCustomHeaderDescription.setText("موردی یافت نشد");
                                            imgCustomHeaderDescription.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                
                            }
                            catch (JSONException e)
                            {
                                // On a JSONException no UI refresh is posted and part is not
                                // advanced. Rows parsed before the bad element are already in
                                // structs, so they appear at the next notify.
                                e.printStackTrace();
                            }
                            // Cleared after the UI work has only been posted, so a new request may
                            // start before that runnable has run.
                            isLoading = false;
                        }
                        
                        @Override
                        public void onFail()
                        {
                            G.currentActivity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Part 0 failing means the list is empty, so the whole
                                    // disconnect panel with its check-network button takes over
                                    // the screen.
                                    if (part == 0)
                                    {
                                        linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                        linLaySimpleordersListBordDisConnect.setVisibility(View.VISIBLE);
                                        btnSimpleordersListCheckNet.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view)
                                            {
                                                // Retries the same part number that failed.
                                                addItems(part);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // A later part failed while rows are already shown. The
                                        // list stays visible, and the header strip shows the image
                                        // and the "internet not connected" text.
                                        linLaySimpleordersListBordDisConnect.setVisibility(View.GONE);
                                        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                        imgCustomHeaderDescription.setVisibility(View.VISIBLE);
                                        txtCustomHeaderDescription.setText(getResources().getString(R.string.internet_not_connected));
                                        // The whole header strip becomes the retry control for the
                                        // failed part.
                                        linLAyCustomHeaderDescription.setOnClickListener(new View.OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View view)
                                            {
                                                addItems(part);
                                            }
                                        });
                                    }
                                }
                            });
                            
                            // Cleared straight away so scrolling can trigger the next attempt even
                            // before the retry UI is drawn.
                            isLoading = false;
                        }
                    })
                    .start(part, "getOrders");
        }
        catch (Exception e)
        {
            // Catches any exception thrown while building or starting the request. The loading
            // message and isLoading then remain as set above.
            e.printStackTrace();
        }
        
    }
    
    /**
     * Sets up the custom toolbar title, the home button and the right-side navigation drawer. It
     * must run after setContentView, since every view here is looked up by id.
     */
    private void toolbarAndNavigation(String title)
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar's own title is turned off so that only txtToolbar shows the text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        TextView txtToolbar = (TextView) findViewById(R.id.txtToolbar);
        txtToolbar.setText(title + "");
        
        ImageView imgToolboxLogo = (ImageView) findViewById(R.id.imgToolboxLogo);
        imgToolboxLogo.setVisibility(View.GONE);
        imgHomeToolbar = (ImageView) findViewById(R.id.imgHomeToolbar);
        
        ImageView imgMainHomeToolbar = (ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHomeToolbar.setVisibility(View.VISIBLE);
        imgMainHomeToolbar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishes G.currentActivity and opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
                // If MainActivity is already in the task, the activities above it are cleared.
                G.currentActivity.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        
        // Passes the whole decor view to SlidingMenuActions.setClickEvents.
        SlidingMenuActions.setClickEvents(getWindow().getDecorView());
        
        // The menu icon toggles the drawer, which opens from the right, and switches the icon
        // between menu and arrow to match.
        imgHomeToolbar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (drawer.isDrawerOpen(Gravity.RIGHT))
                {
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                }
                else
                {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }
        });
        
        // Keeps the icon in step when the drawer is opened or closed by swiping instead of by the
        // button.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
            }
            
            @Override
            public void onDrawerOpened(View drawerView)
            {
                imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
            }
            
            @Override
            public void onDrawerClosed(View drawerView)
            {
                imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
            }
            
            @Override
            public void onDrawerStateChanged(int newState)
            {
            }
        });
    }
    
    @Override
    public void onBackPressed()
    {
        // Back first closes an open drawer. Only when the drawer is closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(Gravity.RIGHT))
            drawer.closeDrawer(Gravity.RIGHT);
        else
            super.onBackPressed();
    }
}
