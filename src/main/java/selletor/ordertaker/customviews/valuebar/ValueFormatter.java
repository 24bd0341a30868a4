/*
 * Turns floats into display text: a value within its range, plus start and end labels.
 */
package selletor.ordertaker.customviews.valuebar;

public interface ValueFormatter {

    String formatValue(float value, float min, float max);


    String formatStartLabel(float value);


    String formatEndLabel(float value);
}
