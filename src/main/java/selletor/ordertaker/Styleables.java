package selletor.ordertaker;

import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The attribute sets the custom views read by index (declared in res/values/attrs.xml, in the
 * order of those indices).
 */
public final class Styleables {
    /** textFontStyle: 0 regular, 1 to 3 semibold. */
    public static final int[] TextViewFont = R.styleable.TextViewFont;
    /** The gauge's 15 attributes, from gaugeTickColor (0) to gaugeSweepAngle (14). */
    public static final int[] CustomGauge = R.styleable.CustomGauge;

    private Styleables() {
    }
}
