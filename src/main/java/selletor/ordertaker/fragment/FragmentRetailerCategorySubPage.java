/*
 * Shows the child categories of one parent category as a paged list, using a two-column grid or a
 * single-column list depending on the parent's display type, and loads further pages as the user
 * scrolls. loadCategories asks CatalogViewModel for a page and onCategoriesLoaded either rebuilds
 * the list on page 1 or swaps the trailing null loading row for the new items, then sorts
 * everything by numeric priority. A tap on a row can return the category to the calling activity
 * in selection mode, open subcategories or products, or, for admins, open a bottom sheet of
 * management actions such as edit, add subcategory, filters, detail sections, activate or
 * deactivate, and delete. The click listeners, dialogs and server-response handlers share
 * selectedPosition and selectedCategory, which a tap sets before any follow-up action reads them.
 * Results from started activities reload the list, replace an edited entry, or pass a chosen
 * subcategory up to the host activity.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityCategoryGroups;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivitySubCategoryCustomer;
import selletor.ordertaker.ActivityVendorCategoryAdd;
import selletor.ordertaker.ActivityVendorCategoryBulkEdit;
import selletor.ordertaker.ActivityVendorCategoryFiltersAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Subcategory;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.PagedEntryResponse;
import selletor.ordertaker.utils.AnalyticsEvents;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.catalog.CatalogViewModel;
import selletor.ordertaker.categoryitems.CategoryViewModel;
import selletor.ordertaker.detail.DetailViewModel;
import selletor.ordertaker.orderstatus3.StatusViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class FragmentRetailerCategorySubPage extends Fragment {
    /**
     * When true, choosing a leaf category ends the flow: the category goes back through setResult
     * and the host activity finishes, instead of opening the browse screens.
     */
    boolean selectMode;
    /**
     * Read from the isInvoice key and passed unchanged to the product and subcategory screens;
     * nothing in this class branches on it.
     */
    boolean showProducts;
    private RecyclerView recyclerView;
    private Context context;
    private ProgressBar progressBar;
    private TextView emptyView;
    private PostAdapter adapter;
    /**
     * The adapter holds this same list object, so entries are changed here and then announced with
     * notify calls. While a later page is loading, the last entry is a null placeholder.
     */
    private ArrayList<Category2> categories;
    private CatalogViewModel categoriesViewModel;
    private MyPreferences preferences;
    /**
     * Set by each row listener from the tapped position and read afterwards by dialogs, requests
     * and result handlers.
     */
    private Category2 selectedCategory;
    private FloatingActionButton fabCreate;
    private SwipeRefreshLayout swipeRefresh;

    private boolean wasLoggedIn;
    /**
     * Number of the next page to request. It starts at 1, goes up by one after each page that
     * arrives, and goes back to 1 on a refresh. For example, with totalPages 3 it reaches 4 after
     * three loads, and then onLoadMore stops fetching.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private View loadingView;
    /**
     * Only the most recently shown sheet is kept here, because each show method replaces it;
     * dismiss calls in the response handlers close whichever sheet is current.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * These three views come from the latest yes/no sheet, so showErrorToast can only run after
     * showActivateDialog or showDeleteDialog has filled them.
     */
    private Button yesButton;
    private Button noButton;
    private View dialogProgress;
    private int selectedPosition;
    private TextView cartCounter;
    /**
     * Parent whose children are listed. Its id is the fetch key, and its display type chooses
     * between list and grid layouts.
     */
    private Category2 parentCategory;


    /**
     * The listeners are fields so that one instance of each is reused for every view they are
     * attached to.
     */
    private View.OnClickListener loadCartListener = view -> openCart(view);

    private View.OnClickListener addSubcategoryListener = view -> openAddCategory(view);

    /**
     * The Yes button on the activate sheet sends the status change to the server.
     */
    private View.OnClickListener activateClickListener = view -> onActivateConfirmed(view);

    private View.OnClickListener cancelActivateClickListener = view -> onActivateCancelled(view);


    private View.OnClickListener deleteClickListener = view -> onDeleteConfirmed(view);

    private View.OnClickListener cancelDeleteClickListener = view -> onDeleteCancelled(view);


    /**
     * Reads parentCategory, so it has to run after onCreate has copied it from the arguments. A
     * display type of "1", compared ignoring case, gives a vertical list; null or any other value
     * gives a grid with two columns.
     */
    private void setupViews(View view) {

        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.tvEmpty);
        recyclerView = view.findViewById(R.id.messageRecyclerView);
        if (parentCategory != null && parentCategory.getDisplayType() != null && parentCategory.getDisplayType().equalsIgnoreCase("1")) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setReverseLayout(false);
            layoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(layoutManager);
        } else {

            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            // The lookup reads the adapter at layout time. The adapter is still null here, but
            // rows are only laid out once onCategoriesLoaded has set an adapter.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // the loading row spans both columns
                    switch (adapter.getItemViewType(i)) {
                        // A normal category row (type 0) takes one column; the loading row (type
                        // 1) takes both.
                        case 0:
                            return 1;
                        case 1:
                            return 2;
                        default:
                            return 1;
                    }
                }
            });
            gridLayoutManager.setReverseLayout(false);
            gridLayoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(gridLayoutManager);
        }


    }

    /**
     * Opens bulk editing for the category chosen in the options sheet, passing it under the
     * keyCategorySub key.
     */
    private void onBulkEditClicked(View view) {
        bottomSheet.dismiss();
        Intent intent = new Intent(context, ActivityVendorCategoryBulkEdit.class);
        intent.putExtra(ExtraKeys.keyCategorySub, selectedCategory);
        startActivity(intent);
    }

    /**
     * Its only visible effect is a toast in debug mode, with the same text whatever the status.
     * Any exception while reading the response, such as a null status, is caught and reported only
     * in debug mode.
     */
    private void showDetailResult(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    if (ExtraKeys.debugMode) {
                        Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (ExtraKeys.debugMode) {
                        Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.error_message) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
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
     * Handles the server reply to deleteCategory. On success it removes the row locally rather
     * than fetching the list again.
     */
    private void onDeleteResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    Toast.makeText(context, !response.getMessage().isEmpty() ? response.getMessage() : context.getResources().getString(R.string.category_deleted), Toast.LENGTH_LONG).show();

                    // Removes the entry at the position saved when the row was tapped, so the list
                    // must not have been reordered between the tap and this reply.
                    categories.remove(selectedPosition);
                    // When the last entry is deleted, the list is hidden and the empty view shows
                    // the no-categories text.
                    if (categories.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyView.setText(context.getResources().getString(R.string.no_categories));
                    }
                    // The sheet closes only on success. On failure showErrorToast turns the
                    // buttons back on, so the user can try again from the same sheet.
                    bottomSheet.dismiss();
                } else {
                    showErrorToast(response.getMessage());
                    // Passes the server's error reason with true, as the status handler does; the
                    // list loader passes false.
                    AppUtils.checkResponseCode(response.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showErrorToast(getResources().getString(R.string.error_message));
            }
        } else {
            showErrorToast(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Receives each page from CatalogViewModel. Page 1 rebuilds the list and adapter; later pages
     * replace the loading placeholder. An empty or null item list, a non-"1" status, or any
     * exception ends in showError.
     */
    private void onCategoriesLoaded(PagedEntryResponse response) {
        if (response != null && response.getData() != null) {
            try {
                if (response.getStatus().equals("1")) {
                    ArrayList<Category2> list = response.getData().getItems();
                    // totalPages is refreshed from every page, so later onLoadMore checks use the
                    // server's latest count.
                    totalPages = response.getData().getTotalPages();

                    if (list != null) {
                        if (list.size() > 0) {

                            // First page, reached after a refresh or the initial load. Admins get
                            // the create button back here because loadCategories hid it.
                            if (currentPage == 1) {
                                if (preferences.isAdmin()) {
                                    AppUtils.showFab(fabCreate);
                                }
                                // Clearing instead of creating a new list keeps the list object
                                // that an existing adapter already holds.
                                if (categories != null) {
                                    categories.clear();
                                } else {
                                    categories = new ArrayList<>();
                                }
                                // On page 1 the list was just cleared, so the check is false and
                                // every item is added. The check relies on Category2 equality.
                                if (!categories.containsAll(list)) {
                                    categories.addAll(list);
                                }
                                // Orders by numeric priority, with entries that have no priority
                                // last; see CategoryPriorityComparator.
                                Collections.sort(categories, new CategoryPriorityComparator());

                                // Updates the parent's subcategory count to the number of entries
                                // loaded so far.
                                if (parentCategory != null) parentCategory.setSubcategoryCount(categories.size());
                                if (categories != null && categories.size() > 0) {

                                    // A new adapter is made when none exists or when the
                                    // RecyclerView shows a different one, for example after the
                                    // view was rebuilt; otherwise the existing adapter is just
                                    // told its data changed.
                                    if (adapter == null || recyclerView.getAdapter() != adapter) {
                                        adapter = new PostAdapter(categories);
                                        adapter.setOnLoadMoreListener(loadMoreListener);
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    recyclerView.setAdapter(adapter);
                                }
                                // Moves on to the next page number only after the page has been
                                // applied.
                                currentPage = currentPage + 1;
                                progressBar.setVisibility(View.GONE);
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                            } else {

                                // Later page: setLoaded reopens the scroll trigger, then the null
                                // placeholder added by onLoadMore is taken off the end.
                                adapter.setLoaded();
                                categories.remove(categories.size() - 1);
                                // After removal the size equals the placeholder's old index. For
                                // example, 20 items plus the placeholder make 21 entries; after
                                // removal 20 remain and position 20 is announced as removed.
                                adapter.notifyItemRemoved(categories.size());
                                if (!categories.containsAll(list)) {
                                    categories.addAll(list);
                                }
                                // The whole list is sorted again, so new items can land among
                                // earlier ones; a full notify is needed because positions move.
                                Collections.sort(categories, new CategoryPriorityComparator());
                                currentPage = currentPage + 1;
                                adapter.notifyDataSetChanged();
                                swipeRefresh.setRefreshing(false);
                                loadingView.setVisibility(View.GONE);
                            }
                        } else {
                            // An empty page on page 1 shows the empty state; on a later page
                            // showError removes the placeholder and shows a toast.
                            showError(context.getResources().getString(R.string.no_categories));
                        }
                    } else {
                        showError(context.getResources().getString(R.string.error_message));
                    }


                } else {
                    // A status other than "1" shows the server's message through the same path as
                    // other load errors.
                    showError(response.getMessage());
                    AppUtils.checkResponseCode(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showError(context.getResources().getString(R.string.error_message));
            }
        } else {
            showError(context.getResources().getString(R.string.error_message));
        }
    }

    /**
     * Handles the reply to toggleStatus and mirrors the new status locally so the row and the next
     * sheet reflect it without fetching again.
     */
    private void onStatusUpdated(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.category_updated) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    // Works out the new status the same way toggleStatus did: a current "1"
                    // becomes "0", and anything else, null included, becomes "1". This must run
                    // before selectedCategory is changed below.
                    String newStatus = "1";
                    if (selectedCategory.getStatus() != null && selectedCategory.getStatus().equalsIgnoreCase("1")) {
                        newStatus = "0";
                    }
                    // Both the list entry and selectedCategory are updated, so the inactive label
                    // and the next options sheet agree.
                    categories.get(selectedPosition).setStatus(newStatus);
                    selectedCategory.setStatus(newStatus);
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                } else {
                    showErrorToast(response.getMessage());
                    AppUtils.checkResponseCode(response.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showErrorToast(getResources().getString(R.string.error_message));
            }
        } else {
            showErrorToast(getResources().getString(R.string.error_message));
        }
    }

    private void openCart(View view) {
        Intent i = new Intent(context, ActivityCart.class);
        startActivity(i);
    }

    /**
     * Started from the create button. It passes the parent so the new category is created under
     * it, and request code 12 reloads from page 1 when the result comes back OK.
     */
    private void openAddCategory(View view) {
        Intent intent1 = new Intent(context, ActivityVendorCategoryAdd.class);
        intent1.putExtra(ExtraKeys.keyCategorySub, parentCategory);
        startActivityForResult(intent1, 12);
    }

    /**
     * Swipe-to-refresh handler. While a page load is still in progress (isLoading), the swipe is
     * dropped and only the spinner stops; otherwise the loading flag is cleared and the list
     * reloads from page 1.
     */
    private void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.setLoaded();
                    loadCategories(true);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loadCategories(true);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            // Offline with nothing loaded shows the no-internet text in the empty view; offline
            // with a list keeps the list and shows a toast.
            if (categories == null || categories.size() <= 0) {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.no_internet));

            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onActivateConfirmed(View view) {
        toggleStatus();
    }

    private void onActivateCancelled(View view) {
        bottomSheet.dismiss();

    }

    private void onDeleteConfirmed(View view) {
        deleteCategory();
    }

    private void onDeleteCancelled(View view) {
        bottomSheet.dismiss();

    }

    /**
     * Called by the adapter's scroll listener after it has set isLoading, so only one page request
     * runs at a time.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // All pages are already loaded (for example currentPage 4 with totalPages 3), so the
            // flag is just reset and no request is made.
            if (currentPage > totalPages) {
                adapter.setLoaded();
            } else {
                // a null entry is shown as the loading row
                categories.add(null);
                // Announces the placeholder at its index, the last one; onCategoriesLoaded or
                // showError takes it off again.
                adapter.notifyItemInserted(categories.size() - 1);
                loadingView.setVisibility(View.GONE);
                // Passing false keeps currentPage as it is, so the next page number is requested.
                loadCategories(false);
            }
        }
    };


    /**
     * Used by the Products button in the options sheet. A category with subcategories opens them;
     * any other category opens its products.
     */
    private View.OnClickListener subcategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The position is read from the tag stored under the library resource key in
            // onBindViewHolder; this listener and filtersClickListener read that key, while the
            // others read tag_index.
            int position = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedCategory = categories.get(selectedPosition);
            DebugLog.log("Category", selectedCategory.getId() + "--");

            if (selectedCategory.getSubcategories() > 0) {
                openSubCategories();
            } else {
                openProducts();
            }


        }

    };

    /**
     * Main tap on a row; the result depends on the admin role and on selectMode.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int position = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedPosition = position;
            selectedCategory = categories.get(selectedPosition);
            DebugLog.log("Category", selectedCategory.getId() + "--");

            // Admin in select mode goes down into subcategories or returns a leaf. Admin when
            // browsing gets the options sheet.
            if (preferences.isAdmin()) {
                if (selectMode) {
                    if (selectedCategory.getSubcategories() > 0) {
                        openSubCategories();
                    } else {
                        // Sends the chosen category back as the host activity's result; context is
                        // the Activity saved in onAttach, so the cast holds while attached.
                        Intent intent = new Intent();
                        intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                    }
                } else {
                    showOptionsDialog(view);
                }
            } else {
                // A non-admin in select mode returns the tapped category straight away, even when
                // it has subcategories.
                if (selectMode) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    // Products take priority over subcategories. For example, 3 products and 2
                    // subcategories open products, 0 and 2 open subcategories, and 0 and 0 still
                    // open the products screen.
                    if (selectedCategory.getProducts() > 0) {
                        openProducts();
                    } else if (selectedCategory.getSubcategories() > 0) {
                        openSubCategories();
                    } else {
                        openProducts();
                    }
                }
            }


        }

    };


    /**
     * Opens the filter screen for the tapped category; it is started without a request code, so no
     * result comes back here.
     */
    private View.OnClickListener filtersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int position = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedCategory = categories.get(selectedPosition);
            DebugLog.log("Category", selectedCategory.getId() + "--");

            openFilters();


        }

    };

    /**
     * Opens the category-groups screen with request code 17.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int position = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedPosition = position;
            selectedCategory = categories.get(selectedPosition);
            DebugLog.log("Category", selectedCategory.getId() + "--");

            openCategoryGroups();


        }

    };

    /**
     * Leaves selectedPosition unchanged. The result for code 14 writes into selectedPosition, so
     * this relies on the earlier tap on the same row having set it, as the options-sheet path
     * does.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int position = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedCategory = categories.get(position);
            DebugLog.log("Category", selectedCategory.getId() + "--");
            Intent intent = new Intent(context, ActivityVendorCategoryAdd.class);
            intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
            intent.putExtra(ExtraKeys.keyCategorySub, parentCategory);
            startActivityForResult(intent, 14);

        }

    };



    /**
     * On page 1 the list is replaced by the empty view with the message. On later pages the
     * trailing null placeholder is removed, loading is reset, and the message appears as a toast
     * while the loaded rows stay.
     */
    private void showError(String error) {
        if (currentPage == 1) {
            if (preferences.isAdmin()) {
                AppUtils.showFab(fabCreate);
            }
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(error);
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            swipeRefresh.setRefreshing(false);
        } else {
            if (preferences.isAdmin()) {
                AppUtils.showFab(fabCreate);
            }
            adapter.setLoaded();
            // Assumes the last entry is the placeholder added by onLoadMore, which is true when
            // the error follows a load-more request.
            categories.remove(categories.size() - 1);
            adapter.notifyItemRemoved(categories.size());
            swipeRefresh.setRefreshing(false);
            emptyView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for delete and status failures: it turns the sheet's buttons back on and hides its
     * progress so the user can retry or cancel.
     */
    private void showErrorToast(String error) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The question changes with the current status: a category with status "1" is asked about
     * deactivation, any other is asked about activation.
     */
    private void showActivateDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view);
        TextView tvBottomTitle = view.findViewById(R.id.tvBottomTitle);
        if (selectedCategory.getStatus() != null && selectedCategory.getStatus().equalsIgnoreCase("1")) {
            tvBottomTitle.setText(context.getResources().getString(R.string.want_to_deactivate_category) + " (" + selectedCategory.getName() + ")?");
        } else {
            tvBottomTitle.setText(context.getResources().getString(R.string.want_to_activate_category) + " (" + selectedCategory.getName() + ")?");
        }
        dialogProgress = view.findViewById(R.id.pBarDialog);
        yesButton = view.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(activateClickListener);
        noButton = view.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(cancelActivateClickListener);
        bottomSheet.show();
    }

    /**
     * Yes calls deleteCategory and No only closes the sheet; the deletion itself happens in
     * onDeleteResponse.
     */
    private void showDeleteDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view);
        TextView tvBottomTitle = view.findViewById(R.id.tvBottomTitle);
        tvBottomTitle.setText("Want to delete this (" + selectedCategory.getName() + ") category?");
        dialogProgress = view.findViewById(R.id.pBarDialog);
        yesButton = view.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(deleteClickListener);
        noButton = view.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(cancelDeleteClickListener);
        bottomSheet.show();
    }

    /**
     * v is the tapped row view carrying the position tags, and it is handed to the delegated
     * listeners so they act on the same row.
     */
    private void showOptionsDialog(View v) {
        bottomSheet = new BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_category_options, null);
        bottomSheet.setContentView(view);
        TextView tvBottomTitle = view.findViewById(R.id.tvBottomTitle);
        tvBottomTitle.setText(selectedCategory.getName());
        Button editButton = view.findViewById(R.id.bottomMenuCategoryAddSub);
        editButton.setOnClickListener(view1 -> onAddSubClicked(view1));

        Button bulkEditButton = view.findViewById(R.id.bottomMenuCategoryBulkEditProducts);
        // The bulk-edit entry appears only in debug mode and only for a category that has
        // products.
        bulkEditButton.setVisibility((ExtraKeys.debugMode && selectedCategory.getProducts() > 0) ? View.VISIBLE : View.GONE);
        bulkEditButton.setOnClickListener(view1 -> onBulkEditClicked(view1));
        Button showProductButton = view.findViewById(R.id.bottomMenuCategoryShowDetail);
        Button detailButton = view.findViewById(R.id.bottomMenuManageCategoryDetail);
        Button filtersButton = view.findViewById(R.id.bottomMenuManageCategoryFilter);
        // A category with subcategories hides the add-sub and filter buttons and labels the
        // products button for managing subcategories. Other categories show both buttons, labelled
        // for managing or adding products.
        if (selectedCategory.getSubcategories() > 0) {
            editButton.setVisibility(View.GONE);
            filtersButton.setVisibility(View.GONE);

            showProductButton.setText(context.getResources().getString(R.string.manage_subcategories));
        } else {
            filtersButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);

            if (selectedCategory.getProducts() > 0) {
                showProductButton.setText(context.getResources().getString(R.string.manage_products));
            } else {
                showProductButton.setText(context.getResources().getString(R.string.add_products));
            }
        }

        // This block runs after the first and can hide the add-sub button again. For example, 5
        // products and 0 subcategories end with filters shown, add-sub hidden and detail shown; 0
        // and 0 show all three.
        if (selectedCategory.getProducts() > 0) {
            editButton.setVisibility(View.GONE);
            detailButton.setVisibility(View.VISIBLE);
        } else if (selectedCategory.getSubcategories() > 0) {
            editButton.setVisibility(View.GONE);
            detailButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.VISIBLE);
        }

        filtersButton.setOnClickListener(view2 -> onFiltersClicked(v, view2));
        showProductButton.setOnClickListener(view3 -> onProductsClicked(v, view3));
        Button activateDeactivateButton = view.findViewById(R.id.bottomMenuManageCategoryStatus);
        // Label follows the status: "1" offers DEACTIVATE, anything else offers ACTIVATE.
        activateDeactivateButton.setText((selectedCategory.getStatus() != null && selectedCategory.getStatus().equalsIgnoreCase("1")) ? "DEACTIVATE" : "ACTIVATE");
        activateDeactivateButton.setOnClickListener(view4 -> onStatusClicked(view4));

        Button editCategoryButton = view.findViewById(R.id.bottomMenuEdit);
        editCategoryButton.setText(context.getResources().getString(R.string.edit));
        editCategoryButton.setOnClickListener(view5 -> onEditClicked(v, view5));
        Button deleteButton = view.findViewById(R.id.bottomMenuDelete);
        deleteButton.setText(context.getResources().getString(R.string.delete));
        deleteButton.setOnClickListener(view6 -> onDeleteClicked(view6));

        detailButton.setText(context.getResources().getString(R.string.manage_detail_sections));
        detailButton.setOnClickListener(view6 -> onDetailClicked(v, view6));
        bottomSheet.show();
    }

    /**
     * Each of these handlers closes the options sheet first, then runs the matching row listener
     * with the original row view.
     */
    private void onEditClicked(View v, View view) {

        bottomSheet.dismiss();
        editClickListener.onClick(v);

    }

    private void onAddSubClicked(View view) {

        bottomSheet.dismiss();
        Intent intent1 = new Intent(context, ActivityVendorCategoryAdd.class);
        intent1.putExtra(ExtraKeys.keyCategorySub, selectedCategory);
        startActivityForResult(intent1, 12);


    }

    private void onDetailClicked(View v, View view) {

        bottomSheet.dismiss();
        detailClickListener.onClick(v);

    }

    /**
     * Replaces the options sheet with the delete confirmation; bottomSheet then refers to the new
     * sheet.
     */
    private void onDeleteClicked(View view) {
        bottomSheet.dismiss();
        showDeleteDialog();
    }

    private void onProductsClicked(View v, View view) {
        bottomSheet.dismiss();
        subcategoryClickListener.onClick(v);
    }

    private void onFiltersClicked(View v, View view) {
        bottomSheet.dismiss();
        filtersClickListener.onClick(v);
    }

    /**
     * Closes the options sheet and opens the activate or deactivate confirmation for
     * selectedCategory.
     */
    private void onStatusClicked(View view) {
        DebugLog.log("Category", selectedCategory.getId() + "--");
        bottomSheet.dismiss();
        showActivateDialog();

    }

    /**
     * Saves the flags and the parent under the same keys that onCreate and onSaveInstanceState
     * use; showProducts is stored under the isInvoice key.
     */
    public static FragmentRetailerCategorySubPage newInstance(boolean showProducts, boolean isSelectionMode, Category2 category) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ExtraKeys.isInvoice, showProducts);
        bundle.putBoolean(ExtraKeys.isSelection, isSelectionMode);
        bundle.putSerializable(ExtraKeys.keyCategorySub, category);
        FragmentRetailerCategorySubPage fragment = new FragmentRetailerCategorySubPage();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shares the fragment's categories list and owns the paging flag isLoading, which the scroll
     * listener sets and setLoaded clears.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int VIEW_ITEM = 0;
        private final int VIEW_PROG = 1;
        private LoadMoreListener onLoadMoreListener;
        private boolean isLoading;
        /**
         * Number of rows before the end at which the next page is requested.
         */
        private int visibleThreshold = ExtraKeys.maxItems;
        private int lastVisibleItem, totalItemCount;
        private List<Category2> items;


        public PostAdapter(List<Category2> cats) {
            this.items = cats;
            // Both managers created in setupViews are LinearLayoutManager instances
            // (GridLayoutManager extends it), so the cast succeeds. The manager is read once, when
            // the adapter is built.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (layoutManager != null) {
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    }
                    // If the threshold were 10, a list of 20 rows would ask for more once the last
                    // visible position reached 10 or beyond.
                    if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        // The flag is set before the callback, so further scroll events do nothing
                        // until setLoaded is called.
                        isLoading = true;
                        if (onLoadMoreListener != null) onLoadMoreListener.onLoadMore();
                        DebugLog.log("IsLoading", isLoading + "");
                    }
                }
            });
        }

        public void setLoaded() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setOnLoadMoreListener(LoadMoreListener listener) {
            this.onLoadMoreListener = listener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry becomes the loading row; every real category uses the item layout.
            return items.get(position) == null ? VIEW_PROG : VIEW_ITEM;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {

                final Category2 category = items.get(position);
                final MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.tvSelect.setVisibility(View.VISIBLE);
                // The position is stored under two keys because the listeners read different keys;
                // id, name and the category itself are stored under other keys.
                viewHolder.tvSelect.setTag(R.string.tag_index, position);
                viewHolder.tvSelect.setTag(com.razorpay.R.string.app_name, position);
                viewHolder.tvSelect.setTag(R.string.tag_id, category.getId());
                viewHolder.tvSelect.setTag(R.string.tag_name, category.getName());
                viewHolder.tvSelect.setTag(R.string.tag_data, category);
                viewHolder.tvSelect.setOnClickListener(itemClickListener);

                viewHolder.tvTime.setText(category.getName());
                viewHolder.tvDescription.setText(category.getDescription());
                // The priority badge shows only to admins and only when the priority text is not
                // empty; the text is cleared otherwise so a reused view shows nothing old.
                if (preferences.isAdmin() && category.getPriority() != null && category.getPriority().length() > 0) {
                    viewHolder.tvPriority.setVisibility(View.VISIBLE);
                    viewHolder.tvPriority.setText(category.getPriority());
                } else {
                    viewHolder.tvPriority.setVisibility(View.GONE);
                    viewHolder.tvPriority.setText("");
                }
                // Loads the category image with fit-center scaling and a placeholder drawable
                // while it loads.
                final com.bumptech.glide.RequestBuilder imageRequest = com.bumptech.glide.Glide.with(viewHolder.ivCategory.getContext())
                        .load(category.getCategoryImage())
                        .apply(new RequestOptions().fitCenter()
                                .placeholder(R.drawable.ic_holder));
                // Both callbacks return false, so the library still delivers the result to the
                // target; on failure the placeholder stays.
                imageRequest.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object obj, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        viewHolder.ivCategory.setImageDrawable(drawable);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object obj, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                });
                imageRequest.into(viewHolder.ivCategory);
                // Status "1" hides the inactive label; null or any other value shows it.
                if (category.getStatus() != null && category.getStatus().equalsIgnoreCase("1")) {
                    viewHolder.tvStatus.setVisibility(View.GONE);
                } else {
                    viewHolder.tvStatus.setVisibility(View.VISIBLE);
                }

                // The footer appears under the last row only once every page is loaded, meaning
                // currentPage has passed totalPages.
                if (position == items.size() - 1 && currentPage > totalPages) {
                    viewHolder.viewFooter.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewFooter.setVisibility(View.GONE);
                }
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Chooses the row layout from the parent's display type, matching the layout manager
            // chosen in setupViews; any unexpected view type falls back to the item layout.
            if (viewType == VIEW_ITEM) {

                View v;
                if (parentCategory != null && parentCategory.getDisplayType() != null && parentCategory.getDisplayType().equalsIgnoreCase("1")) {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_category_vendor_list, parent, false);

                } else {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_category_vendor, parent, false);

                }
                return new MyViewHolder(v);

            } else if (viewType == VIEW_PROG) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);
                return new LoadingViewHolder(v);
            } else {
                View v;
                if (parentCategory != null && parentCategory.getDisplayType() != null && parentCategory.getDisplayType().equalsIgnoreCase("1")) {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_category_vendor_list, parent, false);

                } else {
                    v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_category_vendor, parent, false);

                }
                return new MyViewHolder(v);

            }
        }

        /**
         * The field initializers run after super(v), so itemView is already set when they look up
         * their views.
         */
        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView tvTime = itemView.findViewById(R.id.tvPrice);
            private TextView tvDescription = itemView.findViewById(R.id.tvDescription);
            private TextView tvSelect = itemView.findViewById(R.id.viewSelector);
            private TextView tvPriority;
            private TextView tvStatus = itemView.findViewById(R.id.tvCategoryInactive);
            private ImageView ivCategory;
            private View viewFooter;

            public MyViewHolder(View v) {
                super(v);
                tvSelect.setVisibility(View.VISIBLE);
                ivCategory =  itemView.findViewById(R.id.ivIcon);
                tvPriority = itemView.findViewById(R.id.tvPriority);
                viewFooter = itemView.findViewById(R.id.viewFooter);
                tvPriority = itemView.findViewById(R.id.tvPriority);
            }
        }


        /**
         * Holds the spinner of the loading row that stands for the null placeholder.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }

    }

    /**
     * Request code 12 (add) reloads from page 1; 13 does the same only when result data is
     * present; 14 puts the edited category back in place; 16 passes a chosen subcategory up in
     * select mode. Other codes, such as 11 and 17 started here, are only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.log("OnResult", requestCode + "  --  " + resultCode);
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                swipeRefresh.setRefreshing(true);
                if (adapter != null) {
                    adapter.setLoaded();
                }
                loadCategories(true);
            }
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            swipeRefresh.setRefreshing(true);
            if (adapter != null) {
                adapter.setLoaded();
            }
            loadCategories(true);

        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Category2 category = (Category2) data.getSerializableExtra(ExtraKeys.keyCategory);
                if (category != null) {
                    selectedCategory = category;
                    categories.set(selectedPosition, category);
                    Collections.sort(categories, new CategoryPriorityComparator());
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // Checked separately from the chain above. In select mode, the subcategory picked on the
        // nested screen becomes this activity's result, so the choice moves up one screen at a
        // time.
        if (resultCode == Activity.RESULT_OK && requestCode == 16) {
            if (data != null) {
                Subcategory subcategory = (Subcategory) data.getSerializableExtra(ExtraKeys.keyCategory);
                if (subcategory != null && selectMode) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyCategory, subcategory);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                }
            }
        }
    }

    /**
     * Stores the context as the Activity used for casts, creates preferences and the catalog view
     * model scoped to this fragment, and keeps the fragment instance across configuration changes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        categoriesViewModel = ViewModelProviders.of(this).get(CatalogViewModel.class);

        setHasOptionsMenu(true);
        setRetainInstance(true);

        // Login state at attach time; onResume compares against it to notice a login or logout.
        wasLoggedIn = preferences.isLoggedIn();
    }

    /**
     * Arguments are read after the saved state, so whenever arguments exist their values win.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            selectMode = savedInstanceState.getBoolean(ExtraKeys.isSelection);
            showProducts = savedInstanceState.getBoolean(ExtraKeys.isInvoice);
            parentCategory = (Category2) savedInstanceState.getSerializable(ExtraKeys.keyCategorySub);

        }
        if (getArguments() != null) {
            selectMode = getArguments().getBoolean(ExtraKeys.isSelection);
            showProducts = getArguments().getBoolean(ExtraKeys.isInvoice);
            parentCategory = (Category2) getArguments().getSerializable(ExtraKeys.keyCategorySub);

        }
    }

    /**
     * Inflates the main menu and wires the custom cart view, whose counter shows the first cache's
     * count; onResume updates it again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        RelativeLayout relativeLayout = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();
        relativeLayout.setOnClickListener(loadCartListener);

        cartCounter = relativeLayout.findViewById(R.id.counter);
        cartCounter.setText(MyApplication.getInstance().getFirstCache().getCount() + "");
        menu.findItem(R.id.action_cart);

    }


    /**
     * setupViews must run before the adapter exists, and the create button, loading view and swipe
     * layout must be found before loadCategories uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category_sub, container, false);
        setupViews(rootView);

        fabCreate = rootView.findViewById(R.id.fabCreateProduct);
        fabCreate.setOnClickListener(addSubcategoryListener);
        loadingView = rootView.findViewById(R.id.viewLoading);
        AppUtils.hideFab(fabCreate);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);

        // Setup refresh listener which triggers new data loading
        swipeRefresh.setOnRefreshListener(() -> onRefresh());

        swipeRefresh.setEnabled(true);
        loadCategories(true);
        loadCustomerInfo();
        return rootView;
    }



    /**
     * Refresh passes false, so it requests the current page number without resetting to page 1.
     * onPrepareOptionsMenu hides search and refresh.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
                intent.putExtra(ExtraKeys.isCommon, true);
                startActivity(intent);
                break;
            case R.id.action_refresh:
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadCategories(false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_cart:
                Intent intentCart = new Intent(context, ActivityCart.class);
                startActivity(intentCart);
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    /**
     * Runs only when online, logged in, the parent has an id, and the role equals "customer"
     * ignoring case; the reply only reaches showDetailResult.
     */
    private void loadCustomerInfo() {
        if (NetworkUtils.isNetworkAvailable(context) && preferences.isLoggedIn() && parentCategory != null && parentCategory.getId() != null && preferences.getUserRole().equalsIgnoreCase("customer")) {
            CategoryViewModel categoryViewModel = ViewModelProviders.of(this).get(CategoryViewModel.class);
            categoryViewModel.load(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), parentCategory.getId());
            LiveData<BaseResponse> liveData = categoryViewModel.getResult();
            Objects.requireNonNull(liveData).observe(this, response -> showDetailResult(response));
        }
    }

    /**
     * Hides the cart only for customers when the admin settings have cart-disabled set to "1";
     * search and refresh are always hidden.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_cart);

        if (preferences.getAdminDetail().getSettings() != null && preferences.getAdminDetail().getSettings().getCartDisabled() != null && preferences.getAdminDetail().getSettings().getCartDisabled().equalsIgnoreCase("1")
                && preferences.getUserRole().equalsIgnoreCase("Customer")) {
            menuItem.setVisible(false);
        }
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        MenuItem refreshMenuItem = menu.findItem(R.id.action_refresh);
        searchMenuItem.setVisible(false);
        refreshMenuItem.setVisible(false);
    }

    /**
     * Updates the cart counter after returning from other screens. If the login state differs from
     * the saved one, the list reloads from page 1 and the saved state is updated.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().getCount() + "");
        if (cartCounter != null) {
            cartCounter.setText(MyApplication.getInstance().getFirstCache().getCount() + "");
        }

        if (wasLoggedIn != preferences.isLoggedIn()) {
            if (adapter != null) {
                adapter.setLoaded();
            }
            loadCategories(true);
            wasLoggedIn = preferences.isLoggedIn();
        }
    }



    /**
     * Saves the same three values that newInstance puts into the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ExtraKeys.isSelection, selectMode);
        outState.putBoolean(ExtraKeys.isInvoice, showProducts);
        outState.putSerializable(ExtraKeys.keyCategorySub, parentCategory);
        super.onSaveInstanceState(outState);
    }

    private void openFilters() {
        Intent intent = new Intent(context, ActivityVendorCategoryFiltersAdd.class);
        intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
        startActivity(intent);


    }

    private void openCategoryGroups() {
        Intent intent = new Intent(context, ActivityCategoryGroups.class);
        intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
        startActivityForResult(intent, 17);
    }

    /**
     * In select mode the category is returned to the host activity; otherwise the choice is logged
     * and the product screen opens with request code 11.
     */
    private void openProducts() {
        if (selectMode) {
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        } else {
            AnalyticsEvents.logSelectItem(context,AnalyticsEvents.categoryType,selectedCategory.getName());
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
            intent.putExtra(ExtraKeys.isInvoice, showProducts);
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Passes selectMode on so the nested screen can return a subcategory, which comes back here
     * under request code 16.
     */
    private void openSubCategories() {
        AnalyticsEvents.logSelectItem(context,AnalyticsEvents.categoryType,selectedCategory.getName());

        Intent intent = new Intent(context, ActivitySubCategoryCustomer.class);
        intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
        intent.putExtra(ExtraKeys.isSelection, selectMode);
        intent.putExtra(ExtraKeys.isInvoice, showProducts);
        startActivityForResult(intent, 16);
    }

    /**
     * Shows the sheet's progress and disables both buttons until onDeleteResponse or
     * showErrorToast turns them back on. The id is taken from the list entry at selectedPosition,
     * and requireNonNull throws if that id is null.
     */
    private void deleteCategory() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            noButton.setEnabled(false);
            yesButton.setEnabled(false);
            DetailViewModel deleteViewModel = ViewModelProviders.of(this).get(DetailViewModel.class);
            deleteViewModel.load(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), Objects.requireNonNull(categories.get(selectedPosition).getId()));
            LiveData<BaseResponse> liveData = deleteViewModel.getResult();
            Objects.requireNonNull(liveData).observe(this, response -> onDeleteResponse(response));
        } else {
            showErrorToast(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Fetches currentPage for the parent. With shouldRefresh the page is reset to 1 and the create
     * button hidden; without it the next page continues.
     */
    private void loadCategories(boolean shouldRefresh) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            emptyView.setVisibility(View.GONE);

            if (shouldRefresh) {
                // When the swipe spinner is already showing, the list stays visible and the centre
                // progress bar is not added on top.
                if (!swipeRefresh.isRefreshing()) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                AppUtils.hideFab(fabCreate);
                currentPage = 1;
            }
            // A null parent sends an empty id. The page number goes as text, and the last flag is
            // true when the user is not logged in.
            categoriesViewModel.fetch(preferences.getAdminDetail().getAdminId(),
                    preferences.getRequestToken(), parentCategory != null ? Objects.requireNonNull(parentCategory.getId()) : "", currentPage + "", !preferences.isLoggedIn());
            LiveData<PagedEntryResponse> liveData = categoriesViewModel.getResult();
            Objects.requireNonNull(liveData).observe(this, response -> onCategoriesLoaded(response));
        } else {
            // Offline: a refresh only shows a toast; a page load goes through showError, which
            // also removes a load-more placeholder.
            swipeRefresh.setRefreshing(false);
            if (shouldRefresh) {
                Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            } else {
                showError(context.getResources().getString(R.string.internet_message));
            }
        }
    }

    /**
     * Sends the flipped status for the entry at selectedPosition: "1" becomes "0", anything else
     * becomes "1". The sheet's buttons stay disabled until onStatusUpdated or showErrorToast.
     */
    private void toggleStatus() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            noButton.setEnabled(false);
            yesButton.setEnabled(false);
            String newStatus = "1";
            if (selectedCategory.getStatus() != null && selectedCategory.getStatus().equalsIgnoreCase("1")) {
                newStatus = "0";
            }
            StatusViewModel statusViewModel = ViewModelProviders.of(this).get(StatusViewModel.class);
            statusViewModel.updateStatus(Objects.requireNonNull(preferences.getAdminDetail().getAdminId()), preferences.getRequestToken(), categories.get(selectedPosition).getId(), newStatus);
            LiveData<BaseResponse> liveData = statusViewModel.getResult();
            Objects.requireNonNull(liveData).observe(this, response -> onStatusUpdated(response));
        } else {
            showErrorToast(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Sorts ascending by priority parsed as an integer; a null or empty priority counts as 999999
     * and so goes to the end. For example, "3" before "" gives -1, and "2" comes before "10"
     * because they are compared as numbers. Text that is not a number throws
     * NumberFormatException, which onCategoriesLoaded catches as a load error.
     */
    private class CategoryPriorityComparator implements Comparator<Category2> {

        @Override
        public int compare(Category2 cat1, Category2 cat2) {
            int priority1 = Integer.valueOf((cat1.getPriority() != null && cat1.getPriority().length() > 0) ? Integer.valueOf(cat1.getPriority()) : 999999);
            int priority2 = Integer.valueOf((cat2.getPriority() != null && cat2.getPriority().length() > 0) ? Integer.valueOf(cat2.getPriority()) : 999999);
            return (priority1 < priority2) ? -1 : (priority1 > priority2) ? 1 : 0;
        }
    }

}
