/*
 * Applies a bundled font to the title of a collapsing toolbar layout, using the textFontStyle
 * attribute to pick between regular and semibold. The attribute-taking constructors read the
 * integer through the theme into fontStyle and recycle the TypedArray. Then applyFont loads the
 * matching asset and sets it for both title states.
 */
package selletor.ordertaker.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import selletor.ordertaker.Styleables;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * CollapsingToolbarLayout whose title uses the app's bundled font, chosen by a style attribute.
 */
public class MyCollapsingToolbar extends com.google.android.material.appbar.CollapsingToolbarLayout {

    // 0 for regular, 1 to 3 for semibold
    private int fontStyle = 0;

    public MyCollapsingToolbar(Context context) {
        super(context);
        applyFont();
    }


    public MyCollapsingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().
                obtainStyledAttributes(attrs, Styleables.TextViewFont, 0, 0);
        try {
            // Defaults to 1 here, not 0, so an inflated toolbar without the attribute gets
            // semibold, while one made with the context-only constructor keeps the field's 0 and
            // gets regular.
            fontStyle = a.getInteger(R.styleable.TextViewFont_textFontStyle, 1);
        } finally {
            a.recycle();
        }
        applyFont();
    }

    public MyCollapsingToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.TextViewFont, 0, 0);
        try {
            fontStyle = a.getInteger(R.styleable.TextViewFont_textFontStyle, 1);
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
            customFont = null;
        }
        // Setting both the collapsed and the expanded title typeface keeps one font throughout the
        // collapse animation.
        setCollapsedTitleTypeface(customFont);
        setExpandedTitleTypeface(customFont);
    }

}
