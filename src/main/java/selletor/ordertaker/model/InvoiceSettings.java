/*
 * Carries invoice settings decoded from JSON by Gson, each field bound to the key in its
 * SerializedName annotation. Most flags arrive as strings, but is_cess, is_cess_relational and
 * is_tcs are ints, so a JSON number decodes into them directly. A field whose key is missing stays
 * null, or 0 for the ints. Only four values are exposed here: the cess and TCS flags, the
 * reverse-charge flag and the transport flag.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class InvoiceSettings implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("is_transport")
    private String transport;

    @SerializedName("is_lr_unique")
    private String lrUnique;

    @SerializedName("is_plain")
    private String plain;

    @SerializedName("is_single_page")
    private String singlePage;

    @SerializedName("is_digital_sign")
    private String digitalSign;

    @SerializedName("is_multiline")
    private String multiline;

    @SerializedName("is_reverse_charge")
    private String reverseCharge;

    /**
     * This numeric flag is what getCess reads, not the cess string field further down.
     */
    @SerializedName("is_cess")
    private int cessEnabled;

    @SerializedName("is_cess_relational")
    private int cessRelational;

    /**
     * This numeric flag is what getTcs returns; the tcs string field further down is a separate
     * value.
     */
    @SerializedName("is_tcs")
    private int tcsEnabled;

    @SerializedName("lr_label")
    private String lrLabel;

    @SerializedName("cess_label")
    private String cessLabel;

    @SerializedName("is_invoice_unique")
    private String invoiceUnique;

    @SerializedName("is_variant")
    private String variant;

    @SerializedName("billing_name")
    private String billingName;

    @SerializedName("billingHeader")
    private String billingHeader;

    @SerializedName("bankName")
    private String bankName;

    @SerializedName("bankAccountNumber")
    private String bankAccountNumber;

    @SerializedName("bankIfsc")
    private String bankIfsc;

    @SerializedName("qtyLabel")
    private String qtyLabel;

    @SerializedName("instruction")
    private String instruction;

    @SerializedName("note")
    private String note;

    @SerializedName("signature_header")
    private String signatureHeader;

    @SerializedName("signature_footer")
    private String signatureFooter;

    @SerializedName("prefix")
    private String prefix;

    @SerializedName("cess")
    private String cess;

    @SerializedName("tcs")
    private String tcs;

    @SerializedName("is_letterpad")
    private String letterpad;

    @SerializedName("parent_user_name")
    private String parentUserName;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * Returns the is_cess integer, 0 when the key was absent, rather than the cess text.
     */
    public final int getCess() {
        return this.cessEnabled;
    }

    public final String getReverseCharge() {
        return this.reverseCharge;
    }

    public final int getTcs() {
        return this.tcsEnabled;
    }

    /**
     * Gives the is_transport string as sent, or null if the key was absent; no conversion to a
     * boolean happens here.
     */
    public final String getTransportation() {
        return this.transport;
    }
}
