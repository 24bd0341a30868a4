/*
 * Sends a create or update request for a category group and returns a LiveData that a callback
 * fills when the request finishes: the response body on an HTTP 2xx, or null on any other status
 * or failure. saveGroup picks one of four ApiService calls depending on whether id is empty and
 * whether a file is given.
 */
package selletor.ordertaker.group;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.OrderDetailResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class GroupRepository {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final GroupRepository instance = new GroupRepository();

    private GroupRepository() {
    }

    public final MutableLiveData<OrderDetailResponse> saveGroup(String storeKey, String token, String id, String parent, String name, File file) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(name, "name");
        MutableLiveData<OrderDetailResponse> liveData = new MutableLiveData<>();
        ApiConfig apiConfig = ApiConfig.getConfig(storeKey, token);
        ApiService service = ApiClient.getClient(apiConfig).create(ApiService.class);
        // A non-empty id selects the update calls, which do not send parent; for example, id "7"
        // with no file calls updateCategoryGroup("7", name), while id "" with no file calls
        // addCategoryGroup(parent, name).
        if (id.length() > 0) {
            if (file != null) {
                // The file is sent as a form part named group_image under its own file name, while
                // text fields go as bodies built by AppUtils.toPlainTextBody.
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.Companion.createFormData("group_image", file.getName(), requestFile);
                service.updateCategoryGroupMultipart(id, AppUtils.toPlainTextBody(name), body)
                        .enqueue(new UpdateImageCallback(liveData));
            } else {
                service.updateCategoryGroup(id, name)
                        .enqueue(new UpdateCallback(liveData));
            }
        } else {
            if (file != null) {
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.Companion.createFormData("group_image", file.getName(), requestFile);
                service.addCategoryGroupMultipart(AppUtils.toPlainTextBody(parent), AppUtils.toPlainTextBody(name), body)
                        .enqueue(new CreateImageCallback(liveData));
            } else {
                service.addCategoryGroup(parent, name)
                        .enqueue(new CreateCallback(liveData));
            }
        }
        return liveData;
    }
}
