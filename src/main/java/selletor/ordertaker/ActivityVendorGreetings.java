/*
 * Sets up a toolbar titled Greetings with a back arrow and places a greeting fragment, built
 * without arguments, in the generic layout's llHome container; no intent extras are read.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.fragment.VendorGreetingsFragment;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Hosts VendorGreetingsFragment, where the admin uploads or removes the store's greeting image.
 * The fragment finishes this screen itself once it is done.
 */
public class ActivityVendorGreetings extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Greetings", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Replace runs on every onCreate, so a recreated screen swaps in a new fragment instance.
        ft.replace(R.id.llHome, VendorGreetingsFragment.newInstance());
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tapping the toolbar arrow calls onBackPressed and then still lets the superclass handle
        // the item, whose return value is passed on.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
