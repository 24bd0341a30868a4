/*
 * Keeps the LiveData of the latest city-filtered list and reloads it through CityOrderRepository,
 * passing along the two flags that choose the endpoint.
 */
package selletor.ordertaker.ordersbycity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.model2.CartResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CityOrderViewModel extends ViewModel {
    @Nullable
    private MutableLiveData<CartResponse> cityOrders;

    @Nullable
    public final LiveData<CartResponse> getCityOrders() {
        // Null until loadCityOrders runs; each load installs a new object, so observers on the old
        // one get no later results.
        return this.cityOrders;
    }

    public final void loadCityOrders(@Nullable String storeKey, @NotNull String token, @NotNull String search, @NotNull String city, @NotNull String page, boolean vendorOpen, boolean vendorRegistered) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(city, "city");
        Intrinsics.checkNotNullParameter(page, "page");
        // The flags pass through unchanged. For example, (true,false) runs getAllVendorsOpen,
        // while (false,false) runs getUserAttachedAdminList.
        this.cityOrders = CityOrderRepository.instance.fetchCityOrders(storeKey,token, search, city, page, vendorOpen, vendorRegistered);
    }
}
