/*
 * Fetches vendor details and returns a LiveData that a callback fills later with the
 * FilterResponse reply, or with null. Whether the token is empty decides both the service method
 * and the callback class used.
 */
package selletor.ordertaker.viewmodel.user;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.FilterResponse;

public final class UserRepository {

    public static final UserRepository instance = new UserRepository();

    private UserRepository() {
    }

    /**
     * token must be non-null but may be empty; storeKey is passed on unchecked, and the LiveData
     * is returned before any reply arrives.
     */
    public final MutableLiveData<FilterResponse> fetchUser(String storeKey, String token) {
        Intrinsics.checkNotNullParameter(token, "token");

        MutableLiveData<FilterResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        // The client above is built with this same token before it is tested. Example: token ""
        // calls getVendorDetailFull through PrimaryCallback, while token "abc" calls
        // getVendorDetail through SecondaryCallback.
        if (token.length() == 0) {
            // If the token does not exists, set primary callback
            apiService.getVendorDetailFull().enqueue(new PrimaryCallback(liveData));
        } else {
            // If the token already exists, set secondary callback
            apiService.getVendorDetail().enqueue(new SecondaryCallback(liveData));
        }

        return liveData;
    }
}
