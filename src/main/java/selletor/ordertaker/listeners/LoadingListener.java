package selletor.ordertaker.listeners;

/**
 * Reports a background lookup's state: whether it is still loading, and whether to show its
 * progress.
 */
@FunctionalInterface
public interface LoadingListener {
    void onLoadingChanged(boolean isLoading, boolean showProgress);

    default void setLoading(boolean isLoading, boolean showProgress) {
        onLoadingChanged(isLoading, showProgress);
    }
}
