/*
 * Holds the LiveData from the most recent FetchRepository.fetchById call for the UI to observe.
 */
package selletor.ordertaker.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import selletor.ordertaker.model2.UnitResponse;

public final class FetchViewModel extends ViewModel {

    private MutableLiveData<UnitResponse> result;

    /**
     * This is null before fetch is first called. Each fetch swaps in a new LiveData, so observers
     * must subscribe again after calling it.
     */
    public final LiveData<UnitResponse> getResult() {
        return result;
    }

    public final void fetch(@Nullable String domain, @NotNull String token, @NotNull String id) {
        result = FetchRepository.INSTANCE.fetchById(domain, token, id);
    }
}
