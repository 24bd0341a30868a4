/*
 * Sends a signup with name, email, mobile and password through an ApiService configured from
 * userAdmin with no token. It returns a new String holder at once, and RegisterCallback fills it
 * when the call ends. All five arguments are null-checked before anything is built.
 */
package selletor.ordertaker.register3;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;

public final class RegisterRepository {
    public static final RegisterRepository INSTANCE = new RegisterRepository();

    private RegisterRepository() {
    }

    public final MutableLiveData<String> registerUser(String name, String email, String mobile, String password, String userAdmin) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(userAdmin, "userAdmin");
        MutableLiveData<String> liveData = new MutableLiveData<>();
        // No token is supplied here, and ApiConfig.build receives null in its place.
        ApiService service = ApiClient.getClient(ApiConfig.build(userAdmin, null)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        // Only four fields go to signUp. userAdmin shapes the client, not the call's arguments.
        service.signUp(name, email, mobile, password).enqueue(new RegisterCallback(liveData));
        return liveData;
    }
}
