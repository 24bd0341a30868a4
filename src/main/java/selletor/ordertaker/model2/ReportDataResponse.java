/*
 * Response whose data is a PagedQuotes page of CategoryGroup entries and a last page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class ReportDataResponse extends BaseResponse {

    @SerializedName("data")
    private PagedQuotes data;

    public final PagedQuotes getData() {
        return this.data;
    }

}
