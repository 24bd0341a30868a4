/*
 * Holds a label, a code and an integer count, each set and read through plain accessors with no
 * checks, so any of them can be null or any int value until its setter runs.
 */
package selletor.ordertaker.model;

import java.io.Serializable;

public final class CountedLabel implements Serializable {

    private String label;

    private String code;

    /**
     * Stays 0 until setCount is called.
     */
    private int count;

    public final int getCount() {
        return this.count;
    }

    public final String getLabel() {
        return this.label;
    }

    public final String getCode() {
        return this.code;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setCode(String code) {
        this.code = code;
    }

}
