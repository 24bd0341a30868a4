/*
 * Shows payments for one account. It reads the account and an optional voucher from the intent and
 * shows the account name as the subtitle. A FragmentVendorPayments filtered by the voucher id and
 * the account id goes into llHome. Leaving by back or by the home arrow sets RESULT_OK for the
 * caller.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentVendorPayments;
import selletor.ordertaker.model.UserAccount;
import selletor.ordertaker.model.Voucher;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorPaymentsBasedOnRetailer extends ActivityMyBase {

    @Override
    public void onBackPressed() {

        // Set before super.onBackPressed finishes the activity, so the caller gets RESULT_OK
        // whether or not anything changed; the home arrow also passes through here.
        setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_generic);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read under keyCustomer, where the customer list puts a Customer2, the staff list a
        // UserAccount2 and the payments list a UserAccount.
        UserAccount userAccount=UserAccount.of(getIntent().getSerializableExtra(ExtraKeys.keyCustomer));
        // Null when no voucher was sent; a null id is then passed below.
        Voucher voucher=(Voucher)getIntent().getSerializableExtra(ExtraKeys.keyPayment);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Payments", getResources().getColor(R.color.colorTitleActionBar)));

            // No subtitle is shown when the extra is absent or UserAccount.of returns null.
            if (userAccount != null) {
                getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(this, userAccount.getName(), getResources().getColor(R.color.colorTitleActionBar)));
            }
        }



        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The voucher id goes first and the account id third; the middle argument is always null
        // here.
        transaction.replace(R.id.llHome, FragmentVendorPayments.newInstance(voucher != null ? voucher.getId() : null, null, userAccount != null ? userAccount.getId() : null));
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
