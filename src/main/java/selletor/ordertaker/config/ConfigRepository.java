/*
 * Fetches vendor configuration. fetchConfig enqueues getVendorDetail on a service built with a
 * fixed store-key literal and a null token, and returns a LiveData that ConfigCallback fills. The
 * callback posts the body on success and null on an HTTP error or a transport failure.
 */
package selletor.ordertaker.config;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.FilterResponse;

public final class ConfigRepository {
    public static final ConfigRepository INSTANCE = new ConfigRepository();

    public static final class ConfigCallback implements Callback<FilterResponse> {
        final MutableLiveData liveData;

        ConfigCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<FilterResponse> call, Response<FilterResponse> response) {
            // A successful status with an empty body also reaches observers as null.
            if (response.isSuccessful()) {
                this.liveData.setValue(response.body());
            } else {
                this.liveData.setValue(null);
            }
        }

        @Override
        public void onFailure(Call<FilterResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.setValue(null);
        }
    }

    private ConfigRepository() {
    }

    public final MutableLiveData<FilterResponse> fetchConfig() {
        final MutableLiveData<FilterResponse> liveData = new MutableLiveData<>();
        // Unlike the other requests, this one takes no caller input. The same literal and null
        // token are used on every call, and a new client is built each time.
        ApiClient.getClient(ApiConfig.getConfig("MAY20191001", null)).create(ApiService.class).getVendorDetail().enqueue(new ConfigCallback(liveData));
        return liveData;
    }
}
