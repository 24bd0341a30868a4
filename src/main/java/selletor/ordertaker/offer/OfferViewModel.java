/*
 * Gives a screen one holder to observe for the outcome of saving an offer. saveOffer checks the
 * required text arguments, then asks OfferRepository to send the request, and keeps the holder it
 * returns. Each save swaps in a new holder.
 */
package selletor.ordertaker.offer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.model2.UnitResponse;

public final class OfferViewModel extends ViewModel {
    /**
     * Null until saveOffer first runs; getResult returns whatever holder is current, so an
     * observer of an earlier holder will not see later saves.
     */
    private MutableLiveData<UnitResponse> result;

    public final LiveData<UnitResponse> getResult() {
        return result;
    }

    public final void saveOffer(String storeKey, String token, String id,
                           String name, String description, String customerType, String offerType,
                           String offerValue, String discountType, String dateStart, String dateEnd,
                           String minimumOrderValue, String maximumDiscountValue, File image, String isActive) {
        // These checks match the repository's and fail here first; storeKey and image may be null.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(customerType, "customerType");
        Intrinsics.checkNotNullParameter(offerType, "offerType");
        Intrinsics.checkNotNullParameter(offerValue, "offerValue");
        Intrinsics.checkNotNullParameter(discountType, "discountType");
        Intrinsics.checkNotNullParameter(dateStart, "dateStart");
        Intrinsics.checkNotNullParameter(dateEnd, "dateEnd");
        Intrinsics.checkNotNullParameter(minimumOrderValue, "minimumOrderValue");
        Intrinsics.checkNotNullParameter(maximumDiscountValue, "maximumDiscountValue");
        Intrinsics.checkNotNullParameter(isActive, "isActive");

        result = OfferRepository.INSTANCE.saveOffer(storeKey, token, id, name, description,
                customerType, offerType, offerValue, discountType, dateStart, dateEnd,
                minimumOrderValue, maximumDiscountValue, image, isActive);
    }
}
