/*
 * Exposes, as read-only LiveData, the result holder from the latest register call. register must
 * run first, since the field starts out null.
 */
package selletor.ordertaker.registration2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class RegistrationViewModel extends ViewModel {

    /**
     * Replaced wholesale by every register call rather than updated, so each request gets its own
     * holder.
     */
    private MutableLiveData<BaseResponse> registrationResult;

    public RegistrationViewModel() {
        // Do nothing
    }

    public final LiveData<BaseResponse> getRegistrationResult() {
        return registrationResult;
    }

    /**
     * storeKey skips the Intrinsics.checkNotNullParameter call that token, appId, platformType and
     * platformModel get.
     */
    public final void register(String storeKey,String token,String appId,String platformType,String platformModel) {

        Intrinsics.checkNotNullParameter(token,"token");
        Intrinsics.checkNotNullParameter(appId,"appId");
        Intrinsics.checkNotNullParameter(platformType,"platformType");
        Intrinsics.checkNotNullParameter(platformModel,"platformModel");

        // Returns at once; the BaseResponse or null arrives later through the stored LiveData.
        registrationResult = RegistrationRepository.INSTANCE.register(storeKey,token,appId,platformType,platformModel);
    }
}
