/*
 * Sends one OTP check to the server and returns at once a MutableLiveData that the matching
 * callback fills with the server's String reply, or with null on an error status or failure.
 * verifyType chooses the endpoint and which contact value goes with the otp. Types 1 and 3 send
 * email, types 2 and 4 send mobile, and each type has its own callback class.
 */
package selletor.ordertaker.otp;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;

public final class OtpRepository {
    public static final OtpRepository instance = new OtpRepository();
    private OtpRepository() {}

    /**
     * email and mobile must both be non-null, even though each request uses only one of them, so
     * callers must pass some value for the unused one.
     */
    public final MutableLiveData<String> verifyOtp(int verifyType,
                                                   String storeKey,
                                                   String token,
                                                   String email,
                                                   String mobile,
                                                   String otp) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(otp, "otp");

        final MutableLiveData<String> result = new MutableLiveData<>();
        // The client is built before the switch, so it is created even for a verifyType that sends
        // no request.
        final ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token))
            .create(ApiService.class);

        // Any other verifyType sends no request and leaves the result empty
        switch (verifyType) {
        case 1:
            apiService
                .verifyEmail(email, otp)
                .enqueue(new OtpFirstCallback(result));
            break;
        case 2:
            apiService
                .verifyMobile(mobile, otp)
                .enqueue(new OtpSecondCallback(result));
            break;
        case 3:
            apiService
                .verifyUserEmail(email, otp)
                .enqueue(new OtpThirdCallback(result));
            break;
        case 4:
            apiService
                .verifyUserMobile(mobile, otp)
                .enqueue(new OtpFourthCallback(result));
            break;
        }

        return result;
    }
}
