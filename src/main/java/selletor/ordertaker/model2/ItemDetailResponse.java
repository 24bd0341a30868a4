/*
 * Binds the "data" object to a Customer2 returned by getItem, which is null if the response lacks
 * "data".
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import selletor.ordertaker.model.Customer2;

public class ItemDetailResponse extends BaseResponse {

    @SerializedName(value = "data")
    private Customer2 item;

    public final Customer2 getItem() {
        return item;
    }

}
