/*
 * Response whose data is a PagedSummaries page of Notification entries and its last page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class SummaryResponse extends BaseResponse {

    @SerializedName("data")
    private PagedSummaries data;

    public final PagedSummaries getData() {
        return this.data;
    }

}
