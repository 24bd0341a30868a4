/*
 * Page of Customer2 entries from "data", with the "last_page" value exposed as getTotalPages.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.Customer2;

public class PagedReviewList {

    @SerializedName("last_page")
    private int lastPage = 1;

    @SerializedName("data")
    private ArrayList<Customer2> items;

    public final ArrayList<Customer2> getCustomers() {
        return items;
    }

    public final int getTotalPages() {
        return lastPage;
    }
}
