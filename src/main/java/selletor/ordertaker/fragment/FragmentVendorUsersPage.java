/*
 * Shows a paged list of user accounts and lets the admin search, filter, edit, activate or
 * deactivate, delete and pick them. Requests go through OrderListViewModel, using the admin id and
 * request token from MyPreferences, the current filters and the page number held in currentPage.
 * handleUsersResponse fills the users list, which is the same list object PostAdapter wraps, and
 * its scroll listener asks for the next page through onLoadMoreListener until currentPage passes
 * lastPage. Every row action first stores selectedUser and selectedPosition; the dialogs, bottom
 * sheets and result handlers that follow read those two fields to pick the request target and
 * patch the list in place. In selection mode a tapped row is sent back to the host activity with
 * setResult and the activity is finished.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityVendorOrderBasedOnRetailer;
import selletor.ordertaker.ActivityVendorPaymentsBasedOnRetailer;
import selletor.ordertaker.ActivityVendorUserAdd;
import selletor.ordertaker.ActivityVendorUserSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.UserAccount2;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.QueriesResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.fetchdetail.FetchDetailViewModel;
import selletor.ordertaker.orders.OrderListViewModel;
import selletor.ordertaker.viewmodel.statusupdate.StatusUpdateViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Lists user accounts for the signed-in admin, page by page. It supports search, a status filter,
 * pull-to-refresh, and a selection mode that hands the tapped user back to the calling
 * activity.
 */
public class FragmentVendorUsersPage extends Fragment implements View.OnClickListener {

