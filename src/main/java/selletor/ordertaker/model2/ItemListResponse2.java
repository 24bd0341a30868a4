/*
 * Binds the "data" array to a list of CategoryInfo; getItems returns that list itself, or null
 * when the key is absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.CategoryInfo;

public class ItemListResponse2 extends BaseResponse {

    @SerializedName(value = "data")
    private ArrayList<CategoryInfo> items;

    public final ArrayList<CategoryInfo> getItems() {
        return items;
    }

}
