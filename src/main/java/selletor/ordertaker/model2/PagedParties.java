/*
 * One page of SelectableItem entries returned by getList, with getLastPage giving last_page, or 1
 * when that key is missing, so paging ends there.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import selletor.ordertaker.model.SelectableItem;

public class PagedParties {

    @SerializedName("data")
    private ArrayList<SelectableItem> data;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final ArrayList<SelectableItem> getList() {
        return this.data;
    }

    public final int getLastPage() {
        return this.lastPage;
    }

}
