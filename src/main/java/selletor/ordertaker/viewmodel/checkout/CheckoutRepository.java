/*
 * Places an order through one of two endpoints chosen by withCustomer. It returns a LiveData that
 * the matching callback fills once the server replies.
 */
package selletor.ordertaker.viewmodel.checkout;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class CheckoutRepository {

    public static final CheckoutRepository instance = new CheckoutRepository();

    private CheckoutRepository() {}

    public final MutableLiveData<String> placeOrder(String vendor, String token, String cart, String deliveryAddress, String source,
                                              String customerId, String deliveryChargeDisable, String status, boolean withCustomer,
                                              String creditPoints, String couponCode, String paymentMethod, String pickup) {
        MutableLiveData<String> result = new MutableLiveData<>();
        Retrofit client = ApiClient.getClient(ApiConfig.create(vendor, token));
        ApiService apiService = client.create(ApiService.class);
        // When true, customerId and status are sent with the order; when false, the plain endpoint
        // takes neither, so those two arguments are ignored.
        if (withCustomer) {
            Call<String> task = apiService.placeOrderWithCustomer(cart, deliveryAddress, source, customerId, deliveryChargeDisable, status, creditPoints, couponCode, paymentMethod, pickup);
            task.enqueue(new CheckoutCallback(result));
        } else {
            // This endpoint takes deliveryChargeDisable before source, unlike the with-customer
            // call, so keep that order if either signature changes.
            Call<String> task = apiService.placeOrder(cart, deliveryAddress, deliveryChargeDisable, source, creditPoints, couponCode, paymentMethod, pickup);
            task.enqueue(new CheckoutFallbackCallback(result));
        }
        return result;
    }
}
