/*
 * Response whose data key decodes into one Order, returned by getData, or null if absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.Order;

public class VendorResponse extends BaseResponse {

    @SerializedName("data")
    private Order data;

    public final Order getData() {
        return this.data;
    }

}
