/*
 * Shows the variant form inside the generic add layout. onCreate reads an optional Variant from
 * the intent, titles the action bar with its name or "Add Variant", and passes it to
 * VariantAddFragment in the llHome container. The up arrow hides the keyboard and goes back.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VariantAddFragment;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorVariantAdd extends ActivityMyBase {

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This extra may be absent; the fragment then receives null and the title falls back to
        // fixed text.
        Variant variant = (Variant) getIntent().getSerializableExtra(ExtraKeys.keyVariant);

        if (getSupportActionBar() != null) {
            // This plain title is overwritten at once by the styled one two lines below.
            getSupportActionBar().setTitle("Add Variant");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A passed variant's name wins over "Add Variant", and either text is drawn with the
            // custom font and the action bar title color.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, variant != null ? variant.getName() : "Add Variant",
                    getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // This is skipped on recreation, so the fragment restored by the fragment manager is kept
        // rather than replaced by a new one.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.llHome, VariantAddFragment.newInstance(variant));
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The keyboard is hidden before the back action, and the superclass result is still
            // returned for every item.
            AppUtils.hideKeyboard(context);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
