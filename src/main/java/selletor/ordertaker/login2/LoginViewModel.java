/*
 * Holds the LiveData from the latest login call so a view can observe the String reply.
 */
package selletor.ordertaker.login2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class LoginViewModel extends ViewModel {

    private MutableLiveData<String> loginResult;

    public LoginViewModel() {}

    /**
     * Null until login runs. Each login call replaces the holder, so observe again after calling
     * it.
     */
    public final LiveData<String> getLoginResult() {
        return loginResult;
    }

    public final void login(boolean isEmail, final String data, final String password) {

        Intrinsics.checkNotNullParameter(data,"data");
        Intrinsics.checkNotNullParameter(password,"password");

        loginResult = LoginRepository.INSTANCE.login(isEmail,data,password);
    }
}
