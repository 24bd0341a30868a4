/*
 * Holds the result of the latest registration for the UI. Each register call replaces
 * resultLiveData with a new LiveData, so an observer attached before that call keeps watching the
 * old one. getResultLiveData returns null until register has run once.
 */
package selletor.ordertaker.registration;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.model2.PaymentResponse;

public final class RegistrationViewModel extends ViewModel {

    private MutableLiveData<PaymentResponse> resultLiveData;
    
    public final LiveData<PaymentResponse> getResultLiveData() {
        return resultLiveData;
    }

    public final void register(String storeKey, String token, String userId, String id, String name, String mobile, String address, String landmark, String city, String state, String country, String gst) {
        RegistrationRepository instance = RegistrationRepository.instance;
        this.resultLiveData = instance.saveUser(storeKey, token, userId, id, name, mobile, address, landmark, city, state, country, gst);
    }
}
