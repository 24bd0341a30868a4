package selletor.ordertaker.login2;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.f_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;

public final class LoginRepository {

    public static final LoginRepository INSTANCE = new LoginRepository();

    private LoginRepository() {
    }

    /**
     * Returns result at once; a callback fills it later.
     */
    public final o<String> login(boolean isEmail,final String data,final String password) {

        g_2.e(data, "data");
        g_2.e(password, "password");

        o<String> result = new o<>();

        // The client config uses a fixed first argument and a null token, not values from the
        // caller.
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig("MAY20191001",null)).b(ApiService.class);
        f_2<String> primaryCallback = new LoginCallbackPrimary(result);
        f_2<String> secondaryCallback = new LoginCallbackSecondary(result);

        // isEmail picks signIn with the primary callback; otherwise signInByMobile runs with the
        // secondary one.
        if (isEmail) apiService.signIn(data,password).m(primaryCallback);
        else apiService.signInByMobile(data,password).m(secondaryCallback);

        return result;
    }

}
