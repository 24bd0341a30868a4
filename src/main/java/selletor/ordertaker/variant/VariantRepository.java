/*
 * Adds or updates a product variant, with an optional image, and reports the server's reply
 * through LiveData. uploadVariant chooses among four service calls using two tests: whether the id
 * is empty, and whether a file is present. Each call gets its own callback, and every callback
 * posts the body on success and null on an HTTP error or a failure.
 */
package selletor.ordertaker.variant;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model2.OrderAmountSummaryResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class VariantRepository {
    public static final VariantRepository INSTANCE = new VariantRepository();

    /**
     * All four callbacks behave identically. They differ only in which request they are paired
     * with.
     */
    public static final class UpdateWithImageCallback implements Callback<OrderAmountSummaryResponse> {
        final MutableLiveData liveData;

        UpdateWithImageCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<OrderAmountSummaryResponse> call, Response<OrderAmountSummaryResponse> response) {
            if (response.isSuccessful()) {
                this.liveData.setValue(response.body());
            } else {
                this.liveData.setValue(null);
            }
        }

        @Override
        public void onFailure(Call<OrderAmountSummaryResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.setValue(null);
        }
    }

    public static final class UpdateCallback implements Callback<OrderAmountSummaryResponse> {
        final MutableLiveData liveData;

        UpdateCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<OrderAmountSummaryResponse> call, Response<OrderAmountSummaryResponse> response) {
            if (response.isSuccessful()) {
                this.liveData.setValue(response.body());
            } else {
                this.liveData.setValue(null);
            }
        }

        @Override
        public void onFailure(Call<OrderAmountSummaryResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.setValue(null);
        }
    }

    public static final class AddWithImageCallback implements Callback<OrderAmountSummaryResponse> {
        final MutableLiveData liveData;

        AddWithImageCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<OrderAmountSummaryResponse> call, Response<OrderAmountSummaryResponse> response) {
            if (response.isSuccessful()) {
                this.liveData.setValue(response.body());
            } else {
                this.liveData.setValue(null);
            }
        }

        @Override
        public void onFailure(Call<OrderAmountSummaryResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.setValue(null);
        }
    }

    public static final class AddCallback implements Callback<OrderAmountSummaryResponse> {
        final MutableLiveData liveData;

        AddCallback(MutableLiveData liveData) {
            this.liveData = liveData;
        }

        @Override
        public void onResponse(Call<OrderAmountSummaryResponse> call, Response<OrderAmountSummaryResponse> response) {
            if (response.isSuccessful()) {
                this.liveData.setValue(response.body());
            } else {
                this.liveData.setValue(null);
            }
        }

        @Override
        public void onFailure(Call<OrderAmountSummaryResponse> call, Throwable t) {
            if (ExtraKeys.debugMode) {
                t.printStackTrace();
            }
            this.liveData.setValue(null);
        }
    }

    private VariantRepository() {
    }

    /**
     * id must not be null, because its length is read first. An empty string means "add". name is
     * sent with every route.
     */
    public final MutableLiveData<OrderAmountSummaryResponse> uploadVariant(String storeKey, String token, String id, String name, File file) {
        final MutableLiveData<OrderAmountSummaryResponse> liveData = new MutableLiveData<>();
        // A new client is built from storeKey and token on every call.
        ApiService apiService = ApiClient.getClient(ApiConfig.getConfig(storeKey, token)).create(ApiService.class);
        // A non-empty id updates an existing variant, otherwise a new one is added
        if (id.length() > 0) {
            // Example: id "7" with an image uses updateVariantMultipart, while id "7" without one
            // sends updateVariant(id, name) with no multipart encoding.
            if (file != null) {
                // The file goes in a form part named "variant_image" under its own file name, with
                // its body typed multipart/form-data. The server must expect that exact field
                // name.
                MultipartBody.Part createFormData = MultipartBody.Part.Companion.createFormData("variant_image", file.getName(), RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file));
                // Since the request is multipart, name is passed through AppUtils.toPlainTextBody
                // rather than as a plain string.
                apiService.updateVariantMultipart(id, AppUtils.toPlainTextBody(name), createFormData).enqueue(new UpdateWithImageCallback(liveData));
            } else {
                apiService.updateVariant(id, name).enqueue(new UpdateCallback(liveData));
            }
        } else if (file != null) {
            MultipartBody.Part createFormData2 = MultipartBody.Part.Companion.createFormData("variant_image", file.getName(), RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file));
            apiService.addVariantMultipart(AppUtils.toPlainTextBody(name), createFormData2).enqueue(new AddWithImageCallback(liveData));
        } else {
            // With an empty id and no file, only the name is sent.
            apiService.addVariant(name).enqueue(new AddCallback(liveData));
        }
        return liveData;
    }
}
