/*
 * Binds "data" to a PagedMixedList holding categories, stories, a store profile and the page
 * count.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class PagedMixedResponse extends BaseResponse {

    @SerializedName("data")
    private PagedMixedList page;

    public final PagedMixedList getPage() {
        return page;
    }

}
