/*
 * Shows the send-notification screen. onCreate loads the shared generic layout, sets the toolbar
 * as the action bar with a font-styled title and a back arrow, and places a
 * NotificationSendFragment in llHome.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import selletor.ordertaker.fragment.NotificationSendFragment;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityNotificationSend extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails fast here, so the unchecked getSupportActionBar() calls below depend
        // on this check.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Send Notification");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the plain title set above with text styled in the action bar title colour.
        getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Send Notification", getResources().getColor(R.color.colorTitleActionBar)));
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // Skipped on recreation, when the fragment manager restores the fragment that is already
        // placed.
        if (savedInstanceState == null) {
            FragmentTransaction _transaction = getSupportFragmentManager().beginTransaction();
            _transaction.replace(R.id.llHome, NotificationSendFragment.newInstance(null));
            _transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow comes in as android.R.id.home and is handled as back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
