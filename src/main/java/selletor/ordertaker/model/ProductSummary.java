/*
 * Holds a product's id, barcode, discount, variants and price_mrp and price_sale values as
 * strings, which Gson sets from the matching JSON keys.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public final class ProductSummary implements Serializable {

  @SerializedName("id")
  private String id;
  @SerializedName("barcode")
  private String barcode;

  @SerializedName("discount")
  private String discount;
  @SerializedName("variants")
  private String variants;
  @SerializedName("price_mrp")
  private String priceMrp;
  @SerializedName("price_sale")
  private String priceSale;
}
