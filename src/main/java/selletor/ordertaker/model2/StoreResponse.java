/*
 * Binds the "data" object to a Product; getStore and getProduct return the same instance.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import selletor.ordertaker.model.Product;

public class StoreResponse extends BaseResponse {

    @SerializedName("data")
    private Product store;

    public final Product getStore() {
        return store;
    }

    public final Product getProduct() {
        return store;
    }
}
