/*
 * Sends a brand create or update request to the API and hands the reply back through a LiveData
 * that is filled asynchronously. uploadBrand chooses one of four ApiService calls from two tests:
 * an empty id means create and a non-empty id means update, while a non-null file adds a multipart
 * image part. Each call gets its own callback class. Every one of them writes either the response
 * body or null into the LiveData that uploadBrand has already returned.
 */
package selletor.ordertaker.viewmodel.brand;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseWrapperResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class BrandRepository {

    /**
     * Single shared instance; the private constructor prevents further instances, and no state is
     * kept between calls.
     */
    public static final BrandRepository instance = new BrandRepository();

    private BrandRepository() {
    }

    /**
     * Returns at once with an empty LiveData whose value is set later by the enqueued callback.
     * token, id and name must be non-null or the checks throw; storeKey and file are not checked
     * here.
     */
    public final MutableLiveData<BaseWrapperResponse> uploadBrand(String storeKey, String token, String id, String name, File file) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");

        MutableLiveData<BaseWrapperResponse> liveData = new MutableLiveData<>();
        // A new client and service are built on every call from the storeKey and token passed in.
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        // Example: id "" with a file calls addBrandMultipart, while id "7" without a file calls
        // updateBrand("7", name).
        if (id.length() == 0) {

            // Add a new brand
            if (file != null) {
                // with image
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                // The image goes in the form field brand_image under the file's own name; OkHttp
                // reads the file only when the body is written, so it must still exist after this
                // method returns.
                MultipartBody.Part multipartBody = MultipartBody.Part.Companion.createFormData("brand_image", file.getName(), requestFile);
                apiService.addBrandMultipart(AppUtils.toPlainTextBody(name), multipartBody).enqueue(new CreateWithImageCallback(liveData));
            } else {
                // without image
                apiService.addBrand(name).enqueue(new CreateCallback(liveData));
            }

        } else {

            // Update an existing brand
            if (file != null) {
                // with image
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                MultipartBody.Part multipartBody = MultipartBody.Part.Companion.createFormData("brand_image", file.getName(), requestFile);
                apiService.updateBrandMultipart(id, AppUtils.toPlainTextBody(name), multipartBody).enqueue(new UpdateWithImageCallback(liveData));
            } else {
                // without image
                apiService.updateBrand(id, name).enqueue(new UpdateCallback(liveData));
            }
        }

        return liveData;
    }
}
