/*
 * Binds the "data" object to a PagedReviewList; getData returns it, or null when the key is
 * missing.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class DetailResponse2 extends BaseResponse {

    @SerializedName("data")
    private PagedReviewList detail;

    public final PagedReviewList getData() {
        return detail;
    }

}
