package selletor.ordertaker.customviews.floatingmenu;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The lists' "create" button: a Material floating action button, declared in the layouts under
 * this name.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
