/*
 * Posts an order status change through one of two endpoints: a multipart request when a file is
 * given, a plain one when it is null. Both branches build a new API service from key and token and
 * enqueue the request asynchronously. In both, the returned LiveData is filled by callbacks whose
 * handling is the same.
 */
package selletor.ordertaker.orderstatus2;

import androidx.lifecycle.MutableLiveData;

import java.io.File;

import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.model2.OrderTransactionsResponse;
import selletor.ordertaker.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public final class OrderStatusRepository {
    public static final OrderStatusRepository INSTANCE = new OrderStatusRepository();

    private OrderStatusRepository() {
    }

    public final MutableLiveData<OrderTransactionsResponse> postStatus(String key, String token, String id, String status, String note, File file, String amount) {
        MutableLiveData<OrderTransactionsResponse> liveData = new MutableLiveData<>();
        ApiService apiService = ApiClient.getClient(ApiConfig.build(key, token)).create(ApiService.class);
        if (file != null) {
            RequestBody body = RequestBody.Companion.create(MediaType.Companion.parse("multipart/form-data"), file);
            // status, note and amount are each wrapped by AppUtils.toPlainTextBody, and the whole
            // file goes in a part named status_image under its own name.
            apiService.updateOrderMultipart(id, AppUtils.toPlainTextBody(status), AppUtils.toPlainTextBody(note), AppUtils.toPlainTextBody(amount), MultipartBody.Part.Companion.createFormData("status_image", file.getName(), body)).enqueue(new ImageUploadCallback(liveData));
        } else {
            apiService.updateOrder(id, status, note, amount).enqueue(new UploadCallback(liveData));
        }
        return liveData;
    }
}
