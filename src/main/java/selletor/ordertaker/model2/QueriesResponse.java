/*
 * Response whose data is a PagedQueries page of UserAccount2 entries and its last page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class QueriesResponse extends BaseResponse {

    @SerializedName("data")
    private PagedQueries data;

    public final PagedQueries getData() {
        return this.data;
    }

}
