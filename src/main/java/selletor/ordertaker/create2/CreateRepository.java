/*
 * Sends a title, a description and an optional image to the server, and returns a LiveData that
 * the callback fills later. With a file, all three go as multipart parts to
 * sendGeneralNotificationMultipart. Without one, the two strings go to sendGeneralNotification and
 * the reply goes to the fallback callback.
 */
package selletor.ordertaker.create2;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class CreateRepository {
    public static final CreateRepository INSTANCE = new CreateRepository();

    private CreateRepository() {
    }

    public final MutableLiveData<BaseResponse> createProduct(String storeKey, String token, String title, String description, File file) {
        MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
        ApiService api = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        if (file != null) {
            // The file's bytes become the body of a form-data part named variant_image, with the
            // file's own name as the upload filename. Title and description are wrapped by
            // AppUtils.toPlainTextBody so they can travel as parts alongside it.
            RequestBody userImage = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
            MultipartBody.Part productImagePart = MultipartBody.Part.Companion.createFormData("variant_image", file.getName(), userImage);
            api.sendGeneralNotificationMultipart(AppUtils.toPlainTextBody(title), AppUtils.toPlainTextBody(description), productImagePart).enqueue(new CreateCallback(liveData));
        } else {
            api.sendGeneralNotification(title, description).enqueue(new CreateFallbackCallback(liveData));
        }
        return liveData;
    }
}
