package selletor.ordertaker.customviews.valuebar;

/**
 * A color provider must have only one method,
 * which is for generating a color.
 * You can get three parameters in this one method:
 * position, min and max.
 */
public interface ColorProvider {

    /**
     * Returns a color int for a position within min and max.
     */
    public int computeColor(float position, float min, float max);
}
