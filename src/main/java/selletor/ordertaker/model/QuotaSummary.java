/*
 * Groups two Quota values read from the mbs and products keys, reachable both as public fields and
 * through getters.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class QuotaSummary implements Serializable {
    @SerializedName("mbs")
    public Quota mbs;
    @SerializedName("products")
    public Quota products;

    public Quota getMbs() {
        return mbs;
    }

    public Quota getProducts() {
        return products;
    }
}
