/*
 * Reads two top-level arrays rather than "data": "order_transaction" into Payment entries and
 * "order_adjustment" into OrderAdjustment entries. Each getter returns its list directly, null
 * when its key is missing.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import selletor.ordertaker.model.OrderAdjustment;

public class OrderTransactionsResponse extends BaseResponse {

    @SerializedName("order_transaction")
    private ArrayList<Payment> transactions;

    @SerializedName("order_adjustment")
    private ArrayList<OrderAdjustment> adjustments;

    public final ArrayList<OrderAdjustment> getAdjustments() {
        return adjustments;
    }

    public final ArrayList<Payment> getTransactions() {
        return transactions;
    }

}
