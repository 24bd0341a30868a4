/*
 * Shows a paged list of vendor variants and lets an admin add, edit or delete them, open their
 * values, or, in select mode, return the tapped variant to the host activity. loadVariants asks
 * OrderSearchViewModel for the page in currentPage, and its LiveData observer passes the reply to
 * handleVariantResponse. That method fills the shared variants list, which the inner PostAdapter
 * displays directly. PostAdapter's scroll listener calls loadMoreListener, which appends a null
 * loading row and fetches the next page. Deletion runs through onItemClicked, showOptionsDialog,
 * categoryClickListener, showDeleteDialog, deleteVariant and handleDeleteResponse, all reading the
 * shared selectedPosition and selectedVariant fields. onCreateView must run before any load,
 * because loading and PostAdapter's constructor touch the views it assigns.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityVendorVariantAdd;
import selletor.ordertaker.ActivityVendorVariantSearching;
import selletor.ordertaker.ActivityVendorVariantValueSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.Notice;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.model2.OrderItemListResponse;
import selletor.ordertaker.model2.PagedAmountSummaryResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.viewmodel.orderdetail.OrderDetailViewModel;
import selletor.ordertaker.viewmodel.ordersearch.OrderSearchViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * The onClick required by View.OnClickListener is empty; row and dialog clicks use the listeners
 * and lambdas below instead.
 */
public class FragmentVariant extends Fragment implements View.OnClickListener {

    /**
     * Stays null until the first non-empty page 1 reply builds it, which is why several callers
     * check it for null before calling resetLoading.
     */
    private PostAdapter adapter;
    private View loadingView;
    private RecyclerView recyclerView;
    /**
     * The same list object is handed to PostAdapter, so every add or remove here must be followed
     * by a notify call. During a load-more request its last element is a null placeholder. It
     * stays null until the first non-empty page 1 reply.
     */
    private ArrayList<Variant> variants;
    private ProgressBar progressBar;
    private TextView emptyView;
    private TextView cartCounter;
    private Context activityContext;
    private MyPreferences preferences;
    /**
     * The next page to request, not the last one shown: it is reset to 1 by a pull-to-refresh and
     * increased after each successful reply. With lastPage 3, loading page 3 leaves currentPage at
     * 4, so the check currentPage > lastPage stops further loading.
     */
    private int currentPage = 1;
    private int lastPage = 1;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Index into variants of the row being acted on. onItemClicked and categoryClickListener set
     * it, and edit results and deletion read it.
     */
    private int selectedPosition;
    private Variant selectedVariant;
    private FloatingActionButton addButton;
    /**
     * Holds whichever bottom sheet was shown last. Each show method replaces it, so the dismiss
     * calls affect only the current dialog.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    /**
     * dialogProgress, yesButton and noButton are assigned only by showDeleteDialog. deleteVariant
     * and showDialogError therefore need that dialog to have been built first.
     */
    private View dialogProgress;
    private Button yesButton, noButton;
    /**
     * When true, tapping a row returns the variant to the calling activity instead of opening the
     * options dialog.
     */
    private boolean selectMode;
    /**
     * Sent with every page request and replaced by onSearchQuery.
     */
    private String searchQuery = "";
    /**
     * Obtained once in onAttach and reused for every page fetch.
     */
    private OrderSearchViewModel listViewModel;


