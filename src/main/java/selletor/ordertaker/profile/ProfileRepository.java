/*
 * Saves a profile through one of four API calls and returns a MutableLiveData that the matching
 * callback fills with the QueryResponse body or null. A non-empty id selects the updateSubowner
 * calls and an empty id the addSubowner calls. A non-null file switches from plain form fields to
 * a multipart request that carries the file as an "image" part. All four callbacks act alike, so
 * callers see the same null-on-failure rule on every path.
 */
package selletor.ordertaker.profile;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.QueryResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ProfileRepository {

    public static final ProfileRepository INSTANCE = new ProfileRepository();

    private ProfileRepository() {
        // private constructor
    }

    public final MutableLiveData<QueryResponse> saveProfile(String storeKey, String token, String id, String name, String email,
                                              String mobile, String address, String type, String isNotify,
                                              String password, File file) {

        // Created per call and returned before the request finishes; its value stays unset until
        // the callback runs.
        MutableLiveData<QueryResponse> result = new MutableLiveData<>();

        // build the API service for the given base URL and token
        ApiService apiService = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        // id must not be null, since length() is called on it; an id of "" sends no id and takes
        // the add branch.
        if(id.length() > 0){
            if (file != null) {
                // The whole file becomes the request body, labelled multipart/form-data, and its
                // own file name is sent as the part's filename.
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                MultipartBody.Part fileBody = MultipartBody.Part.Companion.createFormData("image", file.getName(), requestFile);

                // In the multipart form every text field is wrapped by AppUtils.toPlainTextBody,
                // while id is passed as a plain String.
                apiService.updateSubownerMultipart(id, AppUtils.toPlainTextBody(name), AppUtils.toPlainTextBody(email), AppUtils.toPlainTextBody(mobile), AppUtils.toPlainTextBody(address), AppUtils.toPlainTextBody(type), AppUtils.toPlainTextBody(isNotify), AppUtils.toPlainTextBody(password), fileBody)
                        .enqueue(new UpdateWithImageCallback(result));
            } else {
                apiService.updateSubowner(id, name, email, mobile, address, type, isNotify, password)
                        .enqueue(new UpdateCallback(result));
            }
        }else{
            if (file != null) {
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                MultipartBody.Part fileBody = MultipartBody.Part.Companion.createFormData("image", file.getName(), requestFile);

                // Same fields in the same order as the multipart update, without id.
                apiService.addSubownerMultipart(AppUtils.toPlainTextBody(name), AppUtils.toPlainTextBody(email), AppUtils.toPlainTextBody(mobile), AppUtils.toPlainTextBody(address), AppUtils.toPlainTextBody(type), AppUtils.toPlainTextBody(isNotify), AppUtils.toPlainTextBody(password), fileBody)
                        .enqueue(new CreateWithImageCallback(result));
            } else {
                apiService.addSubowner(name, email, mobile, address, type, isNotify, password)
                        .enqueue(new CreateCallback(result));
            }
        }

        return result;
    }
}
