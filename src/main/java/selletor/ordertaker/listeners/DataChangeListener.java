package selletor.ordertaker.listeners;

import selletor.ordertaker.model.Product;

/**
 * Hands a changed product back to the screen that opened it.
 */
@FunctionalInterface
public interface DataChangeListener {
    void onDataChanged(Product product);

    default void onProductChanged(Product product) {
        onDataChanged(product);
    }
}
