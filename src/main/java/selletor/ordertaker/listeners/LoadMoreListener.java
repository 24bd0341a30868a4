package selletor.ordertaker.listeners;

/**
 * Called by a list's scroll listener when its end is reached, to load the next page.
 */
@FunctionalInterface
public interface LoadMoreListener {
    void onLoadMore();
}
