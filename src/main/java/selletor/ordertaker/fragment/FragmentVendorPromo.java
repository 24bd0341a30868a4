/*
 * Shows a paged, searchable list of notifications, promotions or promotion categories, picked by
 * `promoType`, and lets admins create, edit and delete them. Retailers can open the linked product
 * or category, and picker mode hands the tapped entry's product back to the host activity. Pages
 * come from `FilterViewModel` through LiveData into `handlePromoListResult`, which fills the
 * shared `promos` list that `PostAdapter` renders. `page`, `lastPage`, `promos`, `selectedIndex`
 * and `selectedPromo` are shared by the list, scroll, dialog and activity-result code. `onAttach`
 * must run before `onCreateView`, because it sets the context, preferences and view model that
 * loading needs.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityRetailerPromo;
import selletor.ordertaker.ActivitySubCategoryCustomer;
import selletor.ordertaker.ActivityVendorProductsImage;
import selletor.ordertaker.ActivityVendorProductsStock;
import selletor.ordertaker.ActivityVendorPromo;
import selletor.ordertaker.ActivityVendorPromoAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Notification;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductColor;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.SummaryResponse;
import selletor.ordertaker.utils.AnalyticsEvents;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.filter.FilterViewModel;
import selletor.ordertaker.items.ItemViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Row click targets carry their data in view tags set during binding, and the listener fields
 * below read those tags back instead of receiving a position.
 */
public class FragmentVendorPromo extends Fragment implements View.OnClickListener {

