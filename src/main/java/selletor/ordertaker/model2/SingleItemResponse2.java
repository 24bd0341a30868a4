/*
 * Binds the "data" object to one Notification, returned by getData, or null when the response
 * lacks it.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import selletor.ordertaker.model.Notification;

public class SingleItemResponse2 extends BaseResponse {

    @SerializedName(value = "data")
    private Notification item;

    public final Notification getData() {
        return item;
    }

}
