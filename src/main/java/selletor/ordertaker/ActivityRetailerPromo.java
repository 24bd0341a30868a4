package selletor.ordertaker;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentVendorPromo;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The customer's view of the store's promotions: hosts FragmentVendorPromo with a search field in
 * the toolbar whose text goes to the listener the fragment registers. Kept apart from
 * ActivityVendorPromo because the fragment tells its two hosts apart by type.
 */
public class ActivityRetailerPromo extends ActivityMyBase {

    private SearchTextListener searchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        boolean isSearch = getIntent().getBooleanExtra(ExtraKeys.isSearch, false);
        boolean isCommon = getIntent().getBooleanExtra(ExtraKeys.isCommon, false);
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        // 0 what's new, 1 banners, 2 promotion groups.
        int promoType = getIntent().getIntExtra(ExtraKeys.promoType, 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            showSearchField(promoType == 1 ? "Search Banners" : promoType == 2 ? "Search Groups" : "Search What's New");
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.llHome, FragmentVendorPromo.newInstance(isSearch, isCommon, isSelection, promoType));
        ft.commit();
    }

    /**
     * As on the other search screens, text is sent from three characters on, when the field is
     * emptied, and on the keyboard's search action.
     */
    private void showSearchField(String hint) {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.search_bar);
        EditText searchEdit = getSupportActionBar().getCustomView().findViewById(R.id.edSearch);
        searchEdit.setHint(hint);
        AppUtils.tintEditTextUnderline(searchEdit, getResources().getColor(R.color.colorTitleNormal));
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null)
                searchListener.onSearchText(v.getText().toString().trim());
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if ((s.length() > 2 || s.length() == 0) && searchListener != null)
                    searchListener.onSearchText(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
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
