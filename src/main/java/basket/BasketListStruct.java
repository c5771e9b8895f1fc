/*
 * Holds one basket row's product data as public fields, which the list adapter reads to bind
 * title, image, status and the price widget.
 */
package basket;

import org.json.JSONObject;

public class BasketListStruct {
    public String productTitle;
    public int productId;
    public int productType;
    public int productStatus;
    public int productStockUnitId;
    public String productPicThumb;
    public int productMaxPurchaseLimit;
    public int productReservedPercent;
    public double productStockUnitFactor;
    public int productStock;
    public JSONObject price;
}
