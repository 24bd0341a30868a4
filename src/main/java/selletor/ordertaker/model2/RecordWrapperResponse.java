/*
 * Response holding one ProductFilter under data, the single-item form of the PagedRecords list.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.ProductFilter;

public class RecordWrapperResponse extends BaseResponse {

    @SerializedName("data")
    private ProductFilter data;

    public final ProductFilter getData() {
        return this.data;
    }

}
