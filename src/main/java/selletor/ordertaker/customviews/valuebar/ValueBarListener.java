/*
 * Callbacks that receive a ValueBar's value with its min and max.
 */
package selletor.ordertaker.customviews.valuebar;

public interface ValueBarListener {

    void onValueChanged(float value, float min, float max, ValueBar selector);


    void onValueChanging(float value, float min, float max, ValueBar selector);
}
