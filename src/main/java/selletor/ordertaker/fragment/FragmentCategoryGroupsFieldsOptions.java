/*
 * Lists the options of one category group, the ProductFilter passed in the arguments, as a paged
 * list that is fetched through SearchViewModel by page number and current search query. A fresh
 * load resets page to 1; onOptionsLoaded then fills or replaces the shared options list, or
 * appends to it for later pages, and advances page after each success. Scrolling near the end
 * makes PostAdapter call loadMoreListener, which adds a null placeholder row and requests the next
 * page. Tapping a row either returns the option to the calling activity in pick mode or, for
 * admins, opens an edit/delete sheet. Adding and editing run through
 * ActivityVendorCategoryGroupFieldsOptionsAdd, while deleting runs through OrderDetailViewModel;
 * these share selectedIndex and selectedOption.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityCategoryGroupsFieldsValues;
import selletor.ordertaker.ActivityVendorCategoryGroupFieldsOptionsAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.FilterOption;
import selletor.ordertaker.model.ProductFilter;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.MessagesResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.orderdetail6.OrderDetailViewModel;
import selletor.ordertaker.search4.SearchViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class FragmentCategoryGroupsFieldsOptions extends Fragment implements View.OnClickListener {
    /**
     * Called by PostAdapter's scroll listener after it has set isLoading. When pages remain, it
     * appends a null placeholder, which getItemViewType maps to the load-more row, and then
     * requests the page currently held in page without resetting it.
     */
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("devtag","Load More");
            // page always holds the next page to ask for, because onOptionsLoaded increments it
            // after each success. With lastPage 1, page is 2 once the first page arrives, so
            // nothing more is fetched and only isLoading is cleared so later scrolls can fire
            // again.
            if (page > lastPage) {
                adapter.resetLoading();
            } else {
                // Placeholder item shows the loading row while the next page is fetched
                options.add(null);
                // The placeholder sits at the last index until onOptionsLoaded or showError
                // removes that last element on a load-more path.
                adapter.notifyItemInserted(options.size() - 1);
                  loadingView.setVisibility(View.GONE);
                loadOptions(false, true);
            }
        }
    };
    private PostAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyMessageView;
    /**
     * The same list instance is handed to PostAdapter, so every clear, add, remove or set here
     * must be followed by a notify call on the adapter. While a load-more runs, its last element
     * is null.
     */
    private ArrayList<FilterOption> options;
    private RecyclerView recyclerView;
    private Context context;
    private MyPreferences preferences;
    /**
     * Next page number to request: set to 1 by loadOptions(true, ...) and incremented after each
     * successful response, including one that returned no rows.
     */
    private int page = 1;
    /**
     * Taken from the response data when present; it keeps its old value when data is null.
     */
    private int lastPage = 1;
    /**
     * isSearch and isCommon only decide in onCreateView whether to load at once; isPickMode makes
     * a row tap hand the option back to the host activity.
     */
    private boolean isSearch, isCommon, isPickMode;
    private SwipeRefreshLayout swipeRefresh;
    private SearchViewModel optionsViewModel;
    private ProductFilter categoryGroup;
    private TextView cartCounter;
    private FloatingActionButton createFab;
    private Button noButton, yesButton;
    private View dialogProgress, loadingView;
    /**
     * Sent with every request, load-more included, so a changed query affects the pages that
     * follow.
     */
    private String searchQuery = "";
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    /**
     * Both are set when a row is tapped and read later by the edit and delete paths and by
     * onActivityResult, so they must still describe the tapped row when those run.
     */
    private FilterOption selectedOption;
    private int selectedIndex;
    /**
     * Passes both the tapped option and its group; a successful result for request code 14
     * replaces the row at selectedIndex in place.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ActivityVendorCategoryGroupFieldsOptionsAdd.class);
            intent.putExtra(ExtraKeys.keyFieldValue, selectedOption);
            intent.putExtra(ExtraKeys.keyField, categoryGroup);
            startActivityForResult(intent, 14);
        }
    };
    /**
     * Passes only the group, so the opened screen gets no option to edit; a successful result for
     * request code 13 reloads from page 1.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ActivityVendorCategoryGroupFieldsOptionsAdd.class);
            intent.putExtra(ExtraKeys.keyField, categoryGroup);
            startActivityForResult(intent, 13);
        }
    };

    /**
     * Success is the string "1", compared case-insensitively. Any exception while reading the
     * response, such as a null success value, falls into the generic error path instead of leaving
     * the spinners running.
     */
    private void onOptionsLoaded(MessagesResponse reponse) {
        if (reponse != null) {
            try {
                if (reponse.getSuccess().equalsIgnoreCase("1")) {
                    ArrayList<FilterOption> productlist;

                    // A response without data counts as an empty page and leaves lastPage
                    // unchanged.
                    if (reponse.getData() != null)
                        productlist = reponse.getData().getOptions();
                    else
                        productlist = new ArrayList<>();

                    if (reponse.getData() != null) lastPage = reponse.getData().getLastPage();

                    // page is 1 only when this response answers a fresh load, because
                    // loadOptions(true, ...) reset it before the request.
                    if (page == 1) {
                        if (productlist != null && productlist.size() > 0) {
                            if (preferences.isAdmin())
                                AppUtils.showFab(createFab);

                            // options is null until the first successful load.
                            if (options != null) options.clear();
                            else options = new ArrayList<>();

                            options.addAll(productlist);
                            if (options != null && options.size() > 0) {
                                // A new adapter is created when none exists or the RecyclerView
                                // holds a different one; otherwise the shared list was already
                                // updated in place, so a full notify is enough.
                                if (adapter == null || recyclerView.getAdapter() != adapter) {
                                    adapter = new PostAdapter(options);
                                    adapter.setLoadMoreListener(loadMoreListener);
                                    recyclerView.setAdapter(adapter);
                                } else adapter.notifyDataSetChanged();
                            } else recyclerView.setAdapter(adapter);

                            // After the first page, page becomes 2, so the first load-more asks
                            // for page 2.
                            page++;
                            progressBar.setVisibility(View.GONE);
                            emptyMessageView.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            recyclerView.setVisibility(View.VISIBLE);

                            // After a fresh load or refresh, the list returns to the top.
                            if (recyclerView.getAdapter() != null) {
                                if (recyclerView.getAdapter().getItemCount() > 0)
                                    recyclerView.smoothScrollToPosition(0);
                            }
                        } else {
                            // The create FAB is still shown to admins when the group has no
                            // options, so the first option can be added.
                            if (preferences.isAdmin())
                                AppUtils.showFab(createFab);

                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                            emptyMessageView.setVisibility(View.VISIBLE);
                            emptyMessageView.setText(context.getResources().getString(R.string.no_options));
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        // Load-more branch: the last element is the null placeholder. With 20 rows
                        // plus the placeholder (size 21), index 20 is removed, leaving size 20,
                        // and notifyItemRemoved(20) names the removed index.
                        adapter.resetLoading();
                        options.remove(options.size() - 1);
                        adapter.notifyItemRemoved(options.size());

                        if (productlist != null && productlist.size() > 0) {
                            options.addAll(productlist);
                        }

                        // page advances even when the extra page came back empty.
                        page++;
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    // The server message is shown both in place (or by removing the placeholder)
                    // and as a toast, and its error reason goes to AppUtils.checkStoreStatusSafe
                    // with false.
                    showError(reponse.getMessage());
                    Toast.makeText(context, reponse.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.checkStoreStatusSafe(reponse.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showError(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            showError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the query for all later requests and restarts from page 1 when online. Offline, it
     * only toasts if a message is already on screen; otherwise it shows the no-internet text.
     */
    private void onSearchChanged(String query) {
        searchQuery = query;

        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) adapter.resetLoading();
            loadOptions(true, false);
        } else {
            if (emptyMessageView.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyMessageView.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    private void onFabClick(View view) {
        addClickListener.onClick(view);
    }

    /**
     * Pull-to-refresh handler. While a load-more is in flight (isLoading), it only stops the
     * spinner instead of starting a second request. Offline, it keeps a list that is already shown
     * and toasts; otherwise it shows the no-internet text.
     */
    private void onRefresh() {
        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.resetLoading();
                    loadOptions(true, false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            } else loadOptions(true, false);
        } else {
            swipeRefresh.setRefreshing(false);
            if (options != null && options.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyMessageView.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    private void onCartClick(View view) {
        startActivity(new Intent(context, ActivityCart.class));
    }

    private void onDeleteConfirmed(View view) {
        deleteItem();
    }

    private void onDeleteCancelled(View view) {
        bottomSheet.dismiss();
    }

    /**
     * The row view is passed on, not the Edit button; editClickListener does not read its
     * argument.
     */
    private void onEditClicked(View view, View v) {
        bottomSheet.dismiss();
        editClickListener.onClick(view);
    }

    /**
     * The confirm sheet created next replaces bottomSheet, so later dismiss calls close the
     * confirm sheet.
     */
    private void onDeleteClicked(View v) {
        bottomSheet.dismiss();
        showDeleteDialog();
    }

    /**
     * isNotification is stored in the arguments, but onCreate reads it without keeping the value.
     */
    public static FragmentCategoryGroupsFieldsOptions newInstance(boolean isSearch,
                                                                  boolean isCommon,
                                                                  boolean isSelection,
                                                                  boolean isNotification,
                                                                  ProductFilter categoryGroup) {
        FragmentCategoryGroupsFieldsOptions fragment = new FragmentCategoryGroupsFieldsOptions();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_search", isSearch);
        bundle.putBoolean("is_common", isCommon);
        bundle.putBoolean(ExtraKeys.isSelection, isSelection);
        bundle.putBoolean(ExtraKeys.isNotification, isNotification);
        bundle.putSerializable(ExtraKeys.keyField, categoryGroup);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * page 1 means a fresh load failed, so the message replaces the list. Otherwise the failure is
     * treated as a load-more: isLoading is cleared and the last element, the placeholder added by
     * loadMoreListener, is removed the same way as in onOptionsLoaded.
     */
    private void showError(String message) {
        if (page == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(message);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.resetLoading();
            options.remove(options.size() - 1);
            adapter.notifyItemRemoved(options.size());
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables the buttons that deleteItem disabled, so the user can retry or cancel.
     */
    private void showDeleteError(String message) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets yesButton, noButton and dialogProgress to views of this sheet; deleteItem and
     * showDeleteError use those fields, so this must run before them.
     */
    private void showDeleteDialog() {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View dialog = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(dialog);

        TextView textView = (TextView) dialog.findViewById(R.id.tvBottomTitle);
        textView.setText("Want to delete this (" + selectedOption.getOption() + ") option?");

        dialogProgress = dialog.findViewById(R.id.pBarDialog);
        yesButton = (Button) dialog.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(view -> onDeleteConfirmed(view));

        noButton = (Button) dialog.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(view -> onDeleteCancelled(view));

        bottomSheet.show();
    }

    /**
     * view is the tapped row's selector, and it is handed to the edit path. The manage button is
     * hidden, leaving only Edit and Delete.
     */
    private void showItemMenu(View view) {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        // Requires the host context to be an Activity, as it is after onAttach.
        View dialog = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
        bottomSheet.setContentView(dialog);

        TextView textView = (TextView) dialog.findViewById(R.id.tvBottomTitle);
        textView.setText(selectedOption.getOption());

        Button button = (Button) dialog.findViewById(R.id.bottomMenuEdit);
        button.setText(context.getResources().getString(R.string.edit));
        button.setOnClickListener(v -> onEditClicked(view, v));

        button = (Button) dialog.findViewById(R.id.bottomMenuDelete);
        button.setText(context.getResources().getString(R.string.delete));
        button.setOnClickListener(v -> onDeleteClicked(v));

        button = (Button) dialog.findViewById(R.id.bottomMenuManage);
        button.setVisibility(View.GONE);

        bottomSheet.show();
    }

    /**
     * Disables both confirm buttons and shows the sheet's progress while the request runs. It
     * sends the admin id, token and the id of the option at selectedIndex to
     * OrderDetailViewModel.loadOrderDetail and handles the observed result in onDeleteResult.
     * Offline, it shows the generic error and keeps the sheet open.
     */
    private void deleteItem() {
        if (NetworkUtils.isConnected(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            dialogProgress.setVisibility(View.VISIBLE);
            OrderDetailViewModel viewModel = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
            viewModel.loadOrderDetail(preferences.getAdminDetail().getId(), preferences.getRequestToken(), options.get(selectedIndex).getId());
            viewModel.getOrderDetailResult().observe(this, response -> onDeleteResult(response));
        } else {
            showDeleteError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * loadNext restarts from page 1 (first load, refresh, search, add result); loadMore fetches
     * the next page under the placeholder. The centre progress bar is shown only for a
     * non-load-more request while the pull spinner is not active. The load-more row carries its
     * own progress. When both flags are false, the create FAB is also hidden.
     */
    private void loadOptions(boolean loadNext, boolean loadMore) {
        if (NetworkUtils.isConnected(context)) {
            emptyMessageView.setVisibility(View.GONE);

            if (loadNext || loadMore) {
                if (loadMore) {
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

                AppUtils.hideFab(createFab);
            }

            // Resetting before the request makes onOptionsLoaded take its first-page branch.
            if (loadNext) page = 1;

            DebugLog.log("LAST_ID", "" + page);

            // The page goes as a string, so page 3 is sent as "3".
            optionsViewModel.load(preferences.getAdminDetail().getId(),
                    preferences.getRequestToken(),
                    categoryGroup.getId(),
                    searchQuery,
                    "" + page);

            // The result arrives in onOptionsLoaded through an observer tied to this fragment's
            // lifecycle.
            optionsViewModel.getResult().observe(this, response -> onOptionsLoaded(response));
        } else {
            showError(context.getResources().getString(R.string.internet_message));
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", "" + requestCode);
        // 13: option added, 14: option edited
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // The refresh spinner is set first, so loadOptions sees isRefreshing and does not also
            // show the centre progress bar. A null returned option skips the reload.
            FilterOption fieldValue = (FilterOption) data.getSerializableExtra(ExtraKeys.keyFieldValue);
            if (fieldValue != null) {
                swipeRefresh.setRefreshing(true);
                if (adapter != null) adapter.resetLoading();
                loadOptions(true, false);
            }
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            FilterOption fieldValue = (FilterOption) data.getSerializableExtra(ExtraKeys.keyFieldValue);

            if (fieldValue != null) {
                this.selectedOption = fieldValue;
                // The row keeps its position; this relies on selectedIndex still pointing at the
                // row that was edited.
                options.set(selectedIndex, fieldValue);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the context and builds the preferences and the fragment-scoped SearchViewModel before
     * any load can run. Only an ActivityCategoryGroupsFieldsValues host receives the search
     * listener, so under other hosts searchQuery stays empty.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        optionsViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

        if (this.context instanceof ActivityCategoryGroupsFieldsValues) {
            ((ActivityCategoryGroupsFieldsValues) this.context).setSearchListener(query -> {
                onSearchChanged(query);
            });
        }
    }

    /**
     * Retained across configuration changes. Arguments are read after the saved state, so they win
     * whenever both are present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        if (savedInstanceState != null) {
            isSearch = savedInstanceState.getBoolean("is_search");
            isCommon = savedInstanceState.getBoolean("is_common");
            isPickMode = savedInstanceState.getBoolean(ExtraKeys.isSelection);
            savedInstanceState.getBoolean(ExtraKeys.isNotification);
            categoryGroup = (ProductFilter) savedInstanceState.getSerializable(ExtraKeys.keyField);
        }

        if (getArguments() != null) {
            isSearch = getArguments().getBoolean("is_search");
            isCommon = getArguments().getBoolean("is_common");
            isPickMode = getArguments().getBoolean(ExtraKeys.isSelection);
            getArguments().getBoolean(ExtraKeys.isNotification);
            categoryGroup = (ProductFilter) getArguments().getSerializable(ExtraKeys.keyField);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    /**
     * Sets up the list, FAB and refresh, then chooses the first load. Non-search screens and
     * common search screens load page 1 at once; other search screens wait for a query and show
     * the type-to-search text. The FAB starts hidden and onOptionsLoaded shows it to admins.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_state, container, false);
        view.setTag("FragmentPosts");

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyMessageView = (TextView) view.findViewById(R.id.tvEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.messageRecyclerView);
        loadingView = view.findViewById(R.id.viewLoading);
        createFab = (FloatingActionButton) view.findViewById(R.id.fabCreateProduct);
        // The FAB opens the add screen through addClickListener, request code 13.
        createFab.setOnClickListener(view1 -> onFabClick(view1));
        AppUtils.hideFab(createFab);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        swipeRefresh.setEnabled(true);

        if (NetworkUtils.isConnected(context)) {
            if (isSearch) {
                if (isCommon) {
                    progressBar.setVisibility(View.VISIBLE);
                    emptyMessageView.setVisibility(View.GONE);
                    loadOptions(true, false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyMessageView.setVisibility(View.VISIBLE);
                    emptyMessageView.setText(context.getResources().getString(R.string.type_to_search));
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                emptyMessageView.setVisibility(View.GONE);
                loadOptions(true, false);
            }
        } else {
            // Offline: only the text is swapped if a message is already visible (with a toast),
            // otherwise the message view is made visible.
            if (emptyMessageView.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                emptyMessageView.setText(getResources().getString(R.string.no_internet));
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyMessageView.setVisibility(View.VISIBLE);
                emptyMessageView.setText(getResources().getString(R.string.no_internet));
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

    /**
     * Cart opens the cart screen; refresh clears isLoading and restarts from page 1 when online.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                startActivity(new Intent(context, ActivityCart.class));
                break;
            case R.id.action_refresh:
                if (NetworkUtils.isConnected(context)) {
                    if (adapter != null) adapter.resetLoading();
                    loadOptions(true, false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The refresh action is hidden. The cart item's custom action view handles the tap and shows
     * the count from MyApplication's first cache; cartCounter is kept so onResume can update it.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.action_refresh).setVisible(false);
        RelativeLayout layout = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();
        layout.setOnClickListener(view -> onCartClick(view));
        cartCounter = (TextView) layout.findViewById(R.id.counter);
        cartCounter.setText("" + MyApplication.getInstance().getFirstCache().getCount());
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());

        // cartCounter is null until the options menu has been prepared once.
        if (cartCounter != null)
            cartCounter.setText("" + MyApplication.getInstance().getFirstCache().getCount());
    }

    /**
     * Saves the flags and group that onCreate reads back from savedInstanceState, plus the first
     * visible position under "layoutPosition".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("layoutPosition", getFirstVisiblePosition());
        outState.putBoolean("is_search", isSearch);
        outState.putBoolean("is_common", isCommon);
        outState.putBoolean(ExtraKeys.isSelection, isPickMode);
        outState.putSerializable(ExtraKeys.keyField, categoryGroup);

        super.onSaveInstanceState(outState);
    }

    /**
     * Returns 0 without a RecyclerView or layout manager; LinearLayoutManager returns
     * RecyclerView.NO_POSITION (-1) when no row is visible.
     */
    private int getFirstVisiblePosition() {
        int position = 0;
        if (recyclerView != null && recyclerView.getLayoutManager() != null)
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        return position;
    }

    /**
     * Success is compared exactly with "1" here. The toast falls back to field_deleted when the
     * server message is empty. The row at selectedIndex is removed from the shared list before the
     * sheet closes, and an emptied list shows no_properties. Failures keep the sheet open through
     * showDeleteError, and the error reason goes to AppUtils.checkStoreStatusSafe with true.
     */
    private void onDeleteResult(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, !response.getMessage().isEmpty() ? response.getMessage() :
                            context.getResources().getString(R.string.field_deleted), Toast.LENGTH_LONG).show();
                    options.remove(selectedIndex);
                    adapter.notifyDataSetChanged();

                    bottomSheet.dismiss();

                    if (options.size() == 0) {
                        emptyMessageView.setVisibility(View.VISIBLE);
                        emptyMessageView.setText(context.getResources().getString(R.string.no_properties));
                    }
                } else {
                    showDeleteError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showDeleteError(getResources().getString(R.string.error_message));
            }
        } else {
            showDeleteError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Row, FAB and sheet taps are wired with their own listeners, so this override does nothing.
     */
    @Override
    public void onClick(View view) {
    }

    /**
     * Binds the fragment's options list (null entries are load-more rows) and owns the isLoading
     * flag that keeps the scroll listener from requesting more than one page at a time. Each
     * construction adds one more scroll listener to recyclerView.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Number of rows before the end that triggers loading: with 20 rows and a threshold of 5,
         * the request fires once the last visible index reaches 15.
         */
        private int visibleThreshold = ExtraKeys.maxItems;
        private LoadMoreListener loadMoreListener;
        private boolean isLoading;
        private int lastVisibleItem, totalItemCount;
        private List<FilterOption> items;

        public PostAdapter(List<FilterOption> items) {
            this.items = items;
            // The layout manager is read once here, so it must already be set on recyclerView, as
            // onCreateView does.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Requests the next page once the list is scrolled near its end
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (manager != null) {
                        totalItemCount = manager.getItemCount();
                        lastVisibleItem = manager.findLastVisibleItemPosition();
                    }

                    // isLoading stays true until resetLoading is called, which the fragment does
                    // when a load-more ends or fails and before fresh loads.
                    if (!isLoading) {
                        if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                            isLoading = true;

                            if (loadMoreListener != null) {
                                loadMoreListener.onLoadMore();
                            }

                            DebugLog.log("IsLoading", "" + isLoading);
                        }
                    }
                }
            });
        }

        /**
         * Clears the guard so the next scroll near the end can request another page.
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
            // The list is null until the first load fills it.
            if (items == null) return 0;
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // 1 marks the null placeholder and 0 a real option, matching onCreateViewHolder.
            return items.get(position) == null ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Binding any option row also hides the centre progress and empty text and stops the
            // refresh spinner. Tags on tvSelector carry the position, id, name and option for the
            // click handler.
            if (viewHolder instanceof MyViewHolder) {
                FilterOption Option = items.get(position);
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                emptyMessageView.setVisibility(View.GONE);
                MyViewHolder holder = (MyViewHolder) viewHolder;
                holder.tvSelector.setVisibility(View.VISIBLE);
                holder.tvSelector.setTag(R.string.tag_index, position);
                holder.tvSelector.setTag(R.string.tag_id, Option.getId());
                holder.tvSelector.setTag(R.string.tag_name, Option.getOption());
                holder.tvSelector.setTag(R.string.tag_data, Option);

                holder.tvName.setText(Option.getOption() + "");
                // The badge shows the first character of the upper-cased option name.
                holder.tvNameShort.setText(Option.getOption().toUpperCase().charAt(0) + "");
                holder.tvCount.setVisibility(View.GONE);

                holder.tvSelector.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The index comes from the tag set at bind time; the option is read from
                        // the shared list at the captured position.
                        selectedIndex = Integer.valueOf(view.getTag(R.string.tag_index).toString());
                        selectedOption = options.get(position);

                        if (NetworkUtils.isConnected(context)) {

                            FilterOption field = (FilterOption) view.getTag(R.string.tag_data);

                            // In pick mode the tapped option is returned to the caller under
                            // keyFieldValue and the host activity finishes. Otherwise only admins
                            // get the edit/delete menu, and other users get no action. Offline
                            // taps only show a toast.
                            if (isPickMode) {
                                Intent intent = new Intent();
                                intent.putExtra(ExtraKeys.keyFieldValue, field);
                                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                ((Activity) context).finish();
                            } else {
                                if (preferences.isAdmin()) {
                                    showItemMenu(view);
                                }
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The footer shows on the last row only when every page is loaded: with lastPage
                // 2, page becomes 3 after page 2 arrives, so 3 > 2 shows it.
                if (position == items.size() - 1 && (page > lastPage)) {
                    holder.tvFooter.setVisibility(View.VISIBLE);
                } else {
                    holder.tvFooter.setVisibility(View.GONE);
                }
            } else if (viewHolder instanceof LoadMoreViewHolder) {
                ((LoadMoreViewHolder) viewHolder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types follow getItemViewType(): 0 is an option row and 1 the load-more row. Any
            // other value falls back to an option row.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_section, parent, false);
                return new MyViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);
                return new LoadMoreViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_section, parent, false);
                return new MyViewHolder(view);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName, tvFooter, tvSelector;
            TextView tvCount, tvNameShort;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvStateName);
                tvSelector = (TextView) itemView.findViewById(R.id.viewContainerPlayer);
                tvCount = (TextView) itemView.findViewById(R.id.tvStateCode);
                tvNameShort = (TextView) itemView.findViewById(R.id.tvStateNameShort);
                tvFooter = (TextView) itemView.findViewById(R.id.tvFooter);
            }
        }

        /**
         * Holder for the placeholder row; its progress bar is made indeterminate on each bind.
         */
        public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadMoreViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }
    }
}
