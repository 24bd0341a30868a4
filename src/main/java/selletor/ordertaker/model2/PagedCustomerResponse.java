/*
 * Binds "data" to a PagedCustomerList, whose list holds Order entries and whose lastPage defaults
 * to 1.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class PagedCustomerResponse extends BaseResponse {

    @SerializedName("data")
    private PagedCustomerList page;

    public final PagedCustomerList getData() {
        return page;
    }
}
