/*
 * Lets the registration screen start any of the request types and observe the outcome through one
 * LiveData.
 */
package selletor.ordertaker.register2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.BaseResponse;

/**
 * View model for the register view
 */
public final class RegisterViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        // Null until load has run.
        return (LiveData<BaseResponse>) result;
    }

    public final void load(int type, String storeKey, String token, String email, String mobile, String password, String countryCode) {
        // Each load replaces the stored LiveData, so observers must call getResult again to follow
        // the new request.
        result = RegisterRepository.INSTANCE.request(type, storeKey, token, email, mobile, password, countryCode);
    }

}
