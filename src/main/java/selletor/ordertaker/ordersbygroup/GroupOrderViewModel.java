/*
 * Gives the screen the group-records LiveData and replaces it with a fresh one from
 * GroupOrderRepository on every loadGroupOrders call.
 */
package selletor.ordertaker.ordersbygroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.RecordsResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GroupOrderViewModel extends ViewModel {
    @Nullable
    private MutableLiveData<RecordsResponse> groupOrders;

    @Nullable
    public final LiveData<RecordsResponse> getGroupOrders() {
        // Null before the first load. After each load an observer must attach to the newly
        // returned object, because older objects never receive newer responses.
        return this.groupOrders;
    }

    public final void loadGroupOrders(@Nullable String storeKey, @NotNull String token, @NotNull String group, @NotNull String search, @NotNull String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        // Only storeKey may be null; the other four arguments are checked above and throw before
        // any request is made.
        this.groupOrders = GroupOrderRepository.instance.fetchGroupOrders(storeKey,token, group, search, page);
    }
}
