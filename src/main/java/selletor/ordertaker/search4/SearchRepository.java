package selletor.ordertaker.search4;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.MessagesResponse;

public final class SearchRepository {
    public static final SearchRepository instance = new SearchRepository();

    private SearchRepository() {
    }

    /**
     * Builds a fresh client from storeKey and token on every call; field, search and page, which
     * stays a String, are sent unchanged, and the holder is returned empty.
     */
    public final MutableLiveData<MessagesResponse> fetch(String storeKey, String token, String field, String search, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(field, "field");
        Intrinsics.checkNotNullParameter(search, "search");
        Intrinsics.checkNotNullParameter(page, "page");
        MutableLiveData<MessagesResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.buildConfig(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(service, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        service.getAllCategoryGroupFieldOptions(field, search, page).enqueue(new SearchCallback(liveData));
        return liveData;
    }
}
