/*
 * Keeps the shopping basket stored in the basket table of main1.sqlite, along with the basket
 * values cached in G.preferences. Three stock helpers do the per-row work: one turns stock and
 * reserve percent into effective stock, one tests whether a single count step fits it, and one
 * clamps a requested count. getSumOfBasket runs every positive-count row through them in that
 * order to build the totals for an order. Other methods count and classify rows, clear rows
 * together with the cached count, order code and discount code, and write back per-priceId values
 * returned for a basket. Each database method opens the database through DatabaseHelper and closes
 * it before returning.
 */
package products;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.forobile.ir.alls.android.R;

import helpers.DatabaseHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import publics.G;

public class HelperProducts
{
    /**
     * Left unassigned, so it keeps the int default of 0, distinct from the other two codes;
     * getBasketProductsType returns it for a basket holding both kinds.
     */
    public static int BASKET_TYPE_PHISICAL_DIGITAL;
    public static int BASKET_TYPE_JUST_PHISICAL = 2;
    public static int BASKET_TYPE_JUST_DIGITAL = 3;

    /**
     * The reserved share uses integer division and rounds down, so the effective stock rounds up:
     * a stock of 7 with 30 percent reserved gives 7 * 30 / 100 = 2 reserved and returns 5. A
     * percent of 0 returns the stock unchanged.
     */
    public static int getProductEffectiveStock(int productStock, int ProductReservedPercent)
    {
        int reserved = productStock * ProductReservedPercent / 100;
        return productStock - reserved;
    }

    /**
     * True when the effective stock covers at least one count step in stock units: effective stock
     * 5, step 2, price factor 2 and stock factor 1 need 4, so the result is true. getSumOfBasket
     * skips rows where this is false.
     */
    public static boolean getProductAvailablity(int prodcutEffectiveStock, int priceCountStep, double productStockUnitFactor, double priceUnitFactor)
    {
        // The factors are multiplied as they are, so a factor of 0.5 with step 1 needs half a
        // stock unit, and a stock of 0 is not enough.
        return !(prodcutEffectiveStock < priceCountStep * (priceUnitFactor * productStockUnitFactor));

    }

    /**
     * Returns currentCount unchanged when it fits, otherwise the largest multiple of
     * priceCountStep whose stock-unit size fits the cap. The cap is productMaxPurchaseLimit when
     * that is below the effective stock, and the effective stock otherwise, including when the two
     * are equal. When a count is clamped and showToast is true, a short not-enough-stock toast is
     * shown on G.context.
     */
    public static int makeCorrectCount(boolean showToast, int currentCount, double priceUnitFactor, double productStockUnitFactor, int prodcutEffectiveStock, int productMaxPurchaseLimit, int priceCountStep)
    {
        int count = currentCount;
        // Requested count in stock units, truncated toward zero by the cast: a count of 10 with
        // factors 1.0 and 0.5 gives 5.
        int usableCount = (int) (count * priceUnitFactor * productStockUnitFactor);
        if (productMaxPurchaseLimit < prodcutEffectiveStock)
        {

            if (usableCount > productMaxPurchaseLimit)
            {
                // Divides the cap back into count units, truncates, then rounds down to a whole
                // step: limit 3, factors 1.0 and 0.5 and step 2 give (int)(3 / 0.5) = 6, then 6 /
                // 2 * 2 = 6; with step 4 the result is 6 / 4 * 4 = 4. The step divides an int, so
                // it must not be 0.
                count = (int) (productMaxPurchaseLimit / (priceUnitFactor * productStockUnitFactor)) / (priceCountStep) * priceCountStep;
                if (showToast)
                    Toast.makeText(G.context, G.context.getResources().getString(R.string.basket_not_enough_stok), Toast.LENGTH_SHORT).show();
            }

        }
        else if (usableCount > prodcutEffectiveStock)
        {
            // Same rounding with the effective stock as the cap: stock 7, both factors 1.0 and
            // step 3 give 7 / 3 * 3 = 6.
            count = (int) (prodcutEffectiveStock / (priceUnitFactor * productStockUnitFactor)) / (priceCountStep) * priceCountStep;
            if (showToast)
                Toast.makeText(G.context, G.context.getResources().getString(R.string.basket_not_enough_stok), Toast.LENGTH_SHORT).show();
        }
        // A count that already fits is returned as given, without rounding to a step.
        return count;
    }

