/*
 * One page of StoreProfile entries. getTotalPages returns last_page, so the page count and the
 * last page number are the same value, 1 by default.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.StoreProfile;

public class PagedResults {

    @SerializedName("data")
    private ArrayList<StoreProfile> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final int getTotalPages() {
        return this.lastPage;
    }

    public final ArrayList<StoreProfile> getStores() {
        return this.data;
    }
}
