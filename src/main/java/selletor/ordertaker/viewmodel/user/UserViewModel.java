/*
 * Keeps the LiveData for the latest vendor details request started through UserRepository, so the
 * UI can observe the reply.
 */
package selletor.ordertaker.viewmodel.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.FilterResponse;

public final class UserViewModel extends ViewModel {

    private MutableLiveData<FilterResponse> result;

    public final LiveData<FilterResponse> getResult() {
        // Returns null until load has run; each load replaces it with a new LiveData, so observers
        // must subscribe again after each call.
        return result;
    }

    public final void load(String storeKey, String token) {
        Intrinsics.checkNotNullParameter(token, "token");
        result = UserRepository.instance.fetchUser(storeKey, token);
    }
}
