/*
 * Opens a form for adding or editing a category and hands the category back to its caller when the
 * user leaves. onCreate reads an optional category, an optional parent and a top-level flag from
 * the intent, sets the title and subtitle, and adds the form fragment only on a fresh start. The
 * fragment can report a category back through setCategory. onBackPressed then puts whatever
 * category is held into a RESULT_OK intent, so the caller receives the edited or newly created
 * one.
 */
package selletor.ordertaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VendorCategoryAddFragment;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorCategoryAdd extends ActivityMyBase {

    /**
     * Seeded from the intent in onCreate and possibly replaced through setCategory; a non-null
     * value means a result is sent on back.
     */
    private Category2 category;

    public void setCategory(Category2 category) {
        this.category = category;
    }

    @Override
    public void onBackPressed() {

        // With no category held no result is set, so the caller gets the activity's default
        // canceled result.
        if (category != null) {
            Intent i = new Intent();
            i.putExtra(ExtraKeys.keyCategory, category);
            // The result has to be set before super.onBackPressed finishes the activity, or it
            // would not reach the caller.
            setResult(RESULT_OK, i);
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        category = (Category2) getIntent().getSerializableExtra(ExtraKeys.keyCategory);
        boolean isTopCategory = getIntent().getBooleanExtra(ExtraKeys.isTopCategory, false);
        Category2 parentCategory = (Category2) getIntent().getSerializableExtra(ExtraKeys.keyCategorySub);

        if (getSupportActionBar() != null) {

            // Both branches use an existing category's own name; the flag only changes the
            // fallback text used when adding a new one.
            if(isTopCategory)
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, category != null ? category.getName() : "Add Top Category", getResources().getColor(R.color.colorTitleActionBar)));
            else
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, category != null ? category.getName() : "Add Category", getResources().getColor(R.color.colorTitleActionBar)));

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if(parentCategory != null)
            getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(this, parentCategory.getName(), getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // On recreation the fragment manager restores the existing fragment, so adding another one
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.llHome, VendorCategoryAddFragment.newInstance(category, parentCategory));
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
