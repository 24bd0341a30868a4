package selletor.ordertaker.features.password;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

/**
 * Holds the outcome of one password change; getResult returns null until load is called.
 */
public final class PasswordViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    /**
     * A null password argument throws before any request is sent; storeKey is not checked here.
     * Each call swaps in a fresh LiveData.
     */
    public final void load(String storeKey, String token, String currentPassword, String newPassword, String confirmPassword) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(currentPassword, "currentPassword");
        Intrinsics.checkParameterIsNotNull(newPassword, "newPassword");
        Intrinsics.checkParameterIsNotNull(confirmPassword, "confirmPassword");
        this.result = PasswordRepository.instance.changePassword(storeKey, token, currentPassword, newPassword, confirmPassword);
    }

}
