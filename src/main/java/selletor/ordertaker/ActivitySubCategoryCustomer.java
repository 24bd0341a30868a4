/*
 * Builds a toolbar titled with the category's name and a back arrow, reads the category and two
 * flags from the intent, and places the sub-category fragment in the generic layout's llHome
 * container. The fragment is replaced on every onCreate, including after the activity is
 * recreated.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentRetailerCategorySubPage;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Hosts FragmentRetailerCategorySubPage, the sub-categories of the category under
 * ExtraKeys.keyCategory. ExtraKeys.isInvoice and ExtraKeys.isSelection default to false; in
 * selection mode the fragment returns the picked category and finishes this screen.
 */
public class ActivitySubCategoryCustomer extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The cast yields null when the extra is absent; the title then falls back to the word
        // Category, and the fragment still receives null.
        Category2 category = (Category2) getIntent().getSerializableExtra(ExtraKeys.keyCategory);
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        boolean isInvoice = getIntent().getBooleanExtra(ExtraKeys.isInvoice, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, category != null && category.getName() != null ? category.getName() : "Category", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Argument order is invoice flag, selection flag, category, which is not the order the
        // extras are read in.
        ft.replace(R.id.llHome, FragmentRetailerCategorySubPage.newInstance(isInvoice, isSelection, category));
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, so in selection mode the caller gets whatever result the
        // fragment has set.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
