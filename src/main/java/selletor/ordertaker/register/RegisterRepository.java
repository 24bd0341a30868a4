package selletor.ordertaker.register;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ItemDetailResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class RegisterRepository {
    public static final RegisterRepository instance;

    private RegisterRepository() {
    }

    /**
     * id must not be null because its length is read. The returned LiveData stays empty until the
     * reply arrives, then holds the body or null.
     */
    public final MutableLiveData<ItemDetailResponse> register(String url, String token, String id, String name, String email, String password, String mobile, String gst, File file) {
        MutableLiveData<ItemDetailResponse> result = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.create(url, token)).create(ApiService.class);
        // With an image the fields are sent as a multipart form, otherwise as plain fields
        if (id.length() > 0) {
            if (file != null) {
                MediaType fileType = MediaType.Companion.parse("multipart/form-data");
                RequestBody fileBody = RequestBody.Companion.create(fileType, file);
                // The part is named "image" and uses the file's own name as its filename, so the
                // server receives the original file name.
                MultipartBody.Part part = MultipartBody.Part.Companion.createFormData("image", file.getName(), fileBody);
                MultipartBody.Part multipart = part;
                service.addCustomerMultipart(AppUtils.toPlainTextBody(name), AppUtils.toPlainTextBody(email), AppUtils.toPlainTextBody(password), AppUtils.toPlainTextBody(mobile), AppUtils.toPlainTextBody(gst), multipart).enqueue(new RegisterWithImageCallback(result));
            } else {
                service.addCustomer(name, email, password, mobile, gst).enqueue(new RegisterCallback(result));
            }
        } else if (file != null) {
            MediaType fileType = MediaType.Companion.parse("multipart/form-data");
            RequestBody fileBody = RequestBody.Companion.create(fileType, file);
            MultipartBody.Part part = MultipartBody.Part.Companion.createFormData("image", file.getName(), fileBody);
            MultipartBody.Part multipart = part;
            service.addCustomerMultipart(AppUtils.toPlainTextBody(name), AppUtils.toPlainTextBody(email), AppUtils.toPlainTextBody(password), AppUtils.toPlainTextBody(mobile), AppUtils.toPlainTextBody(gst), multipart).enqueue(new RegisterWithImageNoLogCallback(result));
        } else {
            service.addCustomer(name, email, password, mobile, gst).enqueue(new RegisterNoLogCallback(result));
        }

        return result;
    }

    static {
        instance = new RegisterRepository();
    }
}
