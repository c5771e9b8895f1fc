/*
 * Binds a list of SimpleProductsListStruct records to product cards in a RecyclerView. Each card
 * shows a thumbnail, a title, a status label and one price widget per entry of the record's prices
 * array. onCreateViewHolder inflates the card, and ViewHolder looks up its views and wires the
 * reserve button once per inflated view. onBindViewHolder then resets and fills those views for
 * each position. A card whose price entries all yield no widget is greyed and marked out of stock,
 * and its record's status is set to 0 so later binds take that branch straight away.
 */
package products;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.CardView;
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

import helpers.HelperOpenThings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import publics.G;

public class SimpleProductsListAdapter extends RecyclerView.Adapter<SimpleProductsListAdapter.ViewHolder> {
    /**
     * Backing list held by reference, not copied; getItemCount and onBindViewHolder read it
     * directly, so changes to it appear only after the adapter is notified.
     */
    private ArrayList<SimpleProductsListStruct> contents;

    /**
     * Shared image options: the square logo drawable shows while loading, for an empty URL and on
     * failure. Images are cached on disk and decoded as RGB_565, two bytes per pixel instead of
     * the four of ARGB_8888.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_logo_sq_220)
            .showImageForEmptyUri(R.drawable.ic_logo_sq_220)
            .showImageOnFail(R.drawable.ic_logo_sq_220)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();


    public SimpleProductsListAdapter(ArrayList<SimpleProductsListStruct> contents) {
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still lets the layout's size params resolve.
        View content = inflater.inflate(R.layout.item_product_list_large_item, parent, false);
        return new ViewHolder(content) {
        };
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Holders are recycled, so the reserve row is hidden first; only the out-of-stock branches
        // below show it again.
        holder.linLayHorizontalListItemReserve.setVisibility(View.GONE);

        final SimpleProductsListStruct item = contents.get(position);

        // The URL is the thumbPicLinksPrefix preference (empty if unset) followed by the record's
        // thumbnail path.
        ImageLoader.getInstance().displayImage(G.preferences.getString("thumbPicLinksPrefix", "") + item.productPicThumb, holder.imgHorizontalListPicture, options);
        holder.txtHorizontalListItemTitle.setText("" + item.productTitle);
        // Tapping the card opens the product details dialog for this record's id, on whatever
        // activity G.currentActivity holds at tap time.
        holder.linLayBlocksContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductDetailsDialogNew productDetailsDialogNew = new ProductDetailsDialogNew(G.currentActivity).setProductId("" + item.productId);
                productDetailsDialogNew.show();
            }
        });

        // Saturation 0 makes a grayscale filter; it is applied only in the out-of-stock branches
        // and cleared with null otherwise.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

        // Any positive status means the product may be sellable; the price entries below still
        // decide whether it is shown as available.
        if (item.productStatus > 0) {
            // product status is normal show it
            holder.imgHorizontalListPicture.setColorFilter(null);
            holder.imgHorizontalListPicture.setImageAlpha(255);

            // Statuses 2 and 3 each get their own label; any other positive status hides the
            // label.
            if (item.productStatus == 2) {
                // special items case
                holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                holder.txtHorizontalListItemStatus.setText("فروش ویژه");
            } else if (item.productStatus == 3) {
                holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                holder.txtHorizontalListItemStatus.setText("شگفت انگیز");
            } else
                holder.txtHorizontalListItemStatus.setVisibility(View.GONE);

            // Price widgets from the holder's previous binding are removed first, so rows don't
            // pile up when a holder is recycled.
            holder.linLayHorizontalListItemPricesContainer.removeAllViews();
            int numbers = item.prices.length();
            int emptyItems = 0;
            // Each price entry gets a fresh large widget. When setContents returns false, the
            // entry yields nothing to show, so it is counted in emptyItems instead of being added.
            // An entry that throws JSONException is logged and counted as neither.
            for (int i = 0; i < numbers; i++) {
                try {
                    JSONObject priceJson = item.prices.getJSONObject(i);

                    CustomProductPriceShow customProductPriceShow = new CustomProductPriceShow(G.context, CustomProductPriceShow.TYPE_LARG);
                    if (customProductPriceShow.setContents(
                            item.productId,
                            priceJson,
                            item.productStatus,
                            item.productMaxPurchaseLimit,
                            item.productStock,
                            item.productStockUnitFactor,
                            item.productReservedPercent,
                            item.productType
                    )) {
                        // A count change in any widget calls
                        // SimpleProductsListActivity.refreshCount() statically.
                        customProductPriceShow.setOnProductCountChangedListener(new CustomProductPriceShow.ProductCountChangedListener() {
                            @Override
                            public void onProductCountChanged(int count) {
                                SimpleProductsListActivity.refreshCount();
                            }
                        });
                        holder.linLayHorizontalListItemPricesContainer.addView(customProductPriceShow);
                    } else
                        emptyItems++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Example: 3 entries all rejected gives 3 == 3, so the card is greyed, and an empty
            // prices array gives 0 == 0 and is treated the same. One accepted entry out of 3 gives
            // 2 != 3, so the prices are shown.
            if (numbers == emptyItems) {
                // Writing 0 back into the record makes later binds of this position skip the
                // widget loop and take the status == 0 branch directly.
                item.productStatus = 0;
                // product is not exist show it less important
                holder.imgHorizontalListPicture.setColorFilter(filter);
                // Alpha 220 of 255 slightly dims the greyed image.
                holder.imgHorizontalListPicture.setImageAlpha(220);
                holder.linLayHorizontalListItemPricesContainer.setVisibility(View.GONE);
                holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                holder.linLayHorizontalListItemReserve.setVisibility(View.VISIBLE);
                holder.txtHorizontalListItemStatus.setText("نا موجود");
            } else
                holder.linLayHorizontalListItemPricesContainer.setVisibility(View.VISIBLE);
        } else if (item.productStatus == 0) { // is not exist
            // product is not exist show it less important
            holder.imgHorizontalListPicture.setColorFilter(filter);
            // Same out-of-stock look as above, without building price widgets. A negative status
            // matches neither branch, so the filter, alpha, label and prices keep what the
            // holder's previous binding set.
            holder.imgHorizontalListPicture.setImageAlpha(220);
            holder.linLayHorizontalListItemPricesContainer.setVisibility(View.GONE);
            holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
            holder.linLayHorizontalListItemReserve.setVisibility(View.VISIBLE);
            holder.txtHorizontalListItemStatus.setText("نا موجود");
        }

    }

    /**
     * Caches the card's subviews once per inflated view so that binding does no repeated lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtHorizontalListItemTitle, txtHorizontalListItemStatus;
        private ImageView imgHorizontalListPicture;
        private LinearLayout linLayHorizontalListItemPricesContainer, linLayHorizontalListItemReserve, linLayBlocksContainer;
        private CardView cardItem;

        public ViewHolder(View itemView) {
            super(itemView);

            txtHorizontalListItemTitle = (TextView) itemView.findViewById(R.id.txtHorizontalListItemTitle);
            txtHorizontalListItemStatus = (TextView) itemView.findViewById(R.id.txtHorizontalListItemStatus);
            imgHorizontalListPicture = (ImageView) itemView.findViewById(R.id.imgHorizontalListPicture);
            linLayHorizontalListItemPricesContainer = itemView.findViewById(R.id.linLayHorizontalListItemPricesContainer);
            linLayHorizontalListItemReserve = itemView.findViewById(R.id.linLayHorizontalListItemReserve);
            linLayBlocksContainer = itemView.findViewById(R.id.linLayBlocksContainer);
            cardItem = (CardView) itemView.findViewById(R.id.cardBlockThree);
            // The reserve description and button are only styled and wired here; binding never
            // changes them, only the visibility of their row.
            TextView txtReserveDes = (TextView) itemView.findViewById(R.id.txtReserveDes);
            TextView txtReserveButton = (TextView) itemView.findViewById(R.id.txtReserveButton);
            txtHorizontalListItemStatus = (TextView) itemView.findViewById(R.id.txtHorizontalListItemStatus);

            txtHorizontalListItemTitle.setTypeface(G.tf_fa_b);
            txtHorizontalListItemStatus.setTypeface(G.tf_fa_b);
            txtReserveDes.setTypeface(G.tf_fa_b);
            txtReserveButton.setTypeface(G.tf_fa_b);

            // The reserve button opens the reserve form on the activity current at tap time; its
            // row is visible only on out-of-stock cards.
            txtReserveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelperOpenThings.openReserveForm(G.currentActivity);
                }
            });
        }

    }
}
