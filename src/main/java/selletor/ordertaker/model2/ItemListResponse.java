/*
 * Response whose data is a plain array of SelectableItem with no paging wrapper, unlike
 * ItemsResponse.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.SelectableItem;

public class ItemListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<SelectableItem> data;

    public final ArrayList<SelectableItem> getData() {
        return this.data;
    }

}
