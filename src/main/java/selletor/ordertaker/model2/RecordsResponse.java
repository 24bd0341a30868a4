/*
 * Response whose data is a PagedRecords page of ProductFilter entries and its last page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class RecordsResponse extends BaseResponse {

    @SerializedName("data")
    private PagedRecords data;

    public final PagedRecords getData() {
        return this.data;
    }

}
