package selletor.ordertaker.listeners;

/**
 * Receives the text typed in a screen's search field. The hosts call it under several names;
 * all of them end in onSearchTextChanged.
 */
@FunctionalInterface
public interface SearchTextListener {
    void onSearchTextChanged(String text);

    default void onSearchText(String text) {
        onSearchTextChanged(text);
    }

    default void onSearch(String text) {
        onSearchTextChanged(text);
    }

    default void onQueryChanged(String text) {
        onSearchTextChanged(text);
    }
}
