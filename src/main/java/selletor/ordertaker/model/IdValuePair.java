/*
 * Pairs an id with a value id, both boxed Integers that Gson reads from id and value_id. getValue
 * and setValue work on valueId, and either field is null when its key is missing.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class IdValuePair implements Serializable {
  @SerializedName("id")
  private Integer id;
  @SerializedName("value_id")
  private Integer valueId;

  public final Integer getId() {
    return this.id;
  }

  public final Integer getValue() {
    return this.valueId;
  }

  public final void setId(Integer id) {
    this.id = id;
  }

  public final void setValue(Integer valueId) {
    this.valueId = valueId;
  }
}
