/*
 * Holds a subcategory's id, name, image, service flag and parent category id and name as strings,
 * which Gson sets from JSON keys such as isservice and cat_id.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class Subcategory implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("name")
  private String name;
  @SerializedName("subcategory_image")
  private String subcategoryImage;
  @SerializedName("isservice")
  private String isService;
  @SerializedName("category_name")
  private String categoryName;
  @SerializedName("cat_id")
  private String catId;
}
