/*
 * Holds the outcome of the latest notification submit for the UI. submitNotification passes the
 * form's fields through to NotificationRepository and keeps the LiveData it returns, which a
 * callback fills once the request finishes.
 */
package selletor.ordertaker.notification;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.model2.SingleItemResponse2;

public final class NotificationViewModel extends ViewModel {
    /**
     * Null until the first submit, so observing getResult before that fails on null.
     */
    private MutableLiveData<SingleItemResponse2> result = null;

    /**
     * Exposes the mutable holder as read-only LiveData, so only the repository's callback sets its
     * value.
     */
    public final LiveData<SingleItemResponse2> getResult() {
        return result;
    }

    /**
     * Each call replaces result with a new LiveData, so observers must call getResult again after
     * submitting. storeKey and file are not checked here; a null file means no image.
     */
    public final void submitNotification(String storeKey, String token, String id, String type, String name, String description, String validity, String productId, String categoryId, String multipleProductIds, String notificationSend, String notificationTest, File file) {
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
        // The replaced LiveData still receives its pending reply, but nothing reachable through
        // getResult observes it any more.
        result = NotificationRepository.INSTANCE.sendNotification(storeKey, token, id, type, name, description, validity, productId, categoryId, multipleProductIds, notificationSend, notificationTest, file);
    }
}
