/*
 * Response whose data key decodes into a single Brand, returned by getData, alongside the shared
 * status fields.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.Brand;

public class BaseWrapperResponse extends BaseResponse {

    @SerializedName("data")
    private Brand data;

    public final Brand getData() {
        return this.data;
    }

}
