/*
 * Holds six amount totals that Gson reads from JSON, split by sign (positive or negative) and by
 * state (pending, approved or rejected). The getters rename them for display: each negative field
 * is read as a credit and each positive one as a debit, while the setters keep the JSON-side
 * names. Amounts stay as the strings the JSON carried and are never parsed here, so callers must
 * turn them into numbers themselves.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class AmountSummary implements Serializable {

    @SerializedName("positive_pending_amount")
    private String positivePendingAmount;
    @SerializedName("positive_approved_amount")
    private String positiveApprovedAmount;
    @SerializedName("positive_rejected_amount")
    private String positiveRejectedAmount;
    @SerializedName("negative_pending_amount")
    private String negativePendingAmount;
    @SerializedName("negative_approved_amount")
    private String negativeApprovedAmount;
    @SerializedName("negative_rejected_amount")
    private String negativeRejectedAmount;

    /**
     * Credit getters read the negative_* fields and debit getters read the positive_* ones.
     */
    public String getApprovedCredit() {
        return negativeApprovedAmount;
    }

    public String getPendingCredit() {
        return negativePendingAmount;
    }

    public String getRejectedCredit() {
        return negativeRejectedAmount;
    }

    public String getApprovedDebit() {
        return positiveApprovedAmount;
    }

    public String getPendingDebit() {
        return positivePendingAmount;
    }

    public String getRejectedDebit() {
        return positiveRejectedAmount;
    }

    /**
     * Setters use the JSON-side names, so getPendingCredit returns what setNegativePendingAmount
     * stored.
     */
    public void setNegativeApprovedAmount(String negativeApprovedAmount) {
        this.negativeApprovedAmount = negativeApprovedAmount;
    }

    public void setNegativePendingAmount(String aNegativePendingAmount) {
        this.negativePendingAmount = aNegativePendingAmount;
    }

    public void setNegativeRejectedAmount(String negativeRejectedAmount) {
        this.negativeRejectedAmount = negativeRejectedAmount;
    }

    public void setPositiveApprovedAmount(String aPositiveApprovedAmount) {
        this.positiveApprovedAmount = aPositiveApprovedAmount;
    }

    public void setPositivePendingAmount(String positivePendingAmount) {
        this.positivePendingAmount = positivePendingAmount;
    }

    public void setPositiveRejectedAmount(String positiveRejectedAmount) {
        this.positiveRejectedAmount = positiveRejectedAmount;
    }
}
