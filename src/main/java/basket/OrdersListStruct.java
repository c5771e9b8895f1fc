/*
 * Plain holder for one order parsed from the orders JSON. The activity fills every field, and the
 * adapter reads them.
 */
package basket;

public class OrdersListStruct
{
    public String order_content;
    public String order_payment_type;
    public String order_shipping_type;
    public String order_physical_station;
    public String order_date;
    
    public int order_id;
    public int order_unique_code;
    public int order_location;
    public int order_amount;
    public int order_wallet_amount;

}
