/*
 * A compound view that shows a titled block with a horizontal product list, a "show more" link and
 * an optional countdown. Callers append JSON rows with addItems, then call notifyData to refresh
 * the RecyclerView, and call setClickInfo to set the title, the link's target and the timer. The
 * structs list is shared by reference with HorizontalListAdapter, so rows added by addItems appear
 * only after notifyData runs. In edit mode nothing is inflated, so setClickInfo and notifyData
 * would meet null fields there.
 */
package alleNex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import helpers.HelperOpenProducts;
import helpers.HelperOpenThings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import publics.G;

public class CustomAlleNex extends LinearLayout {

    private TextView
        txtHorizontalListTitle , txtHorizontalListShowMore ,
            timeHour  , timeMinute , timeSecond;

    LinearLayout
            linLayFinish , linLayTimer;

    HorizontalListAdapter horizontalAdapter;

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub) // resource or drawable
            .showImageForEmptyUri(R.drawable.logo_colorfull_256) // resource or drawable
            .showImageOnFail(R.drawable.logo_colorfull_256) // resource or drawable
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private RecyclerView hrcvAlleNex;
    /**
     * Holds the countdown started by the latest setClickInfo, so the next call can cancel it
     * before starting another.
     */
    private CountDownTimer timer;

    /**
     * Handed by reference to the adapter in initializer; addItems appends to this same object, so
     * replacing it with a new list would leave the adapter showing the old one.
     */
    ArrayList<HorizontalListStruct> structs = new ArrayList<>();

    /**
     * Both constructors run initializer; this one is the one used when the view is inflated from
     * XML.
     */
    public CustomAlleNex(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializer(context);
    }

    public CustomAlleNex(Context context) {
        super(context);
        initializer(context);
    }

    /**
     * Appending to structs does not itself signal the adapter, so this must follow addItems; in
     * edit mode horizontalAdapter is still null here.
     */
    public void notifyData()
    {
        horizontalAdapter.notifyDataSetChanged();
    }

    /**
     * Type codes below 100 go to HelperOpenThings and the rest go to HelperOpenProducts. Each call
     * cancels the timer of the call before it.
     */
    public void setClickInfo(final int clickType , final JSONObject clickValue , final String title , boolean showTimer , long timerTime)
    {
        // Concatenating with "" turns a null title into the text "null" instead of failing.
        txtHorizontalListTitle.setText("" + title);

        txtHorizontalListShowMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickType < 100)
                    HelperOpenThings.openWithTypeCode(G.currentActivity , clickType , clickValue);
                else
                {
                    try {
                        // Writes the title into the caller's own JSONObject on each tap before it
                        // goes to HelperOpenProducts; type codes below 100 pass the object
                        // unchanged.
                        clickValue.put("title" , "" + title);
                        HelperOpenProducts.openWithTypeCode(clickType , clickValue);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Cancelling first stops an earlier countdown from still writing into the shared hour,
        // minute and second views.
        if (timer != null)
            timer.cancel();
        if (showTimer)
        {
            linLayTimer.setVisibility(VISIBLE);

            // Ticks every 1000 ms across timerTime milliseconds.
            timer = new CountDownTimer(timerTime, 1000) {

                public void onTick(long millisUntilFinished) {

                    // For 3,725,000 ms left: 3725 % 60 gives second 5, 62 % 60 gives minute 2, and
                    // 1 % 24 gives hour 1, shown as " 01 ", " 02 ", " 05 "; hours wrap at 24, so
                    // 25 hours shows as 01.
                    int second = (int) (millisUntilFinished / 1000) % 60;
                    int minute = (int) (millisUntilFinished / (1000 * 60) % 60);
                    int hour = (int) (millisUntilFinished / (1000 * 60 * 60) % 24);

                    timeHour.setText(numberCorrection(hour));
                    timeMinute.setText(numberCorrection(minute));
                    timeSecond.setText(numberCorrection(second));
                }

                public void onFinish() {

                    // Only linLayFinish is made visible; the timer row keeps its last values.
                    linLayFinish.setVisibility(VISIBLE);
                }

            }.start();

        } else
        {
            linLayTimer.setVisibility(GONE);
        }
    }

    /**
     * Each element's "outputjson" is a JSON string that is parsed again. A struct is added only
     * after every key is read, so a row that lacks a key or holds a bad string is skipped whole.
     */
    public void addItems(JSONArray arrayJson)
    {
        for (int index = 0 ; index < arrayJson.length() ; index++)
        {
            try {
                JSONObject mainObj = new JSONObject(arrayJson.getJSONObject(index).getString("outputjson"));

                JSONObject jObjProduct = mainObj.getJSONObject("product");
                JSONArray jsonArrayPrice = mainObj.getJSONArray("prices");

                HorizontalListStruct struct = new HorizontalListStruct();
                struct.productPicThumb = jObjProduct.getString("pic");
                struct.productId = jObjProduct.getInt("id");
                struct.productType = jObjProduct.getInt("type");
                struct.productTitle = jObjProduct.getString("title");
                struct.productStatus = jObjProduct.getInt("status");
                struct.productStock = jObjProduct.getInt("stock");
                struct.productStockUnitId = jObjProduct.getInt("stockUnId");
                struct.productStockUnitFactor = jObjProduct.getInt("StockUnFac");
                struct.productReservedPercent = jObjProduct.getInt("reserved");
                struct.productMaxPurchaseLimit = jObjProduct.getInt("maxPurchase");

                // Prices stay as a raw JSONArray and are parsed entry by entry when the adapter
                // binds the item.
                struct.prices = jsonArrayPrice;

                structs.add(struct);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    private void initializer(Context context) {


        // Skips inflation in the layout editor's preview, leaving every view field and the adapter
        // null.
        if(isInEditMode())
        {
            return;
        }

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this view and returns it, so the
        // lookups below search this view's own children.
        View v = li.inflate(R.layout.custom_horizontal_list_block, this);


        linLayFinish = (LinearLayout) v.findViewById(R.id.linLayFinish);
        linLayTimer = (LinearLayout) v.findViewById(R.id.linLayTimer);

        txtHorizontalListTitle = (TextView) v.findViewById(R.id.txtHorizontalListTitle);
        txtHorizontalListShowMore = (TextView) v.findViewById(R.id.txtHorizontalListShowMore);

        timeHour = (TextView) v.findViewById(R.id.timeHour);
        timeMinute = (TextView) v.findViewById(R.id.timeMinute);
        timeSecond = (TextView) v.findViewById(R.id.timeSecond);

        txtHorizontalListTitle.setTypeface(G.tf_fa_b);
        txtHorizontalListShowMore.setTypeface(G.tf_fa_b);

        hrcvAlleNex = (RecyclerView) v.findViewById(R.id.hrcvAlleNex);

        // The third argument reverses the layout, so item 0 sits at the end side and later items
        // follow toward the start.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(G.context, LinearLayoutManager.HORIZONTAL, true);

        hrcvAlleNex.setLayoutManager(mLayoutManager);

        horizontalAdapter = new HorizontalListAdapter(structs);

        hrcvAlleNex.setAdapter(horizontalAdapter);
    }

    /**
     * Pads to two digits with a space on each side: 7 gives " 07 ", 12 gives " 12 ".
     */
    private String numberCorrection(int number)
    {
        return " " + ((number < 10)? "0" : "") + number + " ";
    }
}
