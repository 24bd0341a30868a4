/*
 * Shows a paged, searchable list of the fields (ProductFilter records) of one CategoryGroup. Pages
 * are fetched through GroupOrderViewModel. Every response lands in onFieldsLoaded, which reads the
 * shared counters currentPage and lastPage and fills fieldList, the same list object the adapter
 * renders. Infinite scroll runs in a fixed order: PostAdapter's scroll listener sets isLoading,
 * then loadMoreListener appends a null placeholder row and requests the next page, and the
 * response handler removes that placeholder and calls resetLoading. Admins get a FAB to add a
 * field and a bottom sheet to edit, delete or manage a field's options, while select mode returns
 * the tapped field to the calling activity.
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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityCategoryGroupsFields;
import selletor.ordertaker.ActivityCategoryGroupsFieldsValues;
import selletor.ordertaker.ActivityVendorCategoryGroupFieldsAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.model.CategoryGroup;
import selletor.ordertaker.model.ProductFilter;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.RecordsResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.itemdetail.ItemDetailViewModel;
import selletor.ordertaker.ordersbygroup.GroupOrderViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Fragment host for the field list; all UI state lives in fields because setRetainInstance(true)
 * keeps this instance across configuration changes, while the views are rebuilt in onCreateView.
 */
public class FragmentCategoryGroupsFields extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Index in fieldList of the last tapped row, set from the row's tag; the edit result,
     * deleteField and onDeleteResponse all use it to find the same entry.
     */
    private int selectedPosition;
    private TextView emptyText;
    private ProgressBar progressBar;
    private MyPreferences preferences;
    private PostAdapter adapter;
    private ArrayList<ProductFilter> fieldList;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Next page to request, starting at 1; a refresh resets it to 1 and every successful response
     * adds 1, so with lastPage 3 it reads 4 once page 3 has arrived.
     */
    private int currentPage = 1;
    /**
     * Last page number reported by the server, overwritten on every successful response;
     * currentPage > lastPage means there is nothing more to load.
     */
    private int lastPage = 1;
    private FloatingActionButton fabCreate;
    /**
     * Together with isSearch, decides in onCreateView whether a first load runs at once or the
     * "type to search" prompt shows.
     */
    private boolean isCommon;
    private boolean isSearch;
    /**
     * When true, tapping a row finishes the host activity with that field as the result instead of
     * opening the options sheet.
     */
    private boolean isSelectMode;
    private TextView cartCounter;
    /**
     * Field of the last tapped row, or the edited copy after request 14; the edit, delete and
     * manage actions read it.
     */
    private ProductFilter selectedField;
    /**
     * Holds whichever bottom sheet was created last (options or delete confirmation), so dismiss()
     * acts on the one currently assigned.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    /**
     * This field and the two buttons below exist only after showDeleteConfirmDialog has run;
     * deleteField and showDeleteError depend on that order.
     */
    private View dialogProgress;
    private Button yesButton;
    private Button noButton;
    private CategoryGroup category;
    /**
     * Sent with every page request; empty by default and replaced by the host activity's search
     * listener.
     */
    private String searchQuery = "";
    private Context context;
    /**
     * Load-more indicator in the fragment layout; every paging path hides it, because the
     * placeholder row shows loading instead.
     */
    private View loadingView;
    /**
     * Scoped to this fragment; each loadFields call asks it for a page and observes its result.
     */
    private GroupOrderViewModel fieldsViewModel;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Request 13 comes from the add screen, and a returned field triggers a full reload from page
     * 1 rather than an insert. Request 14 comes from the edit screen and replaces the row in
     * place. Other codes, such as 16 from the values screen, and any non-OK result change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", requestCode + "");
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            ProductFilter newProperty = (ProductFilter) data.getSerializableExtra(ExtraKeys.keyField);
            if (newProperty != null) {
                // Starting the swipe spinner first means loadFields leaves the full-screen
                // progress bar hidden, because it shows that bar only when the spinner is off.
                swipeRefresh.setRefreshing(true);
                if (adapter != null) {
                    // Clears the adapter's isLoading flag so scrolling can trigger paging again
                    // after the reload.
                    adapter.resetLoading();
                }
                loadFields(true, false);
            }
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            ProductFilter newProperty = (ProductFilter) data.getSerializableExtra(ExtraKeys.keyField);
            if (newProperty != null) {
                selectedField = newProperty;
                // The adapter renders this same list object, so replacing the entry and notifying
                // is enough to redraw the edited row.
                fieldList.set(selectedPosition, newProperty);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Preferences and the view model are created here because onCreateView and the search callback
     * both need them. The search listener is registered only when the host is
     * ActivityCategoryGroupsFields; each query change restarts paging from page 1 with the new
     * query.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        fieldsViewModel = ViewModelProviders.of(FragmentCategoryGroupsFields.this).get(GroupOrderViewModel.class);
        if (context instanceof ActivityCategoryGroupsFields) {
            ((ActivityCategoryGroupsFields) context).setSearchListener(new SearchTextListener() {
                @Override
                public void onSearchTextChanged(String searchQuery) {
                    FragmentCategoryGroupsFields.this.searchQuery = searchQuery;
                    if (NetworkUtils.isConnected(FragmentCategoryGroupsFields.this.context)) {
                        if (adapter != null) {
                            adapter.resetLoading();
                        }
                        loadFields(true, false);
                    } else {
                        // Offline: if a message is already on screen only a toast appears,
                        // otherwise the progress bar is swapped for the no-internet text.
                        if (emptyText.getVisibility() == View.VISIBLE) {
                            Toast.makeText(FragmentCategoryGroupsFields.this.context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        } else {
                            progressBar.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.no_internet));
                        }
                    }
                }
            });
        }
    }

    /**
     * Arguments are read after the saved state, so when both are present the arguments win. The
     * isNotification value is read but not stored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        if (savedInstanceState != null) {
            isSearch = savedInstanceState.getBoolean("is_search");
            isCommon = savedInstanceState.getBoolean("is_common");
            isSelectMode = savedInstanceState.getBoolean(ExtraKeys.isSelection);
            savedInstanceState.getBoolean(ExtraKeys.isNotification);
            category = (CategoryGroup) savedInstanceState.getSerializable(ExtraKeys.keyGroup);
        }
        if (getArguments() != null) {
            isSearch = getArguments().getBoolean("is_search");
            isCommon = getArguments().getBoolean("is_common");
            isSelectMode = getArguments().getBoolean(ExtraKeys.isSelection);
            getArguments().getBoolean(ExtraKeys.isNotification);
            category = (CategoryGroup) getArguments().getSerializable(ExtraKeys.keyGroup);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    /**
     * Wires the views and picks the first screen state. Online and not searching, it loads page 1.
     * Online and searching, it loads at once only when isCommon is set, otherwise it shows the
     * "type to search" prompt without a request. Offline, it shows the no-internet text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_state, container, false);
        rootView.setTag("FragmentPosts");
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyText = (TextView) rootView.findViewById(R.id.tvEmpty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.messageRecyclerView);
        loadingView = rootView.findViewById(R.id.viewLoading);
        fabCreate = (FloatingActionButton) rootView.findViewById(R.id.fabCreateProduct);
        fabCreate.setOnClickListener(view -> onFabClick(view));
        // Starts hidden; onFieldsLoaded shows it to admins after the first page-1 response.
        AppUtils.hideFab(fabCreate);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        // Top-down order, so position 0 is the first field and onFieldsLoaded's scroll to 0
        // returns to the top after a refresh.
        llm.setReverseLayout(false);
        llm.setStackFromEnd(false);
        recyclerView.setLayoutManager(llm);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> onSwipeRefresh());
        swipeRefresh.setEnabled(true);
        if (NetworkUtils.isConnected(context)) {
            if (isSearch) {
                if (isCommon) {
                    progressBar.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    loadFields(true, false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(context.getResources().getString(R.string.type_to_search));
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                loadFields(true, false);
            }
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

    /**
     * Cart opens ActivityCart; refresh restarts paging at page 1 when online and otherwise only
     * toasts. The result of the superclass call is returned in both cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_cart) {
            Intent in = new Intent(context, ActivityCart.class);
            startActivity(in);
        } else if (id == R.id.action_refresh) {
            if (NetworkUtils.isConnected(context)) {
                if (adapter != null) {
                    adapter.resetLoading();
                }
                loadFields(true, false);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the refresh item and binds the cart badge. The cart item uses a custom RelativeLayout
     * action view, which receives its own clicks, so the listener is set on that view. The counter
     * is kept in cartCounter so onResume can update it after returning from the cart.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem itemR = menu.findItem(R.id.action_refresh);
        itemR.setVisible(false);
        MenuItem item = menu.findItem(R.id.action_cart);
        RelativeLayout actionView = (RelativeLayout) item.getActionView();
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(context, ActivityCart.class);
                startActivity(in);
            }
        });
        cartCounter = (TextView) actionView.findViewById(R.id.counter);

        // Badge count is the size of the application's first cache.
        int size = MyApplication.getInstance().getFirstCache().getSize();
        cartCounter.setText(size + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().getSize() + "");
        // cartCounter stays null until the options menu has been prepared, so the badge is
        // refreshed only after that.
        if (cartCounter != null) {
            cartCounter.setText(MyApplication.getInstance().getFirstCache().getSize() + "");
        }
    }

    /**
     * Stores the first visible row position and the same flag keys that onCreate reads back, so
     * the mode and category survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        int lastPosition = getLayoutPosition();
        outState.putSerializable("layoutPosition", lastPosition);
        outState.putBoolean("is_search", isSearch);
        outState.putBoolean("is_common", isCommon);
        outState.putBoolean(ExtraKeys.isSelection, isSelectMode);
        outState.putSerializable(ExtraKeys.keyGroup, category);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Central handler for every page response. For page 1 it refills fieldList in place, or shows
     * the no-properties message when the page is empty. For later pages it first drops the null
     * placeholder added by onLoadMore, then appends. A non-"1" success value, a null response or
     * any exception (for example a null data block) goes to showError, which also removes the
     * placeholder when currentPage is above 1.
     */
    private void onFieldsLoaded(RecordsResponse data) {
        if (data != null) {
            try {
                if (data.getSuccess().equalsIgnoreCase("1")) {
                    ArrayList<ProductFilter> list = data.getData().getItems();
                    // lastPage is taken from every successful response, so the end of paging
                    // follows the server's latest count.
                    lastPage = data.getData().getLastPage();
                    if (currentPage == 1) {
                        if (list != null && list.size() > 0) {
                            if (preferences.isAdmin()) {
                                AppUtils.showFab(fabCreate);
                            }
                            // Clearing rather than reassigning keeps the adapter's items reference
                            // pointing at the list being refilled.
                            if (fieldList != null) {
                                fieldList.clear();
                            } else {
                                fieldList = new ArrayList<>();
                            }

                            fieldList.addAll(list);
                            if (fieldList != null && fieldList.size() > 0) {
                                // The adapter is built once per recyclerView, on the first non-empty page. Its
                                // constructor passes a new scroll listener to recyclerView, so
                                // later loads reuse the existing adapter.
                                if (adapter == null || recyclerView.getAdapter() != adapter) {
                                    // After a configuration change the retained adapter belongs to
                                    // the old RecyclerView, so a new one is built for the new
                                    // view.
                                    adapter = new PostAdapter(fieldList);
                                    adapter.setLoadMoreListener(loadMoreListener);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                recyclerView.setAdapter(adapter);
                            }

                            // Page 1 is consumed, so the next load-more asks for page 2.
                            currentPage++;
                            progressBar.setVisibility(View.GONE);
                            emptyText.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                                // Brings a refreshed list back to the top.
                                recyclerView.smoothScrollToPosition(0);
                            }
                        } else {
                            // The FAB is shown to admins even on an empty page, so a first field
                            // can still be added.
                            if (preferences.isAdmin()) {
                                AppUtils.showFab(fabCreate);
                            }
                            recyclerView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.INVISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(context.getResources().getString(R.string.no_properties));
                            swipeRefresh.setRefreshing(false);
                        }
                    } else {
                        // Lets the scroll listener fire again once this page has been merged.
                        adapter.resetLoading();
                        // drop the loading placeholder added for this page
                        fieldList.remove(fieldList.size() - 1);
                        // After removing the placeholder, the size equals its old index: 20 rows
                        // plus the placeholder is 21 entries, removing one leaves 20, and the
                        // placeholder was at index 20.
                        adapter.notifyItemRemoved(fieldList.size());
                        if (list != null && list.size() > 0) {
                            fieldList.addAll(list);
                        }
                        // Advances even when the page was empty, so paging still reaches
                        // currentPage > lastPage and stops.
                        currentPage++;
                        adapter.notifyDataSetChanged();
                        swipeRefresh.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);

                    }
                } else {
                    // Shows the server's message and hands its error reason to
                    // checkStoreStatusSafe with the flag false.
                    showError(data.getMessage());
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.checkStoreStatusSafe(data.getErrorReason(), context, false);
                }
            } catch (Exception e) {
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
     * The FAB opens the add screen through addClickListener with request code 13.
     */
    private void onFabClick(View view) {
        addClickListener.onClick(view);
    }

    /**
     * While a next-page request is pending (isLoading), the pull is ignored and the spinner
     * stopped, so a page-1 reload does not start alongside it. Offline, rows already shown stay
     * and only a toast appears; an empty list gets the no-internet text.
     */
    private void onSwipeRefresh() {
        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.resetLoading();
                    loadFields(true, false);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loadFields(true, false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            if (fieldList != null && fieldList.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    private void onDeleteConfirmed(View view) {
        deleteField();
    }

    private void onDeleteCancelled(View view) {
        bottomSheet.dismiss();
    }

    /**
     * First argument is the row's selector view, second the edit button; editClickListener does
     * not use its view.
     */
    private void onEditClick(View view1, View view) {
        bottomSheet.dismiss();
        editClickListener.onClick(view1);
    }

    /**
     * The options sheet is dismissed before showDeleteConfirmDialog replaces bottomSheet with the
     * confirmation sheet.
     */
    private void onDeleteClick(View view) {
        bottomSheet.dismiss();
        showDeleteConfirmDialog();
    }

    private void onManageClick(View view) {
        bottomSheet.dismiss();
        openValuesScreen();
    }

    /**
     * Opens the field editor with selectedField and the category under request code 14, whose
     * result onActivityResult writes back at selectedPosition.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent in = new Intent(context, ActivityVendorCategoryGroupFieldsAdd.class);
            in.putExtra(ExtraKeys.keyField, selectedField);
            in.putExtra(ExtraKeys.keyGroup, category);
            startActivityForResult(in, 14);
        }
    };

    /**
     * Opens the same editor with only the category, under request code 13, so the result reloads
     * page 1.
     */
    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent in = new Intent(context, ActivityVendorCategoryGroupFieldsAdd.class);
            in.putExtra(ExtraKeys.keyGroup, category);
            startActivityForResult(in, 13);
        }
    };

    /**
     * Argument keys must match those read in onCreate, and the category must be present because
     * loadFields dereferences it.
     */
    public static FragmentCategoryGroupsFields newInstance(boolean isSearch, boolean isCommon, boolean isSelect, boolean isNotification, CategoryGroup category) {
        FragmentCategoryGroupsFields fragment = new FragmentCategoryGroupsFields();
        Bundle args = new Bundle();
        args.putBoolean("is_search", isSearch);
        args.putBoolean("is_common", isCommon);
        args.putBoolean(ExtraKeys.isSelection, isSelect);
        args.putBoolean(ExtraKeys.isNotification, isNotification);
        args.putSerializable(ExtraKeys.keyGroup, category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by the adapter's scroll listener with isLoading already set. When currentPage >
     * lastPage the flag is simply cleared. Otherwise a null entry is appended and the next page
     * requested; with lastPage 2 and currentPage 2, page 2 is fetched and currentPage becomes 3,
     * so the next call stops.
     */
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("jdoe", "Load More");
            if (currentPage > lastPage) {
                adapter.resetLoading();
            } else {
                // a null entry is shown as the loading row
                fieldList.add(null);
                // The new placeholder sits at the last index, which onFieldsLoaded or showError
                // later removes.
                adapter.notifyItemInserted(fieldList.size() - 1);
                loadingView.setVisibility(View.GONE);
                loadFields(false, true);
            }
        }
    };

    /**
     * With currentPage 1 the whole list area is replaced by the message. Above 1 it assumes the
     * last entry of fieldList is the placeholder from onLoadMore, removes it, and clears isLoading
     * so paging can be retried by scrolling.
     */
    private void showError(String message) {
        if (currentPage == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(message);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.resetLoading();
            fieldList.remove(fieldList.size() - 1);
            adapter.notifyItemRemoved(fieldList.size());
            swipeRefresh.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables the buttons that deleteField disabled and hides the dialog spinner; the
     * confirmation sheet stays open for a retry or cancel.
     */
    private void showDeleteError(String message) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new confirmation sheet and stores its buttons and spinner in fields, where
     * deleteField and showDeleteError reach them.
     */
    private void showDeleteConfirmDialog() {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(sheetView);
        TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvBottomTitle);
        tvTitle.setText("Want to delete this (" + selectedField.getName() + ") property?");
        dialogProgress = sheetView.findViewById(R.id.pBarDialog);
        yesButton = (Button) sheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(view -> onDeleteConfirmed(view));
        noButton = (Button) sheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(view -> onDeleteCancelled(view));
        bottomSheet.show();
    }

    /**
     * Types "single" and "multi" (case-insensitive) get the layout whose manage button is shown;
     * any other or null type hides it. Both layouts must contain the edit, delete and manage
     * buttons, since their lookups are used without null checks.
     */
    private void showItemOptionsDialog(View view) {
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View sheetView;
        if (selectedField.getType() != null && (selectedField.getType().equalsIgnoreCase("single") || selectedField.getType().equalsIgnoreCase("multi"))) {
            sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete_field, null);
        } else {
            sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
        }
        bottomSheet.setContentView(sheetView);
        TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvBottomTitle);
        tvTitle.setText(selectedField.getName());
        Button btnEdit = (Button) sheetView.findViewById(R.id.bottomMenuEdit);
        btnEdit.setText(context.getResources().getString(R.string.edit));
        btnEdit.setOnClickListener(view1 -> onEditClick(view, view1));
        Button btnDelete = (Button) sheetView.findViewById(R.id.bottomMenuDelete);
        btnDelete.setText(context.getResources().getString(R.string.delete));
        btnDelete.setOnClickListener(view12 -> onDeleteClick(view12));
        Button btnManage = (Button) sheetView.findViewById(R.id.bottomMenuManage);
        if (selectedField.getType() != null && (selectedField.getType().equalsIgnoreCase("single") || selectedField.getType().equalsIgnoreCase("multi"))) {
            btnManage.setVisibility(View.VISIBLE);
        } else {
            btnManage.setVisibility(View.GONE);
        }
        btnManage.setText(context.getResources().getString(R.string.manage_options));
        btnManage.setOnClickListener(view13 -> onManageClick(view13));
        bottomSheet.show();
    }

    /**
     * Opens the values screen for selectedField under request code 16.
     */
    private void openValuesScreen() {
        Intent i = new Intent(context, ActivityCategoryGroupsFieldsValues.class);
        i.putExtra(ExtraKeys.keyField, selectedField);
        startActivityForResult(i, 16);
    }

    /**
     * Locks the confirmation buttons while the request runs, then asks ItemDetailViewModel, scoped
     * to this fragment, to delete the entry at selectedPosition using the admin id and request
     * token. The result reaches onDeleteResponse through an observer bound to this fragment's
     * lifecycle.
     */
    private void deleteField() {
        if (NetworkUtils.isConnected(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            dialogProgress.setVisibility(View.VISIBLE);
            ItemDetailViewModel viewModel = ViewModelProviders.of(this).get(ItemDetailViewModel.class);
            viewModel.load(preferences.getAdminDetail().getId(), preferences.getRequestToken(), fieldList.get(selectedPosition).getId());
            ((LiveData) viewModel.getResult()).observe(this, (Observer<BaseResponse>) result -> onDeleteResponse(result));
        } else {
            showDeleteError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * isRefresh restarts at page 1 and shows the progress bar unless the swipe spinner is already
     * running. isLoadMore hides the progress bar because the placeholder row shows loading
     * instead. With neither flag, the current page is reloaded and the FAB is hidden. The request
     * carries the admin id, token, category id, search query and page number as text, and the
     * shared LiveData result is observed into onFieldsLoaded.
     */
    private void loadFields(boolean isRefresh, boolean isLoadMore) {
        if (NetworkUtils.isConnected(context)) {
            emptyText.setVisibility(View.GONE);
            if (isRefresh || isLoadMore) {
                if (isLoadMore) {
                    progressBar.setVisibility(View.GONE);
                } else if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }

            } else {
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                AppUtils.hideFab(fabCreate);
            }
            if (isRefresh) {
                currentPage = 1;
            }
            DebugLog.log("LAST_ID", "" + currentPage);
            fieldsViewModel.loadGroupOrders(preferences.getAdminDetail().getId(), preferences.getRequestToken(), category.getId(), searchQuery, "" + currentPage);
            ((LiveData) fieldsViewModel.getGroupOrders()).observe(this, (Observer<RecordsResponse>) result -> onFieldsLoaded(result));
        } else {
            // Goes through showError, so during load-more the placeholder added just before is
            // removed again.
            showError(context.getResources().getString(R.string.internet_message));
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns 0 when there is no layout manager; with an empty list findFirstVisibleItemPosition
     * yields RecyclerView.NO_POSITION (-1).
     */
    private int getLayoutPosition() {
        int layoutPosition = 0;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutPosition = layoutManager.findFirstVisibleItemPosition();
        }
        return layoutPosition;
    }

    /**
     * On success "1" it toasts the server message, or the default text when that message is empty,
     * removes the row at selectedPosition and closes the sheet; an emptied list gets the
     * no-properties text. On failure or an exception the sheet stays open through showDeleteError.
     */
    private void onDeleteResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    String message = response.getMessage().isEmpty()
                            ? context.getResources().getString(R.string.field_deleted)
                            : response.getMessage();
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    fieldList.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                    if (fieldList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(context.getResources().getString(R.string.no_properties));
                    }
                } else {
                    showDeleteError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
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

    /**
     * Renders items, the same list object as fieldList, where a null entry is the loading row. Its
     * isLoading flag keeps the scroll listener from firing onLoadMore again until resetLoading is
     * called.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * How many rows before the end a scroll starts loading the next page.
         */
        private int visibleThreshold = ExtraKeys.maxItems;
        private int lastVisibleItem;
        private int totalItemCount;
        private boolean isLoading;
        private LoadMoreListener loadMoreListener;
        private List<ProductFilter> items;

        public PostAdapter(List<ProductFilter> items) {
            this.items = items;
            // Taken from the RecyclerView when the adapter is built, so the layout manager must be
            // set before construction, as onCreateView does.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    RecyclerView.LayoutManager layoutManager = linearLayoutManager;
                    if (layoutManager != null) {
                        totalItemCount = layoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }
                    // Fires when the item count is within the threshold of the last visible
                    // position; with a threshold of 10 and 20 items it fires once position 10 is
                    // visible (20 <= 10 + 10). Setting isLoading before the callback stops repeat
                    // calls.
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

        public void resetLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks the null placeholder row and type 0 a real field.
            return (items.get(position) == null) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == 0) {
                View postView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_section_property, parent, false);
                holder = new MyViewHolder(postView);
            } else if (viewType == 1) {
                View loadingView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);
                holder = new LoadingViewHolder(loadingView);
            } else {
                View postView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_section_property, parent, false);
                holder = new MyViewHolder(postView);
            }
            return holder;
        }

        /**
         * Binding a real row also hides the progress bar and empty text and stops the swipe
         * spinner, so any rendered field clears the loading state. Index and item are stored as
         * tags on tvSelector for the click handler.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyViewHolder) {
                ProductFilter curr = items.get(position);
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                emptyText.setVisibility(View.GONE);
                final MyViewHolder myViewHolder = (MyViewHolder) holder;
                myViewHolder.tvSelector.setVisibility(View.VISIBLE);
                myViewHolder.tvSelector.setTag(R.string.tag_index, position);
                myViewHolder.tvSelector.setTag(R.string.tag_id, curr.getFieldId());
                myViewHolder.tvSelector.setTag(R.string.tag_name, curr.getName());
                myViewHolder.tvSelector.setTag(R.string.tag_data, curr);
                myViewHolder.tvName.setText("" + curr.getName());
                myViewHolder.tvNameShort.setText("" + curr.getName().toUpperCase().charAt(0));
                // Only the value "1" counts as required; null or any other value shows OPTIONAL.
                myViewHolder.tvRequired.setText((curr.getIsRequired() != null && curr.getIsRequired().equalsIgnoreCase("1")) ? "REQUIRED" : "OPTIONAL");
                myViewHolder.tvCount.setText(curr.getType());
                myViewHolder.tvSelector.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Index comes from the tag written at bind time and the field from the
                        // captured bind position, so both point at the same entry.
                        selectedPosition = Integer.valueOf(view.getTag(R.string.tag_index).toString());
                        selectedField = fieldList.get(position);
                        if (NetworkUtils.isConnected(context)) {
                            ProductFilter item = (ProductFilter) view.getTag(R.string.tag_data);
                            // Select mode returns the item to the caller whether or not the user
                            // is an admin. Otherwise only admins get the options sheet, and other
                            // users' taps do nothing. Offline, every tap only toasts.
                            if (isSelectMode) {
                                Intent intent = new Intent();
                                intent.putExtra(ExtraKeys.keyField, item);
                                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                                ((Activity) context).finish();
                            } else {
                                if (preferences.isAdmin()) {
                                    showItemOptionsDialog(view);
                                }
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The footer appears on the last row only after the final page has loaded; with
                // lastPage 1, loading page 1 makes currentPage 2, which is above 1.
                if (position == items.size() - 1 && currentPage > lastPage) {
                    myViewHolder.tvFooter.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.tvFooter.setVisibility(View.GONE);
                }
            } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tvName, tvNameShort, tvCount, tvSelector, tvRequired, tvFooter;

            public MyViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tvStateName);
                tvRequired = (TextView) itemView.findViewById(R.id.tvStateRequired);
                tvSelector = (TextView) itemView.findViewById(R.id.viewContainerPlayer);
                tvCount = (TextView) itemView.findViewById(R.id.tvStateCode);
                tvNameShort = (TextView) itemView.findViewById(R.id.tvStateNameShort);
                tvFooter = (TextView) itemView.findViewById(R.id.tvFooter);
            }
        }

        /**
         * Holder for the placeholder row; its progress bar is set to indeterminate on bind.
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
