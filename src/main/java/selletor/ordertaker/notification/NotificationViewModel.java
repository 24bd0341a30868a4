package selletor.ordertaker.notification;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.model2.SingleItemResponse2;

/**
 * Holds the LiveData of the latest notification submit; it stays null until submitNotification has
 * run once.
 */
public final class NotificationViewModel extends ViewModel {
    private MutableLiveData<SingleItemResponse2> result = null;

    public final LiveData<SingleItemResponse2> getResult() {
        return result;
    }

    /**
     * Each call replaces result with a new LiveData, so observers must call getResult again after
     * submitting. baseUrl and file are not checked here; a null file means no image.
     */
    public final void submitNotification(String baseUrl, String token, String id, String type, String name, String description, String validity, String productId, String categoryId, String multipleProductIds, String notificationSend, String notificationTest, File file) {
        Intrinsics.e(token, "token");
        Intrinsics.e(id, "id");
        Intrinsics.e(type, "type");
        Intrinsics.e(name, "name");
        Intrinsics.e(description, "description");
        Intrinsics.e(validity, "validity");
        Intrinsics.e(productId, "productId");
        Intrinsics.e(categoryId, "categoryId");
        Intrinsics.e(multipleProductIds, "multipleProductIds");
        Intrinsics.e(notificationSend, "notificationSend");
        Intrinsics.e(notificationTest, "notificationTest");
        result = NotificationRepository.INSTANCE.sendNotification(baseUrl, token, id, type, name, description, validity, productId, categoryId, multipleProductIds, notificationSend, notificationTest, file);
    }
}
