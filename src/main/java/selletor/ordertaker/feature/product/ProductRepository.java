package selletor.ordertaker.feature.product;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.VendorResponse;

public final class ProductRepository {
    public static final ProductRepository INSTANCE = new ProductRepository();

    private ProductRepository() {
    }

    /**
     * Returns immediately and ProductCallback fills the LiveData later. The id goes to
     * getOrderDetail, and each call builds a new client from storeKey and token.
     */
    public final MutableLiveData<VendorResponse> fetchProduct(String storeKey, String token, String id) {
        MutableLiveData<VendorResponse> liveData = new MutableLiveData<>();

        ApiService service = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        service.getOrderDetail(id).enqueue(new ProductCallback(liveData));

        return liveData;
    }
}
