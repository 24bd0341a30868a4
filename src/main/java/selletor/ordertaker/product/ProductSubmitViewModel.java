package selletor.ordertaker.product;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import java.io.File;

import selletor.ordertaker.model2.StoreResponse;

public final class ProductSubmitViewModel extends u {

    private o<StoreResponse> result;

    public final LiveData<StoreResponse> getResult() {
        return this.result;
    }

    /**
     * file may be null, which selects the request without an image. baseUrl and file are the only
     * arguments not passed to g_2.e.
     */
    public final void submitProduct(String baseUrl, String token, String id, String categoryId, String name, String hsnCode, String inventoryThreshold, String gstRate, String isGSTIncluded, String brand, String variants, String group, String tags, File file, String qtyMin, String qtyMax, String activate, String hidePrice, String productType, String productLabel) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(categoryId, "categoryId");
        g_2.e(name, "name");
        g_2.e(hsnCode, "hsnCode");
        g_2.e(inventoryThreshold, "inventoryThreshold");
        g_2.e(gstRate, "gstRate");
        g_2.e(isGSTIncluded, "isGSTIncluded");
        g_2.e(brand, "brand");
        g_2.e(variants, "variants");
        g_2.e(group, "group");
        g_2.e(tags, "tags");
        g_2.e(qtyMin, "qtyMin");
        g_2.e(qtyMax, "qtyMax");
        g_2.e(activate, "activate");
        g_2.e(hidePrice, "hidePrice");
        g_2.e(productType, "productType");
        g_2.e(productLabel, "productLabel");


        // The arguments pass straight through in declaration order. All but file are Strings, so
        // swapping two still compiles but sends the wrong field.
        this.result = ProductRepository.instance.saveProduct(baseUrl, token, id, categoryId, name, hsnCode, inventoryThreshold, gstRate, isGSTIncluded,brand, variants, group, tags, file, qtyMin, qtyMax, activate, hidePrice, productType, productLabel);
    }

}
