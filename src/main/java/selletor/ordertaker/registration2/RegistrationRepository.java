/*
 * Builds a client from storeKey and token, queues a signOut request carrying appId, platformType
 * and platformModel, and returns a LiveData that RegistrationCallback fills later.
 */
package selletor.ordertaker.registration2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Callback;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class RegistrationRepository {

    public static final RegistrationRepository INSTANCE = new RegistrationRepository();

    private RegistrationRepository() {}

    /**
     * storeKey is not null-checked and goes to ApiConfig.buildConfig as given. The other four
     * parameters throw if null.
     */
    public final MutableLiveData<BaseResponse> register(String storeKey,String token,String appId,String platformType,String platformModel) {

        Intrinsics.checkNotNullParameter(token,"token");
        Intrinsics.checkNotNullParameter(appId,"appId");
        Intrinsics.checkNotNullParameter(platformType,"platformType");
        Intrinsics.checkNotNullParameter(platformModel,"platformModel");

        MutableLiveData<BaseResponse> result = new MutableLiveData<>();

        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(storeKey,token)).create(ApiService.class);
        Callback<BaseResponse> callback = new RegistrationCallback(result);

        // The request runs asynchronously, so the returned holder has no value yet when this
        // method returns.
        apiService.signOut(appId,platformType,platformModel).enqueue(callback);

        return result;
    }
}
