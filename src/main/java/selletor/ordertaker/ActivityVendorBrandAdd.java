/*
 * Hosts BrandAddFragment for one brand, passed as a serializable intent extra, or with no brand
 * when nothing is passed. The action bar shows the brand's name, or "Add Extra Category" when the
 * extra is missing.
 */
package selletor.ordertaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.fragment.BrandAddFragment;
import selletor.ordertaker.model.Brand;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorBrandAdd extends ActivityMyBase {

    /**
     * Context used for the title font and for hiding the keyboard on up navigation.
     */
    private Context t;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        t = ActivityVendorBrandAdd.this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        Brand brand = (Brand) intent.getSerializableExtra(ExtraKeys.brand);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle("Add Extra Category");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Overwrites the plain title set two lines above with the styled one, and falls back
            // to "Add Extra Category" when no brand was passed.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(t, brand!=null ? brand.getName() : "Add Extra Category", getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);


        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation to avoid placing a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            fragmentTransaction.replace(R.id.llHome,  BrandAddFragment.newInstance(brand));

            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // app icon in action bar clicked; goto parent activity.
            AppUtils.hideKeyboard(t);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
