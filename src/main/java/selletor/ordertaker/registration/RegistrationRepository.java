/*
 * Chooses one of four address endpoints by checking which of userId and id are non-empty. It sends
 * that call asynchronously and returns a new LiveData at once, which the matching callback later
 * fills with the PaymentResponse or null. The single instance is built eagerly in the static
 * initializer and holds no state, so saveUser can be called any number of times.
 */
package selletor.ordertaker.registration;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.PaymentResponse;

public final class RegistrationRepository {

	public static final RegistrationRepository instance;



	private RegistrationRepository() {
	}

	public final MutableLiveData<PaymentResponse> saveUser(String storeKey, String token, String userId, String id, String name, String mobile, String address, String landmark, String city, String state, String country, String gst) {
		MutableLiveData<PaymentResponse> liveData = new MutableLiveData<>();
		ApiService apiService = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
		// Both userId and id must be non-null. For example, userId "" and id "7" falls through to
		// updateAddress with an IdCreateCallback.
		if (userId.length() > 0) {
			if (id.length() > 0) {
				apiService.updateAddressForCustomer(id, userId, name, mobile, address, landmark, city, state, country, gst).enqueue(new UpdateCallback(liveData));
			} else {
				apiService.addAddressForCustomer(userId, name, mobile, address, landmark, city, state, country, gst).enqueue(new LoggingUpdateCallback(liveData));
			}
		} else if (id.length() > 0) {
			apiService.updateAddress(id, name, mobile, address, landmark, city, state, country, gst).enqueue(new IdCreateCallback(liveData));
		} else {
			apiService.addAddress(name, mobile, address, landmark, city, state, country, gst).enqueue(new LoggingCreateCallback(liveData));
		}
		return liveData;
	}

	static {
		instance = new RegistrationRepository();
	}
}
