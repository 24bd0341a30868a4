/*
 * Response whose data is a PagedItems page of BusinessProfile entries and a last page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse extends BaseResponse {

    @SerializedName("data")
    private PagedItems data;

    public final PagedItems getData() {
        return this.data;
    }
}
