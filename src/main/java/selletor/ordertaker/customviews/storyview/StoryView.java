/*
 * Wraps StoryViewer.Builder in a builder of its own. Each setter forwards its value to the wrapped
 * builder and returns this for chaining. The package's two callback interfaces are adapted into
 * the listener types StoryViewer takes: StoryClickListeners becomes a StoryClickListener, and
 * OnStoryChangedCallback becomes the page-change listener. Only the wrapped builder is stored, so
 * build and show use whatever has been set up to that point.
 */
package selletor.ordertaker.customviews.storyview;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import selletor.ordertaker.customviews.stories.StoryViewer;
import selletor.ordertaker.customviews.stories.listeners.StoryClickListener;
import selletor.ordertaker.customviews.storyview.callback.OnStoryChangedCallback;
import selletor.ordertaker.customviews.storyview.callback.StoryClickListeners;
import selletor.ordertaker.customviews.stories.model.Story;

/**
 * The store list's story viewer: the same full-screen viewer as StoryViewer, reached through this
 * Builder's names and callbacks.
 */
public final class StoryView {
    private StoryView() {
    }

    public static class Builder {
        /**
         * Holds every setting; each method of this Builder writes to it or reads from it.
         */
        private final StoryViewer.Builder builder;

        public Builder(FragmentManager fragmentManager) {
            builder = new StoryViewer.Builder(fragmentManager);
        }

        public Builder setStoriesList(ArrayList<Story> stories) {
            builder.setStories(stories);
            return this;
        }

        public Builder setStoryDuration(long millis) {
            builder.setDuration(millis);
            return this;
        }

        public Builder setRtl(boolean rtl) {
            builder.setRtl(rtl);
            return this;
        }

        public Builder setTitleLogoUrl(String url) {
            builder.setTitleLogo(url);
            return this;
        }

        public Builder setTitleText(String title) {
            builder.setTitleText(title);
            return this;
        }

        public Builder setSubtitleText(String subtitle) {
            builder.setSubtitleText(subtitle);
            return this;
        }

        public Builder setStoryClickListeners(StoryClickListeners listeners) {
            // A null argument is passed on as null rather than wrapped. The story-shown event is
            // dropped, because StoryClickListeners has no method for it.
            builder.setOnStoryClickListener(listeners == null ? null : new StoryClickListener() {
                @Override
                public void onActionClick(int index) {
                    // A tap on the action reaches the caller as onStoryClick, with the index
                    // unchanged.
                    listeners.onStoryClick(index);
                }

                @Override
                public void onStoryShown(int index) {
                }

                @Override
                public void onTitleIconClick(int index) {
                    listeners.onTitleIconClick(index);
                }
            });
            return this;
        }

        public Builder setOnStoryChangedCallback(OnStoryChangedCallback callback) {
            // The method reference adapts the callback to the page-change listener, so each page
            // change arrives as onStoryChanged with the same index.
            builder.setOnPageChangeListener(callback == null ? null : callback::onStoryChanged);
            return this;
        }

        public Builder setStartingIndex(int index) {
            builder.setStartIndex(index);
            return this;
        }

        /**
         * Returns the viewer without displaying it. Use show to build and display in one step.
         */
        public StoryViewer build() {
            return builder.build();
        }

        public void show() {
            builder.show();
        }
    }
}
