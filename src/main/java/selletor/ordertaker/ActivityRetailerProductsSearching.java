package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentRetailerProducts;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The product list and search screen: hosts FragmentRetailerProducts with a search field in the
 * toolbar whose text goes to the listener the fragment registers. The callers' extras choose the
 * list: a category (ExtraKeys.keyCategory), a promotion (ExtraKeys.promo), favorites or recently
 * viewed products, or all products. With ExtraKeys.isSelection (and isSelectionMultiple) the
 * fragment returns the picked product (ExtraKeys.product) or products (ExtraKeys.productList).
 */
public class ActivityRetailerProductsSearching extends ActivityMyBase {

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
