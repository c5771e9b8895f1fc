/*
 * Binds basket rows to cards in a RecyclerView. Each row shows a thumbnail, a title and, depending
 * on product status, either a price widget with count controls or a greyed-out unavailable look.
 * The list and the two total text views come from the caller and are kept by reference. When a
 * price widget reports a count change, basket totals are recomputed through HelperProducts and
 * written into those text views and into the stored basket count. Deleting a row or opening its
 * details goes through the activity held in G.currentActivity.
 */
package basket;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.forobile.ir.alls.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import custom.CustomProductPriceShow;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import products.HelperProducts;
import products.ProductDetailsDialogNew;

import publics.G;

public class BasketListAdapter extends RecyclerView.Adapter<BasketListAdapter.ViewHolder> {

    /**
     * Looks up the card's child views once per inflated layout and sets the bold typeface on title
     * and status, so binding only fills in data.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtHorizontalListItemTitle;
        private ImageView imgHorizontalListPicture;
        private TextView txtHorizontalListItemStatus;
        private LinearLayout linLayHorizontalListItemPricesContainer;
        private ImageView imgDeleteFromBasket;
        private CardView cardItem;
        private LinearLayout linLayBlocksContainer;

        public ViewHolder(View inflate) {
            super(inflate);
            txtHorizontalListItemTitle = inflate.findViewById(R.id.txtHorizontalListItemTitle);
            txtHorizontalListItemStatus = inflate.findViewById(R.id.txtHorizontalListItemStatus);
            imgHorizontalListPicture = inflate.findViewById(R.id.imgHorizontalListPicture);
            imgDeleteFromBasket = inflate.findViewById(R.id.imgDeleteFromBasket);
            linLayHorizontalListItemPricesContainer = inflate.findViewById(R.id.linLayHorizontalListItemPricesContainer);
            linLayBlocksContainer = inflate.findViewById(R.id.linLayBlocksContainer);
            cardItem = inflate.findViewById(R.id.cardBlockThree);

            txtHorizontalListItemTitle.setTypeface(G.tf_fa_b);
            txtHorizontalListItemStatus.setTypeface(G.tf_fa_b);
        }
    }

    /**
     * Shared by every bind: the same logo drawable stands in while loading, for an empty URI and
     * on failure. Images are cached on disk and decoded as RGB_565, which takes two bytes per
     * pixel instead of four.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_logo_sq_220)
            .showImageForEmptyUri(R.drawable.ic_logo_sq_220)
            .showImageOnFail(R.drawable.ic_logo_sq_220)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private ArrayList<BasketListStruct> contents;
    /**
     * Receives the basket discount, divided by 10, whenever a row's count changes.
     */
    private TextView sumTextView;
    /**
     * Receives the amount minus the discount, divided by 10, whenever a row's count changes.
     */
    private TextView discountTextView;


    public BasketListAdapter(ArrayList<BasketListStruct> contents, TextView sumTextView, TextView discountTextView) {
        this.contents = contents;
        this.sumTextView = sumTextView;
        this.discountTextView = discountTextView;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_product_list_large_item, parent, false);

        ViewHolder viewHolder = new ViewHolder(inflate) {
        };

        return viewHolder;
    }

    /**
     * Holders are recycled, so each property one status branch sets is reset in the other branch.
     * A status below zero matches neither branch, so the holder keeps the image filter, price
     * container and status label left by its previous row.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final BasketListStruct item = contents.get(position);

        holder.imgDeleteFromBasket.setVisibility(View.VISIBLE);
        // Removes the product from the basket, then finishes the current activity and starts it
        // again with its own intent. Neither contents nor the adapter is updated here.
        holder.imgDeleteFromBasket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelperProducts.deleteFromBasket(item.productId);
                G.currentActivity.finish();
                G.currentActivity.startActivity(G.currentActivity.getIntent());
            }
        });

        // The thumbnail URL is the prefix stored in preferences followed by the row's thumb path.
        ImageLoader
                .getInstance()
                .displayImage(
                        (G.preferences.getString("thumbPicLinksPrefix", "") + item.productPicThumb),
                        holder.imgHorizontalListPicture,
                        options);

        holder.txtHorizontalListItemTitle.setText(item.productTitle + "");

        // Zero saturation yields a grayscale filter; it is built on every bind but applied only to
        // unavailable rows.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);


        holder.linLayBlocksContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ProductDetailsDialogNew(G.currentActivity)
                        .setProductId(item.productId + "")
                        .show();
            }
        });

        // A status above zero gives full color, full opacity and visible prices. Statuses 2 and 3
        // add a label, and any other positive status hides it.
        if (item.productStatus > 0) {
            holder.imgHorizontalListPicture.setColorFilter(null);
            holder.imgHorizontalListPicture.setImageAlpha(255);
            holder.linLayHorizontalListItemPricesContainer.setVisibility(View.VISIBLE);

            if (item.productStatus == 2) {
                holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                holder.txtHorizontalListItemStatus.setText("فروش ویژه");
            } else if (item.productStatus == 3) {//شگفت انگیز
                holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                holder.txtHorizontalListItemStatus.setText("شگفت انگیز");
            } else {
                holder.txtHorizontalListItemStatus.setVisibility(View.GONE);
            }


            // Clearing first keeps a recycled holder from stacking a second price widget beside
            // the old one. If creating or filling the widget throws JSONException, addView is
            // never reached and the container stays empty.
            holder.linLayHorizontalListItemPricesContainer.removeAllViews();
            try {
                CustomProductPriceShow prices = new CustomProductPriceShow(G.context, CustomProductPriceShow.TYPE_LARG);
                prices.setContents(
                        item.productId,
                        item.price,
                        item.productStatus,
                        item.productMaxPurchaseLimit,
                        item.productStock,
                        item.productStockUnitFactor,
                        item.productReservedPercent,
                        item.productType
                );

                holder.linLayHorizontalListItemPricesContainer.addView(prices);

                // Each count change recomputes the whole basket rather than applying a delta;
                // productCount itself is not used.
                prices.setOnProductCountChangedListener(new CustomProductPriceShow.ProductCountChangedListener() {
                    @Override
                    public void onProductCountChanged(int productCount) {
                        JSONObject sumOfBasket = HelperProducts.getSumOfBasket();
                        try {
                            Log.i("Log", "onProductCountChanged--->" + sumOfBasket.getInt("allNumbers"));
                            // The count is saved before discount and amount are read, so a missing
                            // key there leaves the count saved but both text views unchanged.
                            G.preferences.edit().putInt("basket_count", sumOfBasket.getInt("allNumbers")).apply();
                            int discount = sumOfBasket.getInt("discount");
                            int amount = sumOfBasket.getInt("amount");
                            // Both values use integer division by 10 and are grouped by the
                            // default locale. For example, discount 125000 and amount 400000 give
                            // 12,500 and 27,500 in an English locale.
                            sumTextView.setText(" " + String.format(Locale.getDefault(), "%,d", discount / 10));
                            discountTextView.setText(" " + String.format(Locale.getDefault(), "%,d", ((amount - discount) / 10)));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (item.productStatus == 0) {
            holder.imgHorizontalListPicture.setColorFilter(filter);
            holder.imgHorizontalListPicture.setImageAlpha(220);
            holder.linLayHorizontalListItemPricesContainer.setVisibility(View.GONE);

            holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
            holder.txtHorizontalListItemStatus.setText("نا موجود");
        }

    }


}
