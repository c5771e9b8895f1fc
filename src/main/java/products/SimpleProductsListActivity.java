/*
 * Shows a paged, vertically scrolling list of products for a category, a tag or a typed search,
 * fetching one page at a time from a products request as the user scrolls near the end. onCreate
 * reads the intent extras, builds the toolbar, drawer and cart button, then either waits for a
 * search or loads the first page at once. addItems turns the reference JSON into request
 * parameters, starts the request and appends the parsed rows to the structs list the adapter
 * shows. The scroll listener and addItems share part, lastFirstVisibleItem and isLoading to decide
 * when the next page is asked for, while header views switch between loading, empty, search-hint
 * and offline states.
 */
package products;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andremion.counterfab.CounterFab;
import com.forobile.ir.alls.android.R;

import custom.SlidingMenuActions;

import helpers.HelperOpenProducts;
import helpers.HelperOpenThings;
import helpers.HelperUi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import publics.ActivityEnhanced;
import publics.G;
import publics.MainActivity;

public class SimpleProductsListActivity extends ActivityEnhanced {
    private DrawerLayout drawer;
    private ImageView imgHomeToolbar;
    private LinearLayout linLaySimpleProductsListBordDisConnect;
    private LinearLayout linLAyCustomHeaderDescription;
    private TextView txtCustomHeaderDescription;
    private ImageView imgCustomHeaderDescription;
    private TextView txtCustomHeaderReserve;
    private TextView btnSimpleProductsListCheckNet;
    /**
     * Static so that refreshCount can reach it without an instance; it is assigned in onCreate, so
     * refreshCount relies on such an activity having been created first, and it holds the button
     * of whichever instance was created last.
     */
    private static CounterFab fabCart;
    private LinearLayout laySearch;
    private RecyclerView recyclerView;
    /**
     * Zero-based page index sent with each request; 0 also selects the full-screen offline panel
     * in onFail instead of the inline message.
     */
    private int part = 0;
    /**
     * First visible position seen at the last downward scroll check; a page is only considered
     * when this changes, so repeated scroll events at the same position do not request again.
     */
    private int lastFirstVisibleItem = 0;
    /**
     * Volatile because the request listener writes it, possibly off the UI thread, while the
     * scroll listener reads it on the UI thread.
     */
    private volatile boolean isLoading = false;
    private SimpleProductsListAdapter adapter = null;
    /**
     * JSON text whose expected keys depend on the reference type; a search click replaces it with
     * a new searchChar object.
     */
    String referenceValue = "";
    /**
     * One past the last visible position, as last computed in onScrolled; onScrollStateChanged
     * reads it to tell whether the list end is reached.
     */
    int lastItem = 0;
    boolean isSearch = false;
    /**
     * Backing list handed to the adapter; it is changed only on the UI thread, and each change is
     * followed by notifyDataSetChanged.
     */
    ArrayList<SimpleProductsListStruct> structs = new ArrayList<>();




    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the foreground activity's values win when returning from another
        // screen.
        G.currentHelpTag = "simpleProductsList";
        G.currentHelpColor = R.color.colorPrimary;

    }

    public static void refreshCount() {
        // Overwrites the count shown on the button with the current basket count, unlike onCreate,
        // which shows the stored preference value.
        fabCart.setCount(HelperProducts.getCountOfBasket(true));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_simple_products_list);
        // set font to all this window
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(), G.tf_fa_b);
        linLaySimpleProductsListBordDisConnect = findViewById(R.id.linLaySimpleProductsListBordDisConnect);
        linLAyCustomHeaderDescription = findViewById(R.id.linLAyCustomHeaderDescription);
        imgCustomHeaderDescription = findViewById(R.id.imgCustomHeaderDescription);
        txtCustomHeaderDescription = findViewById(R.id.txtCustomHeaderDescription);
        txtCustomHeaderReserve = findViewById(R.id.txtCustomHeaderReserve);
        btnSimpleProductsListCheckNet = findViewById(R.id.btnSimpleProductsListCheckNet);
        fabCart = findViewById(R.id.fabCard);
        fabCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperOpenProducts.openBasket();
            }
        });
        // Starts from the saved count, defaulting to 0, until refreshCount is called.
        fabCart.setCount(G.preferences.getInt("basket_count", 0));

        laySearch = findViewById(R.id.laySearch);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The extras are required here; a missing IS_SEARCH reads as false, so the list loads
        // immediately, and a missing REFERENCE_TYPE reads as 0.
        Bundle bundle = getIntent().getExtras();
        isSearch = bundle.getBoolean("IS_SEARCH");
        String title = bundle.getString("TITLE");
        referenceValue = bundle.getString("REFERENCE_VALUE");
        final int referenceType = bundle.getInt("REFERENCE_TYPE");
        toolbarAndNavigation(title);

        if (!isSearch) {
            // Only search lists keep the layout's padding on the recycler.
            recyclerView.setPadding(0, 0, 0, 0);
        }

        adapter = new SimpleProductsListAdapter(structs);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        if (isSearch) {
            laySearch.setVisibility(View.VISIBLE);
            ImageView imgSearch = findViewById(R.id.imgSimpleProductSearch);
            final EditText edtSearch = findViewById(R.id.edtSearch);

            imgSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is emptied before the text is checked, so a too-short query still
                    // clears the old results, and paging starts again from the first page.
                    structs.clear();
                    adapter.notifyDataSetChanged();
                    part = 0;
                    lastFirstVisibleItem = 0;
                    String text = edtSearch.getText().toString();
                    if (text.length() > 1) {
                        // Builds the search reference in the shape addItems reads for type 105;
                        // quote escapes the text, so typing ab gives {'searchChar':"ab"}, and
                        // JSONObject accepts the single-quoted key. Two characters is the shortest
                        // query that passes the check.
                        referenceValue = "{'searchChar':" + JSONObject.quote(text) + "}";
                        addItems(referenceType, referenceValue, 0);
                    } else
                        Toast.makeText(G.currentActivity, "عبارت جستجو را وارد کنید", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            laySearch.setVisibility(View.GONE);
            addItems(referenceType, referenceValue, 0);
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Because && binds tighter than ||, any downward scroll hides the button, and an
                // upward scroll hides it only while it is shown.
                if (dy > 0 || dy < 0 && fabCart.isShown()) {
                    fabCart.hide();
                }

                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();
                int pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                // For example, 4 attached rows with the first visible at position 10 gives
                // lastItem 14.
                lastItem = visibleItemCount + pastVisiblesItems;
                if (dy > 0 && adapter != null && lastFirstVisibleItem != pastVisiblesItems) {
                    lastFirstVisibleItem = pastVisiblesItems;
                    // With 20 rows loaded the threshold is 15, so lastItem 16 requests the next
                    // page, provided no load is still marked as running.
                    if (lastItem > adapter.getItemCount() - 5 && !isLoading) {
                        // The page counter grows until a new search resets it with
                        // lastFirstVisibleItem.
                        part++;
                        addItems(referenceType, referenceValue, part);
                        // Runs right after the request starts, not after it finishes, moving the
                        // list one row past the first visible position.
                        recyclerView.scrollToPosition(pastVisiblesItems + 1);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                     // On stopping, the button stays hidden at the list end; with 20 rows,
                     // lastItem 20 is past the last index 19, so it is hidden, while 19 would show
                     // it.
                     if (lastItem>adapter.getItemCount()-1)
                         fabCart.hide();
                     else
                     fabCart.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }


        });
    }

    public void addItems(final int referenceType, final String referenceValue, final int part) {

        // Raised before the request starts and lowered by the listener, which blocks scroll paging
        // meanwhile; retry clicks call this method directly and skip that check.
        isLoading = true;
        linLaySimpleProductsListBordDisConnect.setVisibility(View.GONE);
        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
        imgCustomHeaderDescription.setVisibility(View.GONE);
        txtCustomHeaderReserve.setVisibility(View.GONE);
        txtCustomHeaderDescription.setText(getResources().getString(R.string.reciveing_data));
        // Defaults used by any reference type not handled below: a category search on ProCatID
        // with id 0, filterType -1 and searchChar "%%".
        int id = 0;
        int filterType = -1;
        String searchField = "ProCatID";
        String searchChar = "%%";
        try {
            // Every reference type needs valid JSON here; a parse or missing-key failure goes to
            // the outer catch, so no request starts and isLoading stays true, which stops scroll
            // paging for this screen.
            JSONObject jsonO = new JSONObject(referenceValue);
            switch (referenceType) {
                // category with a filter type
                case 102:
                    id = jsonO.getInt("id");
                    filterType = jsonO.getInt("filterType");
                    break;

                // tag
                case 103:
                    searchField = "ProTagID";
                    id = jsonO.getInt("id");
                    break;

                // search text
                case 105:
                    searchField = "ProSearch";
                    searchChar = jsonO.getString("searchChar");
                    break;
            }


            // The request gets the id as text, the search text, the page index, the filter type
            // and the field name to search on, in that order.
            new ProductsUpdateRequest().listener(new ProductsUpdateRequest.Listener() {

                @Override
                public void onSuccess(String response) {
                    Log.i("LOG", "products:" + response);
                    try {
                        JSONArray array = new JSONArray(response);
                        int len = array.length();
                        JSONObject outputObject;
                        JSONObject object;
                        JSONArray prices;
                        final ArrayList<SimpleProductsListStruct> rows = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            outputObject = new JSONObject(array.getJSONObject(i).getString("outputjson"));
                            object = outputObject.getJSONObject("product");
                            prices = outputObject.getJSONArray("prices");
                            // Each row wraps its data as a JSON string under "outputjson", so it
                            // is parsed a second time here. A missing key or a wrong type throws
                            // and drops the whole batch.
                            SimpleProductsListStruct s = new SimpleProductsListStruct();

                            s.productPicThumb = object.getString("pic");
                            s.productId = object.getInt("id");
                            s.productType = object.getInt("type");
                            s.productTitle = object.getString("title");
                            s.productStatus = object.getInt("status");
                            s.productStock = object.getInt("stock");
                            s.productStockUnitId = object.getInt("stockUnId");
                            s.productStockUnitFactor = object.getInt("StockUnFac");
                            s.productReservedPercent = object.getInt("reserved");
                            s.productMaxPurchaseLimit = object.getInt("maxPurchase");
                            s.prices = prices;
                            rows.add(s);
                        }
                        // The listener may run off the UI thread, so the rows are added to structs
                        // on the UI thread, just before the adapter is told.
                        G.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                structs.addAll(rows);
                                adapter.notifyDataSetChanged();
                                // This counts the whole list, not the page just received, so an
                                // empty later page keeps the search hint rather than showing the
                                // nothing-found message.
                                if (adapter.getItemCount() > 0) {
                                    if (isSearch) {
                                        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                        txtCustomHeaderDescription.setText("کالای خود را پیدا نکردید؟ از طریق فرم رزرو آن را درخواست بدهید");
                                        txtCustomHeaderReserve.setVisibility(View.VISIBLE);
                                        txtCustomHeaderReserve.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                HelperOpenThings.openReserveForm(SimpleProductsListActivity.this);
                                            }
                                        });

                                        imgCustomHeaderDescription.setVisibility(View.GONE);
                                    } else
                                        linLAyCustomHeaderDescription.setVisibility(View.GONE);

                                    // Once there are results, the keyboard left open by the search
                                    // box is closed so the list is not covered.
                                    View view = G.currentActivity.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                } else {
                                    // Nothing has been loaded at all: the header offers the
                                    // reserve form instead.
                                    linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                    txtCustomHeaderDescription.setText("موردی یافت نشد. از طریق فرم رزرو، کالای خود را درخواست دهید.");
                                    txtCustomHeaderReserve.setVisibility(View.VISIBLE);
                                    txtCustomHeaderReserve.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            HelperOpenThings.openReserveForm(SimpleProductsListActivity.this);
                                        }
                                    });

                                    imgCustomHeaderDescription.setVisibility(View.GONE);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The flag is cleared right after the UI work is posted, not once it has run,
                    // so the next page can be asked for before the rows are added. It is also
                    // cleared after a parse failure, so scrolling can retry.
                    isLoading = false;

                }

                @Override
                public void onFail() {
                    G.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed first page hides the loading header and shows the
                            // disconnected panel with a retry button; a failed later page keeps
                            // the rows already shown and turns the header into a tappable retry
                            // message. Both retries call addItems with the same part, so the page
                            // counter is not advanced again.
                            if (part == 0) {
                                linLAyCustomHeaderDescription.setVisibility(View.GONE);
                                linLaySimpleProductsListBordDisConnect.setVisibility(View.VISIBLE);
                                btnSimpleProductsListCheckNet.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        addItems(referenceType, referenceValue, part);
                                    }
                                });
                            } else {
                                linLaySimpleProductsListBordDisConnect.setVisibility(View.GONE);
                                linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
                                imgCustomHeaderDescription.setVisibility(View.VISIBLE);
                                txtCustomHeaderReserve.setVisibility(View.GONE);
                                txtCustomHeaderDescription.setText(getResources().getString(R.string.internet_not_connected));
                                linLAyCustomHeaderDescription.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        addItems(referenceType, referenceValue, part);
                                    }
                                });
                            }
                        }
                    });
                    // Lowered after the UI work is posted, so scrolling can trigger the same or a
                    // later page even before the offline views appear.
                    isLoading = false;
                }
            }).start(id + "", searchChar, part, filterType, searchField);

        } catch (
                JSONException e) {
            e.printStackTrace();
        }

    }

    private void toolbarAndNavigation(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView txtToolbar = (TextView) findViewById(R.id.txtToolbar);
        // Concatenating with an empty string turns a missing TITLE extra into text instead of
        // passing null.
        txtToolbar.setText(title + "");
        ImageView imgLogo = (ImageView) findViewById(R.id.imgToolboxLogo);
        imgLogo.setVisibility(View.GONE);
        imgHomeToolbar = (ImageView) findViewById(R.id.imgHomeToolbar);

        ImageView imgMainHome = (ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHome.setVisibility(View.VISIBLE);
        imgMainHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the activity currently registered in G, then starts MainActivity with
                // CLEAR_TOP, which brings back an existing main screen and removes the activities
                // above it.
                G.currentActivity.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        this.drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Wires the click handlers of the sliding menu items found in this window's view tree.
        SlidingMenuActions.setClickEvents(getWindow().getDecorView());


        imgHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                // The drawer opens from the right edge; the toolbar icon shows an arrow while it
                // is open and a menu icon while closed.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }
        });


        // Keeps the toolbar icon in step when the drawer is opened or closed by a swipe rather
        // than by the icon.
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
        // Back first closes an open drawer, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else
            super.onBackPressed();
    }

}
