package selletor.ordertaker.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image of the full-screen product gallery; MyPager asks it whether it can still
 * scroll before turning the page.
 */
public class MyImageView extends TouchImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
