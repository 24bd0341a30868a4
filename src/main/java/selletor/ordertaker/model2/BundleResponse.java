/*
 * Response carrying one Category2 under data; getData and getCategory return the same object, or
 * null if data was absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.Category2;

public class BundleResponse extends BaseResponse {

    @SerializedName("data")
    private Category2 data;

    public final Category2 getData() {
        return this.data;
    }

    public final Category2 getCategory() {
        return this.data;
    }
}
