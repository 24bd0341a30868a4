/*
 * Starts a banner image upload and returns a LiveData that BannerCallback fills in later. Each
 * call builds a new API service from key and token and enqueues one asynchronous request, so the
 * LiveData has no value yet when this method returns.
 */
package selletor.ordertaker.banner;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.TextResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class BannerRepository {
    public static final BannerRepository INSTANCE = new BannerRepository();

    private BannerRepository() {
    }

    public final MutableLiveData<TextResponse> uploadBanner(String key, String token, File image) {
        MutableLiveData<TextResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.build(key, token)).create(ApiService.class);
        // The whole file is sent as one multipart part named promotional_banner, under the file's
        // own name.
        service.uploadGreetingsImage(MultipartBody.Part.Companion.createFormData("promotional_banner", image.getName(), RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), image))).enqueue(new BannerCallback(liveData));
        return liveData;
    }
}
