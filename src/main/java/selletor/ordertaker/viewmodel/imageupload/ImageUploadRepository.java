package selletor.ordertaker.viewmodel.imageupload;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.CustomViewResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class ImageUploadRepository {

    public static final ImageUploadRepository instance = new ImageUploadRepository();

    private ImageUploadRepository() {
    }

    /**
     * Returns at once with an empty LiveData that a callback fills later. A null value there means
     * the request failed or was rejected.
     */
    public final MutableLiveData<CustomViewResponse> uploadImage(String vendor, String token, String id, String productId, String categoryId, File image) {
        MutableLiveData<CustomViewResponse> result = new MutableLiveData<>();
        // A new client is built from vendor and token on every call.
        Retrofit client = ApiClient.getClient(ApiConfig.create(vendor, token));
        ApiService apiService = client.create(ApiService.class);

        // An empty id adds a new promo image, and any other id updates that one. The id must not
        // be null. An update without a new image (null) leaves the image part out.
        if (!id.isEmpty()) {
            // Create RequestBody instance from file
            RequestBody requestFile = image == null ? null : RequestBody.create(MediaType.parse("multipart/form-data"), image);
            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body = image == null ? null : MultipartBody.Part.createFormData("image", image.getName(), requestFile);
            // productId and categoryId travel as separate text parts beside the image part.
            Call<CustomViewResponse> task = apiService.updatePromoImageMultipart(id, AppUtils.toPlainTextBody(productId), AppUtils.toPlainTextBody(categoryId), body);
            task.enqueue(new UploadCallback(result));
        } else {
            // Create RequestBody instance from file
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), image);
            // MultipartBody.Part is used to send also the actual file name
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", image.getName(), requestFile);
            // Same parts as the update, without the id.
            Call<CustomViewResponse> task = apiService.addPromoImageMultipart( AppUtils.toPlainTextBody(productId), AppUtils.toPlainTextBody(categoryId), body);
            task.enqueue(new UploadFallbackCallback(result));
        }

        return result;
    }
}
