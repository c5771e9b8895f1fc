/*
 * Binds HorizontalListStruct rows to item views: it loads each thumbnail with Universal Image
 * Loader, sets the title and a status label, and fills a container with one CustomProductPriceShow
 * per price. Tapping an item opens ProductDetailsDialogNew for its id. A product with status 0, or
 * one whose prices all report no stock, gets a grey faded image, a hidden price area and an
 * out-of-stock label. The contents list belongs to the caller, so the item count follows whatever
 * the owner appends.
 */
package alleNex;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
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

import org.json.JSONException;
import org.json.JSONObject;

import products.ProductDetailsDialogNew;

import publics.G;
import publics.MainActivity;

public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.ViewHolder> {

    /**
     * One placeholder is shown while loading, for an empty URI and after a failed load.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_logo_sq_220) // resource or drawable
            .showImageForEmptyUri(R.drawable.ic_logo_sq_220) // resource or drawable
            .showImageOnFail(R.drawable.ic_logo_sq_220) // resource or drawable
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The caller's own list, kept by reference and not copied.
     */
    private ArrayList<HorizontalListStruct> contents;

    public HorizontalListAdapter(ArrayList<HorizontalListStruct> contents)
    {
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public HorizontalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_horizontal_list_block_item , parent, false);

        ViewHolder vh = new ViewHolder(v);

        return vh;
    }

    /**
     * Looks up the item's child views once per inflated item, so that binding only sets their
     * contents.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView txtHorizontalListItemTitle , txtHorizontalListItemStatus;
        private ImageView imgHorizontalListPicture;

        private LinearLayout
                linLayHorizontalListItemPricesContainer , linLayBlocksContainer;

        public ViewHolder(View v) {

            super(v);

            this.txtHorizontalListItemTitle = (TextView) v.findViewById(R.id.txtHorizontalListItemTitle);
            this.txtHorizontalListItemStatus = (TextView) v.findViewById(R.id.txtHorizontalListItemStatus);

            this.imgHorizontalListPicture = (ImageView) v.findViewById(R.id.imgHorizontalListPicture);

            this.linLayHorizontalListItemPricesContainer = (LinearLayout) v.findViewById(R.id.linLayHorizontalListItemPricesContainer);
            this.linLayBlocksContainer = (LinearLayout) v.findViewById(R.id.linLayBlocksContainer);

            this.txtHorizontalListItemTitle.setTypeface(G.tf_fa_b);
            txtHorizontalListItemStatus.setTypeface(G.tf_fa_b);
        }
    }

    @Override
    public void onBindViewHolder(HorizontalListAdapter.ViewHolder holder, final int position) {

        final HorizontalListStruct item = contents.get(position);

        // The URL is the "thumbPicLinksPrefix" preference (empty if unset) followed by
        // productPicThumb.
        ImageLoader.getInstance().displayImage(G.preferences.getString("thumbPicLinksPrefix" , "") + item.productPicThumb , holder.imgHorizontalListPicture, options);
        holder.txtHorizontalListItemTitle.setText(""+ item.productTitle);

        // The listener is set again on each bind, so a recycled view opens the product it now
        // shows.
        holder.linLayBlocksContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new ProductDetailsDialogNew(G.currentActivity)
                        .setProductId("" + item.productId)
                        .show();
            }
        });

        // Saturation 0 makes a greyscale filter; it is applied only in the out-of-stock paths
        // below.
        ColorMatrix matrix = new ColorMatrix();

        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        // Views are recycled, so this path first clears the filter and alpha an earlier bind may
        // have set. A negative status matches neither branch, and only the image, title and click
        // listener are rebound.
        if (item.productStatus > 0)
        {
            holder.imgHorizontalListPicture.setColorFilter(null);
            holder.imgHorizontalListPicture.setImageAlpha(255);

            // Status 2 and 3 each show their own fixed label; any other positive status hides the
            // label.
            if (item.productStatus == 2)
            {
                holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                holder.txtHorizontalListItemStatus.setText("فروش ویژه");
            }
            else if (item.productStatus == 3)
            {
                holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                holder.txtHorizontalListItemStatus.setText("شگفت انگیز");
            }
            else
            {
                holder.txtHorizontalListItemStatus.setVisibility(View.GONE);
            }

            // Cleared so that price views from an earlier binding of this holder do not build up.
            holder.linLayHorizontalListItemPricesContainer.removeAllViews();

            int pricesArrayLength = item.prices.length();
            int totalNoExists = 0;

            for (int indexPrice = 0 ; indexPrice < pricesArrayLength ; indexPrice++)
            {
                try {
                    JSONObject jsonObjectPrice = item.prices.getJSONObject(indexPrice);
                    // A new price view is made for every price on every bind.
                    CustomProductPriceShow custPriceShow = new CustomProductPriceShow(G.context, CustomProductPriceShow.TYPE_SMALL);

                    // The returned flag tells whether this price has stock, and decides both the
                    // listener and the out-of-stock count.
                    boolean hasStock = custPriceShow.setContents(item.productId,
                            jsonObjectPrice,
                            item.productStatus,
                            item.productMaxPurchaseLimit,
                            item.productStock,
                            item.productStockUnitFactor,
                            item.productReservedPercent,
                            item.productType);

                    if (hasStock)
                    {
                        // Only stocked prices get a listener, which refreshes MainActivity's count
                        // when the quantity changes.
                        custPriceShow.setOnProductCountChangedListener(new CustomProductPriceShow.ProductCountChangedListener() {
                            @Override
                            public void onProductCountChanged(int mainCount) {
                                MainActivity.refreshCount();
                            }
                        });
                        holder.linLayHorizontalListItemPricesContainer.addView(custPriceShow);
                    }
                    else
                    {
                        // A price without stock is still shown, but it is counted toward the
                        // unavailable total.
                        holder.linLayHorizontalListItemPricesContainer.addView(custPriceShow);
                        totalNoExists++;
                    }
                }
                catch (JSONException e)
                {
                    // A price that fails to parse is neither added nor counted, so it keeps the
                    // total below the length and the price area visible.
                    e.printStackTrace();
                }
            }
            // With 2 prices that both lack stock, 2 == 2 greys the image at alpha 220 of 255 and
            // hides the prices; an empty prices array also matches, since 0 == 0.
            if (pricesArrayLength == totalNoExists)
            {
                holder.imgHorizontalListPicture.setColorFilter(filter);
                holder.imgHorizontalListPicture.setImageAlpha(220);

                holder.linLayHorizontalListItemPricesContainer.setVisibility(View.GONE);

                holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                holder.txtHorizontalListItemStatus.setText("نا موجود");
            }
            else
            {
                // Set visible again because a recycled holder may have had it hidden.
                holder.linLayHorizontalListItemPricesContainer.setVisibility(View.VISIBLE);
            }
        }
        else if (item.productStatus == 0)
        {
            // Status 0 is always treated as unavailable whatever its prices; the added view sits
            // in a container that is then hidden.
            CustomProductPriceShow custPriceShow = new CustomProductPriceShow(G.context, CustomProductPriceShow.TYPE_SMALL);
            holder.linLayHorizontalListItemPricesContainer.addView(custPriceShow);

            holder.imgHorizontalListPicture.setColorFilter(filter);
            holder.imgHorizontalListPicture.setImageAlpha(220);

            holder.linLayHorizontalListItemPricesContainer.setVisibility(View.GONE);

            holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
            holder.txtHorizontalListItemStatus.setText("نا موجود");
        }
    }
}
