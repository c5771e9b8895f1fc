/*
 * Renders a product card for a list whose items are JSON strings, using the same card layout as
 * SimpleProductsListAdapter. createView inflates the card, and ItemHolder caches its views.
 * bindView parses the string into a product object and a prices array, then sets the title,
 * thumbnail, tap action, status label and one price widget per price entry. A product whose
 * entries all yield no widget is greyed and labelled out of stock. Price count changes call
 * ProductsListActivity.refreshCount().
 */
package products;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import publics.G;

import ru.noties.vt.Holder;
import ru.noties.vt.ViewType;

public class ViewTypeItem extends ViewType<String, ViewTypeItem.ItemHolder> {

    /**
     * Looks up only the title, status, picture, prices container and click container; the layout's
     * reserve row is never looked up, so this view type leaves it as inflated.
     */
    public static class ItemHolder extends Holder {
        private TextView txtHorizontalListItemTitle, txtHorizontalListItemStatus;
        private ImageView imgHorizontalListPicture;
        private LinearLayout linLayHorizontalListItemPricesContainer, linLayBlocksContainer;

        ItemHolder(View view) {
            super(view);
            txtHorizontalListItemTitle = view.findViewById(R.id.txtHorizontalListItemTitle);
            txtHorizontalListItemStatus = view.findViewById(R.id.txtHorizontalListItemStatus);
            imgHorizontalListPicture = view.findViewById(R.id.imgHorizontalListPicture);
            linLayHorizontalListItemPricesContainer = view.findViewById(R.id.linLayHorizontalListItemPricesContainer);
            linLayBlocksContainer = view.findViewById(R.id.linLayBlocksContainer);
        }
    }

    @Override
    public ItemHolder createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_product_list_large_item, parent, false);
        return new ItemHolder(view);
    }

    /**
     * Same image options as the list adapter: logo placeholder while loading, for an empty URL and
     * on failure, disk cache and RGB_565 decoding.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_logo_sq_220)
            .showImageForEmptyUri(R.drawable.ic_logo_sq_220)
            .showImageOnFail(R.drawable.ic_logo_sq_220)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * The item string must be a JSON object holding a "product" object and a "prices" array, and
     * it is parsed again on every bind. A missing key outside the price loop throws to the outer
     * catch, which logs it and leaves the holder with whatever was set before the failure.
     */
    @Override
    public void bindView(Context context, ItemHolder holder, String item, List<Object> list) {
        try {
            JSONObject product;
            JSONArray prices;
            JSONObject allObject = new JSONObject(item);
            product = allObject.getJSONObject("product");
            prices = allObject.getJSONArray("prices");

            holder.txtHorizontalListItemTitle.setText(product.getString("title"));

            // The id is read from the parsed product at tap time, not at bind time; if it is
            // missing, the exception is logged and no dialog opens.
            holder.linLayBlocksContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ProductDetailsDialogNew productDetailsDialogNew = new ProductDetailsDialogNew(G.currentActivity).setProductId("" + product.getInt("id"));
                        productDetailsDialogNew.show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The URL is the thumbPicLinksPrefix preference (empty if unset) plus the product's
            // pic path.
            ImageLoader.getInstance().displayImage(G.preferences.getString("thumbPicLinksPrefix", "") + product.getString("pic"), holder.imgHorizontalListPicture, options);

            // Saturation 0 gives a grayscale filter, used only for out-of-stock cards.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

            // A positive status goes through the price entries and 0 means out of stock. A
            // negative value matches neither branch, so the holder keeps its previous binding's
            // filter, alpha and label.
            int status = product.getInt("status");
            if (status > 0) {
                // product status is normal show it
                holder.imgHorizontalListPicture.setColorFilter(null);
                holder.imgHorizontalListPicture.setImageAlpha(255);

                if (status == 2) {
                    // special items case
                    holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                    holder.txtHorizontalListItemStatus.setText("فروش ویژه");
                } else if (status == 3) {
                    holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                    holder.txtHorizontalListItemStatus.setText("شگفت انگیز");
                } else
                    holder.txtHorizontalListItemStatus.setVisibility(View.GONE);

                // Widgets from the holder's previous binding are removed so that recycled cards
                // don't pile up price rows.
                holder.linLayHorizontalListItemPricesContainer.removeAllViews();
                int numbers = prices.length();
                int emptyItems = 0;
                // Logs the title, the entry count and each entry to logcat.
                Log.i("LOG", "" + product.getString("title"));
                Log.i("LOG", "numbers:" + numbers);
                for (int i = 0; i < numbers; i++) {
                    try {
                        JSONObject priceJson = prices.getJSONObject(i);
                        Log.i("LOG", "priceJson:" + priceJson.toString());

                        CustomProductPriceShow customProductPriceShow = new CustomProductPriceShow(G.context, CustomProductPriceShow.TYPE_LARG);
                        // All product fields are read again for each entry. A missing one throws
                        // inside the inner try, so that entry is logged and counted neither as
                        // shown nor as empty.
                        if (customProductPriceShow.setContents(
                                product.getInt("id"),
                                priceJson,
                                status,
                                product.getInt("maxPurchase"),
                                product.getInt("stock"),
                                product.getInt("StockUnFac"),
                                product.getInt("reserved"),
                                product.getInt("type")
                        )) {
                            Log.i("LOG", "setContents:");
                            customProductPriceShow.setOnProductCountChangedListener(new CustomProductPriceShow.ProductCountChangedListener() {
                                @Override
                                public void onProductCountChanged(int count) {
                                    ProductsListActivity.refreshCount();
                                }
                            });
                            holder.linLayHorizontalListItemPricesContainer.addView(customProductPriceShow);
                        } else
                            emptyItems++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Example: 2 entries both rejected gives 2 == 2 and greys the card, and an empty
                // array gives 0 == 0 and does the same. Unlike the list adapter, no status is
                // written back, since the item is a string parsed again on every bind.
                if (numbers == emptyItems) {
                    // product is not exist show it less important
                    holder.imgHorizontalListPicture.setColorFilter(filter);
                    holder.imgHorizontalListPicture.setImageAlpha(220);
                    holder.linLayHorizontalListItemPricesContainer.setVisibility(View.GONE);
                    holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                    holder.txtHorizontalListItemStatus.setText("نا موجود");
                } else
                    holder.linLayHorizontalListItemPricesContainer.setVisibility(View.VISIBLE);
            } else if (status == 0) { // is not exist
                // product is not exist show it less important
                holder.imgHorizontalListPicture.setColorFilter(filter);
                // Out of stock without building widgets; widgets from an earlier binding stay in
                // the container, but the container is hidden.
                holder.imgHorizontalListPicture.setImageAlpha(220);
                holder.linLayHorizontalListItemPricesContainer.setVisibility(View.GONE);
                holder.txtHorizontalListItemStatus.setVisibility(View.VISIBLE);
                holder.txtHorizontalListItemStatus.setText("نا موجود");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
