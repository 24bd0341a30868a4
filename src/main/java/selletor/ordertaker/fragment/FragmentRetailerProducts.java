/*
 * Shows a paged product list for a category, search, favorites or recent view, and lets the user
 * filter, sort, pick and manage those products. onCreateView sets up the views and the role's
 * default sort, then loadProducts sends every current filter to ProductSearchViewModel.
 * handleProductList fills the shared products list, builds PostAdapter and advances currentPage.
 * Scrolling near the end makes the adapter call loadMoreListener, which appends a null footer row
 * and requests the next page. Item taps set selectedIndex and selectedProduct, which the favorite,
 * status, copy, delete and edit paths then read, so one of them must be set before those paths
 * run.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityFilter;
import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.ActivityVendorProductsAdd;
import selletor.ordertaker.ActivityVendorProductsImage;
import selletor.ordertaker.ActivityVendorProductsStock;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.MyChip;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.Brand;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.VariantFilter;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.BundleResponse;
import selletor.ordertaker.model2.OptionsResponse;
import selletor.ordertaker.rangeseekbar.SeekBarRangedView;
import selletor.ordertaker.utils.AnalyticsEvents;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.categoryitems.CategoryViewModel;
import selletor.ordertaker.customers.CustomerViewModel;
import selletor.ordertaker.details.DetailViewModel;
import selletor.ordertaker.orderaction2.OrderActionViewModel;
import selletor.ordertaker.productsearch.ProductSearchViewModel;
import selletor.ordertaker.viewmodel.statusupdate.StatusUpdateViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.apache.commons.lang3.SerializationUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRetailerProducts extends Fragment implements View.OnClickListener {
    /**
     * Text typed in the host search activity, sent as the search argument. onCreate may set it to
     * null from the keys it reads, and loadProducts then sends an empty string.
     */
    private String searchText = "";
    private Context context;
    private MyPreferences preferences;
    private RecyclerView recyclerView;
    private Product selectedProduct;
    private ProgressBar progressBar;
    /**
     * currentPage is the next page to request: loadProducts(true) resets it to 1, and each
     * successful non-empty page raises it. lastPage comes from each response; once currentPage
     * passes it, onLoadMore stops adding footers.
     */
    private int currentPage = 1, lastPage = 1;
    private ProductSearchViewModel productViewModel;
    private TextView priceRangeText, filterText, filterClick, sortClick, sortLabel;
    /**
     * products is the adapter's backing list, since PostAdapter is built with this same instance,
     * so edits here need a notify call afterwards. selectedProducts holds serialized copies of the
     * products picked in multi-select mode, matched by id.
     */
    private ArrayList<Product> products, selectedProducts;
    private String categoryId, categoryName;
    private PostAdapter adapter;
    private TextView emptyText, cartCounter;
    private ImageView emptyImage;
    /**
     * Variant filters for the category, filled from the category response or returned by
     * ActivityFilter. Their selected values become the filter JSON on each load.
     */
    private ArrayList<VariantFilter> filters;
    /**
     * brandChips and brands stay index-aligned: chip i carries tag_index i and stands for
     * brands.get(i), which brandCheckListener and onBrandClick depend on. addBrandChips appends to
     * both together and populateBrandChips rebuilds the chips from brands.
     */
    private ArrayList<MyChip> brandChips;
    private ArrayList<Brand> brands;
    private ChipGroup chipGroup;
    private View brandChipsView;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Price bounds sent with every search. "0" in both means no range: showPriceFilterDialog
     * restores a saved range only when neither is "0", and onPriceCancel resets both to it.
     */
    private String minPriceText = "0";
    private String maxPriceText = "0";
    /**
     * Sort flag and field for the search. onCreateView replaces these starting values with the
     * role default, and applySort replaces them later.
     */
    private String sortOrder = "0";
    private String sortBy = "price";
    private AppCompatSpinner sortSpinner;
    /**
     * loadingView is set GONE when a footer row is added and when a later page finishes or fails.
     */
    private View filterVariantView, filterView, loadingView;

    /**
     * Progress view and buttons of the yes/no sheet shown last. The request methods disable the
     * buttons and showError re-enables them, so a sheet must have been shown before those run.
     */
    private View dialogProgress;
    private Button yesButton, noButton;
    private FloatingActionButton addProductButton;
    /**
     * Runs when a brand chip is checked or unchecked, including when onBrandClick checks one in
     * code. The chip's tag_index picks the brand whose selected flag buildBrandFilterJson reads,
     * and the list reloads from page 1; setLoaded first reopens the adapter's paging gate so
     * scrolling can page again.
     */
    private final CompoundButton.OnCheckedChangeListener brandCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DebugLog.log("Selection", "" + isChecked);
            int index = Integer.valueOf(buttonView.getTag(R.string.tag_index).toString());
            DebugLog.log("Selection Position", index + "  " + brands.get(index).getName());
            brands.get(index).setSelected(isChecked);
            if (adapter != null) {
                adapter.setLoaded();
            }
            loadProducts(true);
        }
    };
    /**
     * selectedIndex is the row in products that the current action targets, taken from the tapped
     * view's tag_index. filterCount is written by the filter JSON builders and shown in the filter
     * label.
     */
    private int selectedIndex, filterCount;
    /**
     * Opens the detail screen for the product stored on the tapped view. Request 14 comes back to
     * onActivityResult, which puts the returned product at selectedIndex, so selectedIndex must
     * still point at this row. The analytics event uses selectedProduct, which onItemClick sets
     * just before calling this.
     */
    private final View.OnClickListener productClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectedProduct != null &&
                    selectedProduct.getName() != null) {
                AnalyticsEvents.logSelectItem(context, AnalyticsEvents.productType, selectedProduct.getName());

            }
            Product product = (Product) view.getTag(R.string.tag_data);
            Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
            intent.putExtra(ExtraKeys.product, product);
            intent.putExtra(ExtraKeys.isInvoice, isVendorView);
            intent.putExtra(ExtraKeys.isSelection, isSelectMode);
            startActivityForResult(intent, 14);
        }
    };
    private boolean favoritesOnly;
    private boolean isSearch;
    private String searchQuery;
    /**
     * Reached from the options sheet; it reads the tagged product only for a log line, and the
     * sheet it opens describes selectedProduct.
     */
    private final View.OnClickListener statusClickListener = this::showStatusActions;
    private String productViewType;
    /**
     * Opens the product editor. The fragment's own category is passed when categoryId is set,
     * otherwise the product's own category id and name; the result comes back as request 14.
     */
    private final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Product product = (Product) view.getTag(R.string.tag_data);
            Intent intent = new Intent(context, ActivityVendorProductsAdd.class);
            Category2 category = new Category2();
            if (categoryId != null) {
                category.setId(categoryId);
                category.setName(categoryName);
            } else {
                category.setId(product.getCategoryId());
                category.setName(product.getCategoryName());
            }
            intent.putExtra(ExtraKeys.keyCategory, category);
            intent.putExtra(ExtraKeys.product, product);
            startActivityForResult(intent, 14);
        }
    };
    /**
     * Opens the image screen; request 15 shares the handler of 14, which replaces the row at
     * selectedIndex with the returned product.
     */
    private final View.OnClickListener imagesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Product product = (Product) view.getTag(R.string.tag_data);
            Intent intent = new Intent(context, ActivityVendorProductsImage.class);
            intent.putExtra(ExtraKeys.product, product);
            startActivityForResult(intent, 15);
        }
    };
    /**
     * isSelectMode makes item taps pick products instead of opening them. With allowMultiSelect a
     * tap toggles a check and the select button returns the list; otherwise one tap returns one
     * product and finishes the activity. isRecent adds the recent flag to the search.
     */
    private boolean isSelectMode;
    private boolean isRecent;
    private boolean allowMultiSelect;
    /**
     * Opens the stock screen for the tagged product; its result also goes through request 14.
     */
    private final View.OnClickListener stockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Product product = (Product) view.getTag(R.string.tag_data);
            Intent intent = new Intent(context, ActivityVendorProductsStock.class);
            intent.putExtra(ExtraKeys.product, product);
            startActivityForResult(intent, 14);
        }
    };
    private Button selectProductButton;
    /**
     * Category chosen in ActivityVendorCategory when the fragment has no categoryId. loadProducts
     * clears it whenever no filter value is selected, so the next filter tap offers the category
     * picker again.
     */
    private String pickedCategoryId;
    /**
     * Called by PostAdapter's scroll listener once the end of the list is near. The adapter sets
     * isLoading before calling, so this must either start a load whose response calls setLoaded,
     * or call setLoaded itself.
     */
    private final LoadMoreListener loadMoreListener = new LoadMoreListener() {
        // A null entry is the loading footer: PostAdapter.getItemViewType returns view type 1 for
        // it, and the grid gives that type both columns. It must stay the last entry, because the
        // page response and showEmptyState remove the last element to drop it.
        private void addLoadingFooter() {
            products.add(null);
            adapter.notifyItemInserted(products.size() - 1);
            loadingView.setVisibility(View.GONE);
            loadProducts(false);
        }

        @Override
        public void onLoadMore() {
            DebugLog.log("haint", "Load More");
            // Example: with lastPage 3, the page 3 response raises currentPage to 4, so from then
            // on this branch only reopens the gate and no footer or request is made.
            if (currentPage > lastPage) {
                adapter.setLoaded();
            } else {
                // Posted so the footer insert and the request happen after the scroll callback
                // that triggered them rather than inside it.
                recyclerView.post(this::addLoadingFooter);
            }
        }
    };
    /**
     * Shared by every bottom sheet in the fragment; each show method replaces it, so dismiss calls
     * act on the sheet shown last.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    /**
     * Login state when the fragment attached; onResume compares it with the current state and
     * reloads when the user has logged in or out in the meantime.
     */
    private boolean wasLoggedIn;
    /**
     * Read from the isInvoice key; passed on to the detail and category screens under that same
     * key.
     */
    private boolean isVendorView;

    /**
     * Keys here must match those read in onCreate and written in onSaveInstanceState. queryText is
     * stored under ExtraKeys.promo and becomes searchQuery. query is stored under
     * ExtraKeys.searchText as the initial search text. viewIsList is the layout flag, where "1"
     * means list.
     */
    public static FragmentRetailerProducts newInstance(boolean isInvoice, String categoryId, String categoryName, boolean favoriteOnly,
                                                       boolean recent, boolean search, boolean isSelection, boolean multiSelect,
                                                       String queryText, ArrayList<Brand> brands, String viewIsList, String query) {
        FragmentRetailerProducts fragment = new FragmentRetailerProducts();
        Bundle args = new Bundle();
        args.putString("id", categoryId);
        args.putString("name", categoryName);
        args.putBoolean("is_favorite", favoriteOnly);
        args.putBoolean("is_search", search);
        args.putString(ExtraKeys.promo, queryText);
        args.putString(ExtraKeys.isList, viewIsList);
        args.putBoolean(ExtraKeys.isSelection, isSelection);
        args.putBoolean(ExtraKeys.isRecent, recent);
        args.putBoolean(ExtraKeys.isSelectionMultiple, multiSelect);
        args.putBoolean(ExtraKeys.isInvoice, isInvoice);
        args.putString(ExtraKeys.searchText, query);
        // The brand list travels as a Serializable; onCreate casts it back, and page-1 responses
        // merge their brands into it.
        args.putSerializable(ExtraKeys.brand, brands);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the picked copies to the calling activity as RESULT_OK and finishes it. With nothing
     * picked it only shows a toast and the activity stays open.
     */
    private void onSelectProductsClick(View v) {
        if (selectedProducts != null && selectedProducts.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.productList, selectedProducts);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.please_select_products), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends a failed or empty load. On page 1 the list is hidden and the message shown. On a later
     * page the list stays, the last element is removed (the footer added by the load-more path)
     * and the paging gate is reopened.
     */
    private void showEmptyState(String text) {
        if (currentPage == 1) {
            // loadProducts hides the add button when a reload starts, so admins get it back here
            // whatever the outcome.
            if (preferences.isAdmin()) {
                AppUtils.showFab(addProductButton);
            }
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setText(text);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            if (preferences.isAdmin()) {
                AppUtils.showFab(addProductButton);
            }
            adapter.setLoaded();
            products.remove(products.size() - 1);
            adapter.notifyItemRemoved(products.size());
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    private void openPriceFilter(View view) {
        showPriceFilterDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", "" + requestCode);
        // Only RESULT_OK results are handled; a cancelled screen changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 13 comes from openCreateProduct and from the stock screen launched in
                // this case. If the editor reports isStock, the stock screen opens for the same
                // product and this case runs again when it returns; otherwise the whole list
                // reloads from page 1.
                case 13:
                    if (data != null) {
                        Product product = (Product) data.getSerializableExtra(ExtraKeys.product);
                        if (data.getBooleanExtra(ExtraKeys.isStock, false)) {
                            Intent intent = new Intent(context, ActivityVendorProductsStock.class);
                            intent.putExtra(ExtraKeys.product, product);
                            intent.putExtra(ExtraKeys.isStock, true);
                            startActivityForResult(intent, 13);
                        } else {
                            if (adapter != null) {
                                adapter.setLoaded();
                            }
                            loadProducts(true);
                        }
                    } else {
                        if (adapter != null) {
                            adapter.setLoaded();
                        }
                        loadProducts(true);
                    }
                    break;
                case 15:
                // Replaces the row in place instead of reloading, so the list keeps its loaded
                // pages and scroll position. If no product comes back under ExtraKeys.product,
                // nothing changes.
                case 14:
                    if (data != null) {
                        Product product = (Product) data.getSerializableExtra(ExtraKeys.product);
                        if (product != null) {
                            selectedProduct = product;
                            products.set(selectedIndex, product);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Request 19 is the login screen started by onFavoriteClick; toggleFavorite then
                // flips the favorite of the row at selectedIndex, which that tap already set, and
                // does nothing if the user is still logged out.
                case 19:
                    toggleFavorite();
                    break;
                // ActivityFilter returns the full edited filter list, which replaces filters
                // before the reload builds the JSON from it.
                case 20:
                    if (data != null) {
                        if (adapter != null) {
                            adapter.setLoaded();
                        }
                        filters = (ArrayList<VariantFilter>) data.getSerializableExtra(ExtraKeys.filter);
                        loadProducts(true);
                    }
                    break;

                // Category picked for filtering: it is remembered in pickedCategoryId and its
                // filters fetched, and handleProductResponse then opens the filter screen with
                // them.
                case 34:
                    if (data != null) {
                        Category2 category = (Category2) data.getSerializableExtra(ExtraKeys.keyCategory);
                        if (category != null) {
                            DebugLog.log("ON RESULT", category.getName() + " ID: " + category.getId());
                            pickedCategoryId = category.getId();
                            loadCategoryProducts(category.getId());
                        } else {
                            DebugLog.log("ON RESULT", "NULL");
                        }
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Closes the options sheet before showDeleteDialog replaces bottomSheet with the delete sheet.
     */
    private void confirmDelete(View view) {
        bottomSheet.dismiss();
        showDeleteDialog();
    }

    @Override
    public void onAttach(Context context1) {
        super.onAttach(context1);
        context = context1;
        preferences = new MyPreferences(context1);
        productViewModel = ViewModelProviders.of(this).get(ProductSearchViewModel.class);
        wasLoggedIn = preferences.isLoggedIn();
        // Only the search activity feeds typed text; in other hosts searchText keeps the value
        // read in onCreate.
        if (context instanceof ActivityRetailerProductsSearching) {
            ((ActivityRetailerProductsSearching) context).setOnSearchTextChangedListener(text -> onSearchTextChanged(text));
        }
    }

    /**
     * Each text change reloads page 1 with the new text. Offline, a message appears instead: a
     * toast when the empty view is already up, otherwise the empty view with the no-internet text.
     */
    private void onSearchTextChanged(String text) {
        searchText = text;
        if (NetworkUtils.isOnline(context)) {
            if (adapter != null) {
                adapter.setLoaded();
            }
            // Clearing the box still reloads with empty text, but only non-empty text is logged as
            // a search.
            if (searchText.length() > 0) {
                AnalyticsEvents.logSearch(context, searchText);
            }
            loadProducts(true);
        } else {
            if (emptyText.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance and its fields, such as products and the filters, across
        // configuration changes.
        setRetainInstance(true);

        // Saved state is read first and arguments second, so for a fragment built by newInstance
        // the argument values replace the saved ones for every key both hold.
        if (savedInstanceState != null) {
            categoryId = savedInstanceState.getString("id");
            categoryName = savedInstanceState.getString("name");
            searchQuery = savedInstanceState.getString(ExtraKeys.promo);
            productViewType = savedInstanceState.getString(ExtraKeys.isList);
            favoritesOnly = savedInstanceState.getBoolean("is_favorite", false);
            isSearch = savedInstanceState.getBoolean("is_search", false);
            isSelectMode = savedInstanceState.getBoolean(ExtraKeys.isSelection, false);
            isVendorView = savedInstanceState.getBoolean(ExtraKeys.isInvoice, false);
            isRecent = savedInstanceState.getBoolean(ExtraKeys.isRecent, false);
            allowMultiSelect = savedInstanceState.getBoolean(ExtraKeys.isSelectionMultiple, false);
            brands = (ArrayList<Brand>) savedInstanceState.getSerializable(ExtraKeys.brand);
            searchText = savedInstanceState.getString(ExtraKeys.searchText);
        }
        if (getArguments() != null) {
            categoryId = getArguments().getString("id");
            categoryName = getArguments().getString("name");
            searchQuery = getArguments().getString(ExtraKeys.promo);
            productViewType = getArguments().getString(ExtraKeys.isList);
            favoritesOnly = getArguments().getBoolean("is_favorite", false);
            isSearch = getArguments().getBoolean("is_search", false);
            isRecent = getArguments().getBoolean(ExtraKeys.isRecent, false);
            isVendorView = getArguments().getBoolean(ExtraKeys.isInvoice, false);
            isSelectMode = getArguments().getBoolean(ExtraKeys.isSelection, false);
            allowMultiSelect = getArguments().getBoolean(ExtraKeys.isSelectionMultiple, false);
            brands = (ArrayList<Brand>) getArguments().getSerializable(ExtraKeys.brand);
            searchText = getArguments().getString(ExtraKeys.searchText);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The cart item uses a custom action view, so the click listener goes on that view; the
        // badge shows the count held by the application's first cache and onResume refreshes it.
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        RelativeLayout counter = (RelativeLayout) item.getActionView();
        counter.setOnClickListener(this::openCart);
        cartCounter = counter.findViewById(R.id.counter);
        cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_retailer_products, container, false);
        rootView.setTag("FragmentPosts");
        // The filter bar and brand chips start hidden; page-1 responses show them once products or
        // brands arrive.
        filterView = rootView.findViewById(R.id.viewFilter);
        filterView.setVisibility(View.GONE);
        loadingView = rootView.findViewById(R.id.viewLoading);
        chipGroup = rootView.findViewById(R.id.chipGroupVariants);
        brandChipsView = rootView.findViewById(R.id.viewBrandChips);
        brandChipsView.setVisibility(View.GONE);
        sortLabel = rootView.findViewById(R.id.tvSort);
        sortClick = rootView.findViewById(R.id.tvSortClick);

        sortClick.setOnClickListener(this::openSortDialog);

        filterText = rootView.findViewById(R.id.tvFilter);
        filterClick = rootView.findViewById(R.id.tvFilterClick);
        filterVariantView = rootView.findViewById(R.id.viewFilterVariant);

        // A filter tap first needs the category's filters; openCategoryPicker decides whether to
        // fetch them, reuse them or ask for a category.
        filterClick.setOnClickListener(this::openCategoryPicker);

        priceRangeText = rootView.findViewById(R.id.tvDateStart);
        priceRangeText.setOnClickListener(this::openPriceFilter);
        priceRangeText.setText(context.getResources().getString(R.string.all_price));
        selectProductButton = rootView.findViewById(R.id.btnSelectProduct);
        selectProductButton.setOnClickListener(this::onSelectProductsClick);

        sortSpinner = rootView.findViewById(R.id.spinnerOrderFilter);
        // This local ArrayAdapter shadows the adapter field for the rest of the method, which is
        // why the span lookup below names FragmentRetailerProducts.this.adapter.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context,
                R.array.product_order_by, R.layout.item_spinner_small);

        adapter.setDropDownViewResource(R.layout.item_spinner_small);
        sortSpinner.setAdapter(adapter);


        progressBar = rootView.findViewById(R.id.progressBar);
        emptyText = rootView.findViewById(R.id.tvEmpty);
        emptyImage = rootView.findViewById(R.id.ivEmptyCart);
        recyclerView = rootView.findViewById(R.id.messageRecyclerView);
        recyclerView.setHasFixedSize(true);

        addProductButton = rootView.findViewById(R.id.fabCreateProduct);
        addProductButton.setOnClickListener(this::openCreateProduct);

        AppUtils.hideFab(addProductButton);

        // productViewType "1" picks a one-column list; any other value, null included, picks a
        // two-column grid.
        if (productViewType != null && productViewType.equalsIgnoreCase("1")) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setReverseLayout(false);
            layoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager manager = new GridLayoutManager(context, 2);
            // Gives the null footer row, view type 1, both columns so it spans the grid. The
            // lookup reads the adapter field, which handleProductList sets before the grid lays
            // out any items.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (FragmentRetailerProducts.this.adapter.getItemViewType(position) == 1) {
                        return 2;
                    }
                    return 1;
                }
            });
            manager.setReverseLayout(false);
            manager.setStackFromEnd(false);
            recyclerView.setLayoutManager(manager);
        }

        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);

        // Swipe-to-refresh goes through reloadProducts, which skips the reload while a page is
        // being appended.
        swipeRefresh.setOnRefreshListener(this::reloadProducts);

        swipeRefresh.setEnabled(true);

        // Default sort per role: admins get id with flag "1", the pair applySort(0) sets; others
        // get discount with "1", the pair of applySort(4). The sort label text is not changed
        // here.
        if (preferences.isLoggedIn()) {
            if (preferences.isAdmin()) {
                sortOrder = "1";
                sortBy = "id";
            } else {
                sortOrder = "1";
                sortBy = "discount";
            }
        } else {
            sortOrder = "1";
            sortBy = "discount";
        }

        // Favorites and recent lists load at once; a search view waits for typed text; any other
        // view loads its category or promo query. Each path shows a no-internet message instead
        // when offline.
        if (favoritesOnly || isRecent) {
            if (NetworkUtils.isOnline(context)) {
                progressBar.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                loadProducts(true);
            } else {
                if (emptyText.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                    emptyText.setText(getResources().getString(R.string.no_internet));
                    Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyText.setText(getResources().getString(R.string.no_internet));
                }
            }
        } else if (isSearch) {
            // A search starts empty: only the type-to-search prompt is shown, and
            // onSearchTextChanged starts the first load.
            if (NetworkUtils.isOnline(context)) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                DebugLog.log("SHOWING", "ON SEARCH");
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setText(context.getResources().getString(R.string.type_to_search));
                AppUtils.forceShowKeyboard(context);
            } else {
                if (emptyText.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                    emptyText.setText(getResources().getString(R.string.no_internet));
                    Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(getResources().getString(R.string.no_internet));
                }
            }
        } else if (NetworkUtils.isOnline(context)) {
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            loadProducts(true);
        } else {
            if (emptyText.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                emptyText.setText(getResources().getString(R.string.no_internet));
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
        // Also starts the category request for logged-in customers, independently of the product
        // load.
        loadProductDetail();
        return rootView;
    }

    private void showFilterVariant() {
        filterVariantView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds each incoming filter not already held, keeping the held ones with their selections,
     * then opens the filter screen with the merged list. Example: held [size] and incoming [size,
     * colour] give [size, colour], with size's earlier selected values kept.
     */
    private void addFilters(ArrayList<VariantFilter> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!containsFilter(list.get(i))) {
                filters.add(list.get(i));
            }
        }
        openFilterScreen();
    }

    /**
     * A held filter with a fieldId matches by fieldId; one without matches by variantId, both
     * ignoring case. An incoming filter whose fieldId is null never matches a held fieldId, since
     * equalsIgnoreCase(null) returns false.
     */
    private boolean containsFilter(VariantFilter vf) {
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).getFieldId() != null) {
                if (filters.get(i).getFieldId().equalsIgnoreCase(vf.getFieldId()))
                    return true;
            } else {
                if (filters.get(i).getVariantId().equalsIgnoreCase(vf.getVariantId()))
                    return true;

            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds one JSON object per selected value: "multiple" types send the value id, "date" and
     * "numeric" send the from/to pair, and other types send the value text. Example: a multiple
     * filter with values 3 and 7 selected yields two objects, one with field_value_id 3 and one
     * with 7. loadProducts only logs this result and then calls buildSelectedFilterJson, which
     * rewrites filterCount.
     */
    private String buildFilterJson() {
        String json = "";
        // Reset on every build; each filter with at least one selected value adds one.
        filterCount = 0;
        try {
            JSONArray filterArray = new JSONArray();
            JSONObject mainObject;
            if (filters != null && filters.size() > 0) {
                for (int i = 0; i < filters.size(); i++) {
                    boolean selected = false;
                    for (int j = 0; j < filters.get(i).getValues().size(); j++) {
                        mainObject = new JSONObject();
                        if (filters.get(i).getFieldId() != null) {
                            mainObject.put("field_id", filters.get(i).getFieldId());
                        } else {
                            mainObject.put("field_id", "");
                        }
                        if (filters.get(i).getVariantId() != null) {
                            mainObject.put("variant_id", filters.get(i).getVariantId());
                        } else {
                            mainObject.put("variant_id", "");
                        }
                        // A filter with a null field type throws here, and the catch then returns
                        // "", so the whole load goes out without filters.
                        if (filters.get(i).getFieldType().equalsIgnoreCase("multiple")) {
                            mainObject.put("field_value_id", filters.get(i).getValues().get(j).getValueId());
                        } else {
                            mainObject.put("field_value_id", "");

                            if (filters.get(i).getFieldType().equalsIgnoreCase("date")) {
                                mainObject.put("field_value_to", filters.get(i).getValues().get(j).getValueTo());
                                mainObject.put("field_value_from", filters.get(i).getValues().get(j).getValueFrom());
                            } else if (filters.get(i).getFieldType().equalsIgnoreCase("numeric")) {
                                mainObject.put("field_value_to", filters.get(i).getValues().get(j).getValueTo());
                                mainObject.put("field_value_from", filters.get(i).getValues().get(j).getValueFrom());
                            } else {
                                mainObject.put("field_value", filters.get(i).getValues().get(j).getValue());
                            }
                        }
                        mainObject.put("field_type", filters.get(i).getFieldType());
                        if (filters.get(i).getValues().get(j).isSelected()) {
                            selected = true;
                            filterArray.put(mainObject);
                        }
                    }
                    if (selected)
                        filterCount++;
                }
                // An empty array yields "", which loadProducts treats as no filter selected.
                if (filterArray.length() > 0) {
                    json = filterArray.toString();
                }
            }
            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }


    }

    /**
     * Lists the ids of the selected brands as objects with an "id" key. With no brand selected, or
     * no brands at all, it returns "" so the search gets no brand filter.
     */
    private String buildBrandFilterJson() {
        String json = "";
        try {
            JSONArray filterArray = new JSONArray();
            JSONObject mainObject;
            if (brands != null && brands.size() > 0) {
                for (int i = 0; i < brands.size(); i++) {
                    mainObject = new JSONObject();
                    mainObject.put("id", brands.get(i).getId());
                    if (brands.get(i).isSelected()) {
                        filterArray.put(mainObject);
                    }
                }
                if (filterArray.length() > 0) {
                    json = filterArray.toString();
                }
            }
            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

    }

    /**
     * Builds the filter payload actually sent to the search. A "multiple" filter becomes one
     * object whose field_value_id joins the selected value ids with commas; for example 3 and 7
     * selected out of 3, 5 and 7 give "3,7". Other types use one object per filter and add it for
     * each selected value, with that value's range or text. filterCount ends as the number of
     * filters with any selection.
     */
    private String buildSelectedFilterJson() {
        String json = "";
        filterCount = 0;
        try {
            JSONArray filterArray = new JSONArray();
            JSONObject mainObject;
            if (filters != null && filters.size() > 0) {
                for (int i = 0; i < filters.size(); i++) {
                    // Created once per filter, not per value, so the joined ids and the field_id
                    // and variant_id end up in one object.
                    mainObject = new JSONObject();
                    StringBuilder builder = new StringBuilder();
                    boolean selected = false;
                    for (int j = 0; j < filters.get(i).getValues().size(); j++) {
                        if (filters.get(i).getFieldId() != null) {
                            mainObject.put("field_id", filters.get(i).getFieldId());
                        } else {
                            mainObject.put("field_id", "");
                        }
                        if (filters.get(i).getVariantId() != null) {
                            mainObject.put("variant_id", filters.get(i).getVariantId());
                        } else {
                            mainObject.put("variant_id", "");
                        }
                        if (filters.get(i).getFieldType().equalsIgnoreCase("multiple")) {
                            if (filters.get(i).getValues().get(j).isSelected()) {
                                // The comma goes only between ids, so the joined string never
                                // starts with one.
                                if (builder.toString().trim().length() > 0) {
                                    builder.append(",");
                                    builder.append(filters.get(i).getValues().get(j).getValueId());
                                } else {
                                    builder.append(filters.get(i).getValues().get(j).getValueId());
                                }
                            }
                        } else {
                            mainObject.put("field_value_id", "");
                            if (filters.get(i).getFieldType().equalsIgnoreCase("date")) {
                                mainObject.put("field_value_to", filters.get(i).getValues().get(j).getValueTo());
                                mainObject.put("field_value_from", filters.get(i).getValues().get(j).getValueFrom());
                            } else if (filters.get(i).getFieldType().equalsIgnoreCase("numeric")) {
                                mainObject.put("field_value_to", filters.get(i).getValues().get(j).getValueTo());
                                mainObject.put("field_value_from", filters.get(i).getValues().get(j).getValueFrom());
                            } else {
                                mainObject.put("field_value", filters.get(i).getValues().get(j).getValue());
                            }
                        }
                        mainObject.put("field_type", filters.get(i).getFieldType());
                        if (filters.get(i).getValues().get(j).isSelected()) {
                            selected = true;
                            if (!filters.get(i).getFieldType().equalsIgnoreCase("multiple")) {
                                filterArray.put(mainObject);
                            }
                        }
                    }
                    // The multiple-type object is added only after every value has been seen, so
                    // it carries the full joined list.
                    if (selected) {
                        if (filters.get(i).getFieldType().equalsIgnoreCase("multiple")) {
                            mainObject.put("field_value_id", builder.toString().trim());
                            filterArray.put(mainObject);
                        }
                        filterCount++;
                    }
                }
                if (filterArray.length() > 0) {
                    json = filterArray.toString();
                }
            }
            return json;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Matches brands by id, ignoring case. addBrandChips is only called when brands is non-empty,
     * so brands is set whenever this runs.
     */
    private boolean containsBrand(Brand brand) {
        for (int i = 0; i < brands.size(); i++) {
            if (brands.get(i).getId().equalsIgnoreCase(brand.getId()))
                return true;
        }
        return false;
    }


    private void openCart(View view) {
        Intent intent = new Intent(context, ActivityCart.class);
        startActivity(intent);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        // Hides the cart for customers when the admin setting hideCart is "1"; the search and
        // refresh items below are hidden in every case.
        if (preferences.getAdminDetail().getSettings() != null) {
            if (preferences.getAdminDetail().getSettings() != null && preferences.getAdminDetail().getSettings().getHideCart() != null && preferences.getAdminDetail().getSettings().getHideCart().equalsIgnoreCase("1") && preferences.getUserRole().equalsIgnoreCase("Customer")) {
                item.setVisible(false);
            }
        }
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        if (isSearch) {
            DebugLog.log("IS SEARCH", "" + isSearch);

        } else {
            DebugLog.log("IS SEARCH FALSE", "" + isSearch);
        }
        if (refresh != null) {
            refresh.setVisible(false);
        }
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        Intent intent;
        switch (item.getItemId()) {
            // The search screen gets the current category, promo query and favorite and recent
            // flags, so its results are limited the same way.
            case R.id.action_search:
                // search action
                intent = new Intent(context, ActivityRetailerProductsSearching.class);
                if (categoryId != null) {
                    Category2 category = new Category2();
                    category.setName(categoryName);
                    category.setId(categoryId);
                    intent.putExtra(ExtraKeys.keyCategory, category);
                }
                intent.putExtra(ExtraKeys.promo, searchQuery);
                intent.putExtra("is_favorite", favoritesOnly);
                intent.putExtra("is_recent", isRecent);
                startActivity(intent);
                break;
            case R.id.action_cart:
                intent = new Intent(context, ActivityCart.class);
                startActivity(intent);
                break;
            case R.id.action_refresh:
                loadProducts(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());
        if (cartCounter != null) {
            cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
        }
        // Reloads page 1 only when the login state changed since attach or the last resume, since
        // prices and favorites depend on it.
        if (wasLoggedIn != preferences.isLoggedIn()) {
            wasLoggedIn = preferences.isLoggedIn();
            if (adapter != null) {
                adapter.setLoaded();
            }
            loadProducts(true);
        }
    }

    /**
     * Prefills the editor with this fragment's category only when both id and name are known; the
     * result comes back as request 13, which reloads the list or opens the stock screen.
     */
    private void openCreateProduct(View view) {
        Intent intent = new Intent(context, ActivityVendorProductsAdd.class);
        if (categoryId != null && categoryName != null) {
            Category2 category2 = new Category2();
            category2.setId(categoryId);
            category2.setName(categoryName);
            intent.putExtra(ExtraKeys.keyCategory, category2);
        }
        startActivityForResult(intent, 13);
    }

    /**
     * Swipe handler. While a paging load is in flight (adapter.isLoading) the swipe only stops its
     * spinner; otherwise the gate is reset and page 1 reloads. Offline, a loaded list stays with a
     * toast, and an empty one shows the no-internet message.
     */
    private void reloadProducts() {
        if (NetworkUtils.isOnline(context)) {
            DebugLog.log("IS LOADING", adapter != null ? "" + adapter.isLoading : "NULL");
            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.setLoaded();
                    loadProducts(true);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loadProducts(true);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            if (products != null && products.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Sets the selected flag on each item of list1 whose id matches one in list2, ignoring case,
     * so picks stay checked across reloads and new pages. It never clears a flag and does nothing
     * when either list is null or empty.
     */
    private void markSelected(ArrayList<Product> list1, ArrayList<Product> list2) {
        if (list1 != null && list1.size() > 0 &&
                list2 != null && list2.size() > 0) {
            for (int i = 0; i < list1.size(); i++) {
                for (int j = 0; j < list2.size(); j++) {
                    if (list1.get(i).getId().equalsIgnoreCase(list2.get(j).getId())) {
                        list1.get(i).setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes the same keys onCreate reads back, so a restored fragment keeps its mode, category,
     * brands and typed search text.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        outState.putSerializable("layoutPosition", getFirstVisiblePosition());
        outState.putString("id", categoryId);
        outState.putString("name", categoryName);
        outState.putString(ExtraKeys.promo, searchQuery);
        outState.putString(ExtraKeys.isList, productViewType);
        outState.putBoolean("is_favorite", favoritesOnly);
        outState.putBoolean("is_search", isSearch);
        outState.putBoolean(ExtraKeys.isRecent, isRecent);
        outState.putBoolean(ExtraKeys.isSelection, isSelectMode);
        outState.putBoolean(ExtraKeys.isInvoice, isVendorView);
        outState.putBoolean(ExtraKeys.isSelectionMultiple, allowMultiSelect);
        outState.putSerializable(ExtraKeys.brand, brands);
        outState.putString(ExtraKeys.searchText, searchText);
        super.onSaveInstanceState(outState);
    }

    /**
     * Logs the tagged product's id; the sheet itself describes selectedProduct, which onItemClick
     * set for the same row.
     */
    private void showStatusActions(View view) {
        Product product = (Product) view.getTag(R.string.tag_data);
        DebugLog.log("Product", product.getId() + "--");
        showStatusDialog();
    }

    /**
     * Asks to deactivate when status is "1" and to activate otherwise. Yes runs
     * toggleProductStatus, and the sheet stays open with its buttons disabled until
     * handleStatusResponse closes it or showError re-enables them.
     */
    private void showStatusDialog() {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);

        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(sheetView);
        TextView text = sheetView.findViewById(R.id.tvBottomTitle);
        if (selectedProduct.getStatus() != null &&
                selectedProduct.getStatus().equalsIgnoreCase("1")) {
            text.setText(context.getResources().getString(R.string.want_to_deactivate_product) + " (" + selectedProduct.getName() + ")?");
        } else {
            text.setText(context.getResources().getString(R.string.want_to_activate_product) + " (" + selectedProduct.getName() + ")?");
        }
        dialogProgress = sheetView.findViewById(R.id.pBarDialog);
        yesButton = sheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(this::onStatusYesClick);
        noButton = sheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(this::dismissStatusDialog);
        bottomSheet.show();
    }

    /**
     * Works for both layouts because GridLayoutManager extends LinearLayoutManager; it returns 0
     * before the view or its layout manager exists.
     */
    private int getFirstVisiblePosition() {
        return recyclerView != null && recyclerView.getLayoutManager() != null ?
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
    }

    private void openSortDialog(View view) {
        showSortDialog();
    }

    /**
     * Re-posts itself on the handler for as long as rv.isComputingLayout() returns true. It calls
     * notifyDataSetChanged() on the adapter on the first run where isComputingLayout() returns
     * false.
     */
    private void notifyWhenIdle(final Handler handler, final RecyclerView rv, final RecyclerView.Adapter adapter) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // RecyclerView throws IllegalStateException if notified while it computes a
                // layout, so the check is repeated on each posted run until it is idle.
                if (rv.isComputingLayout()) {
                    notifyWhenIdle(handler, rv, adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Stores a copy of selectedProduct and refreshes the button count. It adds without a duplicate
     * check, since toggleSelection calls it only for a row that was not selected.
     */
    private void addSelectedProduct() {
        if (selectedProducts == null) {
            selectedProducts = new ArrayList<>();
        }
        // SerializationUtils.clone serializes and deserializes, so Product and everything it holds
        // must be Serializable; later edits to the list item do not change the stored copy.
        Product updatedProduct = SerializationUtils.clone(selectedProduct);
        selectedProducts.add(updatedProduct);
        updateSelectedCount();
    }

    /**
     * Removes the first copy whose id matches selectedProduct, ignoring case, then refreshes the
     * button count.
     */
    private void removeSelectedProduct() {
        for (int i = 0; i < selectedProducts.size(); i++) {
            if (selectedProducts.get(i).getId().equalsIgnoreCase(selectedProduct.getId())) {
                selectedProducts.remove(i);
                break;
            }
        }
        updateSelectedCount();
    }

    /**
     * The button shows the pick count through the select_product format string, or a tap hint when
     * nothing is picked.
     */
    private void updateSelectedCount() {
        if (selectedProducts != null && selectedProducts.size() > 0) {
            selectProductButton.setText(context.getResources().getString(R.string.select_product, "" + selectedProducts.size()));
        } else {
            selectProductButton.setText(context.getResources().getString(R.string.tap_on_product_to_select));
        }
    }

    /**
     * Prefills the new name with the current one. Yes sends the trimmed text to
     * updateProductField, and the sheet stays open until handleCopyResponse closes it or showError
     * re-enables it.
     */
    private void showCopyDialog() {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);

        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no_copy, null);
        bottomSheet.setContentView(sheetView);
        TextView text = sheetView.findViewById(R.id.tvBottomTitle);
        text.setText("Want to copy this (" + selectedProduct.getName() + ") product?");
        EditText editTextCopy = sheetView.findViewById(R.id.edBottom);
        editTextCopy.setText(selectedProduct.getName());
        dialogProgress = sheetView.findViewById(R.id.pBarDialog);
        yesButton = sheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(v -> copyProductWithName(editTextCopy, v));
        noButton = sheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(this::dismissCopyDialog);
        bottomSheet.show();
    }

    /**
     * Yes calls deleteProduct for the row at selectedIndex; the sheet stays open until the
     * response.
     */
    private void showDeleteDialog() {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);

        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(sheetView);
        TextView text = sheetView.findViewById(R.id.tvBottomTitle);
        text.setText("Want to delete this (" + selectedProduct.getName() + ") product?");
        dialogProgress = sheetView.findViewById(R.id.pBarDialog);
        yesButton = sheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(this::onDeleteYesClick);
        noButton = sheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(this::dismissDeleteDialog);
        bottomSheet.show();
    }

    /**
     * Seek bar bounds come from ExtraKeys.thumbnailSize and ExtraKeys.maxFileSize. A saved range
     * is restored when both strings differ from "0"; otherwise the full bounds are selected and
     * shown.
     */
    private void showPriceFilterDialog() {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);

        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_filter_price, null);
        bottomSheet.setContentView(sheetView);
        TextView text = sheetView.findViewById(R.id.tvDialogRange);
        // One-element arrays let the change listener and the submit lambda share values both can
        // write; they hold 0 and 25000 until the bar reports a change.
        final int[] minValue = {0};
        final int[] maxValue = {25000};

        SeekBarRangedView singleSeekBar = sheetView.findViewById(R.id.rangeBar);

        singleSeekBar.setMinValue(ExtraKeys.thumbnailSize);
        singleSeekBar.setMaxValue(ExtraKeys.maxFileSize);

        singleSeekBar.setOnSeekBarRangedChangeListener(new SeekBarRangedView.OnSeekBarRangedChangeListener() {

            @Override
            public void onChanged(SeekBarRangedView seekBar, float min, float max) {
                minValue[0] = (int) min;
                maxValue[0] = (int) max;
                text.setText(AppUtils.formatPriceAbsWhole(context, "" + minValue[0]) + " - " + AppUtils.formatPriceAbsWhole(context, "" + maxValue[0]));
            }

            @Override
            public void onChanging(SeekBarRangedView seekBar, float min, float max) {
                minValue[0] = (int) min;
                maxValue[0] = (int) max;
                text.setText(AppUtils.formatPriceAbsWhole(context, "" + minValue[0]) + " - " + AppUtils.formatPriceAbsWhole(context, "" + maxValue[0]));
            }

        });

        Button btnCancel = sheetView.findViewById(R.id.btnDialogCancel);
        Button btnSubmit = sheetView.findViewById(R.id.btnDialogSubmit);

        btnCancel.setOnClickListener(this::onPriceCancel);
        btnSubmit.setOnClickListener(v -> onPriceSubmit(minValue, maxValue, v));
        if (!minPriceText.equalsIgnoreCase("0") && !maxPriceText.equalsIgnoreCase("0")) {
            singleSeekBar.setSelectedMinValue(Integer.valueOf(minPriceText));
            singleSeekBar.setSelectedMaxValue(Integer.valueOf(maxPriceText));
            text.setText(AppUtils.formatPriceAbsWhole(context, minPriceText) + " - " + AppUtils.formatPriceAbsWhole(context, maxPriceText));
        } else {
            singleSeekBar.setSelectedMinValue(ExtraKeys.thumbnailSize);
            singleSeekBar.setSelectedMaxValue(ExtraKeys.maxFileSize);
            text.setText(AppUtils.formatPriceAbsWhole(context, "" + ExtraKeys.thumbnailSize) + " - " + AppUtils.formatPriceAbsWhole(context, "" + ExtraKeys.maxFileSize));
        }
        bottomSheet.show();
    }

    /**
     * Cancel clears the range instead of keeping the previous one: both bounds go back to "0", the
     * label shows all prices, and page 1 reloads.
     */
    private void onPriceCancel(View v) {
        minPriceText = "0";
        maxPriceText = "0";
        bottomSheet.dismiss();
        if (adapter != null) {
            adapter.setLoaded();
        }
        priceRangeText.setText(context.getResources().getString(R.string.all_price));
        if (adapter != null) {
            adapter.setLoaded();
        }
        loadProducts(true);
    }

    private void copyProductWithName(EditText editTextCopy, View v) {
        updateProductField(editTextCopy.getText().toString().trim());

    }

    /**
     * Merges brands from a later page-1 response. New ids are appended to brands with a chip whose
     * tag_index is the new last position, keeping chips and brands aligned. When no chips exist
     * yet, as when brands came from the arguments, they are first built from brands.
     */
    private void addBrandChips(ArrayList<Brand> list) {
        if (brandChips == null) {
            populateBrandChips();
        }
        for (int i = 0; i < list.size(); i++) {
            if (!containsBrand(list.get(i))) {
                brands.add(list.get(i));
                MyChip mc = new MyChip(context);
                mc.setCheckable(true);
                mc.setChecked(false);
                mc.setText(list.get(i).getName().trim());
                // The checked listener looks the brand up by its position in brands
                mc.setTag(R.string.tag_index, brands.size() - 1);
                mc.setTag(R.string.tag_id, list.get(i).getId());
                mc.setTag(R.string.tag_data, list.get(i));
                mc.setOnCheckedChangeListener(brandCheckListener);
                brandChips.add(mc);
                chipGroup.addView(mc);
            }
        }
        if (brands.size() > 0) {
            brandChipsView.setVisibility(View.VISIBLE);
        } else {
            brandChipsView.setVisibility(View.GONE);
        }


    }

    /**
     * ActivityFilter gets the whole list and returns the edited one as request 20.
     */
    private void openFilterScreen() {
        Intent intent = new Intent(context, ActivityFilter.class);
        intent.putExtra(ExtraKeys.filter, filters);
        startActivityForResult(intent, 20);
    }

    /**
     * Flips the row's favorite flag at once and then calls setFavorite; a failed call reverts it
     * through revertFavorite. Example: a row with "1" becomes "0" and sends "0". Does nothing when
     * logged out or offline.
     */
    private void toggleFavorite() {
        if (preferences.isLoggedIn() && NetworkUtils.isOnline(context)) {
            String status = "0";
            if (products.get(selectedIndex).getIsFavorite() != null && products.get(selectedIndex).getIsFavorite().equalsIgnoreCase("1")) {
                products.get(selectedIndex).setIsFavorite("0");
                Toast.makeText(context, products.get(selectedIndex).getName() + " removed from favorites.", Toast.LENGTH_SHORT).show();
            } else {
                products.get(selectedIndex).setIsFavorite("1");
                Toast.makeText(context, products.get(selectedIndex).getName() + " added to favorites.", Toast.LENGTH_SHORT).show();
                status = "1";
            }
            adapter.notifyDataSetChanged();
            setFavorite(status);
        }
    }

    /**
     * Disables the sheet buttons while the request runs; handleCopyResponse closes the sheet on
     * success or re-enables it through showError.
     */
    private void updateProductField(String name) {
        if (NetworkUtils.isOnline(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            noButton.setEnabled(false);
            yesButton.setEnabled(false);
            CustomerViewModel userViewModel = ViewModelProviders.of(this).get(CustomerViewModel.class);
            userViewModel.load(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(),
                    products.get(selectedIndex).getId(), name);
            LiveData<BaseResponse> response = userViewModel.getResult();
            Objects.requireNonNull(response);
            ((LiveData<BaseResponse>) response).observe(this, this::handleCopyResponse);

        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Example: a bar set to 500 and 2000 stores minPriceText "500" and maxPriceText "2000", shows
     * them formatted in the price label and sends them with the page-1 reload.
     */
    private void onPriceSubmit(int[] minValue, int[] maxValue, View v) {
        bottomSheet.dismiss();
        minPriceText = "" + minValue[0];
        maxPriceText = "" + maxValue[0];
        priceRangeText.setText(AppUtils.formatPriceAbsWhole(context, minPriceText) + " - " + AppUtils.formatPriceAbsWhole(context, maxPriceText));
        if (adapter != null) {
            adapter.setLoaded();
        }
        loadProducts(true);
    }

    /**
     * With categoryId set, its filters are always fetched. With only a picked category, existing
     * filters open directly and a missing list is fetched. With neither, ActivityVendorCategory is
     * opened in selection mode and its pick comes back as request 34.
     */
    private void openCategoryPicker(View view) {
        if (categoryId != null) {
            loadCategoryProducts(categoryId);
        } else if (pickedCategoryId != null) {
            if (filters != null && filters.size() > 0) {
                openFilterScreen();
            } else {
                loadCategoryProducts(pickedCategoryId);
            }
        } else {
            Intent intent = new Intent(context, ActivityVendorCategory.class);
            intent.putExtra(ExtraKeys.isSelection, true);
            intent.putExtra(ExtraKeys.isSearch, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            intent.putExtra(ExtraKeys.isInvoice, isVendorView);
            startActivityForResult(intent, 34);
        }
    }

    /**
     * Each options-sheet action closes the sheet and runs the matching listener with the tapped
     * row view, whose tag_data holds the product.
     */
    private void openProductDetail(View anchorView, View bottomSheet) {
        this.bottomSheet.dismiss();
        productClickListener.onClick(anchorView);
    }

    private void openStockScreen(View anchorView, View bottomSheet) {
        this.bottomSheet.dismiss();
        stockClickListener.onClick(anchorView);
    }

    private void toggleStatusClick(View anchorView, View bottomSheet) {
        this.bottomSheet.dismiss();
        statusClickListener.onClick(anchorView);
    }

    private void openImages(View anchorView, View bottomSheet) {
        this.bottomSheet.dismiss();
        imagesClickListener.onClick(anchorView);
    }

    private void openEdit(View anchorView, View bottomSheet) {
        this.bottomSheet.dismiss();
        editClickListener.onClick(anchorView);
    }

    private void onStatusYesClick(View v) {
        toggleProductStatus();
    }

    private void onDeleteYesClick(View v) {
        deleteProduct();
    }

    /**
     * The sort buttons close the sheet, set the sort through applySort and copy the pressed
     * button's text into the sort label.
     */
    private void sortLatestFirst(Button button, View view) {
        this.bottomSheet.dismiss();
        applySort(0);
        sortLabel.setText(button.getText().toString());
    }

    private void sortLatestLast(Button button, View view) {
        this.bottomSheet.dismiss();
        applySort(3);
        sortLabel.setText(button.getText().toString());

    }

    private void sortLowToHigh(Button button, View view) {
        this.bottomSheet.dismiss();
        applySort(1);
        sortLabel.setText(button.getText().toString());

    }

    private void sortHighToLow(Button button, View view) {
        this.bottomSheet.dismiss();
        applySort(2);
        sortLabel.setText(button.getText().toString());
    }

    private void sortDiscountHighToLow(Button button, View view) {
        this.bottomSheet.dismiss();
        applySort(4);
        sortLabel.setText(button.getText().toString());
    }

    private void sortDiscountLowToHigh(Button button, View view) {
        this.bottomSheet.dismiss();
        applySort(5);
        sortLabel.setText(button.getText().toString());
    }

    private void dismissStatusDialog(View v) {
        bottomSheet.dismiss();
    }

    private void dismissCopyDialog(View v) {
        bottomSheet.dismiss();
    }

    private void dismissDeleteDialog(View v) {
        bottomSheet.dismiss();
    }

    /**
     * Admin actions for the tapped row. Copy is offered only when ExtraKeys.debugMode is set, and
     * the status button offers DEACTIVATE for status "1". view is the row's itemView, passed on so
     * the listeners can read its tags.
     */
    private void showProductOptions(View view) {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);

        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_product_options, null);
        bottomSheet.setContentView(sheetView);
        Button copyButton = sheetView.findViewById(R.id.bottomMenuProductCopy);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.dismiss();
                showCopyDialog();
            }
        });
        if (ExtraKeys.debugMode) {
            copyButton.setVisibility(View.VISIBLE);
        } else {
            copyButton.setVisibility(View.GONE);
        }
        TextView title = sheetView.findViewById(R.id.tvBottomTitle);
        title.setText(selectedProduct.getName());

        Button showDetailButton = sheetView.findViewById(R.id.bottomMenuProductShowDetail);
        showDetailButton.setText(context.getResources().getString(R.string.show_detail));
        showDetailButton.setOnClickListener(v -> openProductDetail(view, v));

        Button manageStockButton = sheetView.findViewById(R.id.bottomMenuProductStock);
        manageStockButton.setText(context.getResources().getString(R.string.manage_stock));
        manageStockButton.setOnClickListener(v -> openStockScreen(view, v));

        Button activeInactiveButton = sheetView.findViewById(R.id.bottomMenuProductActive);
        if (selectedProduct.getStatus() != null &&
                selectedProduct.getStatus().equalsIgnoreCase("1")) {
            activeInactiveButton.setText("DEACTIVATE");
        } else {
            activeInactiveButton.setText("ACTIVATE");
        }
        activeInactiveButton.setOnClickListener(v -> toggleStatusClick(view, v));


        Button imagesButton = sheetView.findViewById(R.id.bottomMenuProductImages);
        imagesButton.setText(context.getResources().getString(R.string.images));
        imagesButton.setOnClickListener(v -> openImages(view, v));

        Button editButton = sheetView.findViewById(R.id.bottomMenuEdit);
        editButton.setText(context.getResources().getString(R.string.edit));
        editButton.setOnClickListener(v -> openEdit(view, v));

        Button deleteButton = sheetView.findViewById(R.id.bottomMenuDelete);
        deleteButton.setText(context.getResources().getString(R.string.delete));
        deleteButton.setOnClickListener(this::confirmDelete);
        bottomSheet.show();
    }

    /**
     * Button to applySort position: latest first 0, low to high 1, high to low 2, latest last 3,
     * discount high to low 4, discount low to high 5.
     */
    private void showSortDialog() {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);

        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_product_shorting, null);
        bottomSheet.setContentView(sheetView);
        TextView title = sheetView.findViewById(R.id.tvBottomTitle);
        Button sortHLButton = sheetView.findViewById(R.id.bottomMenuSortHighToLow);
        sortHLButton.setOnClickListener(v -> sortHighToLow(sortHLButton, v));
        Button sortLHButton = sheetView.findViewById(R.id.bottomMenuSortLatestFirst);
        sortLHButton.setOnClickListener(v -> sortLatestFirst(sortLHButton, v));
        Button sortLLButton = sheetView.findViewById(R.id.bottomMenuSortLatestLast);
        sortLLButton.setOnClickListener(v -> sortLatestLast(sortLLButton, v));
        Button sortLHButton1 = sheetView.findViewById(R.id.bottomMenuSortLowToHigh);
        sortLHButton1.setOnClickListener(v -> sortLowToHigh(sortLHButton1, v));
        Button sortDiscountHTL = sheetView.findViewById(R.id.bottomMenuSortDiscountHighToLow);
        sortDiscountHTL.setOnClickListener(v -> sortDiscountHighToLow(sortDiscountHTL, v));
        Button sortDiscountLTH = sheetView.findViewById(R.id.bottomMenuSortDiscountLowToHigh);
        sortDiscountLTH.setOnClickListener(v -> sortDiscountLowToHigh(sortDiscountLTH, v));
        bottomSheet.show();
    }

    /**
     * Flips the row's check and keeps selectedProducts in step: a selected row is removed by id
     * and an unselected row added as a copy. The redraw waits through notifyWhenIdle until
     * RecyclerView is not computing a layout.
     */
    private void toggleSelection() {
        if (products.get(selectedIndex).isSelected()) {
            products.get(selectedIndex).setSelected(false);
            notifyWhenIdle(new Handler(), recyclerView, adapter);
            removeSelectedProduct();
        } else {
            products.get(selectedIndex).setSelected(true);
            notifyWhenIdle(new Handler(), recyclerView, adapter);
            addSelectedProduct();
        }
    }

    /**
     * Maps a sheet position to sortBy and sortOrder. Flag "1" goes with latest first, high to low
     * and discount high to low, "0" with their opposites. An unknown position keeps the current
     * pair but still reloads.
     */
    private void applySort(int position) {
        if (position == 0) {
            sortOrder = "1";
            sortBy = "id";
        } else if (position == 1) {
            sortOrder = "0";
            sortBy = "price";
        } else if (position == 2) {
            sortOrder = "1";
            sortBy = "price";
        } else if (position == 3) {
            sortOrder = "0";
            sortBy = "id";
        } else if (position == 4) {
            sortOrder = "1";
            sortBy = "discount";
        } else if (position == 5) {
            sortOrder = "0";
            sortBy = "discount";
        }
        DebugLog.log("STATUS", sortOrder + " " + sortSpinner.getSelectedItemPosition() + " AAA " + sortSpinner.getSelectedItem().toString() + " SORT BY " + sortOrder);
        if (NetworkUtils.isOnline(context)) {
            if (adapter != null) {
                adapter.setLoaded();
            }
            loadProducts(true);
        } else {
            if (products != null && products.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Undoes toggleFavorite by flipping the flag again, so it must run only after one optimistic
     * flip of the same row.
     */
    private void revertFavorite(String error) {
        if (products.get(selectedIndex).getIsFavorite() != null && products.get(selectedIndex).getIsFavorite().equalsIgnoreCase("1")) {
            products.get(selectedIndex).setIsFavorite("0");
        } else {
            products.get(selectedIndex).setIsFavorite("1");
        }
        adapter.notifyDataSetChanged();
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the id of the row at selectedIndex and whether setting is "1"; the response goes to
     * handleFavoriteResponse with the same setting. Offline, the optimistic flip is reverted at
     * once.
     */
    private void setFavorite(final String setting) {
        if (NetworkUtils.isOnline(context)) {
            progressBar.setVisibility(View.VISIBLE);
            selletor.ordertaker.detail2.DetailViewModel favoriteViewModel = ViewModelProviders.of(this).get(selletor.ordertaker.detail2.DetailViewModel.class);
            favoriteViewModel.loadDetail(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(),
                    products.get(selectedIndex).getId(), setting.equalsIgnoreCase("1"));
            LiveData<BaseResponse> response = favoriteViewModel.getResult();
            Objects.requireNonNull(response);
            ((LiveData<BaseResponse>) response).observe(this, response1 -> handleFavoriteResponse(setting, response1));
        } else {
            revertFavorite(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Sends the id of the row at selectedIndex through DetailViewModel.load with the sheet locked;
     * handleDeleteResponse removes the row on success.
     */
    private void deleteProduct() {
        if (NetworkUtils.isOnline(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            noButton.setEnabled(false);
            yesButton.setEnabled(false);
            DetailViewModel detailViewModel = ViewModelProviders.of(this).get(DetailViewModel.class);
            detailViewModel.load(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(),
                    products.get(selectedIndex).getId());
            LiveData<BaseResponse> response = detailViewModel.getResult();
            Objects.requireNonNull(response);
            ((LiveData<BaseResponse>) response).observe(this, this::handleDeleteResponse);

        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Example: selectedProduct status "1" sends "0"; null or any other status sends "1".
     */
    private void toggleProductStatus() {
        if (NetworkUtils.isOnline(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            noButton.setEnabled(false);
            yesButton.setEnabled(false);
            String action = "1";
            if (selectedProduct.getStatus() != null &&
                    selectedProduct.getStatus().equalsIgnoreCase("1")) {
                action = "0";
            }
            StatusUpdateViewModel updateViewModel = ViewModelProviders.of(this).get(StatusUpdateViewModel.class);
            updateViewModel.updateStatus(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(),
                    products.get(selectedIndex).getId(), action);
            LiveData<BaseResponse> response = updateViewModel.getStatusResult();
            Objects.requireNonNull(response);
            ((LiveData<BaseResponse>) response).observe(this, this::handleStatusResponse);

        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Runs only online, for a logged-in customer with a category; the response is surfaced only as
     * debug-mode toasts.
     */
    private void loadProductDetail() {
        if (NetworkUtils.isOnline(context) && preferences.isLoggedIn() &&
                categoryId != null && preferences.getUserRole().equalsIgnoreCase("customer")) {
            CategoryViewModel categoryViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
            categoryViewModel.load(preferences.getAdminDetail().getAdminId(),
                    preferences.getRequestToken(),
                    categoryId);
            LiveData<BaseResponse> response = categoryViewModel.getResult();
            Objects.requireNonNull(response);
            ((LiveData<BaseResponse>) response).observe(this, this::handleCustomerResponse);
        }
    }

    private void loadProducts(boolean reload) {
        if (NetworkUtils.isOnline(context)) {
            emptyText.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            // The swipe gesture shows its own spinner, so the center progress bar is used only for
            // non-swipe reloads. The add and select buttons stay hidden until handleProductList
            // sets them again.
            if (!swipeRefresh.isRefreshing() && reload) {
                progressBar.setVisibility(View.VISIBLE);
                AppUtils.hideFab(addProductButton);
                selectProductButton.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // Only a reload resets the page; a load-more call keeps currentPage, which the
            // previous response already advanced.
            if (reload) {
                currentPage = 1;
            }

            DebugLog.log("LAST_ID", currentPage + "");
            String brandData = buildBrandFilterJson();
            DebugLog.log("SelectedBrands", brandData);
            // Both builders reset filterCount; the selected builder runs last, so its count is the
            // one shown in the label.
            String data = buildFilterJson();
            String selecteddata = buildSelectedFilterJson();
            DebugLog.log("SelectedFilters", selecteddata);
            DebugLog.log("SelectedFiltersOld", data);
            if (selecteddata.length() == 0) {
                pickedCategoryId = null;
            }
            if (selecteddata.length() > 0) {
                filterText.setText(context.getResources().getString(R.string.filter_place, "" + filterCount));

            } else {
                filterText.setText(context.getResources().getString(R.string.filter));
            }
            // The first argument is the promo query when present, otherwise the category id,
            // otherwise "". Missing text is sent as "", unset prices as "0", and the favorite and
            // recent flags as "1" or "". The booleans are whether the user is logged out and
            // whether a promo query is in use.
            productViewModel.search(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(),
                    searchQuery != null && searchQuery.length() > 0 ? searchQuery : categoryId != null ? categoryId : "",
                    searchText != null ? searchText : "", sortBy, sortOrder,
                    selecteddata, brandData, minPriceText, maxPriceText,
                    favoritesOnly ? "1" : "",
                    isRecent ? "1" : "",
                    "" + currentPage,
                    !preferences.isLoggedIn(),
                    searchQuery != null && searchQuery.length() > 0
            );
            LiveData<OptionsResponse> response = productViewModel.getProducts();
            Objects.requireNonNull(response);
            ((LiveData<OptionsResponse>) response).observe(this, this::handleProductList);
        } else {
            showEmptyState(context.getResources().getString(R.string.internet_message));
        }

    }

    /**
     * Fetches the category by id to get its filters; handleProductResponse then merges them or
     * opens the filter screen.
     */
    private void loadCategoryProducts(String categoryId) {
        progressBar.setVisibility(View.VISIBLE);
        if (NetworkUtils.isOnline(context)) {
            OrderActionViewModel orderActionViewModel = ViewModelProviders.of(this).get(OrderActionViewModel.class);
            orderActionViewModel.load(preferences.getAdminDetail().getAdminId(),
                    preferences.getRequestToken(), categoryId, !preferences.isLoggedIn());
            LiveData<BundleResponse> response = orderActionViewModel.getResult();
            Objects.requireNonNull(response);
            ((LiveData<BundleResponse>) response).observe(this, this::handleProductResponse);

        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlocks the current yes/no sheet after a failure so the user can retry or dismiss it, then
     * shows the message.
     */
    private void showError(String message) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Success is "1" or "true"; the toast falls back to product_copied when the message is empty.
     * Failures unlock the sheet and pass the error reason to AppUtils.checkStoreStatusSafe.
     */
    private void handleCopyResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1") || response.getSuccess().equals("true")) {
                    Toast.makeText(context, !response.getMessage().isEmpty() ? response.getMessage() : context.getResources().getString(R.string.product_copied), Toast.LENGTH_LONG).show();
                    bottomSheet.dismiss();
                } else {
                    showError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * On success the new status is worked out from selectedProduct's status before the change,
     * matching what toggleProductStatus sent, and written to the list row and to selectedProduct
     * before the redraw.
     */
    private void handleStatusResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.product_updated) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    String status = "1";
                    if (selectedProduct.getStatus() != null &&
                            selectedProduct.getStatus().equalsIgnoreCase("1")) {
                        status = "0";
                    }
                    products.get(selectedIndex).setStatus(status);
                    selectedProduct.setStatus(status);
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                } else {
                    showError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * The flag was already flipped, so success only logs a wishlist event when the product was
     * added. Any failure, exception or null response flips it back.
     */
    private void handleFavoriteResponse(String setting, BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    if (setting.equalsIgnoreCase("1")) {
                        AnalyticsEvents.addToWishlist(context, products.get(selectedIndex));
                    }
                } else {
                    revertFavorite(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                revertFavorite(getResources().getString(R.string.error_message));

            }
        } else {
            revertFavorite(getResources().getString(R.string.error_message));

        }
    }

    /**
     * Removes the row at selectedIndex and redraws everything, which also rewrites the tag_index
     * of the rows after it. When the list becomes empty the no-products text is shown.
     */
    private void handleDeleteResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, !response.getMessage().isEmpty() ? response.getMessage() : context.getResources().getString(R.string.product_deleted), Toast.LENGTH_LONG).show();
                    products.remove(selectedIndex);
                    adapter.notifyDataSetChanged();
                    if (products.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(context.getResources().getString(R.string.no_products));
                    }
                    bottomSheet.dismiss();
                } else {
                    showError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * The result changes nothing on screen; only in debug mode is it shown as a toast.
     */
    private void handleCustomerResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    if (ExtraKeys.debugMode) {
                        Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (ExtraKeys.debugMode) {
                        Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (ExtraKeys.debugMode) {
                Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * With filters already held, the category's filters are merged in and the screen opens only if
     * it returned some. Otherwise its list becomes filters, and an empty one gives a no-filters
     * toast.
     */
    private void applyFilterResponse(Category2 category) {
        if (filters != null && filters.size() != 0) {
            ArrayList<VariantFilter> list = category.getFilters();
            if (list != null && list.size() > 0) {
                addFilters(list);
            }
        } else {
            filters = category.getFilters();
            if (filters != null && filters.size() > 0) {
                openFilterScreen();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_filters), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Always hides the progress bar that loadCategoryProducts showed; every failure path ends in a
     * toast.
     */
    private void handleProductResponse(BundleResponse response) {
        progressBar.setVisibility(View.GONE);
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Category2 category = response.getData();
                    if (category != null && category.getFilters() != null) {
                        applyFilterResponse(category);
                    } else {
                        Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a page response. Admins get the add button, and the select button in multi-select
     * mode. New items are marked against selectedProducts and lastPage is updated; page 1 replaces
     * the list, later pages append after the footer is removed.
     */
    private void handleProductList(OptionsResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equalsIgnoreCase("1")) {
                    if (response.getOptions() != null) {
                        if (preferences.isAdmin()) {
                            AppUtils.showFab(addProductButton);
                            if (isSelectMode && allowMultiSelect) {
                                selectProductButton.setVisibility(View.VISIBLE);
                            } else {
                                selectProductButton.setVisibility(View.GONE);
                            }
                            updateSelectedCount();
                        } else {
                            AppUtils.hideFab(addProductButton);
                            selectProductButton.setVisibility(View.GONE);

                        }
                        // Brands are only taken from page-1 responses: merged when brands already
                        // holds some, from the arguments or earlier loads, otherwise replaced by
                        // the response's list.
                        if (currentPage == 1) {
                            if (brands != null && brands.size() != 0) {
                                ArrayList<Brand> list1 = response.getOptions().getBrands();
                                if (list1 != null && list1.size() > 0) {
                                    addBrandChips(list1);
                                }
                            } else {
                                brands = response.getOptions().getBrands();
                                if (brands != null && brands.size() > 0) {
                                    populateBrandChips();
                                }
                            }
                            showFilterVariant();
                        }
                        ArrayList<Product> newProducts = response.getOptions().getProducts();
                        markSelected(newProducts, selectedProducts);
                        // Read on every page so onLoadMore compares against the latest value.
                        lastPage = response.getOptions().getLastPage();
                        if (currentPage == 1) {
                            if (newProducts != null && newProducts.size() > 0) {
                                if (products != null) {
                                    products.clear();
                                } else {
                                    products = new ArrayList<>();
                                }
                                if (!products.containsAll(newProducts)) {
                                    products.addAll(newProducts);
                                }
                                if (products != null && products.size() > 0) {
                                    // The adapter is built on the first non-empty page 1 and again
                                    // when the view has a new list. Its constructor registers the
                                    // callback that drives paging.
                                    if (adapter == null || recyclerView.getAdapter() != adapter) {
                                        adapter = new PostAdapter(products);
                                        adapter.setOnLoadMoreListener(loadMoreListener);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    recyclerView.setAdapter(adapter);
                                }

                                // Advanced only when page 1 had items; an empty page 1 leaves
                                // currentPage at 1.
                                currentPage++;
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                recyclerView.setVisibility(View.VISIBLE);
                                filterView.setVisibility(View.VISIBLE);

                            } else {
                                recyclerView.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.VISIBLE);
                                emptyImage.setVisibility(View.VISIBLE);
                                emptyText.setText(context.getResources().getString(R.string.no_products));
                                swipeRefresh.setRefreshing(false);

                            }

                        } else {
                            // Later page: reopen the paging gate, drop the null footer, which is
                            // the last element, then append the new items. currentPage advances
                            // even when the page came back empty.
                            adapter.setLoaded();
                            products.remove(products.size() - 1);
                            adapter.notifyItemRemoved(products.size());
                            if (newProducts != null && newProducts.size() > 0) {
                                if (!products.containsAll(newProducts)) {
                                    products.addAll(newProducts);
                                }
                            }
                            currentPage++;
                            adapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                            loadingView.setVisibility(View.GONE);
                        }
                    } else {
                        // A success without options, a failure flag, an exception and a null
                        // response all go to showEmptyState, which on later pages also removes the
                        // footer.
                        showEmptyState(context.getResources().getString(R.string.error_message));
                        Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showEmptyState(response.getMessage());
                    AppUtils.checkStoreStatus(response.getErrorReason(), context, false);
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                showEmptyState(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            showEmptyState(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds every chip from brands with tag_index equal to the brand's position. Each chip
     * starts unchecked whatever the brand's selected flag, and the listener is attached after
     * setChecked, so building the chips does not trigger reloads.
     */
    private void populateBrandChips() {
        chipGroup.removeAllViews();
        brandChips = new ArrayList<>();
        for (int i = 0; i < brands.size(); i++) {
            MyChip mc = new MyChip(context);
            mc.setCheckable(true);
            mc.setChecked(false);
            mc.setText(brands.get(i).getName().trim());
            mc.setTag(R.string.tag_index, i);
            mc.setTag(R.string.tag_id, brands.get(i).getId());
            mc.setTag(R.string.tag_data, brands.get(i));
            mc.setOnCheckedChangeListener(brandCheckListener);
            brandChips.add(mc);
            chipGroup.addView(mc);
        }
        if (brands.size() > 0) {
            brandChipsView.setVisibility(View.VISIBLE);
        } else {
            brandChipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of a product row for either item layout chosen in onCreateViewHolder;
     * onBindViewHolder calls methods on each field without null checks.
     */
    @Keep
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvBrand, tvPrice, tvMRP, tvDiscount, tvFooter, tvOOS, tvOnOffer, tvStatus;
        ImageView ivLogo, ivProductType, checkBox;
        TextView tvVariant;
        ImageButton ivDelete;

        MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.name);
            tvBrand = itemView.findViewById(R.id.brand);
            tvPrice = itemView.findViewById(R.id.price);
            tvMRP = itemView.findViewById(R.id.mrp);
            tvDiscount = itemView.findViewById(R.id.discount);
            tvFooter = itemView.findViewById(R.id.tvFooter);
            tvOOS = itemView.findViewById(R.id.tvOOS);
            tvOnOffer = itemView.findViewById(R.id.tvOnOffer);
            tvStatus = itemView.findViewById(R.id.tvProductInactive);
            ivLogo = itemView.findViewById(com.razorpay.R.id.image);
            ivProductType = itemView.findViewById(R.id.ivProductType);
            ivDelete = itemView.findViewById(R.id.favorite_button);
            checkBox = itemView.findViewById(R.id.checkBox);
            tvVariant = itemView.findViewById(R.id.variant);
        }
    }

    /**
     * Binds products and the null footer row. It shares its list with the fragment's products
     * field and reads fragment state directly, such as selectedIndex, preferences and
     * productViewType. Its constructor attaches the scroll listener that drives paging through
     * isLoading, which is set when a load is requested and cleared by setLoaded.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Product> post;
        private boolean isLoading;
        // Number of items before the end of the list at which the next page is requested
        private int prefetchThreshold = ExtraKeys.maxItems;
        private int firstVisiblePosition;
        private int lastVisiblePosition;
        private LoadMoreListener loadMoreHandler;
        /**
         * These admin settings are read once when the adapter is built; a change only shows after
         * handleProductList builds a new adapter. showDiscountLabel holds the getPriceWithTax flag
         * and decides whether the shown price includes GST.
         */
        private final boolean showOutOfStock = preferences.getAdminDetail().getShowOutOfStock() != null && preferences.getAdminDetail().getShowOutOfStock().equalsIgnoreCase("1");
        private final boolean showDiscountLabel = preferences.getAdminDetail().getPriceWithTax() != null && preferences.getAdminDetail().getPriceWithTax().equalsIgnoreCase("1");
        private final boolean showGst = preferences.getAdminDetail().getGstEnabled() != null && preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1");


        public PostAdapter(List<Product> posts) {
            post = posts;

            // Captured once from the manager set in onCreateView; the cast also covers the grid
            // because GridLayoutManager extends LinearLayoutManager.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (layoutManager != null) {
                        // firstVisiblePosition receives the item count, so the test below reads
                        // count <= last visible + prefetchThreshold. Example: with 20 items, the
                        // next page is requested once position 20 − prefetchThreshold is visible.
                        firstVisiblePosition = layoutManager.getItemCount();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    }
                    // isLoading blocks further calls from later scroll events until setLoaded
                    // runs; if nothing calls setLoaded, paging stops.
                    if (!isLoading && firstVisiblePosition <= lastVisiblePosition + prefetchThreshold) {
                        isLoading = true;
                        if (loadMoreHandler != null) {
                            loadMoreHandler.onLoadMore();
                        }
                        DebugLog.log("IsLoading", isLoading + "");
                    }
                }
            });
        }

        /**
         * The fragment calls this before page-1 reloads and when a later page finishes or fails.
         */
        public void setLoaded() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", isLoading + "");

        }

        public void setOnLoadMoreListener(LoadMoreListener loadMoreHandler) {
            // Set the load more handler (listener)
            this.loadMoreHandler = loadMoreHandler;
        }

        @Override
        public int getItemCount() {
            return post == null ? 0 : post.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Null marks the loading footer.
            if (post.get(position) == null) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is a product row in the grid or list layout, following productViewType; type
            // 1 is the footer; any other type falls back to a product row.
            if (viewType == 0) {
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate((productViewType == null || !productViewType.equalsIgnoreCase("1")) ? R.layout.item_retailer_product : R.layout.item_retailer_product_list, parent, false);

                return new MyViewHolder(v1);
            } else if (viewType == 1) {
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);

                return new LoadingViewHolder(v1);
            } else {
                View v1 = LayoutInflater.from(parent.getContext())
                        .inflate((productViewType == null || !productViewType.equalsIgnoreCase("1")) ? R.layout.item_retailer_product : R.layout.item_retailer_product_list, parent, false);
                return new MyViewHolder(v1);
            }
        }

        /**
         * The heart carries its row's tag_index. Logged-out users go to the login screen first,
         * and request 19 finishes the toggle after a successful login.
         */
        private void onFavoriteClick(final View view) {
            if (NetworkUtils.isOnline(context)) {
                selectedIndex = Integer.valueOf(view.getTag(R.string.tag_index).toString());
                if (preferences.isLoggedIn()) {
                    toggleFavorite();
                } else {
                    Intent intent = new Intent(context, ActivityLogin.class);
                    intent.putExtra(ExtraKeys.isResult, true);
                    startActivityForResult(intent, 19);
                }
            } else {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Online only. Select mode either toggles the pick or returns this one product at once;
         * otherwise admins get the options sheet and everyone else the detail screen.
         */
        private void onItemClick(View view) {
            if (NetworkUtils.isOnline(context)) {
                selectedIndex = Integer.valueOf(view.getTag(R.string.tag_index).toString());
                selectedProduct = products.get(selectedIndex);
                if (isSelectMode) {
                    if (allowMultiSelect) {
                        toggleSelection();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(ExtraKeys.product, selectedProduct);
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                    }
                } else {
                    if (preferences.isAdmin()) {
                        showProductOptions(view);
                    } else {
                        productClickListener.onClick(view);
                    }
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Tapping a brand name filters by that brand: checking the matching chip fires
         * brandCheckListener, which reloads. Nothing happens when the product has no brand, no
         * brand matches, or the chip is already checked, since setChecked then does not notify.
         */
        private void onBrandClick(final View view) {
            selectedIndex = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedProduct = products.get(selectedIndex);
            if (selectedProduct.getBrand() != null && brands != null && brands.size() > 0) {
                for (int i = 0; i < brands.size(); i++) {
                    if (brands.get(i).getId() != null && brands.get(i).getId().equalsIgnoreCase(selectedProduct.getBrand().getId())) {
                        brands.get(i).setSelected(true);
                        brandChips.get(i).setChecked(true);
                        break;
                    }
                }
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Product rows and the footer come from different holder types; only product rows run
            // the binding below.
            if (holder instanceof MyViewHolder) {
                final Product product = post.get(position);
                // Any bound row means content is showing, so the loading and empty views are
                // cleared here too.
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                emptyText.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                MyViewHolder viewHolder = (MyViewHolder) holder;
                // products and post are the same list, so either one gives this row; the heart is
                // filled when isFavorite is "1".
                if (products.get(position).getIsFavorite() != null && products.get(position).getIsFavorite().equalsIgnoreCase("1")) {
                    viewHolder.ivDelete.setImageResource(R.drawable.vc_favorite_done);
                } else {
                    viewHolder.ivDelete.setImageResource(R.drawable.vc_favorite);
                }
                if (product.getStatus() != null && product.getStatus().equalsIgnoreCase("1")) {
                    viewHolder.tvStatus.setVisibility(View.GONE);
                } else {
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                }
                // Checks show in select or multi-select mode; the image is disabled because taps
                // go to the whole row.
                if (isSelectMode || allowMultiSelect) {
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setImageResource(product.isSelected() ? R.drawable.vc_check_selected : R.drawable.vc_check_normal);
                } else {
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.checkBox.setImageResource(R.drawable.vc_check_selected);
                }
                viewHolder.checkBox.setEnabled(false);
                // Tags are rewritten on every bind because holders are reused; the click handlers
                // read tag_index and tag_data from the view that was tapped.
                viewHolder.ivDelete.setTag(R.string.tag_index, position);
                viewHolder.ivDelete.setTag(com.razorpay.R.string.app_name, product.getId());
                viewHolder.ivDelete.setTag(R.string.tag_id, product.getId());
                viewHolder.ivDelete.setTag(R.string.tag_name, product.getName());
                viewHolder.ivDelete.setTag(R.string.tag_data, product);
                viewHolder.ivDelete.setOnClickListener(this::onFavoriteClick);
                // INVISIBLE keeps the heart's space for admins, who cannot favorite.
                if (preferences.isAdmin()) {
                    viewHolder.ivDelete.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.ivDelete.setVisibility(View.VISIBLE);
                }

                viewHolder.itemView.setTag(R.string.tag_id, product.getId());
                viewHolder.itemView.setTag(R.string.tag_index, position);
                viewHolder.itemView.setTag(R.string.tag_name, product.getName());
                viewHolder.itemView.setTag(com.razorpay.R.string.app_name, product);
                viewHolder.itemView.setTag(R.string.tag_data, product);

                // Without a brand, the list layout drops the line (GONE) while the grid keeps its
                // space (INVISIBLE).
                if (product.getBrand() != null) {
                    viewHolder.tvBrand.setText(post.get(position).getBrand().getName());
                    viewHolder.tvBrand.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvBrand.setText("");
                    if (productViewType != null && productViewType.equalsIgnoreCase("1")) {
                        viewHolder.tvBrand.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvBrand.setVisibility(View.INVISIBLE);
                    }

                }
                if (post.get(position).getProductType() != null && post.get(position).getProductType().length() > 0) {
                    if (post.get(position).getProductType().equalsIgnoreCase("veg")) {
                        viewHolder.ivProductType.setImageResource(R.drawable.ic_veg);
                    } else {
                        viewHolder.ivProductType.setImageResource(R.drawable.ic_veg_no);
                    }
                    viewHolder.ivProductType.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivProductType.setVisibility(View.GONE);
                }
                viewHolder.tvBrand.setTag(R.string.tag_id, product.getId());
                viewHolder.tvBrand.setTag(R.string.tag_index, position);
                viewHolder.tvBrand.setTag(R.string.tag_name, product.getName());
                viewHolder.tvBrand.setTag(com.razorpay.R.string.app_name, product);
                viewHolder.tvBrand.setTag(R.string.tag_data, product);
                viewHolder.tvBrand.setOnClickListener(this::onBrandClick);
                viewHolder.tvName.setText(product.getName());
                // Prices come from the primary stock row chosen by AppUtils.findPrimaryIndex; a
                // product without stock rows shows "--" in red.
                if (product.getStock() != null && product.getStock().size() > 0) {
                    int index = AppUtils.findPrimaryIndex(product.getStock());
                    // A positive MRP is needed for the price block; it also divides the discount
                    // percentage below.
                    if (product.getStock().get(index).getMrp() != null && Double.valueOf(product.getStock().get(index).getMrp()) > 0) {
                        // Prices are hidden when the product asks for it and the viewer is logged
                        // out or a customer.
                        if (product.getHidePrice() != null && product.getHidePrice().equalsIgnoreCase("1") &&
                                (!preferences.isLoggedIn() || preferences.getUserRole().equalsIgnoreCase("Customer"))) {
                            viewHolder.tvDiscount.setVisibility(View.INVISIBLE);
                            viewHolder.tvMRP.setVisibility(View.INVISIBLE);
                            viewHolder.tvPrice.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.tvDiscount.setVisibility(View.VISIBLE);
                            viewHolder.tvMRP.setVisibility(View.VISIBLE);
                            viewHolder.tvPrice.setVisibility(View.VISIBLE);
                        }
                        if (product.getStock().get(index).getSelectedVariants() != null && product.getStock().get(index).getSelectedVariants().size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < product.getStock().get(index).getSelectedVariants().size(); i++) {
                                if (i == 0) {
                                    builder.append(product.getStock().get(index).getSelectedVariants().get(i).getName());
                                } else {
                                    builder.append(", ");
                                    builder.append(product.getStock().get(index).getSelectedVariants().get(i).getName());
                                }
                            }
                            viewHolder.tvVariant.setText(builder.toString());
                            viewHolder.tvVariant.setVisibility(View.GONE);
                        } else {
                            viewHolder.tvVariant.setVisibility(View.GONE);
                        }
                        // Starts from the selling price; the variable named mrp holds the running
                        // shown price from here on.
                        double mrp = Double.valueOf(product.getStock().get(index).getPrice());
                        double discount;

                        // The discount is a percentage of the price when discountOnPrice is "1",
                        // else of the MRP. Example: MRP 200, price 180 and discount 10: on MRP it
                        // takes 20 off, giving 160; on price it takes 18 off, giving 162.
                        if ((product.getStock().get(index).getDiscount() != null && Double.valueOf(product.getStock().get(index).getDiscount()) > 0)) {

                            double discountAmount;
                            if (product.getStock().get(index).getDiscountOnPrice() != null && product.getStock().get(index).getDiscountOnPrice().equalsIgnoreCase("1")) {
                                discountAmount = Double.valueOf(product.getStock().get(index).getPrice());
                                discount = Double.valueOf(product.getStock().get(index).getDiscount());
                            } else {
                                discountAmount = Double.valueOf(product.getStock().get(index).getMrp());
                                discount = Double.valueOf(product.getStock().get(index).getDiscount());
                            }
                            discount = (discountAmount * discount) / 100;

                        } else {
                            discount = 0;
                        }
                        mrp = mrp - discount;
                        // GST applies only when the admin enables it and the product has a
                        // positive rate. Included GST is taken out of the price: at 12% on 160,
                        // gst = 160 × 12 / 112 ≈ 17.14. Excluded GST is 12% of 160 = 19.20.
                        if (showGst && product.getGst() != null && Double.valueOf(product.getGst()) > 0) {
                            double percent = Double.valueOf(product.getGst());
                            boolean isGstIncluded = product.getGstIncluded() != null && product.getGstIncluded().equalsIgnoreCase("1");
                            double gst;
                            if (isGstIncluded) {
                                gst = (mrp * percent) / (100 + percent);
                                DebugLog.log("GST-INCLUDED", gst + "");

                            } else {
                                gst = (percent * mrp) / 100;
                                DebugLog.log("GST-INCLUDED-NOTE", gst + "");
                            }

                            // Shown price carries GST only when the admin setting asks for it
                            if (showDiscountLabel) {
                                // Example: with the setting on, excluded GST makes 160 show as
                                // 179.20; with it off, included GST makes it show as 160 − 17.14 =
                                // 142.86. The other two cases leave the price unchanged.
                                if (!isGstIncluded) {
                                    mrp = gst + mrp;
                                }
                            } else {
                                if (isGstIncluded) {
                                    mrp = mrp - gst;
                                }
                            }

                            // A shown price above MRP makes the computed discount negative; the
                            // label is hidden because Math.abs below would print it as a positive
                            // percentage.
                            if (mrp > Double.valueOf(product.getStock().get(index).getMrp())) {
                                viewHolder.tvDiscount.setVisibility(View.INVISIBLE);
                            } else {
                                if (product.getHidePrice() != null && product.getHidePrice().equalsIgnoreCase("1") &&
                                        (!preferences.isLoggedIn() || preferences.getUserRole().equalsIgnoreCase("Customer"))) {
                                    viewHolder.tvDiscount.setVisibility(View.INVISIBLE);
                                } else {
                                    viewHolder.tvDiscount.setVisibility(View.VISIBLE);
                                }
                            }
                            // Percentage of MRP saved by the shown price. Example: MRP 200 and
                            // shown 160 give 20, printed as "20% OFF" with the MRP struck through.
                            discount = ((Double.valueOf(product.getStock().get(index).getMrp()) - mrp) / Double.valueOf(product.getStock().get(index).getMrp())) * 100;

                            if (Math.abs(discount) > 0) {
                                viewHolder.tvDiscount.setText(String.format("%.0f", Math.abs(discount)) + "% OFF");
                                viewHolder.tvMRP.setText(AppUtils.formatMrp(context, product.getStock().get(index).getMrp()));
                                viewHolder.tvMRP.setPaintFlags(viewHolder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            } else {
                                viewHolder.tvDiscount.setText("");
                                viewHolder.tvMRP.setText("");
                            }
                        } else {
                            // Without GST the same rules apply to the discounted price alone.
                            if (mrp > Double.valueOf(product.getStock().get(index).getMrp())) {
                                viewHolder.tvDiscount.setVisibility(View.INVISIBLE);
                            } else {
                                if (product.getHidePrice() != null && product.getHidePrice().equalsIgnoreCase("1") &&
                                        (!preferences.isLoggedIn() || preferences.getUserRole().equalsIgnoreCase("Customer"))) {
                                    viewHolder.tvDiscount.setVisibility(View.INVISIBLE);
                                } else {
                                    viewHolder.tvDiscount.setVisibility(View.VISIBLE);
                                }
                            }
                            discount = ((Double.valueOf(product.getStock().get(index).getMrp()) - mrp) / Double.valueOf(product.getStock().get(index).getMrp())) * 100;

                            if (Math.abs(discount) > 0) {
                                viewHolder.tvDiscount.setText(String.format("%.0f", Math.abs(discount)) + "% OFF");
                                viewHolder.tvMRP.setText(AppUtils.formatMrp(context, product.getStock().get(index).getMrp()));
                                viewHolder.tvMRP.setPaintFlags(viewHolder.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                            } else {
                                viewHolder.tvDiscount.setText("");
                                viewHolder.tvMRP.setText("");
                            }
                        }
                        viewHolder.tvPrice.setText(AppUtils.formatPriceWithDecimals(context, mrp));
                        // The offer badge appears whenever the stock row has a positive discount,
                        // even if GST raises the shown price.
                        if (product.getStock().get(index).getDiscount() != null && Double.valueOf(product.getStock().get(index).getDiscount()) > 0)
                            viewHolder.tvOnOffer.setVisibility(View.VISIBLE);
                        else
                            viewHolder.tvOnOffer.setVisibility(View.GONE);
                    } else {
                        // MRP missing or zero: the discount and MRP text are cleared and the offer
                        // badge hidden.
                        viewHolder.tvMRP.setVisibility(View.VISIBLE);
                        viewHolder.tvDiscount.setVisibility(View.VISIBLE);
                        viewHolder.tvDiscount.setText("");
                        viewHolder.tvMRP.setText("");
                        viewHolder.tvOnOffer.setVisibility(View.GONE);
                    }

                    viewHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
                    // Example: stock rows with 0 and 3 units count as available, so the label
                    // stays hidden; all rows at 0 or null show it. The check runs only when the
                    // admin enables it.
                    boolean availableStock = true;
                    if (showOutOfStock) {
                        availableStock = false;
                        for (int i = 0; i < product.getStock().size(); i++) {
                            if (product.getStock().get(i).getStock() != null && Double.valueOf(product.getStock().get(i).getStock()) > 0) {
                                availableStock = true;
                                break;
                            }
                        }
                    }
                    if (availableStock) {
                        viewHolder.tvOOS.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvOOS.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.tvVariant.setVisibility(View.GONE);
                    if (showOutOfStock) {
                        viewHolder.tvOOS.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvOOS.setVisibility(View.GONE);
                    }
                    viewHolder.tvPrice.setText("--");
                    viewHolder.tvPrice.setTextColor(context.getResources().getColor(R.color.my_red));
                    viewHolder.tvMRP.setVisibility(View.VISIBLE);
                    viewHolder.tvDiscount.setVisibility(View.VISIBLE);
                    viewHolder.tvDiscount.setText("");
                    viewHolder.tvMRP.setText("");
                }
                // Offer text, when present, replaces the badge text and forces it visible after
                // the discount logic above.
                if (product.getOfferText() != null && product.getOfferText().length() > 0) {
                    viewHolder.tvOnOffer.setText(product.getOfferText());
                    viewHolder.tvOnOffer.setVisibility(View.VISIBLE);
                }

                viewHolder.itemView.setOnClickListener(this::onItemClick);
                // Loads the default image, or "" when the product has none, with ic_holder as the
                // placeholder.
                int index = AppUtils.findDefaultOptionIndex(product.getImages());
                com.bumptech.glide.RequestBuilder<Drawable> imageLoader = com.bumptech.glide.Glide.with(viewHolder.ivLogo.getContext())
                        .load(product.getImages() != null && product.getImages().size() > 0 ? product.getImages().get(index).getImageUrl() : "")
                        .apply(new RequestOptions().placeholder(R.drawable.ic_holder));
                // Both callbacks return false, so Glide still applies the result to the target as
                // usual.
                imageLoader.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        viewHolder.ivLogo.setImageDrawable(resource);
                        return false;
                    }
                });
                imageLoader.into(viewHolder.ivLogo);
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder viewHolder = (LoadingViewHolder) holder;
                viewHolder.progressIndicator.setIndeterminate(true);
            }
        }

        /**
         * Holds the progress bar of the footer row inflated from item_load_more_invisible.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressIndicator;

            public LoadingViewHolder(View itemView) {
                super(itemView);
                progressIndicator = itemView.findViewById(R.id.progressBar1);
            }
        }
    }
}
