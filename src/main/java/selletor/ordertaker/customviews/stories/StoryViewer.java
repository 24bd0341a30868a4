/*
 * Settings reach the fragment as arguments from the Builder, while the two listeners are set
 * directly on the instance. onCreate reads the arguments, onCreateView builds the whole view tree
 * in code with one progress segment per story, and onViewCreated shows the start story. Timing
 * comes from a 50 ms ticker on a main-looper handler: each tick adds to elapsed and redraws the
 * segments, and once elapsed reaches the duration the viewer moves on or closes. showStory is the
 * single entry point for changing story; it restarts the ticker and notifies the listeners.
 */
package selletor.ordertaker.customviews.stories;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import selletor.ordertaker.customviews.stories.listeners.StoryClickListener;
import selletor.ordertaker.customviews.stories.listeners.StoryPageListener;
import selletor.ordertaker.customviews.stories.model.Story;

/**
 * Full-screen story viewer: shows a store's stories one at a time, each for the set duration,
 * with a progress segment per story, the store's logo, title and subtitle on top, and an "Open"
 * action on stories that link to a product or category. A tap on the right side goes to the next
 * story and on the left side to the previous one (mirrored for right-to-left). After the last
 * story it closes when auto-close is on. Built and shown through its Builder.
 */
public class StoryViewer extends DialogFragment {
    /**
     * Timer step in milliseconds; with the default 5000 ms duration, one story takes 100 ticks.
     */
    private static final long TICK = 50L;
    private static final String ARG_STORIES = "stories";
    private static final String ARG_DURATION = "duration";
    private static final String ARG_AUTO_CLOSE = "auto_close";
    private static final String ARG_TITLE = "title";
    private static final String ARG_LOGO = "logo";
    private static final String ARG_SUBTITLE = "subtitle";
    private static final String ARG_START = "start";
    private static final String ARG_RTL = "rtl";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<Story> stories = new ArrayList<>();
    private long duration = 5000L;
    private boolean autoClose = true;
    private boolean rtl;
    /**
     * Index of the story on screen; it survives recreation through onSaveInstanceState.
     */
    private int current;
    private long elapsed;

    private StoryClickListener clickListener;
    private StoryPageListener pageListener;

