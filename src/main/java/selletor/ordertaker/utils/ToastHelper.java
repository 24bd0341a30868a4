/*
 * Wraps Toast.makeText for the short and long durations and skips the call entirely when the
 * context is null.
 */
package selletor.ordertaker.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short or long toast.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void showShortToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same as showShortToast; callers that give no duration get the short one.
     */
    public static void show(Context context, String message) {
        showShortToast(context, message);
    }
}
