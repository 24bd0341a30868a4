/*
 * Starts a coupon request and hands back a LiveData that its callback fills once the server
 * replies. The customer string picks the endpoint: a non-empty one goes to applyCouponForCustomer
 * and an empty one to applyCoupon, each with its own callback class.
 */
package selletor.ordertaker.checkout;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.CouponResponse;

public final class CheckoutRepository {
    public static final CheckoutRepository INSTANCE = new CheckoutRepository();

    private CheckoutRepository() {
    }

    public final MutableLiveData<CouponResponse> checkout(String storeKey, String token, String cart, String offer, String customer) {
        MutableLiveData<CouponResponse> liveData = new MutableLiveData<>();
        ApiService api = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        // customer.length() throws NullPointerException on null. An empty customer falls back to
        // applyCoupon, which takes only cart and offer.
        if (customer.length() > 0) {
            api.applyCouponForCustomer(cart, offer, customer).enqueue(new CheckoutCallback(liveData));
        } else {
            api.applyCoupon(cart, offer).enqueue(new CheckoutFallbackCallback(liveData));
        }
        // The LiveData is returned before the reply arrives, so it holds no value until the
        // callback sets one.
        return liveData;
    }
}
