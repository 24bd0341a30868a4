/*
 * Links a product to one colour with its name, code, image and priority, all strings read by Gson.
 * getProductImage, getImage and getImageUrl return the same productImage, and getName returns
 * colorName.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class ProductColor implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("product_id")
  private String productId;
  @SerializedName("color_id")
  private String colorId;
  @SerializedName("color_name")
  private String colorName;
  @SerializedName("color_code")
  private String colorCode;
  @SerializedName("product_image")
  private String productImage;
  /**
   * priority is held as text, so a caller that orders by it must parse it first: as strings, "10"
   * sorts before "9".
   */
  @SerializedName("priority")
  private String priority;

  public final String getColorId() {
    return colorId;
  }

  public final String getColorName() {
    return colorName;
  }

  public final String getId() {
    return id;
  }

  public final String getProductImage() {
    return productImage;
  }

  public final String getPriority() {
    return priority;
  }

  public final void setPriority(String priority) {
    this.priority = priority;
  }

  public final String getImage() {
    return productImage;
  }

  public final String getImageUrl() {
    return productImage;
  }

  public final String getName() {
    return colorName;
  }
}
