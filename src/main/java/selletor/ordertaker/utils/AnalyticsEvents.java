package selletor.ordertaker.utils;

import android.app.Activity;
import android.content.Context;

import selletor.ordertaker.model.Product;

/**
 * Stand-in for an analytics service (none is bundled): the screens' user events (openings,
 * searches, cart and wishlist adds, calls and chats) are written to the debug log with their
 * names and parameters, and go nowhere else.
 */
public final class AnalyticsEvents {
    public static final String BANNER_CATEGORY_OPENED = "banner_category_opened";
    public static final String BANNER_PRODUCT_OPENED = "banner_product_opened";
    public static final String CATEGORY_OPENED = "category_opened";
    public static final String PROMO_CATEGORY_OPENED = "promo_category_opened";

    public static final String categoryType = "category";
    public static final String productType = "product";
    public static final String promoNotificationCategoryType = "promo_notification_category";
    public static final String promoNotificationProductType = "promo_notification_product";
    public static final String normalSourceType = "normal";
    public static final String normalType = "normal";

    private static final String TAG = "AnalyticsEvents";

    private AnalyticsEvents() {
    }

    public static void logEvent(Context context, String event, String name) {
        DebugLog.log(TAG, event + ": " + name);
    }

    public static void logSelectItem(Context context, String contentType, String name) {
        logEvent(context, "select_item", contentType + " / " + name);
    }

    public static void logTutorial(Context context, boolean completed) {
        logEvent(context, completed ? "tutorial_complete" : "tutorial_begin", "");
    }

    public static void logSignUp(Context context, String method) {
        logEvent(context, "sign_up", method);
    }

    public static void logLogin(Context context, String method) {
        logEvent(context, "login", method);
    }

    public static void logSearch(Context context, String term) {
        logEvent(context, "search", term);
    }

    public static void logFavoriteAdded(Context context, Product product) {
        logEvent(context, "favorite_added", describe(product));
    }

    public static void addToWishlist(Context context, Product product) {
        logEvent(context, "add_to_wishlist", describe(product));
    }

    public static void addToCart(Context context, Product product) {
        logEvent(context, "add_to_cart", describe(product));
    }

    public static void logCall(Activity activity, String name, String source) {
        logEvent(activity, "call", name + " / " + source);
    }

    public static void logChat(Activity activity, String name, String source) {
        logEvent(activity, "chat", name + " / " + source);
    }

    public static void logLocate(Activity activity, String name, String source) {
        logEvent(activity, "locate", name + " / " + source);
    }

    public static void logCallDev(Activity activity, String name, String source) {
        logEvent(activity, "call_developer", name + " / " + source);
    }

    public static void logChatDev(Activity activity, String name, String source) {
        logEvent(activity, "chat_developer", name + " / " + source);
    }

    private static String describe(Product product) {
        return product == null ? "" : product.getProductId() + " / " + product.getName();
    }
}
