/*
 * Keeps the LiveData from the latest variant add or update so a screen can react to the server's
 * reply.
 */
package selletor.ordertaker.variant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.OrderAmountSummaryResponse;

public final class VariantViewModel extends ViewModel {
    private MutableLiveData<OrderAmountSummaryResponse> result;

    /**
     * Null until upload is called. Each upload replaces the LiveData, so a screen must observe it
     * anew after every upload to see that upload's outcome.
     */
    public final LiveData<OrderAmountSummaryResponse> getResult() {
        return this.result;
    }

    public final void upload(String storeKey, String token, String id, String name, File file) {
        this.result = VariantRepository.INSTANCE.uploadVariant(storeKey, token, id, name, file);
    }
}
