/*
 * Holds a tag and its id as read by Gson; only the tag text has a getter.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class ProductTag implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("tag")
  private String tag;

  public final String getTag() {
    return tag;
  }
}
