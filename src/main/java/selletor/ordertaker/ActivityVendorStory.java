/*
 * Puts up a toolbar titled Stories with a back arrow and places a new FragmentVendorStory in the
 * llHome container of the shared generic layout. The fragment does all the listing work.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.fragment.FragmentVendorStory;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Hosts FragmentVendorStory, the admin's list of store stories. Adding a story opens
 * ActivityVendorStoryAdd from the fragment.
 */
public class ActivityVendorStory extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Stories", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // The transaction runs on every creation, so a recreated activity gets a new fragment in
        // place of the one the manager restored.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.llHome, FragmentVendorStory.newInstance());
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like the back key; the item still goes to the superclass, whose result
        // is returned.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
