/*
 * Hosts the customer form for adding or editing an account. onCreate reads an optional account and
 * an isOtg flag from the intent. The title is the account's name when one is given, and otherwise
 * "Add Vendor" when the flag is set or "Add Customer" when it is not. Both values go to the
 * fragment, which is attached only on a fresh start.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.CustomerAddFragment;
import selletor.ordertaker.model.UserAccount;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorCustomerAdd extends ActivityMyBase {

    private Context c;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        c = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        UserAccount account = (UserAccount) getIntent().getSerializableExtra(ExtraKeys.keyCustomer);
        boolean isOtg = getIntent().getBooleanExtra(ExtraKeys.isOtg, false);

        if (getSupportActionBar() != null) {
            // The account takes precedence over the flag: with an account present, isOtg does not
            // change the title.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(c, (account != null ? account.getName() : isOtg ? "Add Vendor" : "Add Customer"), getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // On recreation the restored fragment is kept rather than adding a second one.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.llHome, CustomerAddFragment.newInstance(account, isOtg));
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing the keyboard before back keeps it from staying open on the previous screen.
            AppUtils.hideKeyboard(c);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
