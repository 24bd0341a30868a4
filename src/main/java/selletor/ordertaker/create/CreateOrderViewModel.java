package selletor.ordertaker.create;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import selletor.ordertaker.model2.BaseResponse;

/**
 * Result stays null until load runs, and each load replaces it.
 */
public final class CreateOrderViewModel extends u {

    private o<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        return result;
    }

    /**
     * All ten strings go to createOrder in this exact order. Swapping two of them would still
     * compile but would send the wrong values.
     */
    public final void load(String baseUrl, String token, String name, String businessName, String businessType, String email, String mobile, String mobileWhatsApp, String city, String country, String countryCode) {
        g_2.e(token, "token");
        g_2.e(name, "name");
        g_2.e(businessName, "businessName");
        g_2.e(businessType, "businessType");
        g_2.e(email, "email");
        g_2.e(mobile, "mobile");
        g_2.e(mobileWhatsApp, "mobileWhatsApp");
        g_2.e(city, "city");
        g_2.e(country, "country");
        g_2.e(countryCode, "countryCode");
        result = CreateOrderRepository.INSTANCE.createOrder(baseUrl, token, name, businessName, businessType, email, mobile, mobileWhatsApp, city, country, countryCode);
    }
}
