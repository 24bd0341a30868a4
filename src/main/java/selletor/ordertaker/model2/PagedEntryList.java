/*
 * Page of Category2 entries from "data", plus the "last_page" count exposed by getTotalPages.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.Category2;

public class PagedEntryList  {

    @SerializedName("data")
    private ArrayList<Category2> entries;

    @SerializedName("last_page")
    private int lastPage = 1;

    public final ArrayList<Category2> getItems() {
        return entries;
    }

    public final int getTotalPages() {
        return lastPage;
    }

}
