/*
 * Binds the "data" object to a PagedAmountSummaryList, giving the caller the page's Variant
 * entries and last page number.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class PagedAmountSummaryResponse extends BaseResponse {

    @SerializedName("data")
    private PagedAmountSummaryList page;

    public final PagedAmountSummaryList getPage() {
        return page;
    }
}
