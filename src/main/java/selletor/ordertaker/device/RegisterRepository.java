/*
 * Starts a device status request for one of four roles and hands back a LiveData that the matching
 * callback fills when the reply arrives. Each call builds a fresh ApiService from the domain and
 * token, and a fresh MutableLiveData, so separate callers never share a result. The method returns
 * at once, before any value is set.
 */
package selletor.ordertaker.device;

import androidx.lifecycle.MutableLiveData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.AdminResponse;

public final class RegisterRepository {

    /**
     * This is the only instance, reached through this field because the constructor is private.
     */
    public static final RegisterRepository INSTANCE = new RegisterRepository();

    private RegisterRepository() {}

    // role selects which status endpoint is called (0..3); any other value sends no request
    @NotNull
    public final MutableLiveData<AdminResponse> registerDevice(int role,
                                                               @Nullable String domain,
                                                               @NotNull String token,
                                                               @NotNull String appId,
                                                               @NotNull String platform,
                                                               @NotNull String platformModel,
                                                               @NotNull String platformVersion,
                                                               @NotNull String fcmToken) {
        final MutableLiveData<AdminResponse> result = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.build(domain, token))
                .create(ApiService.class);
        // Role 0 calls the superadmin endpoint, 1 the customer one, 2 the admin one and 3 the
        // subowner one. With any other role the returned LiveData never receives a value, so its
        // observers are never notified.
        switch (role) {
            case 0:
                service.checkSuperadminStatus(appId, platform, platformModel, platformVersion,
                        fcmToken).enqueue(new RegisterCallbackA(result));
                break;
            case 1:
                service.checkCustomerStatus(appId, platform, platformModel, platformVersion, fcmToken).enqueue(new RegisterCallbackB(result));
                break;
            case 2:
                service.checkAdminStatus(appId, platform, platformModel, platformVersion, fcmToken).enqueue(new RegisterCallbackC(result));
                break;
            case 3:
                service.checkSubownerStatus(appId, platform, platformModel, platformVersion, fcmToken).enqueue(new RegisterCallbackD(result));
        }
        return result;
    }
}
