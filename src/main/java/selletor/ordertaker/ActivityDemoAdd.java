/*
 * Shows the screen for sending a demo request. It sets up the toolbar with a styled title, a
 * subtitle and a back arrow, then places the request form fragment, created with a null argument,
 * into the shared generic layout.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import selletor.ordertaker.fragment.DemoRequestAddFragment;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityDemoAdd extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);


        // requireNonNull throws if no action bar was installed; the styled title two lines below
        // replaces this plain one.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Send Request For Online Business");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show or hide the default home button

        getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Send Us Your Request", getResources().getColor(R.color.colorTitleActionBar)));
        getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(this, "To Start Your Business Online", getResources().getColor(R.color.colorTitleActionBar)));

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Runs only on first creation; on recreation the fragment manager restores the form
        // fragment it already holds, and that one is kept.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            DemoRequestAddFragment fragment = DemoRequestAddFragment.newInstance(null);
             transaction.replace(R.id.llHome, fragment);
             transaction.commit();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow acts as back; every item still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
