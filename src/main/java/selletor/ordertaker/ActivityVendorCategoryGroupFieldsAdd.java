/*
 * Hosts the fragment for adding or editing a property field of a group. onCreate reads the group
 * and an optional existing field from the intent. It titles the toolbar "Add Property for <group
 * name>", or "Add Property for Group" when no group was sent. The fragment is attached only on a
 * fresh start, and the home arrow hides the keyboard before going back.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FieldAddFragment;
import selletor.ordertaker.model.CategoryGroup;
import selletor.ordertaker.model.ProductFilter;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorCategoryGroupFieldsAdd extends ActivityMyBase {

    private Context c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        c = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        CategoryGroup group = (CategoryGroup) getIntent().getSerializableExtra(ExtraKeys.keyGroup);
        // May be null; it is passed to the fragment along with the group.
        ProductFilter field = (ProductFilter) getIntent().getSerializableExtra(ExtraKeys.keyField);

        if (getSupportActionBar() != null) {

            // Overwritten by the styled title set two lines below.
            getSupportActionBar().setTitle("Add Property");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title ignores the field, so it begins with "Add Property for" even when an
            // existing field is passed in; a group named "Size" gives "Add Property for Size".
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(c, (group != null ? "Add Property for " + group.getName() : "Add Property for Group"), getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Skipped on recreation because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.llHome, FieldAddFragment.newInstance(group, field));
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The keyboard is closed before leaving so it does not remain over the previous
            // screen.
            AppUtils.hideKeyboard(c);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
