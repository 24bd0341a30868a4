/*
 * Response whose data is a PagedLines page of Region entries plus its last page number.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class DetailResponse extends BaseResponse {

    @SerializedName("data")
    private PagedLines data;

    public final PagedLines getData() {
        return this.data;
    }

}
