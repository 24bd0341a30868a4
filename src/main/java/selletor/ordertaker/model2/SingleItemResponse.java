/*
 * Response holding a single SelectableItem under data, the one-item counterpart of
 * ItemListResponse.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.SelectableItem;

public class SingleItemResponse extends BaseResponse {

    @SerializedName("data")
    private SelectableItem data;

    public final SelectableItem getData() {
        return this.data;
    }

}
