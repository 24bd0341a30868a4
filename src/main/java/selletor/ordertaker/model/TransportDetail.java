/*
 * Holds the transport and tax details nested in an OrderInvoice, decoded by Gson from the keys
 * named on each field. Every value, the amounts included, is kept as a string, so the caller must
 * parse tcs_amount and cess_amount, and each is null when absent. The getters only read fields,
 * and nothing here changes them after decoding.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class TransportDetail implements Serializable {

    /**
     * This invoice_number is separate from the invoice_id that OrderInvoice holds.
     */
    @SerializedName("invoice_number")
    private String invoiceNumber;

    @SerializedName("invoice_date")
    private String invoiceDate;

    @SerializedName("invoice_type")
    private String invoiceType;

    @SerializedName("invoice_memo_type")
    private String invoiceMemoType;

    @SerializedName("invoice_copy_type")
    private String invoiceCopyType;

    @SerializedName("tcs_amount")
    private String tcsAmount;

    @SerializedName("cess_amount")
    private String cessAmount;

    @SerializedName("reverse_charge")
    private String reverseCharge;

    @SerializedName("lr_number")
    private String lrNumber;

    @SerializedName("transport_name")
    private String transportName;

    @SerializedName("vehicle_number")
    private String vehicleNumber;

    public final String getCessAmount() {
        return this.cessAmount;
    }

    /**
     * Returns invoice_copy_type; the shorter getter name drops the invoice prefix.
     */
    public final String getCopyType() {
        return this.invoiceCopyType;
    }

    public final String getInvoiceDate() {
        return this.invoiceDate;
    }

    public final String getMemoType() {
        return this.invoiceMemoType;
    }

    public final String getInvoiceType() {
        return this.invoiceType;
    }

    public final String getLrNumber() {
        return this.lrNumber;
    }

    public final String getReverseCharge() {
        return this.reverseCharge;
    }

    public final String getTcsAmount() {
        return this.tcsAmount;
    }

    public final String getTransportName() {
        return this.transportName;
    }

    public final String getVehicleNumber() {
        return this.vehicleNumber;
    }
}
