/*
 * Describes one product variant, with its id, its name, its list of VariantValue options and the
 * option currently chosen. The choice is held in tmpSelection as the value id and in
 * tmpSelectionValue as the value text, which Gson reads and writes under those same camelCase
 * keys. The selected field flags the variant itself. Alias pairs share fields: getVariantId and
 * setVariantId use id, getVariantName and setVariantName use name, and the SelectedValue methods
 * use the two tmpSelection fields.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public final class Variant implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("name")
  private String name;
  @SerializedName("variant_image")
  private String variantImage;
  /**
   * The JSON key is the singular value, but it holds the list of options; setValues replaces the
   * list reference without copying it.
   */
  @SerializedName("value")
  private ArrayList<VariantValue> values;
  @SerializedName("tmpSelection")
  private String tmpSelection;
  @SerializedName("tmpSelectionValue")
  private String tmpSelectionValue;
  /**
   * selected has no annotation, so Gson maps it under the key selected, and it starts false.
   */
  private boolean selected;

  public final String getId() {
    return id;
  }

  public final String getName() {
    return name;
  }

  public final String getTmpSelection() {
    return tmpSelection;
  }

  public final String getTmpSelectionValue() {
    return tmpSelectionValue;
  }

  public final ArrayList<VariantValue> getValues() {
    return values;
  }

  public final boolean isSelected() {
    return selected;
  }

  public final void setId(String id) {
    this.id = id;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public final void setTmpSelection(String tmpSelection) {
    this.tmpSelection = tmpSelection;
  }

  public final void setTmpSelectionValue(String tmpSelectionValue) {
    this.tmpSelectionValue = tmpSelectionValue;
  }

  public final void setValues(ArrayList<VariantValue> values) {
    this.values = values;
  }

  public final String getVariantId() {
    return id;
  }

  public final void setVariantId(String variantId) {
    this.id = variantId;
  }

  public final String getVariantName() {
    return name;
  }

  public final void setVariantName(String variantName) {
    this.name = variantName;
  }

  /**
   * The chosen value's id and name are the temporary selection.
   */
  public final String getSelectedValueId() {
    return tmpSelection;
  }

  /**
   * The chosen id and the chosen name are set by separate calls; a caller that sets only one
   * leaves the pair out of step.
   */
  public final void setSelectedValueId(String selectedValueId) {
    this.tmpSelection = selectedValueId;
  }

  public final String getSelectedValueName() {
    return tmpSelectionValue;
  }

  public final void setSelectedValueName(String selectedValueName) {
    this.tmpSelectionValue = selectedValueName;
  }
}
