/*
 * Sends a product save to the API and returns a LiveData that one of four callbacks fills once the
 * server answers. saveProduct picks the request by two tests: a non-empty id updates that product
 * and an empty id creates one, and a non-null file switches to a multipart request that carries
 * the image. In the multipart requests each text field is wrapped with AppUtils.toPlainTextBody,
 * while the plain requests pass the strings straight through. No state is kept between calls;
 * every call builds its own service and result.
 */
package selletor.ordertaker.product;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class ProductRepository {

    public static final ProductRepository instance = new ProductRepository();

    private ProductRepository() {
    }

    /**
     * storeKey and file are not null-checked, and a null file means no image. Example: id "" with
     * a file goes to addProductMultipart and CreateImageCallback, while id "42" without a file
     * goes to updateProduct and UpdateCallback.
     */
    public final MutableLiveData<StoreResponse> saveProduct(String storeKey, String token, String id, String categoryId, String name, String hsnCode, String inventoryThreshold, String gstRate, String isGSTIncluded, String brand, String variants, String group, String tags, File file, String qtyMin, String qtyMax, String activate, String hidePrice, String productType, String productLabel) {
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

        // Returned before the request ends, so it starts empty; the chosen callback later sets the
        // StoreResponse or null.
        MutableLiveData<StoreResponse> result = new MutableLiveData<>();

        // Built per call from storeKey and token, so a changed token takes effect on the next
        // save.
        ApiService service = ApiClient.getClient(ApiConfig.build(storeKey, token)).create(ApiService.class);

        // Only the length is tested and id is not trimmed, so " " has length 1 and is treated as
        // an update.
        if (id.length() > 0) { // Updating an existing Item
            // A non-null file sends each field as its own multipart part plus the image; otherwise
            // updateProduct sends plain strings.
            if (file != null) {
                // The whole file becomes the body of the image part, with media type
                // multipart/form-data.
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                // MultipartBody.Part is used to send also the actual file name
                MultipartBody.Part body =
                        MultipartBody.Part.Companion.createFormData("product_image[0]", file.getName(), requestFile);
                // id is passed unwrapped while every other field becomes a plain-text body; the
                // arguments are positional, so their order must match the ApiService method.
                service.updateProductMultipart(id,
                        AppUtils.toPlainTextBody(categoryId),
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(hsnCode),
                        AppUtils.toPlainTextBody(inventoryThreshold),
                        AppUtils.toPlainTextBody(gstRate),
                        AppUtils.toPlainTextBody(isGSTIncluded),
                        AppUtils.toPlainTextBody(brand),
                        AppUtils.toPlainTextBody(variants),
                        AppUtils.toPlainTextBody(group),
                        AppUtils.toPlainTextBody(tags),
                        AppUtils.toPlainTextBody(qtyMin),
                        AppUtils.toPlainTextBody(qtyMax),
                        AppUtils.toPlainTextBody(activate),
                        AppUtils.toPlainTextBody(hidePrice),
                        AppUtils.toPlainTextBody(productType),
                        AppUtils.toPlainTextBody(productLabel),
                        body).enqueue(new UpdateImageCallback(result));
            } else {
                // Same fields as the multipart branch, sent as plain strings; UpdateCallback
                // stores the body or null.
                service.updateProduct(id, categoryId, name, hsnCode, inventoryThreshold, gstRate, isGSTIncluded, brand, variants, group, tags, qtyMin, qtyMax, activate, hidePrice, productType, productLabel).enqueue(new UpdateCallback(result));
            }

        } else {  // creating a new
            // No id is sent on create; the same file test picks the multipart or the plain
            // request.
            if (file != null) {

                // Built exactly as in the update branch, so a change to the image part belongs in
                // both places.
                RequestBody requestFile = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
                // MultipartBody.Part is used to send also the actual file name
                MultipartBody.Part body =
                        MultipartBody.Part.Companion.createFormData("product_image[0]", file.getName(), requestFile);
                // Field order matches updateProductMultipart without the id; CreateImageCallback
                // receives the outcome.
                service.addProductMultipart(AppUtils.toPlainTextBody(categoryId),
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(hsnCode),
                        AppUtils.toPlainTextBody(inventoryThreshold),
                        AppUtils.toPlainTextBody(gstRate),
                        AppUtils.toPlainTextBody(isGSTIncluded),
                        AppUtils.toPlainTextBody(brand),
                        AppUtils.toPlainTextBody(variants),
                        AppUtils.toPlainTextBody(group),
                        AppUtils.toPlainTextBody(tags),
                        AppUtils.toPlainTextBody(qtyMin),
                        AppUtils.toPlainTextBody(qtyMax),
                        AppUtils.toPlainTextBody(activate),
                        AppUtils.toPlainTextBody(hidePrice),
                        AppUtils.toPlainTextBody(productType),
                        AppUtils.toPlainTextBody(productLabel),
                        body)
                        .enqueue(new CreateImageCallback(result));
            } else {
                // Create without an image; CreateCallback stores the body or null.
                service.addProduct(categoryId, name, hsnCode, inventoryThreshold, gstRate, isGSTIncluded, brand, variants, group, tags, qtyMin, qtyMax, activate, hidePrice, productType, productLabel).enqueue(new CreateCallback(result));
            }
        }

        return result;
    }

}