    /**
     * Counts only rows with a positive count. When storeOnPreferences is true the result is also
     * cached under basket_count; the long from SQLite is narrowed to int for both the cache and
     * the return value.
     */
    public static int getCountOfBasket(boolean storeOnPreferences)
    {
        SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        String sqlQuery = "SELECT COUNT(*) FROM basket WHERE count > 0";
        long count = DatabaseUtils.longForQuery(db, sqlQuery, null);
        DatabaseHelper.getInstance().closeDatabase(db);
        if(storeOnPreferences)
            G.preferences.edit().putInt("basket_count", (int)(count)).apply();
        return (int)(count);
    }

    /**
     * Deletes every basket row of the product, whatever its price. This method also resets
     * the cached count, the order code and the discount code, whatever is left in the basket.
     */
    public static void deleteFromBasket(int productId)
    {
        SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        db.execSQL("delete from basket WHERE productId =" + productId);
        DatabaseHelper.getInstance().closeDatabase(db);
        G.preferences.edit().putInt("basket_count", 0).apply();
        G.preferences.edit().putString("USER_BASKET_ORDER_UNIQUE_CODE", "-").apply();
        clearDiscountCode();

    }

    /**
     * Empties the whole table and resets the same preferences as deleteFromBasket: the cached
     * count to 0, the order code to "-", and the discount code through clearDiscountCode.
     */
    public static void clearBasket()
    {
        SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        db.execSQL("delete from basket");
        DatabaseHelper.getInstance().closeDatabase(db);
        G.preferences.edit().putInt("basket_count", 0).apply();
        G.preferences.edit().putString("USER_BASKET_ORDER_UNIQUE_CODE", "-").apply();
        clearDiscountCode();

    }

    /**
     * Stores "-" in the string keys and 0 in the int keys as the empty values of the last discount
     * code. Each key goes through its own editor and apply, so the five writes are separate
     * asynchronous commits.
     */
    public static void clearDiscountCode()
    {
        G.preferences.edit().putString("USER_LAST_DISCOUNT_CODE", "-").apply();
        G.preferences.edit().putInt("USER_LAST_DISCOUNT_CODE_PERCENT", 0).apply();
        G.preferences.edit().putInt("USER_LAST_DISCOUNT_CODE_PRICE", 0).apply();
        G.preferences.edit().putInt("USER_LAST_DISCOUNT_CODE_EFFECTIVE_PRICE", 0).apply();
        G.preferences.edit().putString("USER_LAST_DISCOUNT_CODE_TITLE", "-").apply();
    }

