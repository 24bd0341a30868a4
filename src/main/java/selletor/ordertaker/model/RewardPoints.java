/*
 * Records one reward points entry as read from JSON: its value, the points still available, a
 * remark, dates, and the store order the points were used on. Both amounts are doubles and read as
 * 0.0 when absent. Only the id has a setter.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class RewardPoints implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("remark")
    private String remark;
    @SerializedName("value")
    private double value;
    /**
     * Kept apart from value, so an entry carries both its own amount and the available figure as
     * sent.
     */
    @SerializedName("available_point")
    private double availablePoint;
    @SerializedName("admin_id")
    private String adminId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("expiry_date")
    private String expiryDate;
    @SerializedName("used_store_order_id")
    private String usedStoreOrderId;

    public double getValue() {
        return value;
    }

    public double getAvailablePoint() {
        return availablePoint;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getRemark() {
        return remark;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getId() {
        return id;
    }

    public String getUsedStoreOrderId() {
        return usedStoreOrderId;
    }

    public void setId(String id) {
        this.id = id;
    }
}
