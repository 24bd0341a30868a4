package selletor.ordertaker.offer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.o;
import androidx.lifecycle.u;

import g.x.b.g_2;

import java.io.File;

import selletor.ordertaker.model2.UnitResponse;

/**
 * result is null until saveOffer runs. Every call swaps in a new object, so observers of an
 * earlier result see nothing from later saves.
 */
public final class OfferViewModel extends u {
    private o<UnitResponse> result;

    public final LiveData<UnitResponse> getResult() {
        return result;
    }

    /**
     * image may be null, which sends the request without an image part. An empty id creates an
     * offer rather than updating one.
     */
    public final void saveOffer(String baseUrl, String token, String id,
                           String name, String description, String customerType, String offerType,
                           String offerValue, String discountType, String dateStart, String dateEnd,
                           String minimumOrderValue, String maximumDiscountValue, File image, String isActive) {
        g_2.e(token, "token");
        g_2.e(id, "id");
        g_2.e(name, "name");
        g_2.e(description, "description");
        g_2.e(customerType, "customerType");
        g_2.e(offerType, "offerType");
        g_2.e(offerValue, "offerValue");
        g_2.e(discountType, "discountType");
        g_2.e(dateStart, "dateStart");
        g_2.e(dateEnd, "dateEnd");
        g_2.e(minimumOrderValue, "minimumOrderValue");
        g_2.e(maximumDiscountValue, "maximumDiscountValue");
        g_2.e(isActive, "isActive");

        result = OfferRepository.INSTANCE.saveOffer(baseUrl, token, id, name, description,
                customerType, offerType, offerValue, discountType, dateStart, dateEnd,
                minimumOrderValue, maximumDiscountValue, image, isActive);
    }
}
