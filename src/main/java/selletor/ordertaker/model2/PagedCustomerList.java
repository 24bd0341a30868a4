/*
 * Page of Order entries from "data", with the page count from "last_page"; getOrders returns the
 * list itself.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.Order;

public class PagedCustomerList {

    @SerializedName(value = "last_page")
    private int lastPage = 1;

    @SerializedName("data")
    private ArrayList<Order> items;

    public final int getLastPage() {
        return lastPage;
    }

    public final ArrayList<Order> getOrders() {
        return items;
    }

}
