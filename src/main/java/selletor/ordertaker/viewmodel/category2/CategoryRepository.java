/*
 * Starts a category filter request and returns a LiveData that CategoryCallback fills later, so
 * callers observe the result instead of waiting for it.
 */
package selletor.ordertaker.viewmodel.category2;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class CategoryRepository {

    public static final CategoryRepository instance = new CategoryRepository();

    private CategoryRepository() {}

    public final MutableLiveData<BaseResponse> loadCategory(String vendor, String token, String categoryId, String fields, String variants) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        Retrofit client = ApiClient.getClient(ApiConfig.create(vendor, token));
        ApiService apiService = client.create(ApiService.class);
        Call<BaseResponse> task = apiService.addCategoryFilter(categoryId, fields, variants);
        // enqueue runs the call asynchronously, so result is still empty when it is returned and
        // later holds a BaseResponse, or null on failure.
        task.enqueue(new CategoryCallback(result));
        return result;
    }
}
