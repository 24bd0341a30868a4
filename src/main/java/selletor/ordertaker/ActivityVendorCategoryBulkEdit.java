/*
 * Hosts a bulk-edit fragment for a parent category passed in the intent. onCreate reads the parent
 * and a top-level flag and labels the toolbar with the parent's name. It attaches the fragment
 * only on a fresh start, and the home arrow acts as back.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.BulkEditFragment;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorCategoryBulkEdit extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        boolean isTopCategory = getIntent().getBooleanExtra(ExtraKeys.isTopCategory, false);
        // The parent is read without a null check, and its name is used for both title and
        // subtitle below, so callers must supply it.
        Category2 parentCategory = (Category2) getIntent().getSerializableExtra(ExtraKeys.keyCategorySub);

        if (getSupportActionBar() != null) {

            // Both branches set the same title, so isTopCategory has no visible effect on this
            // screen.
            if(isTopCategory)
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, (parentCategory.getName()), getResources().getColor(R.color.colorTitleActionBar)));
            else
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, (parentCategory.getName()), getResources().getColor(R.color.colorTitleActionBar)));

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // The subtitle repeats the parent's name, which is already shown as the title.
            getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(this, (parentCategory.getName()), getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Skipped when restoring state, since the fragment manager brings back the existing
        // fragment.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Only the parent category is handed to the fragment.
            ft.replace(R.id.llHome, BulkEditFragment.newInstance(parentCategory));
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
