/*
 * One page of FilterOption entries from data, returned by getOptions. last_page keeps its default
 * of 1 if absent, so the result then reads as one page.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.FilterOption;

public class PagedMessages {

    @SerializedName("data")
    private ArrayList<FilterOption> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final int getLastPage() {
        return this.lastPage;
    }

    public final ArrayList<FilterOption> getOptions() {
        return this.data;
    }

}
