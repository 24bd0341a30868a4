/*
 * Reads the product from the intent and titles the toolbar with its name, or with Images when the
 * product or its name is missing. It hands the product to the image fragment in the generic llHome
 * container. The fragment's data-change callback is wired before the transaction commits, so the
 * listener is in place before the fragment runs.
 */
package selletor.ordertaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.ProductImagesFragment;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Hosts ProductImagesFragment for the product under ExtraKeys.product. Each time the fragment
 * reports the product changed, the updated product becomes this screen's RESULT_OK result, so the
 * list that opened it can replace its row.
 */
public class ActivityVendorProductsImage extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Product product = (Product) getIntent().getSerializableExtra(ExtraKeys.product);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, product != null && product.getName() != null ? product.getName() : "Images", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        ProductImagesFragment fragment = ProductImagesFragment.newInstance(product);
        // Each change overwrites the pending result, so the caller receives only the last product
        // reported; after two edits, for example, it gets the second one.
        fragment.setDataChangeListener(changed -> setResult(RESULT_OK, new Intent().putExtra(ExtraKeys.product, changed)));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.llHome, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves as back, so the result set by the callback reaches the caller.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
