/*
 * One page of Coupon entries returned by getItems; getLastPage gives last_page, which is 1 if the
 * server leaves it out.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.Coupon;

public class PagedUnits {

    @SerializedName("data")
    private ArrayList<Coupon> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final int getLastPage() {
        return this.lastPage;
    }

    public final ArrayList<Coupon> getItems() {
        return this.data;
    }

}
