/*
 * Starts a findAdmin lookup for a subdomain and hands back a fresh MutableLiveData that
 * DomainCallback fills once the response arrives.
 */
package selletor.ordertaker.domain;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.MessageResponse2;

public final class DomainRepository {

    public static final DomainRepository INSTANCE = new DomainRepository();

    private DomainRepository() {
        // private constructor
    }

    /**
     * Returns at once with an empty LiveData whose value is set later to the response body or to
     * null; each call makes its own result object, so two lookups never share one.
     */
    public final MutableLiveData<MessageResponse2> fetchDomain(String storeKey, String token, String subDomain)
    {
        MutableLiveData<MessageResponse2> result = new MutableLiveData<>();

        // build the API service for the given base URL and token
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        apiService.findAdmin(subDomain).enqueue(new DomainCallback(result));
        return result;
    }
}
