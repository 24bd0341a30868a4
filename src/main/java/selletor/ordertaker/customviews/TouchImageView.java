/*
 * Draws the image through three matrices. baseMatrix fits the picture into the view, zoomMatrix
 * holds the user's scale and pan in view coordinates, and drawMatrix is their product, which goes
 * to setImageMatrix. Pinches and double taps feed zoomBy, drags feed the pan, and every change
 * goes through applyMatrix, which pulls the picture back to the edges. Setting a new picture or
 * resizing the view refits it and drops the zoom. While the picture is zoomed and can still pan,
 * the view asks its parent not to intercept touches, so a containing pager only takes swipes once
 * the picture has no room left to pan.
 */
package selletor.ordertaker.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its picture to the view and lets the user zoom it by pinching or
 * double tapping, and pan it while zoomed.
 */
public class TouchImageView extends AppCompatImageView {
    /**
     * Zoom stays between 1 and this factor, measured against the fitted size.
     */
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /** Called on every touch, so a host can react to zooming and panning. */
    public interface OnTouchImageViewListener {
        void onMove();
    }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Current scale relative to the fitted picture. zoomBy, resetZoom and fitImage update it
     * together with zoomMatrix's scale, so the two match.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnTouchImageViewListener touchListener;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Calls the superclass setter directly, because this class's own setScaleType ignores
        // every type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector go on to report double taps and
                // scrolls for the same gesture.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles the zoom: a zoomed picture goes back to fit, and an
                // unzoomed one zooms 2.5 times about the tapped point.
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags on an unzoomed picture don't pan it.
                if (!isZoomed()) {
                    return false;
                }
                // Scroll distances are the finger's movement reversed, hence the negation;
                // applyMatrix then pulls the result back inside the edges.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
        this.touchListener = listener;
    }

    public boolean isZoomed() {
        // The small margin above 1 absorbs float rounding left after pinching back down to the
        // minimum.
        return zoom > 1.001f;
    }

    public void resetZoom() {
        zoom = 1f;
        zoomMatrix.reset();
        applyMatrix();
    }

    /**
     * Whether the zoomed picture still has content beyond the view's edge in that direction
     * (negative: to the left, positive: to the right).
     */
    public boolean canScrollHorizontal(int direction) {
        if (!isZoomed()) {
            return false;
        }
        RectF bounds = imageBounds();
        if (bounds == null) {
            return false;
        }
        if (direction < 0) {
            // The 1-pixel slack stops a rounding remainder at the edge from counting as content
            // still to scroll.
            return bounds.left < -1f;
        }
        return bounds.right > getWidth() + 1f;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return canScrollHorizontal(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // The request is true while the picture can move in either direction, and false once it
        // has no room either way, which lets the parent take the swipe. No request is made when
        // the picture is not zoomed.
        if (isZoomed() && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(canScrollHorizontal(1) || canScrollHorizontal(-1));
        }
        if (touchListener != null) {
            touchListener.onMove();
        }
        // Consuming every event ensures the detectors receive the whole gesture, through to the up
        // event.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Zooming needs the matrix scale type; other types are ignored.
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamping rewrites factor so the matrix scales only by the allowed amount. At zoom 3, a
        // factor of 2 asks for 6, which is capped at 4, so the matrix scales by 4/3.
        float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        factor = target / zoom;
        zoom = target;
        // Scaling about the focus point keeps the point under the fingers, or the tapped point,
        // fixed on screen.
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        // At the minimum zoom the matrix is reset, so no leftover pan remains around the fitted
        // picture.
        if (!isZoomed()) {
            zoomMatrix.reset();
            zoom = 1f;
        }
        applyMatrix();
    }

    /** Fits the whole picture into the view, centred, and drops any zoom. */
    private void fitImage() {
        if (baseMatrix == null) {
            // Called from the super constructor, before this class's fields are set.
            return;
        }
        zoom = 1f;
        zoomMatrix.reset();
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // Before layout the size is 0, so the picture stays unfitted until onSizeChanged calls
        // this again.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // CENTER scales the picture to fit one side exactly and centres it on the other. A
            // 400x200 picture in a 200x200 area becomes 200x100, with 50 px above and below.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the picture covering the view where it is larger, and centred where it is smaller. */
    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        RectF bounds = boundsOf(drawMatrix);
        if (bounds != null) {
            // The correction is added to zoomMatrix as well as drawMatrix, so the stored pan stays
            // within bounds and the next drag starts from the corrected position.
            float dx = correction(bounds.left, bounds.right, getWidth());
            float dy = correction(bounds.top, bounds.bottom, getHeight());
            if (dx != 0 || dy != 0) {
                zoomMatrix.postTranslate(dx, dy);
                drawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(drawMatrix);
    }

    private static float correction(float start, float end, int size) {
        float length = end - start;
        // A picture smaller than the view is centred. With a size of 100 and the picture at
        // 10..70, the length is 60, giving (100-60)/2-10 = 10, which moves it to 20..80.
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        // A picture larger than the view has any gap at either edge closed. At 20..220 in a size
        // of 100, start is 20, giving -20, which moves it to 0..200.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private RectF imageBounds() {
        return boundsOf(drawMatrix);
    }

    private RectF boundsOf(Matrix matrix) {
        Drawable drawable = getDrawable();
        // A missing drawable, or one without an intrinsic size, has no bounds; callers treat null
        // as nothing to correct or scroll.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
