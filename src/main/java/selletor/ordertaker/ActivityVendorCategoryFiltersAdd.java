/*
 * Hosts the fragment for adding filters to a category given in the intent. onCreate titles the
 * toolbar "Filters for <name>" when the category has a non-empty name and plain "Filters"
 * otherwise. It attaches the fragment once, on a fresh start, and the home arrow hides the soft
 * keyboard before going back.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VendorFilterAddFragment;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorCategoryFiltersAdd extends ActivityMyBase {

    /**
     * Holds this activity as a Context for the title and keyboard helpers.
     */
    private Context c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        c = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Category2 category = (Category2) getIntent().getSerializableExtra(ExtraKeys.keyCategory);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            String title;
            // Example: a category named "Shoes" gives "Filters for Shoes"; a null category, a null
            // name or an empty name each give "Filters".
            if (category != null && category.getName() != null && category.getName().length() > 0) {
                title = "Filters for " + category.getName();
            }
            else {
                title = "Filters";
            }

            getSupportActionBar().setTitle(AppUtils.applyCustomFont(c, title, getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The category may be null here; it is passed on as received.
            ft.replace(R.id.llHome, VendorFilterAddFragment.newInstance(category));
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The keyboard is hidden first so it does not stay open over the previous screen once
            // this form closes.
            AppUtils.hideKeyboard(c);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
