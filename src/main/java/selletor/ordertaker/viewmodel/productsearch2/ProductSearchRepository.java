/*
 * Runs a paged search through getDemoRequests and returns a LiveData that ProductSearchCallback
 * fills when the reply arrives.
 */
package selletor.ordertaker.viewmodel.productsearch2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ProfileResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class ProductSearchRepository {

    public static final ProductSearchRepository instance = new ProductSearchRepository();

    private ProductSearchRepository() {}

    /**
     * search and page go to the endpoint as given; the LiveData comes back empty and later holds a
     * ProfileResponse, or null on failure.
     */
    public final MutableLiveData<ProfileResponse> searchProducts(String vendor, String token, String search, String page) {
        MutableLiveData<ProfileResponse> result = new MutableLiveData<>();
        Retrofit client = ApiClient.getClient(ApiConfig.create(vendor, token));
        ApiService apiService = client.create(ApiService.class);
        Call<ProfileResponse> demoRequests = apiService.getDemoRequests(search, page);
        demoRequests.enqueue(new ProductSearchCallback(result));
        return result;
    }
}
