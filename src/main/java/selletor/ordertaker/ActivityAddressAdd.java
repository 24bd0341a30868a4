/*
 * Hosts AddressAddFragment inside the generic add layout. It passes the fragment the optional
 * Customer address and the customer id taken from the launching intent. The toolbar shows the
 * address's name when one was passed, otherwise "Add Address".
 */
package selletor.ordertaker;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.AddressAddFragment;
import selletor.ordertaker.model.Customer;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityAddressAdd extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        final Activity activity = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setTitle("Add Address");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A null extra means a new address is being added; a non-null one supplies the existing
        // entry and the toolbar title.
        Customer address = (Customer) getIntent().getSerializableExtra(ExtraKeys.keyAddress);
        String customerId = getIntent().getStringExtra(ExtraKeys.keyCustomer);

        String title = (address != null) ? address.getName() : "Add Address";
        getSupportActionBar().setTitle(AppUtils.applyCustomFont(activity, title, getResources().getColor(R.color.colorTitleActionBar)));
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // On recreation the FragmentManager restores the fragment it already holds. A new fragment
        // is therefore added only on first creation, which avoids stacking two copies.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.llHome, AddressAddFragment.newInstance(address, customerId));
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back, and the item still reaches super afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
