/*
 * Describes one adjustment on an order, read by Gson with amount and status kept as strings.
 * Getters and setters cover amount, description, status and type, so callers can edit a parsed
 * adjustment or fill a new one. id and createdBy can only be read.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class OrderAdjustment implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("description")
  private String description;
  /**
   * amount is text, so a caller must parse it before doing arithmetic, and it is null when the key
   * is missing.
   */
  @SerializedName("amount")
  private String amount;
  @SerializedName("status")
  private String status;
  @SerializedName("order_id")
  private String orderId;
  /**
   * orderId and createTime have no accessors.
   */
  @SerializedName("type")
  private String type;
  @SerializedName("created_by")
  private String createdBy;
  @SerializedName("create_time")
  private String createTime;

  public final String getAmount() {
    return amount;
  }

  public final String getCreatedBy() {
    return createdBy;
  }

  public final String getDescription() {
    return description;
  }

  public final String getId() {
    return id;
  }

  public final String getStatus() {
    return status;
  }

  public final void setAmount(String amount) {
    this.amount = amount;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final void setStatus(String status) {
    this.status = status;
  }

  public final void setType(String type) {
    this.type = type;
  }

  public final String getType() {
    return type;
  }
}
