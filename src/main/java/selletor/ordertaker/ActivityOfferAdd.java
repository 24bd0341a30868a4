/*
 * Shows the add/edit offer form in the llHome container, using the Coupon passed under
 * ExtraKeys.keyOffer. An offer whose id is not "-1" is first fetched again through FetchViewModel,
 * and the form is built from the fetched data. A null offer, or one with id "-1", goes to
 * OfferAddFragment directly. While fetching, the progress bar shows and the empty text is hidden,
 * and showError reverses that with a message.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.OfferAddFragment;
import selletor.ordertaker.model.Coupon;
import selletor.ordertaker.model2.UnitResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.user.FetchViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityOfferAdd extends ActivityMyBase {
    private Context context;
    private MyPreferences preferences;
    private Coupon offer;
    private ProgressBar progressBar;
    private TextView emptyText;

    /**
     * Requires a non-null offer, since its id is sent together with the admin detail and request
     * token; without a network the error text appears and nothing is fetched.
     */
    private void loadOfferDetails() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            FetchViewModel fetchViewModel = ViewModelProviders.of(this).get(FetchViewModel.class);
            fetchViewModel.fetch(preferences.getAdminDetail().getValue(),
                    preferences.getRequestToken(), offer.getId());
            LiveData<UnitResponse> liveData = fetchViewModel.getResult();
            Objects.requireNonNull(liveData).observe(this, offerResponse -> onOfferDetailsResponse(offerResponse));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * On success "1" the fetched data replaces offer and a new fragment is committed. On any other
     * code, errorReason is passed to AppUtils.checkStoreStatusSafe before the server message is
     * shown. A null response or an exception gives the generic error.
     */
    private void onOfferDetailsResponse(UnitResponse offerResponse) {
        if (offerResponse != null) {
            try {
                if (offerResponse.getSuccess().equals("1")) {
                    offer = offerResponse.getData();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.llHome, OfferAddFragment.newInstance(offer));
                    transaction.commit();
                } else {
                    AppUtils.checkStoreStatusSafe(offerResponse.getErrorReason(), context,true);
                    showError(offerResponse.getMessage());
                }
            } catch (Exception e) {
                if(ExtraKeys.debugMode) e.printStackTrace();
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Hides the progress bar and shows the message in place of the content; every failure path
     * uses it.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        emptyText.setText(message);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        context = this;
        preferences = new MyPreferences(context);
        progressBar = findViewById(R.id.pBarEmpty);
        emptyText = findViewById(R.id.tvEmpty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast if no action bar was set, which lets the later calls skip null
        // checks; this plain title is then replaced by a styled one below.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Add Offer");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        offer = (Coupon) getIntent().getSerializableExtra(ExtraKeys.keyOffer);
        // An existing offer (id not "-1") shows its coupon code as the title, and a new or null
        // offer shows "Add Offer".
        if (offer != null && !offer.getId().equalsIgnoreCase("-1")) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context,
                    offer != null ? offer.getCouponCode() : "Add Offer",
                    getResources().getColor(R.color.colorTitleActionBar)));
        } else if (offer != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Add Offer",
                    getResources().getColor(R.color.colorTitleActionBar)));

        } else {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context,
                    offer != null ? offer.getCouponCode() : "Add Offer",
                    getResources().getColor(R.color.colorTitleActionBar)));
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);
        // Uses the same test as the title: existing offers are reloaded from the server, and
        // others open the form right away, with offer possibly null.
        if (offer != null && !offer.getId().equalsIgnoreCase("-1")) {
            loadOfferDetails();
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.llHome, OfferAddFragment.newInstance(offer));
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow acts like back; the item is still passed to the superclass
        // afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