    /**
     * Hidden whenever a next-page load starts or finishes; the in-list placeholder row stands in
     * for it during paging.
     */
    private View loadingView;
    /**
     * Called by the adapter's scroll listener after it has set `isLoading`. Once `page` is past
     * `lastPage`, no more pages exist, so it only clears the flag. Otherwise it requests the next
     * page. Example: with `lastPage` 3, the first load leaves `page` at 2, so two more scroll
     * triggers fetch pages 2 and 3; the next trigger finds 4 > 3 and stops.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("devtag", "Load More");
            if (page > lastPage) {
                adapter.resetLoading();

            } else {
                // The null entry becomes a `VIEW_PROG` row in `getItemViewType`. It must be the
                // last element, because the result handlers remove the element at `promos.size() -
                // 1`.
                promos.add(null);
                adapter.notifyItemInserted(promos.size() - 1);
                loadingView.setVisibility(View.GONE);
                // With `isRefresh` false, `page` is not reset, so the request asks for the page
                // that `handlePromoListResult` last advanced to.
                loadPromos(false, true);
            }
        }
    };
    /**
     * Held in a field so the cancel and confirm helpers close the same dialog instance that
     * `onClick` created.
     */
    private AlertDialog deleteDialog;
    /**
     * Confirmation dialog for deleting a row; it is reached from the popup menu's delete item,
     * with the row view as the source of the tags.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        private void dismissDialog(View view) {
            deleteDialog.dismiss();
        }

        // Runs the delete request only when online. `deletePromoRequest` uses the yes/no buttons
        // and progress view that `showDeleteSheet` stores, so those must already exist.
        private void confirmDelete(View view) {
            deleteDialog.dismiss();
            if (NetworkUtils.isConnected(context)) {
                deletePromoRequest();
            } else {
                Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onClick(View view) {
            // Each tag key is a resource id used only as a map key; `onBindViewHolder` stores the
            // promo id under two keys and the title under a third. `toString` throws if a tag was
            // never set.
            String id = view.getTag(com.razorpay.R.string.app_name).toString();
            String productId = view.getTag(R.string.tag_id).toString();
            String productname = view.getTag(R.string.tag_name).toString();
            DebugLog.log("ProductDelete", id + "  ID: " + productId + " NAME: " + productname);
            AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_confirm_delete, null);
            alert.setView(dialogView);

            TextView tvMessage = (TextView) dialogView.findViewById(R.id.tvDialogMessage);
            // The dialog text ends with the promo title in brackets, followed by the fixed word
            // "promotion?".
            tvMessage.setText(context.getResources().getString(R.string.want_to_delete_this) + " " + "(" + productname + ") promotion?");

            Button btnCancel = (Button) dialogView.findViewById(R.id.btnDialogCancel);
            btnCancel.setOnClickListener(view1 -> dismissDialog(view1));
            Button btnSubmit = (Button) dialogView.findViewById(R.id.btnDialogSubmit);
            btnSubmit.setOnClickListener(view1 -> confirmDelete(view1));
            // `create` is called after both buttons are wired, so each click handler refers to
            // this instance through the field.
            deleteDialog = alert.create();
            deleteDialog.show();
        }
    };
    /**
     * Opens the add screen in edit mode by passing the tagged promo. Request code 14 makes
     * `onActivityResult` replace the entry at `selectedIndex` with the returned promo.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Notification promo = (Notification) view.getTag(R.string.tag_data);
            Intent intent = new Intent(context, ActivityVendorPromoAdd.class);
            intent.putExtra(ExtraKeys.promoType, promoType);
            intent.putExtra(ExtraKeys.promo, promo);
            // 14 is shared with the stock screen, so both results go through the same
            // replace-in-place branch.
            startActivityForResult(intent, 14);
        }
    };
    /**
     * Reads the `tag_data` tag as a `Product`. Request code 15 sends the result to the branch that
     * replaces the entry at `selectedIndex`.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Product product = (Product) view.getTag(R.string.tag_data);
            Intent intent = new Intent(context, ActivityVendorProductsImage.class);
            intent.putExtra(ExtraKeys.product, product);
            startActivityForResult(intent, 15);
        }
    };
    /**
     * Stock screen launcher; it uses request code 14 like edit, so its result is handled the same
     * way.
     */
    private View.OnClickListener stockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Product product = (Product) view.getTag(R.string.tag_data);
            Intent intent = new Intent(context, ActivityVendorProductsStock.class);
            intent.putExtra(ExtraKeys.product, product);
            startActivityForResult(intent, 14);
        }
    };
    /**
     * Next page number to request: reset to 1 by a refresh and increased by one after each
     * successful page result.
     */
    private int page = 1;
    /**
     * Last page number reported by the server in the latest response; once `page` passes it,
     * load-more stops and the footer shows.
     */
    private int lastPage = 1;
    private Context context;
    /**
     * Search mode hides the search and refresh menu items. Unless `isCommon` is set, the first
     * load also waits for a typed query.
     */
    private boolean isSearch;
    private boolean isCommon;
    /**
     * Picker mode makes a row tap return a result to the host activity instead of opening a detail
     * screen or the admin sheet.
     */
    private boolean isPicker;
    /**
     * 0, 1 and 2 select notifications, promotions and promotion categories in the type-dependent
     * texts. The value is also sent as the filter type string.
     */
    private int promoType;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The same list instance is handed to `PostAdapter`, so each change here must be followed by a
     * notify call. It stays null until the first non-empty page arrives.
     */
    private ArrayList<Notification> promos;
    private PostAdapter adapter;
    /**
     * Set by the row tap handlers before any sheet, menu or launched screen needs them. The delete
     * request and activity results index into `promos` with `selectedIndex`.
     */
    private Notification selectedPromo;
    private int selectedIndex;
    /**
     * Badge text view created in `onPrepareOptionsMenu`; it is null before the menu is prepared,
     * which `onResume` checks for.
     */
    private TextView cartCounter;
    /**
     * Holds whichever sheet is open: edit/delete or yes/no. The yes/no sheet's buttons and
     * progress view are stored so the delete flow can disable and re-enable them.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    private View sheetProgress;
    private Button yesButton;
    private Button noButton;
    private FloatingActionButton fabCreate;
    private MyPreferences preferences;
    /**
     * Fragment-scoped view model. Every `loadPromos` call asks it to filter again and observes its
     * result LiveData.
     */
    private FilterViewModel promoViewModel;
    /**
     * Sent with every filter request. It stays empty until the host activity delivers a keyword
     * through the search listener.
     */
    private String searchQuery = "";

    /*
     * Interface function invoke */

    private void applySearchQuery(String keyword) {
        // Stores the keyword, then reloads from page 1. The loading flag is cleared first, so
        // scrolling can trigger load-more again on the new list. When offline, a toast is shown if
        // the empty message is already visible; otherwise the message replaces the spinner.
        searchQuery = keyword;
        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) {
                adapter.resetLoading();
            }
            loadPromos(true, false);
        } else {
            if (tvEmpty.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getString(R.string.no_internet));
            }
        }
    }

    /**
     * Same flow as `applySearchQuery`; this one is registered when the host is the retailer promo
     * activity.
     */
    private void applyRetailerSearchQuery(String keyword) {
        searchQuery = keyword;
        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) {
                adapter.resetLoading();
            }
            loadPromos(true, false);
        } else {
            if (tvEmpty.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getString(R.string.no_internet));
            }
        }
    }

    /**
     * FAB handler. Request code 13 makes `onActivityResult` reload the whole list from page 1
     * after a successful create.
     */
    private void openCreatePromo(View view) {
        Intent intent = new Intent(context, ActivityVendorPromoAdd.class);
        intent.putExtra(ExtraKeys.promoType, promoType);
        startActivityForResult(intent, 13);
    }

    /**
     * Swipe-to-refresh handler. While a load-more is pending, `isLoading` is true and no refresh
     * starts; only the spinner is stopped. Before any adapter exists, it loads directly. Offline,
     * a list already shown is kept with a toast; an empty one is replaced by the no-internet text.
     */
    private void reloadPromos() {
        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.resetLoading();
                    loadPromos(true, false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loadPromos(true, false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            if (promos != null && promos.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getString(R.string.no_internet));
            }
        }
    }

    /**
     * Opens the cart screen; the menu badge's custom view uses it.
     */
    private void openCart(View view) {
        Intent intent = new Intent(context, ActivityCart.class);
        startActivity(intent);
    }

    /**
     * Yes button of the delete sheet; it sends the request for the entry at `selectedIndex`.
     */
    private void deletePromo(View view) {
        deletePromoRequest();
    }

    private void dismissBottomSheet(View view) {
        bottomSheet.dismiss();
    }

    /**
     * `parent` is the tapped row's selector view, whose `tag_data` tag holds the promo the edit
     * listener passes on.
     */
    private void editFromSheet(View parent, View view) {
        bottomSheet.dismiss();
        editClickListener.onClick(parent);
    }

    /**
     * Replaces the edit/delete sheet with the yes/no confirmation sheet. This reassigns
     * `bottomSheet`, so later dismiss calls close the new sheet.
     */
    private void deleteFromSheet(View view) {
        bottomSheet.dismiss();
        showDeleteSheet();
    }

    /**
     * Passes the same row view to each listener so they read its tags. It returns true for handled
     * ids; the detail item is consumed with no action, and unknown ids return false.
     */
    private boolean onMoreMenuItemClick(View parent, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuProductAddImage:
                imageClickListener.onClick(parent);
                return true;
            case R.id.menuProductAddStock:
                stockClickListener.onClick(parent);
                return true;
            case R.id.menuProductEdit:
                editClickListener.onClick(parent);
                return true;
            case R.id.menuProductDelete:
                deleteClickListener.onClick(parent);
                return true;
            case R.id.menuProductDetail:
                return true;
            default:
                return false;
        }
    }

    /*
     * Fragment function invoke */
    public static FragmentVendorPromo newInstance(boolean isSearch, boolean isCommon, boolean isPicker, int promoType) {
        // Packs the four options into the arguments bundle under the keys that `onCreate` reads
        // back.
        FragmentVendorPromo f = new FragmentVendorPromo();
        Bundle b = new Bundle();
        b.putBoolean("is_search", isSearch);
        b.putBoolean("is_common", isCommon);
        b.putBoolean(ExtraKeys.isSelection, isPicker);
        b.putInt(ExtraKeys.promoType, promoType);
        f.setArguments(b);
        return f;
    }

    /**
     * Adds nothing to the superclass behaviour.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Code 13 (create) reloads from page 1, with the swipe spinner shown so `loadPromos` skips the
     * central progress bar. Codes 14 and 15 swap the returned promo into `promos` at
     * `selectedIndex` and redraw. Results other than `RESULT_OK` are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", requestCode + "");
        AppUtils.hideKeyboard(context);
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {

            // `loadPromos` shows the central progress bar only when the swipe spinner is not
            // running. Setting it here keeps the reload indicator in the swipe header.
            swipeRefresh.setRefreshing(true);
            if (adapter != null) {
                adapter.resetLoading();
            }
            loadPromos(true, false);

        } else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            Notification promo = (Notification) data.getSerializableExtra(ExtraKeys.promo);
            if (promo != null) {
                selectedPromo = promo;
                promos.set(selectedIndex, promo);
                adapter.notifyDataSetChanged();
            }

        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            Notification promo = (Notification) data.getSerializableExtra(ExtraKeys.promo);
            if (promo != null) {
                selectedPromo = promo;
                promos.set(selectedIndex, promo);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        promoViewModel = ViewModelProviders.of(this).get(FilterViewModel.class);
        if (this.context instanceof ActivityVendorPromo) {
            ActivityVendorPromo activityVendorPromo = (ActivityVendorPromo) this.context;
            activityVendorPromo.setSearchListener(keyword -> applySearchQuery(keyword));
        } else if (this.context instanceof ActivityRetailerPromo) {
            ActivityRetailerPromo activityvendorPromo = (ActivityRetailerPromo) this.context;
            // Pass a callback to the activity
            activityvendorPromo.setSearchListener(keyword -> applyRetailerSearchQuery(keyword));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        if (savedInstanceState != null) {
            isSearch = savedInstanceState.getBoolean("is_search");
            isCommon = savedInstanceState.getBoolean("is_common");
            isPicker = savedInstanceState.getBoolean(ExtraKeys.isSelection);
            promoType = savedInstanceState.getInt(ExtraKeys.promoType);
        }
        if (getArguments() != null) {
            isSearch = getArguments().getBoolean("is_search");
            isCommon = getArguments().getBoolean("is_common");
            isPicker = getArguments().getBoolean(ExtraKeys.isSelection);
            promoType = getArguments().getInt(ExtraKeys.promoType);
        }
    }

    /**
     * Inflates the vendor products menu; the cart, search and refresh items adjusted in
     * `onPrepareOptionsMenu` come from it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    /**
     * Admins, and any non-zero `promoType`, get a one-column list. Non-admins viewing
     * notifications (type 0) get a two-column grid. Example: `promoType` 0 as a customer gives the
     * grid, where a placeholder row spans 2 columns and items span 1. The first load starts here
     * unless search mode is waiting for a query.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_vendor_products, container, false);
        root.setTag("FragmentPosts");
        progressBar = root.findViewById(R.id.progressBar);
        tvEmpty = root.findViewById(R.id.tvEmpty);
        recyclerView = root.findViewById(R.id.messageRecyclerView);
        loadingView = root.findViewById(R.id.viewLoading);
        fabCreate = root.findViewById(R.id.fabCreateProduct);
        fabCreate.setOnClickListener(view -> openCreatePromo(view));
        // The create button starts hidden; a later load result shows it again for admins only.
        AppUtils.hideFab(fabCreate);
        if (promoType != 0 || preferences.isAdmin()) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setReverseLayout(false);
            linearLayoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(linearLayoutManager);
        } else {
            GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2);
            linearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The loading row spans both columns, items take one
                    if (adapter.getItemViewType(position) != PostAdapter.VIEW_PROG) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
            linearLayoutManager.setReverseLayout(false);
            linearLayoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        swipeRefresh = root.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> reloadPromos());
        swipeRefresh.setEnabled(true);
        // Search mode without `isCommon` shows the type-to-search prompt and loads nothing until a
        // keyword arrives.
        if (NetworkUtils.isConnected(context)) {
            if (isSearch) {
                if (isCommon) {
                    progressBar.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    loadPromos(true, false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(context.getResources().getString(R.string.type_to_search));
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                loadPromos(true, false);
            }
        } else {
            // Offline start: the no-internet text is shown in place of the spinner, and a toast is
            // added when the empty view was already visible.
            if (tvEmpty.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setText(getString(R.string.no_internet));
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getString(R.string.no_internet));
            }
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*
     * Options Menu Binding Functions */

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads from page 1 without clearing the adapter's loading flag. Whatever is
        // selected, the superclass result is returned.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_cart:
                Intent intent = new Intent(context, ActivityCart.class);
                startActivity(intent);
                break;
            case R.id.action_refresh:
                if (NetworkUtils.isConnected(context)) {
                    loadPromos(true, false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the cart for the Customer role when the admin settings mark the cart as disabled
     * ("1"). Search and refresh are hidden in search mode. The cart item's action view holds the
     * badge; tapping it opens the cart, and its counter shows the count from the application's
     * first cache.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        // Each link in the settings chain is null-checked before the final comparison.
        // `getUserRole` is then compared without a null check.
        if (preferences.getAdminDetail().getSettings() != null && preferences.getAdminDetail().getSettings().getCartDisabled() != null && preferences.getAdminDetail().getSettings().getCartDisabled().equalsIgnoreCase("1")) {
            if (preferences.getUserRole().equalsIgnoreCase("Customer")) {
                item.setVisible(false);
            }
        }

        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem itemRefresh = menu.findItem(R.id.action_refresh);

        if (isSearch) {
            DebugLog.log("IS SEARCH", "" + isSearch);
        } else {
            DebugLog.log("IS SEARCH FALSE", "" + isSearch);
        }


        if (isSearch && itemRefresh != null) {
            itemRefresh.setVisible(false);
        }

        if (isSearch && searchItem != null) {
            searchItem.setVisible(false);
        }
        // The cart item is looked up again without a null check, so the inflated menu must contain
        // `action_cart`.
        final RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();

        badgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCart(view);
            }
        });
        cartCounter = badgeLayout.findViewById(R.id.counter);
        cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());
        if (cartCounter != null) {
            cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
        }
    }

    /**
     * Declared by the implemented click interface; the body does nothing.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Saves the scroll position under "layoutPosition" along with the three flags. `promoType` is
     * not saved here; `onCreate` reads it back from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        int lastPosition = findLastVisiblePosition();
        Log.d("FragmentPosts", "Recycler view scroll position: " + lastPosition);
        outState.putSerializable("layoutPosition", lastPosition);

        outState.putBoolean("is_search", isSearch);
        outState.putBoolean("is_common", isCommon);
        outState.putBoolean(ExtraKeys.isSelection, isPicker);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the first visible position, whatever the name says. The cast works for both layouts
     * because `GridLayoutManager` is a subclass of `LinearLayoutManager`. Before a view or layout
     * manager exists, it returns 0.
     */
    private int findLastVisiblePosition() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            return 0;
        }
    }

    /**
     * Builds the yes/no delete sheet. The type word comes from `promoType`: 0 notification, 1
     * promotion, 2 promotion category, and any other value keeps "notification". The title is read
     * from `selectedPromo`, so a row must have been tapped first. The buttons and progress view go
     * into fields for `deletePromoRequest` and `showError`.
     */
    private void showDeleteSheet() {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(sheetView);
        TextView tvTitle = sheetView.findViewById(R.id.tvBottomTitle);
        String pType = "notification";
        switch (promoType) {
            case 0:
                pType = "notification";
                break;
            case 1:
                pType = "promotion";
                break;
            case 2:
                pType = "promotion category";
                break;
        }
        tvTitle.setText(context.getResources().getString(R.string.want_to_delete_this) + " " + "(" + selectedPromo.getTitle() + ")" + " " + pType + "?");
        sheetProgress = sheetView.findViewById(R.id.pBarDialog);
        yesButton = sheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(view -> deletePromo(view));
        noButton = sheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(view -> dismissBottomSheet(view));
        bottomSheet.show();
    }

    /**
     * Admin sheet titled with the selected promo. Edit passes the tapped row view on so the edit
     * listener can read its data tag; delete opens the confirmation sheet.
     */
    private void showEditDeleteSheet(View parent) {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
        bottomSheet.setContentView(sheetView);
        TextView tvTitle = sheetView.findViewById(R.id.tvBottomTitle);
        tvTitle.setText(selectedPromo.getTitle());
        Button btnEdit = sheetView.findViewById(R.id.bottomMenuEdit);
        btnEdit.setText(context.getResources().getString(R.string.edit));
        btnEdit.setOnClickListener(view -> editFromSheet(parent, view));
        Button btnDelete = sheetView.findViewById(R.id.bottomMenuDelete);
        btnDelete.setText(context.getResources().getString(R.string.delete));
        btnDelete.setOnClickListener(view -> deleteFromSheet(view));
        bottomSheet.show();
    }

    /**
     * Restyles the popup items by index, so `menu_more_product` must have at least five items.
     * Items 1 and 2 get fixed titles, and items 0, 1 and 2 are hidden, leaving only items 3 and 4
     * visible.
     */
    private void showMoreMenu(View parent) {
        PopupMenu popup = new PopupMenu(context, parent);
        popup.inflate(R.menu.menu_more_product);
        MenuItem menuItem = popup.getMenu().getItem(3);
        String str = menuItem.getTitle().toString();
        CharSequence s = AppUtils.applyCustomFont(context, str, context.getResources().getColor(R.color.colorTextSecondary));
        menuItem.setTitle(s);

        menuItem = popup.getMenu().getItem(4);
        str = menuItem.getTitle().toString();
        s = AppUtils.applyCustomFont(context, str, context.getResources().getColor(R.color.colorTextSecondary));
        menuItem.setTitle(s);

        menuItem = popup.getMenu().getItem(1);
        s = AppUtils.applyCustomFont(context, "Stock", context.getResources().getColor(R.color.colorTextSecondary));
        menuItem.setTitle(s);
        menuItem.setVisible(false);


        menuItem = popup.getMenu().getItem(2);
        s = AppUtils.applyCustomFont(context, "Images", context.getResources().getColor(R.color.colorTextSecondary));
        menuItem.setTitle(s);
        menuItem.setVisible(false);


        menuItem = popup.getMenu().getItem(0);
        str = menuItem.getTitle().toString();
        s = AppUtils.applyCustomFont(context, str, context.getResources().getColor(R.color.colorTextSecondary));
        menuItem.setTitle(s);
        menuItem.setVisible(false);

        popup.setOnMenuItemClickListener(item -> onMoreMenuItemClick(parent, item));
        popup.show();
    }

    /**
     * Disables both sheet buttons and shows the sheet progress view, then asks `ItemViewModel` to
     * delete the id of `promos[selectedIndex]` with the user id and token. `handleDeleteResult`
     * and `showError` restore the buttons afterwards. When offline, only `showError` runs.
     */
    private void deletePromoRequest() {
        if (NetworkUtils.isConnected(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            sheetProgress.setVisibility(View.VISIBLE);
            ItemViewModel viewModel = ViewModelProviders.of(this).get(ItemViewModel.class);
            String user_id = preferences.getAdminDetail().getUserId();
            viewModel.load(user_id, preferences.getRequestToken(), promos.get(selectedIndex).getId());
            LiveData<BaseResponse> data = viewModel.getResult();
            data.observe(this, response -> handleDeleteResult(response));
        } else {
            showError(getString(R.string.internet_message));
        }
    }

    /**
     * A load-more (`isLoadMore`) keeps the central progress bar hidden because the placeholder row
     * shows progress. A plain refresh shows it unless the swipe spinner runs. A call with both
     * flags false also hides the FAB. Only `isRefresh` resets `page` to 1. Example: a refresh
     * after three pages sends "1", a load-more sends the current `page`.
     */
    private void loadPromos(boolean isRefresh, boolean isLoadMore) {
        tvEmpty.setVisibility(View.GONE);
        if (isRefresh || isLoadMore) {
            if (isLoadMore) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            AppUtils.hideFab(fabCreate);
        }
        if (isRefresh) {
            page = 1;
        }
        DebugLog.log("LAST_ID", page + "");
        // The type, fixed "1" and page are sent as strings alongside the search query, user id and
        // token.
        promoViewModel.filter(preferences.getAdminDetail().getUserId(), preferences.getRequestToken(), promoType+"", searchQuery, "1", page + "");
        LiveData<SummaryResponse> watchListData = promoViewModel.getFilterResult();
        // The observer is tied to the fragment's lifecycle, so results stop arriving after the
        // fragment is destroyed.
        watchListData.observe(this, response -> handlePromoListResult(response));
    }

    /*
     * LiveData handler */

    private void handleDeleteResult(BaseResponse response) {
        // On success ("1"), it shows a type-specific toast, removes the entry at `selectedIndex`,
        // redraws, closes the sheet and shows the type's empty text once the list is empty.
        // Failures pass the error reason to the store-status check, then show the server message
        // or a fallback. Exceptions and a null response show the generic error.
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    // "Record deleted" is kept only when `promoType` is outside 0, 1 and 2.
                    String pType = "Record deleted";
                    switch (promoType) {
                        case 0:
                            pType = context.getResources().getString(R.string.notification_deleted);
                            break;
                        case 1:
                            pType = context.getResources().getString(R.string.promotion_deleted);
                            break;
                        case 2:
                            pType = context.getResources().getString(R.string.promotion_category_deleted);
                            break;
                    }

                    Toast.makeText(context, pType, Toast.LENGTH_SHORT).show();
                    promos.remove(selectedIndex);
                    // A full redraw is used because the positions of every later row shift after
                    // the removal.
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                    if (promos.size() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);

                        switch (promoType) {
                            case 0:

                                if (preferences.isAdmin()) {
                                    tvEmpty.setText(context.getResources().getString(R.string.nothing_new));
                                } else {
                                    tvEmpty.setText(context.getResources().getString(R.string.no_whats_new));
                                }
                                break;
                            case 1:

                                tvEmpty.setText(context.getResources().getString(R.string.no_promotions));
                                break;
                            case 2:

                                tvEmpty.setText(context.getResources().getString(R.string.no_promotion_categories));
                                break;
                        }
                    }
                } else {

                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context,true);
                    // An empty server message is replaced by the `variant_alert` string; a null
                    // message would throw and be caught below.
                    String message = response.getMessage().isEmpty() ? context.getResources().getString(R.string.variant_alert) : response.getMessage();
                    showError(message);
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                showError(getString(R.string.error_message));
            }
        } else {
            showError(getString(R.string.error_message));
        }
    }

    /**
     * Re-enables the sheet buttons and hides their progress view so the user can retry or cancel,
     * then toasts the message. It needs the views `showDeleteSheet` created.
     */
    private void showError(String message) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        sheetProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * When `page` is 1, it replaces the whole list; later pages drop the placeholder and append.
     * `lastPage` is taken from every successful response with data. Example: with `lastPage` 1,
     * the first result moves `page` to 2, so the footer shows and the next scroll trigger only
     * resets the flag. Error paths go to `showEmptyError`, which chooses between a full-screen
     * message and dropping the placeholder.
     */
    private void handlePromoListResult(SummaryResponse response) {
        if (response != null) {

            try {
                if (response.getSuccess().equalsIgnoreCase("1")) {
                    if (response.getData() != null) {

                        ArrayList<Notification> items = response.getData().getList();
                        lastPage = response.getData().getLastPage();
                        // `page` is 1 only for the first or refreshed load, because every
                        // successful page increments it.
                        if (page == 1) {

                            if (items != null) {


                                if (items.size() > 0) {
                                    // The create button reappears for admins whether or not the
                                    // first page has items.
                                    if (preferences.isAdmin()) {
                                        AppUtils.showFab(fabCreate);
                                    }
                                    // The list is cleared in place rather than replaced, so an
                                    // adapter already holding this instance sees the new contents.
                                    if (promos != null) {
                                        promos.clear();
                                    } else {
                                        promos = new ArrayList<>();
                                    }
                                    promos.addAll(items);
                                    if (promos.size() > 0) {

                                        // A new adapter is built when none exists or the
                                        // RecyclerView holds a different one, for example when
                                        // `onCreateView` made a new RecyclerView for this retained
                                        // fragment.
                                        if (adapter == null || recyclerView.getAdapter() != adapter) {
                                            adapter = new PostAdapter(promos);
                                            adapter.setLoadMoreListener(loadMoreListener);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        recyclerView.setAdapter(adapter);
                                    }
                                    // After the first page, `page` is 2, which the next load-more
                                    // requests.
                                    page++;
                                    progressBar.setVisibility(View.GONE);
                                    tvEmpty.setVisibility(View.GONE);
                                    swipeRefresh.setRefreshing(false);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                                        // Moves back to the top so a refreshed or re-searched list
                                        // starts at its first entry.
                                        recyclerView.smoothScrollToPosition(0);
                                    }

                                } else {
                                    if (preferences.isAdmin()) {
                                        AppUtils.showFab(fabCreate);
                                    }
                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    tvEmpty.setVisibility(View.VISIBLE);

                                    // Any entries already held are kept; the type-specific empty
                                    // text is set only when no entries are held.
                                    if (promos == null || promos.size() == 0) {
                                        tvEmpty.setVisibility(View.VISIBLE);
                                        switch (promoType) {
                                            case 0:

                                                if (preferences.isAdmin()) {
                                                    tvEmpty.setText(context.getResources().getString(R.string.nothing_new));
                                                } else {
                                                    tvEmpty.setText(context.getResources().getString(R.string.no_whats_new));
                                                }
                                                break;
                                            case 1:

                                                tvEmpty.setText(context.getResources().getString(R.string.no_promotions));
                                                break;
                                            case 2:

                                                tvEmpty.setText(context.getResources().getString(R.string.no_promotion_categories));
                                                break;
                                        }
                                    }


                                    swipeRefresh.setRefreshing(false);
                                }
                            } else {
                                DebugLog.log("NULL LIST", "TRUE");
                                showEmptyError(context.getResources().getString(R.string.error_message));
                                Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Load-more result: the trailing null added by `loadMoreListener` is
                            // removed first. Then any new items are appended and the loading flag
                            // is cleared so the next scroll can trigger again.
                            adapter.resetLoading();
                            promos.remove(promos.size() - 1);
                            adapter.notifyItemRemoved(promos.size());
                            if (items != null && items.size() > 0) {
                                promos.addAll(items);
                            }
                            // `page` advances even when the returned page is empty, so paging
                            // still ends once it passes `lastPage`.
                            page++;
                            adapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                            loadingView.setVisibility(View.GONE);
                        }
                    } else {
                        DebugLog.log("NULL LIST INNER", "TRUE");
                        showEmptyError(response.getMessage());
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {

                    // The server's error reason is passed to the store-status check after the
                    // message is shown.
                    showEmptyError(response.getMessage());
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();

                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }
            } catch (Exception ex) {
                if (ExtraKeys.debugMode) {
                    ex.printStackTrace();
                }
                DebugLog.log("NULL EXCEPTION", "TRUE");
                showEmptyError(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            DebugLog.log("NULL RESPONSE", "TRUE");
            showEmptyError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When `page` is 1, no list was shown yet, so the message replaces the list. Otherwise a
     * load-more failed: its placeholder row is removed and the entries already shown stay, with
     * the flag cleared so scrolling can retry.
     */
    private void showEmptyError(String title) {
        if (preferences.isAdmin()) {
            AppUtils.showFab(fabCreate);
        }
        if (page == 1) {

            progressBar.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(title);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.resetLoading();
            promos.remove(promos.size() - 1);
            adapter.notifyItemRemoved(promos.size());
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Renders `promos` (the same list instance) with two row types, where a null entry is a
     * progress row. A scroll listener added in the constructor calls `loadMoreListener` near the
     * end of the list. Binding reads the fragment's `page`, `lastPage`, `promoType`, `isPicker`
     * and preferences.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final static int VIEW_ITEM = 0;
        private final static int VIEW_PROG = 1;
        private boolean isLoading;
        /**
         * Number of rows from the end at which load-more fires, taken from `ExtraKeys.maxItems`.
         */
        private int visibleThreshold = ExtraKeys.maxItems;
        private int lastVisibleItem, totalItemCount;
        private LoadMoreListener loadMoreListener;
        private List<Notification> items;

        /**
         * The layout manager is read once here, so the adapter must be created after
         * `onCreateView` set it. The listener goes on the fragment's RecyclerView, not on the one
         * the adapter is later attached to.
         */
        public PostAdapter(List<Notification> items) {
            this.items = items;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }
                    // Example: with a threshold of 10 and 20 rows, scrolling until row 10 is the
                    // last visible gives 20 <= 20 and triggers a load. `isLoading` then stays true
                    // until `resetLoading`, so further scrolling cannot fire a second request.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        isLoading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();

                        }
                        DebugLog.log("IsLoading", "" + isLoading);
                    }
                }
            });
        }

        /**
         * Clears the in-flight flag. The result handlers, searches, refreshes and the
         * no-more-pages branch of `loadMoreListener` all call it.
         */
        public void resetLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }


        @Override
        public int getItemCount() {
            // A null list reports zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        //To determine whether it is a footer or an item
        @Override
        public int getItemViewType(int p) {
            // A null entry is the placeholder that `loadMoreListener` appends.
            return items.get(p) == null ? VIEW_PROG : VIEW_ITEM;
        }

        /**
         * Each item bind also hides the central progress bar and empty text and stops the swipe
         * spinner, since visible rows mean loading is done. Tags on the delete icon and the
         * selector carry the position, id, title and promo for the listeners.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


            if (holder instanceof MyViewHolder) {
                Notification post = items.get(position);
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                tvEmpty.setVisibility(View.GONE);
                final MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.ivDelete.setTag(R.string.tag_index, position);
                viewHolder.ivDelete.setTag(com.razorpay.R.string.app_name, post.getId());
                viewHolder.ivDelete.setTag(R.string.tag_id, post.getId());
                viewHolder.ivDelete.setTag(R.string.tag_name, post.getTitle());
                viewHolder.ivDelete.setTag(R.string.tag_data, post);
                viewHolder.ivDelete.setOnClickListener(view -> onDeleteClick(position, view));
                // Both branches hide the delete icon, so row actions come only from the selector
                // tap.
                if (!isPicker && preferences.isAdmin()) {
                    viewHolder.ivDelete.setVisibility(View.GONE);
                } else {
                    viewHolder.ivDelete.setVisibility(View.GONE);
                }
                viewHolder.tvSelector.setVisibility(View.VISIBLE);
                // The notification icon appears only for notifications (type 0) whose status is
                // "0".
                if (post.getStatus() != null && post.getStatus().equalsIgnoreCase("0") && promoType == 0) {
                    viewHolder.ivNotification.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.ivNotification.setVisibility(View.GONE);

                }

                viewHolder.tvSelector.setTag(R.string.tag_index, position);
                viewHolder.tvSelector.setTag(R.string.tag_id, post.getId());
                viewHolder.tvSelector.setTag(R.string.tag_name, post.getTitle());
                viewHolder.tvSelector.setTag(R.string.tag_data, post);


                viewHolder.tvName.setText(post.getTitle());
                viewHolder.tvCount.setText(post.getCount());

                String time = "--";

                if (promoType == 0) {

                    if (post.getCreatedAt() != null) {
                        // The created timestamp is converted from UTC to local time, parsed to
                        // milliseconds and shown as relative text (for example "2 hours ago").
                        // "--" stays when it is missing.
                        time = "" + DateUtils.getRelativeTimeSpanString(AppUtils.parseToMillis(AppUtils.utcToLocalDateTime(post.getCreatedAt())));
                        DebugLog.log("CREATE TIME", "NULL NOT");
                    } else {
                        DebugLog.log("CREATE TIME", "NULL");
                    }
                    // The expiry date is stringified before conversion, so a null date is passed
                    // as the text "null".
                    viewHolder.tvDate.setText(context.getResources().getString(R.string.expiry_date) + ": " + AppUtils.utcToLocalDisplay(post.getExpiryDate() + ""));
                    viewHolder.tvDateRight.setText(time);
                    if (preferences.isAdmin()) {
                        viewHolder.viewPromoExtra.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.viewPromoExtra.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.tvDate.setText(context.getResources().getString(R.string.expiry_date) + ": " + AppUtils.utcToLocalDisplay(post.getExpiryDate() + ""));
                    if (post.getCreatedAt() != null) {
                        time = "" + DateUtils.getRelativeTimeSpanString(AppUtils.parseToMillis(AppUtils.utcToLocalDateTime(post.getCreatedAt())));
                        DebugLog.log("CREATE TIME", "NULL NOT");
                    } else {
                        DebugLog.log("CREATE TIME", "NULL");
                    }
                    viewHolder.tvDateRight.setText(time);
                }
                if (preferences.isAdmin()) {
                    // The expired label shows unless the current time is before the local expiry
                    // time; for non-admins it is hidden whatever the date.
                    boolean isBefore = AppUtils.isDateTimeBefore(AppUtils.currentTimestamp(), AppUtils.utcToLocalDateTime(post.getExpiryDate()));
                    if (isBefore) {
                        viewHolder.tvExpired.setVisibility(View.GONE);
                    } else {
                        viewHolder.tvExpired.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.tvExpired.setVisibility(View.GONE);
                }

                // Status "1": the expiry line shows only for admins and the relative time shows
                // for everyone. Any other status: the expiry line shows, and the relative time
                // only for admins.
                if (post.getStatus() != null && post.getStatus().equalsIgnoreCase("1")) {

                    if (preferences.isAdmin()) {
                        viewHolder.tvDate.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvDate.setVisibility(View.GONE);
                    }
                    viewHolder.tvDateRight.setVisibility(View.VISIBLE);

                } else {
                    viewHolder.tvDate.setVisibility(View.VISIBLE);
                    if (preferences.isAdmin()) {
                        viewHolder.tvDateRight.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.tvDateRight.setVisibility(View.GONE);
                    }
                }

                // The product name is preferred, then the category name; otherwise the field is
                // cleared so a recycled row shows no old text.
                if (post.getProduct() != null) {
                    viewHolder.tvProductName.setText(post.getProduct().getName());
                } else if (post.getCategory() != null) {
                    viewHolder.tvProductName.setText(post.getCategory().getName());
                } else {
                    viewHolder.tvProductName.setText("");
                }
                viewHolder.tvSelector.setOnClickListener(view -> onSelectorClick(position, view));

                // The footer shows on the last row only after `page` has passed `lastPage`,
                // meaning every page has loaded.
                if ((position == items.size() - 1) && page > lastPage) {
                    DebugLog.log("POSITION", page + " vs " + lastPage);
                    viewHolder.tvFooter.setVisibility(View.VISIBLE);
                } else {
                    DebugLog.log("POSITION NOT", page + " vs " + lastPage);
                    viewHolder.tvFooter.setVisibility(View.GONE);
                }
                // Image order: the promo's own image; else, with no product, the category image;
                // else the product's first image cast to `ProductColor`. If none applies, the
                // empty URL leaves the placeholder.
                String imageUrl = "";
                if (post.getImage() == null || post.getImage().length() <= 0) {
                    if (post.getProduct() == null) {
                        if (post.getCategory() != null) {
                            if (post.getCategory().getImage() != null) {
                                if (post.getCategory().getImage().length() > 0) {
                                    imageUrl = post.getCategory().getImage();
                                }
                            }

                        }
                    } else {
                        if (post.getProduct().getImages() != null && post.getProduct().getImages().size() > 0) {
                            imageUrl = ((ProductColor) post.getProduct().getImages().get(0)).getProductImage();
                        }
                    }
                } else {
                    imageUrl = post.getImage();
                }

                com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(viewHolder.ivLogo.getContext())
                        .load(imageUrl).apply(new RequestOptions().placeholder(R.drawable.ic_holder));
                // Both callbacks return false, so Glide still delivers the image and handles
                // failures itself; on success the drawable is also set directly.
                builder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        viewHolder.ivLogo.setImageDrawable(resource);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                });
                builder.into(viewHolder.ivLogo);


            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        /**
         * Records the tapped position from the tag and opens the popup menu anchored to the icon;
         * the menu needs a connection.
         */
        private void onDeleteClick(int position, View view) {
            selectedIndex = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedPromo = promos.get(position);
            if (NetworkUtils.isConnected(context)) {
                showMoreMenu(view);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Records the selection first so sheets and results see it. Picker mode returns the
         * promo's product to the host activity and finishes it. Admins get the edit/delete sheet.
         * Others go to the product detail, or for a category to product search when it has
         * products, to subcategories when it has only those, and otherwise to product search.
         */
        private void onSelectorClick(int position, View view) {
            selectedIndex = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedPromo = promos.get(position);

            if (NetworkUtils.isConnected(context)) {
                Notification promo = (Notification) view.getTag(R.string.tag_data);
                Category2 category = promo.getCategory();
                Product product = promo.getProduct();
                if (isPicker) {
                    Intent intent = new Intent();
                    // The product may be null for category-linked promos; the extra is put even
                    // then.
                    intent.putExtra(ExtraKeys.product, promo.getProduct());
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else if (preferences.isAdmin()) {
                    showEditDeleteSheet(view);
                } else {
                    if (product != null) {
                        AnalyticsEvents.logSelectItem(context, AnalyticsEvents.promoNotificationProductType, promo.getTitle());
                        Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
                        intent.putExtra(ExtraKeys.product, product);
                        context.startActivity(intent);
                    } else {
                        if (category != null) {
                            AnalyticsEvents.logSelectItem(context, AnalyticsEvents.promoNotificationCategoryType, promo.getTitle());
                            if (category.getProductCount() > 0) {
                                Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
                                intent.putExtra(ExtraKeys.keyCategory, category);
                                context.startActivity(intent);
                            } else if (category.getSubCategoryCount() > 0) {
                                Intent intent = new Intent(context, ActivitySubCategoryCustomer.class);
                                intent.putExtra(ExtraKeys.keyCategory, category);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
                                intent.putExtra(ExtraKeys.keyCategory, category);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(context, "Please check internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Only non-admins viewing notifications (type 0) get the list-style item layout. Every
         * other case, including an unknown view type, uses `item_vendor_promo`.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //here, based on the type of view, we are inflating a different layout, by checking which value is returned
            //by the getItemViewType(int) function
            if (viewType == VIEW_ITEM) {
                if (promoType == 0) {
                    if (preferences.isAdmin()) {
                        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_promo, parent, false);
                        return new MyViewHolder(headerView);
                    } else {
                        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_promo_list, parent, false);
                        return new MyViewHolder(headerView);
                    }
                } else {

                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_promo, parent, false);
                    return new MyViewHolder(headerView);
                }
            } else if (viewType == VIEW_PROG) {
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_invisible, parent, false);
                return new LoadingViewHolder(headerView);
            } else {

                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_promo, parent, false);
                return new MyViewHolder(headerView);
            }


        }

        /**
         * Holder for the placeholder row; binding only sets its progress bar to indeterminate.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView tvName, tvCount, tvDate, tvProductName, tvFooter, tvDateRight, tvSelector, tvCountPost, tvExpired;
            private ImageView ivLogo, ivDelete, ivNotification;
            private View viewPromoExtra;

            MyViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvPlayerName);
                tvSelector = itemView.findViewById(R.id.viewContainerPlayer);
                tvCount = itemView.findViewById(R.id.tvPlayerCount);
                tvExpired = itemView.findViewById(R.id.tvPromoExpired);
                viewPromoExtra = itemView.findViewById(R.id.viewExtraPromo);
                tvDate = itemView.findViewById(R.id.tvPlayerDate);
                tvDateRight = itemView.findViewById(R.id.tvPlayerDateRight);
                tvProductName = itemView.findViewById(R.id.tvPlayerProduct);
                tvFooter = itemView.findViewById(R.id.tvFooter);
                tvCountPost = itemView.findViewById(R.id.tvChannelCount);
                ivLogo = itemView.findViewById(R.id.ivPlayer);
                ivDelete = itemView.findViewById(R.id.ivDeleteChannel);
                ivNotification = itemView.findViewById(R.id.ivPromoNotification);


            }
        }
    }
}
