/*
 * Keeps the LiveData from the latest RegisterRepository.registerDevice call so the UI can observe
 * the registration outcome.
 */
package selletor.ordertaker.device;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import selletor.ordertaker.model2.AdminResponse;

public final class RegisterViewModel extends ViewModel {

    private MutableLiveData<AdminResponse> result;

    /**
     * Returns null until register has run. Each register call replaces the field, so observe after
     * calling register and observe again after every later call.
     */
    public final LiveData<AdminResponse> getResult() {
        return result;
    }

    public final void register(int role, @Nullable String domain, @NotNull String token,
                               @NotNull String appId, @NotNull String platform, @NotNull String platformModel,
                               @NotNull String platformVersion, @NotNull String fcmToken) {
        result = RegisterRepository.INSTANCE
                .registerDevice(role, domain, token, appId, platform,
                        platformModel, platformVersion, fcmToken);
    }
}
