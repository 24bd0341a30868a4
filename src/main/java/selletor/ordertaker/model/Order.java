/*
 * Holds one order as Gson reads it: ids, status, prices, cart lines, customer and delivery
 * address, invoice, store profile, adjustments, status history, coupon, used credit points and
 * payment transactions. Money fields come in mixed forms: cartPrice, discount, pendingPayment and
 * deliveryCharge are double, finalPrice is float, and couponDiscountValue is a string, so callers
 * must convert them before combining them. Primitive fields read 0 when their key is absent, while
 * object and list fields stay null. Setters let callers replace id, storeOrderId, status,
 * pendingPayment, adjustments and payment transactions after parsing.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import selletor.ordertaker.model2.Payment;

public final class Order implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("store_order_id")
  private String storeOrderId;
  @SerializedName("by_customer")
  private String byCustomer;
  @SerializedName("status")
  private String status;
  @SerializedName("cart_price")
  private double cartPrice;
  /**
   * finalPrice is a float while the other amounts are double, so it keeps fewer digits of
   * precision.
   */
  @SerializedName("final_price")
  private float finalPrice;
  @SerializedName("date_time")
  private String dateTime;
  @SerializedName("discount")
  private double discount;
  @SerializedName("coupon_discount_value")
  private String couponDiscountValue;
  @SerializedName("pending_payment")
  private double pendingPayment;
  @SerializedName("cart")
  private ArrayList<OrderLine> cart;
  @SerializedName("customer_data")
  private Customer2 customerData;
  @SerializedName("delivery_address")
  private Customer deliveryAddress;
  @SerializedName("invoices")
  private OrderInvoice invoices;
  @SerializedName("admin_data")
  private StoreProfile adminData;
  /**
   * The JSON key is the singular adjustment, but it holds a list of OrderAdjustment entries.
   */
  @SerializedName("adjustment")
  private ArrayList<OrderAdjustment> adjustments;
  @SerializedName("source")
  private String source;
  /**
   * order_status holds the list of OrderUpdate entries, which is separate from the single status
   * string above.
   */
  @SerializedName("order_status")
  private ArrayList<OrderUpdate> orderStatuses;
  @SerializedName("payment_status")
  private String paymentStatus;
  @SerializedName("admin")
  private String admin;
  @SerializedName("order_applied_coupon")
  private Coupon appliedCoupon;
  @SerializedName("order_delivery_charge")
  private double deliveryCharge;
  /**
   * Read as an int from is_bill_generated and returned unchanged by getIsBillGenerated; it is 0
   * when the key is missing.
   */
  @SerializedName("is_bill_generated")
  private int isBillGenerated;
  @SerializedName("used_credit_point")
  private ArrayList<RewardPoints> usedCreditPoints;
  @SerializedName("order_by")
  private Staff orderBy;
  @SerializedName("order_payment_transaction")
  private ArrayList<Payment> paymentTransactions;
  @SerializedName("pick_up_at_store")
  private String pickUpAtStore;
  @SerializedName("razorpay_order_id")
  private String razorpayOrderId;

  /**
   * Replaces the list reference; the old list is neither copied nor merged.
   */
  public final void setPaymentTransactions(ArrayList<Payment> paymentTransactions) {
    this.paymentTransactions = paymentTransactions;
  }

  public final Customer getDeliveryAddress() {
    return deliveryAddress;
  }

  public final ArrayList<OrderAdjustment> getAdjustments() {
    return adjustments;
  }

  public final StoreProfile getAdminData() {
    return adminData;
  }

  public final ArrayList<OrderLine> getCart() {
    return cart;
  }

  public final Coupon getAppliedCoupon() {
    return appliedCoupon;
  }

  public final String getCouponDiscountValue() {
    return couponDiscountValue;
  }

  public final Customer2 getCustomerData() {
    return customerData;
  }

  public final String getDateTime() {
    return dateTime;
  }

  public final double getDeliveryCharge() {
    return deliveryCharge;
  }

  public final String getId() {
    return id;
  }

  public final String getStoreOrderId() {
    return storeOrderId;
  }

  public final Staff getOrderBy() {
    return orderBy;
  }

  public final String getByCustomer() {
    return byCustomer;
  }

  public final double getPendingPayment() {
    return pendingPayment;
  }

  public final String getPickUpAtStore() {
    return pickUpAtStore;
  }

  public final ArrayList<RewardPoints> getUsedCreditPoints() {
    return usedCreditPoints;
  }

  public final OrderInvoice getInvoices() {
    return invoices;
  }

  public final String getSource() {
    return source;
  }

  public final String getStatus() {
    return status;
  }

  public final ArrayList<OrderUpdate> getOrderStatuses() {
    return orderStatuses;
  }

  public final ArrayList<Payment> getPaymentTransactions() {
    return paymentTransactions;
  }

  public final int getIsBillGenerated() {
    return isBillGenerated;
  }

  public final void setAdjustments(ArrayList<OrderAdjustment> adjustments) {
    this.adjustments = adjustments;
  }

  public final void setStoreOrderId(String storeOrderId) {
    this.storeOrderId = storeOrderId;
  }

  /**
   * Overwrites the parsed pending amount; nothing in this class recomputes it from the other price
   * fields.
   */
  public final void setPendingPayment(double pendingPayment) {
    this.pendingPayment = pendingPayment;
  }

  public final void setStatus(String status) {
    this.status = status;
  }

  public final void setId(String id) {
    this.id = id;
  }
}
