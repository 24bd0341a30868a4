/*
 * Adds or updates a group field option and returns a LiveData that one of four callbacks fills
 * with the RecordResponse or null. The id decides between update and create. The image decides
 * between a multipart upload, with the text fields wrapped as plain-text parts, and a plain call
 * with string fields.
 */
package selletor.ordertaker.group2;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.RecordResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class GroupRepository {

    private GroupRepository() {
    }

    public static final GroupRepository instance = new GroupRepository();

    /**
     * id must not be null because its length is read. parent is used only when creating, and image
     * may be null to send no picture.
     */
    public MutableLiveData<RecordResponse> requestGroup(String storeId, String token, String id, String parent, String name, File image) {
        MutableLiveData<RecordResponse> liveData = new MutableLiveData<>();
        ApiService service = ApiClient.getClient(ApiConfig.createConfig(storeId, token)).create(ApiService.class);
        // A non-empty id updates an existing option; otherwise a new one is added under the parent
        if (id.length() > 0) {
            if (image != null) {
                // The whole file becomes the part body, sent under the form field group_image with
                // the file's own name.
                RequestBody imageRqBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                MultipartBody.Part imagePart = MultipartBody.Part.createFormData("group_image", image.getName(), imageRqBody);
                service.updateCategoryGroupFieldOptionMultipart(id, AppUtils.toPlainTextBody(name), imagePart).enqueue(new GroupUpdateImageCallback(liveData));
            } else {
                service.updateCategoryGroupFieldOption(id, name).enqueue(new GroupUpdateCallback(liveData));
            }
        } else {
            if (image != null) {
                // Same image part as in the update branch; parent and name are wrapped as
                // plain-text parts.
                RequestBody imageRqBody = RequestBody.create(MediaType.parse("multipart/form-data"), image);
                MultipartBody.Part imagePart = MultipartBody.Part.createFormData("group_image", image.getName(), imageRqBody);
                service.addCategoryGroupFieldOptionMultipart(AppUtils.toPlainTextBody(parent), AppUtils.toPlainTextBody(name), imagePart).enqueue(new GroupCreateImageCallback(liveData));
            } else {
                service.addCategoryGroupFieldOption(parent, name).enqueue(new GroupCreateCallback(liveData));
            }
        }
        return liveData;
    }

}
