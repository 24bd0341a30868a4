package selletor.ordertaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VendorStockFragment;
import selletor.ordertaker.listeners.ScanListener;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Hosts VendorStockFragment for the product under ExtraKeys.product; with ExtraKeys.isStock the
 * fragment opens its create flow at once. The fragment's scan buttons call startScan, and the
 * scanned code goes to the listener it registers. Each product the fragment loads becomes this
 * screen's RESULT_OK result under ExtraKeys.product.
 */
public class ActivityVendorProductsStock extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Product product = (Product) getIntent().getSerializableExtra(ExtraKeys.product);
        boolean isStock = getIntent().getBooleanExtra(ExtraKeys.isStock, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, product != null && product.getName() != null ? product.getName() : "Stock", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        VendorStockFragment fragment = VendorStockFragment.newInstance(false, product, isStock);
        fragment.setProductListener(changed -> setResult(RESULT_OK, new Intent().putExtra(ExtraKeys.product, changed)));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.llHome, fragment);
        ft.commit();
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public void startScan() {
        scanBarcode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
