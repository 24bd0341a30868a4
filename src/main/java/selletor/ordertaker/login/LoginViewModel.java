/*
 * Keeps the LiveData of the latest login request, which it gets from the shared LoginRepository.
 */
package selletor.ordertaker.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.MessageResponse;

public final class LoginViewModel extends ViewModel {
    private MutableLiveData<MessageResponse> loginResult;

    /**
     * Null until login has been called once.
     */
    public final LiveData<MessageResponse> getLoginResult() {
        return this.loginResult;
    }

    /**
     * Each call swaps in a new LiveData, so the screen must observe getLoginResult again after
     * calling this.
     */
    public final void login(String storeKey, String token, String data, String password) {
        this.loginResult = LoginRepository.INSTANCE.login(storeKey, token, data, password);
    }
}
