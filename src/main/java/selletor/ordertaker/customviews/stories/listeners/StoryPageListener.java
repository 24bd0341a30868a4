package selletor.ordertaker.customviews.stories.listeners;

/**
 * Told when the story viewer moves to another story.
 */
public interface StoryPageListener {
    void onPageChanged(int index);
}
