package selletor.ordertaker.customviews.storyview.callback;

/**
 * Told when a StoryView moves to another story.
 */
public interface OnStoryChangedCallback {
    void onStoryChanged(int position);
}
