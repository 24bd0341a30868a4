/*
 * Binds the "data" object to a single VariantValue, returned by getOptions, or null when the key
 * is absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import selletor.ordertaker.model.VariantValue;

public class OptionsListResponse extends BaseResponse {

    @SerializedName("data")
    private VariantValue options;

    public final VariantValue getOptions() {
        return options;
    }

}
