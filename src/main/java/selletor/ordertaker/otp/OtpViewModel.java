/*
 * Holds the LiveData of the latest OTP check made through OtpRepository, passing verifyType and
 * the other values on unchanged.
 */
package selletor.ordertaker.otp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class OtpViewModel extends ViewModel {
    private MutableLiveData<String> result;

    /**
     * Null before load. Each load returns a new object, and for a verifyType outside 1 to 4 that
     * object never receives a value.
     */
    public final LiveData<String> getResult() {
        return result;
    }

    public final void load(int verifyType,
                           String storeKey,
                           String token,
                           String email,
                           String mobile,
                           String otp) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(otp, "otp");

        result = OtpRepository.instance
            .verifyOtp(verifyType, storeKey, token, email, mobile, otp);
    }
}
