/*
 * Plain mutable record of one product's fields and JSON prices array, which the list adapter reads
 * and updates.
 */
package products;

import org.json.JSONArray;

public class SimpleProductsListStruct {
    public int productId, productStatus, productStockUnitId, productMaxPurchaseLimit, productStock, productType, productStockUnitFactor, productReservedPercent;
    public String productTitle, productPicThumb;
    public JSONArray prices;
}
