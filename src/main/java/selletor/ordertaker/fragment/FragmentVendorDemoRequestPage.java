/*
 * Lists demo requests as BusinessProfile rows, loaded page by page through ProductSearchViewModel
 * and drawn by the inner PostAdapter. The list supports pull-to-refresh, a menu refresh, search
 * text pushed in by the host activity and a bottom-sheet delete. Every load goes through
 * loadRequests, which calls viewModel.search with the stored searchQuery and currentPage and hands
 * the result to handleListResponse; that method fills requests, which is the same list object the
 * adapter displays. Scrolling near the end makes the adapter call loadMoreListener, which appends
 * a null placeholder row and requests the next page; the response handling removes that
 * placeholder again. A delete starts from a row's more button, which records selectedRequest and
 * selectedPosition for showDeleteDialog, deleteRequest and handleDeleteResponse, and onAttach must
 * run before onCreateView because the first load needs the context, preferences and view model it
 * sets.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.cardview.widget.CardView;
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
import selletor.ordertaker.ActivityDemo;
import selletor.ordertaker.ActivityVendorCustomerAdd;
import selletor.ordertaker.ActivityVendorDemoRequestSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.BusinessProfile;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.ProfileResponse;
import selletor.ordertaker.orderdetail2.OrderDetailViewModel;
import selletor.ordertaker.viewmodel.productsearch2.ProductSearchViewModel;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class FragmentVendorDemoRequestPage extends Fragment implements View.OnClickListener {

    /**
     * Created in onAttach for this fragment and reused for every page request: first load,
     * refresh, search and load-more.
     */
    private ProductSearchViewModel viewModel;

    /**
     * Host context captured in onAttach; showDeleteDialog casts it to Activity to get a layout
     * inflater, so the host must be an Activity.
     */
    private Context context;
    /**
     * Set in onCreate from saved state or arguments. When isSearch is true and isCommon is false,
     * onCreateView shows the error text instead of loading. isSearch also hides the refresh and
     * search menu items.
     */
    private boolean isSearch;
    private boolean isCommon;
    /**
     * Comes from the ExtraKeys.isSelection flag. When true, each row shows the selection button
     * instead of the more button, so the delete flow cannot be opened from rows.
     */
    private boolean isSelectable;
    /**
     * Passed on as the ExtraKeys.isOtg extra when the customer-add screen is opened.
     */
    private boolean isCustomerSelect;
    private MyPreferences preferences;
    private ProgressBar progressBar;
    private FloatingActionButton createProductButton;

    private TextView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list for the adapter. PostAdapter keeps this exact reference, so every add, remove
     * or clear here changes what the list shows and must be followed by a notify call. A null
     * entry marks the load-more placeholder row.
     */
    private ArrayList<BusinessProfile> requests;
    private PostAdapter postAdapter;
    private RecyclerView recyclerView;
    private View loadingView;
    /**
     * Next page to request, starting at 1. A refresh resets it to 1 and each successful page
     * increments it, so after pages 1 and 2 have loaded it holds 3.
     */
    private int currentPage = 1;
    /**
     * Last page number reported by the server. Once currentPage exceeds it, load-more stops and
     * the last row shows its footer; for example, lastPage 2 with currentPage 3 means everything
     * has loaded.
     */
    private int lastPage = 1;

    /**
     * Sent with every page request. It starts empty and only applySearch changes it, so refreshes
     * and load-more keep the current search.
     */
    private String searchQuery = "";
    private BottomSheetDialog bottomSheetDialog;
    private Button yesButton, noButton;
    private TextView cartCounter;
    private View dialogProgress;
    /**
     * Set together by onMoreClickListener. selectedRequest supplies the dialog title and
     * selectedPosition is the index removed from requests, so both must refer to the same row.
     */
    private BusinessProfile selectedRequest;
    private int selectedPosition;

    /**
     * Called through the host's search listener. It first clears the adapter's loading flag so the
     * scroll trigger can fire again for the new results, then reloads from page 1 with the new
     * text.
     */
    private void applySearch(String searchText) {
        this.searchQuery = searchText;
        if (NetworkUtils.isConnected(context)) {
            if (postAdapter != null) {
                postAdapter.setLoaded();
            }
            loadRequests(true, false);
        } else {
            // When offline and the empty view is already showing, only a toast is added. Otherwise
            // the empty view switches to the no-internet text.
            if (emptyView.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.no_internet));
            }
        }

    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shared click handler for every row's more button. The row index is read back from the tag
     * that onBindViewHolder stores under the razorpay app_name id, through toString and
     * Integer.valueOf.
     */
    private View.OnClickListener onMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
            // The index is only as current as the last bind. handleDeleteResponse calls
            // notifyDataSetChanged, so after a removal every row is rebound with a fresh index.
            selectedRequest = requests.get(position);
            selectedPosition = position;
            DebugLog.log("Category", selectedRequest.getId() + "--");
            showDeleteDialog();
        }
    };

    /**
     * Called by the adapter's scroll listener after it sets isLoading. When currentPage is already
     * past lastPage (for example lastPage 3 and currentPage 4) there is nothing more to fetch, so
     * only the flag is cleared.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("haint", "Load More");
            if (currentPage > lastPage) {
                //Stopping loading
                postAdapter.setLoaded();
            } else {
                // The null entry makes getItemViewType return 1, so a progress row appears at the
                // end. handleListResponse or showErrorState removes it by dropping the last
                // element once the page answers.
                requests.add(null);
                int position = requests.size() - 1;
                postAdapter.notifyItemInserted(position);

                // The separate loading view stays hidden because the placeholder row already shows
                // progress.
                loadingView.setVisibility(View.GONE);
                //Perform api
                loadRequests(false, true);
            }
        }
    };

    /**
     * Opens the add screen with request code 13; onActivityResult reloads from page 1 when that
     * screen returns RESULT_OK.
     */
    private void openCustomerAddScreen(View view) {
        Intent intent = new Intent(context, ActivityVendorCustomerAdd.class);
        intent.putExtra(ExtraKeys.isOtg, isCustomerSelect);
        startActivityForResult(intent, 13);
    }

    /**
     * Swipe-to-refresh handler. If the adapter is in the middle of a load-more, the refresh is
     * dropped and only the spinner is stopped, so a page-1 reload does not start while another
     * page is pending. With no adapter yet, it loads directly.
     */
    private void refreshRequests() {
        if (NetworkUtils.isConnected(context)) {
            if (postAdapter != null) {
                {
                    if (!postAdapter.isLoading) {
                        postAdapter.setLoaded();
                        loadRequests(true, false);
                    } else {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            } else {
                loadRequests(true, false);
            }

        } else {
            swipeRefreshLayout.setRefreshing(false);
            // When offline with nothing loaded, the message goes in the empty view. When rows are
            // already on screen, they are kept and only a toast appears.
            if (requests == null || requests.size() <= 0) {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.no_internet));
            } else {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }


    private void openCart(View view) {
        startActivity(new Intent(context, ActivityCart.class));
    }


    /**
     * Yes button of the delete sheet; the delete acts on the entry at selectedPosition.
     */
    private void onDeleteYesClicked(View view) {
        deleteRequest();
    }

    private void dismissDeleteSheet(View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * The flags are stored under the same keys that the restoring code and onSaveInstanceState use.
     * isAddToInvoice is read back into isSelectable.
     */
    public static FragmentVendorDemoRequestPage newInstance(boolean isSearch, boolean isCommon, boolean isAddToInvoice, boolean isCustomerSelect) {
        FragmentVendorDemoRequestPage fragmentFirst = new FragmentVendorDemoRequestPage();
        Bundle args = new Bundle();
        args.putBoolean("is_search", isSearch);
        args.putBoolean("is_common", isCommon);
        args.putBoolean(ExtraKeys.isSelection, isAddToInvoice);
        args.putBoolean(ExtraKeys.isOtg, isCustomerSelect);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    /**
     * What happens depends on which page failed. For page 1 the list is hidden and the message is
     * shown in its place. For a later page the loaded rows stay and the placeholder row that
     * onLoadMore added is taken off the end.
     */
    private void showErrorState(String error) {

        if (currentPage == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(error);
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            postAdapter.setLoaded();
            // Expects the last entry to be the null placeholder. After removing it,
            // requests.size() equals the index it occupied, which is what notifyItemRemoved needs;
            // for example, 21 entries with the placeholder at 20 leave size 20.
            requests.remove(requests.size() - 1);
            int scrollPosition = requests.size();
            postAdapter.notifyItemRemoved(scrollPosition);
            swipeRefreshLayout.setRefreshing(false);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables both sheet buttons and hides the sheet's progress so the user can retry or
     * cancel, then shows the message as a toast.
     */
    private void showDeleteError(String message) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new bottom sheet on every call and rebinds yesButton, noButton and dialogProgress
     * to its views, so showDeleteError and handleDeleteResponse always act on the latest sheet.
     */
    private void showDeleteDialog() {
        bottomSheetDialog = new BottomSheetDialog(context);
        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheetDialog.setContentView(sheetView);

        // Set title of dialog
        TextView title = sheetView.findViewById(R.id.tvBottomTitle);
        // Uses selectedRequest, so onMoreClickListener must have set it before this method runs.
        title.setText(context.getResources().getString(R.string.want_to_delete_this_request) + " (" + selectedRequest.getName() + ")?");

        dialogProgress = sheetView.findViewById(R.id.pBarDialog);

        // Set yes button title and on click listener
        yesButton = (Button) sheetView.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(view -> onDeleteYesClicked(view));

        // Set no button title and on click listener
        noButton = (Button) sheetView.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(view -> dismissDeleteSheet(view));

        // Show dialog
        bottomSheetDialog.show();
    }

    /**
     * Disables both buttons and shows progress while the call runs. The fragment-scoped view model
     * gets the admin id, the request token and the id of the entry at selectedPosition, and its
     * result goes to handleDeleteResponse. requireNonNull throws if that entry has no id.
     */
    private void deleteRequest() {
        if (NetworkUtils.isConnected(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            dialogProgress.setVisibility(View.VISIBLE);
            OrderDetailViewModel orderDetailViewModel = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
            orderDetailViewModel.load(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), Objects.requireNonNull(requests.get(selectedPosition).getId()));
            Objects.requireNonNull(orderDetailViewModel.getResult()).observe(this, response -> {
                handleDeleteResponse(response);
            });
        } else {
            showDeleteError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Common entry point for every list load. isRefresh resets currentPage to 1 before anything
     * else, so even an offline refresh counts as page 1 in showErrorState. For load-more the
     * center progress bar stays hidden because the placeholder row shows progress. A refresh shows
     * the center bar only when the swipe spinner is not already running.
     */
    private void loadRequests(boolean isRefresh, boolean isLoadMore) {
        if (isRefresh) {
            currentPage = 1;
        }
        if (NetworkUtils.isConnected(context)) {
            emptyView.setVisibility(View.GONE);
            if (isRefresh || isLoadMore) {
                if (isLoadMore) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (!swipeRefreshLayout.isRefreshing()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                AppUtils.hideFab(createProductButton);
            }

            DebugLog.log("LAST_ID", "" + currentPage);
            // The page number is sent as a string, and the current searchQuery applies to every
            // page.
            viewModel.search(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), searchQuery, "" + currentPage);
            Objects.requireNonNull(viewModel.getResult()).observe(this, response -> {
                handleListResponse(response);
            });
        } else {
            //**Show network error here
            showErrorState(context.getResources().getString(R.string.internet_message));
            // The offline path goes through showErrorState, which for a later page removes the
            // placeholder row added by onLoadMore, and also shows a toast.
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the first visible adapter position, or 0 when the list or its layout manager is
     * missing. The cast relies on onCreateView having set a LinearLayoutManager.
     */
    private int getLayoutPosition() {
        int position = 0;
        if (recyclerView != null) {
            if (recyclerView.getLayoutManager() != null) {
                position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
        }
        return position;
    }

    /**
     * Success means an exact "1" string. On success the row at selectedPosition is removed, the
     * whole list is rebound, the sheet is closed, and the empty text appears once the last row is
     * gone. An empty server message falls back to the demo_request_deleted string. Any exception,
     * such as a null success field, ends in the generic error with the sheet still open.
     */
    private void handleDeleteResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, response.getMessage().isEmpty() ? context.getResources().getString(R.string.demo_request_deleted) : response.getMessage(), Toast.LENGTH_SHORT).show();
                    requests.remove(selectedPosition);
                    postAdapter.notifyDataSetChanged();
                    bottomSheetDialog.dismiss();
                    if (requests.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText(context.getResources().getString(R.string.no_demo_requests));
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
     * Turns one page response into list state. Success is compared case-insensitively against "1".
     * A success without data, a failed response, a thrown exception and a null response all go
     * through showErrorState, which treats page 1 and later pages differently.
     */
    private void handleListResponse(ProfileResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equalsIgnoreCase("1")) {
                    if (response.getData() == null) {
                        showErrorState(response.getMessage());
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ArrayList<BusinessProfile> products = response.getData().getItems();
                    // Updated from every page, so onLoadMore and the footer check always compare
                    // against the latest server count.
                    lastPage = response.getData().getLastPage();
                    // currentPage is still 1 only for a first load or a refresh, because it is
                    // incremented after each successful page.
                    if (currentPage == 1) {
                        if (products != null) {
                            if (products.size() > 0) {
                                AppUtils.showFab(createProductButton);
                                if (requests != null) {
                                    requests.clear();
                                } else {
                                    requests = new ArrayList<>();
                                }
                                requests.addAll(products);
                                if (requests != null && requests.size() > 0) {
                                    // A new adapter is built when none exists or when the
                                    // recyclerView no longer shows it, for example after
                                    // onCreateView builds a new list for this retained fragment.
                                    // Otherwise the existing adapter sees the refilled list
                                    // through notifyDataSetChanged.
                                    if (postAdapter == null || recyclerView.getAdapter() != postAdapter) {
                                        postAdapter = new PostAdapter(requests);
                                        postAdapter.setLoadMoreListener(loadMoreListener);
                                        recyclerView.setAdapter(postAdapter);
                                    } else {
                                        postAdapter.notifyDataSetChanged();
                                    }
                                } else recyclerView.setAdapter(postAdapter);

                                // Moves on to page 2 so that the next load-more requests it.
                                currentPage++;
                                progressBar.setVisibility(View.GONE);

                                emptyView.setVisibility(View.GONE);
                                swipeRefreshLayout.setRefreshing(false);
                                recyclerView.setVisibility(View.VISIBLE);
                                if (recyclerView.getAdapter() != null) {
                                    if (recyclerView.getAdapter().getItemCount() > 0) {
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                }

                            } else {
                                // An empty first page is shown as the no_demo_requests text rather
                                // than as an error, and the list is hidden.
                                recyclerView.setVisibility(View.GONE);

                                progressBar.setVisibility(View.INVISIBLE);
                                emptyView.setVisibility(View.VISIBLE);
                                emptyView.setText(context.getResources().getString(R.string.no_demo_requests));
                                swipeRefreshLayout.setRefreshing(false);
                            }

                        } else {
                            //Error Message
                            showErrorState(response.getMessage());
                            Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Later page: the null placeholder from onLoadMore is the last entry and
                        // is removed before the new items are appended. notifyItemRemoved gets its
                        // former index, which is now requests.size().
                        postAdapter.setLoaded();
                        requests.remove(requests.size() - 1);

                        postAdapter.notifyItemRemoved(requests.size());
                        if (products != null) {
                            if (products.size() > 0)
                                requests.addAll(products);
                        }
                        // Incremented even when the page brought no items; for example,
                        // currentPage 2 becomes 3 after an empty page 2.
                        currentPage++;
                        postAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        loadingView.setVisibility(View.GONE);
                    }
                } else {
                    showErrorState(response.getMessage());
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                    //Error Response
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                showErrorState(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            showErrorState(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Request codes 13 and 14 with RESULT_OK both clear the adapter's loading flag and reload from
     * page 1. Code 13 is the one openCustomerAddScreen uses.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DebugLog.log("OnResult", requestCode + "  --  " + resultCode);

        //Updating Customers After Editing

        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            if (postAdapter != null) {
                postAdapter.setLoaded();
            }
            loadRequests(true, false);
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            if (postAdapter != null) {
                postAdapter.setLoaded();
            }
            loadRequests(true, false);
        }
    }

    /**
     * The context, preferences and view model are set here because the load and search paths use
     * them. Search text is only received when the host is ActivityVendorDemoRequestSearching or
     * ActivityDemo.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        preferences = new MyPreferences(context);
        viewModel = ViewModelProviders.of(this).get(ProductSearchViewModel.class);
        // The lambda reaches back into this fragment, so text entered in the host goes straight to
        // applySearch.
        if (this.context instanceof ActivityVendorDemoRequestSearching) {
            ((ActivityVendorDemoRequestSearching) this.context).setSearchListener(text -> {
                applySearch(text);
            });
        }
        if (this.context instanceof ActivityDemo) {
            ((ActivityDemo) this.context).setSearchListener(text -> applySearch(text));
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps requests, currentPage, lastPage and postAdapter across host
        // recreation, while onCreateView still builds fresh views each time.
        setRetainInstance(true);

        // Saved state is read first and arguments after it, so when both exist the argument values
        // win.
        if (savedInstanceState != null) {
            isSearch = savedInstanceState.getBoolean("is_search");
            isCommon = savedInstanceState.getBoolean("is_common");
            isSelectable = savedInstanceState.getBoolean(ExtraKeys.isSelection);
            isCustomerSelect = savedInstanceState.getBoolean(ExtraKeys.isOtg);
        }

        if (getArguments() != null) {
            isSearch = getArguments().getBoolean("is_search");
            isCommon = getArguments().getBoolean("is_common");
            isSelectable = getArguments().getBoolean(ExtraKeys.isSelection);
            isCustomerSelect = getArguments().getBoolean(ExtraKeys.isOtg);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // onPrepareOptionsMenu relies on this menu containing action_cart with a RelativeLayout
        // action view.
        inflater.inflate(R.menu.menu_vendor_products, menu);
        return;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_products, container, false);
        view.setTag("FragmentPosts");
        progressBar = view.findViewById(R.id.progressBar);
        emptyView = view.findViewById(R.id.tvEmpty);
        recyclerView = view.findViewById(R.id.messageRecyclerView);
        loadingView = view.findViewById(R.id.viewLoading);

        // The button stays hidden until handleListResponse receives a first page with at least one
        // item.
        createProductButton = view.findViewById(R.id.fabCreateProduct);
        createProductButton.setOnClickListener(v -> {
            openCustomerAddScreen(v);
        });
        AppUtils.hideFab(createProductButton);

        // Plain top-to-bottom layout. PostAdapter and getLayoutPosition both cast the layout
        // manager to LinearLayoutManager, so it must stay a LinearLayoutManager.
        LinearLayoutManager linearLayoutManagerMessages = new LinearLayoutManager(context);
        linearLayoutManagerMessages.setReverseLayout(false);
        linearLayoutManagerMessages.setStackFromEnd(false);
        recyclerView.setLayoutManager(linearLayoutManagerMessages);

        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefreshLayout.setOnRefreshListener(() -> refreshRequests());
        swipeRefreshLayout.setEnabled(true);

        //**Making Call to Api

        if (NetworkUtils.isConnected(context)) {
            if (isSearch) {
                if (isCommon) {
                    progressBar.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    loadRequests(true, false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(context.getResources().getString(R.string.error_message));
                }
            } else {
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loadRequests(true, false);
            }

        } else {
            // When offline and the empty view is already visible, a toast is added. Otherwise only
            // the empty view text changes.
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
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass call, whose result is returned.
        // Refresh clears the loading flag and reloads page 1; when offline it only shows a toast.
        switch (item.getItemId()) {
            case R.id.action_cart:
                Intent intent = new Intent(context, ActivityCart.class);
                startActivity(intent);
                break;
            case R.id.action_refresh:
                if (NetworkUtils.isConnected(context)) {
                    if (postAdapter != null) {
                        postAdapter.setLoaded();
                    }
                    loadRequests(true, false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search and refresh items are null-checked and hidden for search pages. The cart item
        // must exist with a RelativeLayout action view for the lines below.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);

        if (isSearch) {
            DebugLog.log("IS SEARCH", "" + isSearch);
        } else {
            DebugLog.log("IS SEARCH FALSE", "" + isSearch);
        }

        if (isSearch && refreshItem != null) {
            refreshItem.setVisible(false);
        }

        if (isSearch && searchItem != null) {
            searchItem.setVisible(false);
        }
        MenuItem menuItem = menu.findItem(R.id.action_cart);
        RelativeLayout actionView = (RelativeLayout) menuItem.getActionView();
        actionView.setOnClickListener(v -> {
            openCart(v);
        });
        // The counter view is kept so that onResume can update the count later.
        cartCounter = (TextView) actionView.findViewById(R.id.counter);
        // The badge shows the item count of MyApplication's first cache.
        cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getItemCount()));


    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getItemCount());
        // cartCounter stays null until the menu has been prepared, so a resume before that skips
        // the update.
        if (cartCounter != null) {
            cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getItemCount()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the first visible position under layoutPosition, plus the four flags under the
        // same keys that onCreate reads back.
        outState.putSerializable("layoutPosition", getLayoutPosition());

        outState.putBoolean("is_search", isSearch);
        outState.putBoolean("is_common", isCommon);
        outState.putBoolean(ExtraKeys.isSelection, isSelectable);
        outState.putBoolean(ExtraKeys.isOtg, isCustomerSelect);
        super.onSaveInstanceState(outState);


    }

    /**
     * Displays the shared requests list and drives paging. Its scroll listener sets isLoading and
     * calls the fragment's loadMoreListener, and the fragment calls setLoaded once the page
     * settles. Null entries use the progress view type.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Re-arms the scroll trigger. It is called when a page completes, fails or is skipped, and
         * before any reload from page 1.
         */
        public void setLoaded() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        /**
         * True from the moment scrolling triggers load-more until setLoaded runs. While it is
         * true, further scrolling triggers nothing and swipe refresh is ignored.
         */
        private boolean isLoading;
        private int firstVisiblePosition, lastVisiblePosition;
        private List<BusinessProfile> items;
        /**
         * Number of rows before the end at which the next page is requested.
         */
        private int loadThreshold = ExtraKeys.maxItems;
        private LoadMoreListener loadMoreListener;

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * The scroll listener is attached to the fragment's recyclerView, so the adapter must be
         * created after the layout manager is set. The fragment builds one adapter per created
         * recyclerView, so each view gets the listener once.
         */
        public PostAdapter(List<BusinessProfile> items
        ) {
            this.items = items;
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (layoutManager != null) {
                        // firstVisiblePosition holds the total item count here, and
                        // lastVisiblePosition holds the index of the last visible row.
                        firstVisiblePosition = layoutManager.getItemCount();
                        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    }
                    if (!isLoading) {
                        // Fires when the last visible index plus loadThreshold reaches the item
                        // count; for example, with 20 rows and last visible index 12, it fires
                        // once 12 plus loadThreshold is at least 20. isLoading is set first so
                        // that later scroll events do not fire it again.
                        if ((firstVisiblePosition <= (lastVisiblePosition + loadThreshold))) {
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

        @Override
        public int getItemViewType(int position) {
            BusinessProfile item = items.get(position);
            // A null entry is the load-more placeholder (type 1); every other entry is a request
            // row (type 0).
            return item == null ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            // Any unexpected view type falls back to the request row layout.
            switch (viewType) {
                case 0:
                    View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_request, parent, false);
                    viewHolder = new MyViewHolder(v1);
                    break;
                case 1:
                    View viewProgress = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_invisible, parent, false);
                    viewHolder = new ProgressViewHolder(viewProgress);
                    break;
                default:
                    View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_request, parent, false);
                    viewHolder = new MyViewHolder(v2);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binding any request row hides the center progress bar, stops the swipe spinner and
            // hides the empty view, so these indicators clear as soon as rows are drawn.
            if (holder instanceof MyViewHolder) {
                BusinessProfile request = items.get(position);

                progressBar.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.GONE);
                MyViewHolder viewholder = ((MyViewHolder) holder);

                // The footer appears only on the final row after the last page has loaded; for
                // example, lastPage 2 with currentPage 3.
                if (position == items.size() - 1 && currentPage > lastPage) {
                    viewholder.viewFooter.setVisibility(View.VISIBLE);
                } else {
                    viewholder.viewFooter.setVisibility(View.GONE);
                }

                viewholder.tvTime.setText(request.getName());
                // Shows the first character of the name, or "--" when the name is null or empty.
                viewholder.tvNameShort.setText(request.getName() == null || request.getName().length() <= 0 ? "--" : request.getName().substring(0, 1));
                viewholder.tvDescription2.setText(request.getBusinessName());
                viewholder.tvDescriptionAddress.setText(request.getCity() + ", " + request.getState() + " (" + request.getCountry() + ")");

                viewholder.tvDescription.setText(request.getBusinessType() + "\n" + request.getAddress() + "\n" + request.getMessage());
                viewholder.tvDescription.setVisibility(View.VISIBLE);
                viewholder.tvStatus.setTextColor(context.getResources().getColor(R.color.my_green));
                viewholder.tvStatus.setText("WhatsApp No. " + request.getWhatsappNumber());

                // The requested-at line shows only for a non-empty date, formatted by
                // AppUtils.formatDate, and the version text is cleared.
                if (request.getRequestedAt() != null && request.getRequestedAt().length() > 0) {
                    viewholder.viewLast.setVisibility(View.VISIBLE);
                    viewholder.tvLastDate.setText("Requested at " + AppUtils.formatDate(request.getRequestedAt()));
                    viewholder.tvLastVersion.setText("");
                } else {
                    viewholder.viewLast.setVisibility(View.GONE);
                }

                // The row index is stored under the razorpay app_name id as a tag key, and
                // onMoreClickListener reads it back. tag_data carries the request itself.
                viewholder.tvSelect.setTag(com.razorpay.R.string.app_name, position);
                viewholder.tvSelect.setTag(R.string.tag_data, request);
                viewholder.tvSelect.setVisibility(View.VISIBLE);

                viewholder.btnProducts.setTag(com.razorpay.R.string.app_name, position);
                viewholder.btnEdit.setTag(com.razorpay.R.string.app_name, position);
                viewholder.btnDelete.setTag(com.razorpay.R.string.app_name, position);
                viewholder.btnMore.setTag(com.razorpay.R.string.app_name, position);
                viewholder.btnMore.setOnClickListener(onMoreClickListener);
                viewholder.btnSelection.setTag(com.razorpay.R.string.app_name, position);
                viewholder.btnSelection.setTag(R.string.tag_data, request);

                // Selection mode swaps the more button, which leads to delete, for the selection
                // button.
                if (isSelectable) {
                    viewholder.btnSelection.setVisibility(View.VISIBLE);
                    viewholder.btnMore.setVisibility(View.GONE);
                } else {
                    viewholder.btnSelection.setVisibility(View.GONE);
                    viewholder.btnMore.setVisibility(View.VISIBLE);
                }
            } else if (holder instanceof ProgressViewHolder) {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }

        }

        /**
         * Holder for the placeholder row; binding sets its progress bar to indeterminate.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = v.findViewById(R.id.progressBar1);
            }
        }

        /*
        * View holder for a demo request row
        * */
        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tvTime;
            TextView tvDescription;
            TextView tvDescriptionAddress;
            TextView tvDescription2;
            TextView tvSelect;
            TextView tvNameShort;
            public ImageView ivCategory;
            public View viewFooter;
            TextView tvStatus;
            TextView tvLastVersion;
            TextView tvLastDate;
            View viewLast;

            public CardView cardView;
            public Button btnDelete, btnProducts, btnEdit;

            private ImageButton btnMore;
            private ImageButton btnSelection;

            MyViewHolder(View view) {
                super(view);


                // Hidden when the holder is created; onBindViewHolder makes it visible for every
                // request row.
                tvSelect = itemView.findViewById(R.id.viewSelector);
                tvSelect.setVisibility(View.GONE);

                tvTime = itemView.findViewById(R.id.tvPrice);
                ivCategory = itemView.findViewById(R.id.ivIcon);
                tvDescription = itemView.findViewById(R.id.tvDescription);

                tvDescriptionAddress = itemView.findViewById(R.id.tvDescriptionAddress);
                tvDescription2 = itemView.findViewById(R.id.tvDescription2);
                tvNameShort = itemView.findViewById(R.id.tvCustomerNameSort);

                viewFooter = itemView.findViewById(R.id.viewFooter);
                tvStatus = itemView.findViewById(R.id.tvActive);
                tvLastVersion = itemView.findViewById(R.id.tvLastVersion);
                tvLastDate = itemView.findViewById(R.id.tvLastTime);
                viewLast = itemView.findViewById(R.id.viewLast);

                cardView = itemView.findViewById(R.id.cardView);
                btnDelete = itemView.findViewById(R.id.btnDelete);
                btnEdit = itemView.findViewById(R.id.btnEdit);
                btnProducts = itemView.findViewById(R.id.btnProducts);
                btnMore = itemView.findViewById(R.id.btnMore);
                btnSelection = itemView.findViewById(R.id.btnSelection);
            }

        }
    }

}
