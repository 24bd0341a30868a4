/*
 * Reads the product and an optional image entry from the intent, shows a fixed Add Image title
 * with a back arrow, and creates the upload fragment once in the generic llHome container.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VendorProductImageFragment;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductColor;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Hosts VendorProductImageFragment for the product under ExtraKeys.product. With
 * ExtraKeys.productImage an image is added to that image entry; without it a new image is added.
 * The fragment returns RESULT_OK and finishes this screen once the upload is saved.
 */
public class ActivityVendorProductsImageAdd extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Product product = (Product) getIntent().getSerializableExtra(ExtraKeys.product);
        // Left null when the extra is absent; both values go to the fragment exactly as read, with
        // no checks here.
        ProductColor productImage = (ProductColor) getIntent().getSerializableExtra(ExtraKeys.productImage);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Add Image", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Only the first creation adds the fragment. After a rotation or process restore, the
        // fragment manager brings back the existing fragment with its state, and replacing it
        // would discard that restored instance and its state.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.llHome, VendorProductImageFragment.newInstance(product, productImage));
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes back like the device key; the superclass result is returned either
        // way.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
