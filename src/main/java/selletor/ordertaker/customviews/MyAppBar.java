/*
 * Reports when a collapsing app bar moves between fully expanded, fully collapsed and in-between,
 * and calls one listener only when that state changes. When attached, it checks that it is a
 * direct CoordinatorLayout child and registers itself for offset callbacks. Each callback maps the
 * offset to a state, compares it with the last state kept in a field, and notifies only if they
 * differ.
 */
package selletor.ordertaker.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class MyAppBar extends AppBarLayout implements AppBarLayout.OnOffsetChangedListener {

    //For passing the new state.
    public interface OnStateChangeListener {
        void onStateChanged(AppBarState appBarState);
    }

    //Enum for expanded, collapsed or idle(in between) state
    public enum AppBarState {
        COLLAPSED, EXPANDED, IDLE
    }

    private MyAppBar.OnStateChangeListener stateChangeListener;
    /**
     * Null until the first callback, so that callback always notifies. It is updated even with no
     * listener set, so a listener added later hears only the next change, not the current state.
     */
    private MyAppBar.AppBarState currentState;

    /**
     * Offset 0 means fully expanded, and it grows negative as the bar scrolls up; with a total
     * scroll range of 300, an offset of -150 gives IDLE and -300 gives COLLAPSED.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        //Work out the state from the offset and notify the listener only when it changes
        if (i == 0) {
            if (null != stateChangeListener) {
                if (currentState != MyAppBar.AppBarState.EXPANDED) {
                    stateChangeListener.onStateChanged(MyAppBar.AppBarState.EXPANDED);
                }
            }
            currentState = MyAppBar.AppBarState.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (null != stateChangeListener) {
                if (currentState != MyAppBar.AppBarState.COLLAPSED) {
                    stateChangeListener.onStateChanged(MyAppBar.AppBarState.COLLAPSED);
                }
            }
            currentState = MyAppBar.AppBarState.COLLAPSED;
        } else {
            if (null != stateChangeListener) {
                if (currentState != MyAppBar.AppBarState.IDLE) {
                    stateChangeListener.onStateChanged(MyAppBar.AppBarState.IDLE);
                }
            }
            currentState = MyAppBar.AppBarState.IDLE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!(getLayoutParams() instanceof CoordinatorLayout.LayoutParams)
                || !(getParent() instanceof CoordinatorLayout)) {
            // Our layout parameters aren't correct or our parent isn't a CoordinatorLayout
            throw new IllegalStateException(
                    "MyAppBarLayout must be a direct child of CoordinatorLayout.");
        }
        addOnOffsetChangedListener(this);
    }

    public MyAppBar(Context context) {
        super(context);
    }
    public MyAppBar(Context context,AttributeSet attrs) {
        super(context,attrs);
    }
    public void setOnStateChangeListener(MyAppBar.OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }
}
