/*
 * Hosts the fragment for creating or editing a group within a category. onCreate reads an optional
 * group and the owning category from the intent. The toolbar shows the group's name when one is
 * given and "Add Group for <category name>" when none is. The fragment is attached once, on a
 * fresh start, and the home arrow hides the keyboard and goes back.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.GroupAddFragment;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.CategoryGroup;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorCategoryGroupAdd extends ActivityMyBase {

    private Context c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        c = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        CategoryGroup group = (CategoryGroup) getIntent().getSerializableExtra(ExtraKeys.keyGroup);

        Category2 category = (Category2) getIntent().getSerializableExtra(ExtraKeys.keyCategory);

        if (getSupportActionBar() != null) {

            // This plain title is replaced two lines below by the styled one.
            getSupportActionBar().setTitle("Add Section");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // With no group, the category's name is read, so a category must be supplied in that
            // case; for example, no group and a category "Shirts" give "Add Group for Shirts".
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(c, (group != null ? group.getName() : "Add Group for " + category.getName()), getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Both the category and the possibly null group go to the fragment as received.
            ft.replace(R.id.llHome, GroupAddFragment.newInstance(category, group));
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Hiding the keyboard before leaving keeps it from lingering over the previous screen.
            AppUtils.hideKeyboard(c);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
