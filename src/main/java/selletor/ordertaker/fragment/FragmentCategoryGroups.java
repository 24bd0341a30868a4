/*
 * Loading goes through SearchViewModel. loadGroups sends the admin id, token, category id, search
 * query and page number. onGroupsLoaded then either refills groupList (page 1) or appends to it,
 * and advances currentPage. PostAdapter holds that same groupList, so every change to the list
 * must be followed by a notify call on the adapter. A null entry stands for the loading row, which
 * onLoadMore adds and removeLoadingRow takes away. Paging state is spread over currentPage,
 * lastPage and the adapter's isLoading flag; each reload path clears the flag with resetLoading
 * before calling loadGroups. Deletes go through the nested DeleteViewModel.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import selletor.ordertaker.ActivityCategoryGroups;
import selletor.ordertaker.ActivityCategoryGroupsFields;
import selletor.ordertaker.ActivityVendorCategoryGroupAdd;
import selletor.ordertaker.api.ApiClient;
import selletor.ordertaker.api.ApiConfig;
import selletor.ordertaker.api.ApiService;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.CategoryGroup;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.ReportDataResponse;
import selletor.ordertaker.search5.SearchViewModel;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Lists the groups (detail sections) of one category in pages of server results, as
 * FragmentCategoryGroupsFields lists a group's fields. Admins add groups with the button and get
 * edit, delete and manage-fields actions on a tap; in selection mode a tapped group is returned to
 * the caller. Any change sets RESULT_OK on the host, so the category screens reload.
 */
public class FragmentCategoryGroups extends Fragment {
    /**
     * Request codes that onActivityResult tells apart: a returned add reloads the list, and a
     * returned edit replaces one row.
     */
    private static final int requestAdd = 13;
    private static final int requestEdit = 14;
    private RecyclerView recyclerView;
    /**
     * Row index of the last tapped group, read from the row's tag. Edit results and deletes act on
     * this position.
     */
    private int selectedPosition;
    private TextView emptyText;
    private ProgressBar progressBar;
    private MyPreferences preferences;
    private PostAdapter adapter;
    private ArrayList<CategoryGroup> groupList;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Next page to request. It starts at 1 and rises by one after each successful page, so once
     * all pages are in it equals lastPage + 1: with 3 pages it ends at 4.
     */
    private int currentPage = 1;
    /**
     * Last page number, taken from the most recent successful response.
     */
    private int lastPage = 1;
    private FloatingActionButton fabCreate;
    private boolean isCommon;
    private boolean isSearch;
    private boolean isSelectMode;
    private boolean isNotification;
    /**
     * The group the option and delete sheets act on; it is set again on every tap.
     */
    private CategoryGroup selectedGroup;
    /**
     * Holds the sheet currently open, so its buttons and onDeleteResponse can dismiss it.
     */
    private BottomSheetDialog bottomSheet;
    private View dialogProgress;
    private Button yesButton;
    private Button noButton;
    private Category2 category;
    /**
     * Set by the host's search listener and sent with every page request, so later pages keep the
     * same filter.
     */
    private String searchQuery = "";
    private Context context;
    private View loadingView;
    private SearchViewModel groupsViewModel;

