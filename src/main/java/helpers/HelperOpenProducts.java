/*
 * Turns a numeric type code and its JSON payload into an Intent and starts the matching screen
 * from G.currentActivity. Code 101 opens a category product list, codes 102 and 103 open a simple
 * product list that carries the whole JSON as a string, 104 opens the basket, and 105 opens the
 * simple list in search mode. Unknown codes do nothing. A missing JSON key is printed and no
 * screen opens.
 */
package helpers;

import android.content.Intent;

import basket.BasketListActivity;

import org.json.JSONException;
import org.json.JSONObject;

import products.ProductsListActivity;
import products.SimpleProductsListActivity;

import publics.G;

public class HelperOpenProducts
{
    /**
     * None of these fields is assigned here, so each holds 0 until something sets it.
     */
    public static int
            OPEN_PRODUCT_CATEGORY_SHOW_CATEGORY_SELECTOR,
            OPEN_PRODUCT_CATEGORY_HIDE_CATEGORY_SELECTOR,
            OPEN_PRODUCT_FILTERs,
            OPEN_PRODUCT_TAG;

    public static void openWithTypeCode(int typeCode, JSONObject jsonObject) {
        switch (typeCode) {
            case 101:
                try {
                    // showHead equal to 1 shows the header; any other number hides it.
                    openProductList(jsonObject.getInt("showHead") == 1 ? true : false, jsonObject.getInt("mainCatId"), jsonObject.getString("mainCatTitle"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 102:
                try {
                    // Codes 102 and 103 take the same path; the target screen tells them apart by
                    // REFERENCE_TYPE.
                    openSimpleProductList(false, jsonObject.getString("title"), typeCode, "" + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 103:
                try {
                    openSimpleProductList(false, jsonObject.getString("title"), typeCode, "" + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 104:
                // The JSON payload is ignored for the basket.
                openBasket();
                break;
            case 105:
                // Search uses a fixed title and reads no key from the JSON, so this case cannot
                // throw JSONException; a null payload is passed on as the string "null".
                openSimpleProductList(true, "جستجو در کالاها", typeCode, "" + jsonObject);
                break;
        }
    }

    public static void openProductList(boolean showHeader, int mainCatId, String titleCat) {
        // G.currentActivity must be non-null when any of these openers runs.
        Intent intent = new Intent(G.currentActivity, ProductsListActivity.class);
        intent.putExtra("SELECTED_CATEGORY_TITLE", titleCat);
        intent.putExtra("SELECTED_CATEGORY_ID", mainCatId);
        intent.putExtra("SHOW_HEADER", showHeader);
        G.currentActivity.startActivity(intent);
    }

    public static void openSimpleProductList(boolean isSearch, String title, int typeCode, String jsonObject) {
        Intent intent = new Intent(G.currentActivity, SimpleProductsListActivity.class);
        // These extra keys must match the names the target activity reads.
        intent.putExtra("IS_SEARCH", isSearch);
        intent.putExtra("TITLE", title);
        intent.putExtra("REFERENCE_VALUE", jsonObject);
        intent.putExtra("REFERENCE_TYPE", typeCode);
        G.currentActivity.startActivity(intent);
    }

    public static void openBasket() {
        Intent intent = new Intent(G.currentActivity, BasketListActivity.class);
        G.currentActivity.startActivity(intent);
    }

}
