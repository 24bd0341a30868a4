/*
 * Shows a back-arrow toolbar and hosts GstAddFragment for the GST item passed in the intent, or
 * with null when no item is passed.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.GstAddFragment;
import selletor.ordertaker.model.SelectableItem;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityGSTAdd extends ActivityMyBase {
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_generic);
        context = ActivityGSTAdd.this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // May be null; the title then falls back to "Add GST", and the fragment receives null.
        final SelectableItem item = (SelectableItem) getIntent().getSerializableExtra(ExtraKeys.keyGst);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Add GST");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, item != null ? item.getName() : "Add GST", getResources().getColor(R.color.colorTitleActionBar)));

        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the existing one, so no second copy is created.
        if (savedInstanceState == null) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();

            GstAddFragment addFragment = GstAddFragment.newInstance(item);

            fm.replace(R.id.llHome, addFragment);
            fm.commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Hides the soft keyboard before leaving this screen.
                AppUtils.hideKeyboard(context);
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
