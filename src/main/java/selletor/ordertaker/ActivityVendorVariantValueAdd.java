/*
 * Shows the form for a variant value inside the generic add layout. onCreate reads an optional
 * Variant and an optional VariantValue from the intent. It builds the action bar title from the
 * variant, and passes both objects to VariantValueAddFragment in the llHome container. The up
 * arrow hides the keyboard and goes back.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VariantValueAddFragment;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.model.VariantValue;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorVariantValueAdd extends ActivityMyBase {

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Variant variant = (Variant) getIntent().getSerializableExtra(ExtraKeys.keyVariant);
        // Either extra may be absent, and each is passed on as null in that case.
        VariantValue variantValue = (VariantValue) getIntent().getSerializableExtra(ExtraKeys.keyVariantValue);

        if (getSupportActionBar() != null) {
            // This plain title is replaced at once by the styled title below.
            getSupportActionBar().setTitle("Add Variant");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // With a variant named "Size" the title reads "Add New Size"; without a variant it
            // reads "Add Variant Value". The value extra plays no part in the title.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, variant != null ? "Add New " + variant.getName() : "Add Variant Value",
                    getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Skipped on recreation, so the restored fragment and its state survive instead of being
        // replaced.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.llHome, VariantValueAddFragment.newInstance(variantValue, variant));
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The keyboard is hidden before going back, and the superclass result is returned for
            // every item.
            AppUtils.hideKeyboard(context);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
