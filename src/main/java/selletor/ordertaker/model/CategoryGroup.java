/*
 * Holds one category group as Gson reads it from JSON: an id, a name, an image link and a list of
 * ProductFilter entries. Getters cover the id, the name and the filter list.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

public final class CategoryGroup implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("name")
  private String name;
  @SerializedName("category_group_image")
  private String categoryGroupImage;
  /**
   * getFields returns this same list object rather than a copy, so a change a caller makes to it
   * is seen by every holder of this group.
   */
  @SerializedName("fields")
  private ArrayList<ProductFilter> fields;

  public final ArrayList<ProductFilter> getFields() {
    return fields;
  }

  public final String getId() {
    return id;
  }

  public final String getName() {
    return name;
  }
}
