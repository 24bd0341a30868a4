/*
 * Lists orders for one customer. A Customer2 read from the intent's keyCustomer extra supplies
 * both the subtitle and the id passed to FragmentVendorOrder. The fragment is placed in llHome on
 * each onCreate.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentVendorOrder;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorOrderBasedOnRetailer extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Null when the extra is missing; the code below then shows no subtitle and passes a null
        // customer id.
        Customer2 customer=(Customer2)getIntent().getSerializableExtra(ExtraKeys.keyCustomer);


        if (getSupportActionBar() != null) {//set title and back button
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Orders", getResources().getColor(R.color.colorTitleActionBar)));

            if (customer != null) {
                getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(this,customer.getName(),getResources().getColor(R.color.colorTitleActionBar)));
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the third argument carries a value, the customer's id; the first two are always
        // null here.
        transaction.replace(R.id.llHome, FragmentVendorOrder.newInstance(null, null, customer != null ? customer.getId() : null));
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }


}
