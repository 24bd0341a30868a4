/*
 * Page of Voucher entries from "data", with getTotalPages returning the "last_page" value.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.Voucher;

public class PagedBreakdownList {

    @SerializedName(value = "last_page")
    private int lastPage = 1;

    @SerializedName(value = "data")
    private ArrayList<Voucher> items;

    public final int getTotalPages() {
        return lastPage;
    }

    public final ArrayList<Voucher> getPayments() {
        return items;
    }

}
