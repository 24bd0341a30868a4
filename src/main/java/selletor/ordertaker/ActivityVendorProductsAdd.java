/*
 * Hosts the product form: an optional Product and Category2 from the intent are passed to
 * ProductFormFragment in llHome. The title is the product's name when one is passed, and "Add
 * Product" otherwise.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.ProductFormFragment;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorProductsAdd extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_generic);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Null when the extra is absent, which selects the "Add Product" title below.
        Product product=(Product)getIntent().getSerializableExtra(ExtraKeys.product);
        // May be null; it is passed to the fragment unchanged.
        Category2 category2=(Category2)getIntent().getSerializableExtra(ExtraKeys.keyCategory);

        if (getSupportActionBar() != null) {//set title and back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(
                    AppUtils.applyCustomFont(
                            this,
                            product != null ? product.getName() : "Add Product",
                            getResources().getColor(R.color.colorTitleActionBar))
            );
        }


        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // On recreation the fragment manager restores the existing form fragment, so skipping the
        // replace keeps it instead of swapping in a fresh one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.llHome, ProductFormFragment.newInstance(product, category2));
            transaction.commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow behaves like the system back button.
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
