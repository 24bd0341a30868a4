/*
 * Shows a paged, pull-to-refresh list of regions fetched through SearchViewModel, takes search
 * text from a hosting ActivityState, and in picker mode hands the tapped region back to the
 * calling activity, while admins can open an edit/delete bottom sheet for a row. Loading starts in
 * onCreateView through loadStates, and its observer onStatesLoaded either replaces the list on
 * page 1 or appends a later page. The inner PostAdapter watches scrolling and fires
 * loadMoreListener, which appends a null placeholder row that onStatesLoaded or showListError
 * removes before anything else is changed. The adapter's isLoading flag blocks further page
 * requests until stopLoading clears it, and page and lastPage decide whether another page exists.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityState;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.Region;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.DetailResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.viewmodel.detail.DetailViewModel;
import selletor.ordertaker.searchitems.SearchViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class FragmentState extends Fragment implements View.OnClickListener {

    private Context context;
    private PostAdapter adapter;
    /**
     * The adapter receives this same list object, so adding, removing or replacing entries here
     * changes what the adapter shows. A null entry at the end is the load-more placeholder row.
     */
    private ArrayList<Region> states;
    private RecyclerView recyclerView;
    /**
     * page is the next page to request. It is reset to 1 on refresh and raised by one after each
     * successful load. lastPage comes from the latest response, so page > lastPage means every
     * page has been loaded.
     */
    private int page = 1, lastPage = 1;
    private MyPreferences preferences;
    private SearchViewModel viewModel;
    private boolean isSearch, isCommon,isPicker;
    /**
     * Sent with every load. Starts empty, which lists regions without a filter, and search()
     * replaces it.
     */
    private String searchText = "";
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView emptyView;
    private FloatingActionButton fabCreate;
    private View.OnClickListener editListener = v -> {
    };
    private TextView cartCounter;
    private View loadingView;
    /**
     * Set from the tapped row's index tag. Delete and the request-code-14 result use it to find
     * the row to remove or replace.
     */
    private int selectedPosition;
    private Region selectedState;
    /**
     * One field is shared by the item menu and the delete confirmation, so each show replaces the
     * reference and dismiss() acts on whichever sheet was built last.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * These three are assigned only in showDeleteDialog, so deleteState and showDeleteError depend
     * on that dialog having been built first.
     */
    private View dialogProgress;
    private Button yesButton, noButton;

    @Override
    public void onClick(View view) {

    }

    /**
     * Stores the query before loading so that loadStates sends it. When online, it clears the
     * adapter's loading flag so paging can run again after the list is replaced from page 1. When
     * offline, it shows only a toast if the empty view is already visible, and otherwise puts the
     * message in the empty view.
     */
    private void search(String query) {
        searchText = query;
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (adapter != null) {
                adapter.stopLoading();
            }
            loadStates(true,false);
        } else {
            if (this.emptyView.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.no_internet));
            }
        }
    }

    /**
     * Swipe-refresh handler. While the adapter is fetching a page, the refresh is dropped and only
     * the spinner stops, which leaves the in-progress load and its placeholder row alone. When
     * offline, existing rows stay and a toast appears, and an empty list shows the message
     * instead.
     */
    private void refreshStates() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.stopLoading();
                    loadStates(true,false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loadStates(true,false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            if (states != null && states.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.no_internet));
            }
        }
    }

    private void openCart(View view) {
        Intent intent = new Intent(context, ActivityCart.class);
        startActivity(intent);
    }

    private void onConfirmDelete(View view) {
        deleteState();
    }

    private void onCancelDelete(View view) {
        bottomSheet.dismiss();
    }

    /**
     * The editListener receives the tapped row view (parent), not the dialog's edit button.
     */
    private void onEditClicked(View parent, View view) {
        bottomSheet.dismiss();
        editListener.onClick(parent);
    }

    /**
     * The menu sheet is dismissed before showDeleteDialog replaces the bottomSheet reference with
     * the confirmation sheet.
     */
    private void onDeleteClicked(View view) {
        bottomSheet.dismiss();
        showDeleteDialog();
    }

    /**
     * The argument keys match the ones onCreate reads and onSaveInstanceState writes.
     */
    public static FragmentState newInstance(boolean is_search, boolean is_common,boolean isPicker,boolean isNotification) {
        FragmentState instance = new FragmentState();
        Bundle args = new Bundle();
        args.putBoolean("is_search", is_search);
        args.putBoolean("is_common", is_common);
        args.putBoolean(ExtraKeys.isSelection, isPicker);
        args.putBoolean(ExtraKeys.isNotification, isNotification);
        instance.setArguments(args);
        return instance;
    }

    /**
     * page only increases after a successful load, so page == 1 means the first page failed and
     * the whole list gives way to the error text. Otherwise a load-more failed: its trailing null
     * placeholder is removed and the flag cleared, so a later scroll can retry the same page. For
     * example, 20 rows plus the placeholder is 21 entries, so index 20 is removed and position 20
     * is reported as removed.
     */
    private void showListError(String error) {
        if (page == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(error);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.stopLoading();
            states.remove(states.size() - 1);
            adapter.notifyItemRemoved(states.size());
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes what deleteState did to the dialog (buttons disabled, progress shown) but leaves the
     * sheet open, so the user can retry or cancel.
     */
    private void showDeleteError(String error) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * The title uses selectedState, so a row must have been tapped first. The buttons are stored
     * in fields so that deleteState and showDeleteError can toggle them later.
     */
    private void showDeleteDialog() {
        bottomSheet = new BottomSheetDialog(context);
        final LayoutInflater layoutInflater = getLayoutInflater();
        View transactionDialogView = layoutInflater.inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(transactionDialogView);
        TextView category = transactionDialogView.findViewById(R.id.tvBottomTitle);
        category.setText(new StringBuilder().append("Want to delete this (").append(selectedState.getState()).append(")?").toString());
        dialogProgress = transactionDialogView.findViewById(R.id.pBarDialog);
        yesButton = transactionDialogView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(this::onConfirmDelete);
        noButton = transactionDialogView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(this::onCancelDelete);
        bottomSheet.show();
    }

    /**
     * The context is cast to Activity, so the host must be an Activity. The tapped row view is
     * passed on to the edit handler.
     */
    private void showItemMenu(View view) {
        bottomSheet = new BottomSheetDialog(context);
        View transactionDialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
        bottomSheet.setContentView(transactionDialogView);
        TextView category = transactionDialogView.findViewById(R.id.tvBottomTitle);
        category.setText(selectedState.getState());
        Button editButton = transactionDialogView.findViewById(R.id.bottomMenuEdit);
        editButton.setText(context.getResources().getString(R.string.edit));
        editButton.setOnClickListener(v -> onEditClicked(view, v));
        Button deleteButton = transactionDialogView.findViewById(R.id.bottomMenuDelete);
        deleteButton.setText(context.getResources().getString(R.string.delete));
        deleteButton.setOnClickListener(this::onDeleteClicked);
        bottomSheet.show();
    }

    /**
     * Disabling both buttons before the request stops repeat taps until onDeleteResult or
     * showDeleteError runs. DetailViewModel is scoped to this fragment. The region id comes from
     * the list at selectedPosition, and requireNonNull throws a NullPointerException if that id is
     * null.
     */
    private void deleteState() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            noButton.setEnabled(false);
            yesButton.setEnabled(false);
            DetailViewModel detailViewModel = ViewModelProviders.of(this).get(DetailViewModel.class);
            String id = preferences.getAdminDetail().getId();
            String requestToken = preferences.getRequestToken();
            String stateId = states.get(selectedPosition).getId();
            Objects.requireNonNull(stateId);
            detailViewModel.load(id, requestToken, stateId);
            // The observer is attached after load() and tied to this fragment's lifecycle.
            detailViewModel.getResult().observe(this, (Observer<BaseResponse>) this::onDeleteResult);
        } else {
            showDeleteError(getString(R.string.internet_message));
        }
    }

    /**
     * A refresh restarts at page 1 and may show the centre progress bar. A load-more keeps that
     * bar hidden because the placeholder row acts as its indicator. With neither flag set, the
     * create button is hidden during the load. The bar is not shown while the swipe spinner is
     * already visible. For example, after the first page succeeds page is 2, so the next load-more
     * sends "2".
     */
    private void loadStates(boolean isRefresh, boolean isLoadMore) {
        emptyView.setVisibility(View.GONE);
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
        DebugLog.log("LAST_ID", "" + page);
        // A null searchText is sent as an empty string, and the page number is sent as text.
        viewModel.load(preferences.getAdminDetail().getId(), preferences.getRequestToken(), searchText == null ? "" : searchText, page + "");
        viewModel.getResult().observe(this, (Observer<DetailResponse>) this::onStatesLoaded);
    }

    /**
     * Returns 0 when there is no layout manager. The cast relies on the LinearLayoutManager set in
     * onCreateView.
     */
    private int getFirstVisiblePosition() {
        int position = 0;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return position;
    }

    /**
     * A null response, or any exception while reading it (such as a null success or message
     * field), ends in the generic error through showDeleteError. On success the row at
     * selectedPosition is removed. The whole list is then redrawn, because each row's index tag is
     * set during binding and would otherwise point past the removed row.
     */
    private void onDeleteResult(BaseResponse dummyResponse) {
        if (dummyResponse == null) {
            showDeleteError(getString(R.string.error_message));
            return;
        }
        try {
            if (dummyResponse.getSuccess().equals("1")) {
                // An empty server message falls back to the local "state deleted" string.
                String message = dummyResponse.getMessage().isEmpty() ? context.getResources().getString(R.string.state_deleted) : dummyResponse.getMessage();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                states.remove(selectedPosition);
                adapter.notifyDataSetChanged();
                bottomSheet.dismiss();
                if (states.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(context.getResources().getString(R.string.no_states));
                }
            } else {
                showDeleteError(dummyResponse.getMessage());
                String reason = dummyResponse.getErrorReason();
                // A failed delete passes its error reason to the store-status check with true,
                // while failed list loads pass false.
                AppUtils.checkStoreStatusSafe(reason, context, true);
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode) {
                e.printStackTrace();
            }
            showDeleteError(getString(R.string.error_message));
        }
    }

    /**
     * Handles every page response. A null response, missing data, a non-"1" success or any thrown
     * exception goes to showListError, which treats page 1 and later pages differently. lastPage
     * is updated before the branches so that the scroll listener and footer see the new bound.
     */
    private void onStatesLoaded(DetailResponse dummyResponse) {
        if (dummyResponse == null) {
            showListError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            return;
        }
        try {

            if (dummyResponse.getSuccess().equalsIgnoreCase("1")) {
                if (dummyResponse.getData() == null) {
                    showListError(context.getResources().getString(R.string.error_message));
                    Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                ArrayList<Region> posts = dummyResponse.getData().getStates();
                lastPage = dummyResponse.getData().getLastPage();
                if (posts != null) {
                    // On page 1, the contents are replaced in place (clear and addAll), so an
                    // existing adapter keeps the same list. A new adapter is made only when none
                    // exists or the RecyclerView no longer holds it, as after the view is rebuilt
                    // while the retained fragment keeps its fields.
                    if (page == 1) {
                        if (posts.size() > 0) {
                            if (preferences.isAdmin()) {
                                AppUtils.showFab(fabCreate);
                            }
                            if (states != null) {
                                states.clear();
                            } else {
                                states = new ArrayList<>();
                            }
                            states.addAll(posts);
                            if (states != null && states.size() > 0) {
                                if (adapter == null || recyclerView.getAdapter() != adapter) {
                                    adapter = new PostAdapter(states);
                                    adapter.setOnLoadMoreListener(loadMoreListener);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                recyclerView.setAdapter(adapter);
                            }
                            page++;
                            progressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            if (preferences.isAdmin()) {
                                AppUtils.showFab(fabCreate);
                            }
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(context.getResources().getString(R.string.no_states));
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        // Later page: the placeholder is removed before appending. For example,
                        // page 2 with 20 rows plus the null placeholder becomes 20 rows, then 40
                        // after adding 20, and page becomes 3. If lastPage is 2, the next
                        // load-more stops at once.
                        adapter.stopLoading();
                        states.remove(states.size() - 1);
                        adapter.notifyItemRemoved(states.size());
                        if (posts.size() > 0) {
                            states.addAll(posts);
                        }
                        page++;
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    showListError(dummyResponse.getMessage());
                    String reason = dummyResponse.getErrorReason();
                    AppUtils.checkStoreStatusSafe(reason, context, false);
                }
            } else {
                showListError(dummyResponse.getMessage());
                String reason = dummyResponse.getErrorReason();
                AppUtils.checkStoreStatusSafe(reason, context, false);
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode) {
                e.printStackTrace();
            }
            showListError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * For request code 13, a returned region reloads the list from page 1 with the swipe spinner
     * showing. For code 14, the returned region replaces the row at selectedPosition. Both cases
     * apply only when the result is RESULT_OK and the extra holds a region.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", "" + requestCode);
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            Region region = (Region) data.getSerializableExtra(ExtraKeys.keyState);
            if (region != null) {
                swipeRefresh.setRefreshing(true);
                if (adapter != null) {
                    adapter.stopLoading();
                }
                loadStates(true,false);
            }
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            Region region = (Region) data.getSerializableExtra(ExtraKeys.keyState);
            if (region != null) {
                selectedState = region;
                states.set(selectedPosition, region);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The context is stored here because later methods use it for views, toasts and preferences.
     * The SearchViewModel is scoped to this fragment. Only an ActivityState host can route search
     * queries into search().
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        viewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        if (this.context instanceof ActivityState) {
            ((ActivityState) this.context).setSearchListener(this::search);
        }
    }

    /**
     * setRetainInstance keeps fields such as states, adapter and page across configuration changes
     * while the view is rebuilt. The arguments are read after the saved state, so they win when
     * both are present.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        if (savedInstanceState != null) {
            isSearch = savedInstanceState.getBoolean("is_search");
            isCommon = savedInstanceState.getBoolean("is_common");
            isPicker = savedInstanceState.getBoolean(ExtraKeys.isSelection);
            boolean isFromN = savedInstanceState.getBoolean(ExtraKeys.isNotification);
        }
        if (getArguments() != null) {
            isSearch = getArguments().getBoolean("is_search");
            isCommon = getArguments().getBoolean("is_common");
            isPicker = getArguments().getBoolean(ExtraKeys.isSelection);
            boolean isFromN = getArguments().getBoolean(ExtraKeys.isNotification);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    /**
     * The create button starts hidden and is shown only after page 1 loads and the user is an
     * admin. In search mode without the common flag, nothing loads until a query arrives, and
     * otherwise page 1 loads right away. When offline, the offline message shows in the empty
     * view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_state, container, false);
        view.setTag("FragmentPosts");
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.tvEmpty);
        recyclerView = view.findViewById(R.id.messageRecyclerView);
        loadingView = view.findViewById(R.id.viewLoading);

        // The fragment is registered as the create button's click handler.
        fabCreate = view.findViewById(R.id.fabCreateProduct);
        fabCreate.setOnClickListener(this);
        AppUtils.hideFab(fabCreate);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh = view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent,
                R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this::refreshStates);
        swipeRefresh.setEnabled(true);

        if (NetworkUtils.isNetworkAvailable(context)) {
            if (isSearch) {
                if (isCommon) {
                    progressBar.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    loadStates(true,false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(context.getResources().getString(R.string.type_to_search));
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadStates(true,false);
            }

        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                emptyView.setText(getString(R.string.no_internet));
                Toast.makeText(context, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.no_internet));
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
     * Both handled cases break to the final return, so the superclass still receives every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the cart screen.
            case R.id.action_cart:
                startActivity(new Intent(context, ActivityCart.class));
                break;
            case R.id.action_refresh:
                // The same restart as pull-to-refresh. Like it, the restart is skipped while a page
                // load is in progress.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    if (adapter != null) {
                        if (adapter.isLoading) {
                            break;
                        }
                        adapter.stopLoading();
                    }
                    loadStates(true,false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs each time the menu is prepared. It hides refresh in search mode and wires the cart
     * badge.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);

        if (isSearch) {
            DebugLog.log("IS SEARCH", "" + isSearch);
        } else {
            DebugLog.log("IS SEARCH FALSE", "" + isSearch);
        }

        if (isSearch) {
            if (refreshItem != null)
                refreshItem.setVisible(false);
        }
        // The cart badge shows the cache count. onResume refreshes the badge once it exists.
        RelativeLayout badgeLayout = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();
        // The cart item uses a custom action view, so this click listener on it opens the cart.
        badgeLayout.setOnClickListener(this::openCart);
        cartCounter = badgeLayout.findViewById(R.id.counter);
        cartCounter.setText(new StringBuilder().append("").append(MyApplication.getInstance().getFirstCache().getCount()).toString());
    }

    /**
     * cartCounter is null until the menu has been prepared once, so the badge update is skipped
     * before then.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());
        if (cartCounter != null) {
            cartCounter.setText(new StringBuilder().append("").append(MyApplication.getInstance().getFirstCache().getCount()).toString());
        }
    }

    /**
     * Writes the first visible position and the three flags that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putSerializable("layoutPosition", getFirstVisiblePosition());
        outState.putBoolean("is_search", isSearch);
        outState.putBoolean("is_common", isCommon);
        outState.putBoolean(ExtraKeys.isSelection, isPicker);
        super.onSaveInstanceState(outState);
    }

    /**
     * The adapter's scroll listener calls this after it has set isLoading. When page > lastPage
     * (for example page 4 with lastPage 3), there is nothing to fetch, so the flag is cleared.
     * Otherwise a null is appended, which getItemViewType shows as the loading row, and the
     * current page is requested.
     */
    LoadMoreListener loadMoreListener = () -> {
        DebugLog.log("devuser", "Load More");
        if (page > lastPage) {
            adapter.stopLoading();
        } else {
            states.add(null);
            adapter.notifyItemInserted(states.size() - 1);
            loadingView.setVisibility(View.GONE);
            loadStates(false,true);
        }
    };

    /**
     * Binds the shared list of regions, treating a null entry as the loading row, and decides when
     * to ask for the next page.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int lastVisibleItem, itemCount;
        private LoadMoreListener listener;
        private boolean isLoading;
        private List<Region> items;
        /**
         * The number of rows from the end at which the next page is requested.
         */
        private final int visibleThreshold = ExtraKeys.maxItems;

        public PostAdapter(List<Region> data) {
            this.items = data;
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            // Request the next page once the end of the list comes near
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (linearLayoutManager != null) {
                        itemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager
                                .findLastVisibleItemPosition();
                    }
                    if (!isLoading && itemCount <= (lastVisibleItem + visibleThreshold)) {
                        // The flag is set before calling the listener, so further scroll events
                        // during the same load do not request again.
                        isLoading = true;
                        if (listener != null) {
                            listener.onLoadMore();
                        }
                        DebugLog.log("IsLoading", "" + isLoading);
                    }
                }
            });
        }

        /**
         * parent is the position captured when the row was bound, and selectedPosition comes from
         * the row's index tag. The selection is recorded even when offline. In picker mode, the
         * region is returned with RESULT_OK and the host finishes. Otherwise only admins get the
         * edit/delete menu.
         */
        private void onItemClick(int parent, View view) {
            selectedPosition = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedState = states.get(parent);
            if (NetworkUtils.isNetworkAvailable(context)) {
                Region data = (Region) view.getTag(R.string.tag_data);
                if (isPicker) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyState, data);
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

        /**
         * Must run after each load finishes or fails. While isLoading stays true, the scroll
         * listener never requests another page.
         */
        public void stopLoading() {
            this.isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setOnLoadMoreListener(LoadMoreListener mListener) {
            this.listener = mListener;
        }

        /**
         * Holds the views of one region row. tvSelector is the clickable area that carries the
         * row's tags.
         */
        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            TextView tvNameShort;
            public TextView tvSelector;
            TextView tvCount;
            public TextView tvFooter;

            public MyViewHolder(View view) {
                super(view);
                tvName = itemView.findViewById(R.id.tvStateName);
                tvNameShort = itemView.findViewById(R.id.tvStateNameShort);
                tvSelector = itemView.findViewById(R.id.viewContainerPlayer);
                tvCount = itemView.findViewById(R.id.tvStateCode);
                tvFooter = itemView.findViewById(R.id.tvFooter);
            }
        }

        /**
         * Holds the progress bar shown in the placeholder row.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Type 1 is the null load-more placeholder and type 0 is a region row.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position) == null ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Binding a real row also hides the fragment's progress bar, swipe spinner and empty view,
         * so the list takes their place once data shows. The position, id, name and region are
         * stored as tags on the clickable view, and onItemClick reads them.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                Region dummyItem = items.get(position);
                MyViewHolder viewHolder = (MyViewHolder) holder;
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.GONE);
                viewHolder.tvSelector.setVisibility(View.VISIBLE);
                viewHolder.tvSelector.setTag(R.string.tag_index, position);
                viewHolder.tvSelector.setTag(R.string.tag_id, dummyItem.getId());
                viewHolder.tvSelector.setTag(R.string.tag_name, dummyItem.getState());
                viewHolder.tvSelector.setTag(R.string.tag_data, dummyItem);
                viewHolder.tvName.setText(dummyItem.getState() + "");
                // The short label is the first character of the name, or "--" when the name is
                // empty.
                viewHolder.tvNameShort.setText((dummyItem.getState() + "").isEmpty() ? "--" : (dummyItem.getState() + "").substring(0, 1));
                viewHolder.tvCount.setText(dummyItem.getCode());
                viewHolder.tvSelector.setOnClickListener(v -> onItemClick(position, v));
                // The footer appears only on the last row, and only once page has passed lastPage,
                // meaning every page is loaded.
                if (position == (items.size() - 1) && page > lastPage) {
                    viewHolder.tvFooter.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvFooter.setVisibility(View.GONE);
                }
            } else if (holder instanceof LoadingViewHolder) {
                final LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        /**
         * Type 1 gets the loading layout. Type 0 and any other type get a region row.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_state, parent, false);
                return new MyViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);
                return new LoadingViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_state, parent, false);
                return new MyViewHolder(view);
            }
        }
    }
}
