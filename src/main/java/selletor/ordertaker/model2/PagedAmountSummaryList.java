/*
 * One page of Variant entries from "data", together with the last page number from "last_page".
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.Variant;

public class PagedAmountSummaryList {

    @SerializedName(value = "last_page")
    private int lastPage = 1;

    @SerializedName("data")
    private ArrayList<Variant> items;

    public final int getLastPage() {
        return lastPage;
    }

    public final ArrayList<Variant> getList() {
        return items;
    }

}
