/*
 * Picks one of four list requests from two booleans, enqueues it with a matching callback, and
 * returns the LiveData that callback fills with a CartResponse or null. Each call builds its own
 * Retrofit service from storeKey and token. Every branch passes the same search, city and page, so
 * only the endpoint and the callback class differ.
 */
package selletor.ordertaker.ordersbycity;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.CartResponse;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Retrofit;

public final class CityOrderRepository {
    @NotNull
    public static final CityOrderRepository instance = new CityOrderRepository();

    private CityOrderRepository() {
    }

    @NotNull
    public final MutableLiveData<CartResponse> fetchCityOrders(@Nullable String storeKey, @NotNull String token, @NotNull String search, @NotNull String city, @NotNull String page, boolean vendorOpen, boolean vendorRegistered) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(city, "city");
        Intrinsics.checkNotNullParameter(page, "page");
        MutableLiveData<CartResponse> result = new MutableLiveData();
        Retrofit retrofit = ApiClient.getClient(ApiConfig.getConfig(storeKey,token));
        ApiService apiService = retrofit.create(ApiService.class);
        // The two flags pick one of four endpoints.
        if (vendorOpen){
            if (vendorRegistered){
                // Used when both flags are true.
                apiService.getVendorsOpen(search, city, page).enqueue(new CityOrderBothFlagsCallback((MutableLiveData)result));
            }else {
                // Used when vendorOpen is true and vendorRegistered is false.
                apiService.getAllVendorsOpen(search, city, page).enqueue(new CityOrderFirstFlagCallback((MutableLiveData)result));
            }
        }else {
            if (vendorRegistered){
                apiService.getAllVendors(search, city, page).enqueue(new CityOrderSecondFlagCallback((MutableLiveData)result));
            }else {
                // Used when both flags are false.
                apiService.getUserAttachedAdminList(search,city,page).enqueue(new CityOrderNoFlagsCallback((MutableLiveData)result));
            }
        }
        return result;
    }
}
