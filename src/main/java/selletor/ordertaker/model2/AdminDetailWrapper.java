/*
 * Unwraps the admin_detail object of a JSON payload into a StoreProfile, which getAdmin returns,
 * or null when the key is absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import selletor.ordertaker.model.StoreProfile;

public class AdminDetailWrapper {

    @SerializedName("admin_detail")
    private StoreProfile adminDetail;

    public final StoreProfile getAdmin() {
        return this.adminDetail;
    }
}
