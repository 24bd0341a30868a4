/*
 * Sends an offer to the server as form fields through one of four service calls: update or add,
 * each with or without an image file. Each text field is wrapped by AppUtils.toPlainTextBody
 * before sending. The reply arrives asynchronously in the returned holder through one of four
 * callback classes. Each of those callbacks sets the body on success and null on any error, so
 * callers see one outcome per save.
 */
package selletor.ordertaker.offer;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.UnitResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class OfferRepository {
    /**
     * The private constructor keeps this the only instance.
     */
    public static final OfferRepository INSTANCE = new OfferRepository();

    private OfferRepository() {
    }

    /**
     * Only length decides create versus update, so an id of a single space (length 1) takes the
     * update path. A new client is built from storeKey and token on every call.
     */
    public final MutableLiveData<UnitResponse> saveOffer(String storeKey, String token,
                                           String id, String name, String description, String customerType, String offerType,
                                           String offerValue, String discountType, String dateStart, String dateEnd,
                                           String minimumOrderValue, String maximumDiscountValue, File image, String isActive) {
        // token and every text field must be non-null or this throws before any request; storeKey
        // and image are not checked, and a null image means no picture.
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

        // Returned at once with no value; the chosen callback is the only writer.
        MutableLiveData<UnitResponse> result = new MutableLiveData<>();

        ApiService apiService = ApiClient.getClient(ApiConfig.create(storeKey, token))
                .create(ApiService.class);

        // A non-empty id updates an existing offer, otherwise a new one is added;
        // the image, when given, is sent as a multipart part
        if (id.length() > 0) {
            // Only a null image skips the part; an empty or unreadable file is not caught here.
            if (image != null) {
                // The body wraps the File itself, so its bytes are read when OkHttp writes the
                // request, not at this line.
                RequestBody requestBody = RequestBody.Companion
                        .create(MediaType.Companion.parse("multipart/form-data"), image);
                // Field name is image and the filename is the file's own name, e.g.
                // /data/x/promo.jpg is sent as promo.jpg.
                MultipartBody.Part partImg = MultipartBody.Part.Companion
                        .createFormData("image", image.getName(), requestBody);

                // The eleven text fields are passed by position, name through isActive, so two
                // swapped String arguments would still compile but send wrong values; the id goes
                // first and the image part last.
                apiService.updateOfferMultipart(id, AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(customerType),
                        AppUtils.toPlainTextBody(offerType),
                        AppUtils.toPlainTextBody(offerValue),
                        AppUtils.toPlainTextBody(discountType),
                        AppUtils.toPlainTextBody(dateStart),
                        AppUtils.toPlainTextBody(dateEnd),
                        AppUtils.toPlainTextBody(minimumOrderValue),
                        AppUtils.toPlainTextBody(maximumDiscountValue),
                        AppUtils.toPlainTextBody(isActive), partImg)
                        .enqueue(new UpdateWithImageCallback(result));
            } else {
                // Same id and eleven fields in the same order as the image update, but no part;
                // UpdateCallback handles the reply.
                apiService.updateOfferWithoutImage(id, AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(customerType),
                        AppUtils.toPlainTextBody(offerType),
                        AppUtils.toPlainTextBody(offerValue),
                        AppUtils.toPlainTextBody(discountType),
                        AppUtils.toPlainTextBody(dateStart),
                        AppUtils.toPlainTextBody(dateEnd),
                        AppUtils.toPlainTextBody(minimumOrderValue),
                        AppUtils.toPlainTextBody(maximumDiscountValue),
                        AppUtils.toPlainTextBody(isActive))
                        .enqueue(new UpdateCallback(result));
            }
        } else {
            // Reached only when id is the empty string; the image part is built exactly as in the
            // update branch.
            if (image != null) {
                RequestBody requestBody = RequestBody.Companion
                        .create(MediaType.Companion.parse("multipart/form-data"), image);
                MultipartBody.Part partImg = MultipartBody.Part.Companion
                        .createFormData("image", image.getName(), requestBody);

                // Adding sends no id; otherwise the arguments match the image update, with
                // CreateWithImageCallback handling the reply.
                apiService.addOfferMultipart(AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(customerType),
                        AppUtils.toPlainTextBody(offerType),
                        AppUtils.toPlainTextBody(offerValue),
                        AppUtils.toPlainTextBody(discountType),
                        AppUtils.toPlainTextBody(dateStart),
                        AppUtils.toPlainTextBody(dateEnd),
                        AppUtils.toPlainTextBody(minimumOrderValue),
                        AppUtils.toPlainTextBody(maximumDiscountValue),
                        AppUtils.toPlainTextBody(isActive), partImg)
                        .enqueue(new CreateWithImageCallback(result));
            } else {
                // Add without an image: the same eleven fields and order, with CreateCallback
                // handling the reply.
                apiService.addOfferWithoutImageMultipart(AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(customerType),
                        AppUtils.toPlainTextBody(offerType),
                        AppUtils.toPlainTextBody(offerValue),
                        AppUtils.toPlainTextBody(discountType),
                        AppUtils.toPlainTextBody(dateStart),
                        AppUtils.toPlainTextBody(dateEnd),
                        AppUtils.toPlainTextBody(minimumOrderValue),
                        AppUtils.toPlainTextBody(maximumDiscountValue),
                        AppUtils.toPlainTextBody(isActive))
                        .enqueue(new CreateCallback(result));
            }
        }

        // The enqueued callback holds this same object, so its later setValue reaches whoever
        // observes what is returned.
        return result;
    }
}