    /**
     * Reads the row position from the tag that onBindViewHolder stores on tvSelector under this
     * same resource key, then asks for delete confirmation. The view passed in must be that row's
     * tvSelector.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int deleteIndex = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            // Setting selectedPosition here too keeps deleteVariant and handleDeleteResponse on
            // the same index the dialog was opened for.
            selectedVariant = variants.get(deleteIndex);
            selectedPosition = deleteIndex;

            DebugLog.log("Category", selectedVariant.getId() + "--");
            showDeleteDialog();
        }
    };
    /**
     * Opens the add screen with the row's variant under request code 14. This listener does not
     * set selectedPosition, so the edit result is written back at the index onItemClicked stored
     * before the options dialog opened.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int editIndex = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            selectedVariant = variants.get(editIndex);
            DebugLog.log("Category", selectedVariant.getId() + "--");
            Intent intent = new Intent(activityContext, ActivityVendorVariantAdd.class);
            intent.putExtra(ExtraKeys.keyVariant, selectedVariant);
            startActivityForResult(intent, 14);
        }
    };

    /**
     * PostAdapter's scroll listener calls this after setting isLoading to true, so every path here
     * must either clear that flag or start a request whose reply clears it.
     */
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("LoadMore", "Load More");
            // For example, with lastPage 2, loading page 2 leaves currentPage at 3. Nothing is
            // fetched, and the flag is cleared so later scrolls check again.
            if (currentPage > lastPage) {
                adapter.resetLoading();
            } else {
                // A null entry is a placeholder row; getItemViewType maps it to view type 1, the
                // loading row. The response or error handler for the next page removes it again as
                // the last element.
                variants.add(null);
                adapter.notifyItemInserted(variants.size() - 1);
                loadingView.setVisibility(View.GONE);
                // Passing isLoadMore keeps currentPage unchanged and hides the full-screen
                // progress bar; the placeholder row shows progress instead.
                loadVariants(false, true);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The flag travels in the arguments Bundle, and onCreate reads it back.
     */
    public static FragmentVariant newInstance(boolean selectMode) {
        FragmentVariant fragmentFullMenu = new FragmentVariant();
        Bundle args = new Bundle();
        args.putBoolean(ExtraKeys.isSelection, selectMode);
        fragmentFullMenu.setArguments(args);
        return fragmentFullMenu;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", "" + requestCode);
        // 13: a variant was created, 14: a variant was edited
        if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                Variant variant = (Variant) data.getSerializableExtra(ExtraKeys.keyVariant);
                if (variant != null) {
                    // The returned variant is only checked for null. The list is then reloaded
                    // from page 1 rather than having the variant inserted, and resetLoading lets
                    // scrolling trigger paging again.
                    swipeRefresh.setRefreshing(true);
                    if (adapter != null) {
                        adapter.resetLoading();
                    }
                    loadVariants(true, false);
                }

            }
        } else if (requestCode == 14) {
            if (resultCode == Activity.RESULT_OK) {
                Variant variant = (Variant) data.getSerializableExtra(ExtraKeys.keyVariant);
                if (variant != null) {
                    selectedVariant=variant;
                    // The list length does not change, so the variant is replaced in place at the
                    // tapped index and no reload is needed.
                    variants.set(selectedPosition,variant);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityContext = context;
        preferences = new MyPreferences(context);
        // The provider is scoped to this fragment, so repeated loadVariants calls reach the same
        // view model instance.
        listViewModel = ViewModelProviders.of(this).get(OrderSearchViewModel.class);
        // Search queries reach onSearchQuery only when the host is the variant searching activity;
        // otherwise the query stays at its initial value.
        if (activityContext instanceof ActivityVendorVariantSearching)
            ((ActivityVendorVariantSearching) activityContext).setSearchListener(query -> onSearchQuery(query));
    }

    /**
     * Stores the query and restarts from page 1. When offline, it shows a toast if the empty view
     * is already up; otherwise it puts the no-internet text into the empty view.
     */
    private void onSearchQuery(String query) {
        this.searchQuery = query;
        if (NetworkUtils.isNetworkAvailable(activityContext)) {
            if (adapter != null) {
                adapter.resetLoading();
            }
            if (adapter != null) {
                adapter.resetLoading();
            }
            loadVariants(true, false);
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                Toast.makeText(activityContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment instance, and with it variants, currentPage and adapter, is kept across
        // configuration changes, while the views are rebuilt by onCreateView.
        setRetainInstance(true);
        if (savedInstanceState != null) {
            selectMode = savedInstanceState.getBoolean(ExtraKeys.isSelection);
        }
        // Arguments are read after saved state, so when both are present the argument value wins.
        if (getArguments() != null) {
            selectMode = getArguments().getBoolean(ExtraKeys.isSelection);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_state, container, false);
        view.setTag("FragmentPosts");
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.tvEmpty);
        recyclerView = view.findViewById(R.id.messageRecyclerView);
        loadingView = view.findViewById(R.id.viewLoading);
        addButton = view.findViewById(R.id.fabCreateProduct);
        addButton.setOnClickListener(v -> onCreateClicked(v));
        // The add button stays hidden until a page 1 reply shows it, and only for admins.
        AppUtils.hideFab(addButton);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activityContext);
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(linearLayoutManager);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        swipeRefresh.setEnabled(true);
        // The first page is requested as soon as the views exist. This needs every view field
        // above to be assigned already, because loadVariants and the reply handler use them.
        if (NetworkUtils.isNetworkAvailable(activityContext)) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadVariants(true, false);
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                emptyView.setText(getResources().getString(R.string.no_internet));
                Toast.makeText(activityContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.no_internet));
            }
        }
        return view;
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (NetworkUtils.isNetworkAvailable(activityContext)) {
                    loadVariants(true, false);
                } else {
                    Toast.makeText(activityContext, activityContext.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_cart:
                Intent intent = new Intent(activityContext, ActivityCart.class);
                startActivity(intent);
                break;
        }
        // The super result is returned even for handled items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides refresh and search for this screen and shows the cart count. cartCounter stays null
     * until this runs, which is why onResume checks it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem refreshButton = menu.findItem(R.id.action_refresh);
        if (refreshButton != null) {
            refreshButton.setVisible(false);
        }
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
        // Expects the menu to contain action_cart with a RelativeLayout action view; the
        // getActionView call or the cast fails otherwise.
        RelativeLayout cartLayout = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();
        cartLayout.setOnClickListener(v -> onCartClicked(v));
        cartCounter = (TextView) cartLayout.findViewById(R.id.counter);
        cartCounter.setText("" + MyApplication.getInstance().getFirstCache().getCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart count when returning, for example from the cart screen. It is skipped
        // until onPrepareOptionsMenu has found the counter view.
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());
        if (cartCounter != null) {
            cartCounter.setText("" + MyApplication.getInstance().getFirstCache().getCount());
        }
    }

