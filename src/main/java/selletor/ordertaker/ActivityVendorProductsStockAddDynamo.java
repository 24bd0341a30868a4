/*
 * Reads the product, shows an Add Stock title with a back arrow and adds the stock fragment once.
 * Barcode scanning is routed through the base activity: the fragment stores its listener here,
 * then asks for a scan, and the scanned code is delivered to that stored listener.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VendorProductStockAddFragment;
import selletor.ordertaker.listeners.ScanListener;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Hosts VendorProductStockAddFragment, which adds a stock entry (per variant combination) to the
 * product under ExtraKeys.product and returns RESULT_OK. Its barcode buttons call
 * startBarcodeScan, and the scanned code goes to the listener it registers.
 */
public class ActivityVendorProductsStockAddDynamo extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Product product = (Product) getIntent().getSerializableExtra(ExtraKeys.product);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Add Stock", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Skipped on recreation, so the restored fragment keeps its saved state and is not
        // replaced by a blank one.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.llHome, VendorProductStockAddFragment.newInstance(product));
            ft.commit();
        }
    }

    public void setBarcodeListener(ScanListener listener) {
        // One field holds the listener, so a second registration replaces the first.
        scanListener = listener;
    }

    public void startBarcodeScan() {
        // Delegates to the base activity's scanner; only the single stored listener gets the
        // result.
        scanBarcode();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
