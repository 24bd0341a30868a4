/*
 * Response whose data key decodes into a single Customer object, read through getData.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.Customer;

public class PaymentResponse extends BaseResponse {
    @SerializedName("data")
    private Customer data;

    public final Customer getData() {
        return this.data;
    }
}
