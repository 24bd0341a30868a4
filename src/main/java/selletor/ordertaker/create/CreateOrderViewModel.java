/*
 * Keeps the holder from the latest create request for the screen to observe. load must run before
 * getResult, since result is null until then. Each load swaps in a new holder, so observers of an
 * earlier one never see later results.
 */
package selletor.ordertaker.create;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.BaseResponse;

public final class CreateOrderViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    /**
     * Passes its eleven arguments unchanged and in the same order to
     * CreateOrderRepository.createOrder. Only storeKey is left unchecked.
     */
    public final void load(String storeKey, String token, String name, String businessName, String businessType, String email, String mobile, String mobileWhatsApp, String city, String country, String countryCode) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(businessName, "businessName");
        Intrinsics.checkNotNullParameter(businessType, "businessType");
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(mobile, "mobile");
        Intrinsics.checkNotNullParameter(mobileWhatsApp, "mobileWhatsApp");
        Intrinsics.checkNotNullParameter(city, "city");
        Intrinsics.checkNotNullParameter(country, "country");
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
        result = CreateOrderRepository.INSTANCE.createOrder(storeKey, token, name, businessName, businessType, email, mobile, mobileWhatsApp, city, country, countryCode);
    }
}
