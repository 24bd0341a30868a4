/*
 * Saves a variant with one of four requests, chosen by two facts: whether id is empty and whether
 * an image file is given. Each branch enqueues its request with a callback that fills the same
 * returned LiveData. The holder therefore gets one value when the chosen request ends.
 */
package selletor.ordertaker.variantupload;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.SingleItemResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class VariantImageUploadRepository {
    public static final VariantImageUploadRepository instance;

    static {
        instance = new VariantImageUploadRepository();
    }

    private VariantImageUploadRepository() {
    }

    /**
     * id must not be null, because its length is read unconditionally. For example, id "" with a
     * file goes to addGstMultipart, and id "7" with a null file goes to updateGst.
     */
    public final MutableLiveData<SingleItemResponse> saveVariant(String storeKey, String token, String id, String name, File file) {
        MutableLiveData<SingleItemResponse> result = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.buildConfig(storeKey, token)).create(ApiService.class);
        // A non-empty id updates an existing variant, otherwise a new one is created
        if (id.length() > 0) {
            if (file != null) {
                // The file goes as a form part named variant_image under its own file name. The
                // name is sent as a separate body part.
                MultipartBody.Part createFormData = MultipartBody.Part.createFormData("variant_image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
                apiService.updateGstMultipart(id, AppUtils.toPlainTextBody(name), createFormData).enqueue(new VariantUpdateWithImageCallback(result));
            } else {
                // Without an image, the name goes as a plain parameter rather than a multipart
                // body.
                apiService.updateGst(id, name).enqueue(new VariantUpdateCallback(result));
            }
        } else if (file != null) {
            // Built the same way as the update part, so the server sees one field name for both
            // create and update.
            MultipartBody.Part createFormData2 = MultipartBody.Part.createFormData("variant_image", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            apiService.addGstMultipart(AppUtils.toPlainTextBody(name), createFormData2).enqueue(new VariantCreateWithImageCallback(result));
        } else {
            apiService.addGst(name).enqueue(new VariantCreateCallback(result));
        }
        return result;
    }
}
