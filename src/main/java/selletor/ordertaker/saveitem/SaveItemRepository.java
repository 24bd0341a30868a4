/*
 * Saves one record with an add or update request, with or without an image, and returns a LiveData
 * for the result. The id chooses between update and add, and a null file chooses between a plain
 * request and a multipart one. Each of the four paths has its own callback class, and every
 * callback posts the response body or null into the same returned holder.
 */
package selletor.ordertaker.saveitem;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.RecordWrapperResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class SaveItemRepository {

    public static final SaveItemRepository instance = new SaveItemRepository();

    private SaveItemRepository() {
    }

    public final MutableLiveData<RecordWrapperResponse> save(String storeKey,
                                               String token,
                                               String id,
                                               String parent,
                                               String name,
                                               String type,
                                               String isRequired,
                                               File file) {

        // storeKey and file are the only parameters not checked here; each check throws if its
        // value is null.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(isRequired, "isRequired");

        MutableLiveData<RecordWrapperResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        // A non-empty id updates an existing field, otherwise a new one is added under parent
        if (id.length() > 0) {
            // For example, with id "42" and a file, the multipart update is sent to
            // UpdateImageCallback; with id "42" and no file, the plain update goes to
            // UpdateCallback.
            if (file!=null) {
                // The body is built from the File itself, so OkHttp reads the file when the
                // request is written, and the file must still exist then.
                RequestBody requestFile =
                        RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                // The image is sent as form field "field_image", with the file's own name as the
                // filename.
                MultipartBody.Part multipartBody =
                        MultipartBody.Part.Companion.createFormData("field_image", file.getName(), requestFile);

                // The update paths send no parent; only id, name, type, isRequired and possibly
                // the image go out.
                apiService.updateCategoryGroupFieldMultipart(
                        id,
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(type),
                        AppUtils.toPlainTextBody(isRequired),
                        multipartBody)
                        .enqueue(new UpdateImageCallback(liveData));
            } else {
                apiService.updateCategoryGroupField(id, name, type, isRequired).enqueue(new UpdateCallback(liveData));
            }
        } else {
            // With an empty id and a file, the add is sent as multipart to CreateImageCallback,
            // and each text value is wrapped by AppUtils.toPlainTextBody.
            if (file!=null) {
                RequestBody requestFile =
                        RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                MultipartBody.Part multipartBody =
                        MultipartBody.Part.Companion.createFormData("field_image", file.getName(), requestFile);
                apiService.addCategoryGroupFieldMultipart(
                        AppUtils.toPlainTextBody(parent),
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(type),
                        AppUtils.toPlainTextBody(isRequired),
                        multipartBody)
                        .enqueue(new CreateImageCallback(liveData));
            } else {
                // With an empty id and no file, parent, name, type and isRequired go out as plain
                // values to CreateCallback.
                apiService.addCategoryGroupField(parent, name, type, isRequired).enqueue(new CreateCallback(liveData));
            }
        }

        // This is returned before any request finishes, and stays unset until one of the four
        // callbacks sets the body or null.
        return liveData;
    }
}
