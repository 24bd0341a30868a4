/*
 * Shows one category-browsing fragment under a toolbar with a back arrow. onCreate reads a
 * category and two flags from the launching intent and picks the toolbar title from them. It then
 * hands only the flags to the fragment placed in the llHome container, and the home arrow goes
 * through normal back handling.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentRetailerCategoryPage;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorCategory extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Null when the caller sent no category; only the title uses it, and the title falls back
        // to "Category" in that case.
        Category2 selectedCategory = (Category2) getIntent().getSerializableExtra(ExtraKeys.keyCategory);
        boolean selection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        boolean isInvoice = getIntent().getBooleanExtra(ExtraKeys.isInvoice, false);

        if (getSupportActionBar() != null) {

            // Selection mode wins over the category name: when selection is true the title is
            // "Choose Category" whatever category was sent.
            if (selection) {
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Choose Category", getResources().getColor(R.color.colorTitleActionBar)));
            }
            else {
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, selectedCategory != null ? selectedCategory.getName() : "Category", getResources().getColor(R.color.colorTitleActionBar)));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only isInvoice and selection reach the fragment; the category itself is used just for
        // the title.
        ft.replace(R.id.llHome, FragmentRetailerCategoryPage.newInstance(isInvoice, selection));
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow arrives as android.R.id.home and is handled like the system back key.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
