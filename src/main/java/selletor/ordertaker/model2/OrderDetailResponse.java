/*
 * Binds the "data" object to a CategoryGroup returned by getOrder; it is null when "data" is
 * missing from the reply.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import selletor.ordertaker.model.CategoryGroup;

public class OrderDetailResponse extends BaseResponse {

    @SerializedName("data")
    private CategoryGroup order;

    public final CategoryGroup getOrder() {
        return order;
    }
}
