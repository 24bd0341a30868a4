/*
 * Application class that enables multidex and exposes itself through a static getInstance. It owns
 * two Cart objects that live as long as the process.
 */
package selletor.ordertaker;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import selletor.ordertaker.model.Cart;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null before the application is created.
     */
    private static MyApplication instance;

    private Cart firstCache;
    private Cart secondCache;

    public MyApplication() {

        firstCache = new Cart();
        secondCache = new Cart();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Installs secondary dex files before any class in them is loaded. This is why it runs in
        // attachBaseContext, ahead of onCreate.
        MultiDex.install(this);
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    public void clearFirstCache() {

        // Empties the product list but keeps the same Cart, so references already handed out stay
        // valid.
        firstCache.getProducts().clear();
    }

    public void clearSecondCache() {

        secondCache.getProducts().clear();
    }

    public Cart getFirstCache() {
        return firstCache;
    }

    public Cart getSecondCache() {
        return secondCache;
    }
}
