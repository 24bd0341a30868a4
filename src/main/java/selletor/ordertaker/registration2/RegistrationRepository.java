package selletor.ordertaker.registration2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.f_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class RegistrationRepository {

    public static final RegistrationRepository INSTANCE = new RegistrationRepository();

    private RegistrationRepository() {}

    /**
     * The returned result is new per call and filled later by RegistrationCallback.
     */
    public final o<BaseResponse> register(String baseUrl,String token,String appId,String platformType,String platformModel) {

        g_2.e(token,"token");
        g_2.e(appId,"appId");
        g_2.e(platformType,"platformType");
        g_2.e(platformModel,"platformModel");

        o<BaseResponse> result = new o<>();

        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(baseUrl,token)).b(ApiService.class);
        f_2<BaseResponse> callback = new RegistrationCallback(result);

        // register sends appId, platformType and platformModel through signOut; token goes only
        // into the client config.
        apiService.signOut(appId,platformType,platformModel).m(callback);

        return result;
    }
}
