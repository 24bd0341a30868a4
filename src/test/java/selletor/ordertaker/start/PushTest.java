/*
 * Feeds data messages to the app's Firebase messaging service and checks the notifications it
 * posts and the screens their taps open. The push helper builds the message, the shadow
 * NotificationManager lists what was posted, and tap replays a notification's saved intent through
 * the main activity to see what it starts next. One test covers an order status update; the other
 * shows that a test promotion posts nothing and that promotions reach a customer but not an admin.
 */
package selletor.ordertaker.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.FCM.MyFirebaseMessagingService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.Product;

/** A push message shows a notification; tapping it opens the screen for its type. */
public class PushTest extends StartTestCase {

    /** Delivers a data message the way Firebase does: "title" holds the entity, "message" its type. */
    private static void push(String type, String entity, String extra) {
        // The extra string is spliced inside the JSON object before its closing brace, so it must
        // be empty or start with a comma; with ",\"is_test\":\"1\"" the message ends in "…on its
        // way\",\"is_test\":\"1\"}".
        RemoteMessage message = new RemoteMessage.Builder("store@fcm.googleapis.com")
                .addData("title", entity)
                .addData("message", "{\"notification_type\":\"" + type + "\",\"notification_title\":\"Your order is on its way\""
                        + extra + "}")
                .build();
        // Robolectric creates the service and runs its lifecycle first, then the message is handed
        // straight to onMessageReceived, as Firebase would deliver it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
    }

    private static NotificationManager manager() {
        // Notifications are read back from the application's manager, where the service posts
        // them.
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> notifications() {
        return shadowOf(manager()).getAllNotifications();
    }

    /** Taps the notification: its intent starts the main screen, which opens the screen for the type. */
    private static Intent tap(Notification notification) {
        // The shadow of the notification's PendingIntent holds the intent it would fire, so the
        // tap can be replayed without a real notification tray.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        ActivityMain main = launch(ActivityMain.class, intent);
        // The main activity forwards to the screen for the message type; that forwarded intent is
        // what the tests check.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void anOrderUpdateIsNotifiedAndOpensTheOrder() {
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // Sends an order with store order number VS-7 and status 2; the next lines expect the
        // title to read it as "Dispatched".
        push("order_status_update", "{\"id\":\"7\",\"store_order_id\":\"VS-7\",\"status\":\"2\"}", "");
        List<Notification> shown = notifications();
        // Exactly one notification must be posted for one message.
        assertEquals(1, shown.size());
        assertEquals("Order (No. VS-7) Dispatched", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Your order is on its way", shadowOf(shown.get(0)).getContentText().toString());
        // The notification's channel is looked up by its id to check the channel name.
        assertEquals("Order Update", manager().getNotificationChannel(shown.get(0).getChannelId()).getName().toString());

        Intent opened = tap(shown.get(0));
        assertEquals(ActivityOrderDetail.class.getName(), opened.getComponent().getClassName());
        // The opened order detail receives the order deserialized from the message, so its id must
        // match the pushed id 7.
        assertEquals("7", ((Order) opened.getSerializableExtra(ExtraKeys.order)).getId());
    }

    @Test
    public void promotionsReachCustomersOnlyAndTestMessagesNoOne() {
        String promo = "{\"id\":\"3\",\"title\":\"Rice week\",\"product\":{\"id\":\"1\",\"name\":\"Basmati Rice\"}}";
        signIn(CUSTOMER, CUSTOMER_PASSWORD);
        // A promotion flagged is_test must post nothing to the customer.
        push("promo_notification", promo, ",\"is_test\":\"1\"");
        assertEquals(0, notifications().size());
        push("promo_notification", promo, "");
        // The same promotion without the flag posts a notification, and tapping it opens the
        // product detail for its product.
        Intent opened = tap(notifications().get(0));
        assertEquals(ActivityRetailerProductDetail.class.getName(), opened.getComponent().getClassName());
        assertEquals("Basmati Rice", ((Product) opened.getSerializableExtra(ExtraKeys.product)).getName());

        signIn(ADMIN, ADMIN_PASSWORD);
        push("promo_notification", promo, "");
        // After the admin signs in the count stays at the customer's one notification, so the
        // promotion to the admin posted nothing.
        assertEquals(1, notifications().size());
    }
}