    private ImageView imageView;
    private LinearLayout progressRow;
    private Button actionButton;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            elapsed += TICK;
            updateProgress();
            if (elapsed >= duration) {
                // The ticker is not reposted here. showStory posts a fresh one, and on the last
                // story with auto-close off the viewer stays open with a full segment and no timer
                // running.
                if (current < stories.size() - 1) {
                    showStory(current + 1);
                } else if (autoClose) {
                    dismissAllowingStateLoss();
                }
                return;
            }
            handler.postDelayed(this, TICK);
        }
    };

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen black theme without a title bar, so the story fills the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Bundle args = getArguments();
        if (args != null) {
            Object list = args.getSerializable(ARG_STORIES);
            if (list instanceof ArrayList) {
                stories = (ArrayList<Story>) list;
            }
            // Durations below one tick are raised to 50 ms, so 0 or a negative value becomes 50
            // and every story lasts at least one tick.
            duration = Math.max(TICK, args.getLong(ARG_DURATION, duration));
            autoClose = args.getBoolean(ARG_AUTO_CLOSE, true);
            rtl = args.getBoolean(ARG_RTL, false);
            current = args.getInt(ARG_START, 0);
        }
        if (savedInstanceState != null) {
            // A saved index takes priority over the start argument, so after rotation the viewer
            // returns to the story being watched.
            current = savedInstanceState.getInt(ARG_START, current);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touches outside don't close the viewer; it closes through the close mark, a tap past the
        // last story, auto-close or the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(Color.BLACK);
        // Layout direction follows the rtl argument, so the header's logo and close mark swap
        // sides with it.
        root.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);

        imageView = new ImageView(requireContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Taps are read from the image through a raw touch listener, which changes story according
        // to where the finger lifts.
        imageView.setOnTouchListener(this::onImageTouch);
        root.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(requireContext());
        top.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(8);
        top.setPadding(pad, pad, pad, pad);
        progressRow = new LinearLayout(requireContext());
        progressRow.setOrientation(LinearLayout.HORIZONTAL);
        // One segment per story, each given an equal share of the row. Each segment's max is the
        // duration, so progress can be set in milliseconds.
        for (int i = 0; i < stories.size(); i++) {
            ProgressBar segment = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
            segment.setMax((int) duration);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(4), 1f);
            params.setMargins(dp(2), 0, dp(2), 0);
            progressRow.addView(segment, params);
        }
        top.addView(progressRow);

        LinearLayout header = new LinearLayout(requireContext());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(0, pad, 0, 0);
        ImageView logo = new ImageView(requireContext());
        String logoUrl = args.getString(ARG_LOGO);
        // A missing or empty URL makes no logo request, leaving the icon blank.
        if (logoUrl != null && logoUrl.length() > 0) {
            Glide.with(this).load(logoUrl).into(logo);
        }
        logo.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onTitleIconClick(current);
            }
        });
        header.addView(logo, new LinearLayout.LayoutParams(dp(40), dp(40)));
        LinearLayout titles = new LinearLayout(requireContext());
        titles.setOrientation(LinearLayout.VERTICAL);
        titles.setPadding(pad, 0, pad, 0);
        titles.addView(text(args.getString(ARG_TITLE), 16));
        titles.addView(text(args.getString(ARG_SUBTITLE), 12));
        header.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView close = text("\u2715", 22);
        close.setPadding(pad, 0, pad, 0);
        close.setOnClickListener(v -> dismissAllowingStateLoss());
        header.addView(close);
        top.addView(header);
        root.addView(top, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        actionButton = new Button(requireContext());
        actionButton.setText("Open");
        actionButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onActionClick(current);
            }
        });
        FrameLayout.LayoutParams actionParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        actionParams.bottomMargin = dp(32);
        root.addView(actionButton, actionParams);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no stories there is nothing to show, so the viewer closes at once.
        if (stories.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        // The index is clamped to the list: a start index of 7 with 3 stories shows story 2, and
        // -1 shows story 0.
        showStory(Math.max(0, Math.min(current, stories.size() - 1)));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_START, current);
    }

    @Override
    public void onDestroyView() {
        // Stops the ticker so it doesn't update or dismiss views that no longer exist.
        handler.removeCallbacks(ticker);
        super.onDestroyView();
    }

    private boolean onImageTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Taps are split into thirds. In left-to-right mode the left third goes back and the
            // rest goes forward; in right-to-left mode the right third goes back and the rest goes
            // forward.
            boolean leftSide = event.getX() < view.getWidth() / 3f;
            boolean back = rtl ? event.getX() > view.getWidth() * 2f / 3f : leftSide;
            if (back) {
                // Going back on the first story restarts it, because the index stays at 0 and
                // elapsed is reset.
                showStory(Math.max(0, current - 1));
            } else if (current < stories.size() - 1) {
                showStory(current + 1);
            } else {
                // Going forward past the last story closes the viewer, whatever the auto-close
                // setting.
                dismissAllowingStateLoss();
            }
        }
        // Consuming every event ensures the listener receives the up event of each tap.
        return true;
    }

    private void showStory(int index) {
        handler.removeCallbacks(ticker);
        // changed is worked out before current is overwritten. The first show of the start story
        // has an index equal to current, so onPageChanged fires only on real moves, while
        // onStoryShown fires every time.
        boolean changed = index != current;
        current = index;
        elapsed = 0;
        Story story = stories.get(index);
        Glide.with(this).load(story.getImageUrl()).into(imageView);
        // The Open action shows only when the story links to a product or a category.
        actionButton.setVisibility(story.getProductId() != null || story.getCategoryId() != null ? View.VISIBLE : View.GONE);
        updateProgress();
        if (clickListener != null) {
            clickListener.onStoryShown(index);
        }
        if (changed && pageListener != null) {
            pageListener.onPageChanged(index);
        }
        handler.postDelayed(ticker, TICK);
    }

    /** Segments before the current story are full, those after it empty. */
    private void updateProgress() {
        for (int i = 0; i < progressRow.getChildCount(); i++) {
            ProgressBar segment = (ProgressBar) progressRow.getChildAt(i);
            // For story 2 of 4 after 2500 ms of a 5000 ms duration, segments 0 and 1 read 5000,
            // segment 2 reads 2500 and segment 3 reads 0.
            segment.setProgress(i < current ? (int) duration : i == current ? (int) Math.min(elapsed, duration) : 0);
        }
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(requireContext());
        view.setText(value);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** Collects the viewer's settings; show() opens it in the given fragment manager. */
    public static class Builder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private StoryClickListener clickListener;
        private StoryPageListener pageListener;
        private StoryViewer viewer;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setStories(ArrayList<Story> stories) {
            // The stories are copied into a new ArrayList, so later changes to the caller's list
            // don't reach the viewer. A null list becomes an empty one, and an empty list closes
            // the viewer as soon as it shows.
            args.putSerializable(ARG_STORIES, stories == null ? new ArrayList<Story>() : new ArrayList<>(stories));
            return this;
        }

        public Builder setDuration(long millis) {
            args.putLong(ARG_DURATION, millis);
            return this;
        }

        public Builder setAutoClose(boolean autoClose) {
            args.putBoolean(ARG_AUTO_CLOSE, autoClose);
            return this;
        }

        public Builder setTitleText(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public Builder setTitleLogo(String logoUrl) {
            args.putString(ARG_LOGO, logoUrl);
            return this;
        }

        public Builder setSubtitleText(String subtitle) {
            args.putString(ARG_SUBTITLE, subtitle);
            return this;
        }

        public Builder setRtl(boolean rtl) {
            args.putBoolean(ARG_RTL, rtl);
            return this;
        }

        public Builder setOnStoryClickListener(StoryClickListener listener) {
            this.clickListener = listener;
            return this;
        }

        public Builder setOnPageChangeListener(StoryPageListener listener) {
            this.pageListener = listener;
            return this;
        }

        public Builder setStartIndex(int index) {
            args.putInt(ARG_START, index);
            return this;
        }

        public StoryViewer build() {
            viewer = new StoryViewer();
            // The viewer gets a copy of the bundle, so setters called after build don't change
            // this viewer's arguments.
            viewer.setArguments(new Bundle(args));
            // Listeners cannot go into a Bundle, so they are assigned to the instance directly.
            viewer.clickListener = clickListener;
            viewer.pageListener = pageListener;
            return viewer;
        }

        public void show() {
            // build runs only if it has not run already, so calling show again reuses the same
            // viewer instance.
            if (viewer == null) {
                build();
            }
            viewer.show(fragmentManager, "StoryViewer");
        }
    }
}
