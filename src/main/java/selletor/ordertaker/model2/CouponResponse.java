/*
 * Response with a Coupon under data plus coupon fields at the top level of the JSON. The coupon
 * value and discount type sit beside data, not inside it, and stay raw strings.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.Coupon;

public class CouponResponse extends BaseResponse {

    @SerializedName("data")
    private Coupon data;

    /**
     * Read from the response root, next to data.
     */
    @SerializedName("coupon_value")
    private String couponValue;

    @SerializedName("discount_type")
    private String discountType;

    @SerializedName("minimum_amount_of_order")
    private String minimumAmountOfOrder;

    @SerializedName("maximum_discount")
    private String maximumDiscount;

    public final String getCouponValue() {
        return this.couponValue;
    }

    public final String getDiscountType() {
        return this.discountType;
    }

    public final Coupon getData() {
        return this.data;
    }

}
