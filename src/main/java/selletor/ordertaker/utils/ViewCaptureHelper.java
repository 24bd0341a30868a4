package selletor.ordertaker.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view into a bitmap (e.g. a barcode label to be saved as an image). Callers reach it
 * through the static Companion.
 */
public final class ViewCaptureHelper {
    public static final Companion Companion = new Companion();

    private ViewCaptureHelper() {
    }

    public static final class Companion {
        private Companion() {
        }

        /** Lays the view out first when it has no size yet. */
        public final Bitmap captureBitmap(View view) {
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return bitmap;
        }
    }
}
