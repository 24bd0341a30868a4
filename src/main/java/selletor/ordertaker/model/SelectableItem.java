/*
 * Pairs an id and a name from JSON with a selected flag that starts false and is toggled by
 * callers; getTitle returns the same name as getName.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class SelectableItem implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("name")
  private String name;
  private boolean selected;

  public final String getId() {
    return id;
  }

  public final String getName() {
    return name;
  }

  public final boolean isSelected() {
    return selected;
  }

  public final void setSelected(boolean selected) {
    this.selected = selected;
  }

  public final String getTitle() {
    return name;
  }
}
