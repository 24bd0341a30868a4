/*
 * Response whose data is a PagedParties page of SelectableItem entries and a last page number.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class ItemsResponse extends BaseResponse {

    @SerializedName("data")
    private PagedParties data;

    public final PagedParties getData() {
        return this.data;
    }

}
