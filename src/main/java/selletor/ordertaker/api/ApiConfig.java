package selletor.ordertaker.api;

/**
 * What one call to the store's backend carries: the store's key (admin id, store id or a store
 * code such as "MAY20191001") and the signed-in user's token. Either may be null or empty.
 */
public final class ApiConfig {
    private final String storeKey;
    private final String token;

    private ApiConfig(String storeKey, String token) {
        this.storeKey = storeKey;
        this.token = token;
    }

    public static ApiConfig getConfig(String storeKey, String token) {
        return new ApiConfig(storeKey, token);
    }

    public static ApiConfig build(String storeKey, String token) {
        return new ApiConfig(storeKey, token);
    }

    public static ApiConfig buildConfig(String storeKey, String token) {
        return new ApiConfig(storeKey, token);
    }

    public static ApiConfig create(String storeKey, String token) {
        return new ApiConfig(storeKey, token);
    }

    public static ApiConfig createConfig(String storeKey, String token) {
        return new ApiConfig(storeKey, token);
    }

    public String getStoreKey() {
        return storeKey;
    }

    public String getToken() {
        return token;
    }
}
