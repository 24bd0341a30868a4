/*
 * Carries one coupon as Gson reads it from JSON keys such as coupon_code and discount_type, with
 * every value kept as a string, and exposes each field under one or more getter names. Several
 * getters read the same field: getCouponCode, getCode and getName all return couponCode. Likewise,
 * setActive and setStatus both write isActive. Fields given an empty-string start keep it only
 * when their key is missing from the JSON, while couponValue, minimumOrderAmount, maximumDiscount,
 * isActive, image and count stay null in that case.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class Coupon implements Serializable {
  @SerializedName("id")
  private String id = "";
  @SerializedName("coupon_code")
  private String couponCode = "";
  @SerializedName("coupon_value")
  private String couponValue;
  @SerializedName("description")
  private String description = "";
  @SerializedName("start_date")
  private String startDate = "";
  @SerializedName("end_date")
  private String endDate = "";
  @SerializedName("minimum_amount_of_order")
  private String minimumOrderAmount;
  @SerializedName("coupon_type")
  private String couponType = "";
  @SerializedName("customer_type")
  private String customerType = "";
  @SerializedName("discount_type")
  private String discountType = "";
  @SerializedName("maximum_discount")
  private String maximumDiscount;
  /**
   * isActive is text rather than a boolean, so callers compare its string; getActive and getStatus
   * read it, and setActive and setStatus write it.
   */
  @SerializedName("is_active")
  private String isActive;
  @SerializedName("image")
  private String image;
  @SerializedName("created_at")
  private String createdAt = "";
  @SerializedName("count")
  private String count;

  public final String getCreatedAt() {
    return createdAt;
  }

  public final String getCustomerType() {
    return customerType;
  }

  public final String getDescription() {
    return description;
  }

  public final String getDiscountType() {
    return discountType;
  }

  public final String getEndDate() {
    return endDate;
  }

  public final String getId() {
    return id;
  }

  public final String getImage() {
    return image;
  }

  public final String getMaximumDiscount() {
    return maximumDiscount;
  }

  public final String getMinimumOrderAmount() {
    return minimumOrderAmount;
  }

  public final String getCouponCode() {
    return couponCode;
  }

  public final String getCouponType() {
    return couponType;
  }

  public final String getCouponValue() {
    return couponValue;
  }

  public final String getStartDate() {
    return startDate;
  }

  public final String getActive() {
    return isActive;
  }

  public final void setActive(String isActive) {
    this.isActive = isActive;
  }

  public final void setId(String id) {
    this.id = id;
  }

  /**
   * The coupon code is the offer's name.
   */
  public final String getCode() {
    return couponCode;
  }

  /**
   * Returns the same couponCode as getCode and getCouponCode, so the three can never differ.
   */
  public final String getName() {
    return couponCode;
  }

  public final String getStatus() {
    return isActive;
  }

  public final void setStatus(String status) {
    this.isActive = status;
  }

  /**
   * forAllCustomer or forSelectedCustomer.
   */
  public final String getPromoType() {
    return customerType;
  }

  /**
   * instantDiscount or rewards: the app sends this as discount_type.
   */
  public final String getOfferType() {
    return discountType;
  }

  /**
   * getType and getOfferType both return discountType.
   */
  public final String getType() {
    return discountType;
  }

  /**
   * Percentage or Amount: the app sends this as coupon_type.
   */
  public final String getValueType() {
    return couponType;
  }

  public final String getValue() {
    return couponValue;
  }

  public final String getMaxValue() {
    return maximumDiscount;
  }

  /**
   * getMinPurchase and getMinimumOrderValue are two more names for minimumOrderAmount; both return
   * null when minimum_amount_of_order was absent.
   */
  public final String getMinPurchase() {
    return minimumOrderAmount;
  }

  public final String getMinimumOrderValue() {
    return minimumOrderAmount;
  }

  public final String getCount() {
    return count;
  }
}