    /**
     * Saves selectMode under the same key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // getLastVisiblePosition returns the first visible item position, or 0 when the list view
        // is not ready.
        outState.putSerializable("layoutPosition", getLastVisiblePosition());
        outState.putBoolean(ExtraKeys.isSelection, selectMode);
        super.onSaveInstanceState(outState);
    }

    private void onCartClicked(View view) {
        Intent intent = new Intent(activityContext, ActivityCart.class);
        startActivity(intent);
    }

    private void onOkClicked(View view) {
        bottomSheet.dismiss();
    }

    private void onDeleteConfirmed(View view) {
        deleteVariant();
    }

    private void onNoClicked(View view) {
        bottomSheet.dismiss();
    }

    /**
     * view1 is the row's tvSelector captured by showOptionsDialog and is forwarded so the listener
     * can read its position tag. view is the dialog button and is ignored.
     */
    private void onEditClicked(View view1, View view) {
        bottomSheet.dismiss();
        editClickListener.onClick(view1);
    }

    /**
     * Same forwarding as onEditClicked: the row's tvSelector carries the position tag that
     * categoryClickListener reads.
     */
    private void onDeleteClicked(View view1, View view) {
        bottomSheet.dismiss();
        categoryClickListener.onClick(view1);
    }

    private void onCreateClicked(View view) {
        Intent inets = new Intent(activityContext, ActivityVendorVariantAdd.class);
        startActivityForResult(inets, 13);
    }

