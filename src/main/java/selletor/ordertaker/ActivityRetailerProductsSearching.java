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
import selletor.ordertaker.fragment.FragmentRetailerProducts;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The product list and search screen: hosts FragmentRetailerProducts with a search field in the
 * toolbar whose text goes to the listener the fragment registers. The callers' extras choose the
 * list: a category (ExtraKeys.keyCategory), a promotion (ExtraKeys.promo), favorites or recently
 * viewed products, or all products. With ExtraKeys.isSelection (and isSelectionMultiple) the
 * fragment returns the picked product (ExtraKeys.product) or products (ExtraKeys.productList).
 */
public class ActivityRetailerProductsSearching extends ActivityMyBase {

    private SearchTextListener searchListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Category2 category = (Category2) getIntent().getSerializableExtra(ExtraKeys.keyCategory);
        String promoId = getIntent().getStringExtra(ExtraKeys.promo);
        boolean isFavorite = getIntent().getBooleanExtra(ExtraKeys.isFavorite, false);
        boolean isRecent = getIntent().getBooleanExtra(ExtraKeys.isRecent, false);
        boolean isSearch = getIntent().getBooleanExtra(ExtraKeys.isSearch, false);
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        boolean isSelectionMultiple = getIntent().getBooleanExtra(ExtraKeys.isSelectionMultiple, false);
        boolean isInvoice = getIntent().getBooleanExtra(ExtraKeys.isInvoice, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            showSearchField(category != null && category.getName() != null ? "Search in " + category.getName() : "Search Products");
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.llHome, FragmentRetailerProducts.newInstance(isInvoice,
                category != null ? category.getId() : null, category != null ? category.getName() : null,
                isFavorite, isRecent, isSearch, isSelection, isSelectionMultiple, promoId, null, null, null));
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

    public void setOnSearchTextChangedListener(SearchTextListener listener) {
        searchListener = listener;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
