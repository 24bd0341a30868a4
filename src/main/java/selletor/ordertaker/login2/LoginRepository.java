/*
 * Sends a sign-in request with data and password and returns a LiveData that one of two callbacks
 * fills with the String reply or null.
 */
package selletor.ordertaker.login2;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Callback;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;

public final class LoginRepository {

    public static final LoginRepository INSTANCE = new LoginRepository();

    private LoginRepository() {
    }

    public final MutableLiveData<String> login(boolean isEmail,final String data,final String password) {

        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(password, "password");

        MutableLiveData<String> result = new MutableLiveData<>();

        // Unlike the other repositories, the config here gets a fixed key string and a null token,
        // and it is built fresh on every call.
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig("MAY20191001",null)).create(ApiService.class);
        Callback<String> primaryCallback = new LoginCallbackPrimary(result);
        Callback<String> secondaryCallback = new LoginCallbackSecondary(result);

        // When isEmail is true, signIn runs with LoginCallbackPrimary; when false, signInByMobile
        // runs with LoginCallbackSecondary. Both callbacks write to the same result.
        if (isEmail) apiService.signIn(data,password).enqueue(primaryCallback);
        else apiService.signInByMobile(data,password).enqueue(secondaryCallback);

        return result;
    }

}
