/*
 * Forwards the form fields unchanged to VariantRepository.saveVariant and exposes its LiveData;
 * whether an add or an update is sent depends only on id and variantDetail there.
 */
package selletor.ordertaker.feature.variant;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import selletor.ordertaker.model2.ReportResponse;

public final class VariantViewModel extends ViewModel {
    private MutableLiveData<ReportResponse> result;

    public final LiveData<ReportResponse> getResult() {
        return result;
    }

    public final void load(String storeKey, String token, String id, String productId, String qty, String barcode, String barcodeAlternate, String priceSale, String pricePurchase, String priceMRP, String discount,
                           String discountOnSale, String variantDetail, String qtyMin, String qtyMax) {
        // Replaces result on every call, so getResult is null before the first load and observers
        // must attach to the new LiveData after each one.
        result = VariantRepository.INSTANCE.saveVariant(storeKey, token, id, productId, qty, barcode, barcodeAlternate, priceSale, pricePurchase, priceMRP, discount,
                discountOnSale, variantDetail, qtyMin, qtyMax);
    }
}
