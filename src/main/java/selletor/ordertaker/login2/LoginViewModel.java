package selletor.ordertaker.login2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

public final class LoginViewModel extends u {

    private o<String> loginResult;

    public LoginViewModel() {}

    /**
     * Null until login has run. Each login call swaps in a new object, so earlier references stay
     * on the old one.
     */
    public final LiveData<String> getLoginResult() {
        return loginResult;
    }

    public final void login(boolean isEmail, final String data, final String password) {

        g_2.e(data,"data");
        g_2.e(password,"password");

        loginResult = LoginRepository.INSTANCE.login(isEmail,data,password);
    }
}
