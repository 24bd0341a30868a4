/*
 * Binds the "data" array to a list of NamedRef; getItems returns that list itself, or null when
 * the key is missing.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.NamedRef;

public class ProductListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<NamedRef> items;

    public final ArrayList<NamedRef> getItems() {
        return items;
    }

}
