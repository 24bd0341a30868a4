/*
 * Feeds the result of a paged search request into the repository's LiveData: the
 * PagedAmountSummaryResponse body on a 2xx status, null on an error status or a failed call.
 */
package selletor.ordertaker.viewmodel.ordersearch;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.PagedAmountSummaryResponse;

public final class OrderSearchCallback implements Callback<PagedAmountSummaryResponse> {

    /**
     * Raw type, so nothing checks at compile time that the LiveData passed in expects this
     * response type.
     */
    final MutableLiveData result;

    OrderSearchCallback(MutableLiveData result) {
        this.result = result;
    }

    @Override
    public void onResponse(Call<PagedAmountSummaryResponse> call, Response<PagedAmountSummaryResponse> response) {
        if (response.isSuccessful())
            result.setValue(response.body());
        else
            result.setValue(null);
    }

    @Override
    public void onFailure(Call<PagedAmountSummaryResponse> call, Throwable t) {
        if (ExtraKeys.debugMode) t.printStackTrace();
        result.setValue(null);
    }

}
