package selletor.ordertaker.categoryitems;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class CategoryRepository {

    /**
     * The private constructor keeps this the only instance.
     */
    public static final CategoryRepository instance =
            new CategoryRepository();

    private CategoryRepository() {
        super();
    }

    /**
     * A new client is built on every call from storeKey and token. The returned holder is the one
     * given to CategoryCallback, so only that callback fills it.
     */
    public final MutableLiveData<BaseResponse> fetchByCategory(String storeKey, String token, String category) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(category, "category");

        final MutableLiveData<BaseResponse>
                result = new MutableLiveData<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(storeKey, token))
                .create(ApiService.class);
        api.addRecentCategory(category).enqueue
                (new CategoryCallback(result));

        return result;
    }
}
