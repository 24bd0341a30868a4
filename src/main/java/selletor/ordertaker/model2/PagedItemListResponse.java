/*
 * Binds the "data" array to a list of Notification, read through getItems; "last_page" is also
 * bound and defaults to 1 when missing.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.Notification;

public class PagedItemListResponse extends BaseResponse {

    @SerializedName(value = "last_page")
    private int lastPage = 1;

    @SerializedName(value = "data")
    private ArrayList<Notification> items;

    public final ArrayList<Notification> getItems() {
        return items;
    }

}
