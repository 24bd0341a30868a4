/*
 * Response carrying one Product under data; getData and getProduct both return that same object.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.Product;

public class ReportResponse extends BaseResponse {

    @SerializedName("data")
    private Product data;

    public final Product getData() {
        return this.data;
    }

    public final Product getProduct() {
        return this.data;
    }
}
