/*
 * Response whose data is a PagedBundles page of Brand entries with its last page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class SearchResponse extends BaseResponse {

    @SerializedName("data")
    private PagedBundles data;

    public final PagedBundles getData() {
        return this.data;
    }

}
