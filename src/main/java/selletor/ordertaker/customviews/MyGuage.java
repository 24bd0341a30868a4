/*
 * Draws a circular arc gauge in three layers: a background arc, then either a gradient arc up to
 * the current value or a short marker segment at it, then optional evenly spaced ticks. The XML
 * constructor reads all settings and precomputes degrees per unit and tick geometry, and initPaint
 * builds the one shared Paint. setValue turns a value into an end angle, and onDraw switches that
 * Paint's color and shader for each layer.
 */
package selletor.ordertaker.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import selletor.ordertaker.Styleables;
import selletor.ordertaker.vishalstoremorbi.R;

public class MyGuage extends View {

    /**
     * Every setting keeps its Java default here, including a degreesPerUnit of 0, so setValue
     * always leaves the angle at startAngle.
     */
    public MyGuage(Context context) {
        super(context);
        initPaint();
    }

    public MyGuage(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, Styleables.CustomGauge, 0, 0);

        strokeWidth = ta.getDimension(R.styleable.CustomGauge_gaugeStrokeWidth, 10f);
        arcColor = ta.getColor(R.styleable.CustomGauge_gaugeArcColor, ContextCompat.getColor(context,android.R.color.darker_gray));
        strokeCap = ta.getString(R.styleable.CustomGauge_gaugeStrokeCap);
        startAngle = ta.getInt(R.styleable.CustomGauge_gaugeStartAngle, 0);
        sweepAngle = ta.getInt(R.styleable.CustomGauge_gaugeSweepAngle, 360);
        minValue = ta.getInt(R.styleable.CustomGauge_gaugeMinValue, 0);
        maxValue = ta.getInt(R.styleable.CustomGauge_gaugeMaxValue, 1000);
        markerSweep = ta.getInt(R.styleable.CustomGauge_gaugeMarkerSweep, 0);
        gradientEndColor = ta.getColor(R.styleable.CustomGauge_gaugeGradientEndColor, ContextCompat.getColor(context,android.R.color.white));
        gradientStartColor = ta.getColor(R.styleable.CustomGauge_gaugeGradientStartColor, ContextCompat.getColor(context,android.R.color.white));
        int tick_interval = ta.getInt(R.styleable.CustomGauge_gaugeTickInterval, 0);
        tickColor = ta.getColor(R.styleable.CustomGauge_gaugeTickColor, ContextCompat.getColor(context,android.R.color.white));
        int tick_count = ta.getInt(R.styleable.CustomGauge_gaugeTickCount, 0);
        showFirstTick = ta.getBoolean(R.styleable.CustomGauge_gaugeShowFirstTick, true);
        showLastTick = ta.getBoolean(R.styleable.CustomGauge_gaugeShowLastTick, true);

        // With the default sweep 360 and range 0 to 1000, this is 0.36 degrees per unit. Equal min
        // and max divide by zero in double arithmetic, giving Infinity or NaN rather than an
        // exception.
        degreesPerUnit = Math.abs(sweepAngle) / (double) (maxValue - minValue);

        // Integer math throughout: sweep 360, range 1000 and interval 50 give a tick width of 360
        // / (1000 / 50) = 18 degrees, and tick_count 10 gives tickCount 100 / 10 = 10 and tickStep
        // 36. If the block is skipped, tickSweep stays 0 and no ticks are drawn. An interval
        // larger than the range, or a tick_count above 100, makes a divisor 0 and throws
        // ArithmeticException.
        if (tick_interval > 0 && tick_count != 0) {
            tickSweep = sweepAngle / (Math.abs(maxValue - minValue) / tick_interval);
            tickCount = 100 / tick_count;
            tickStep = sweepAngle / tickCount;
        }