    /**
     * When true and the search is not common, the list starts empty with a "type to search" prompt
     * and only loads once a query arrives; it also hides the refresh and search menu items.
     */
    private boolean isSearch;
    private PostAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    /**
     * Each spinner gets its own flag so that the first onItemSelected call for that spinner is
     * ignored and only later user choices reload the list.
     */
    private boolean isStatusSpinnerReady;
    private boolean isRequestSpinnerReady;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    /**
     * The same object is handed to PostAdapter, and page 1 only clears and refills it. While a
     * later page is loading, it ends with a null entry that the adapter shows as a loading row.
     */
    private ArrayList<UserAccount2> users;
    private MyPreferences preferences;
    private FloatingActionButton fabCreate;
    private View viewLoading;
    private OrderListViewModel customersViewModel;
    /**
     * Number of the next page to request. A refresh sets it back to 1 and each successful page
     * adds one. After page 3 of 3 succeeds, it becomes 4, which is greater than lastPage, so no
     * more pages are requested.
     */
    private int currentPage = 1;
    /**
     * Last page number reported by the server, overwritten on every successful response that has
     * data.
     */
    private int lastPage = 1;
    private String searchQuery = "";
    /**
     * Null means no status filter. When set, loadUsers sends it instead of requestStatus. Only the
     * status spinner changes it.
     */
    private String statusFilter;
    private SwipeRefreshLayout swipeContainer;
    /**
     * In selection mode each row shows its selection button, and a tap returns the user to the
     * calling activity instead of opening the options sheet.
     */
    private boolean isSelectMode;
    private AlertDialog deleteDialog;
    /**
     * The row the next dialog or started activity acts on. Every row handler sets it from the
     * row's position tag before doing anything else.
     */
    private UserAccount2 selectedUser;
    private boolean isVendor;
    private TextView cartCounter;
    private View viewRequestSpinner;
    private View viewRequestSeparator;
    /**
     * Request spinner position passed in through the arguments. A non-zero value becomes the
     * spinner's first selection and also seeds requestStatus as position minus one.
     */
    private int requestFilterPosition;
    /**
     * Opens the orders screen for the tapped row. The clicked view must carry the position tag
     * that onBindViewHolder sets, or the lookup into users fails.
     */
    private View.OnClickListener onProductsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was stored as an Integer, so converting it to text and parsing it back gives
            // the same row index.
            int position = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedUser = users.get(position);
            DebugLog.log("Category", selectedUser.getId() + "--");
            openOrders();
        }
    };
    private int selectedPosition;
    private BottomSheetDialog bottomSheet;
    private View sheetProgress;
    private Button yesButton;
    private Button noButton;
    /**
     * Sent as the request filter whenever statusFilter is null. It starts as an empty string, and
     * choosing request spinner position 0 sets it to null.
     */
    private String requestStatus = "";
    /**
     * Opens the payments screen for the tapped row after storing it as the selection.
     */
    private View.OnClickListener onPaymentsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedUser = users.get(position);
            DebugLog.log("Category", selectedUser.getId() + "--");
            openPayments();
        }
    };
    /**
     * Stores the tapped row and opens the popup menu anchored to the button. The menu then passes
     * the same view to the other handlers, so the position tag travels with it.
     */
    private View.OnClickListener onMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedUser = users.get(position);
            DebugLog.log("Category", selectedUser.getId() + "--");
            showMoreMenu(v);
        }
    };
    /**
     * Stores the row and asks for confirmation in an AlertDialog before anything is deleted.
     */
    private View.OnClickListener onDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            selectedUser = users.get(position);
            selectedPosition = position;
            DebugLog.log("Category", selectedUser.getId() + "--");
            showDeleteConfirmDialog();
        }
    };
    /**
     * Stores the row and opens the activate or deactivate sheet, whose wording depends on the
     * row's current status.
     */
    private View.OnClickListener onStatusClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            selectedUser = users.get(position);
            selectedPosition = position;
            DebugLog.log("Category", selectedUser.getId() + "--");
            showActivateDialog();
        }
    };
    /**
     * Opens the edit screen with request code 14. It does not set selectedPosition itself, but
     * both paths that reach it (the popup menu and the options sheet) have already set it, and
     * onActivityResult writes the edited user back at that index.
     */
    private View.OnClickListener onEditClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            selectedUser = users.get(position);
            DebugLog.log("Category", selectedUser.getId() + "--");
            Intent intent = new Intent(context, ActivityVendorUserAdd.class);
            intent.putExtra(ExtraKeys.keySubowner, selectedUser);
            intent.putExtra(ExtraKeys.isOtg, isVendor);
            startActivityForResult(intent, 14);
        }
    };
    private boolean isCommon;
    /**
     * Called from PostAdapter's scroll listener once the adapter has set its isLoading flag. When
     * every page is loaded, it only clears the flag. Otherwise it appends the null placeholder row
     * and asks for the next page. For example, with currentPage 2 and lastPage 5 it adds the
     * placeholder and requests page 2.
     */
    LoadMoreListener onLoadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("jdoe", "Load More");
            if (currentPage > lastPage) {
                adapter.resetLoading();
            } else {
                users.add(null);
                adapter.notifyItemInserted(users.size() - 1);
                viewLoading.setVisibility(View.GONE);
                loadUsers(false, true);
            }
        }
    };

    /**
     * Routes a popup menu choice to the matching row handler. The view is the row's more button,
     * which carries the position tag those handlers read. Returning false for unknown ids leaves
     * the click unhandled.
     */
    private boolean onPopupMenuItemClick(View view, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuCategoryEdit:
                onEditClick.onClick(view);
                return true;
            case R.id.menuCustomerStatus:
                onStatusClick.onClick(view);
                return true;
            case R.id.menuCategoryPayments:
                onPaymentsClick.onClick(view);
                return true;
            case R.id.menuCategoryProducts:
                onProductsClick.onClick(view);
                return true;
            case R.id.menuCategoryDelete:
                onDeleteClick.onClick(view);
                return true;
            default:
                return false;
        }
    }

    /**
     * Stores the five settings under the same keys that onCreate and onSaveInstanceState use, so
     * they come back the same after the fragment is recreated.
     */
    public static FragmentVendorUsersPage newInstance(boolean isSearch, boolean isCommon, boolean isSelection, boolean isOtg, int requestPostion) {
        FragmentVendorUsersPage fragment = new FragmentVendorUsersPage();
        Bundle args = new Bundle();
        args.putBoolean("is_search", isSearch);
        args.putBoolean("is_common", isCommon);
        args.putInt(ExtraKeys.filterCustomerRequest, requestPostion);
        args.putBoolean(ExtraKeys.isSelection, isSelection);
        args.putBoolean(ExtraKeys.isOtg, isOtg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", requestCode + "  --  " + resultCode);
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // The refresh spinner is turned on first so that loadUsers, which checks isRefreshing,
            // does not also show the centre progress bar.
            swipeContainer.setRefreshing(true);
            if (adapter != null) {
                adapter.resetLoading();
            }
            loadUsers(true, false);
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK && data != null) {
            UserAccount2 user = (UserAccount2) data.getSerializableExtra(ExtraKeys.keySubowner);
            if (user != null) {
                selectedUser = user;
                // Replaces the entry at the position stored by the handler that opened the edit
                // screen, so the row shows the edited data right away.
                users.set(selectedPosition, selectedUser);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        customersViewModel = ViewModelProviders.of(this).get(OrderListViewModel.class);
        if (this.context instanceof ActivityVendorUserSearching) {
            ((ActivityVendorUserSearching) this.context).setSearchListener(newQuery -> onSearchQueryChanged(newQuery));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // Flags are restored from saved state first. If getArguments() is non-null, its values are
        // read afterwards and win.
        if (savedInstanceState != null) {
            isSearch = savedInstanceState.getBoolean("is_search");
            isCommon = savedInstanceState.getBoolean("is_common");
            isSelectMode = savedInstanceState.getBoolean(ExtraKeys.isSelection);
            isVendor = savedInstanceState.getBoolean(ExtraKeys.isOtg);
            requestFilterPosition = savedInstanceState.getInt(ExtraKeys.filterCustomerRequest);
        }

        if (getArguments() != null) {
            isSearch = getArguments().getBoolean("is_search");
            isCommon = getArguments().getBoolean("is_common");
            isSelectMode = getArguments().getBoolean(ExtraKeys.isSelection);
            isVendor = getArguments().getBoolean(ExtraKeys.isOtg);
            requestFilterPosition = getArguments().getInt(ExtraKeys.filterCustomerRequest);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_customers, container, false);
        view.setTag("FragmentPosts");
        viewLoading = view.findViewById(R.id.viewLoading);
        viewRequestSeparator = view.findViewById(R.id.viewRequestSeparator);
        viewRequestSpinner = view.findViewById(R.id.viewRequestSpinner);

        // The request spinner container and its separator start hidden, and nothing in this class
        // makes them visible again.
        viewRequestSpinner.setVisibility(View.GONE);
        viewRequestSeparator.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        recyclerView = (RecyclerView) view.findViewById(R.id.messageRecyclerView);
        AppCompatSpinner spinner = (AppCompatSpinner) view.findViewById(R.id.spinnerCustomerStatus);
        // The status spinner positions map to filters as follows: 0 means no filter, 1 sends "1"
        // and 2 sends "0".
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(context, R.array.customers_order_by, R.layout.item_spinner_small);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_small);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.log("CALLED STATUS", "" + isStatusSpinnerReady);
                // the first callback comes from the initial selection and is skipped
                if (isStatusSpinnerReady) {
                    // Choosing position 2, for example, sets statusFilter to "0". Because
                    // loadUsers prefers statusFilter, this takes the place of any request filter.
                    switch (position) {
                        case 0:
                            statusFilter = null;
                            break;
                        case 1:
                            statusFilter = "1";
                            break;
                        case 2:
                            statusFilter = "0";
                            break;
                    }
                    // When offline and rows are already shown, they stay and a toast appears. With
                    // no rows, the empty text shows the no-internet message.
                    if (NetworkUtils.isConnected(context)) {
                        if (adapter != null) {
                            adapter.resetLoading();
                        }
                        loadUsers(true, false);
                    } else if (users != null && users.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(getResources().getString(R.string.no_internet));
                    }
                } else {
                    isStatusSpinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        AppCompatSpinner spinnerRequest = (AppCompatSpinner) view.findViewById(R.id.spinnerCustomerStatusRequest);
        ArrayAdapter<CharSequence> spinnerAdapterRequest = ArrayAdapter.createFromResource(context, R.array.customers_request_order_by, R.layout.item_spinner_small);
        spinnerAdapterRequest.setDropDownViewResource(R.layout.item_spinner_small);
        spinnerRequest.setAdapter(spinnerAdapterRequest);
        // The preset position is applied before the listener is attached, and the ready flag then
        // skips the callback for this initial selection.
        if (requestFilterPosition != 0) {
            spinnerRequest.setSelection(requestFilterPosition);
        }
        spinnerRequest.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.log("CALLED REQUEST", "" + isRequestSpinnerReady);
                // the first callback comes from the initial selection and is skipped
                if (isRequestSpinnerReady) {
                    // Request spinner positions 1 to 3 send "0" to "2", which is position minus
                    // one, and position 0 sends null. This matches how requestFilterPosition seeds
                    // requestStatus in the first load.
                    switch (position) {
                        case 0:
                            requestStatus = null;
                            break;
                        case 1:
                            requestStatus = "0";
                            break;
                        case 2:
                            requestStatus = "1";
                            break;
                        case 3:
                            requestStatus = "2";
                            break;
                    }
                    if (NetworkUtils.isConnected(context)) {
                        if (adapter != null) {
                            adapter.resetLoading();
                        }
                        loadUsers(true, false);
                    } else if (users != null && users.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        progressBar.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(getResources().getString(R.string.no_internet));
                    }
                } else {
                    isRequestSpinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // The add button opens the add-user screen with request code 13, and a successful result
        // reloads the list.
        fabCreate = (FloatingActionButton) view.findViewById(R.id.fabCreateProduct);
        fabCreate.setOnClickListener(v -> {
            openAddUser(v);
        });

        // Super admins never see the request spinner. All other users get it set to visible.
        if (preferences.isSuperAdmin()) {
            spinnerRequest.setVisibility(View.GONE);
        } else {
            spinnerRequest.setVisibility(View.VISIBLE);
        }
        // Neither reversed nor stacked from the end, so position 0 is at the top. The adapter's
        // scroll listener depends on this layout manager being set before the adapter is built.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent);
        // Pull-to-refresh goes through onRefresh, which refuses to start while a later page is
        // loading.
        swipeContainer.setOnRefreshListener(this::onRefresh);
        swipeContainer.setEnabled(true);

        // Online, a common search or the normal list loads page 1 at once, while a plain search
        // shows the prompt and waits for a query. Offline, the no-internet message is shown
        // instead.
        if (NetworkUtils.isConnected(context)) {
            if (isSearch) {
                if (isCommon) {
                    progressBar.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    if (requestFilterPosition != 0) {
                        // Gives the first request the same filter the spinner listener would send.
                        // For example, position 2 gives "1".
                        requestStatus = "" + (requestFilterPosition - 1);
                    }
                    loadUsers(true, false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText(context.getResources().getString(R.string.type_to_search));
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                if (requestFilterPosition != 0) {
                    requestStatus = "" + (requestFilterPosition - 1);
                }
                loadUsers(true, false);
            }
        } else {
            // If the empty text is already visible, only its message is replaced and a toast is
            // added. Otherwise the empty text is shown with the offline message.
            if (tvEmpty.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setText(getResources().getString(R.string.no_internet));
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.no_internet));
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

        int id = item.getItemId();

        if (id == R.id.action_cart) {
            Intent intent = new Intent(context, ActivityCart.class);
            startActivity(intent);
        } else if (id == R.id.action_refresh) {
            if (NetworkUtils.isConnected(context)) {
                if (adapter != null) {
                    adapter.resetLoading();
                }
                loadUsers(true, false);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuSearch = menu.findItem(R.id.action_search);
        MenuItem actionRefresh = menu.findItem(R.id.action_refresh);
        if (isSearch) {
            DebugLog.log("IS SEARCH", "" + isSearch);
        } else {
            DebugLog.log("IS SEARCH FALSE", "" + isSearch);
        }
        if (isSearch && actionRefresh != null) {
            actionRefresh.setVisible(false);
        }
        if (isSearch && menuSearch != null) {
            menuSearch.setVisible(false);
        }
        MenuItem cartItem = menu.findItem(R.id.action_cart);
        RelativeLayout view = (RelativeLayout) cartItem.getActionView();
        view.setOnClickListener(v -> openCart(v));
        cartCounter = view.findViewById(R.id.counter);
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
     * Saves the flags under the same keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The first visible row index is stored together with the flags.
        int position = getFirstVisiblePosition();
        Log.d("FragmentPosts", "Recycler view scroll position: " + position);
        outState.putSerializable("layoutPosition", position);
        outState.putBoolean("is_search", isSearch);
        outState.putBoolean("is_common", isCommon);
        outState.putBoolean(ExtraKeys.isSelection, isSelectMode);
        outState.putBoolean(ExtraKeys.isOtg, isVendor);
        outState.putInt(ExtraKeys.filterCustomerRequest, requestFilterPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each new query from the search activity starts again at page 1. A null query is sent as an
     * empty string by loadUsers.
     */
    private void onSearchQueryChanged(String newText) {
        searchQuery = newText;
        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) {
                adapter.resetLoading();
            }
            loadUsers(true, false);
        } else {
            // When offline and the empty text is already showing, only a toast is added. Otherwise
            // the list area switches to the no-internet message.
            if (tvEmpty.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Opens the add-user screen with request code 13 and passes isVendor under the isOtg key, the
     * same extra the edit screen gets.
     */
    private void openAddUser(View v) {
        Intent intent = new Intent(context, ActivityVendorUserAdd.class);
        intent.putExtra(ExtraKeys.isOtg, isVendor);
        startActivityForResult(intent, 13);
    }

    /**
     * A refresh is refused while the adapter's isLoading flag is set, and the spinner is simply
     * stopped instead, so currentPage is not reset to 1 while a later page is still being fetched.
     * Before any adapter exists, it loads directly.
     */
    private void onRefresh() {
        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.resetLoading();
                    loadUsers(true, false);
                } else {
                    swipeContainer.setRefreshing(false);
                }
            } else {
                loadUsers(true, false);
            }
        } else {
            swipeContainer.setRefreshing(false);
            if (users != null && users.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Tapping the cart action view opens the cart screen, the same as the cart menu item.
     */
    private void openCart(View v) {
        Intent intent = new Intent(context, ActivityCart.class);
        startActivity(intent);
    }

    /**
     * refresh forces page 1. loadMore keeps currentPage and hides the centre progress bar, because
     * the placeholder row shows loading instead. With both false, the centre bar is shown and the
     * add button is hidden. The request always uses whatever currentPage holds after these steps.
     */
    private void loadUsers(boolean refresh, boolean loadMore) {
        tvEmpty.setVisibility(View.GONE);
        if (refresh || loadMore) {
            if (loadMore) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (!swipeContainer.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            if (refresh) {
                currentPage = 1;
            }
        } else {
            if (!swipeContainer.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            AppUtils.hideFab(fabCreate);

        }
        DebugLog.log("LAST_ID", "" + currentPage);
        // A null searchQuery is sent as an empty string, and the page number goes as text. The
        // status spinner's choice, when there is one, goes in place of the request status. Results
        // arrive in handleUsersResponse.
        customersViewModel.loadOrders(preferences.getAdminDetail().getUserId(), preferences.getRequestToken(), ((statusFilter != null) ? statusFilter : requestStatus), ((searchQuery != null) ? searchQuery : ""), currentPage + "");
        LiveData<QueriesResponse> listLiveData = customersViewModel.getOrders();
        // The handler runs for each value this LiveData delivers while the fragment is started,
        // using the fragment as lifecycle owner.
        Objects.requireNonNull(listLiveData).observe(this, response -> {
            handleUsersResponse(response);
        });
    }

    /**
     * Returns 0 when there is no list or layout manager. Otherwise it returns
     * LinearLayoutManager's first visible index, which is -1 when no row is visible.
     */
    private int getFirstVisiblePosition() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return 0;
        }
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * A sheet with yes and no buttons asks whether to toggle the selected user's status. Status
     * "1" gets the deactivate wording and anything else, including null, gets the activate
     * wording, with vendor text when isVendor and the signed-in user is an admin. The sheet, its
     * progress view and both buttons are kept in fields for updateStatus and showErrorToast.
     */
    private void showActivateDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View sheetView = (((Activity) context)).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(sheetView);
        TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvBottomTitle);
        if (selectedUser.getStatus() != null && selectedUser.getStatus().equalsIgnoreCase("1")) {
            if (isVendor && preferences.isAdmin()) {
                tvTitle.setText(context.getResources().getString(R.string.want_to_deactivate_vendor) + " (" + selectedUser.getName() + ")?");
            } else {
                tvTitle.setText(context.getResources().getString(R.string.want_to_deactivate_customer) + " (" + selectedUser.getName() + ")?");
            }
        } else {
            if (isVendor && preferences.isAdmin()) {
                tvTitle.setText(context.getResources().getString(R.string.want_to_activate_vendor) + " (" + selectedUser.getName() + ")?");
            } else {
                tvTitle.setText(context.getResources().getString(R.string.want_to_activate_customer) + " (" + selectedUser.getName() + ")?");
            }
        }
        sheetProgress = sheetView.findViewById(R.id.pBarDialog);
        yesButton = (Button) sheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(v -> {
            onStatusConfirmed(v);
        });
        noButton = (Button) sheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(v -> {
            dismissSheet(v);
        });
        bottomSheet.show();
    }

    /**
     * Sends the opposite of the current status: "1" becomes "0", and any other value, including
     * null, becomes "1". The sheet's buttons are disabled and its progress shown until
     * handleStatusResponse or showErrorToast runs. The user id is read from the list at
     * selectedPosition.
     */
    private void updateStatus() {
        if (NetworkUtils.isConnected(context)) {
            sheetProgress.setVisibility(View.VISIBLE);
            noButton.setEnabled(false);
            yesButton.setEnabled(false);
            String status = "";
            if (selectedUser.getStatus() != null && selectedUser.getStatus().equalsIgnoreCase("1")) {
                status = "0";
            } else {
                status = "1";
            }
            selletor.ordertaker.orderstatus.OrderStatusViewModel statusUpdateViewModel = ViewModelProviders.of(FragmentVendorUsersPage.this).get(selletor.ordertaker.orderstatus.OrderStatusViewModel.class);
            statusUpdateViewModel.updateStatus(preferences.getAdminDetail().getUserId(), preferences.getRequestToken(), users.get(selectedPosition).getId(), status);
            LiveData<BaseResponse> statusUpdateLiveData = statusUpdateViewModel.getResult();
            statusUpdateLiveData.observe(this, response -> {
                handleStatusResponse(response);
            });
        } else {
            showErrorToast(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Turns the sheet's buttons back on and hides its progress so the action can be tried again.
     * It relies on the fields that the last yes/no sheet stored.
     */
    private void showErrorToast(String reason) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        sheetProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
    }

    /**
     * On server status "1", the same flip rule as updateStatus is applied locally, so a user at
     * "1" is set to "0" and any other status to "1". The row then redraws and the sheet closes.
     * Other server statuses show the server message, and any exception, such as a null field in
     * the response, shows the generic error.
     */
    private void handleStatusResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    if (isVendor && preferences.isAdmin()) {
                        Toast.makeText(context, (response.getMessage().isEmpty()) ? context.getResources().getString(R.string.status_updated) : response.getMessage(), Toast.LENGTH_SHORT).show();
                        String status = "";
                        if (selectedUser.getStatus() != null && selectedUser.getStatus().equalsIgnoreCase("1")) {
                            status = "0";
                        } else {
                            status = "1";
                        }
                        // selectedUser and this list entry are normally the same object. The new
                        // value is computed once beforehand, so both writes set the same status.
                        users.get(selectedPosition).setStatus(status);
                        selectedUser.setStatus(status);
                    } else {
                        Toast.makeText(context, (response.getMessage().isEmpty()) ? context.getResources().getString(R.string.status_updated) : response.getMessage(), Toast.LENGTH_SHORT).show();
                        String status = "";
                        if (selectedUser.getStatus() != null && selectedUser.getStatus().equalsIgnoreCase("1")) {
                            status = "0";
                        } else {
                            status = "1";
                        }
                        users.get(selectedPosition).setStatus(status);
                        selectedUser.setStatus(status);
                    }
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                } else {
                    showErrorToast((response.getMessage()));
                    // The error branch also passes the response's store status to the shared app
                    // check.
                    AppUtils.checkStoreStatusSafe(response.getStoreStatus(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showErrorToast((getResources().getString(R.string.error_message)));
            }
        } else {
            showErrorToast((getResources().getString(R.string.error_message)));
        }
    }

    /**
     * Handles every list response. Page 1 replaces the list contents, while later pages drop the
     * trailing placeholder and append. Both add one to currentPage. A missing data block, a null
     * users list, a server status other than "1" and any exception all go through showListError,
     * which treats page 1 and later pages differently.
     */
    private void handleUsersResponse(QueriesResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equalsIgnoreCase("1")) {
                    if (response.getData() == null) {
                        showListError((context.getResources().getString(R.string.error_message)));
                        Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    } else {
                        // This local list shadows the field, so the field is always written as
                        // this.users below.
                        ArrayList<UserAccount2> users = response.getData().getUsers();
                        // lastPage is refreshed even when the page turns out empty, so the stop
                        // check in onLoadMoreListener uses the newest value.
                        lastPage = response.getData().getLastPage();
                        if (users != null) {
                            if (currentPage == 1) {
                                if (users.size() > 0) {
                                    AppUtils.showFab(fabCreate);
                                    if (this.users != null) {
                                        this.users.clear();
                                    } else {
                                        this.users = new ArrayList<>();
                                    }
                                    this.users.addAll(users);
                                    if (this.users != null && this.users.size() > 0) {
                                        // The adapter is created once per recyclerView around this.users. That list
                                        // object is therefore kept and only cleared and refilled,
                                        // so later pages just need a change notification on the
                                        // same list.
                                        if (adapter == null || recyclerView.getAdapter() != adapter) {
                                            adapter = new PostAdapter(this.users);
                                            adapter.setLoadMoreListener(onLoadMoreListener);
                                            recyclerView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        recyclerView.setAdapter(adapter);
                                    }
                                    // After page 1, currentPage becomes 2, which is the page the
                                    // first load-more will request.
                                    currentPage++;
                                    progressBar.setVisibility(View.GONE);
                                    tvEmpty.setVisibility(View.GONE);
                                    swipeContainer.setRefreshing(false);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                } else {
                                    // With an empty first page, the add button is shown again only
                                    // for admins, and the list gives way to the no-users text.
                                    if (preferences.isAdmin()) {
                                        AppUtils.showFab(fabCreate);
                                    }
                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    tvEmpty.setVisibility(View.VISIBLE);
                                    tvEmpty.setText(context.getResources().getString(R.string.no_users));
                                    swipeContainer.setRefreshing(false);
                                }
                            } else {
                                // The flag is cleared first so that scrolling can trigger the next
                                // page. Then the null placeholder added by onLoadMoreListener is
                                // removed, and notifying at the new size points to its old index.
                                adapter.resetLoading();
                                this.users.remove(this.users.size() - 1);
                                adapter.notifyItemRemoved(this.users.size());
                                // An empty later page still moves currentPage on. For example, 3
                                // becomes 4, and once that passes lastPage, loading stops.
                                if (users.size() > 0) {
                                    this.users.addAll(users);
                                }
                                currentPage++;
                                adapter.notifyDataSetChanged();
                                swipeContainer.setRefreshing(false);
                                viewLoading.setVisibility(View.GONE);
                            }
                        } else {
                            showListError((response.getMessage()));
                            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A server status other than "1" shows its message and passes the store status
                    // to the shared app check, which here gets false where the status handler
                    // passes true.
                    showListError((response.getMessage()));
                    AppUtils.checkStoreStatusSafe(response.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showListError((context.getResources().getString(R.string.error_message)));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            showListError((context.getResources().getString(R.string.error_message)));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On page 1 the list is swapped for the message. On a later page the existing rows stay, and
     * only the trailing null placeholder is removed and the loading flag cleared. That case
     * expects the placeholder to be the last entry.
     */
    private void showListError(String message) {
        if (currentPage == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(message);
            swipeContainer.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.resetLoading();
            users.remove(users.size() - 1);
            adapter.notifyItemRemoved(users.size());
            swipeContainer.setRefreshing(false);
            viewLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the orders screen for the selected user, passed under the customer key. Nothing is
     * returned to this fragment.
     */
    private void openOrders() {
        Intent intent = new Intent(context, ActivityVendorOrderBasedOnRetailer.class);
        intent.putExtra(ExtraKeys.keyCustomer, selectedUser);
        startActivity(intent);
    }

    /**
     * Opens the payments screen for the selected user under the same customer key.
     */
    private void openPayments() {
        Intent intent = new Intent(context, ActivityVendorPaymentsBasedOnRetailer.class);
        intent.putExtra(ExtraKeys.keyCustomer, selectedUser);
        startActivity(intent);
    }

    /**
     * Builds a confirm dialog from the dialog_logout layout with delete wording, using vendor text
     * when isVendor and the signed-in user is an admin. OK closes it and starts deleteUser, and
     * Cancel only closes it.
     */
    private void showDeleteConfirmDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        View dialogContainer = (((Activity) context)).getLayoutInflater().inflate(R.layout.dialog_logout, null);
        alertDialogBuilder.setView(dialogContainer);
        TextView title = (TextView) dialogContainer.findViewById(R.id.tvDialogHeader);
        title.setText(context.getResources().getString(R.string.delete_question_mark));
        TextView message = (TextView) dialogContainer.findViewById(R.id.tvDialogMessage);
        if (isVendor && preferences.isAdmin()) {
            message.setText(context.getResources().getString(R.string.want_to_delete_vendor) + " (" + selectedUser.getName() + ")?");
        } else {
            message.setText(context.getResources().getString(R.string.want_to_delete_customer) + " (" + selectedUser.getName() + ")?");
        }
        Button btnOk = (Button) dialogContainer.findViewById(R.id.btnDialogOK);
        Button btnCancel = (Button) dialogContainer.findViewById(R.id.btnDialogCancel);

        btnOk.setOnClickListener(this::onDeleteConfirmed);
        btnCancel.setOnClickListener(this::onDeleteCancelled);

        deleteDialog = alertDialogBuilder.create();
        deleteDialog.show();
    }

    /**
     * The dialog is closed before the request starts, so the only progress shown is the one
     * deleteUser turns on.
     */
    private void onDeleteConfirmed(View v) {
        deleteDialog.dismiss();
        deleteUser();
    }

    private void onDeleteCancelled(View v) {
        deleteDialog.dismiss();
    }

    /**
     * Disables the buttons and shows the progress of the yes/no sheet held in the fields, then
     * sends the id of the user at selectedPosition through FetchDetailViewModel. When offline it
     * only shows the internet message through showErrorToast.
     */
    private void deleteUser() {
        if (NetworkUtils.isConnected(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            sheetProgress.setVisibility(View.VISIBLE);
            FetchDetailViewModel deleteUserViewModel = ViewModelProviders.of(FragmentVendorUsersPage.this).get(FetchDetailViewModel.class);
            deleteUserViewModel.fetch(preferences.getAdminDetail().getUserId(), preferences.getRequestToken(), users.get(selectedPosition).getId());
            LiveData<BaseResponse> deleteUserLiveData = deleteUserViewModel.getResult();
            deleteUserLiveData.observe(this, response -> {
                handleDeleteResponse(response);
            });
        } else {
            showErrorToast(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * On status "1", the row at selectedPosition is removed and the current sheet closed. When
     * that removes the last row, the no-users text is shown. An empty server message falls back to
     * the default text in both the success and error toasts.
     */
    private void handleDeleteResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    Toast.makeText(context, ((response.getMessage().isEmpty()) ? context.getResources().getString(R.string.user_deleted) : response.getMessage()), Toast.LENGTH_SHORT).show();
                    users.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                    if (users.size() == 0) {
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(context.getResources().getString(R.string.no_users));
                    }
                } else {
                    showErrorToast((response.getMessage().isEmpty()) ? context.getResources().getString(R.string.error_message) : response.getMessage());
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showErrorToast((getResources().getString(R.string.error_message)));

            }
        } else {
            showErrorToast((getResources().getString(R.string.error_message)));
        }
    }

    /**
     * Menu items are reached by index, so menu_more_customers must keep this order: 0 show orders,
     * 1 edit, 2 orders, 3 payments, 4 status. Vendors lose edit and show orders. The status item
     * reads "Deactivate" when the row's status is "1" and "Activate" otherwise.
     */
    private void showMoreMenu(View view) {
        PopupMenu popup = new PopupMenu(context, view);

        //Inflating the Popup using xml file
        popup.inflate(R.menu.menu_more_customers);

        MenuItem edit = popup.getMenu().getItem(1);
        edit.setTitle(AppUtils.applyCustomFont(context, edit.getTitle().toString(), context.getResources().getColor(R.color.colorTextSecondary)));

        MenuItem orders = popup.getMenu().getItem(2);
        orders.setTitle(AppUtils.applyCustomFont(context, orders.getTitle().toString(), context.getResources().getColor(R.color.colorTextSecondary)));

        MenuItem payments = popup.getMenu().getItem(3);
        payments.setTitle(AppUtils.applyCustomFont(context, payments.getTitle().toString(), context.getResources().getColor(R.color.colorTextSecondary)));

        MenuItem showOrders = popup.getMenu().getItem(0);
        showOrders.setTitle(AppUtils.applyCustomFont(context, "Show Orders", context.getResources().getColor(R.color.colorTextSecondary)));
        if (isVendor) {
            edit.setVisible(false);
            showOrders.setVisible(false);
        }

        MenuItem menuItem = popup.getMenu().getItem(4);
        // The row is read again from the anchor's position tag, so the status title matches the
        // row the menu was opened from.
        int index = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
        selectedUser = users.get(index);
        if (selectedUser.getStatus() != null && selectedUser.getStatus().equalsIgnoreCase("1")) {
            menuItem.setTitle(AppUtils.applyCustomFont(context, "Deactivate", context.getResources().getColor(R.color.colorTextSecondary)));
        } else {
            menuItem.setTitle(AppUtils.applyCustomFont(context, "Activate", context.getResources().getColor(R.color.colorTextSecondary)));
        }

        //registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(item -> {
            return onPopupMenuItemClick(view, item);
        });

        popup.show();
    }

    /**
     * The options sheet is opened from onUserSelected. The view argument is that row's select
     * view, and every button passes it on so the handlers can read the same position tag. The
     * accept and reject buttons are hidden, as are payments and orders in both branches, which
     * leaves status, edit and delete.
     */
    private void showOptionsSheet(View view) {
        bottomSheet = new BottomSheetDialog(context);
        View sheetView = (((Activity) context)).getLayoutInflater().inflate(R.layout.bottom_dialog_customer_options, null);
        bottomSheet.setContentView(sheetView);
        TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvBottomTitle);
        tvTitle.setText(selectedUser.getName());

        Button btnOrders = (Button) sheetView.findViewById(R.id.bottomMenuCustomerShowOrders);
        btnOrders.setOnClickListener(v -> {
            onShowOrdersClick(view, v);
        });
        Button btnPayments = (Button) sheetView.findViewById(R.id.bottomMenuCustomerShowPayments);
        btnPayments.setOnClickListener(v -> {
            onShowPaymentsClick(view, v);
        });
        Button btnStatus = (Button) sheetView.findViewById(R.id.bottomMenuCustomerActive);
        if (isVendor) {
            // Status "1" gives DEACTIVATE. Null or any other value gives ACTIVATE.
            btnStatus.setText((selectedUser.getStatus() == null || !selectedUser.getStatus().equalsIgnoreCase("1")) ? "ACTIVATE" : "DEACTIVATE");
        } else {
            btnStatus.setText((selectedUser.getStatus() == null || !selectedUser.getStatus().equalsIgnoreCase("1")) ? "ACTIVATE" : "DEACTIVATE");
        }

        btnStatus.setOnClickListener(v -> {
            onToggleStatusClick(view, v);
        });
        Button btnAcceptRequest = (Button) sheetView.findViewById(R.id.bottomMenuCustomerActiveRequestAccept);
        btnAcceptRequest.setOnClickListener(v -> {
            onAcceptRequestClick(view, v);
        });
        Button btnRejectRequest = (Button) sheetView.findViewById(R.id.bottomMenuCustomerActiveRequestReject);
        btnRejectRequest.setOnClickListener(v -> {
            onRejectRequestClick(view, v);
        });
        btnAcceptRequest.setVisibility(View.GONE);
        btnRejectRequest.setVisibility(View.GONE);
        Button btnEdit = (Button) sheetView.findViewById(R.id.bottomMenuEdit);
        btnEdit.setText(context.getResources().getString(R.string.edit));
        btnEdit.setOnClickListener(v -> {
            onEditOptionClick(view, v);
        });
        btnEdit.setVisibility(View.VISIBLE);
        Button btnDelete = (Button) sheetView.findViewById(R.id.bottomMenuDelete);
        btnDelete.setText(context.getResources().getString(R.string.delete));
        btnDelete.setOnClickListener(v -> {
            onDeleteOptionClick(v);
        });
        btnDelete.setVisibility(View.VISIBLE);

        if (isVendor) {
            btnPayments.setVisibility(View.GONE);
            btnOrders.setVisibility(View.GONE);
        } else {
            btnPayments.setVisibility(View.GONE);
            btnOrders.setVisibility(View.GONE);
        }

        bottomSheet.show();
    }

    /**
     * A yes/no sheet for deleting the selected user. It replaces bottomSheet and the progress and
     * button fields, so deleteUser and showErrorToast act on this sheet.
     */
    private void showDeleteUserDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View sheetView = (((Activity) context)).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(sheetView);
        TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvBottomTitle);
        if (isVendor) {
            tvTitle.setText(context.getResources().getString(R.string.want_to_delete_this) + " (" + selectedUser.getName() + ") user?");
        } else {
            tvTitle.setText(context.getResources().getString(R.string.want_to_delete_this) + " (" + selectedUser.getName() + ") user?");
        }
        sheetProgress = sheetView.findViewById(R.id.pBarDialog);
        yesButton = (Button) sheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(v -> {
            onDeleteUserConfirmed(v);
        });
        noButton = (Button) sheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(v -> {
            onDeleteUserCancelled(v);
        });
        bottomSheet.show();
    }

    private void dismissSheet(View v) {
        bottomSheet.dismiss();
    }

    private void onStatusConfirmed(View v) {
        updateStatus();
    }

    /**
     * The options sheet is closed before onStatusClick builds the status sheet, which then takes
     * over the bottomSheet field.
     */
    private void onToggleStatusClick(View view, View v) {
        bottomSheet.dismiss();
        onStatusClick.onClick(view);
    }

    private void onDeleteUserConfirmed(View v) {
        deleteUser();
    }

    /**
     * The adapter works on the fragment's users list itself and reads the fragment's paging
     * fields. View type 0 is a user row and type 1 is the null loading placeholder. Its scroll
     * listener starts load-more, and resetLoading lets it fire again.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<UserAccount2> items;
        /**
         * The number of rows left below the last visible one at which the next page is requested.
         */
        private int visibleThreshold = ExtraKeys.maxItems;
        private int lastVisibleItem, totalItemCount;
        private boolean isLoading;
        private LoadMoreListener loadMoreListener;

        public PostAdapter(List<UserAccount2> students) {
            this.items = students;
            // The layout manager is read once here, so it must be set on recyclerView before the
            // adapter is built, which onCreateView does.
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // A listener is added each time an adapter is built, and handleUsersResponse only
            // builds one when there is none or the list holds a different one.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }


                    // The flag goes up before the callback so that later scroll events do not ask
                    // again until resetLoading. For example, with 20 items, last visible index 12
                    // and a threshold of 10, 20 <= 22, so a load starts.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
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
         * Cleared by refreshes, filter changes, finished pages, list errors and the no-more-pages
         * case in onLoadMoreListener.
         */
        public void resetLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setLoadMoreListener(LoadMoreListener mLoadMoreListener) {
            this.loadMoreListener = mLoadMoreListener;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry, which is the load-more placeholder, gets view type 1. Every real user
            // gets 0.
            return items.get(position) == null ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding any user row also hides the fragment's centre progress bar and empty text
            // and stops the refresh spinner, since rows are now on screen.
            if (holder instanceof MyViewHolder) {
                UserAccount2 user = items.get(position);

                progressBar.setVisibility(View.INVISIBLE);
                swipeContainer.setRefreshing(false);
                tvEmpty.setVisibility(View.GONE);
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                // The footer shows only under the last row once every page is loaded. For example,
                // with 25 rows, currentPage 4 and lastPage 3, only row 24 gets it.
                if (position == items.size() - 1 && currentPage > lastPage) {
                    myViewHolder.viewFooter.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.viewFooter.setVisibility(View.GONE);
                }

                if (position == 0) {
                    myViewHolder.viewHeader.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.viewHeader.setVisibility(View.GONE);
                }

                // A null notification status hides the icon. "1" shows the on icon, and any other
                // value shows the off icon.
                if (user.getNotificationStatus() != null) {
                    myViewHolder.ivNotification.setVisibility(View.VISIBLE);
                    if (user.getNotificationStatus().equalsIgnoreCase("1")) {
                        myViewHolder.ivNotification.setImageResource(R.drawable.vc_notification);
                    } else {
                        myViewHolder.ivNotification.setImageResource(R.drawable.vc_notification_off);
                    }
                } else {
                    myViewHolder.ivNotification.setVisibility(View.GONE);
                }
                myViewHolder.tvTime.setText(user.getName());
                // The badge shows the first letter of the name in upper case, or "--" when the
                // name is null or empty.
                myViewHolder.tvNameShort.setText((user.getName() != null && !user.getName().isEmpty()) ? (user.getName().substring(0, 1).toUpperCase()) : "--");
                myViewHolder.tvStatus.setText((user.getStatus() != null && user.getStatus().equalsIgnoreCase("1")) ? "ACTIVE" : "DEACTIVATED");
                if (isVendor) {
                    myViewHolder.tvStatus.setVisibility(View.VISIBLE);
                    myViewHolder.tvStatusExtra.setVisibility(View.GONE);
                    myViewHolder.tvStatusExtraRequest.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.tvStatus.setVisibility(View.VISIBLE);
                    myViewHolder.tvStatusExtra.setVisibility(View.GONE);
                    myViewHolder.tvStatusExtraRequest.setVisibility(View.VISIBLE);
                }
                // Underscores in the request status become spaces and the text is upper-cased, so
                // "a_b" shows as "A B".
                myViewHolder.tvStatusExtraRequest.setText(user.getRequestStatus().replace("_", " ").toUpperCase());
                myViewHolder.tvStatus.setTextColor((user.getStatus() != null && user.getStatus().equalsIgnoreCase("1")) ? context.getResources().getColor(R.color.my_green) : context.getResources().getColor(R.color.my_red));
                myViewHolder.tvDescription.setText(user.getPrimaryInfo() + "\n" + user.getSecondaryInfo());
                myViewHolder.tvDescription2.setText(user.getExtraInfo());
                myViewHolder.tvDescription2.setVisibility(View.VISIBLE);

                myViewHolder.viewLast.setVisibility(View.GONE);
                // Holders are recycled, so the position and user tags are set again on every bind.
                // The click handlers read them to find the row.
                myViewHolder.tvSelect.setTag(com.razorpay.R.string.app_name, position);
                myViewHolder.tvSelect.setTag(R.string.tag_data, user);
                myViewHolder.tvSelect.setOnClickListener(view -> onUserSelected(myViewHolder, view));
                myViewHolder.tvSelect.setVisibility(View.VISIBLE);

                myViewHolder.btnProducts.setTag(com.razorpay.R.string.app_name, position);
                myViewHolder.btnEdit.setTag(com.razorpay.R.string.app_name, position);
                myViewHolder.btnDelete.setTag(com.razorpay.R.string.app_name, position);

                myViewHolder.btnMore.setTag(com.razorpay.R.string.app_name, position);
                myViewHolder.btnMore.setOnClickListener(onMoreClick);
                myViewHolder.btnSelection.setTag(R.string.tag_index, position);
                myViewHolder.btnSelection.setTag(com.razorpay.R.string.app_name, position);
                myViewHolder.btnSelection.setTag(R.string.tag_data, user);
                myViewHolder.btnSelection.setOnClickListener(view -> {
                    onSelectionClicked(view);
                });
                // The more button stays hidden in both modes. Only selection mode shows the
                // selection button.
                if (isSelectMode) {
                    myViewHolder.btnSelection.setVisibility(View.VISIBLE);
                    myViewHolder.btnMore.setVisibility(View.GONE);
                } else {
                    myViewHolder.btnSelection.setVisibility(View.GONE);
                    myViewHolder.btnMore.setVisibility(View.GONE);
                }
                // The image is loaded into the row icon with a placeholder and fit-center. The
                // listener sets the drawable itself, and returning false in both callbacks leaves
                // Glide's normal handling in place.
                RequestBuilder<Drawable> builder = Glide.with(myViewHolder.ivCategory.getContext())
                        .load(user.getId())
                        .apply(new RequestOptions().fitCenter().placeholder(R.drawable.ic_holder));
                builder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        myViewHolder.ivCategory.setImageDrawable(resource);
                        return false;
                    }
                });
                builder.into(myViewHolder.ivCategory);
            } else if (holder instanceof LoadingHolder) {
                ((LoadingHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false);
                return new MyViewHolder(v);
            } else if (viewType == 1) {
                View v = LayoutInflater.from((parent.getContext())).inflate(R.layout.item_load_more_invisible, parent, false);
                return new LoadingHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false);
                return new MyViewHolder(v);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView ivCategory;
            public CardView cardView;
            public Button btnDelete, btnEdit, btnProducts;
            TextView tvTime = (TextView) itemView.findViewById(R.id.tvPrice),
                    tvDescription = (TextView) itemView.findViewById(R.id.tvDescription),
                    tvDescription2 = (TextView) itemView.findViewById(R.id.tvDescription2),
                    tvSelect = (TextView) itemView.findViewById(R.id.viewSelector),
                    tvNameShort = (TextView) itemView.findViewById(R.id.tvCustomerNameSort);
            TextView tvStatus, tvStatusExtra, tvStatusExtraRequest, tvLastVersion, tvLastDate;
            View viewLast, viewFooter, viewHeader;
            private ImageView ivNotification;
            private ImageButton btnMore;
            private ImageButton btnSelection;

            MyViewHolder(View view) {
                super(view);
                // The select view starts hidden, and onBindViewHolder shows it on every bind.
                tvSelect.setVisibility(View.GONE);
                ivCategory = (ImageView) itemView.findViewById(R.id.ivIcon);
                viewFooter = (View) itemView.findViewById(R.id.viewFooter);
                viewHeader = (View) itemView.findViewById(R.id.viewHeader);
                tvStatus = (TextView) itemView.findViewById(R.id.tvActive);
                tvStatusExtra = (TextView) itemView.findViewById(R.id.tvActiveExtra);
                tvStatusExtraRequest = (TextView) itemView.findViewById(R.id.tvActiveExtraRequest);
                tvLastVersion = (TextView) itemView.findViewById(R.id.tvLastVersion);
                tvLastDate = (TextView) itemView.findViewById(R.id.tvLastTime);
                viewLast = (View) itemView.findViewById(R.id.viewLast);
                ivNotification = (ImageView) itemView.findViewById(R.id.ivNotification);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
                btnEdit = (Button) itemView.findViewById(R.id.btnEdit);
                btnProducts = (Button) itemView.findViewById(R.id.btnProducts);
                btnMore = (ImageButton) itemView.findViewById(R.id.btnMore);
                btnSelection = (ImageButton) itemView.findViewById(R.id.btnSelection);

            }
        }

        /**
         * Holds the spinner of the placeholder row, which onBindViewHolder sets to indeterminate.
         */
        public class LoadingHolder extends RecyclerView.ViewHolder {

            public ProgressBar progressBar;

            public LoadingHolder(View itemView) {
                super(itemView);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Returns the user stored in the button's data tag to the host activity as RESULT_OK and
         * finishes that activity.
         */
        private void onSelectionClicked(View view) {
            UserAccount2 userAccount2 = (UserAccount2) view.getTag(R.string.tag_data);
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.keySubowner, userAccount2);
            ((Activity) (context)).setResult(Activity.RESULT_OK, intent);
            ((Activity) (context)).finish();
        }

        /**
         * The position comes from the holder's select view tag and is stored as the selection. In
         * selection mode the user tagged on the clicked view is returned to the host. Otherwise
         * the options sheet opens for that row.
         */
        private void onUserSelected(MyViewHolder myViewHolder, View view) {
            selectedPosition = Integer.valueOf(myViewHolder.tvSelect.getTag(com.razorpay.R.string.app_name).toString());
            selectedUser = users.get(selectedPosition);
            if (isSelectMode) {
                UserAccount2 userAccount2 = (UserAccount2) view.getTag(R.string.tag_data);
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.keySubowner, userAccount2);
                ((Activity) (context)).setResult(Activity.RESULT_OK, intent);
                ((Activity) (context)).finish();
            } else {
                showOptionsSheet(view);
            }

        }
    }

    /**
     * Closes the options sheet, then opens the orders screen through onProductsClick using the row
     * view that carries the position tag.
     */
    private void onShowOrdersClick(View view, View v) {
        bottomSheet.dismiss();
        onProductsClick.onClick(view);
    }

    /**
     * Closes the options sheet, then opens payments through onPaymentsClick with the same row
     * view.
     */
    private void onShowPaymentsClick(View view, View v) {
        bottomSheet.dismiss();
        onPaymentsClick.onClick(view);
    }

    /**
     * Closes the sheet and stores "1" in the row view's request-status tag. No request is sent
     * from here.
     */
    private void onAcceptRequestClick(View view, View v) {
        bottomSheet.dismiss();
        view.setTag(R.string.tag_status_request, "1");
    }

    /**
     * Closes the sheet and stores "2" in the row view's request-status tag.
     */
    private void onRejectRequestClick(View view, View v) {
        bottomSheet.dismiss();
        view.setTag(R.string.tag_status_request, "2");
    }

    /**
     * The options sheet is closed first because showDeleteUserDialog puts its own sheet into the
     * bottomSheet field.
     */
    private void onDeleteOptionClick(View v) {
        bottomSheet.dismiss();
        showDeleteUserDialog();
    }

    /**
     * Closes the options sheet and opens the edit screen through onEditClick, which relies on the
     * selectedPosition set by onUserSelected.
     */
    private void onEditOptionClick(View view, View v) {
        bottomSheet.dismiss();
        onEditClick.onClick(view);
    }

    /**
     * Closes the delete sheet without sending anything.
     */
    private void onDeleteUserCancelled(View v) {
        bottomSheet.dismiss();
    }
}
