/*
 * Material button that sets its typeface from a bundled font chosen by the integer textFontStyle
 * attribute. The two constructors that receive attributes resolve that integer through the theme
 * and store it in fontStyle. They recycle the TypedArray before applyFont turns the number into an
 * asset path and applies the font. Built from a Context alone, the button skips the attribute read
 * and keeps fontStyle at 0, the regular font.
 */
package selletor.ordertaker.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.button.MaterialButton;

import selletor.ordertaker.Styleables;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * MaterialButton that uses the app's bundled font, chosen by a style attribute.
 */
public class MyButtonMaterial extends MaterialButton {

    // 0 for regular, 1 to 3 for semibold
    private int fontStyle = 0;

    public MyButtonMaterial(Context context) {
        super(context);
        applyFont();
    }


    public MyButtonMaterial(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().
                obtainStyledAttributes(attrs, Styleables.TextViewFont, 0, 0);
        try {
            // Falls back to 0 when the attribute is missing; the finally block returns the
            // TypedArray even if reading fails.
            fontStyle = a.getInteger(R.styleable.TextViewFont_textFontStyle, 0);
        } finally {
            a.recycle();
        }
        applyFont();
    }

    public MyButtonMaterial(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.TextViewFont, 0, 0);
        try {
            fontStyle = a.getInteger(R.styleable.TextViewFont_textFontStyle, 0);
        } finally {
            a.recycle();
        }
        applyFont();
    }

    public void applyFont() {
        Typeface customFont;
        if (fontStyle == 0) {
            customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/b.ttf");
        } else if (fontStyle == 1) {
            customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/b_semibold.ttf");
        } else if (fontStyle == 2) {
            customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/b_semibold.ttf");
        } else if (fontStyle == 3) {
            customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/b_semibold.ttf");
        } else {
            // Any number other than 0 to 3 reaches setTypeface as null rather than as an asset
            // font.
            customFont = null;
        }
        setTypeface(customFont);
    }

}
