/*
 * Each instance is one list item that HorizontalListAdapter reads field by field when it binds a
 * view.
 */
package alleNex;

import org.json.JSONArray;

/**
 * Plain holder for one product entry parsed by CustomAlleNex.addItems.
 */
public class HorizontalListStruct {

    public String
        productPicThumb , productTitle;

    public int
        productId ,
            productType ,
                productStatus ,
                    productStock ,
                        productStockUnitId ,
                            productStockUnitFactor ,
                                productReservedPercent ,
                                    productMaxPurchaseLimit;


    /**
     * Parsed per entry into price views at bind time.
     */
    public JSONArray prices;
}
