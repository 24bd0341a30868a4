/*
 * Holds the LiveData from the latest AccountRepository fetch for the screen to observe; getResult
 * returns null until load has run.
 */
package selletor.ordertaker.features.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.ListResponse;

public final class AccountViewModel extends ViewModel {
    private MutableLiveData<ListResponse> result;

    public final LiveData<ListResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token) {
        Intrinsics.checkParameterIsNotNull(token, "token");
        // Each load replaces the field, so observers of an earlier result get no later values.
        this.result = AccountRepository.instance.fetchAccount(storeKey, token);
    }
}
