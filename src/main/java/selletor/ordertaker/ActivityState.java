package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentState;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Hosts FragmentState, the list of states, with a search field in the toolbar whose text goes to
 * the listener the fragment registers. With ExtraKeys.isSelection the fragment returns the tapped
 * state under ExtraKeys.keyState and finishes this screen.
 */
public class ActivityState extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        boolean isSearch = getIntent().getBooleanExtra(ExtraKeys.isSearch, false);
        boolean isCommon = getIntent().getBooleanExtra(ExtraKeys.isCommon, false);
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            showSearchField("Search State");
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.llHome, FragmentState.newInstance(isSearch, isCommon, isSelection, false));
        ft.commit();
    }

    public void setSearchListener(SearchTextListener listener) {
        searchListener = listener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
