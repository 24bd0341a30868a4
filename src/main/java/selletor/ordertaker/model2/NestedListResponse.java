/*
 * Response whose data is a PagedUnits page of Coupon entries with a last page number.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class NestedListResponse extends BaseResponse {

    @SerializedName("data")
    private PagedUnits data;

    public final PagedUnits getData() {
        return this.data;
    }

}
