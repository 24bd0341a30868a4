/*
 * startAutoScroll sets a flag and posts scrollTask on a main-looper handler; each run turns one
 * page and reposts itself after the interval until the flag is cleared. Touch handling pauses and
 * resumes through the same start and stop calls. Window attach and detach repost or remove the
 * task but leave the flag alone, so a pager that was scrolling resumes when it is attached again.
 */
package selletor.ordertaker.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Banner pager that turns to the next page every interval. With cycle on, the last page is
 * followed by the first; with stop-when-touch on, a touch pauses it until the finger is lifted.
 */
public class MyPagerAutoScroll extends MyPager {
    private static final long DEFAULT_INTERVAL = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean autoScroll;
    private boolean pausedByTouch;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // Ends the chain when the flag has been cleared, even if a run was still posted.
            if (!autoScroll) {
                return;
            }
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public MyPagerAutoScroll(Context context) {
        super(context);
    }

    public MyPagerAutoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing any pending run first stops repeated calls from starting several chains, which
        // would turn pages faster than the interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /** Takes effect from the next page turn. */
    public void setInterval(long interval) {
        this.interval = interval;
        if (autoScroll) {
            startAutoScroll();
        }
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn to, but the task keeps
        // rescheduling itself.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // With 3 pages and page 2 showing, next is 3. With cycle on, the pager jumps to page 0
        // without animation; with cycle off, it stays on the last page.
        if (next >= count) {
            if (cycle) {
                setCurrentItem(0, false);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (stopScrollWhenTouch) {
            int action = ev.getActionMasked();
            // pausedByTouch is set only when scrolling was running, so lifting a finger never
            // restarts scrolling that had been stopped by a call.
            if (action == MotionEvent.ACTION_DOWN && autoScroll) {
                pausedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
                pausedByTouch = false;
                startAutoScroll();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending run is removed; autoScroll stays set so onAttachedToWindow can restart
        // the chain.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
