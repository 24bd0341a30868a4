/*
 * Requests a page of orders in the background, passing the search text, page and pagination flag
 * as strings. It returns a LiveData that OrderListCallback fills later.
 */
package selletor.ordertaker.orderlist3;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ItemListResponse;

import retrofit2.Call;

public final class OrderListRepository {
    public static final OrderListRepository INSTANCE = new OrderListRepository();

    private OrderListRepository() {
        // to disallow creating instance, singleton class
    }

    /**
     * Nothing is parsed here, so page and isPagination reach the API exactly as given. The
     * returned LiveData stays empty until the callback runs, and each call builds a new client
     * from storeKey and token.
     */
    public final MutableLiveData<ItemListResponse> loadOrderList(String storeKey, String token, String search, String page, String isPagination) {
        MutableLiveData<ItemListResponse> result = new MutableLiveData<>();

        Call<ItemListResponse> response = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class).listGst(search, page, isPagination);
        response.enqueue(new OrderListCallback(result));

        return result;
    }

}
