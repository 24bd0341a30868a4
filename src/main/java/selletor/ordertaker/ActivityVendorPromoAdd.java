/*
 * Reads an optional promo and a promo type, titles the toolbar from them, and creates the form
 * fragment once, passing both through unchanged. Whether the promo is present decides Add versus
 * Edit in the title.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.PromotionFormFragment;
import selletor.ordertaker.model.Notification;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Hosts PromotionFormFragment. With no ExtraKeys.promo a new promo of ExtraKeys.promoType is
 * created (0 notification, 1 promotion, 2 promotion category); with one, that promo is edited.
 * The fragment sets the result and finishes this screen.
 */
public class ActivityVendorPromoAdd extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Notification promo = (Notification) getIntent().getSerializableExtra(ExtraKeys.promo);
        // Defaults to 0 when the extra is missing, which titles the screen as a Notification.
        int promoType = getIntent().getIntExtra(ExtraKeys.promoType, 0);

        if (getSupportActionBar() != null) {
            String kind = promoType == 1 ? "Promotion" : promoType == 2 ? "Promotion Category" : "Notification";
            // Examples: no promo with type 1 gives Add Promotion; an existing promo with type 2
            // gives Edit Promotion Category; type 7 falls back to Notification.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, (promo != null ? "Edit " : "Add ") + kind, getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // On recreation the restored form fragment is kept instead of being swapped for a fresh
        // one.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.llHome, PromotionFormFragment.newInstance(promo, promoType));
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
