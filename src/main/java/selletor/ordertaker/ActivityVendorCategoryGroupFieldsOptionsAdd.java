/*
 * Hosts the fragment for adding an option to a property field. onCreate reads the field and an
 * optional existing option from the intent. It titles the toolbar "Add Option for <field name>",
 * or "Add Option for Property" when no field was sent. The fragment is attached only on a fresh
 * start, and the home arrow hides the keyboard before going back.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VariantAddFragment2;
import selletor.ordertaker.model.FilterOption;
import selletor.ordertaker.model.ProductFilter;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorCategoryGroupFieldsOptionsAdd extends ActivityMyBase {

    private Context c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        c = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ProductFilter field = (ProductFilter) getIntent().getSerializableExtra(ExtraKeys.keyField);
        // May be null when a new option is being added; it is passed to the fragment unchanged.
        FilterOption optionPlaced = (FilterOption) getIntent().getSerializableExtra(ExtraKeys.keyFieldValue);

        if (getSupportActionBar() != null) {

            // Replaced right after by the styled title below, so this text is not what ends up
            // shown.
            getSupportActionBar().setTitle("Add Properties");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Example: a field named "Color" gives "Add Option for Color"; the option passed in
            // does not affect the title.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(c, (field != null ? "Add Option for " + field.getName() : "Add Option for Property"), getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Skipped when restoring, since the fragment manager brings back the fragment already
        // added.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.llHome, VariantAddFragment2.newInstance(field, optionPlaced));
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The keyboard is closed first so it does not stay open after returning.
            AppUtils.hideKeyboard(c);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
