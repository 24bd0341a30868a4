package selletor.ordertaker.config;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.FilterResponse;

public final class ConfigRepository {
    public static final ConfigRepository INSTANCE = new ConfigRepository();

    /**
     * Success passes the body on. A failed response or a network error passes null, and the stack
     * trace is printed only in debug mode.
     */
    public static final class ConfigCallback implements f_2<FilterResponse> {
        final o liveData;

        ConfigCallback(o liveData) {
            this.liveData = liveData;
        }

        @Override
        public void a(d_2<FilterResponse> call, t<FilterResponse> response) {
            if (response.d()) {
                this.liveData.l(response.a());
            } else {
                this.liveData.l(null);
            }
        }

        @Override
        public void b(d_2<FilterResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.l(null);
        }
    }

    private ConfigRepository() {
    }

    public final o<FilterResponse> fetchConfig() {
        final o<FilterResponse> liveData = new o<>();
        ((ApiService) ApiClient.getClient(ApiConfig.getConfig("MAY20191001", null)).b(ApiService.class)).getVendorDetail().m(new ConfigCallback(liveData));
        return liveData;
    }
}
