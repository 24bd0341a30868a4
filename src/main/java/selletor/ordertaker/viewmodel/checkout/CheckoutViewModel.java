/*
 * Keeps the LiveData of the latest order placement for a screen to observe, and passes every
 * argument unchanged to CheckoutRepository.
 */
package selletor.ordertaker.viewmodel.checkout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class CheckoutViewModel extends ViewModel {

    private MutableLiveData<String> result;

    public CheckoutViewModel() {

    }

    /**
     * Returns null until placeOrder has run.
     */
    public final LiveData<String> getResult() {
        return result;
    }

    public final void placeOrder(String vendor, String token, String cart, String deliveryAddress, String source,
                           String customerId, String deliveryChargeDisable, String status, boolean withCustomer,
                           String creditPoints, String couponCode, String paymentMethod, String pickup) {
        // Each order replaces result with a new LiveData, so an observer attached before this call
        // must observe again to see the outcome.
        result = CheckoutRepository.instance.placeOrder(vendor, token, cart, deliveryAddress, source,
                customerId, deliveryChargeDisable, status, withCustomer, creditPoints, couponCode, paymentMethod, pickup);
    }
}
