/*
 * Gson-bound response carrying a list of Variant read from the "data" key.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.Variant;

public class AmountSummaryListResponse extends BaseResponse {

    @SerializedName("data")
    private ArrayList<Variant> items;

    public final ArrayList<Variant> getItems() {
        return items;
    }

    /**
     * Returns the same list reference as getItems, so a change through one shows in the other;
     * null when "data" is absent.
     */
    public final ArrayList<Variant> getVariants() {
        return items;
    }
}
