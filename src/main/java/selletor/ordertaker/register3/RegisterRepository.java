package selletor.ordertaker.register3;

import androidx.lifecycle.o;

import g.x.b.g_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;

public final class RegisterRepository {
    public static final RegisterRepository INSTANCE = new RegisterRepository();

    private RegisterRepository() {
    }

    /**
     * Returns an empty holder immediately, and the callback fills it. This path is the only one
     * where userAdmin is checked.
     */
    public final o<String> registerUser(String name, String email, String mobile, String password, String userAdmin) {
        g_2.e(name, "name");
        g_2.e(email, "email");
        g_2.e(mobile, "mobile");
        g_2.e(password, "password");
        g_2.e(userAdmin, "userAdmin");
        o<String> liveData = new o<>();
        // The token slot is null here; only userAdmin goes to ApiConfig.build.
        Object service = ApiClient.getClient(ApiConfig.build(userAdmin, null)).b(ApiService.class);
        g_2.d(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        ((ApiService) service).signUp(name, email, mobile, password).m(new RegisterCallback(liveData));
        return liveData;
    }
}
