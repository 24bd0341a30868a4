/*
 * Sends a password reset request, with or without an OTP, through one shared ApiService, and
 * reports the body, or null on any failure, through a LiveData made per call.
 */
package selletor.ordertaker.orderlist4;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.BaseResponse;

class OrderListRepository {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static OrderListRepository instance;
    private ApiService apiService;

    private OrderListRepository(String storeKey) {
        // The config gets a null token; the token instead travels as an argument on each reset
        // call.
        this.apiService = ApiClient.getClient(ApiConfig.create(storeKey, null)).create(ApiService.class);
    }

    // The first base URL passed in is kept for all later calls
    static OrderListRepository getInstance(String storeKey) {
        if (instance == null) {
            instance = new OrderListRepository(storeKey);
        }
        return instance;
    }

    /**
     * withOtp true picks resetPasswordWithOtp and false picks resetPassword; both receive
     * password, token and otp in that order.
     */
    MutableLiveData<BaseResponse> fetchOrders(String token, String otp, String password, boolean withOtp) {
        final MutableLiveData<BaseResponse> result = new MutableLiveData<>();
        if (withOtp) {
            apiService.resetPasswordWithOtp(password, token, otp)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            // A status outside the 2xx range sets null, the same as a transport
                            // failure, so observers see only the body or null.
                            if (response.isSuccessful()) {
                                result.setValue(response.body());
                            } else {
                                result.setValue(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            // Unlike the other branch, this failure is not printed, even in debug
                            // mode.
                            result.setValue(null);
                        }
                    });
        } else {
            apiService.resetPassword(password, token, otp)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            if (response.isSuccessful()) {
                                result.setValue(response.body());
                            } else {
                                result.setValue(null);
                            }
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
        // Returned before either callback runs; the value arrives later.
        return result;
    }
}
