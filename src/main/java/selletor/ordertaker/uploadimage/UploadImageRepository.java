/*
 * Uploads one image file with the updateProfileWithImage request and returns a MutableLiveData
 * that UploadImageCallback fills with the body or null. The ApiService is built from storeKey and
 * token. The image is the only part sent.
 */
package selletor.ordertaker.uploadimage;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ItemDetailResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class UploadImageRepository {

    public static final UploadImageRepository instance = new UploadImageRepository();

    private UploadImageRepository() {
    }

    public final MutableLiveData<ItemDetailResponse> uploadImage(String storeKey, String token, File image) {

        Intrinsics.checkNotNullParameter(token, "token");
        // image must not be null, since its name and contents are read below; storeKey is not
        // checked.
        Intrinsics.checkNotNullParameter(image, "image");

        MutableLiveData<ItemDetailResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        // OkHttp reads the file's bytes only when the request body is written, so the file must
        // stay in place until the upload is sent.
        RequestBody requestFile =
                RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), image);
        // The file goes out as form field "image", and its own name is used as the filename.
        MultipartBody.Part multipartBody =
                MultipartBody.Part.Companion.createFormData("image", image.getName(), requestFile);

        apiService.updateProfileWithImage(multipartBody).enqueue(new UploadImageCallback(liveData));

        // This is returned at once, and no value is set until the callback runs.
        return liveData;
    }
}
