/*
 * Holds a usage quota as two strings, maximum and used; getLimit returns the maximum, and neither
 * value has a setter.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Quota implements Serializable {
    @SerializedName("maximum")
    private String maximum = "";
    @SerializedName("used")
    private String used = "";

    public String getLimit() {
        return this.maximum;
    }

    public String getUsed() {
        return this.used;
    }
}
