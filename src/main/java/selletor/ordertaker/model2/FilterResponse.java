/*
 * Binds the "data" object to a StoreProfile returned by getFilters; the field stays null when
 * "data" is missing.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import selletor.ordertaker.model.StoreProfile;

public class FilterResponse extends BaseResponse {

    @SerializedName("data")
    private StoreProfile filters;

    public final StoreProfile getFilters() {
        return filters;
    }

}
