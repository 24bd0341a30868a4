package selletor.ordertaker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import java.util.List;

import selletor.ordertaker.config.ConfigViewModel;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.StoreSettings;
import selletor.ordertaker.model2.FilterResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The launcher. It stores a VIEW deep link in the deep-link preferences, loads the store's
 * settings (vendor_detail) and stores them as ActivityMain does, then opens the intro carousel on
 * the first launch, else the main screen when the user is logged in or the store is in customer
 * mode, else the login screen. When the settings can't be loaded it shows the error and a retry
 * instead of routing on an empty store profile.
 *
 * A deep link is https://{subdomain}.storefront.example/{kind}/{value}, where kind is one of
 * product (the Base64 product id, opened only when the subdomain is this store's), product_id,
 * wallet, promo, order, or category (then /{id}/{name}). The main screen's first page opens it.
 */
public class ActivitySplash extends ActivityMyBase {

    private MyPreferences preferences;
    private ProgressBar progressBar;
    private TextView errorText;
    private View retryButton;
    private boolean fromDeepLink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        preferences = new MyPreferences(this);
        progressBar = findViewById(R.id.pBarSplash);
        errorText = findViewById(R.id.tvSplashError);
        retryButton = findViewById(R.id.btnSplashRetry);
        retryButton.setOnClickListener(v -> loadSettings());

        fromDeepLink = Intent.ACTION_VIEW.equals(getIntent().getAction()) && getIntent().getData() != null;
        if (fromDeepLink) {
            storeDeepLink(getIntent().getData());
        }
        loadSettings();
    }

    private void storeDeepLink(Uri uri) {
        List<String> parts = uri.getPathSegments();
        String kind = parts.size() > 0 ? parts.get(0) : "";
        String value = parts.size() > 1 ? parts.get(1) : "";
        preferences.setDeepLinkHost(uri.getHost());
        switch (kind) {
            case "product":
                preferences.setDeepLinkProduct(value);
                break;
            case "product_id":
                preferences.setDeepLinkProductId(value);
                break;
            case "wallet":
                preferences.setDeepLinkWallet("1");
                break;
            case "promo":
                preferences.setDeepLinkPromoId(value);
                break;
            case "order":
                preferences.setDeepLinkOrderId(value);
                break;
            case "category":
                preferences.setDeepLinkCategoryId(value);
                preferences.setDeepLinkCategoryName(parts.size() > 2 ? parts.get(2) : "");
                break;
        }
    }

    private void loadSettings() {
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        ConfigViewModel configViewModel = ViewModelProviders.of(this).get(ConfigViewModel.class);
        configViewModel.loadConfig();
        configViewModel.getResult().observe(this, this::handleSettings);
    }

    private void handleSettings(FilterResponse response) {
        if (response != null && "1".equalsIgnoreCase(response.getSuccess()) && response.getFilters() != null) {
            preferences.setAdminDetail(AdminDetailMapper.getInstance().map(response.getFilters()));
            // The drawer's "About" entry shows when the store has written something about itself.
            StoreSettings settings = response.getFilters().getAdminSettings();
            preferences.setIsAboutOn(settings != null && settings.getAboutStore() != null && !settings.getAboutStore().isEmpty());
            // The home screen's promo categories follow the store's promo group setting.
            preferences.setPromoEnabled(settings != null && "1".equalsIgnoreCase(settings.getPromoGroupsEnabled()));
            openNextScreen();
        } else {
            progressBar.setVisibility(View.GONE);
            errorText.setText(response != null && response.getMessage() != null && !response.getMessage().isEmpty()
                    ? response.getMessage() : getResources().getString(R.string.error_message));
            errorText.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            if (response != null) {
                AppUtils.checkStoreStatusSafe(response.getErrorReason(), this, false);
            }
        }
    }

    /**
     * The same rules as the intro carousel's: customer mode "1" lets a guest into the main screen.
     */
    private void openNextScreen() {
        Intent intent;
        if (preferences.isFirstTimeLaunch()) {
            intent = new Intent(this, ActivityPager.class);
        } else if (preferences.isLoggedIn() || (preferences.getAdminDetail().getCustomerMode() != null
                && preferences.getAdminDetail().getCustomerMode().equalsIgnoreCase("1"))) {
            intent = new Intent(this, ActivityMain.class);
        } else {
            intent = new Intent(this, ActivityLogin.class);
        }
        // The stored link is opened when the main screen builds its first page, so a link starts
        // a fresh task rather than reaching a main screen that is already open.
        if (fromDeepLink) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }
}
