/*
 * Gives the screen the current order-list LiveData and replaces it through
 * OrderRepository.fetchOrders whenever loadOrders is called with a status, search text and page.
 */
package selletor.ordertaker.orders;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.QueriesResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class OrderListViewModel extends ViewModel {
    @Nullable
    private MutableLiveData<QueriesResponse> orders;

    @Nullable
    public final LiveData<QueriesResponse> getOrders() {
        // Null before the first loadOrders, and a different object after each load, so observers
        // must subscribe again to see a new page.
        return this.orders;
    }

    public final void loadOrders(@Nullable String storeKey, @NotNull String token, @NotNull String status, @NotNull String search, @NotNull String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        // The previous LiveData is dropped rather than updated, so results from earlier pages are
        // not kept here.
        this.orders = OrderRepository.instance.fetchOrders(storeKey,token, status, search, page);
    }
}
