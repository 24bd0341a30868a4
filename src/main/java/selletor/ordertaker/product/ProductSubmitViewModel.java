/*
 * Links the product form to ProductRepository: submitProduct starts a save and keeps the returned
 * LiveData in result, which getResult exposes to observers. The repository turns an empty id into
 * a create and a non-empty one into an update, and a non-null file into a multipart request
 * carrying the image.
 */
package selletor.ordertaker.product;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.model2.StoreResponse;

public final class ProductSubmitViewModel extends ViewModel {

    /**
     * Null until submitProduct runs; each submit replaces it, so an observer on the previous
     * object never sees later saves.
     */
    private MutableLiveData<StoreResponse> result;

    public final LiveData<StoreResponse> getResult() {
        return this.result;
    }

    /**
     * file may be null, which selects the request without an image. storeKey and file are the only
     * arguments not passed to Intrinsics.checkNotNullParameter.
     */
    public final void submitProduct(String storeKey, String token, String id, String categoryId, String name, String hsnCode, String inventoryThreshold, String gstRate, String isGSTIncluded, String brand, String variants, String group, String tags, File file, String qtyMin, String qtyMax, String activate, String hidePrice, String productType, String productLabel) {
        // A null here throws NullPointerException before any request is built, so no partial save
        // reaches the server.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(categoryId, "categoryId");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(hsnCode, "hsnCode");
        Intrinsics.checkNotNullParameter(inventoryThreshold, "inventoryThreshold");
        Intrinsics.checkNotNullParameter(gstRate, "gstRate");
        Intrinsics.checkNotNullParameter(isGSTIncluded, "isGSTIncluded");
        Intrinsics.checkNotNullParameter(brand, "brand");
        Intrinsics.checkNotNullParameter(variants, "variants");
        Intrinsics.checkNotNullParameter(group, "group");
        Intrinsics.checkNotNullParameter(tags, "tags");
        Intrinsics.checkNotNullParameter(qtyMin, "qtyMin");
        Intrinsics.checkNotNullParameter(qtyMax, "qtyMax");
        Intrinsics.checkNotNullParameter(activate, "activate");
        Intrinsics.checkNotNullParameter(hidePrice, "hidePrice");
        Intrinsics.checkNotNullParameter(productType, "productType");
        Intrinsics.checkNotNullParameter(productLabel, "productLabel");


        // All arguments are positional and nearly all are String, so the compiler cannot catch a
        // swapped pair; the order must follow saveProduct.
        this.result = ProductRepository.instance.saveProduct(storeKey, token, id, categoryId, name, hsnCode, inventoryThreshold, gstRate, isGSTIncluded,brand, variants, group, tags, file, qtyMin, qtyMax, activate, hidePrice, productType, productLabel);
    }

}
