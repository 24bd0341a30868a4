/*
 * Wraps the "data" object as a FilterOptionsList, which carries the products, brands, tags and
 * page count.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class OptionsResponse extends BaseResponse {

    @SerializedName("data")
    private FilterOptionsList options;

    public final FilterOptionsList getOptions() {
        return options;
    }

}