    /**
     * While a load-more page is pending (isLoading), the pull only stops the spinner, so
     * currentPage is not reset under that request. When offline, a toast is shown if rows exist;
     * otherwise the empty view shows the no-internet text.
     */
    private void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(activityContext)) {
            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.resetLoading();
                    loadVariants(true, false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loadVariants(true, false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            if (variants != null && variants.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(activityContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    private void onManageValuesClicked(View view) {
        bottomSheet.dismiss();
        openValueSearch();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Because currentPage rises only after success, a value of 1 means page 1 failed, and the list
     * is swapped for the message. A later failure instead removes the null placeholder that
     * loadMoreListener appended, and clears isLoading so scrolling can retry.
     */
    private void showError(String errorMessage) {
        if (currentPage == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(errorMessage);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.resetLoading();
            variants.remove(variants.size() - 1);
            // After the removal, the removed index equals the new size. For example, with 21
            // entries and the placeholder at index 20, the size becomes 20, and index 20 is
            // reported.
            adapter.notifyItemRemoved(variants.size());
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables the buttons and hides the progress view that deleteVariant changed, so the user
     * can retry or cancel.
     */
    private void showDialogError(String errorMessage) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(activityContext, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the current bottom sheet with a read-only list of the returned notices. Each one is
     * shown as a numbered line with its radio button hidden.
     */
    private void showAlertVariants(ArrayList<Notice> variants, String message) {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activityContext);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_variant_alert, null);
        bottomSheet.setContentView(view);

        TextView textView = (TextView) view.findViewById(R.id.tvBottomTitle);
        textView.setText(message);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.viewAlertVariant);
        linearLayout.removeAllViews();
        View radioButton2;
        TextView tvTitle;
        RadioButton radioButton;
        for (int i = 0; i < variants.size(); i++) {
            radioButton2 = getLayoutInflater().inflate(R.layout.item_single_choice, null);
            tvTitle = (TextView) radioButton2.findViewById(R.id.tvSingleChoice);
            radioButton = (RadioButton) radioButton2.findViewById(R.id.radioSingleChoice);
            radioButton.setVisibility(View.GONE);
            // Numbers start at 1, so the first notice reads "    1. " followed by its text.
            tvTitle.setText("    " + (i + 1) + ". " + variants.get(i).getText());
            linearLayout.addView(radioButton2);
        }
        Button shareButton = (Button) view.findViewById(R.id.bottomButtonOK);
        shareButton.setText(activityContext.getResources().getString(R.string.okay));
        shareButton.setOnClickListener(v -> onOkClicked(v));
        bottomSheet.show();
    }

    /**
     * Builds the yes/no sheet and assigns the dialogProgress, yesButton and noButton fields that
     * deleteVariant and showDialogError use later.
     */
    private void showDeleteDialog() {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activityContext);
        View view = ((Activity) activityContext).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view);
        TextView textView = (TextView) view.findViewById(R.id.tvBottomTitle);
        // The title uses selectedVariant, which the calling listener has just set.
        textView.setText(activityContext.getResources().getString(R.string.want_to_delete_this) + " (" + selectedVariant.getName() + ") variant?");

        dialogProgress = (View) view.findViewById(R.id.pBarDialog);

        yesButton = (Button) view.findViewById(R.id.bottomMenuYes);
        yesButton.setText(activityContext.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(v -> onDeleteConfirmed(v));

        noButton = (Button) view.findViewById(R.id.bottomMenuNo);
        noButton.setText(activityContext.getResources().getString(R.string.no));
        noButton.setOnClickListener(v -> onNoClicked(v));

        bottomSheet.show();
    }

    /**
     * view is the tapped row's tvSelector. It is captured by the Edit and Delete handlers so their
     * listeners can read its position tag.
     */
    private void showOptionsDialog(View view) {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activityContext);
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_variant_option, null);
        bottomSheet.setContentView(dialogView);


        TextView titleText = (TextView) dialogView.findViewById(R.id.tvBottomTitle);
        titleText.setText(selectedVariant.getName());

        Button shareButton = (Button) dialogView.findViewById(R.id.bottomMenuEdit);
        shareButton.setText(activityContext.getResources().getString(R.string.edit));
        shareButton.setOnClickListener(v -> onEditClicked(view, v));

        Button saveVideo = (Button) dialogView.findViewById(R.id.bottomMenuDelete);
        saveVideo.setText(activityContext.getResources().getString(R.string.delete));
        saveVideo.setOnClickListener(v -> onDeleteClicked(view, v));

        Button manageValues = (Button) dialogView.findViewById(R.id.bottomMenuManageValues);
        manageValues.setText(activityContext.getResources().getString(R.string.manage_values));
        manageValues.setOnClickListener(v -> onManageValuesClicked(v));

        bottomSheet.show();
    }

    /**
     * Opens the value screen for selectedVariant without expecting a result.
     */
    private void openValueSearch() {
        Intent intent = new Intent(activityContext, ActivityVendorVariantValueSearching.class);
        intent.putExtra(ExtraKeys.keyVariant, selectedVariant);
        startActivity(intent);
    }

    /**
     * Locks the dialog buttons and shows progress while the delete request runs. The reply is
     * handled in handleDeleteResponse, and the offline path only shows a dialog error.
     */
    private void deleteVariant() {
        if (NetworkUtils.isNetworkAvailable(activityContext)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            dialogProgress.setVisibility(View.VISIBLE);
            // The provider returns the same fragment-scoped instance on each call.
            final OrderDetailViewModel itemViewModel = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
            String adminId = preferences.getAdminDetail().getId();
            String token = preferences.getRequestToken();
            String id = variants.get(selectedPosition).getId();
            // A null id throws here, before any request is made.
            Objects.requireNonNull(id);
            itemViewModel.load(adminId, token, id);

            LiveData<OrderItemListResponse> networkState = itemViewModel.getResult();
            Objects.requireNonNull(networkState).observe(this, searchResponse -> {
                handleDeleteResponse(searchResponse);
            });
        } else {
            showDialogError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * isPullToRefresh restarts at page 1. isLoadMore keeps the page and hides the full-screen
     * progress bar. With neither flag, progress is shown unless the swipe spinner is active, and
     * the add button is hidden.
     */
    private void loadVariants(boolean isPullToRefresh, boolean isLoadMore) {
        emptyView.setVisibility(View.GONE);
        if (isPullToRefresh || isLoadMore) {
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
            AppUtils.hideFab(addButton);
        }
        if (isPullToRefresh) {
            currentPage = 1;
        }
        // id and page are both the decimal text of currentPage; only page is sent.
        String id = "" + currentPage;
        DebugLog.log("LAST_ID", id);
        final OrderSearchViewModel productViewModel = listViewModel;
        String adminId = preferences.getAdminDetail().getId();
        String token = preferences.getRequestToken();
        String search = this.searchQuery != null ? this.searchQuery : "";
        String page = "" + currentPage;
        String isResell = "1";
        productViewModel.search(adminId, token, search, page, isResell);
        LiveData<PagedAmountSummaryResponse> networkState = productViewModel.getSearchResult();
        // The reply arrives through LiveData tied to this fragment's lifecycle and is passed to
        // handleVariantResponse.
        Objects.requireNonNull(networkState).observe(this, searchResponse -> {
            handleVariantResponse(searchResponse);
        });
    }

    /**
     * Returns the first visible item position, or 0 when the list view or its layout manager is
     * not set.
     */
    private int getLastVisiblePosition() {
        return recyclerView != null && recyclerView.getLayoutManager() != null ? ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() : 0;
    }

    /**
     * A status of "1" takes the success path. A null page is an error. A page 1 reply replaces the
     * list or shows no_variants. A later page removes the placeholder and appends. Any exception,
     * including a null status, ends in the generic error.
     */
    private void handleVariantResponse(PagedAmountSummaryResponse postData) {
        if (postData != null) {
            try {
                if (postData.getStatus().equalsIgnoreCase("1")) {
                    if (postData.getPage() == null) {
                        showError(activityContext.getResources().getString(R.string.error_message));
                        Toast.makeText(activityContext, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<Variant> products = postData.getPage().getList();
                        // lastPage is updated on every successful reply, so loadMoreListener's
                        // stop check uses the latest count.
                        lastPage = postData.getPage().getLastPage();
                        if (products != null) {
                            if (currentPage == 1) {
                                if (products.size() > 0) {
                                    if (preferences.isAdmin()) {
                                        AppUtils.showFab(addButton);
                                    }
                                    if (variants != null) {
                                        variants.clear();
                                    } else {
                                        variants = new ArrayList<>();
                                    }
                                    variants.addAll(products);
                                    if (variants != null && variants.size() > 0) {
                                        // A new adapter is built when none exists or when the list
                                        // view holds a different one, such as a fresh list view
                                        // from onCreateView while the retained fragment keeps its
                                        // old adapter.
                                        if (adapter == null || recyclerView.getAdapter() != adapter) {
                                            adapter = new PostAdapter(variants);
                                            adapter.setLoadMoreListener(loadMoreListener);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        recyclerView.setAdapter(adapter);
                                    }
                                    // For example, after page 1 loads, currentPage becomes 2,
                                    // which is the page the next load-more requests.
                                    currentPage = currentPage + 1;
                                    progressBar.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.GONE);
                                    swipeRefresh.setRefreshing(false);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                } else {
                                    // An empty first page still shows the add button to admins, so
                                    // the first variant can be created.
                                    if (preferences.isAdmin()) {
                                        AppUtils.showFab(addButton);
                                    }
                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText(activityContext.getResources().getString(R.string.no_variants));
                                    swipeRefresh.setRefreshing(false);
                                }
                            } else {
                                // This path relies on loadMoreListener having appended the null
                                // placeholder as the last element; it is removed before the new
                                // items are added.
                                adapter.resetLoading();
                                variants.remove(variants.size() - 1);
                                adapter.notifyItemRemoved(variants.size());
                                if (products.size() > 0) {
                                    variants.addAll(products);
                                }
                                // currentPage advances even when the page was empty, so paging
                                // moves toward lastPage.
                                currentPage = currentPage + 1;
                                adapter.notifyDataSetChanged();
                                swipeRefresh.setRefreshing(false);
                                loadingView.setVisibility(View.GONE);
                            }
                        } else {
                            showError(postData.getMessage());
                            Toast.makeText(activityContext, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    showError(postData.getMessage());
                    // A failure status shows the server message, and the error code is also passed
                    // to the store status check.
                    AppUtils.checkStoreStatusSafe(postData.getErrorCode(), activityContext, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showError(activityContext.getResources().getString(R.string.error_message));
                Toast.makeText(activityContext, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            showError(activityContext.getResources().getString(R.string.error_message));
            Toast.makeText(activityContext, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success, it removes the entry at selectedPosition and uses the variant_deleted text when
     * the message is empty. On failure, an alert_variant result from the store check with items
     * shows them in a list dialog; any other failure re-enables the delete dialog with an error.
     */
    private void handleDeleteResponse(OrderItemListResponse orderItemListResponse) {
        if (orderItemListResponse != null) {
            try {
                if (orderItemListResponse.getStatus().equals("1")) {
                    Toast.makeText(activityContext, orderItemListResponse.getMessage().isEmpty() ? activityContext.getResources().getString(R.string.variant_deleted) : orderItemListResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    // The index is the one captured when the row was tapped, so the list must not
                    // have been reordered since.
                    variants.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                    if (variants.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(activityContext.getResources().getString(R.string.no_variants));
                    }
                } else {
                    String checkStoreInActiveError = AppUtils.checkStoreStatusSafe(orderItemListResponse.getErrorCode(), activityContext, false);
                    if (checkStoreInActiveError != null && checkStoreInActiveError.equalsIgnoreCase("alert_variant")) {
                        if (orderItemListResponse.getItems() != null && orderItemListResponse.getItems().size() > 0) {
                            ArrayList<Notice> variantArrayList = orderItemListResponse.getItems();
                            if (variantArrayList != null && variantArrayList.size() > 0) {
                                bottomSheet.dismiss();
                                showAlertVariants(variantArrayList, orderItemListResponse.getMessage().isEmpty() ? activityContext.getResources().getString(R.string.variant_alert) : orderItemListResponse.getMessage());
                            } else {
                                showDialogError(orderItemListResponse.getMessage());
                            }
                        } else {
                            showDialogError(orderItemListResponse.getMessage());
                        }
                    } else {
                        showDialogError(orderItemListResponse.getMessage());
                    }
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showDialogError(getResources().getString(R.string.error_message));
            }
        } else {
            showDialogError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Displays the fragment's variants list directly. Null entries render as loading rows. A
     * scroll listener fires the load-more callback once per fetch, guarded by isLoading.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<Variant> items;
        /**
         * A load-more is triggered once the last visible item is within this many positions of the
         * end.
         */
        private int loadThreshold = ExtraKeys.maxItems;
        private int totalItemCount;
        private int lastVisibleItem;
        /**
         * Set by the scroll listener and cleared only by resetLoading. It stops repeated
         * onLoadMore calls while a page request is pending.
         */
        private boolean isLoading;
        private LoadMoreListener loadMoreCallback;

        /**
         * Registers the scroll listener on the fragment's recyclerView, so this adapter can only
         * be built after onCreateView has set that view.
         */
        public PostAdapter(List<Variant> items) {
            this.items = items;
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (layoutManager != null) {
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    }
                    // For example, if loadThreshold were 5, with 20 items a last visible position
                    // of 15 gives 20 <= 20 and triggers loading, while 14 gives 20 <= 19 and does
                    // not.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + loadThreshold)) {
                        isLoading = true;
                        if (loadMoreCallback != null) {
                            loadMoreCallback.onLoadMore();
                        }
                        DebugLog.log("IsLoading", isLoading + "");
                    }
                }
            });
        }

        public void resetLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreCallback = loadMoreListener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is a variant row and type 1 is the loading row; any other type falls back to
            // a variant row.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_state, parent, false);

                return new MyViewHolder(view);

            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_invisible, parent, false);

                return new LoadingViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_state, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {

                // tvSelector stores the position under two keys: tag_index, read by onItemClicked,
                // and app_name, read by the edit and delete listeners. It also stores the id, the
                // name and the variant itself.
                final Variant variant = items.get(position);
                // Binding any variant row clears the full-screen progress, the swipe spinner and
                // the empty view, so the first rows drawn after data arrives also end the loading
                // state.
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.GONE);
                ((MyViewHolder) holder).tvSelector.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_index, position);
                ((MyViewHolder) holder).tvSelector.setTag(com.razorpay.R.string.app_name, position);
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_id, variant.getId());
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_name, variant.getName());
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_data, variant);
                ((MyViewHolder) holder).tvName.setText(variant.getName());
                ((MyViewHolder) holder).tvCount.setVisibility(View.GONE);
                ((MyViewHolder) holder).tvNameShort.setText(variant.getName() != null && !variant.getName().isEmpty() ? variant.getName().substring(0, 1) : "--");

                ((MyViewHolder) holder).tvSelector.setOnClickListener(v -> {
                    onItemClicked(position, v);
                });
                // The footer shows only on the last row once every page is loaded. For example,
                // with lastPage 2 and currentPage 3, the last row gets it.
                if (position == (items.size() - 1) && currentPage > lastPage) {
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.GONE);
                }
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The null placeholder appended by loadMoreListener is the only entry that maps to the
            // loading type.
            return (items.get(position) == null) ? 1 : 0;
        }

        /**
         * selectedPosition comes from the tag and selectedVariant from the bound position, and
         * both are set even when offline. In select mode the tagged variant is returned as
         * RESULT_OK and the host activity finishes. Otherwise only admins get the options dialog.
         */
        private void onItemClicked(int position, View view) {
            selectedPosition = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedVariant = variants.get(position);
            if (NetworkUtils.isNetworkAvailable(activityContext)) {
                Variant article = (Variant) view.getTag(R.string.tag_data);
                if (selectMode) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyVariant, article);
                    ((Activity) activityContext).setResult(Activity.RESULT_OK, intent);
                    ((Activity) activityContext).finish();
                } else {
                    if (preferences.isAdmin()) {
                        showOptionsDialog(view);
                    }
                }
            } else {
                Toast.makeText(activityContext, activityContext.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * tvSelector is the view with id viewContainerPlayer, cast to TextView. It carries the
         * row's click listener and all the row tags.
         */
        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName, tvFooter, tvSelector;
            TextView tvCount, tvNameShort;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvStateName);
                tvSelector = (TextView) itemView.findViewById(R.id.viewContainerPlayer);
                tvCount = (TextView) itemView.findViewById(R.id.tvStateCode);
                tvFooter = (TextView) itemView.findViewById(R.id.tvFooter);
                tvNameShort = (TextView) itemView.findViewById(R.id.tvStateNameShort);
            }
        }

        /**
         * Holds the row shown for a null entry; onBindViewHolder makes its progress bar
         * indeterminate.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            }
        }
    }
}
