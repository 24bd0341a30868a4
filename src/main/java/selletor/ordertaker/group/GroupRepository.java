package selletor.ordertaker.group;

import androidx.lifecycle.o;

import g.x.b.g_2;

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
    public static final GroupRepository instance = new GroupRepository();

    private GroupRepository() {
    }

    /**
     * There are four request variants. An empty id creates a group under parent, and a non-empty
     * id updates that group. A non-null file adds a multipart image.
     */
    public final o<OrderDetailResponse> saveGroup(String baseUrl, String token, String id, String parent, String name, File file) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(parent, "parent");
        g_2.e(name, "name");
        o<OrderDetailResponse> liveData = new o<>();
        ApiConfig apiConfig = ApiConfig.getConfig(baseUrl, token);
        ApiService service = ApiClient.getClient(apiConfig).b(ApiService.class);
        // parent is sent only in the create branches. An update ignores it.
        if (id.length() > 0) {
            if (file != null) {
                // The image goes in the "group_image" part under the local file's name. The text
                // fields travel beside it as plain-text parts.
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.Companion.createFormData("group_image", file.getName(), requestFile);
                service.updateCategoryGroupMultipart(id, AppUtils.toPlainTextBody(name), body)
                        .m(new UpdateImageCallback(liveData));
            } else {
                service.updateCategoryGroup(id, name)
                        .m(new UpdateCallback(liveData));
            }
        } else {
            if (file != null) {
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                MultipartBody.Part body = MultipartBody.Part.Companion.createFormData("group_image", file.getName(), requestFile);
                service.addCategoryGroupMultipart(AppUtils.toPlainTextBody(parent), AppUtils.toPlainTextBody(name), body)
                        .m(new CreateImageCallback(liveData));
            } else {
                // Each branch has its own callback class, but all four post the body on success
                // and null otherwise.
                service.addCategoryGroup(parent, name)
                        .m(new CreateCallback(liveData));
            }
        }
        return liveData;
    }
}
