/*
 * Describes one filter option that can be a single value or a from/to range, and records whether
 * the user picked it. Gson reads from, to, fromValue, toValue, value, range, name, id and valueId
 * as strings. selected has no @SerializedName, so Gson uses the field name for it, and it starts
 * false.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class RangeFilter implements Serializable {
  /**
   * from, to and range have no getters; the range bounds that callers read and write are fromValue
   * and toValue.
   */
  @SerializedName("from")
  private String from;
  @SerializedName("to")
  private String to;
  @SerializedName("from_value")
  private String fromValue;
  @SerializedName("to_value")
  private String toValue;
  @SerializedName("value")
  private String value;
  @SerializedName("range")
  private String range;
  @SerializedName("name")
  private String name;
  @SerializedName("id")
  private String id;
  private boolean selected;
  @SerializedName("value_id")
  private String valueId;

  public final String getFromValue() {
    return fromValue;
  }

  public final String getId() {
    return id;
  }

  public final String getName() {
    return name;
  }

  public final String getToValue() {
    return toValue;
  }

  public final String getValue() {
    return value;
  }

  public final boolean isSelected() {
    return selected;
  }

  public final void setFromValue(String fromValue) {
    this.fromValue = fromValue;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public final void setToValue(String toValue) {
    this.toValue = toValue;
  }

  public final void setValue(String value) {
    this.value = value;
  }

  public final String getValueId() {
    return valueId;
  }

  /**
   * getValueFrom and getValueTo are second names for fromValue and toValue, so setFromValue
   * changes what both getFromValue and getValueFrom return.
   */
  public final String getValueFrom() {
    return fromValue;
  }

  public final String getValueTo() {
    return toValue;
  }
}
