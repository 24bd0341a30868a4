package selletor.ordertaker.viewmodel.detail;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.BaseResponse;

public final class DetailViewModel extends ViewModel {
    private MutableLiveData<BaseResponse> result;

    public final LiveData<BaseResponse> getResult() {
        // Null until load runs. Each load replaces it, so observe it again after each call.
        return this.result;
    }

    public final void load(String url, String token, String id) {
        this.result = DetailRepository.instance.load(url, token, id);
    }
}
