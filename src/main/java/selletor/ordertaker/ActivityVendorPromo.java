/*
 * Reads the search, common and selection flags plus a promo type from the intent, puts a search
 * field with a type-specific hint into the toolbar, and hosts the promo list fragment in the
 * generic llHome container. The fragment receives all four values unchanged and registers its
 * search listener back through this activity.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentVendorPromo;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The admin's list of promotions of ExtraKeys.promoType (0 what's new, 1 banners, 2 promotion
 * groups): hosts FragmentVendorPromo with a search field in the toolbar whose text goes to the
 * listener the fragment registers.
 */
public class ActivityVendorPromo extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        boolean isSearch = getIntent().getBooleanExtra(ExtraKeys.isSearch, false);
        boolean isCommon = getIntent().getBooleanExtra(ExtraKeys.isCommon, false);
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        // 0 what's new, 1 banners, 2 promotion groups.
        int promoType = getIntent().getIntExtra(ExtraKeys.promoType, 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Any type other than 1 or 2, including a missing extra that reads as 0, gets the
            // What's New hint; 2, for example, gives Search Groups. The field is shown only when
            // the action bar exists.
            showSearchField(promoType == 1 ? "Search Banners" : promoType == 2 ? "Search Groups" : "Search What's New");
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.llHome, FragmentVendorPromo.newInstance(isSearch, isCommon, isSelection, promoType));
        ft.commit();
    }

    public void setSearchListener(SearchTextListener listener) {
        // Stored in the base class's single field, so the most recent registration receives the
        // typed text.
        searchListener = listener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
