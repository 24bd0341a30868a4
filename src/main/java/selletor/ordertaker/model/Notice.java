/*
 * Holds one text value, which getText and getName both return.
 */
package selletor.ordertaker.model;

import java.io.Serializable;

public final class Notice implements Serializable {
    private String text = "";

    public String getText() {
        return this.text;
    }

    public String getName() {
        return this.text;
    }
}
