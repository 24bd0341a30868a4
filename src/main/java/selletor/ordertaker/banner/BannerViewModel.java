/*
 * Keeps the LiveData of the latest banner upload. getResult returns null until uploadBanner runs,
 * and each upload replaces the LiveData, so observers of the old one see nothing more.
 */
package selletor.ordertaker.banner;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;

import selletor.ordertaker.model2.TextResponse;

public final class BannerViewModel extends ViewModel {
    private MutableLiveData<TextResponse> result;

    public final void uploadBanner(String key, String token, File image) {
        this.result = BannerRepository.INSTANCE.uploadBanner(key, token, image);
    }

    public final LiveData<TextResponse> getResult() {
        return this.result;
    }
}
