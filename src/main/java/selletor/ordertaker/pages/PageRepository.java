/*
 * Requests one page of credit point history through getCreditPointHistory. It returns a LiveData
 * that PageCallback fills with the WalletResponse body, or with null when the status is not 2xx or
 * the call fails.
 */
package selletor.ordertaker.pages;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.WalletResponse;

/**
 * Stateless singleton. Every fetch passes the given storeKey and token to ApiClient.getClient, so a
 * changed token takes effect on the next call.
 */
public final class PageRepository {
    public static final PageRepository INSTANCE;

    static {
        INSTANCE = new PageRepository();
    }

    private PageRepository() {
        super();
    }

    /**
     * page is passed through unchanged as a string. The returned LiveData starts empty and is set
     * later from the Retrofit callback. storeKey is not null-checked.
     */
    public final MutableLiveData<WalletResponse> fetchPage(String storeKey, String token, String page) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(page, "page");
        MutableLiveData<WalletResponse> liveData = new MutableLiveData<>();
        final ApiService api = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(api, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        final PageCallback callback = new PageCallback(liveData);
        api.getCreditPointHistory(page).enqueue(callback);
        return liveData;
    }
}
