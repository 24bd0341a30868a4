package selletor.ordertaker.register;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.ItemDetailResponse;

public final class RegisterViewModel extends ViewModel {
    private MutableLiveData<ItemDetailResponse> result;

    /**
     * Returns null before the first register call. Each call swaps in a new LiveData, so observers
     * must re-read this after every call or they will miss the new result.
     */
    public final LiveData<ItemDetailResponse> getResult() {
        return this.result;
    }

    public final void register(String url, String token, String id, String name, String email, String password, String mobile, String gst, File file) {
        this.result = RegisterRepository.instance.register(url, token, id, name, email, password, mobile, gst, file);
    }
}
