package selletor.ordertaker.address;

import androidx.lifecycle.o;

import j.d_2;
import j.f_2;
import j.t;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

public final class AddressRepository {
    public static final AddressRepository INSTANCE = new AddressRepository();

    /**
     * A successful response passes its body on. An unsuccessful response or a network error passes
     * null, so null is the only failure signal.
     */
    public static final class AddressCallback implements f_2<BaseResponse> {
        final o liveData;

        AddressCallback(o liveData) {
            this.liveData = liveData;
        }

        @Override
        public void a(d_2<BaseResponse> call, t<BaseResponse> response) {
            if (response.d()) {
                this.liveData.l(response.a());
            } else {
                this.liveData.l(null);
            }
        }

        @Override
        public void b(d_2<BaseResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.l(null);
        }
    }

    private AddressRepository() {
    }

    /**
     * The holder is returned at once, and its value arrives later when the callback runs. A new
     * client is built for every call.
     */
    public final o<BaseResponse> fetchAddress(String baseUrl, String token, String addressId) {
        final o<BaseResponse> liveData = new o<>();
        ((ApiService) ApiClient.getClient(ApiConfig.getConfig(baseUrl, token)).b(ApiService.class)).deleteAddress(addressId).m(new AddressCallback(liveData));
        return liveData;
    }
}
