/*
 * Holds a staff member's id, name and role as Gson reads them; only the name has a getter, and
 * Order keeps one Staff under order_by.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class Staff implements Serializable {
  @SerializedName("id")
  private String id;
  @SerializedName("name")
  private String name;
  @SerializedName("role")
  private String role;

  public final String getName() {
    return name;
  }
}
