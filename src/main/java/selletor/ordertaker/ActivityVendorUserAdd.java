/*
 * Shows the form for a user account inside the generic add layout. onCreate reads an optional
 * UserAccount2 and the isOtg flag from the intent. It uses them to choose the action bar title,
 * then passes both to SubOwnerAddFragment, which fills the llHome container. The toolbar's up
 * arrow hides the keyboard and then goes back.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.SubOwnerAddFragment;
import selletor.ordertaker.model.UserAccount2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorUserAdd extends ActivityMyBase {

    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // This extra may be absent. In that case the fragment receives null and the title depends
        // on isOtg alone.
        UserAccount2 userAccount2 = (UserAccount2) getIntent().getSerializableExtra(ExtraKeys.keySubowner);
        boolean isOTG = getIntent().getBooleanExtra(ExtraKeys.isOtg, false);

        if (getSupportActionBar() != null) {
            // A passed account's name wins. Otherwise isOtg true gives "Add Vendor", and false
            // (also the default when the extra is missing) gives "Add User".
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, userAccount2 != null ? userAccount2.getName() : isOTG ? "Add Vendor" : "Add User",
                    getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // This runs only on a first launch. After recreation the fragment manager restores the
        // existing fragment, and replacing it here would discard that state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.llHome, SubOwnerAddFragment.newInstance(userAccount2, isOTG));
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            // The keyboard is hidden first, then the screen leaves the same way as the system back
            // action.
            AppUtils.hideKeyboard(context);
            onBackPressed();
        }
        // Every item still reaches the superclass handler, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }
}
