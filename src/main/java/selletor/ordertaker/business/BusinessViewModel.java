/*
 * Keeps the LiveData of the latest business submission. getResult returns null before the first
 * submitBusiness, and each submission replaces the LiveData that earlier observers hold.
 */
package selletor.ordertaker.business;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class BusinessViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final void submitBusiness(String key, String token, String name, String city, String gst, String pan) {
        this.result = BusinessRepository.INSTANCE.submitBusiness(key, token, name, city, gst, pan);
    }

    public final LiveData<BaseResponse> getResult() {
        return this.result;
    }
}
