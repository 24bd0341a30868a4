/*
 * Sends one of two password reset requests for an identifier and returns a LiveData that the
 * request's callback fills with the body or with null. Both requests go through one ApiService
 * that a lazily created singleton builds from the first store key it is given. The LiveData
 * returned by fetchItem starts empty and is set once, on response or on failure.
 */
package selletor.ordertaker.features.item;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ItemServiceHolder {
    /**
     * Built once in the constructor and reused by every later fetchItem call.
     */
    private ApiService service;
    private static ItemServiceHolder instance;

    private ItemServiceHolder(String storeKey) {
        // Passes null for the token, so this service is configured from the store key alone.
        service = ApiClient.getClient(ApiConfig.create(storeKey, null)).create(ApiService.class);
    }

    /**
     * Lazy singleton: the first storeKey wins, and values passed on later calls are ignored.
     */
    static ItemServiceHolder getInstance(String storeKey) {
        if (instance == null) {
            instance = new ItemServiceHolder(storeKey);
        }
        return instance;
    }
    /**
     * byMobile chooses between the mobile and the plain request; either way identifier is sent as
     * given and the same empty LiveData is returned at once.
     */
    MutableLiveData<BaseResponse> fetchItem(String identifier, boolean byMobile) {
        MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        if (byMobile) {
            service.forgotPasswordByMobile(identifier).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // A non-2xx response sets null; a 2xx body may itself be null.
                    if(response.isSuccessful())
                        result.setValue(response.body());
                    else
                        result.setValue(null);
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    if (ExtraKeys.debugMode) {
                        t.printStackTrace();
                    }
                    // A failure without a response posts null, the same as an error status.
                    result.setValue(null);
                }
            });
        } else{
            // Same handling as the mobile branch; only the endpoint differs.
            service.forgotPassword(identifier).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if(response.isSuccessful())
                        result.setValue(response.body());
                    else
                        result.setValue(null);
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    if (ExtraKeys.debugMode) {
                        t.printStackTrace();
                    }
                    result.setValue(null);
                }
            });
        }
        return result;
    }

}
