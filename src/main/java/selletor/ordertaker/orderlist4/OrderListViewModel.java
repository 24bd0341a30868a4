package selletor.ordertaker.orderlist4;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public class OrderListViewModel extends ViewModel {

    private MutableLiveData<BaseResponse> result;

    public OrderListViewModel() { }

    public LiveData<BaseResponse> getResult() {
        return result;
    }

    /**
     * storeKey only matters on the first load, since the repository is shared; each load still
     * replaces the LiveData.
     */
    public void load(String storeKey, String token, String otp, String password, boolean withOtp) {
        result = OrderListRepository.getInstance(storeKey).fetchOrders(token, otp, password, withOtp);
    }
}
