/*
 * Adds to the shared response fields a data object that holds the admin_detail wrapper, read
 * through getData.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class AdminResponse extends BaseResponse {
    @SerializedName("data")
    private AdminDetailWrapper data;

    public final AdminDetailWrapper getData() {
        return this.data;
    }
}
