package selletor.ordertaker.customviews.stories.listeners;

/**
 * Told when the story viewer's action is tapped and when each story is shown. The title logo tap
 * is optional.
 */
public interface StoryClickListener {
    void onActionClick(int index);

    void onStoryShown(int index);

    default void onTitleIconClick(int index) {
    }
}
