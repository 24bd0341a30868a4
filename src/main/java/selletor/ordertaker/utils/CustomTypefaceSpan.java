/*
 * Caches each typeface by font name in one static map shared by all spans, and guards it with a
 * lock so concurrent span creation loads a font once. A font that cannot be read from the fonts
 * asset folder is replaced by the default typeface. That fallback is cached under the same name,
 * so the failing asset is not tried again.
 */
package selletor.ordertaker.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a font from assets/fonts and a text colour on a span of text (toolbar titles).
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private static final Map<String, Typeface> cache = new HashMap<>();

    private final Typeface typeface;
    private final int color;

    public CustomTypefaceSpan(Context context, String fontName, int color) {
        this.typeface = load(context, fontName);
        this.color = color;
    }

    private static Typeface load(Context context, String fontName) {
        synchronized (cache) {
            Typeface typeface = cache.get(fontName);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontName);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                cache.put(fontName, typeface);
            }
            return typeface;
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
        // Colour is applied only when drawing. Measuring needs just the typeface, because colour
        // does not change glyph size.
        paint.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
