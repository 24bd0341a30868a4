/*
 * Singleton that turns a notification form's fields into one asynchronous API request.
 * sendNotification builds an ApiService for the given storeKey and token, chooses add or update
 * and JSON or multipart from id and file, enqueues the call, and returns the LiveData that the
 * matching callback fills later. No state is kept between calls, and each returned LiveData
 * belongs to its caller.
 */
package selletor.ordertaker.notification;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.SingleItemResponse2;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class NotificationRepository {
    /**
     * The only instance; the private constructor prevents any other.
     */
    public static final NotificationRepository INSTANCE = new NotificationRepository();

    private NotificationRepository() {
    }

    /**
     * Returns at once with an empty LiveData that a callback fills later. An empty id adds and a
     * non-empty id updates; a non-null file switches to a multipart request. On a network failure
     * every path posts null.
     */
    public final MutableLiveData<SingleItemResponse2> sendNotification(String storeKey, String token, String id, String type, String name, String description, String validity, String productId, String categoryId, String multipleProductIds, String notificationSend, String notificationTest, File file) {
        // storeKey and file are not checked; storeKey goes straight into ApiConfig.create.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(type, "type");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(validity, "validity");
        Intrinsics.checkNotNullParameter(productId, "productId");
        Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        Intrinsics.checkNotNullParameter(multipleProductIds, "multipleProductIds");
        Intrinsics.checkNotNullParameter(notificationSend, "notificationSend");
        Intrinsics.checkNotNullParameter(notificationTest, "notificationTest");
        // A new LiveData per call, so replies to separate submits never share a holder.
        MutableLiveData<SingleItemResponse2> liveData = new MutableLiveData<>();
        // The client is built per call from storeKey and token, so each submit uses exactly the
        // token it is given.
        ApiService apiService = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        // Fails fast with an exception if create returned null, before any request is made.
        Intrinsics.checkNotNullExpressionValue(apiService, "ApiClient.getClient(ApiC\u2026e(ApiService::class.java)");
        // a non-empty id updates an existing notification, an empty one adds a new notification
        boolean hasId = true;
        // Only the length is tested: "" adds, while " " (a single space) counts as an id and goes
        // to update.
        if (id.length() <= 0) {
            hasId = false;
        }
        if (hasId) {
            if (file != null) {
                // The whole file becomes the image part's body with media type
                // multipart/form-data; OkHttp reads it when the request is written, so the file
                // must still exist after this method returns.
                RequestBody body = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                // id goes as a plain String while each text field is wrapped by
                // AppUtils.toPlainTextBody into its own part; the image part is named
                // notification_image and carries file.getName().
                apiService.updateNotificationMultipart(id, AppUtils.toPlainTextBody(type), AppUtils.toPlainTextBody(name), AppUtils.toPlainTextBody(description), AppUtils.toPlainTextBody(validity), AppUtils.toPlainTextBody(productId), AppUtils.toPlainTextBody(categoryId), AppUtils.toPlainTextBody(multipleProductIds), AppUtils.toPlainTextBody(notificationSend), AppUtils.toPlainTextBody(notificationTest), MultipartBody.Part.Companion.createFormData("notification_image", file.getName(), body)).enqueue(new MultipartCallback(liveData));
            } else {
                // Without a file the same fields go as plain Strings, and JsonCallback fills the
                // LiveData.
                apiService.updateNotification(id, type, name, description, validity, productId, categoryId, multipleProductIds, notificationSend, notificationTest).enqueue(new JsonCallback(liveData));
            }
        } else if (file != null) {
            RequestBody body = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
            // Adding with an image carries no id; MultipartSilentCallback posts the outcome.
            apiService.addNotificationMultipart(AppUtils.toPlainTextBody(type), AppUtils.toPlainTextBody(name), AppUtils.toPlainTextBody(description), AppUtils.toPlainTextBody(validity), AppUtils.toPlainTextBody(productId), AppUtils.toPlainTextBody(categoryId), AppUtils.toPlainTextBody(multipleProductIds), AppUtils.toPlainTextBody(notificationSend), AppUtils.toPlainTextBody(notificationTest), MultipartBody.Part.Companion.createFormData("notification_image", file.getName(), body)).enqueue(new MultipartSilentCallback(liveData));
        } else {
            apiService.addNotification(type, name, description, validity, productId, categoryId, multipleProductIds, notificationSend, notificationTest).enqueue(new JsonSilentCallback(liveData));
        }
        // Returned before any reply arrives, so it holds no value until the callback runs.
        return liveData;
    }
}
