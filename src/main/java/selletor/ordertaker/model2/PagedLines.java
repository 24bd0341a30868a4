/*
 * One page of Region entries, exposed by getStates, with getLastPage reading last_page, which is 1
 * when the JSON omits it.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.Region;

public class PagedLines {

    @SerializedName("data")
    private ArrayList<Region> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final int getLastPage() {
        return this.lastPage;
    }

    public final ArrayList<Region> getStates() {
        return this.data;
    }

}
