package selletor.ordertaker.listeners;

/**
 * Receives the body of the SMS read by the SMS retriever, or "Timeout" when none came.
 */
@FunctionalInterface
public interface SmsListener {
    void onSmsReceived(String message);
}
