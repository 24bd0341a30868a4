/*
 * Picks one of three stock requests from the given fields and returns a LiveData at once, which
 * the matching callback fills later; each call builds a new client from storeKey and token.
 */
package selletor.ordertaker.feature.variant;

import androidx.lifecycle.MutableLiveData;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.ReportResponse;

public final class VariantRepository {
    public static final VariantRepository INSTANCE = new VariantRepository();

    private VariantRepository() {
    }

    /**
     * id and variantDetail must be non-null since their length is read, and variantDetail is only
     * checked when id is non-empty; all quantities and prices go to the service as the given
     * strings.
     */
    public final MutableLiveData<ReportResponse> saveVariant(String storeKey, String token, String id, String productId, String qty, String barcode, String barcodeAlternate, String priceSale, String pricePurchase,
                                        String priceMRP, String discount, String discountOnSale, String variantDetail, String qtyMin, String qtyMax) {
        MutableLiveData<ReportResponse> liveData = new MutableLiveData<>();

        ApiService service = ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class);
        // An existing id updates the stock entry (with or without variant detail); otherwise a new one is added
        if (id.length() > 0) {
            if (variantDetail.length() > 0) {
                service.updateStockFull(id, qty, barcode, barcodeAlternate, priceSale, pricePurchase, priceMRP, discount, discountOnSale, variantDetail, qtyMin, qtyMax).enqueue(new VariantUpdateCallback(liveData));
            } else {
                service.updateStock(id, qty, barcode, barcodeAlternate, priceSale, pricePurchase, priceMRP, discount, discountOnSale, qtyMin, qtyMax).enqueue(new VariantBasicUpdateCallback(liveData));
            }
        } else {
            // Example: id "" with productId "P1" adds a stock entry for P1, while id "12" takes an
            // update path, where productId is not sent.
            service.addStock(productId, qty, barcode, barcodeAlternate, priceSale, pricePurchase, priceMRP, discount, discountOnSale, variantDetail, qtyMin, qtyMax).enqueue(new VariantCreateCallback(liveData));
        }

        return liveData;
    }
}
