package selletor.ordertaker.create;

import androidx.lifecycle.o;

import g.x.b.g_2;

import j.d_2;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class CreateOrderRepository {

    public static final CreateOrderRepository INSTANCE = new CreateOrderRepository();

    private CreateOrderRepository() {
    }

    /**
     * The strings baseUrl and token only configure the client. The other nine go to
     * createDemoRequest in the same order, which must match its parameter order because all are
     * String.
     */
    public final o<BaseResponse> createOrder(String baseUrl, String token, String name, String businessName, String businessType, String email, String mobile, String mobileWhatsApp, String city, String country, String countryCode) {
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

        // A new holder is made per call, so two createOrder calls never share one output.
        final o<BaseResponse> output = new o<>();
        Object serviceObject = ApiClient
                .getClient(ApiConfig.getConfig(baseUrl, token))
                .b(ApiService.class);

        g_2.d(serviceObject, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");

        ApiService service = (ApiService) serviceObject;
        d_2<BaseResponse> call = service.createDemoRequest(name, businessName, businessType, email, mobile, mobileWhatsApp, city, country, countryCode);
        call.m(new CreateOrderCallback(output));
        return output;
    }
}
