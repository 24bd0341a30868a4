/*
 * Creates a Retrofit instance from an ApiConfig on each call. The instance has an OkHttp client
 * whose interceptor adds the store-key and bearer headers, the base address from resources, string
 * and JSON converters, and a callback executor on the main thread. Each call builds its own OkHttp
 * client.
 */
package selletor.ordertaker.api;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Builds the Retrofit client for one call. The server's address is the string resource
 * server_url; the store key and the token travel as headers when present, and callbacks are
 * delivered on the main looper.
 */
public final class ApiClient {
    public static final String HEADER_STORE = "X-Store-Key";
    public static final String HEADER_AUTH = "Authorization";

    private ApiClient() {
    }

    public static Retrofit getClient(ApiConfig config) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    // Null and empty values are both skipped, so a config without a key or token
                    // sends the request without that header.
                    if (config.getStoreKey() != null && !config.getStoreKey().isEmpty()) {
                        request.header(HEADER_STORE, config.getStoreKey());
                    }
                    if (config.getToken() != null && !config.getToken().isEmpty()) {
                        // With the token abc123, the header reads "Bearer abc123".
                        request.header(HEADER_AUTH, "Bearer " + config.getToken());
                    }
                    return chain.proceed(request.build());
                })
                .build();
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getString(R.string.server_url))
                .client(client)
                .callbackExecutor(mainThread::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
