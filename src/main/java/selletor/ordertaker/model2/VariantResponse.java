/*
 * Binds "data" to a ProductVariant, which holds the variant's fields and a paged list of values.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class VariantResponse extends BaseResponse {

    @SerializedName("data")
    private ProductVariant variant;

    public final ProductVariant getVariant() {
        return variant;
    }
}
