/*
 * Turns Firebase data messages into system notifications that open ActivityMain. onMessageReceived
 * passes the data map to showNotification, which parses its "message" entry for type and text and
 * its "title" entry for an order, product, promo, payment, request or customer object. It picks a
 * channel and heading by notification_type and packs everything into a Bundle under the
 * "notification" extra. The notification is posted only when the user allows notifications and is
 * logged in, and ids rotate through a counter kept in MyPreferences. onNewToken stores a refreshed
 * token for a logged-in user and clears the registered flag.
 */
package selletor.ordertaker.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.razorpay.R;

import java.util.Map;

import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.QuizNotification;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Created in showNotification and in onNewToken. saveRegistrationToken relies on onNewToken
     * having set it first.
     */
    private MyPreferences preferences;

    /**
     * Working copy of the id counter kept in MyPreferences, reloaded on every notification.
     */
    private int notificationId = 0;

    /**
     * Any failure while parsing or building is caught inside and printed, so no notification
     * appears for that message. Early returns also post nothing, but by then the stored id has
     * already been advanced.
     */
    private void showNotification(Map<String, String> notification, String titleMain) throws JSONException {

        preferences = new MyPreferences(this);
        notificationId = preferences.getNotificationId();

        // Ids cycle from 1 to 201. A stored 200 becomes 201, and a stored 201 resets to 0 and
        // becomes 1. A reused id replaces any notification still showing under it.
        if (notificationId > 200) notificationId = 0;

        preferences.setNotificationId(++notificationId);
        notificationId = preferences.getNotificationId();

        Intent intent = new Intent(this, ActivityMain.class);

        // "title" holds the JSON of the entity the notification is about, and "message" holds the
        // JSON with type, title and optional description.
        String title = notification.get("title");
        String message = notification.get("message");

        try {

            QuizNotification model = new QuizNotification();

            // A data message without "title" is only logged. A non-null title with a bad or
            // missing "message" fails JSON parsing and reaches the catch.
            if (title != null) {

                Bundle bundle = new Bundle();

                JSONObject jsonTitle = new JSONObject(title);
                JSONObject jsonMessage = new JSONObject(message);

                // notification_type and notification_title are required, and getString throws if
                // either is missing. description defaults to an empty string.
                model.setType(jsonMessage.getString("notification_type"));
                model.setTitle(jsonMessage.getString("notification_title"));
                model.setDescription(jsonMessage.has("description") ? jsonMessage.getString("description") : "");

                // Messages flagged is_test "1" are dropped before any channel or heading is
                // chosen.
                if (jsonMessage.has("is_test") && jsonMessage.getString("is_test").equalsIgnoreCase("1")) return;

                // Each branch sets a channel, which serves as both channel id and name, and a
                // heading (titleMain). It stores the parsed object under a type-specific bundle
                // key, which may hold null if parsing returned null. The notification body stays
                // notification_title except for general notifications.
                if (model.getType().equalsIgnoreCase("order_status_update")) {
                    Order order = AdminDetailMapper.getInstance().parseOrder(jsonTitle);

                    if (order != null) DebugLog.log("ORDER", "NULL NOT");
                    else DebugLog.log("ORDER", "NULL");

                    model.setNotificationChannel("Order Update");
                    // With store order id 105 the heading reads "Order (No. 105) " followed by
                    // AppUtils' text for the status. With no parsed order it reads "Order Update".
                    model.setTitleMain("Order " +
                            ((order != null) ?
                                    "(No. " + order.getStoreOrderId() + ") " + AppUtils.getOrderStatusText(order.getStatus()) :
                                    "Update"
                            )
                    );
                    bundle.putSerializable("data_order", order);

                } else
                if (model.getType().equalsIgnoreCase("order_new")) {
                    Order order = AdminDetailMapper.getInstance().parseOrder(jsonTitle);

                    if (order != null) DebugLog.log("ORDER", "NULL NOT");
                    else DebugLog.log("ORDER", "NULL");

                    model.setNotificationChannel("New Order Notification");
                    // With order 105 the heading is "New Order (No. 105)". Without an order it is
                    // "New Order " with a trailing space.
                    model.setTitleMain("New Order " + ((order != null) ? "(No. " + order.getStoreOrderId() + ")" : ""));
                    bundle.putSerializable("data_order", order);

                } else
                if (model.getType().equalsIgnoreCase("new_adjustment")) {
                    Order order = AdminDetailMapper.getInstance().parseOrder(jsonTitle);

                    if (order != null) DebugLog.log("ORDER", "NULL NOT");
                    else DebugLog.log("ORDER", "NULL");

                    model.setNotificationChannel("Order Update");
                    model.setTitleMain("New Adjustment Pending");
                    bundle.putSerializable("data_order", order);

                } else
                if (model.getType().equalsIgnoreCase("new_adjustment_approved")) {
                    Order order = AdminDetailMapper.getInstance().parseOrder(jsonTitle);

                    if (order != null) DebugLog.log("ORDER", "NULL");
                    else DebugLog.log("ORDER", "NULL NOT");

                    model.setNotificationChannel("Order Update");
                    model.setTitleMain("Adjustment Approved");
                    bundle.putSerializable("data_order", order);

                } else
                if (model.getType().equalsIgnoreCase("new_adjustment_rejected")) {
                    Order order = AdminDetailMapper.getInstance().parseOrder(jsonTitle);

                    if (order != null) DebugLog.log("ORDER", "NULL");
                    else DebugLog.log("ORDER", "NULL NOT");

                    model.setNotificationChannel("Order Update");
                    model.setTitleMain("Adjustment Rejected");
                    bundle.putSerializable("data_order", order);

                } else
                if (model.getType().equalsIgnoreCase("credit_point_added") ||
                    model.getType().equalsIgnoreCase("credit_point_added_back")
                ) {
                    Order order = AdminDetailMapper.getInstance().parseOrder(jsonTitle);

                    if (order != null) DebugLog.log("ORDER", "NULL");
                    else DebugLog.log("ORDER", "NULL NOT");

                    model.setNotificationChannel("Credit Point Transaction Notifications");
                    model.setTitleMain("Credit Points Added");
                    bundle.putSerializable("data_order", order);

                } else
                if (model.getType().equalsIgnoreCase("credit_point_used")) {
                    Order order = AdminDetailMapper.getInstance().parseOrder(jsonTitle);

                    if (order != null) DebugLog.log("ORDER", "NULL");
                    else DebugLog.log("ORDER", "NULL NOT");

                    model.setNotificationChannel("Credit Point Transaction Notifications");
                    model.setTitleMain("Credit Points Used");
                    bundle.putSerializable("data_order", order);

                } else
                if (model.getType().equalsIgnoreCase("product_new")) {
                    bundle.putSerializable("data_product", AdminDetailMapper.getInstance().parseProduct(jsonTitle));
                    model.setNotificationChannel("New Product Offers");
                    model.setTitleMain("New Product");

                } else
                if (model.getType().equalsIgnoreCase("promo_update")) {
                    // The three promo types are skipped for admin users, so only non-admins see
                    // them.
                    if (preferences.isAdmin()) return;
                    bundle.putSerializable("data_promo", AdminDetailMapper.getInstance().parsePromo(jsonTitle));
                    model.setNotificationChannel("New Product Offers");
                    model.setTitleMain("Sample Store");

                } else
                if (model.getType().equalsIgnoreCase("promo_category")) {
                    if (preferences.isAdmin()) return;
                    bundle.putSerializable("data_promo", AdminDetailMapper.getInstance().parsePromo(jsonTitle));
                    model.setNotificationChannel("New Product Offers");
                    model.setTitleMain("Sample Store");

                } else
                if (model.getType().equalsIgnoreCase("promo_notification")) {
                    if (preferences.isAdmin()) return;
                    bundle.putSerializable("data_promo", AdminDetailMapper.getInstance().parsePromo(jsonTitle));
                    model.setNotificationChannel("New Product Offers");
                    model.setTitleMain("Sample Store");

                } else
                if (model.getType().equalsIgnoreCase("customer_request_accepted")) {

                    // The heading is the same whether or not the store profile parses, and a null
                    // profile is still stored under "data_request_admin".
                    StoreProfile rb = AdminDetailMapper.getInstance().parseStoreProfile(jsonTitle);

                    if (rb != null) {
                        DebugLog.log("ORDER", "NULL");
                        model.setTitleMain("Request Accepted");

                    } else {
                        DebugLog.log("ORDER", "NULL NOT");
                        model.setTitleMain("Request Accepted");
                    }

                    model.setNotificationChannel("Order Update");
                    bundle.putSerializable("data_request_admin", rb);

                } else
                if (model.getType().equalsIgnoreCase("customer_request_rejected")) {
                    StoreProfile rb = AdminDetailMapper.getInstance().parseStoreProfile(jsonTitle);

                    if (rb != null) {
                        DebugLog.log("ORDER", "NULL");
                        model.setTitleMain("Request Rejected");

                    } else {
                        DebugLog.log("ORDER", "NULL NOT");
                        model.setTitleMain("Request Rejected");
                    }

                    model.setNotificationChannel("Order Update");
                    bundle.putSerializable("data_request_admin", rb);

                } else if (model.getType().equalsIgnoreCase("customer_request_pending")) {
                    Customer2 customer = AdminDetailMapper.getInstance().parseCustomer(jsonTitle);

                    if (customer != null) {
                        DebugLog.log("ORDER", "NULL");
                        model.setTitleMain("New Request");

                    } else {
                        DebugLog.log("ORDER", "NULL NOT");
                        model.setTitleMain("New Request");
                    }

                    model.setNotificationChannel("Order Update");
                    bundle.putSerializable("data_request_customer", customer);

                } else
                if (model.getType().equalsIgnoreCase("payment_adjustment")) {
                    bundle.putSerializable("data_payment", AdminDetailMapper.getInstance().parsePayment(jsonTitle));
                    model.setNotificationChannel("Payment Alerts");
                    model.setTitleMain("New Payment Entry");

                } else
                if (model.getType().equalsIgnoreCase("new_payment_approved")) {
                    bundle.putSerializable("data_payment", AdminDetailMapper.getInstance().parsePayment(jsonTitle));
                    model.setNotificationChannel("Payment Alerts");
                    model.setTitleMain("Payment Approved");

                } else
                if (model.getType().equalsIgnoreCase("new_payment_rejected")) {
                    bundle.putSerializable("data_payment", AdminDetailMapper.getInstance().parsePayment(jsonTitle));
                    model.setNotificationChannel("Payment Alerts");
                    model.setTitleMain("Payment Rejected");

                } else
                if (model.getType().equalsIgnoreCase("new_demo_request")) {
                    bundle.putSerializable("data_request", AdminDetailMapper.getInstance().parseDemoRequest(jsonTitle));
                    model.setNotificationChannel("General Notification");
                    model.setTitleMain("Demo Request");

                } else if (model.getType().equalsIgnoreCase("general_notifications")) {
                    // Here notification_title becomes the heading and description becomes the body
                    // text.
                    DebugLog.log("NOTIFICATION", model.getTitle() + "  " + model.getDescription());
                    model.setTitleMain(model.getTitle());
                    model.setTitle(model.getDescription());
                    DebugLog.log("NOTIFICATION", model.getTitle() + "  " + model.getDescription() + " " + model.getTitleMain());
                    model.setNotificationChannel("General Notification");
                } else {
                    // Unknown types fall back to the app_name string resource as the heading, on
                    // the general channel.
                    model.setTitleMain(getResources().getString(R.string.app_name));
                    model.setNotificationChannel("General Notification");
                }

                // ActivityMain receives the model under "data", alongside any parsed object,
                // inside the "notification" bundle.
                bundle.putSerializable("data", model);

                intent.putExtra("notification", bundle);
                // NEW_TASK is needed to start an activity from a service. CLEAR_TASK makes
                // ActivityMain start fresh in an empty task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // A unique action makes each Intent distinct. Because of this, PendingIntents with
                // the same request code 0 do not merge, and each notification keeps its own
                // extras.
                intent.setAction(Long.toString(System.currentTimeMillis()));

                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                // If the user has turned notifications off, nothing is shown.
                if (!preferences.isNotification()) return;

                DebugLog.log("FinalMessage", "");

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationEntry;

                // From Android 8 the builder needs the channel id. Older versions use the
                // channel-less constructor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationEntry = new NotificationCompat.Builder(this, model.getNotificationChannel());

                } else {
                    notificationEntry = new NotificationCompat.Builder(this);
                }

                notificationEntry.setSmallIcon(selletor.ordertaker.vishalstoremorbi.R.drawable.ic_notification);
                notificationEntry.setContentTitle(model.getTitleMain());
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                // BigTextStyle shows the whole body when expanded, while the content text is the
                // collapsed single line.
                style.bigText(model.getTitle());
                notificationEntry.setStyle(style);
                notificationEntry.setContentText(model.getTitle());
                notificationEntry.setAutoCancel(true);
                notificationEntry.setColor(getResources().getColor(selletor.ordertaker.vishalstoremorbi.R.color.colorNotification));
                notificationEntry.setSound(defaultSoundUri);
                notificationEntry.setContentIntent(pendingIntent);

                // A logged-out device builds the notification but never posts it.
                if (!preferences.isLoggedIn()) return;

                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // from Android 8 a notification shows only on a channel that exists
                    // Re-creating a channel that already exists has no effect, so calling this on
                    // every message is harmless.
                    notificationManager.createNotificationChannel(new NotificationChannel(model.getNotificationChannel(), model.getNotificationChannel(), NotificationManager.IMPORTANCE_DEFAULT));
                }
                // Posts under the rotated id so that up to 201 notifications can be shown side by
                // side.
                notificationManager.notify(notificationId, notificationEntry.build());

            } else {

                DebugLog.log("Data", "NUll");
            }

        } catch (Exception ex) {

            // Unlike the other handlers, this prints the stack trace regardless of debug mode.
            ex.printStackTrace();
        }
    }

    /**
     * Storing a new token and clearing the registered flag marks the device as needing to register
     * that token again.
     */
    private void saveRegistrationToken(String token) {

        preferences.setGCMRegistrationId(token);
        preferences.setDeviceRegistered(false);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Data messages go through showNotification. Notification-only messages are just logged
        // here.
        if (remoteMessage != null && remoteMessage.getData() != null) {

            DebugLog.log("Message", remoteMessage.getData() + "");

            try {
                showNotification(remoteMessage.getData(), getResources().getString(R.string.app_name));

            } catch (JSONException ex) {
                if (ExtraKeys.debugMode) ex.printStackTrace();
            }

        } else if (remoteMessage != null && remoteMessage.getNotification() != null) {

            String title = remoteMessage.getNotification().getBody();

            DebugLog.log("MyFirebaseMsgService", "Notification Message Body: " + title);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        preferences = new MyPreferences(this);

        DebugLog.log("MyFirebaseMsgService", "Refreshed token: " + s);

        // The token is saved only for a logged-in user.
        if (preferences.isLoggedIn()) {
            saveRegistrationToken(s);
        }
    }
}
