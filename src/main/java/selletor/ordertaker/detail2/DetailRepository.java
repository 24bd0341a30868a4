/*
 * Adds or removes an item as a favourite by id, and returns a LiveData that the matching callback
 * sets when the reply comes. A true flag calls addFavourite with DetailCallback, and false calls
 * removeFavourite with DetailFallbackCallback, so only the remove path prints debug stack traces
 * on failure.
 */
package selletor.ordertaker.detail2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class DetailRepository {
    public static final DetailRepository INSTANCE = new DetailRepository();

    private DetailRepository() {
    }

    public final MutableLiveData<BaseResponse> fetchDetail(String storeKey, String token, String id, boolean favourite) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        // A fresh client is built from storeKey and token on every call.
        ApiService api = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        if (favourite) {
            api.addFavourite(id).enqueue(new DetailCallback(liveData));
        } else {
            api.removeFavourite(id).enqueue(new DetailFallbackCallback(liveData));
        }
        return liveData;
    }
}
