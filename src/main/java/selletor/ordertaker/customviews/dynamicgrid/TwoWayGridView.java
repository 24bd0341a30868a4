package selletor.ordertaker.customviews.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of image and stock tiles. With no column count set in the layout it fits as many columns
 * as the width allows.
 */
public class TwoWayGridView extends GridView {

    public TwoWayGridView(Context context) {
        super(context);
        init(null);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TwoWayGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "numColumns") == null) {
            setNumColumns(AUTO_FIT);
            setColumnWidth((int) (160 * getResources().getDisplayMetrics().density));
            setStretchMode(STRETCH_COLUMN_WIDTH);
        }
    }
}
