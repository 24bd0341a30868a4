/*
 * Holds a user account as Gson reads it: id, name, email, mobile, address, status, type, image and
 * notify flag, all as strings. Some getters are second names for the same field, and setStatus is
 * the only setter, so every other value stays as parsed.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class UserAccount2 implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("name")
  private String name;
  @SerializedName("email")
  private String email;
  @SerializedName("mobile")
  private String mobile;
  @SerializedName("addresses")
  private String addresses;
  @SerializedName("status")
  private String status;
  @SerializedName("type")
  private String type;
  @SerializedName("image")
  private String image;
  @SerializedName("is_notify")
  private String isNotify;

  public final String getAddresses() {
    return addresses;
  }

  public final String getEmail() {
    return email;
  }

  public final String getId() {
    return id;
  }

  public final String getMobile() {
    return mobile;
  }

  public final String getName() {
    return name;
  }

  public final String getStatus() {
    return status;
  }

  public final String getType() {
    return type;
  }

  public final String getImage() {
    return image;
  }

  public final String getIsNotify() {
    return isNotify;
  }

  public final void setStatus(String status) {
    this.status = status;
  }

  /**
   * Returns type, not status, so setStatus does not affect it.
   */
  public final String getRequestStatus() {
    return type;
  }

  /**
   * getNotificationStatus and getIsNotify both return isNotify, read from is_notify.
   */
  public final String getNotificationStatus() {
    return isNotify;
  }

  /**
   * getPrimaryInfo, getSecondaryInfo and getExtraInfo map to email, mobile and addresses, in that
   * order.
   */
  public final String getPrimaryInfo() {
    return email;
  }

  public final String getSecondaryInfo() {
    return mobile;
  }

  public final String getExtraInfo() {
    return addresses;
  }
}
