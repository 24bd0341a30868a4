/*
 * Shows the payments list: onCreate reads an optional Voucher from the keyPayment extra and places
 * a FragmentVendorPayments for its id into llHome. The home arrow goes back.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentVendorPayments;
import selletor.ordertaker.model.Voucher;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorPayments extends ActivityMyBase   {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        // Null when no voucher was sent; the fragment then gets a null id.
        Voucher voucher=(Voucher)getIntent().getSerializableExtra(ExtraKeys.keyPayment);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this,"Payments", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the first argument carries a value; the other two are always null here, while the
        // per-account payments screen passes an account id as the third.
        transaction.replace(R.id.llHome, FragmentVendorPayments.newInstance(voucher != null ? voucher.getId() : null, null, null));
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

}
