/*
 * Response whose data is a PagedMessages page of FilterOption entries with its last page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class MessagesResponse extends BaseResponse {

    @SerializedName("data")
    private PagedMessages data;

    public final PagedMessages getData() {
        return this.data;
    }

}
