/*
 * Keeps the LiveData of the latest status submission. file may be null to send the status without
 * an image. getResult is null until submitStatus runs, and each call replaces the LiveData that
 * earlier observers hold.
 */
package selletor.ordertaker.orderstatus2;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.OrderTransactionsResponse;

public final class OrderStatusViewModel extends ViewModel {
    private MutableLiveData<OrderTransactionsResponse> result;

    public final void submitStatus(String key, String token, String id, String status, String note, File file, String amount) {
        this.result = OrderStatusRepository.INSTANCE.postStatus(key, token, id, status, note, file, amount);
    }

    public final LiveData<OrderTransactionsResponse> getResult() {
        return this.result;
    }
}
