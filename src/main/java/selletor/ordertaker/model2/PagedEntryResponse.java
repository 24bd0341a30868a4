/*
 * Binds the "data" object to a PagedEntryList, returned by getData, or null when the key is
 * absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class PagedEntryResponse extends BaseResponse {

    @SerializedName("data")
    private PagedEntryList page;

    public final PagedEntryList getData() {
        return page;
    }

}
