/*
 * Holds the LiveData from the latest checkout request. getResult is null until startCheckout runs,
 * and each call replaces the LiveData, so observers must re-subscribe to see the new result.
 */
package selletor.ordertaker.checkout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.CouponResponse;

public final class CheckoutViewModel extends ViewModel {
    private MutableLiveData<CouponResponse> result;

    public final LiveData<CouponResponse> getResult() {
        return result;
    }

    public final void startCheckout(String storeKey, String token, String cart, String offer, String customer) {
        result = CheckoutRepository.INSTANCE.checkout(storeKey, token, cart, offer, customer);
    }
}
