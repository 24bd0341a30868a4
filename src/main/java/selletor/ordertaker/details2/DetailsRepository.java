/*
 * Starts a product-detail request and at once hands back a fresh LiveData that the chosen callback
 * fills later. The client is built per call from storeKey and token, and the boolean picks which
 * endpoint runs.
 */
package selletor.ordertaker.details2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Callback;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.StoreResponse;

public final class DetailsRepository {

    public static final DetailsRepository INSTANCE = new DetailsRepository();

    private DetailsRepository() {}

    public final MutableLiveData<StoreResponse> details(String storeKey,
                                          String token,
                                          String id,
                                          boolean isDoubleTap) {

        Intrinsics.checkNotNullParameter(token,"token");
        Intrinsics.checkNotNullParameter(id,"id");

        // A new LiveData is made per call, so separate calls never share a holder. Its value stays
        // unset until the callback fires.
        MutableLiveData<StoreResponse> result = new MutableLiveData<>();

        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(storeKey,token)).create(ApiService.class);
        Callback<StoreResponse> primaryCallback = new DetailsCallbackPrimary(result);
        Callback<StoreResponse> secondaryCallback = new DetailsCallbackSecondary(result);

        // When true, getProductDetailOpen runs with primaryCallback; when false, getProductDetail
        // runs with secondaryCallback. Both callbacks hold the same result, but only one is
        // enqueued.
        if (isDoubleTap) apiService.getProductDetailOpen(id).enqueue(primaryCallback);
        else apiService.getProductDetail(id).enqueue(secondaryCallback);

        return result;
    }
}
