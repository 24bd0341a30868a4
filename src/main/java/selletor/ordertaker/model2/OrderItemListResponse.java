/*
 * Binds the "data" array to a list of Notice; getItems returns it, or null if the key is absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.Notice;

public class OrderItemListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<Notice> items;

    public final ArrayList<Notice> getItems() {
        return items;
    }
}
