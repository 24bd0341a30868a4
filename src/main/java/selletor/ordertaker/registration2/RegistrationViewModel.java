package selletor.ordertaker.registration2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

public final class RegistrationViewModel extends u {

    private o<BaseResponse> registrationResult;

    public RegistrationViewModel() {
        // Do nothing
    }

    /**
     * Null until register has run. Each register call swaps in a new object, so earlier references
     * stay on the old one.
     */
    public final LiveData<BaseResponse> getRegistrationResult() {
        return registrationResult;
    }

    /**
     * baseUrl skips the g_2.e call that token, appId, platformType and platformModel get.
     */
    public final void register(String baseUrl,String token,String appId,String platformType,String platformModel) {

        g_2.e(token,"token");
        g_2.e(appId,"appId");
        g_2.e(platformType,"platformType");
        g_2.e(platformModel,"platformModel");

        registrationResult = RegistrationRepository.INSTANCE.register(baseUrl,token,appId,platformType,platformModel);
    }
}
