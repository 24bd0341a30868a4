/*
 * Response holding one Coupon under data, the single form of the list in NestedListResponse.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.Coupon;

public class UnitResponse extends BaseResponse {

    @SerializedName("data")
    private Coupon data;

    public final Coupon getData() {
        return this.data;
    }

}
