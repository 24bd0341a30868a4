/*
 * Holds one option of a variant: its id, its text, and the id and name of the variant it belongs
 * to. Setters are named by role, so setValueId writes id and setValueName writes value. getValue,
 * getValueName and getName all return that same value text.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class VariantValue implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("value")
  private String value;
  /**
   * variantId and variantName let a value be traced back to its Variant without this class holding
   * a reference to it.
   */
  @SerializedName("variant_id")
  private String variantId;
  @SerializedName("variant_name")
  private String variantName;

  public final String getId() {
    return id;
  }

  public final String getValue() {
    return value;
  }

  public final String getVariantId() {
    return variantId;
  }

  public final String getVariantName() {
    return variantName;
  }

  public final void setValueId(String id) {
    this.id = id;
  }

  public final void setSelected(boolean selected) {
  }

  public final void setValueName(String value) {
    this.value = value;
  }

  public final void setVariantId(String variantId) {
    this.variantId = variantId;
  }

  public final void setVariantName(String variantName) {
    this.variantName = variantName;
  }

  public final String getValueId() {
    return id;
  }

  public final String getValueName() {
    return value;
  }

  public final String getName() {
    return value;
  }
}