        ta.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(arcColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // Only the exact strings BUTT and ROUND set a cap; any other non-empty text leaves the
        // Paint default, and a missing attribute gives BUTT.
        if (!TextUtils.isEmpty(strokeCap)) {
            if (strokeCap.equals("BUTT")) {
                paint.setStrokeCap(Paint.Cap.BUTT);
            } else if (strokeCap.equals("ROUND")) {
                paint.setStrokeCap(Paint.Cap.ROUND);
            }
        } else {
            paint.setStrokeCap(Paint.Cap.BUTT);
        }
        paint.setStyle(Paint.Style.STROKE);
        arcBounds = new RectF();
        value = minValue;
        angle = startAngle;
    }

    public int getValue() {
        return value;
    }

    private float drawLeft, drawTop, drawRight, drawBottom;
    private Paint paint;
    private RectF arcBounds;
    private int value;
    private float strokeWidth;
    private int minValue;
    private int maxValue;
    private int startAngle;
    private int sweepAngle;
    private int angle;
    private int arcColor;
    private String strokeCap;
    private int markerSweep;
    private int gradientEndColor;
    private int gradientStartColor;
    private int tickSweep;
    private int tickColor;
    private int tickCount;
    private int tickStep;
    private boolean showFirstTick, showLastTick;
    private double degreesPerUnit;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float paddingLeft = getPaddingLeft();
        float paddingRight = getPaddingRight();
        float paddingTop = getPaddingTop();
        float paddingBottom = getPaddingBottom();

        float contentWidth = (float) getWidth() - (paddingRight + paddingLeft);
        float contentHeight = (float) getHeight() - (paddingBottom + paddingTop);
        float radius;
        // The radius is half the larger content dimension. For a 200x200 view without padding, the
        // bounds are (0, 0, 200, 200); for 200x100 they are (0, -50, 200, 50).
        if (contentWidth > contentHeight) {
            radius = contentWidth / 2;
        } else {
            radius = contentHeight / 2;
        }
        drawLeft = contentWidth / 2 - radius + paddingLeft;
        drawTop = contentHeight / 2 - radius + paddingTop;
        drawRight = contentWidth / 2 - radius + paddingLeft + contentWidth;
        drawBottom = contentHeight / 2 - radius + paddingTop + contentHeight;
        arcBounds.set(drawLeft, drawTop, drawRight, drawBottom);

        // draw default background
        paint.setColor(arcColor);
        paint.setShader(null);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, paint);

        // draw arc with percent
        paint.setColor(gradientEndColor);
        paint.setShader(new LinearGradient(this.getWidth(), this.getHeight(), 0, 0, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));

        // A marker is markerSweep degrees centred on angle: start 135, marker 20 and angle 200
        // draw 190 to 210. Within half a marker of the start, it begins at angle instead. Without
        // a marker, the arc fills from startAngle to angle, with a 1-degree stub at minValue.
        if (markerSweep > 0) {
            if (angle > startAngle + markerSweep / 2) {
                canvas.drawArc(arcBounds, angle - markerSweep / 2, markerSweep, false, paint);
            } else {
                canvas.drawArc(arcBounds, angle, markerSweep, false, paint);
            }
        } else {
            if (value == minValue) {
                canvas.drawArc(arcBounds, startAngle, 1, false, paint);
            } else {
                canvas.drawArc(arcBounds, startAngle, angle - startAngle, false, paint);
            }
        }

        //Draw ticks
        if (tickSweep > 0) {
            paint.setColor(tickColor);
            paint.setShader(null);
            // Ticks sit at startAngle + i * tickStep; with tickCount 10 and tickStep 36, both
            // flags true draw 11 ticks from 0 to 360 degrees past the start.
            int count = showFirstTick ? 0 : 1;
            int count_last = showLastTick ? tickCount + 1 : tickCount;
            for (int i = count; i < count_last; i++) {
                canvas.drawArc(arcBounds, startAngle + tickStep * (i), tickSweep, false, paint);
            }
        }
    }

    public void setValue(int value) {
        this.value = value;
        // Not clamped: with start 135, sweep 270 and range 0 to 100, value 50 gives 135 + 50 * 2.7
        // = 270, while 150 gives 540, past the arc end. The result is truncated to int.
        angle = (int) ((double) this.startAngle + (value - minValue) *
                degreesPerUnit);
        invalidate();
    }

}
