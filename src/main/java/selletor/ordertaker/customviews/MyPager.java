package selletor.ordertaker.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that lets a MyImageView decide whether it can still scroll before the pager pages.
 */
public class MyPager extends ViewPager {

    public MyPager(Context context) {
        super(context);
    }


    public MyPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For a MyImageView, only its horizontal scrollability decides, and its children are not
     * searched. dx is negated to turn the drag delta into a scroll direction.
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof MyImageView) {
            return ((MyImageView) v).canScrollHorizontal(-dx);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }

}
