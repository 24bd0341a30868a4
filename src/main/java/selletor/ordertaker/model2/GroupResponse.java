/*
 * Response whose data is itself a CustomViewListResponse, so the stories sit one level deeper,
 * under data.data.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class GroupResponse extends BaseResponse {

    @SerializedName("data")
    private CustomViewListResponse data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final CustomViewListResponse getData() {
        return this.data;
    }

}
