/*
 * Sends a create or update request for a store category and returns a LiveData that a Retrofit
 * callback fills once the call ends. requestCategory picks one of eight service calls from two
 * facts: whether id is empty, and which of the two image files are non-null. Image files go out as
 * multipart parts named category_image and category_image_alternate, with the text fields wrapped
 * by AppUtils.toPlainTextBody. With no image, the plain strings go straight to updateCategory or
 * addCategory. Every call makes a fresh LiveData, and it has no value until its callback sets one.
 */
package selletor.ordertaker.viewmodel.category;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.BundleResponse;

import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds no fields, so separate requests share no state here; the only shared piece is the single
 * instance below.
 */
public final class CategoryRepository {

    /**
     * The only instance, since the private constructor keeps any other from being made.
     */
    public static final CategoryRepository instance = new CategoryRepository();

    private CategoryRepository() {
    }


    /**
     * Returns at once, before the network call finishes. For example, id "" with only catImage
     * goes to addCategoryMultipart with CreateImageCallback, and id "12" with no files goes to
     * updateCategory with UpdateCallback.
     */
    public final MutableLiveData<BundleResponse> requestCategory(
            String storeKey,
            String token,
            String id,
            String parentId,
            String name,
            String description,
            String priority,
            String isList,
            File catImage,
            File catImageAlt
    ) {
        // Each listed string must be non-null, or Intrinsics throws NullPointerException naming
        // the parameter; storeKey and both files are not checked.
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(parentId, "parentId");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(description, "description");
        Intrinsics.checkNotNullParameter(priority, "priority");
        Intrinsics.checkNotNullParameter(isList, "isList");

        // Starts with no value and is returned at once; only the callback passed to enqueue below
        // writes to it.
        final MutableLiveData<BundleResponse> categories = new MutableLiveData<>();

        // The service is obtained on every call from the given storeKey and token, so switching
        // either takes effect on the next request.
        final ApiService service = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class);

        // A non-empty id updates an existing category, otherwise a new one is added
        if (id.length() > 0) {
            // The both-files test must come before the single-file tests, or a request with both
            // images would match the catImage-only branch and drop the alternate.
            if (catImage != null && catImageAlt != null) {
                // The file becomes the body with media type multipart/form-data; the part name
                // category_image is what the server reads, and the file's own name becomes the
                // part's filename.
                final RequestBody imageBody = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), catImage);
                final MultipartBody.Part imageMultipart = MultipartBody.Part.Companion.createFormData("category_image", catImage.getName(), imageBody);

                final RequestBody imageBodyAlt = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), catImageAlt);
                final MultipartBody.Part imageMultipartAlt = MultipartBody.Part.Companion.createFormData("category_image_alternate", catImageAlt.getName(), imageBodyAlt);

                // id is passed as a plain string, while the other fields become request bodies
                // because this call is multipart.
                service.updateCategoryWithImages(
                        id,
                        AppUtils.toPlainTextBody(parentId),
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(priority),
                        AppUtils.toPlainTextBody(isList),
                        imageMultipart,
                        imageMultipartAlt
                ).enqueue(new UpdateBothImagesCallback(categories));
            } else if (catImage != null) {
                // Only the main image is given here.
                final RequestBody imageBody = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), catImage);
                final MultipartBody.Part imageMultipart = MultipartBody.Part.Companion.createFormData("category_image", catImage.getName(), imageBody);

                // The same updateCategoryMultipart call carries either single image; only the part
                // name tells the server which slot the file fills.
                service.updateCategoryMultipart(
                        id,
                        AppUtils.toPlainTextBody(parentId),
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(priority),
                        AppUtils.toPlainTextBody(isList),
                        imageMultipart
                ).enqueue(new UpdateImageCallback(categories));

            } else if (catImageAlt != null) {
                // Only the alternate image is given; its part name category_image_alternate is all
                // that separates it from the main image on the same service call.
                final RequestBody imageBodyAlt = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), catImageAlt);
                final MultipartBody.Part imageMultipartAlt = MultipartBody.Part.Companion.createFormData("category_image_alternate", catImageAlt.getName(), imageBodyAlt);

                service.updateCategoryMultipart(
                        id,
                        AppUtils.toPlainTextBody(parentId),
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(priority),
                        AppUtils.toPlainTextBody(isList),
                        imageMultipartAlt
                ).enqueue(new UpdateAltImageCallback(categories));

            } else {
                // With no files, the strings go unwrapped to a non-multipart call.
                service.updateCategory(
                        id,
                        parentId,
                        name,
                        description,
                        priority,
                        isList
                ).enqueue(new UpdateCallback(categories));
            }
        } else {
            // The create path mirrors the update path above, with the same branch order, but
            // passes no id.
            if (catImage != null && catImageAlt != null) {
                final RequestBody imageBody = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), catImage);
                final MultipartBody.Part imageMultipart = MultipartBody.Part.Companion.createFormData("category_image", catImage.getName(), imageBody);

                final RequestBody imageBodyAlt = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), catImageAlt);
                final MultipartBody.Part imageMultipartAlt = MultipartBody.Part.Companion.createFormData("category_image_alternate", catImageAlt.getName(), imageBodyAlt);

                // Both parts travel in one request, as on the update side.
                service.addCategoryWithImages(
                        AppUtils.toPlainTextBody(parentId),
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(priority),
                        AppUtils.toPlainTextBody(isList),
                        imageMultipart,
                        imageMultipartAlt
                ).enqueue(new CreateBothImagesCallback(categories));
            } else if (catImage != null) {
                final RequestBody imageBody = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), catImage);
                final MultipartBody.Part imageMultipart = MultipartBody.Part.Companion.createFormData("category_image", catImage.getName(), imageBody);

                // Same create call as the alternate-only branch below; only the part name differs.
                service.addCategoryMultipart(
                        AppUtils.toPlainTextBody(parentId),
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(priority),
                        AppUtils.toPlainTextBody(isList),
                        imageMultipart
                ).enqueue(new CreateImageCallback(categories));

            } else if (catImageAlt != null) {
                final RequestBody imageBodyAlt = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), catImageAlt);
                final MultipartBody.Part imageMultipartAlt = MultipartBody.Part.Companion.createFormData("category_image_alternate", catImageAlt.getName(), imageBodyAlt);

                // Alternate image only, sent under category_image_alternate.
                service.addCategoryMultipart(
                        AppUtils.toPlainTextBody(parentId),
                        AppUtils.toPlainTextBody(name),
                        AppUtils.toPlainTextBody(description),
                        AppUtils.toPlainTextBody(priority),
                        AppUtils.toPlainTextBody(isList),
                        imageMultipartAlt
                ).enqueue(new CreateAltImageCallback(categories));

            } else {
                // No files, so plain strings are sent as in updateCategory.
                service.addCategory(
                        parentId,
                        name,
                        description,
                        priority,
                        isList
                ).enqueue(new CreateCallback(categories));
            }
        }


        // Callers must observe this to get the result: the response body on a successful status,
        // or null on an HTTP error or a network failure.
        return categories;
    }
}
