/*
 * Holds one payment record decoded by Gson: the amount, a comment, the status, a payment method
 * object and the Razorpay and Paytm order ids. Status starts as pending, so it stays pending when
 * the JSON omits it. Amount is the one value treated as required: getAmount throws if it is still
 * null when read.
 */
package selletor.ordertaker.model2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import selletor.ordertaker.model.Category;

public final class Payment implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("comment")
    private String comment;

    @SerializedName("amount")
    public String amount;

    @SerializedName("transaction_id")
    private String transactionId;

    @SerializedName("status")
    private String status = "pending";

    @SerializedName("razorpay_order_id")
    private String razorpayOrderId;

    @SerializedName("paytm_order_id")
    private String paytmOrderId;

    @SerializedName("payment_method")
    private Category paymentMethod;

    public final String getAmount() {
        String amount = this.amount;
        if (amount != null) {
            return amount;
        }
        // Kotlin's helper throws UninitializedPropertyAccessException naming amount, so the throw
        // below never runs. Because amount is public, code may also assign it directly before the
        // read.
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("amount");
        throw null;
    }

    public final String getComment() {
        return this.comment;
    }

    public final Category getPaymentMethod() {
        return this.paymentMethod;
    }

    public final String getPaytmOrderId() {
        return this.paytmOrderId;
    }

    public final String getRazorpayOrderId() {
        return this.razorpayOrderId;
    }

    public final String getStatus() {
        return this.status;
    }

    /**
     * Alias of getPaymentMethod.
     */
    public final Category getPaymentMode() {
        return this.paymentMethod;
    }

    /**
     * Returns comment, the same value as getComment.
     */
    public final String getTitle() {
        return this.comment;
    }
}
