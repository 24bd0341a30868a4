/*
 * Shows the order list: onCreate sets the title from the stored admin flag and places a
 * FragmentVendorOrder with no arguments into llHome.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.FragmentVendorOrder;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorOrder extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        MyPreferences preferences=new MyPreferences(this);


        if (getSupportActionBar() != null) {//set title and back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Admins see "Orders" and others see "My Orders"; the flag is read once here, so a
            // change appears only on the next launch.
            getSupportActionBar().setTitle(
                    AppUtils.applyCustomFont(
                            this,
                            preferences.isAdmin() ? "Orders" : "My Orders",
                            getResources().getColor(R.color.colorTitleActionBar))
            );
        }


        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Runs on every onCreate, including after recreation, so a restored fragment in llHome is
        // replaced by a new one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llHome, new FragmentVendorOrder());
        transaction.commit();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
