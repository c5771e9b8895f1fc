/*
 * Shows the shopping basket as a list and leads on to payment. addItems reads the price ids of
 * basket rows with a positive count from the local SQLite table, sends them in a
 * ProductsUpdateRequest, and on success rebuilds the shared structs list and writes fresh stock
 * and price fields back to each matching basket row. It then asks getPriceIdsFromBasket again,
 * this time split by availability, to pick a header message. It also fills the bottom summary bar
 * with the totals from HelperProducts.getSumOfBasket. The scroll listener and the flags
 * basketIsShow and basketInfoAllwaseVisible slide that bar in and out; a one-time layout check can
 * pin it open for short lists.
 */
package basket;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.forobile.ir.alls.android.R;

import custom.SlidingMenuActions;

import helpers.DatabaseHelper;
import helpers.Dialogs;
import helpers.HelperUi;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import payment.ActivityPaymentStep1;
import payment.ActivityPaymentStep2;

import products.HelperProducts;
import products.ProductsUpdateRequest;

import publics.ActivityEnhanced;
import publics.G;
import publics.MainActivity;

import registeration.HelperRegister;

/**
 * Reuses the simple products list layout. The drawer, toolbar and summary-bar views are looked up
 * in onCreate, so every other method needs onCreate to have run first.
 */
public class BasketListActivity extends ActivityEnhanced {

