/*
 * Starts the create request and at once returns a LiveData holder that fills in later. Each call
 * builds a fresh ApiService from ApiConfig.getConfig(storeKey, token), enqueues createDemoRequest
 * with a CreateOrderCallback, and hands back the holder that the callback writes to. The holder
 * has no value until the callback runs.
 */
package selletor.ordertaker.create;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class CreateOrderRepository {

    /**
     * There is one shared instance, and the private constructor blocks any other. No state is kept
     * between calls.
     */
    public static final CreateOrderRepository INSTANCE = new CreateOrderRepository();

    private CreateOrderRepository() {
    }

    /**
     * The strings storeKey and token only configure the client. The other nine go to
     * createDemoRequest in the same order, which must match its parameter order because all are
     * String.
     */
    public final MutableLiveData<BaseResponse> createOrder(String storeKey, String token, String name, String businessName, String businessType, String email, String mobile, String mobileWhatsApp, String city, String country, String countryCode) {
        // storeKey is not checked here. Every other argument throws at once when null, before any
        // client is built.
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

        final MutableLiveData<BaseResponse> output = new MutableLiveData<>();
        ApiService service = ApiClient
                .getClient(ApiConfig.getConfig(storeKey, token))
                .create(ApiService.class);

        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        Call<BaseResponse> call = service.createDemoRequest(name, businessName, businessType, email, mobile, mobileWhatsApp, city, country, countryCode);
        // enqueue returns without waiting, so the caller must observe output rather than read it
        // right away.
        call.enqueue(new CreateOrderCallback(output));
        return output;
    }
}
