/*
 * Binds the response's "data" object to a PagedResults, or leaves it null when the key is absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class CartResponse extends BaseResponse {

    @SerializedName(value = "data")
    private PagedResults cart;

    public final PagedResults getCart() {
        return cart;
    }

}