    private LinearLayout linLayBasketInfo,linLayList,linLaySimpleProductsListBordDisConnect,linLAyCustomHeaderDescription;
    private DrawerLayout drawer;
    private ImageView imgHomeToolbar,imgCustomHeaderDescription;
    private TextView txtBasketSumDiscountAmounts,txtBasketDiscount,btnSimpleProductsListCheckNet,txtCustomHeaderDescription;
    /**
     * lastItem is the first visible position plus the visible child count, as set by onScrolled;
     * adapterCount is the adapter size, updated after each notifyDataSetChanged. Together they
     * decide whether the list has reached its end.
     */
    int lastItem=0,visibleItemCount =0,adapterCount=0;
    /**
     * When basketInfoAllwaseVisible is true, both scroll callbacks leave the summary bar alone.
     * listSizeCalculated makes the layout check in addItems run once for the life of the activity.
     */
    boolean basketInfoAllwaseVisible =false,listSizeCalculated =false;
    private LinearLayoutManager mLayoutManager;
    private FloatingActionButton fabCard;
    private RecyclerView recyclerView;
    private BasketListAdapter adapter=null;
    /**
     * Tracks whether the summary bar is slid in, so that onScrolled starts the hide animation only
     * once per scroll.
     */
    private boolean basketIsShow =false;

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes a help tag and colour through the global G each time the screen comes to the
        // front, so a screen that was shown in between does not leave its own values in place.
        G.currentHelpTag="basket";
        G.currentHelpColor= R.color.colorPrimary;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, because Android throws if it is
        // requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_simple_products_list);
        // Applies the Persian bold typeface to every view under the decor view, so it has to
        // follow setContentView.
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(),G.tf_fa_b);
        linLayList =(LinearLayout) findViewById(R.id.linLayList);
        linLayBasketInfo =(LinearLayout) findViewById(R.id.linLayBasketInfo);
        linLaySimpleProductsListBordDisConnect=(LinearLayout) findViewById(R.id.linLaySimpleProductsListBordDisConnect);
        linLAyCustomHeaderDescription=(LinearLayout) findViewById(R.id.linLAyCustomHeaderDescription);
        imgCustomHeaderDescription=(ImageView) findViewById(R.id.imgCustomHeaderDescription);
        txtCustomHeaderDescription=(TextView) findViewById(R.id.txtCustomHeaderDescription);
        btnSimpleProductsListCheckNet=(TextView) findViewById(R.id.btnSimpleProductsListCheckNet);
        txtBasketSumDiscountAmounts=(TextView) findViewById(R.id.txtBasketSumDiscountAmounts);
        txtBasketDiscount=(TextView) findViewById(R.id.txtBasketDiscount);
        // The card button is hidden as soon as it is found; nothing else in this activity uses it.
        fabCard=(FloatingActionButton) findViewById(R.id.fabCard);fabCard.setVisibility(View.GONE);
        recyclerView=(RecyclerView) findViewById(R.id.recyclerView);
        toolbarAndNavigation(getResources().getString(R.string.slide_menu_basket));
        // The adapter is given the same structs list that addItems clears and refills, so changes
        // show only after notifyDataSetChanged. It also gets the two total views to update.
        // structs is a field initializer, so it is already non-null here.
        adapter = new BasketListAdapter(structs,txtBasketSumDiscountAmounts,txtBasketDiscount);
        mLayoutManager = new LinearLayoutManager(G.context);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // Starts the first load. The same method is called again from the retry button after a
        // failed request.
        addItems();
        TextView tvNext=(TextView) findViewById(R.id.tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes on only after the registration check passes. The empty-basket test re-reads
                // the database, so it reflects the current counts, not what the list shows.
                if(HelperRegister.checkAppRegistration(true,false)) {
                    if (getPriceIdsFromBasket(false)[0].length() == 0) {
                        Dialogs.showMessageDialog(BasketListActivity.this,"سبد خرید شما خالی است\n" +
                                "\n" +
                                "ابتدا از طریق دسته بندی ها اقدام به انتخاب کالاها کنید\n" +
                                "کافی است روی دایره با علامت مثبت کلیک کنید");
                    } else {

                        // A basket holding only digital products skips the shipping step. A
                        // shipping type id of -1 and zero price and FSTP values are stored first,
                        // so step 2 has values to read.
                        if(HelperProducts.getBasketProductsType()==HelperProducts.BASKET_TYPE_JUST_DIGITAL) {
                            G.preferences.edit().putString("sel_ship_types_id","-1").apply();
                            G.preferences.edit().putString("sel_ship_types_price","0").apply();
                            G.preferences.edit().putString("sel_ship_types_FSTP","0").apply();

                            Intent i = new Intent(BasketListActivity.this, ActivityPaymentStep2.class);
                            startActivity(i);
                            // Finishes whatever activity G holds as current, not necessarily this
                            // one by reference, so the basket is not left on the back stack.
                            G.currentActivity.finish();
                        }else{
                            Intent i = new Intent(BasketListActivity.this, ActivityPaymentStep1.class);
                            startActivity(i);
                            G.currentActivity.finish();
                        }
                    }
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(!basketInfoAllwaseVisible) {
                    int firstItem = mLayoutManager.findFirstVisibleItemPosition();
                    visibleItemCount = mLayoutManager.getChildCount();
                    lastItem = firstItem + visibleItemCount;
                    // Any vertical movement in either direction hides a shown bar by sliding it
                    // down by its own height. The bar comes back only when scrolling stops.
                    if (dy > 0 || dy < 0) {
                        if (basketIsShow) {
                            basketIsShow =false;
                            linLayBasketInfo.animate().translationY(linLayBasketInfo.getHeight());
                        }
                    }
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if(newState==RecyclerView.SCROLL_STATE_IDLE && !basketInfoAllwaseVisible){
                    // Example: with 10 items, first visible position 5 and 5 children, lastItem is
                    // 10, which is greater than 8, so the bar stays hidden at the end of the list
                    // and does not cover the last rows. With first visible 2, lastItem is 7 and
                    // the bar slides back in.
                    if (lastItem > adapterCount-2) {
                        linLayBasketInfo.animate().translationY(linLayBasketInfo.getHeight());
                        basketIsShow =false;
                    } else {
                        linLayBasketInfo.animate().translationY(0);
                        basketIsShow =true;
                    }
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


    }

    public void addItems(){
        // Resets the screen to a loading state: the disconnect panel is hidden and the header
        // shows the receiving-data text with no icon.
        linLaySimpleProductsListBordDisConnect.setVisibility(View.GONE);
        linLAyCustomHeaderDescription.setVisibility(View.VISIBLE);
        imgCustomHeaderDescription.setVisibility(View.GONE);
        txtCustomHeaderDescription.setText(getResources().getString(R.string.reciveing_data));
        // Uses the unfiltered id list: every row with a positive count is sent, whether or not it
        // is in stock.
        final String[] priceIds=getPriceIdsFromBasket(false);

        // With no basket rows there is nothing to request. The empty-basket message and icon are
        // shown, and the summary bar stays in its layout state.
        if(priceIds[0].length()==0){
            txtCustomHeaderDescription.setText("\nسبد خرید شما خالی است\n" +
                    "\n" +
                    "ابتدا از طریق دسته بندی ها اقدام به انتخاب کالاها کنید\n" +
                    "کافی است روی دایره با علامت مثبت کلیک کنید\n");
            imgCustomHeaderDescription.setVisibility(View.VISIBLE);
            imgCustomHeaderDescription.setImageResource(R.drawable.ic_basket_white);
            return;
        }

        ProductsUpdateRequest req = new ProductsUpdateRequest();
        req.listener(new ProductsUpdateRequest.Listener() {
            @Override
            public void onSuccess(String products) {
                Log.i("LOG", "basket:" + products + "-");
                // Clears the list shared with the adapter before any item is parsed, so a retry
                // does not duplicate rows.
                structs.clear();

                final SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);

                try {
                    JSONObject reader = new JSONObject(products);

                    // state stays 0 if the key is missing or is not an int, and the response is
                    // then read as a basket.
                    int state=0;
                    try{
                        state=reader.getInt("state");
                    }catch (Exception e){}
                    // A state of 1 reports that the last purchase was recorded. The local basket
                    // is cleared and a success dialog is shown, and the method returns before any
                    // list or UI update. The database is closed on this path because the return
                    // skips the close at the end.
                    if(state==1){
                        HelperProducts.clearBasket();
                        ActivityPaymentStep2.showDialog(true,"خرید موفق","آخرین خرید شما موفق بوده است و در سیستم ثبت شده است. در صورت وجود مشکل با پشتیبانی تماس بگیرید",SweetAlertDialog.SUCCESS_TYPE,false
                        ,"", "تایید");
                        DatabaseHelper.getInstance().closeDatabase(db);
                        return;
                    }else{
                        // Payment types, shipping types, balance and addresses from the response
                        // are saved to preferences for the payment steps to read. The balance
                        // arrives as a string and is parsed to an int.
                        G.preferences.edit().putString("pay_types", reader.getJSONArray("paymentTypes").toString()).apply();
                        G.preferences.edit().putString("ship_types", reader.getJSONArray("shippingTypes").toString()).apply();
                        G.preferences.edit().putInt("usr_balance", Integer.parseInt(reader.getString("balance"))).apply();
                        G.preferences.edit().putString("usr_addresses", reader.getString("addresses")).apply();
                    }
                    JSONArray itemsArray = reader.getJSONArray("basket");
                    for (int i = 0; i < itemsArray.length(); i++) {
                        // Each basket entry holds its data as a JSON string under outputjson,
                        // which is parsed again to reach the product and price objects.
                        JSONObject obj = new JSONObject(itemsArray.getJSONObject(i).getString("outputjson"));
                        JSONObject prd = obj.getJSONObject("product");
                        JSONObject prc = obj.getJSONObject("price");

                        int productStatus=prd.getInt("status");
                        double productStockUnitFactor=prd.getDouble("StockUnFac");
                        int productStock=prd.getInt("stock");
                        int productReservedPercent=prd.getInt("reserved");
                        int productMaxPurchaseLimit=prd.getInt("maxPurchase");

                        BasketListStruct item = new BasketListStruct();item.productPicThumb = prd.getString("pic");
                        item.productId = prd.getInt("id");
                        item.productType = prd.getInt("type");
                        item.productTitle = prd.getString("title");
                        item.productStatus=productStatus;
                        item.productStock=productStock;
                        item.productStockUnitId=prd.getInt("stockUnId");
                        item.productStockUnitFactor=productStockUnitFactor;
                        item.productReservedPercent=productReservedPercent;
                        item.productMaxPurchaseLimit=productMaxPurchaseLimit;
                        // The whole price object is kept on the item, and the adapter reads the
                        // price fields from it.
                        item.price = prc;

                        structs.add(item);

                        // Writes the server's stock, step, unit factor, amounts, max purchase and
                        // reserved percent into the row for this price id. The availability check
                        // that follows reads these columns, so the update has to come first.
                        int priceId= prc.getInt("id");
                        db.execSQL("UPDATE basket SET " +
                                "productStatus = '" + productStatus + "' " +
                                ",productStockUnitFactor = '" + productStockUnitFactor + "' " +
                                ",priceCountStep = '" + prc.getInt("step") + "' " +
                                ",priceUnitFactor = '" + prc.getDouble("unFac") + "' " +
                                ",priceAmount = '" + prc.getInt("amount") + "' " +
                                ",priceDiscountAmount = '" + prc.getInt("disAmount") + "' " +
                                ",productStock = '" + productStock + "' " +
                                ",productMaxPurchaseLimit = '" + productMaxPurchaseLimit + "' " +
                                ",ProductReservedPercent = '" + productReservedPercent + "' " +
                                "WHERE priceId = '" + priceId + "'");

                    }

                    // The list and header updates are posted through runOnUiThread on the activity
                    // held in G, because views may only be touched on the UI thread.
                    G.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            linLaySimpleProductsListBordDisConnect.setVisibility(View.GONE);
                            // With the flag set, index 0 holds available ids and index 1 holds
                            // unavailable ones, both worked out from the just-updated rows.
                            String[] balanceArray=getPriceIdsFromBasket(true);
                            // No available item: items are still listed, but the header explains
                            // they are not counted. The method returns before the summary bar is
                            // shown or filled.
                            if(balanceArray[0].length()==0)
                            {
                                txtCustomHeaderDescription.setText("\nسبد خرید شما خالی است\n" +
                                        "\n" +
                                        "موجودی تعدادی از کالاهای انتخابی تمام شده یا در دسترس نیست.\n" +
                                        "این کالاها نمایش داده می شوند ولی در سبد خرید لحاظ نشده اند\n");
                                imgCustomHeaderDescription.setVisibility(View.VISIBLE);
                                imgCustomHeaderDescription.setImageResource(R.drawable.ic_basket_white);
                                adapter.notifyDataSetChanged();
                                adapterCount = adapter.getItemCount();
                                return;
                            }
                            // Some items are unavailable: the header stays up with a notice. If
                            // every item is available, the header is hidden.
                            if(balanceArray[1].length()!=0)
                            {
                                txtCustomHeaderDescription.setText("موجودی تعدادی از کالاهای انتخابی تمام شده و یا کالا در دسترس نیست.\n\n" +
                                        "این کالاها نمایش داده می شوند ولی در سبد خرید لحاظ نشده اند\n");
                                imgCustomHeaderDescription.setVisibility(View.VISIBLE);
                                imgCustomHeaderDescription.setImageResource(R.drawable.ic_basket_white);
                            }else{
                                linLAyCustomHeaderDescription.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();
                            adapterCount = adapter.getItemCount();
                            // The totals are taken from HelperProducts over the basket, not summed
                            // from the response.
                            JSONObject sumOfBasket=HelperProducts.getSumOfBasket();
                            try {
                                linLayBasketInfo.setVisibility(View.VISIBLE);
                                linLayBasketInfo.animate().translationY(0);
                                basketIsShow =true;
                                // The listener waits for a layout pass so that getChildCount and
                                // the bar height are real values. The check inside runs only once,
                                // even though the listener stays registered.
                                recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                if(!listSizeCalculated) {
                                                    listSizeCalculated =true;
                                                    visibleItemCount = mLayoutManager.getChildCount();
                                                    // Example: with 3 items and 3 visible children, 3 is
                                                    // less than 5, so the list gets a bottom margin
                                                    // equal to the bar height and the bar stays fixed.
                                                    // The scroll callbacks then skip all hiding.
                                                    if(adapterCount<(visibleItemCount+2)){
                                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                                        params.setMargins(0, 0, 0, linLayBasketInfo.getHeight());
                                                        linLayList.setLayoutParams(params);
                                                        basketInfoAllwaseVisible =true;
                                                    }
                                                    else
                                                        basketInfoAllwaseVisible =false;
                                                }
                                            }
                                        });
                                int sumDiscountAmounts=sumOfBasket.getInt("discount"),sumAmounts=sumOfBasket.getInt("amount");
                                // Both sums are divided by 10 with integer division before
                                // formatting. For example, a discount sum of 125,000 shows as
                                // 12,500, with grouping separators for the default locale.
                                txtBasketSumDiscountAmounts.setText(" " + String.format(Locale.getDefault(), "%,d", (sumDiscountAmounts / 10)));
                                // The second figure is the amount minus the discount, reduced the
                                // same way: 500,000 minus 125,000 gives 375,000, shown as 37,500.
                                txtBasketDiscount.setText(" " + String.format(Locale.getDefault(), "%,d", ((sumAmounts - sumDiscountAmounts) / 10)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Closes the database opened at the start of onSuccess on the normal path and
                // after a JSON parse error.
                DatabaseHelper.getInstance().closeDatabase(db);
            }

            @Override
            public void onFail() {

                // On failure the header is hidden and the disconnect panel is shown. Its button
                // hides the panel and calls addItems again, which resets the header to the loading
                // state.
                G.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        linLAyCustomHeaderDescription.setVisibility(View.GONE);
                        linLaySimpleProductsListBordDisConnect.setVisibility(View.VISIBLE);
                        btnSimpleProductsListCheckNet.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                linLaySimpleProductsListBordDisConnect.setVisibility(View.GONE);
                                addItems();
                            }
                        });
                    }
                });
            }
        }).start(priceIds[0], "%%", 0, -1, "GetBasket");
    }

    /**
     * Returns two comma-joined id strings that are never null, and an empty string means none.
     * Without the flag every row goes to index 0 and index 1 is empty. With it, each row is tested
     * with the effective stock (from stock and reserved percent), the count step and both unit
     * factors, and goes to index 0 if available or to index 1 if not.
     */
    private String[] getPriceIdsFromBasket(boolean getBalanceActiveIds) {
        String[] out=new String[2];
        SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        // Only rows with a positive count are read, so rows set to zero are left out of every
        // list.
        Cursor cursor = db.rawQuery("SELECT priceId,productStock,ProductReservedPercent,priceCountStep,productStockUnitFactor,priceUnitFactor FROM basket WHERE count > 0", null);

        String ids="";
        String idsBalance="";
        while (cursor.moveToNext()) {
            if(getBalanceActiveIds) {
                if (HelperProducts.getProductAvailablity(HelperProducts.getProductEffectiveStock(cursor.getInt(cursor.getColumnIndex("productStock")), cursor.getInt(cursor.getColumnIndex("ProductReservedPercent")))
                        , cursor.getInt(cursor.getColumnIndex("priceCountStep"))
                        , cursor.getDouble(cursor.getColumnIndex("productStockUnitFactor"))
                        , cursor.getDouble(cursor.getColumnIndex("priceUnitFactor")))) {
                    ids += cursor.getInt(cursor.getColumnIndex("priceId")) + ",";
                } else
                    idsBalance += cursor.getInt(cursor.getColumnIndex("priceId")) + ",";
            }else
                ids += cursor.getInt(cursor.getColumnIndex("priceId")) + ",";
        }
        // The cursor is closed before the database is handed back to the helper.
        cursor.close();
        DatabaseHelper.getInstance().closeDatabase(db);

        // Removes the trailing comma: "12,15," becomes "12,15".
        if(ids.length()!=0) {
            ids = ids.substring(0, ids.length() - 1);
            out[0]=ids;
        }else
            out[0]="";
        if(idsBalance.length()!=0) {
            idsBalance = idsBalance.substring(0, idsBalance.length() - 1);
            out[1]=idsBalance;
        }else
            out[1]="";

        return out;
    }

    ArrayList<BasketListStruct> structs = new ArrayList<>();
    private void toolbarAndNavigation(String activityTitle){
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The activity title is shown in a custom text view instead of the action bar title, and
        // the toolbar logo is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.txtToolbar)).setText(""+activityTitle);
        ((ImageView) findViewById(R.id.imgToolboxLogo)).setVisibility(View.GONE);

        imgHomeToolbar=(ImageView) findViewById(R.id.imgHomeToolbar);
        ImageView imgMainHomeToolbar=(ImageView) findViewById(R.id.imgMainHomeToolbar);
        imgMainHomeToolbar.setVisibility(View.VISIBLE);
        // The home icon finishes the current activity and opens MainActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, so an existing instance and the activities above it are cleared
        // rather than stacked.
        imgMainHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                G.currentActivity.finish();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        drawer= (DrawerLayout) findViewById(R.id.drawer_layout);
        // Wires the sliding-menu item clicks found under the decor view.
        SlidingMenuActions.setClickEvents(getWindow().getDecorView());

        imgHomeToolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer opens from the right edge. The toolbar icon shows an arrow while the
                // drawer is open and the menu icon while it is closed.
                if(drawer.isDrawerOpen(Gravity.RIGHT)){
                    drawer.closeDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);
                }else {
                    drawer.openDrawer(Gravity.RIGHT);
                    imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);
                }
            }

        });
        // Keeps the icon in step when the drawer is opened or closed by a swipe rather than by the
        // toolbar button.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {}
            @Override
            public void onDrawerOpened(View drawerView) {imgHomeToolbar.setImageResource(R.drawable.ic_arrow_forward_black_24dp);}
            @Override
            public void onDrawerClosed(View drawerView) {imgHomeToolbar.setImageResource(R.drawable.ic_menu_black_24dp);}
            @Override
            public void onDrawerStateChanged(int newState) {}
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only a second press leaves the screen.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        }else
            super.onBackPressed();
    }
}
