/*
 * Saves one variant value by choosing among four API calls: update or add, each with or without an
 * uploaded image. The choice rests on whether id is empty and whether imageFile is null. Each
 * branch enqueues its own callback class, and all of them write into the single LiveData returned
 * to the caller.
 */
package selletor.ordertaker.variants;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.OptionsListResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class VariantRepository {
    public static final VariantRepository INSTANCE;

    static {
        INSTANCE = new VariantRepository();
    }

    private VariantRepository() {
        super();
    }

    public final MutableLiveData<OptionsListResponse> saveVariant(String storeKey, String token, String id, String parent, String name, File imageFile) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(name, "name");
        MutableLiveData<OptionsListResponse> liveData = new MutableLiveData<>();
        final ApiService api = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);
        Intrinsics.checkNotNullExpressionValue(api, "ApiClient.getClient(ApiC…e(ApiService::class.java)");
        // A non-empty id updates an existing variant value; otherwise a new one is added under parent
        int i = 0;
        if (id.length() > 0) {
            i = 1;
        }
        if (i != 0) {
            // With an image the request is sent as multipart, so name is wrapped through
            // AppUtils.toPlainTextBody instead of being passed as a plain string.
            if (imageFile != null) {
                RequestBody body = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), imageFile);
                // The file goes in the form part named variant_value_image, under its own file
                // name.
                MultipartBody.Part part = MultipartBody.Part.Companion.createFormData("variant_value_image", imageFile.getName(), body);
                api.updateVariantValueMultipart(id, AppUtils.toPlainTextBody(name), part).enqueue(new UpdateVariantImageCallback(liveData));
            } else {
                api.updateVariantValue(id, name).enqueue(new UpdateVariantCallback(liveData));
            }
        } else if (imageFile != null) {
            RequestBody body2 = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), imageFile);
            MultipartBody.Part part2 = MultipartBody.Part.Companion.createFormData("variant_value_image", imageFile.getName(), body2);
            // The add branch also sends parent, wrapped the same way as name.
            api.addVariantValueMultipart(AppUtils.toPlainTextBody(parent), AppUtils.toPlainTextBody(name), part2).enqueue(new CreateVariantImageCallback(liveData));
        } else {
            api.addVariantValue(parent, name).enqueue(new CreateVariantCallback(liveData));
        }
        // Returned before any request completes, so the value stays unset until one of the four
        // callbacks writes the body or null.
        return liveData;
    }
}
