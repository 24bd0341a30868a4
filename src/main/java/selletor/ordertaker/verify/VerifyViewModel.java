/*
 * Keeps the LiveData from the latest VerifyRepository.verifyCode call so the UI can observe the
 * lookup result.
 */
package selletor.ordertaker.verify;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import selletor.ordertaker.model2.StoreResponse;

public final class VerifyViewModel extends ViewModel {

    private MutableLiveData<StoreResponse> result;

    public final LiveData<StoreResponse> getResult() {
        return result;
    }

    /**
     * Call this before getResult, which returns null until then. Each call replaces the LiveData,
     * so observers of an earlier one miss later results.
     */
    public final void verify(@Nullable String domain, @NotNull String token,
                             @NotNull String code, boolean isCustomer) {
        result = VerifyRepository.INSTANCE.verifyCode(domain, token, code, isCustomer);
    }
}
