/*
 * Gson-bound reply giving six amount totals, split by positive or negative sign and by approved,
 * pending or rejected status, plus a paged list of Voucher entries under "data". The amounts are
 * kept as Strings and never parsed here, so any arithmetic or formatting falls to the caller. Each
 * getter hands back its field unchanged, and a getter returns null when its key is absent.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

public class OrderAmountSummary extends BaseResponse {

    @SerializedName("negative_approved_amount")
    private String negativeApprovedAmount;

    @SerializedName("negative_pending_amount")
    private String negativePendingAmount;

    @SerializedName("negative_rejected_amount")
    private String negativeRejectedAmount;

    @SerializedName("positive_approved_amount")
    private String positiveApprovedAmount;

    @SerializedName("positive_pending_amount")
    private String positivePendingAmount;

    @SerializedName("positive_rejected_amount")
    private String positiveRejectedAmount;

    /**
     * Paged on its own terms: PagedBreakdownList carries its own last_page.
     */
    @SerializedName("data")
    private PagedBreakdownList details;

    public final String getNegativeApprovedAmount() {
        return negativeApprovedAmount;
    }

    public final String getNegativePendingAmount() {
        return negativePendingAmount;
    }

    public final String getNegativeRejectedAmount() {
        return negativeRejectedAmount;
    }

    public final String getPositiveApprovedAmount() {
        return positiveApprovedAmount;
    }

    public final String getPositivePendingAmount() {
        return positivePendingAmount;
    }

    public final String getPositiveRejectedAmount() {
        return positiveRejectedAmount;
    }

    public final PagedBreakdownList getDetails() {
        return details;
    }

}
