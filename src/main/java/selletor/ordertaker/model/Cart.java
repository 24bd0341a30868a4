/*
 * Keeps the lines of an order as Product objects in one list and matches a new pick against them,
 * first by product id and then by SKU. Each product's stockAdd list holds the chosen variants with
 * their quantities. hasStock and getStockQuantity search that list, addProduct appends a new line,
 * and mergeStock adds quantities into an existing line. addProduct never looks for a duplicate, so
 * the containsProduct check must come before choosing between updateProduct and addItem. The many
 * count and item methods are aliases over the same list.
 */
package selletor.ordertaker.model;

import java.io.Serializable;
import java.util.ArrayList;

import kotlin.text.StringsKt;
import selletor.ordertaker.utils.DebugLog;

public final class Cart implements Serializable {

    /**
     * This list is the only state. Every count, lookup and alias reads it, and getProducts and
     * getItems hand it out directly, so changes made through them change the cart.
     */
    private final ArrayList<Product> products = new ArrayList<>();

    public int getProductCount() {
        return products.size();
    }

    public Product getProduct(int pPosition) {
        return products.get(pPosition);
    }

    public ArrayList<Product> getProducts() {
        return products;
    }

    /**
     * Returns true at the first pair of a new variant and a cart variant whose SKUs match,
     * searching only cart lines whose product id equals aProduct's. Both comparisons use Kotlin's
     * case-insensitive equals, which also treats two nulls as equal, so two null SKUs count as a
     * match. A null or empty stockAdd on aProduct returns false at once. For example, picking SKU
     * "abc-1" against a cart line of the same product that holds "ABC-1" returns true.
     */
    public boolean hasStock(Product aProduct) {
        ArrayList<ProductVariant> aStock = aProduct.getStockAdd();
        if (aStock != null && aStock.size() > 0) {
            for (int k = 0; k < products.size(); k++) {
                if (StringsKt.equals(aProduct.getProductId(), products.get(k).getProductId(), true)) {
                    for (int i = 0; i < aStock.size(); i++) {
                        // A cart line with no stockAdd list gets a size of 0, so the inner loop is
                        // skipped instead of failing.
                        int stockSize = products.get(k).getStockAdd() != null ? products.get(k).getStockAdd().size() : 0;
                        for (int j = 0; j < stockSize; j++) {
                            DebugLog.I("STOCK SIZE", String.valueOf(aProduct.getStockAdd().size()) + " TO " + k + ": " + (products.get(k).getStockAdd() != null ? products.get(k).getStockAdd().size() : "No Stock Size"));
                            ProductVariant cartVariant = products.get(k).getStockAdd() != null ? products.get(k).getStockAdd().get(j) : null;
                            DebugLog.I("STOCK", String.valueOf(i) + "  TO  " + j + "\n" + aStock.get(i).getColorId() + " COLOR TO "
                                    + (cartVariant != null && cartVariant.getColorId() != null ? cartVariant.getColorId() : "No Color") + "\n"
                                    + aStock.get(i).getColorName() + " COLOR NAME TO "
                                    + (cartVariant != null && cartVariant.getColorName() != null ? cartVariant.getColorName() : "No Color Name") + "\n"
                                    + aStock.get(i).getSizeId() + " SIZE TO "
                                    + (cartVariant != null && cartVariant.getSizeId() != null ? cartVariant.getSizeId() : "No Size") + "\n"
                                    + aStock.get(i).getSizeName() + " SIZE NAME TO "
                                    + (cartVariant != null && cartVariant.getSizeName() != null ? cartVariant.getSizeName() : "No Size Name") + "\n"
                            );
                            String aSku = aStock != null ? aStock.get(i).getSku() : null;
                            String cartSku = cartVariant != null ? cartVariant.getSku() : null;
                            // Matching is on SKU alone; the color and size ids only appear in the
                            // log above.
                            if (StringsKt.equals(aSku, cartSku, true)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs the same search as hasStock, but returns the quantity of the first matching cart
     * variant instead of true, and 0 when nothing matches. For example, a cart qty of "3" for the
     * same SKU returns 3.0.
     */
    public double getStockQuantity(Product aProduct) {
        ArrayList<ProductVariant> aStock = aProduct.getStockAdd();
        if (aStock != null && aStock.size() > 0) {
            for (int k = 0; k < products.size(); k++) {
                if (StringsKt.equals(aProduct.getProductId(), products.get(k).getProductId(), true)) {
                    for (int i = 0; i < aStock.size(); i++) {
                        int stockSize = products.get(k).getStockAdd() != null ? products.get(k).getStockAdd().size() : 0;
                        for (int j = 0; j < stockSize; j++) {
                            DebugLog.I("STOCK SIZE", String.valueOf(aProduct.getStockAdd().size()) + " TO " + k + ": " + (products.get(k).getStockAdd() != null ? products.get(k).getStockAdd().size() : "No Stock Size"));
                            ProductVariant cartVariant = products.get(k).getStockAdd() != null ? products.get(k).getStockAdd().get(j) : null;
                            DebugLog.I("STOCK", String.valueOf(i) + "  TO  " + j + "\n" + aStock.get(i).getColorId() + " COLOR TO "
                                    + (cartVariant != null && cartVariant.getColorId() != null ? cartVariant.getColorId() : "No Color") + "\n"
                                    + aStock.get(i).getColorName() + " COLOR NAME TO "
                                    + (cartVariant != null && cartVariant.getColorName() != null ? cartVariant.getColorName() : "No Color Name") + "\n"
                                    + aStock.get(i).getSizeId() + " SIZE TO "
                                    + (cartVariant != null && cartVariant.getSizeId() != null ? cartVariant.getSizeId() : "No Size") + "\n"
                                    + aStock.get(i).getSizeName() + " SIZE NAME TO "
                                    + (cartVariant != null && cartVariant.getSizeName() != null ? cartVariant.getSizeName() : "No Size Name") + "\n"
                            );
                            String aSku = aStock != null ? aStock.get(i).getSku() : null;
                            String cartSku = cartVariant != null ? cartVariant.getSku() : null;
                            if (StringsKt.equals(aSku, cartSku, true)) {
                                DebugLog.I("Qty", "" + products.get(k).getStockAdd().get(j).getQty());
                                // The cart variant's qty must be a numeric string, because
                                // Double.parseDouble throws on null or non-numeric text.
                                return Double.parseDouble(products.get(k).getStockAdd().get(j).getQty());
                            }
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Appends without merging, so two calls with the same SKU leave two lines. The log reads the
     * first stock variant, so stockAdd must be null or hold at least one entry; an empty list
     * makes get(0) throw.
     */
    public void addProduct(Product product) {
        ProductVariant firstVariant = product.getStockAdd() != null ? product.getStockAdd().get(0) : null;
        DebugLog.I("SET", product.getName() + " QTY " + (firstVariant != null && firstVariant.getQty() != null ? firstVariant.getQty() : "0") + " COLOR: " + (firstVariant != null && firstVariant.getColorName() != null ? firstVariant.getColorName() : "No Color") + " SIZE: " + (firstVariant != null && firstVariant.getSizeName() != null ? firstVariant.getSizeName() : "No Size"));
        products.add(product);
    }

    /**
     * Adds each incoming variant's qty into the first cart variant with the same SKU, in every
     * cart line with the same product id; unlike hasStock, it does not stop at the first line.
     * Quantities are summed as doubles and written back as text, so adding "2" into "3" stores
     * "5.0". An incoming variant with no matching SKU is dropped, not appended. A null stockAdd on
     * aProduct changes nothing.
     */
    public void mergeStock(Product aProduct) {
        final ArrayList<ProductVariant> aStock = aProduct.getStockAdd();
        for (int k = 0; k < products.size(); k++) {
            if (StringsKt.equals(aProduct.getProductId(), products.get(k).getProductId(), true)) {
                if (aStock != null) {
                    for (int i = 0; i < aStock.size(); i++) {
                        // a missing cart stock list counts as empty
                        for (int j = 0, size = products.get(k).getStockAdd() != null ? products.get(k).getStockAdd().size():0; j < size; j++) {
                            String aSku = aStock.get(i) != null ? aStock.get(i).getSku() : null;
                            ProductVariant cartVariant = products.get(k).getStockAdd() != null ? products.get(k).getStockAdd().get(j) : null;
                            String cartSku = cartVariant != null ? cartVariant.getSku() : null;
                            if (StringsKt.equals(aSku, cartSku, true)) {
                                DebugLog.I("Added", aStock.get(i).getQty() + " TO " + (cartVariant != null && cartVariant.getQty() != null ? cartVariant.getQty() : "Null Qty") + "");

                                if (cartVariant != null) {
                                    // Both quantities must be numeric strings, because
                                    // Double.valueOf throws on null or non-numeric text.
                                    cartVariant.setQty(Double.valueOf(aStock.get(i).getQty()) + Double.valueOf(cartVariant.getQty()) + "");
                                }
                                // Stops at the first matching cart variant, so a SKU repeated
                                // inside one line is not incremented twice.
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The number of cart lines, under the names the screens use for the cart badge.
     */
    public int getCount() {
        return getProductCount();
    }

    /**
     * getSize, size, getItemCount and getCartCount return the same line count as getCount.
     */
    public int getSize() {
        return getProductCount();
    }

    public int size() {
        return getProductCount();
    }

    public int getItemCount() {
        return getProductCount();
    }

    public int getCartCount() {
        return getProductCount();
    }

    /**
     * Returns the same live list as getProducts.
     */
    public ArrayList<Product> getItems() {
        return products;
    }

    /**
     * Alias of addProduct, with the same lack of a duplicate check.
     */
    public void addItem(Product product) {
        addProduct(product);
    }

    /**
     * True when a line of the same product already holds the SKU of product's chosen stock line.
     */
    public boolean containsProduct(Product product) {
        return hasStock(product);
    }

    /**
     * The quantity already in the cart for the SKU of product's chosen stock line, 0 when none.
     */
    public double getProductQuantity(Product product) {
        return getStockQuantity(product);
    }

    /**
     * Adds product's chosen quantity to the cart line with the same SKU.
     */
    public void updateProduct(Product product) {
        mergeStock(product);
    }
}
