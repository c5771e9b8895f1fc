/*
 * Mutable fields for one coupon row; CouponListAdapter reads them all and sets couponUsed to 1.
 */
package coupon;

public class CouponListStruct {

    public String couponTitle;
    public String couponDescription;
    public String couponCode;
    public String couponCreateDate;
    public int couponCount;
    public int couponUsed;
    public String couponUsedDate;

}
