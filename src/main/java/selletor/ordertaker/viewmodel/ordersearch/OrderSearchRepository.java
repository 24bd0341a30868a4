/*
 * Singleton without state that sends a search request built from storeKey and token and returns a
 * LiveData which OrderSearchCallback fills later.
 */
package selletor.ordertaker.viewmodel.ordersearch;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.PagedAmountSummaryResponse;

public final class OrderSearchRepository {

    public static final OrderSearchRepository INSTANCE;

    static {
        INSTANCE = new OrderSearchRepository();
    }

    private OrderSearchRepository() {
    }

    public final MutableLiveData<PagedAmountSummaryResponse> search(String storeKey, String token, String search, String page, String isPagination){
        MutableLiveData<PagedAmountSummaryResponse> result = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class);
        // search, page and isPagination pass unchanged as strings to ApiService.getAllVariants; no
        // validation or paging arithmetic happens here.
        apiService.getAllVariants(search, page, isPagination).enqueue(new OrderSearchCallback(result));
        return result;
    }

}
