/*
 * Draws a theme divider line between the rows of a RecyclerView and reserves room for it.
 * getItemOffsets adds the divider's intrinsic height below each child in a vertical list, or its
 * intrinsic width to the right of each child in a horizontal one. onDraw then paints the drawable
 * into that gap for every attached child, shortened by the inset. The orientation is validated in
 * the constructor through setOrientation.
 */
package selletor.ordertaker.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds a single attribute, so index 0 of the styled array is the theme's listDivider
     * drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;
    private Context context;
    /**
     * Inset in dp; it is converted to pixels each time a divider is drawn.
     */
    private int inset;
    private int orientation;

    /**
     * Uses the theme's list divider, inset by the given value in dp
     */
    public DividerItemDecoration(Context context, int orientation, int intet) {
        this.context = context;
        this.inset = intet;

        // The styled array must be recycled after reading, so the drawable is taken out of it
        // first.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        setOrientation(orientation);
    }
    /**
     * Converts dp using the screen density and rounds to the nearest pixel, e.g. 16 dp at density
     * 1.5 gives 24 px.
     */
    private int dpToPx(int dp) {
        Resources r = context.getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 1 is LinearLayoutManager.VERTICAL: rows stack, so the gap goes under each item.
        if (orientation == 1) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // A vertical list needs horizontal lines, hence drawHorizontal for orientation 1.
        if (orientation == 1) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts after the child's right margin, so the line falls in the gap reserved by
            // getItemOffsets.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top + dpToPx(inset), right, bottom - dpToPx(inset));
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            // Only the left edge takes the inset; the line runs all the way to the right padding.
            divider.setBounds(left + dpToPx(inset), top, right, bottom);
            divider.draw(c);
        }
    }

    public void setOrientation(int orientation) {
        // Accepts only 0 or 1; anything else throws, so orientation always matches one of the two
        // branches above.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
