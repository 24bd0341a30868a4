package selletor.ordertaker.registration;

import androidx.lifecycle.o;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.PaymentResponse;

public final class RegistrationRepository {

	public static final RegistrationRepository instance;



	private RegistrationRepository() {
	}

	public final o<PaymentResponse> saveUser(String baseUrl, String token, String userId, String id, String name, String mobile, String address, String landmark, String city, String state, String country, String gst) {
		o<PaymentResponse> liveData = new o<>();
		ApiService apiService = ApiClient.getClient(ApiConfig.create(baseUrl, token)).b(ApiService.class);
		// A non-empty userId updates and an empty one creates. A non-empty id picks the variant
		// that also sends id. Neither may be null, since length() is called.
		if (userId.length() > 0) {
			if (id.length() > 0) {
				apiService.updateUserWithId(id, userId, name, mobile, address, landmark, city, state, country, gst).m(new UpdateCallback(liveData));
			} else {
				apiService.updateUser(userId, name, mobile, address, landmark, city, state, country, gst).m(new LoggingUpdateCallback(liveData));
			}
		} else if (id.length() > 0) {
			apiService.createUserWithId(id, name, mobile, address, landmark, city, state, country, gst).m(new IdCreateCallback(liveData));
		} else {
			apiService.createUser(name, mobile, address, landmark, city, state, country, gst).m(new LoggingCreateCallback(liveData));
		}
		// This object is written only by the callback passed above.
		return liveData;
	}

	static {
		// Built once at class initialization; the private constructor keeps it the only instance.
		RegistrationRepository registrationRepository = new RegistrationRepository();
		instance = registrationRepository;
	}
}
