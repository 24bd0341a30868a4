/*
 * Lets the user search the store by typing and sends a tapped result to the right screen. Each
 * text change goes through onQueryChanged, which does one of three things: it clears the list for
 * short queries, filters the loaded results when the new text extends loadedQuery, or asks
 * ProductSearchViewModel for fresh results. The fields latestQuery and loadedQuery hold the shared
 * state that picks between these paths and lets onSearchResult drop stale answers. Taps reach
 * onIngredientClick and split into product and category paths, whose outcome depends on the
 * isSelection, isStock and isInvoice extras read in onCreate.
 */
package selletor.ordertaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import selletor.ordertaker.adapters.IngredientAdapter;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.details2.DetailsViewModel;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.CategoryInfo;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model2.ItemListResponse2;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.viewmodel.productsearch.ProductSearchViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The store-wide search of products and categories (POST search), listed by IngredientAdapter.
 * A query of three or more characters goes to the server; typing on from it narrows the loaded
 * results through the adapter's filter. A category opens its products or sub-categories. A
 * product opens its detail (isInvoice adds to the invoice from there), its stock screen with
 * isStock, or is handed back under ExtraKeys.product with isSelection.
 */
public class ActivitySearchIngredient extends ActivityMyBase implements IngredientAdapter.OnIngredientClickListener {
    /**
     * Request code for the category picker started by openCategory in selection mode;
     * onActivityResult forwards only results carrying this code.
     */
    private static final int requestCategoryProduct = 1;
    private Context context;
    private MyPreferences preferences;
    /**
     * Mode flags are read once from the intent; isSelection outranks isStock, which outranks
     * isInvoice, both in the title and in openProduct.
     */
    private boolean isStock;
    private boolean isSelection;
    private boolean isInvoice;
    private ProgressBar progressBar;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private IngredientAdapter adapter;
    /**
     * The query whose server results the adapter holds, or null.
     */
    private String loadedQuery;
    /**
     * Trimmed text of the search field as last typed; it starts empty, so comparisons in
     * onSearchResult never meet null.
     */
    private String latestQuery = "";
    private ProductSearchViewModel searchViewModel;
    private DetailsViewModel detailsViewModel;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ingredient);
        context = this;
        preferences = new MyPreferences(context);
        isStock = getIntent().getBooleanExtra(ExtraKeys.isStock, false);
        isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        isInvoice = getIntent().getBooleanExtra(ExtraKeys.isInvoice, false);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // With both isSelection and isStock set, the title is choose_product, matching the
            // order openProduct follows.
            int title = isSelection ? R.string.choose_product : isStock ? R.string.manage_stock : isInvoice ? R.string.add_to_invoice : R.string.search_title;
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, getString(title), getResources().getColor(R.color.colorTitleActionBar)));
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        progressBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.rvSearch);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        searchViewModel = ViewModelProviders.of(this).get(ProductSearchViewModel.class);
        detailsViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
        loadingDialog = new LoadingDialog(context);

        EditText searchField = findViewById(R.id.edSearch);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps surrounding spaces out of the length check, so "ab " counts as
                // two characters and sends no request.
                onQueryChanged(s.toString().trim());
            }
        });
        showMessage(getString(R.string.type_to_search));
    }

    private void onQueryChanged(String query) {
        latestQuery = query;
        // Clearing loadedQuery here makes the next three-character query go to the server instead
        // of filtering old results.
        if (query.length() <= 2) {
            loadedQuery = null;
            recyclerView.setAdapter(null);
            progressBar.setVisibility(View.GONE);
            showMessage(getString(R.string.type_to_search));
        } else if (loadedQuery != null && query.toLowerCase().startsWith(loadedQuery.toLowerCase())) {
            // The server matches names containing the query, so a longer query only narrows it.
            adapter.getFilter().filter(query, this::showCount);
        } else {
            // Reached when nothing is loaded or the text no longer extends loadedQuery; with
            // "rice" loaded, backspacing to "ric" starts a new search, while "Rice f" only filters
            // because the comparison ignores case.
            search(query);
        }
    }

    private void search(final String query) {
        // Offline, the message replaces the list and loadedQuery keeps its value.
        if (!NetworkUtils.isConnected(context)) {
            showMessage(getString(R.string.no_internet));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        // Calls getId on the stored admin detail, so a logged admin detail must be present here.
        searchViewModel.search(preferences.getAdminDetail().getId(), preferences.getRequestToken(), query, "1");
        // Each observer captures the query it was started for, so onSearchResult can compare that
        // query with latestQuery.
        searchViewModel.getResult().observe(this, response -> onSearchResult(query, response));
    }

    private void onSearchResult(String query, ItemListResponse2 response) {
        // An answer for a query the user has since typed over is dropped.
        if (!latestQuery.toLowerCase().startsWith(query.toLowerCase())) {
            return;
        }
        // Reached only while latestQuery still extends query: results for "rice" are kept after
        // typing on to "rices" but dropped once the field reads "ric".
        progressBar.setVisibility(View.GONE);
        if (response != null && "1".equals(response.getSuccess())) {
            loadedQuery = query;
            // A missing item list becomes an empty adapter, so showCount then shows nothing_found
            // rather than failing.
            adapter = new IngredientAdapter(response.getItems() != null ? response.getItems() : new ArrayList<>(), this);
            recyclerView.setAdapter(adapter);
            // Filtering by latestQuery rather than query applies anything typed while the request
            // was in flight, such as results for "rice" narrowed to "rice f".
            adapter.getFilter().filter(latestQuery, this::showCount);
        } else {
            // Falls back to the generic error text when there is no response or its message is
            // empty.
            showMessage(response == null || response.getMessage().isEmpty() ? getString(R.string.error_message) : response.getMessage());
            if (response != null) {
                AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
            }
        }
    }

    /**
     * IngredientAdapter's filter hands on its list but no count, so the count is the adapter's.
     */
    private void showCount(int filterCount) {
        // Read after filtering, so this is the number of matches left for the current text.
        int count = adapter.getItemCount();
        recyclerView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        emptyText.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
        emptyText.setText(getString(R.string.nothing_found));
    }

    private void showMessage(String message) {
        // Hiding the list leaves its adapter attached, which a later filter call makes visible
        // again through showCount.
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(message);
    }

    @Override
    public void onIngredientClick(CategoryInfo item) {
        // An offline tap only shows a toast, and the result list stays as it is.
        if (!NetworkUtils.isConnected(context)) {
            ToastHelper.showShortToast(context, getString(R.string.internet_message));
        } else if ("product".equalsIgnoreCase(item.getType())) {
            openProduct(item);
        } else {
            openCategory(item);
        }
    }

    private void openProduct(CategoryInfo item) {
        // Only the id, name, image and category name are copied, so every path below receives this
        // partial product.
        Product product = new Product();
        product.setProductId(item.getId());
        product.setName(item.getName());
        product.setProductImage(item.getImage());
        product.setCategoryName(item.getParentName());
        if (isSelection) {
            Intent data = new Intent();
            // Selection hands back the partial product at once, without loading its details.
            data.putExtra(ExtraKeys.product, product);
            setResult(RESULT_OK, data);
            finish();
        } else if (isStock) {
            openStock(item.getId());
        } else {
            Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
            intent.putExtra(ExtraKeys.product, product);
            intent.putExtra(ExtraKeys.isInvoice, isInvoice);
            startActivity(intent);
        }
    }

    /**
     * The stock screen works on the product's variants and images, so the full product is loaded
     * first.
     */
    private void openStock(String productId) {
        loadingDialog.show();
        // The last argument is true exactly when the user is not logged in.
        detailsViewModel.details(preferences.getAdminDetail().getId(), preferences.getRequestToken(), productId, !preferences.isLoggedIn());
        // onStockProductLoaded dismisses the loading dialog on success and on failure alike.
        detailsViewModel.getDetailsResult().observe(this, this::onStockProductLoaded);
    }

    private void onStockProductLoaded(StoreResponse response) {
        loadingDialog.dismiss();
        if (response != null && "1".equals(response.getSuccess()) && response.getStore() != null) {
            Intent intent = new Intent(context, ActivityVendorProductsStock.class);
            intent.putExtra(ExtraKeys.product, response.getStore());
            startActivity(intent);
        } else {
            ToastHelper.showShortToast(context, response == null || response.getMessage().isEmpty() ? getString(R.string.error_message) : response.getMessage());
        }
    }

    private void openCategory(CategoryInfo item) {
        // Only the id and name are carried over to the opened screen.
        Category2 category = new Category2();
        category.setId(item.getId());
        category.setName(item.getName());
        if (isSelection) {
            // A product is still what the caller wants: it is picked from the category's list.
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.keyCategory, category);
            intent.putExtra(ExtraKeys.isSelection, true);
            startActivityForResult(intent, requestCategoryProduct);
        } else {
            // A category with sub-categories opens the sub-category screen; with a count of zero
            // it goes straight to the product list.
            Intent intent = new Intent(context, item.getSubcategoriesCount() > 0 ? ActivitySubCategoryCustomer.class : ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.keyCategory, category);
            intent.putExtra(ExtraKeys.isInvoice, isInvoice);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick is ignored, so this search stays open for another choice.
        if (requestCode == requestCategoryProduct && resultCode == RESULT_OK && data != null) {
            // The picker's result intent is passed on unchanged to this screen's own caller.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow acts like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
