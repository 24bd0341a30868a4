/*
 * Carries quantity limits for one SKU at two levels, the product and the stock line, each with a
 * minimum and a maximum. All four limits are strings as parsed, so they need converting before use
 * in arithmetic, and null marks a missing key.
 */
package selletor.ordertaker.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class StockLimits implements Serializable {
    @SerializedName("sku")
    private String sku;
    @SerializedName("minimum_qty_product")
    private String minimumQtyProduct;
    @SerializedName("minimum_qty_stock")
    private String minimumQtyStock;
    @SerializedName("maximum_qty_product")
    private String maximumQtyProduct;
    @SerializedName("maximum_qty_stock")
    private String maximumQtyStock;

    public String getMaximumQtyProduct() {
        return maximumQtyProduct;
    }

    public String getMaximumQtyStock() {
        return maximumQtyStock;
    }

    public String getMinimumQtyProduct() {
        return minimumQtyProduct;
    }

    public String getMinimumQtyStock() {
        return minimumQtyStock;
    }

    public String getSku() {
        return sku;
    }
}
