/*
 * Routes one of four registration requests by an integer type and returns a LiveData that the
 * matching callback fills with the body or null. All four callbacks handle results the same way,
 * so the caller reads one BaseResponse stream whatever the type. Each request sends only the
 * arguments it needs and ignores the rest.
 */
package selletor.ordertaker.register2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

/**
 * Repository for registration
 */
public final class RegisterRepository {

    public static final RegisterRepository INSTANCE = new RegisterRepository();

    private RegisterRepository() {
    }

    /**
     * Example: type 4 with mobile and countryCode enqueues sendSms and ignores email and password.
     * A type outside 1 to 4 matches no case, so nothing is enqueued and the returned LiveData
     * never gets a value.
     */
    public final MutableLiveData<BaseResponse> request(int type, String storeKey, String token, String email, String mobile, String password, String countryCode) {
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient
                .getClient(ApiConfig.build(storeKey, token))
                .create(ApiService.class);

        // type picks the request: 1 resendOtp, 2 resendOtpSms, 3 sendMail, 4 sendSms
        switch (type) {
            case 1:
                apiService
                        .resendOtp(email, password)
                        .enqueue(new EmailLoginCallback(liveData));
                break;
            case 2:
                apiService
                        .resendOtpSms(mobile, password)
                        .enqueue(new MobileLoginCallback(liveData));
                break;
            case 3:
                apiService
                        .sendMail(email)
                        .enqueue(new EmailCodeCallback(liveData));
                break;
            case 4:
                apiService
                        .sendSms(mobile, countryCode)
                        .enqueue(new MobileCodeCallback(liveData));
                break;
        }
        return liveData;
    }
}
