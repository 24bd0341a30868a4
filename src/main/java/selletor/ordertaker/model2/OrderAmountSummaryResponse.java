/*
 * Binds the "data" object to one Variant, returned by getSummary, or null when the response has no
 * "data".
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import selletor.ordertaker.model.Variant;

public class OrderAmountSummaryResponse extends BaseResponse {

    @SerializedName("data")
    private Variant summary;

    public final Variant getSummary() {
        return summary;
    }

}
