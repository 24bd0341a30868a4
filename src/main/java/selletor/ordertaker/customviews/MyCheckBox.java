/*
 * Check box that loads a font file from the app's assets and sets it as its typeface at the end of
 * every constructor. Because this runs after the superclass has applied any XML or style typeface,
 * the asset font is the one that stays.
 */
package selletor.ordertaker.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * CheckBox that uses the app's bundled font.
 */
public class MyCheckBox extends androidx.appcompat.widget.AppCompatCheckBox {
    public MyCheckBox(Context context) {
        super(context);
        applyFont();
    }


    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public void applyFont() {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/b.ttf");
        setTypeface(customFont);
    }
}
