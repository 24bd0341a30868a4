/*
 * Sends one field update for an item to one of five ApiService update requests, chosen by the name
 * argument, and returns a holder that the matching callback fills. update builds a client from
 * storeKey and token, then a switch picks one private helper. Each helper pairs one request with
 * its own callback class and writes into the holder passed in. Only one helper runs per update
 * call.
 */
package selletor.ordertaker.itemupdate;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BaseResponse;

public final class UpdateRepository {

    public static final UpdateRepository instance =
            new UpdateRepository();

    private UpdateRepository() {
        super();
    }

    /**
     * Enqueues updateProductStockDiscount with pk and the discount string, answered through
     * DiscountCallback.
     */
    private void fetchDiscount(ApiService api,
                               MutableLiveData<BaseResponse> result,
                               String pk, String discount) {
        api.updateProductStockDiscount(pk, discount).enqueue
                (new DiscountCallback(result));
    }

    private void fetchDiscountOnSale(ApiService api,
                               MutableLiveData<BaseResponse> result,
                               String pk, String isEnabled) {
        api.updateProductStockDiscountOnSale(pk, isEnabled).enqueue
                (new DiscountOnSaleCallback(result));
    }

    /**
     * Sends value as the rate through updateProductGstHsn, with hsnId being the id given to
     * update.
     */
    private void fetchGstRate(ApiService api,
                                     MutableLiveData<BaseResponse> result,
                                     String hsnId, String gstRate) {
        api.updateProductGstHsn(hsnId, gstRate).enqueue
                (new GstRateCallback(result));
    }

    /**
     * This is a different request from fetchGstRate: it uses updateProductHsn with the code
     * string.
     */
    private void fetchHsnCode(ApiService api,
                               MutableLiveData<BaseResponse> result,
                               String hsnId, String hsnCode) {
        api.updateProductHsn(hsnId, hsnCode).enqueue
                (new HsnCodeCallback(result));
    }

    private void fetchGstIncluded(ApiService api,
                              MutableLiveData<BaseResponse> result,
                              String itemId, String isGstIncluded) {
        api.updateProductIsGstIncluded(itemId, isGstIncluded).enqueue
                (new GstIncludedCallback(result));
    }

    /**
     * Values stay strings and pass through unparsed. For example, name "gst_rate", id "7" and
     * value "18" go to fetchGstRate and enqueue updateProductGstHsn("7", "18").
     */
    public final MutableLiveData<BaseResponse> update(String storeKey, String token, String id, String name, String value) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(value, "value");

        final MutableLiveData<BaseResponse>
                result = new MutableLiveData<>();

        // Fetch Data through API
        ApiService api = ApiClient.getClient(ApiConfig.createConfig(storeKey, token))
                .create(ApiService.class);
        // Matching is exact and case-sensitive. A name outside the five cases enqueues nothing,
        // and the returned holder never receives a value, though the client has already been
        // built.
        switch (name) {
            case "is_gst_included":
                fetchGstIncluded(api, result, id, value);
                break;

            case "hsn_code":
                fetchHsnCode(api, result, id, value);
                break;

            case "gst_rate":
                fetchGstRate(api, result, id, value);
                break;

            case "discount_on_sale":
                fetchDiscountOnSale(api, result, id, value);
                break;

            case "discount":
                fetchDiscount(api, result, id, value);
                break;
        }

        return result;
    }
}