    /**
     * These arguments are read back in onCreate, where they take priority over saved state.
     */
    public static FragmentCategoryGroups newInstance(boolean isSearch, boolean isCommon, boolean isSelect, boolean isNotification, Category2 category) {
        FragmentCategoryGroups fragment = new FragmentCategoryGroups();
        Bundle args = new Bundle();
        args.putBoolean("is_search", isSearch);
        args.putBoolean("is_common", isCommon);
        args.putBoolean(ExtraKeys.isSelection, isSelect);
        args.putBoolean(ExtraKeys.isNotification, isNotification);
        args.putSerializable(ExtraKeys.keyCategory, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        // Scoped to this fragment; both the search listener and loadGroups use this one instance.
        groupsViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        // Each query from the host's search field restarts from page 1.
        if (context instanceof ActivityCategoryGroups) {
            ((ActivityCategoryGroups) context).setSearchListener(query -> {
                searchQuery = query;
                if (adapter != null) {
                    adapter.resetLoading();
                }
                loadGroups(true, false);
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so groupList, currentPage and the
        // flags survive. onCreateView still runs again, sets adapter to null and loads page 1.
        setRetainInstance(true);
        Bundle values = getArguments() != null ? getArguments() : savedInstanceState;
        if (values != null) {
            isSearch = values.getBoolean("is_search");
            isCommon = values.getBoolean("is_common");
            isSelectMode = values.getBoolean(ExtraKeys.isSelection);
            isNotification = values.getBoolean(ExtraKeys.isNotification);
            // The category may be missing here; loadGroups then shows the error message instead of
            // sending a request.
            category = (Category2) values.getSerializable(ExtraKeys.keyCategory);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_state, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyText = rootView.findViewById(R.id.tvEmpty);
        recyclerView = rootView.findViewById(R.id.messageRecyclerView);
        loadingView = rootView.findViewById(R.id.viewLoading);
        fabCreate = rootView.findViewById(R.id.fabCreateProduct);
        // A null group opens the form empty, for adding. Its result comes back under requestAdd.
        fabCreate.setOnClickListener(view -> openGroupForm(null, requestAdd));
        // Admins see the add button once the first page has answered.
        AppUtils.hideFab(fabCreate);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(this::onSwipeRefresh);
        // The constructor of PostAdapter attaches its scroll listener to the current recyclerView.
        // Clearing adapter makes the first page build a fresh one for this newly inflated view.
        adapter = null;
        // In search mode without isCommon nothing loads until the host reports typed text.
        if (isSearch && !isCommon) {
            progressBar.setVisibility(View.GONE);
            showMessage(getString(R.string.type_to_search));
        } else {
            loadGroups(true, false);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same keys as newInstance, so onCreate reads either source the same way.
        outState.putBoolean("is_search", isSearch);
        outState.putBoolean("is_common", isCommon);
        outState.putBoolean(ExtraKeys.isSelection, isSelectMode);
        outState.putBoolean(ExtraKeys.isNotification, isNotification);
        outState.putSerializable(ExtraKeys.keyCategory, category);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", requestCode + "");
        // A cancelled result, a missing Intent, or an Intent without a group leaves the list
        // unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        CategoryGroup group = (CategoryGroup) data.getSerializableExtra(ExtraKeys.keyGroup);
        if (group == null) {
            return;
        }
        markChanged();
        // A new group reloads from page 1, so it lands where the server puts it; an edited one
        // replaces its row.
        if (requestCode == requestAdd) {
            if (adapter != null) {
                adapter.resetLoading();
            }
            // The swipe spinner stands in for progress here, because loadGroups skips the
            // full-screen bar while refreshing.
            swipeRefresh.setRefreshing(true);
            loadGroups(true, false);
        } else if (requestCode == requestEdit && groupList != null && selectedPosition < groupList.size()) {
            groupList.set(selectedPosition, group);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The category screens that opened the host reload on RESULT_OK.
     */
    private void markChanged() {
        ((Activity) context).setResult(Activity.RESULT_OK);
    }

    /**
     * isRefresh restarts from page 1; isLoadMore keeps the full-screen bar hidden, because the
     * loading row shows progress instead.
     */
    private void loadGroups(boolean isRefresh, boolean isLoadMore) {
        // Without a category id there is nothing to request.
        if (category == null || category.getId() == null) {
            showError(getString(R.string.error_message));
            return;
        }
        // When offline, showError updates the screen, and a toast is shown as well.
        if (!NetworkUtils.isConnected(context)) {
            showError(getString(R.string.internet_message));
            Toast.makeText(context, getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            return;
        }
        emptyText.setVisibility(View.GONE);
        // The full-screen bar shows only for a first or refresh load, and only when the swipe
        // spinner is not already running.
        if (!isLoadMore && !swipeRefresh.isRefreshing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (isRefresh) {
            // Page 1 makes onGroupsLoaded replace the list instead of appending to it.
            currentPage = 1;
        }
        groupsViewModel.search(preferences.getAdminDetail().getId(), preferences.getRequestToken(), category.getId(), searchQuery, "" + currentPage);
        // Results are delivered to onGroupsLoaded on the main thread, and only while the fragment
        // is at least started.
        groupsViewModel.getSearchResult().observe(this, this::onGroupsLoaded);
    }

    private void onGroupsLoaded(ReportDataResponse data) {
        // A null result means the request failed.
        if (data == null) {
            showError(getString(R.string.error_message));
            return;
        }
        try {
            // Success is the string "1". Any other value shows the server's message and passes the
            // error reason to the store-status check. A missing field throws here and ends in the
            // catch block as the generic error.
            if (data.getSuccess().equalsIgnoreCase("1")) {
                ArrayList<CategoryGroup> list = data.getData().getData();
                lastPage = data.getData().getLastPage();
                // The add button appears only for admins outside selection mode.
                if (preferences.isAdmin() && !isSelectMode) {
                    AppUtils.showFab(fabCreate);
                }
                if (currentPage == 1) {
                    // Cleared and refilled, because the adapter holds this same list.
                    if (groupList == null) {
                        groupList = new ArrayList<>();
                    }
                    groupList.clear();
                    if (list != null) {
                        groupList.addAll(list);
                    }
                    // A new adapter is built when none exists or the RecyclerView holds a
                    // different one, such as after the view was inflated again.
                    if (adapter == null || recyclerView.getAdapter() != adapter) {
                        adapter = new PostAdapter(groupList);
                        adapter.setLoadMoreListener(loadMoreListener);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    if (groupList.isEmpty()) {
                        showMessage(getString(R.string.no_groups));
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    }
                } else {
                    // Drops the loading row added in onLoadMore before appending the page.
                    adapter.resetLoading();
                    removeLoadingRow();
                    if (list != null) {
                        groupList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Advanced only on success, so a page that failed is requested again on the next
                // load.
                currentPage++;
                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
            } else {
                showError(data.getMessage());
                AppUtils.checkStoreStatusSafe(data.getErrorReason(), context, false);
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode) {
                e.printStackTrace();
            }
            showError(getString(R.string.error_message));
        }
    }

    private void removeLoadingRow() {
        // Only a trailing null is removed, so calling this when no loading row is present does
        // nothing.
        if (groupList != null && !groupList.isEmpty() && groupList.get(groupList.size() - 1) == null) {
            groupList.remove(groupList.size() - 1);
            // After the removal, the new size equals the removed row's index.
            adapter.notifyItemRemoved(groupList.size());
        }
    }

    private final LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            // All pages are loaded. The flag is cleared and no row is added, so the next scroll
            // near the end calls this again and stops here.
            if (currentPage > lastPage) {
                adapter.resetLoading();
            } else {
                // a null entry is shown as the loading row
                groupList.add(null);
                // The loading row goes at the end, where notifyItemInserted points.
                adapter.notifyItemInserted(groupList.size() - 1);
                // Requests page currentPage, as advanced by the last success, and keeps the
                // full-screen bar hidden.
                loadGroups(false, true);
            }
        }
    };

    private void onSwipeRefresh() {
        // isLoading being set means a page request is still under way.
        if (adapter != null && adapter.isLoading) {
            // A pending page finishes as usual; the pull only stops the spinner.
            swipeRefresh.setRefreshing(false);
        } else {
            if (adapter != null) {
                // Cleared so that scrolling can request page 2 after the reload.
                adapter.resetLoading();
            }
            loadGroups(true, false);
        }
    }

    private void showMessage(String message) {
        recyclerView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(message);
    }

    /**
     * A failed first page replaces the list with the message; a failed later page only drops its
     * loading row.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        loadingView.setVisibility(View.GONE);
        // currentPage stays 1 until a first page succeeds, so a failed first load replaces the
        // list with the message.
        if (currentPage == 1 || adapter == null) {
            showMessage(message);
        } else {
            adapter.resetLoading();
            removeLoadingRow();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private void onGroupClick(View view) {
        // The index comes from the tag set in onBindViewHolder and is parsed back from its text.
        selectedPosition = Integer.valueOf(view.getTag(R.string.tag_index).toString());
        selectedGroup = groupList.get(selectedPosition);
        // When offline, a tap only shows the toast, whatever the mode.
        if (!NetworkUtils.isConnected(context)) {
            Toast.makeText(context, getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        } else if (isSelectMode) {
            // Selection mode sends the tapped group back in the result and closes the host.
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.keyGroup, selectedGroup);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        } else if (preferences.isAdmin()) {
            // Admins get the options sheet; other users go straight to the group's fields.
            showGroupOptions();
        } else {
            openFields();
        }
    }

    private void openGroupForm(CategoryGroup group, int requestCode) {
        Intent intent = new Intent(context, ActivityVendorCategoryGroupAdd.class);
        intent.putExtra(ExtraKeys.keyCategory, category);
        if (group != null) {
            intent.putExtra(ExtraKeys.keyGroup, group);
        }
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(intent, requestCode);
    }

    private void openFields() {
        Intent intent = new Intent(context, ActivityCategoryGroupsFields.class);
        intent.putExtra(ExtraKeys.keyGroup, selectedGroup);
        // Passes this screen's flags on to the fields screen.
        intent.putExtra(ExtraKeys.isCommon, isCommon);
        intent.putExtra(ExtraKeys.isNotification, isNotification);
        startActivity(intent);
    }

    private void showGroupOptions() {
        // A new sheet is built for each tap, and bottomSheet now points to it so its buttons can
        // dismiss it.
        bottomSheet = new BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete_field, null);
        bottomSheet.setContentView(sheetView);
        ((TextView) sheetView.findViewById(R.id.tvBottomTitle)).setText(selectedGroup.getName());
        Button btnEdit = sheetView.findViewById(R.id.bottomMenuEdit);
        btnEdit.setText(getString(R.string.edit));
        btnEdit.setOnClickListener(v -> {
            bottomSheet.dismiss();
            // The edit form receives the group; its result replaces the row at selectedPosition.
            openGroupForm(selectedGroup, requestEdit);
        });
        Button btnDelete = sheetView.findViewById(R.id.bottomMenuDelete);
        btnDelete.setText(getString(R.string.delete));
        btnDelete.setOnClickListener(v -> {
            bottomSheet.dismiss();
            showDeleteConfirmDialog();
        });
        Button btnManage = sheetView.findViewById(R.id.bottomMenuManage);
        btnManage.setText(getString(R.string.manage_fields));
        btnManage.setOnClickListener(v -> {
            bottomSheet.dismiss();
            openFields();
        });
        bottomSheet.show();
    }

    private void showDeleteConfirmDialog() {
        // Replaces the options sheet in bottomSheet, so the dismiss in onDeleteResponse closes
        // this confirmation.
        bottomSheet = new BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(sheetView);
        ((TextView) sheetView.findViewById(R.id.tvBottomTitle)).setText(getString(R.string.want_to_delete_group, selectedGroup.getName()));
        dialogProgress = sheetView.findViewById(R.id.pBarDialog);
        yesButton = sheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(getString(R.string.yes));
        // Yes starts the delete. The sheet stays open until success, so any error shows inside it.
        yesButton.setOnClickListener(v -> deleteGroup());
        noButton = sheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(getString(R.string.no));
        noButton.setOnClickListener(v -> bottomSheet.dismiss());
        bottomSheet.show();
    }

    private void deleteGroup() {
        if (!NetworkUtils.isConnected(context)) {
            showDeleteError(getString(R.string.internet_message));
            return;
        }
        // Both buttons stay disabled while the request runs; showDeleteError enables them again.
        yesButton.setEnabled(false);
        noButton.setEnabled(false);
        dialogProgress.setVisibility(View.VISIBLE);
        // One instance per fragment. Each load call installs a new LiveData, so getResult must be
        // read after load.
        DeleteViewModel viewModel = ViewModelProviders.of(this).get(DeleteViewModel.class);
        viewModel.load(preferences.getAdminDetail().getId(), preferences.getRequestToken(), selectedGroup.getId());
        viewModel.getResult().observe(this, this::onDeleteResponse);
    }

    private void onDeleteResponse(BaseResponse response) {
        // Success is "1". A successful response with an empty message shows the default text
        // instead.
        if (response != null && "1".equals(response.getSuccess())) {
            Toast.makeText(context, response.getMessage().isEmpty() ? getString(R.string.group_deleted) : response.getMessage(), Toast.LENGTH_LONG).show();
            // Removes the row at the tapped position. The list belongs to the adapter, so
            // notifying is enough to update the screen.
            groupList.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            bottomSheet.dismiss();
            markChanged();
            // Deleting the last group switches the screen to the empty message.
            if (groupList.isEmpty()) {
                showMessage(getString(R.string.no_groups));
            }
        } else {
            // Shows the server's message if there is one, otherwise the generic error. The dialog
            // stays open so the user can retry.
            showDeleteError(response == null || response.getMessage().isEmpty() ? getString(R.string.error_message) : response.getMessage());
            if (response != null) {
                AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
            }
        }
    }

    private void showDeleteError(String message) {
        // Re-enabled so the user can retry or cancel.
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes a category group (DELETE category_group_delete/{id}); no repository serves this
     * endpoint elsewhere. The result is null on failure, as in the other view models.
     */
    public static class DeleteViewModel extends ViewModel {
        /**
         * Null until the first load, and replaced on each load.
         */
        private MutableLiveData<BaseResponse> result;

        public LiveData<BaseResponse> getResult() {
            return result;
        }

        public void load(String storeKey, String token, String id) {
            final MutableLiveData<BaseResponse> liveData = new MutableLiveData<>();
            result = liveData;
            // Builds the client from the store key and token for this single call.
            ApiClient.getClient(ApiConfig.create(storeKey, token)).create(ApiService.class).deleteCategoryGroup(id).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // A non-2xx response becomes null, the same as a network failure, so the
                    // observer only has to check for null.
                    liveData.setValue(response.isSuccessful() ? response.body() : null);
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    if (ExtraKeys.debugMode) {
                        t.printStackTrace();
                    }
                    liveData.setValue(null);
                }
            });
        }
    }

    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * How many rows may remain below the last visible one before the next page is requested.
         */
        private final int visibleThreshold = ExtraKeys.maxItems;
        private boolean isLoading;
        private LoadMoreListener loadMoreListener;
        private final List<CategoryGroup> items;

        public PostAdapter(List<CategoryGroup> items) {
            this.items = items;
            // The scroll listener is attached to the fragment's current recyclerView, so each
            // adapter belongs to the view that existed when it was built.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // The next page is asked for once the last visible row comes within
                    // visibleThreshold of the end; the flag holds until resetLoading.
                    if (!isLoading && layoutManager != null && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + visibleThreshold) {
                        // Set before the call so further scroll events don't request again. For
                        // example, with 20 rows and a threshold of 5, this fires once the last
                        // visible position reaches 15.
                        isLoading = true;
                        if (loadMoreListener != null) {
                            // Posted so that onLoadMore changes the list after this scroll
                            // callback returns, not while it is running.
                            view.post(loadMoreListener::onLoadMore);
                        }
                    }
                }
            });
        }

        public void resetLoading() {
            isLoading = false;
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the loading row (type 1); a real group is type 0.
            return items.get(position) == null ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_invisible, parent, false));
            }
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_section, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                CategoryGroup group = items.get(position);
                MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.tvName.setText(group.getName());
                // Shows the name's first letter, upper-cased, as the initial; a null or empty name
                // shows nothing.
                viewHolder.tvNameShort.setText(group.getName() == null || group.getName().isEmpty() ? "" : group.getName().substring(0, 1).toUpperCase());
                int fieldCount = group.getFields() == null ? 0 : group.getFields().size();
                // fieldCount is used both to pick the plural form and as the number formatted into
                // the text.
                viewHolder.tvCount.setText(getResources().getQuantityString(R.plurals.field_count, fieldCount, fieldCount));
                // Stores the position for onGroupClick; rebinding updates it after rows shift.
                viewHolder.itemView.setTag(R.string.tag_index, position);
                viewHolder.itemView.setOnClickListener(FragmentCategoryGroups.this::onGroupClick);
                // The footer shows on the last row once every page has loaded.
                viewHolder.tvFooter.setVisibility(position == items.size() - 1 && currentPage > lastPage ? View.VISIBLE : View.GONE);
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvNameShort, tvCount, tvFooter;

            MyViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvStateName);
                tvNameShort = itemView.findViewById(R.id.tvStateNameShort);
                tvCount = itemView.findViewById(R.id.tvStateCode);
                tvFooter = itemView.findViewById(R.id.tvFooter);
            }
        }

        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = view.findViewById(R.id.progressBar1);
            }
        }
    }
}
