/*
 * Records which value was chosen for one variant: the variant's id and name, and the value's id
 * and text. getValue, getName and getValueName all return the value field, and setValueName is its
 * only setter, so a write through it changes all three.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class SelectedVariant implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("variant_id")
  private String variantId;
  @SerializedName("variant_name")
  private String variantName;
  @SerializedName("value_id")
  private String valueId;
  @SerializedName("value")
  private String value;

  public final String getVariantId() {
    return variantId;
  }

  public final String getVariantName() {
    return variantName;
  }

  public final String getValueId() {
    return valueId;
  }

  public final String getValue() {
    return value;
  }

  public final String getName() {
    return value;
  }

  public final void setVariantId(String variantId) {
    this.variantId = variantId;
  }

  public final void setVariantName(String variantName) {
    this.variantName = variantName;
  }

  public final void setValueId(String valueId) {
    this.valueId = valueId;
  }

  /**
   * Writes value, the same field Gson fills from the value key; there is no separate name field.
   */
  public final void setValueName(String value) {
    this.value = value;
  }

  public final String getValueName() {
    return value;
  }
}
