package selletor.ordertaker.customviews.storyview.callback;

/**
 * Told when a story's action or the title logo is tapped in a StoryView.
 */
public interface StoryClickListeners {
    void onStoryClick(int position);

    void onTitleIconClick(int position);
}
