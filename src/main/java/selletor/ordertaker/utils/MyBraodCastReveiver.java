/*
 * Forwards the SMS retriever's result to a single static listener. onReceive ignores the broadcast
 * if it is not the retrieval action, or if it has no extras, no Status, or no listener set yet. On
 * success it passes the message body, and on timeout it passes the text "Timeout". Because the
 * listener is shared by every receiver instance, each setSmsListener call replaces the one before.
 */
package selletor.ordertaker.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import selletor.ordertaker.listeners.SmsListener;

/**
 * Receives the SMS retriever's broadcast (declared in the manifest) and hands the message body,
 * or "Timeout", to the listener last set.
 */
public class MyBraodCastReveiver extends BroadcastReceiver {
    /**
     * Static so that the receiver instance the system creates can reach a listener set from
     * elsewhere; it stays null until setSmsListener is called, and broadcasts arriving before then
     * are dropped.
     */
    private static SmsListener smsListener;

    public static void setSmsListener(SmsListener listener) {
        smsListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null || smsListener == null) {
            return;
        }
        Object status = extras.get(SmsRetriever.EXTRA_STATUS);
        if (!(status instanceof Status)) {
            return;
        }
        // Any status code other than success or timeout falls to the default branch, so the
        // listener hears nothing for it.
        switch (((Status) status).getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message != null) {
                    smsListener.onSmsReceived(message);
                }
                break;
            case CommonStatusCodes.TIMEOUT:
                smsListener.onSmsReceived("Timeout");
                break;
            default:
                break;
        }
    }
}
