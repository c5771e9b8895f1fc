/*
 * Shows a read-only summary of a placed order built entirely from the launching intent's extras.
 * onCreate fills the shipping title and subtitle from a JSON object, then inflates one row per
 * entry of a JSON array of order items into a container while summing the totals. All money values
 * are divided by 10 only when displayed. Persian fonts are applied to the whole window last, so
 * every row added before that is covered.
 */
package basket;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;

import comments.C2DComments;

import helpers.HelperUi;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import publics.ActivityEnhanced;
import publics.G;

public class ActivityShowOrder extends ActivityEnhanced {

    TextView txtShoppingComplition;
    C2DComments fieldsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_show_order);
        LinearLayout lin_lay_order_container = (LinearLayout) findViewById(R.id.linLayOrderContainer);
        // The launching intent must carry extras, because the bundle is used without a null check.
        Bundle b = ActivityShowOrder.this.getIntent().getExtras();
        String s = b.getString("content");
        int orderAmount = b.getInt("order_amount");
        int walletAmount = b.getInt("order_wallet_amount");
        JSONObject shipping_type;
        try {
            // If the shipping JSON fails to parse, the two shipping views keep their layout text
            // and the rest of the screen is still built.
            shipping_type = new JSONObject(b.getString("order_shipping_type"));
            TextView tvshiptitle = (TextView) findViewById(R.id.tvShippingTitle);
            tvshiptitle.setText("" + shipping_type.getString("shipping_type_title"));
            TextView tvshipdescription = (TextView) findViewById(R.id.tvShippingDescription);
            tvshipdescription.setText("" + shipping_type.getString("shipping_type_subtitle"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This row is added before the loop with no text set, so the container starts with one row
        // that shows the layout's own texts.
        View item = getLayoutInflater().inflate(R.layout.item_show_order, null);
        lin_lay_order_container.addView(item);
        JSONArray c;
        int total_sum_price = 0 ;
        int total_sum_discount = 0 ;
        try {
            // A JSONException on any row ends the loop, keeping the rows already added and the
            // partial totals. A NumberFormatException from parseInt is not caught here.
            c = new JSONArray(s);
            for (int i = 0; i < c.length(); i++) {
                JSONObject jsonObject = c.getJSONObject(i);
                // The quantity and both prices arrive as JSON strings and are parsed to int.
                int count = Integer.parseInt(jsonObject.getString("count"));
                int discountAmount = Integer.parseInt(jsonObject.getString("discountAmount"));
                int amount = Integer.parseInt(jsonObject.getString("Amount"));
                View itemconstruction = getLayoutInflater().inflate(R.layout.item_show_order, null);
                TextView tvOrederTitle = (TextView) itemconstruction
                        .findViewById(R.id.tvOrederTitle);
                tvOrederTitle.setText(""+jsonObject.getString("title"));
                TextView tvOrederCount = (TextView) itemconstruction
                        .findViewById(R.id.tvOrederCount);
                tvOrederCount.setText("" +
                        "" + String.format(Locale.getDefault(), "%,d", count));
                TextView tvOrederPrice = (TextView) itemconstruction
                        .findViewById(R.id.tvOrederPrice);
                tvOrederPrice.setText("" +
                        "" + String.format(Locale.getDefault(), "%,d", amount/10));
                TextView tvOrederDiscountPrice = (TextView) itemconstruction
                        .findViewById(R.id.tvOrederDiscountPrice);
                tvOrederDiscountPrice.setText("" +
                        "" + String.format(Locale.getDefault(), "%,d", (discountAmount/10)));
                TextView tvOrederSumRowPrice = (TextView) itemconstruction
                        .findViewById(R.id.tvOrederSumRowPrice);
                // The row total uses discountAmount as the unit price. For example, count 3 and
                // discountAmount 25000 give 75000, shown as 7,500.
                tvOrederSumRowPrice.setText("" +
                        "" + String.format(Locale.getDefault(), "%,d", ((count * discountAmount)/10)));
                lin_lay_order_container.addView(itemconstruction);
                // Totals stay in raw units and are divided once at display, so rounding happens
                // once rather than per row.
                total_sum_price = total_sum_price + (count * discountAmount);
                // For example, Amount 30000, discountAmount 25000 and count 2 add 10000, which is
                // shown as 1,000.
                total_sum_discount = total_sum_discount + (count * (amount -discountAmount));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView tvTotalSum = (TextView) findViewById(R.id.tvTotalSum);
        tvTotalSum.setText("" +
                "" + String.format(Locale.getDefault(), "%,d", total_sum_price/10));
        TextView tvTotalDiscount = (TextView) findViewById(R.id.tvTotalDiscount);
        tvTotalDiscount.setText("" +
                "" + String.format(Locale.getDefault(), "%,d", total_sum_discount/10));
        TextView tvTotalSumWithShipping = (TextView) findViewById(R.id.tvTotalSumWithShipping);
        // This figure comes straight from the order_amount extra, not from the row sums.
        tvTotalSumWithShipping.setText("" +
                "" + String.format(Locale.getDefault(), "%,d", orderAmount/10));
        // This runs after every row has been inflated and added, so the font reaches all of them.
        HelperUi.setPersianFonts((ViewGroup) getWindow().getDecorView(), G.tf_fa_b);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
