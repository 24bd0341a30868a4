/*
 * Shows a paged list of GST entries fetched through ItemListViewModel. Admins can edit or delete
 * entries from bottom sheets, and in pick mode a tapped entry is returned to the host activity.
 * loadPage sends a request for currentPage, and handleListResult fills the shared items list,
 * which PostAdapter holds by reference. Scrolling near the end calls loadMoreListener, which
 * appends a null loading row and requests the next page until currentPage passes lastPage.
 * Deletion runs showItemMenu, then showDeleteDialog, then deleteItem, then handleDeleteResult, all
 * working on selectedPosition. onAttach must set context, preferences and the view model before
 * onCreateView starts the first load.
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

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityGSTAdd;
import selletor.ordertaker.ActivityGSTSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.SelectableItem;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.ItemsResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.list.ItemListViewModel;
import selletor.ordertaker.orderdetail5.OrderDetailViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class FragmentGST extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for intents, toasts and resources, so it must be assigned before
     * onCreateView runs.
     */
    private Context context;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Backing list shared with PostAdapter by reference, so changes made here are what the adapter
     * draws. While a next page is loading, its last element is a null that renders as the loading
     * row.
     */
    private ArrayList<SelectableItem> items;
    private MyPreferences preferences;
    /**
     * currentPage is the next page to request: a full reload resets it to 1 and each successful
     * page adds one. lastPage comes from every successful response. With lastPage 3, after pages
     * 1, 2 and 3 currentPage is 4, so load-more stops and the footer shows under the last row.
     */
    private int currentPage = 1, lastPage = 1;
    private BottomSheetDialog bottomSheet;
    private Button yesButton, noButton;
    private TextView cartCounter;
    /**
     * Row targeted by the open bottom sheet. selectedPosition is used by deleteItem,
     * handleDeleteResult and the edit result, and onItemClick sets it from the row's tag_index.
     */
    private SelectableItem selectedItem;
    private int selectedPosition;
    private View dialogProgress;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private PostAdapter adapter;
    private ItemListViewModel listViewModel;
    private FloatingActionButton fab;
    /**
     * Sent with every page request and changed only by applySearch.
     */
    private String searchQuery = "";
    private View loadingView;
    /**
     * When true, a tapped row is returned to the host activity instead of opening the admin menu.
     */
    private boolean pickMode;


    /**
     * Reads the row index from the tag that onBindViewHolder stores under the app_name key, so the
     * view passed in must be a bound row's selector view. Integer.valueOf parses the tag's
     * toString.
     */
    private View.OnClickListener onDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            selectedItem = items.get(position);
            selectedPosition = position;
            DebugLog.log("Category", selectedItem.getId() + "--");
            showDeleteDialog();
        }
    };
    /**
     * Opens ActivityGSTAdd with the entry under request code 14. onActivityResult then writes the
     * returned entry back at selectedPosition, which onItemClick set from the same row's
     * tag_index.
     */
    private View.OnClickListener onEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            selectedItem = items.get(position);
            DebugLog.log("Category", selectedItem.getId() + "--");
            Intent intent = new Intent(context, ActivityGSTAdd.class);
            intent.putExtra(ExtraKeys.keyGst, selectedItem);
            startActivityForResult(intent, 14);
        }
    };


    /**
     * pickMode is stored under ExtraKeys.isSelection, the same key onCreate reads back.
     */
    public static FragmentGST newInstance(boolean pickMode) {

        Bundle args = new Bundle();
        args.putBoolean(ExtraKeys.isSelection, pickMode);

        FragmentGST fragment = new FragmentGST();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A create result reloads the whole list from page 1 instead of inserting, so the new entry
     * appears where the server's order puts it. An edit result replaces the entry in place.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.log("OnResult", requestCode + "");
        // Request codes 13 (create) and 14 (edit) match the ones used when starting
        // ActivityGSTAdd.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            SelectableItem addedItem = (SelectableItem) data.getSerializableExtra(ExtraKeys.keyGst);
            if (addedItem != null) {
                // Turning the swipe spinner on first makes loadPage(true, false) skip the centre
                // progress bar, because its last branch only shows the bar when not refreshing.
                swipeRefresh.setRefreshing(true);
                if (adapter != null) {
                    // Clears any pending isLoading so scrolling can page again after the reload.
                    adapter.resetLoading();
                }
                loadPage(true, false);
            }
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            SelectableItem addedItem = (SelectableItem) data.getSerializableExtra(ExtraKeys.keyGst);
            if (addedItem != null) {
                selectedItem = addedItem;
                // Replaces the entry in the shared list, which the adapter reads directly, so
                // notifyDataSetChanged is enough to redraw it.
                items.set(selectedPosition, addedItem);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        // Scoped to this fragment, so every loadPage call reuses the same view model and the same
        // result LiveData.
        listViewModel = ViewModelProviders.of(this).get(ItemListViewModel.class);
        // Only an ActivityGSTSearching host forwards search queries. Under any other host,
        // searchQuery keeps its initial value.
        if (context instanceof ActivityGSTSearching) {
            ((ActivityGSTSearching) context).setSearchListener(query -> applySearch(query));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tells about whether to inflate menu or not
        setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as items, currentPage and pickMode across
        // configuration changes.
        setRetainInstance(true);

        // Arguments are read after the saved state, so when both hold the flag the argument value
        // wins. newInstance always sets it.
        if (savedInstanceState != null) {
            pickMode = savedInstanceState.getBoolean(ExtraKeys.isSelection);
        }

        if (getArguments() != null) {
            pickMode = getArguments().getBoolean(ExtraKeys.isSelection);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // refresh and search in this menu are hidden again in onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_state, container, false);
        rootView.setTag("FragmentPosts");
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.messageRecyclerView);
        loadingView = rootView.findViewById(R.id.viewLoading);

        fab = (FloatingActionButton) rootView.findViewById(R.id.fabCreateProduct);
        // The FAB starts hidden. handleListResult shows it only for admins, once a page-1 response
        // arrives.
        fab.setOnClickListener(view -> onCreateClick(view));
        AppUtils.hideFab(fab);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Rows run top to bottom. The adapter's scroll listener relies on this LinearLayoutManager
        // for findLastVisibleItemPosition.
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        swipeRefresh.setEnabled(true);

        // The first load only starts with a network connection. Otherwise the empty view shows the
        // no-internet text, plus a toast if that view was already visible.
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadPage(true, false);
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                emptyView.setText(getResources().getString(R.string.no_internet));
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.no_internet));
            }
        }


        return rootView;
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

        // action_refresh stays handled here even though onPrepareOptionsMenu hides it. The call
        // still falls through to super for every item.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadPage(true, false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_cart:
                Intent i = new Intent(context, ActivityCart.class);
                startActivity(i);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem refresh = menu.findItem(R.id.action_refresh);

        if (refresh != null)
            refresh.setVisible(false);

        MenuItem search = menu.findItem(R.id.action_search);

        if (search != null)
            search.setVisible(false);

        MenuItem cart = menu.findItem(R.id.action_cart);
        // The cart item uses a custom action view, and clicks on such views do not reach
        // onOptionsItemSelected, so the view gets its own click listener. This line assumes the
        // menu contains action_cart.
        RelativeLayout cartRoot = (RelativeLayout) cart.getActionView();

        cartRoot.setOnClickListener(view -> onCartClick(view));

        cartCounter = (TextView) cartRoot.findViewById(R.id.counter);
        // Shows the count from the application's first cache. onResume refreshes it after
        // returning from the cart.
        cartCounter.setText(MyApplication.getInstance().getFirstCache().getCount() + "");
    }


    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().getCount() + "");
        // cartCounter stays null until the options menu has been prepared once.
        if (cartCounter != null) {
            cartCounter.setText(MyApplication.getInstance().getFirstCache().getCount() + "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // pickMode is saved under the same key onCreate reads it back from.
        outState.putSerializable("layoutPosition", getFirstVisiblePosition());
        outState.putBoolean(ExtraKeys.isSelection, pickMode);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Request code 13 marks a create, and onActivityResult handles it with a full reload.
     */
    private void onCreateClick(View v) {
        Intent intent = new Intent(context, ActivityGSTAdd.class);
        startActivityForResult(intent, 13);
    }

    /**
     * If a page request is already running (isLoading), the pull only stops the spinner. Otherwise
     * the paging flag is cleared and page 1 is reloaded. Offline, rows already shown are kept with
     * a toast, and an empty list gets the no-internet text instead.
     */
    private void onRefresh() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.resetLoading();
                    loadPage(true, false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loadPage(true, false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            if (items != null && items.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.no_internet));
            }

        }
    }

    /**
     * Stores the query and reloads from page 1, so results from earlier pages of the old query are
     * cleared by handleListResult.
     */
    private void applySearch(String query) {
        searchQuery = query;
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (adapter != null) {
                adapter.resetLoading();
            }
            if (adapter != null) {
                adapter.resetLoading();
            }
            loadPage(true, false);
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    //  navigate cart
    private void onCartClick(View view) {
        Intent intent = new Intent(context, ActivityCart.class);
        startActivity(intent);
    }

    /**
     * Runs the delete request. The sheet stays open until the result arrives.
     */
    private void onDeleteConfirm(View v) {
        deleteItem();
    }

    private void onDeleteCancel(View v) {
        bottomSheet.dismiss();
    }

    /**
     * Closes the menu sheet, then passes the row view to the edit listener, which reads the index
     * from the row's tags.
     */
    private void onEditChosen(View owner, View v) {
        bottomSheet.dismiss();
        onEditClickListener.onClick(owner);
    }

    /**
     * Closes the menu sheet. The delete listener then opens a confirmation sheet and stores it in
     * the same bottomSheet field.
     */
    private void onDeleteChosen(View owner, View v) {
        bottomSheet.dismiss();
        onDeleteClickListener.onClick(owner);
    }

    /**
     * Inner adapter that reads the fragment's views and paging fields directly. View type 0 is a
     * GST row, and type 1 is the null loading row.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SelectableItem> items;
        private boolean isLoading;
        private int totalItemCount;
        private int lastVisibleItem;
        private int loadThreshold = ExtraKeys.maxItems;
        private LoadMoreListener loadMoreListener;


        public PostAdapter(List<SelectableItem> items) {
            this.items = items;

            // Reads the recyclerView's layout manager, so the adapter can only be built after
            // onCreateView has set it.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    RecyclerView.LayoutManager manager = (RecyclerView.LayoutManager) linearLayoutManager;

                    if (manager != null) {
                        totalItemCount = manager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }

                    // Fires when not already loading and the last visible row is within
                    // loadThreshold rows of the end. With 20 rows and the last visible at index
                    // 12, it fires once loadThreshold is 8 or more.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + loadThreshold)) {

                        // Set before calling the listener so further scroll events do nothing
                        // until resetLoading clears it.
                        isLoading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }

                        DebugLog.log("IsLoading", isLoading + "");
                    }
                }
            });
        }

        /**
         * Works only with a connection. In pick mode, the entry from the tag_data tag is returned
         * as the activity result and the host is finished, so context must be an Activity.
         * Otherwise only admins get the edit and delete menu.
         */
        private void onItemClick(final int position, View view) {

            selectedPosition = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedItem = FragmentGST.this.items.get(position);

            if (NetworkUtils.isNetworkAvailable(context)) {

                SelectableItem gst = (SelectableItem) view.getTag(R.string.tag_data);

                if (pickMode) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyGst, gst);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    if (preferences.isAdmin()) {
                        showItemMenu(view);
                    }
                }

            } else {
                Toast.makeText(context, context.getResources()
                        .getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        }

        public void resetLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", isLoading + "");
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (items == null) ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null element is the loading row that onLoadMore appends.
            return (items.get(position) == null) ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            if (holder instanceof MyViewHolder) {

                final SelectableItem item = items.get(position);

                // Binding any real row also clears the centre bar, the swipe spinner and the empty
                // view.
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                emptyView.setVisibility(View.GONE);

                ((MyViewHolder) holder).tvSelector.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_index, position);
                ((MyViewHolder) holder).tvSelector.setTag(com.razorpay.R.string.app_name, position);
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_id, item.getId());
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_name, item.getName());
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_data, item);

                ((MyViewHolder) holder).tvName.setText(item.getName());
                ((MyViewHolder) holder).tvCount.setVisibility(View.GONE);
                ((MyViewHolder) holder).tvNameShort.setText("" + ((item.getName() != null && !item.getName().isEmpty()) ? item.getName().substring(0, 1) : "--"));

                ((MyViewHolder) holder).tvSelector.setOnClickListener(view -> onItemClick(position, view));

                // The footer shows only under the last row, and only once every page has loaded.
                // With lastPage 2, it appears after page 2 raises currentPage to 3.
                if (position == items.size() - 1 && currentPage > lastPage) {
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.GONE);
                }

            } else if (holder instanceof ProgressViewHolder) {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any other view type falls back to the row layout.
            if (viewType == 0) {

                View parentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_state, parent, false);

                return new MyViewHolder(parentView);

            } else if (viewType == 1) {

                View parentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);

                return new ProgressViewHolder(parentView);
            } else {

                View parentView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_state, parent, false);

                return new MyViewHolder(parentView);
            }
        }

        /**
         * Holder for the null loading row. Its progress bar is made indeterminate when bound.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public TextView tvSelector;
            TextView tvCount, tvNameShort;
            public TextView tvFooter;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvStateName);
                tvSelector = (TextView) itemView.findViewById(R.id.viewContainerPlayer);
                tvCount = (TextView) itemView.findViewById(R.id.tvStateCode);
                tvNameShort = (TextView) itemView.findViewById(R.id.tvStateNameShort);
                tvFooter = (TextView) itemView.findViewById(R.id.tvFooter);
            }
        }
    }

    /**
     * Re-enables the buttons that deleteItem disabled and hides the dialog spinner. The sheet
     * stays open so the user can retry or cancel.
     */
    private void showDeleteError(String errorString) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the confirmation sheet for selectedItem. The buttons and spinner are kept in fields
     * so deleteItem and showDeleteError can toggle them.
     */
    private void showDeleteDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View v = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(v);

        ((TextView) v.findViewById(R.id.tvBottomTitle))
                .setText(context.getResources().getString(R.string.want_to_delete_this) +" ("+selectedItem.getName()+") GST?");

        dialogProgress = (View) v.findViewById(R.id.pBarDialog);

        yesButton = (Button) v.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(view -> onDeleteConfirm(view));

        noButton = (Button) v.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(view -> onDeleteCancel(view));

        bottomSheet.show();
    }

    /**
     * Menu sheet for one row. The manage-values button is hidden, and root is the tapped row view
     * whose tags the edit and delete listeners read.
     */
    private void showItemMenu(View root) {
        bottomSheet = new BottomSheetDialog(context);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_variant_option, null);
        bottomSheet.setContentView(view);
        ((TextView) view.findViewById(R.id.tvBottomTitle)).setText(
                selectedItem.getName()
        );
        Button button = (Button) view.findViewById(R.id.bottomMenuEdit);
        button.setText(context.getResources().getString(R.string.edit));
        button.setOnClickListener(view1 -> onEditChosen(root, view1));

        Button btnManage = (Button) view.findViewById(R.id.bottomMenuManageValues);
        btnManage.setVisibility(View.GONE);
        button = (Button) view.findViewById(R.id.bottomMenuDelete);
        button.setText(context.getResources().getString(R.string.delete));
        button.setOnClickListener(view1 -> onDeleteChosen(root, view1));
        bottomSheet.show();
    }

    /**
     * Disables both buttons while the request runs. The request goes through
     * OrderDetailViewModel.loadOrderDetail with the admin id, the token and the id of the entry at
     * selectedPosition. Its observed response is handled as the delete outcome, and a null id
     * throws.
     */
    private void deleteItem() {

        if (NetworkUtils.isNetworkAvailable(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            dialogProgress.setVisibility(View.VISIBLE);

            OrderDetailViewModel orderDetailViewModel = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
            orderDetailViewModel.loadOrderDetail(preferences.getAdminDetail().getAdminId(),
                    preferences.getRequestToken(),
                    Objects.requireNonNull(items.get(selectedPosition).getId()));
            Objects.requireNonNull(orderDetailViewModel.getOrderDetail()).observe(this, response -> handleDeleteResult(response));
        } else {
            showDeleteError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * showLoading resets the request to page 1. forPaging hides the centre bar because the loading
     * row is shown instead. (true, false) is a full reload that shows the centre bar unless the
     * swipe spinner is on. (false, true) loads the next page. (false, false) shows the bar and
     * hides the FAB.
     */
    private void loadPage(boolean showLoading, boolean forPaging) {

        emptyView.setVisibility(View.GONE);

        if (!showLoading && !forPaging) {
            if (!swipeRefresh.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);
            AppUtils.hideFab(fab);
        } else if (forPaging) {
            progressBar.setVisibility(View.GONE);
        } else if (!swipeRefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (showLoading) {
            currentPage = 1;
        }

        DebugLog.log("LAST_ID", currentPage + "");

        // The page number is sent as text together with the current search query.
        listViewModel.loadItems(preferences.getAdminDetail().getAdminId(),
                preferences.getRequestToken(),
                (searchQuery != null) ? searchQuery : "",
                currentPage + "",
                "1");

        //Observe result
        Objects.requireNonNull(listViewModel.getResult()).observe(this, response -> handleListResult(response));
    }

    /**
     * Success is the string "1", compared without case. Page 1 replaces the list contents, and
     * later pages remove the loading row and append. Any other success value shows the server
     * message.
     */
    private void handleListResult(ItemsResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equalsIgnoreCase("1")) {
                    if (response.getData() == null) {
                        showError(context.getResources().getString(R.string.error_message));
                        Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    } else {
                        ArrayList<SelectableItem> toAdd = response.getData().getList();
                        // Updated from every successful response, and load-more compares it with
                        // currentPage.
                        lastPage = response.getData().getLastPage();

                        if (toAdd != null) {
                            // first
                            if (currentPage == 1) {
                                // An empty first page hides the list and shows the no-GST message,
                                // with the FAB still shown for admins.
                                if (toAdd.size() > 0) {
                                    if (preferences.isAdmin())
                                        AppUtils.showFab(fab);
                                    // Clearing the existing list keeps the same object the adapter
                                    // already holds.
                                    if (items != null) {
                                        items.clear();
                                    } else {
                                        items = new ArrayList<>();
                                    }
                                    items.addAll(toAdd);

                                    if (items != null && items.size() > 0) {
                                        if (adapter == null || recyclerView.getAdapter() != adapter) {
                                            // The adapter is built once per recyclerView, on the first non-empty
                                            // page. It reads the layout manager set in
                                            // onCreateView, so that must already be in place.
                                            adapter = new PostAdapter(items);
                                            adapter.setLoadMoreListener(loadMoreListener);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        recyclerView.setAdapter(adapter);
                                    }

                                    // After page 1 this becomes 2, so the next load-more asks for
                                    // page 2.
                                    currentPage++;

                                    progressBar.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.GONE);
                                    swipeRefresh.setRefreshing(false);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                                        // Returns to the top after a full reload.
                                        recyclerView.smoothScrollToPosition(0);
                                    }

                                } else {
                                    if (preferences.isAdmin())
                                        AppUtils.showFab(fab);
                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    emptyView.setText(context.getResources().getString(R.string.no_gst));
                                    swipeRefresh.setRefreshing(false);
                                }

                            } else {
                                // else next
                                adapter.resetLoading();
                                items.remove(items.size() - 1);
                                adapter.notifyItemRemoved(items.size());

                                if (toAdd.size() > 0) {
                                    items.addAll(toAdd);
                                }
                                currentPage++;
                                adapter.notifyDataSetChanged();
                                swipeRefresh.setRefreshing(false);

                                loadingView.setVisibility(View.GONE);
                            }
                        } else {
                            showError(response.getMessage());
                            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    showError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                // Any exception while reading the response, such as a null success field, ends
                // here with the generic error.
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showError(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            showError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * currentPage only grows on success, so it still holds the failed page. On page 1 the list is
     * replaced by the error text. On later pages only the loading row is removed, and the loaded
     * rows stay.
     */
    private void showError(String error) {
        if (currentPage == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(error);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.resetLoading();
            items.remove(items.size() - 1);
            adapter.notifyItemRemoved(items.size());
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Past the last page, this only clears the flag so scrolling can fire again. Otherwise it
     * appends a null row for the adapter to draw as the loading row, then requests the next page
     * with paging display.
     */
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {

            DebugLog.log("jdoe", "Load More");

            if (currentPage > lastPage) {
                adapter.resetLoading();
            } else {
                // a null entry is shown as the loading row
                items.add(null);
                adapter.notifyItemInserted(items.size() - 1);

                loadingView.setVisibility(View.GONE);

                loadPage(false, true);
            }
        }
    };


    /**
     * Returns 0 when there is no view or layout manager. LinearLayoutManager gives -1 when no row
     * is visible.
     */
    private int getFirstVisiblePosition() {

        int pos = 0;

        if (recyclerView != null) {

            if (recyclerView.getLayoutManager() != null) {
                pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }

        return pos;
    }

    /**
     * On success, shows the server message, or the default text when the message is empty. It then
     * removes the entry at selectedPosition, closes the sheet and shows the no-GST message if
     * nothing is left. A failure or exception keeps the sheet open through showDeleteError.
     */
    private void handleDeleteResult(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, (response.getMessage().isEmpty()) ?
                            context.getResources().getString(R.string.gst_deleted) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    items.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                    if (items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(context.getResources().getString(R.string.no_gst));
                    }
                } else {
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                    showDeleteError(response.getMessage());
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showDeleteError(getResources().getString(R.string.error_message));
            }
        } else {
            showDeleteError(getResources().getString(R.string.error_message));
        }
    }

}
