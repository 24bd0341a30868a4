/*
 * Starts an asynchronous login check and returns a LiveData that one of two callbacks fills once
 * the request ends. A new API service is built from the store key and token on every call, and the
 * empty LiveData is returned before any answer arrives.
 */
package selletor.ordertaker.login;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.MessageResponse;

import retrofit2.Call;

public final class LoginRepository {
    public static final LoginRepository INSTANCE = new LoginRepository();

    private LoginRepository() {
        // to disallow creating instance, singleton class
    }

    /**
     * Returns at once, and observers later see a MessageResponse or null. The password must not be
     * null because its length is read; an empty string selects checkUser, anything else
     * checkUserExistence.
     */
    public final MutableLiveData<MessageResponse> login(String storeKey, String token, String data, String password) {
        MutableLiveData<MessageResponse> result = new MutableLiveData<>();

        ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class);

        // Without a password only the user is checked
        boolean noPassword = password.length() == 0;
        Call<MessageResponse> response;
        if (noPassword) {
            response = apiService.checkUser(data);
            response.enqueue(new NoPasswordCallback(result));
        } else {
            response = apiService.checkUserExistence(data, password);
            response.enqueue(new PasswordCallback(result));
        }

        return result;
    }
}
