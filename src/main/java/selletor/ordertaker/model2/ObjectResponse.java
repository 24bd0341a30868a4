/*
 * Response whose data holds one QuotaSummary object, or null when the server omits the data key.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.QuotaSummary;

public class ObjectResponse extends BaseResponse {

    @SerializedName("data")
    private QuotaSummary data;

    public final QuotaSummary getData() {
        return this.data;
    }

}
