/*
 * Holds one invoice decoded by Gson: the invoice id, its item lines, any adjustments and a nested
 * TransportDetail object. The getters hand back the stored list references themselves, so changes
 * a caller makes to those lists show in this object. Any missing key leaves its field null.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class OrderInvoice implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("order_id")
    private String orderId;

    @SerializedName("date_time")
    private String dateTime;

    @SerializedName("transport_detail")
    private TransportDetail transportDetail;

    @SerializedName("invoice_id")
    private String invoiceId;

    /**
     * Read from the JSON key invoice.
     */
    @SerializedName("invoice")
    private ArrayList<OrderLine> invoiceItems;

    @SerializedName("adjustments")
    private ArrayList<OrderAdjustment> adjustments;

    public final ArrayList<OrderAdjustment> getAdjustments() {
        return this.adjustments;
    }

    public final ArrayList<OrderLine> getItems() {
        return this.invoiceItems;
    }

    public final TransportDetail getDetails() {
        return this.transportDetail;
    }

    /**
     * Returns invoice_id, which is separate from the invoice_number inside TransportDetail.
     */
    public final String getInvoiceNumber() {
        return this.invoiceId;
    }
}
