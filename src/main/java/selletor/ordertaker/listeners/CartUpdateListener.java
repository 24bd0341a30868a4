package selletor.ordertaker.listeners;

/**
 * Told when the cart changes, so a screen can refresh its cart badge and totals.
 */
@FunctionalInterface
public interface CartUpdateListener {
    void onCartChanged(boolean changed);

    default void onCartUpdated(boolean changed) {
        onCartChanged(changed);
    }
}
