/*
 * Sends one address request per call. fetchAddress builds a service from the caller's store key
 * and token, enqueues deleteAddress with the address id, and returns a MutableLiveData that
 * AddressCallback fills later. The callback posts the response body on success and null on an HTTP
 * error or a transport failure, so observers get one value per call and cannot tell the two
 * failures apart.
 */
package selletor.ordertaker.address;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class AddressRepository {
    public static final AddressRepository INSTANCE = new AddressRepository();

    /**
     * Each instance writes only to the LiveData handed to it, which is created fresh for one
     * request, so no state is shared between requests.
     */
    public static final class AddressCallback implements Callback<BaseResponse> {
        final MutableLiveData liveData;

        AddressCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            if (response.isSuccessful()) {
                // A successful status can still carry a null body, and observers receive that null
                // just as they would for an error.
                this.liveData.setValue(response.body());
            } else {
                this.liveData.setValue(null);
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.setValue(null);
        }
    }

    private AddressRepository() {
    }

    /**
     * Returns at once with an empty LiveData, and the value arrives later through the callback.
     * Because LiveData.setValue must run on the main thread, this relies on the callback being
     * delivered there.
     */
    public final MutableLiveData<BaseResponse> fetchAddress(String storeKey, String token, String addressId) {
        final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class).deleteAddress(addressId).enqueue(new AddressCallback(liveData));
        return liveData;
    }
}
