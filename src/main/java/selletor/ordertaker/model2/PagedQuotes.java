/*
 * One page of CategoryGroup entries with its last_page number. A missing last_page leaves 1, and a
 * missing data leaves the list null.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.CategoryGroup;

public class PagedQuotes {

    @SerializedName("data")
    private ArrayList<CategoryGroup> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final ArrayList<CategoryGroup> getData() {
        return this.data;
    }

    public final int getLastPage() {
        return this.lastPage;
    }

}