    /**
     * allNumbers counts every positive-count row. okNumbers counts only rows with a nonzero
     * productStatus whose effective stock covers one step; the other rows add nothing. Kept rows
     * are clamped by makeCorrectCount with no toast. The four arrays get one entry per kept row in
     * ascending priceId order, so index i names the same row in each.
     */
    public static JSONObject getSumOfBasket()
    {

        JSONArray priceList = new JSONArray();
        JSONArray countsList = new JSONArray();
        JSONArray orderContent = new JSONArray();
        JSONArray discountAmountsList = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        int allNumbers = 0;
        int okNumbers = 0;
        int amount = 0;
        int discount = 0;

        SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        Cursor cursor = db.rawQuery("SELECT * FROM basket WHERE count > 0 ORDER BY priceId ASC", null);
        while (cursor.moveToNext())
        {

            int priceId = cursor.getInt(cursor.getColumnIndex("priceId"));
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            int productStatus = cursor.getInt(cursor.getColumnIndex("productStatus"));
            double productStockUnitFactor = cursor.getDouble(cursor.getColumnIndex("productStockUnitFactor"));
            int priceCountStep = cursor.getInt(cursor.getColumnIndex("priceCountStep"));
            double priceUnitFactor = cursor.getDouble(cursor.getColumnIndex("priceUnitFactor"));
            int priceAmount = cursor.getInt(cursor.getColumnIndex("priceAmount"));
            int productStock = cursor.getInt(cursor.getColumnIndex("productStock"));
            int productMaxPurchaseLimit = cursor.getInt(cursor.getColumnIndex("productMaxPurchaseLimit"));
            int productReservedPercrnt = cursor.getInt(cursor.getColumnIndex("ProductReservedPercent"));
            int priceDiscountAmount = cursor.getInt(cursor.getColumnIndex("priceDiscountAmount"));


            allNumbers += 1;
            if (productStatus == 0)
                continue;

            int prodcutEffectiveStock = getProductEffectiveStock(productStock, productReservedPercrnt);
            if (!getProductAvailablity(prodcutEffectiveStock, priceCountStep, productStockUnitFactor, priceUnitFactor))
                continue;
            okNumbers += 1;
            int trueCount = makeCorrectCount(false, count, priceUnitFactor, productStockUnitFactor, prodcutEffectiveStock, productMaxPurchaseLimit, priceCountStep);


            // Example: a price of 1000 with a unit discount of 100 and a clamped count of 3 adds
            // 3000 to amount and 300 to discount.
            int tempAmount = priceAmount * trueCount;
            int tempDiscountAmount = priceDiscountAmount * trueCount;

            priceList.put(priceId);
            countsList.put(trueCount);
            JSONObject priceObject = new JSONObject();
            try
            {
                priceObject.put("count", trueCount);
                priceObject.put("priceId", priceId);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            orderContent.put(priceObject);
            // Holds the unit discount, not the row total that is added to discount below.
            discountAmountsList.put(priceDiscountAmount);

            amount += tempAmount;
            discount += tempDiscountAmount;

        }
        cursor.close();
        DatabaseHelper.getInstance().closeDatabase(db);
        try
        {
            jsonObject.put("amount", amount);
            jsonObject.put("discount", discount);
            jsonObject.put("allNumbers", allNumbers);
            jsonObject.put("okNumbers", okNumbers);
            jsonObject.put("orderList", priceList);
            jsonObject.put("countsList", countsList);
            jsonObject.put("orderContent", orderContent);
            jsonObject.put("discountAmountsList", discountAmountsList);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static void calculateTrueProductCount()
    {
    }

    /**
     * Scans rows with a positive count; productType 3 marks a digital product and any other value
     * marks a physical one.
     */
    public static int getBasketProductsType()
    {
        boolean isPhisicalProductAvailable = false;
        boolean isDigitalProductAvailable   = false;

        SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
        Cursor cursor = db.rawQuery("SELECT * FROM basket WHERE count > 0", null);
        while (cursor.moveToNext())
        {
            int productType = cursor.getInt(cursor.getColumnIndex("productType"));
            if(productType == 3)
                isDigitalProductAvailable = true;
            else
                isPhisicalProductAvailable = true;

        }
        cursor.close();
        DatabaseHelper.getInstance().closeDatabase(db);

        // An empty basket sets neither flag and falls through to BASKET_TYPE_JUST_PHISICAL, as
        // does a basket with physical products only.
        if(isPhisicalProductAvailable && isDigitalProductAvailable)
            return BASKET_TYPE_PHISICAL_DIGITAL;

        else if(isDigitalProductAvailable && !isPhisicalProductAvailable)
            return BASKET_TYPE_JUST_DIGITAL;

        return BASKET_TYPE_JUST_PHISICAL;
    }

    /**
     * Each element supplies status, StockUnFac, newStock, reserved, priceId and priceUnFac, which
     * overwrite every basket row with that priceId for the next getSumOfBasket. The database is
     * opened and closed once per element. A missing key throws JSONException before the update,
     * which skips only that element while the loop goes on.
     */
    public static void saveNewStockOfStockErroredPricesInBasket(JSONArray priceList)
    {
        for (int i = 0; i < priceList.length(); i++)
        {
            try
            {
                JSONObject jsonObject = priceList.getJSONObject(i);
                int status = jsonObject.getInt("status");
                double StockUnitFactor = jsonObject.getDouble("StockUnFac");
                int newStock = jsonObject.getInt("newStock");
                int ProductReservedPercent = jsonObject.getInt("reserved");
                int priceId = jsonObject.getInt("priceId");
                double priceUnitFactor = jsonObject.getDouble("priceUnFac");

                SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
                db.execSQL("UPDATE basket SET productStatus = '" + status + "' ,productStockUnitFactor = '" + StockUnitFactor + "' ,priceUnitFactor = '" + priceUnitFactor + "' ,productStock = '" + newStock + "' ,ProductReservedPercent = '" + ProductReservedPercent + "' WHERE priceId = '" + priceId + "'");
                DatabaseHelper.getInstance().closeDatabase(db);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows the same per-element flow as the stock update, but changes only productStatus and
     * priceDiscountAmount; priceAmount and stock stay as stored. A status of 0 makes
     * getSumOfBasket skip the row.
     */
    public static void saveNewAmountOfAmountErroredPricesInBasket(JSONArray priceList)
    {
        for (int i = 0; i < priceList.length(); i++)
        {
            try
            {
                JSONObject jsonObject = priceList.getJSONObject(i);
                int status = jsonObject.getInt("status");
                int priceId = jsonObject.getInt("priceId");
                int newDiscountAmount = jsonObject.getInt("newDiscountAmount");

                SQLiteDatabase db = DatabaseHelper.getInstance().openOrCreateDatabase(G.DIR_DATABASE + "/main1.sqlite", null);
                db.execSQL("UPDATE basket SET productStatus = '" + status + "' ,priceDiscountAmount = '" + newDiscountAmount + "' WHERE priceId = '" + priceId + "'");
                DatabaseHelper.getInstance().closeDatabase(db);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
