/*
 * Draws a horizontal bar inside the padding in three passes: first the track in the overlay
 * colour, then a fill whose width follows the value's place between min and max, then a stroked
 * border. setValue clamps the value to min..max, and setMinMax calls it so that a changed range
 * clamps the current value again. With touch enabled, each touch event turns the finger's x
 * position into a value, redraws, and reports to the listener. Down and move events arrive as
 * onValueChanging; release or cancel arrives as onValueChanged.
 */
package selletor.ordertaker.customviews.valuebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar filled in proportion to a value within min..max (e.g. the quota used of a data
 * plan), drawn over a track in the overlay colour and framed by a border. With touch enabled, the
 * user drags the value and the listener is told.
 */
public class ValueBar extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private float min = 0f;
    private float max = 100f;
    private float value = 0f;
    private boolean touchEnabled = true;
    private ValueBarListener listener;

    public ValueBar(Context context) {
        super(context);
        init();
    }

    public ValueBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ValueBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        fillPaint.setColor(Color.rgb(33, 150, 243));
        overlayPaint.setColor(Color.rgb(230, 230, 230));
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The 2 is in dp; multiplying by density gives pixels, e.g. 6px on a screen with density
        // 3.0.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setMinMax(float min, float max) {
        this.min = min;
        this.max = max;
        // Clamps the old value into the new range: a value of 80 with a new range of 0..50 becomes
        // 50. If min is above max, the clamp leaves the value at min.
        setValue(value);
    }

    public void setValue(float value) {
        // Clamping before storing keeps fraction() within 0..1. invalidate schedules onDraw.
        this.value = Math.max(min, Math.min(max, value));
        invalidate();
    }


    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setOverlayColor(int color) {
        overlayPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setValueBarListener(ValueBarListener listener) {
        this.listener = listener;
    }

    /** The filled share, 0..1; an empty range counts as empty. */
    private float fraction() {
        // Worked example: value 30 in the range 20..70 gives 10 / 50 = 0.2. When max equals min
        // this returns 0 and avoids dividing by zero.
        return max > min ? (value - min) / (max - min) : 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the rectangle's edge, so insetting by half its width keeps the
        // whole border inside the view.
        float inset = borderPaint.getStrokeWidth() / 2f;
        float left = getPaddingLeft() + inset;
        float top = getPaddingTop() + inset;
        float right = getWidth() - getPaddingRight() - inset;
        float bottom = getHeight() - getPaddingBottom() - inset;
        rect.set(left, top, right, bottom);
        canvas.drawRect(rect, overlayPaint);
        // The fill width is the inner width times fraction(): an inner width of 200px at 0.25
        // gives a 50px fill, starting at the left edge.
        rect.set(left, top, left + (right - left) * fraction(), bottom);
        canvas.drawRect(rect, fillPaint);
        // Drawn last, so the border sits over both the track and the fill.
        rect.set(left, top, right, bottom);
        canvas.drawRect(rect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            // With touch disabled, the default View handling runs and the value does not change.
            return super.onTouchEvent(event);
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            // With no content width there is no scale to map x onto, so the event is declined.
            return false;
        }
        // Gives the share of the content width to the left of the finger, clamped so drags past
        // either end stop at min or max. For example, x = 150 with left padding 50 and width 400
        // gives 0.25, and the value becomes min + 0.25 × (max − min).
        float share = Math.max(0f, Math.min(1f, (event.getX() - getPaddingLeft()) / width));
        setValue(min + share * (max - min));
        int action = event.getActionMasked();
        if (listener != null) {
            // Release or cancel ends the gesture and is reported as the final value; any other
            // action, such as down or move, reports a value still changing.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                listener.onValueChanged(value, min, max, this);
            } else {
                listener.onValueChanging(value, min, max, this);
            }
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Once the gesture starts, this keeps a scrolling parent from taking the drag over.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Consuming every event, including down, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
