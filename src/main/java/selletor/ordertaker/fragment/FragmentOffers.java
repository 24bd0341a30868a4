/*
 * Lists promotional offers for one promo type and an optional customer, fetched page by page
 * through CustomerSearchViewModel and shown in a RecyclerView by the inner PostAdapter. loadOffers
 * requests currentPage, and handleOffersResponse either replaces the list (first page) or appends
 * to it, after removing the null placeholder row that loadMoreListener adds when the adapter's
 * scroll listener nears the end. Tapping a row does one of three things: in picker mode it returns
 * the offer to the calling activity, for admins it opens a bottom sheet with edit, activate,
 * delete and copy, and otherwise it toasts the offer's name. Status toggles and deletions go
 * through separate view models and change offers at selectedPosition, so a row tap must set that
 * index before any of those dialogs runs. Offers created or edited in other screens come back
 * through onActivityResult under request codes 13, 14 and 15.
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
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

import org.apache.commons.lang3.SerializationUtils;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityOfferAdd;
import selletor.ordertaker.ActivityOffers;
import selletor.ordertaker.ActivityVendorProductsImage;
import selletor.ordertaker.ActivityVendorProductsStock;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.Coupon;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.NestedListResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.customer.CustomerSearchViewModel;
import selletor.ordertaker.orderdetail7.OrderDetailViewModel;
import selletor.ordertaker.viewmodel.orderstatus.OrderStatusViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class FragmentOffers extends Fragment implements View.OnClickListener {

    /**
     * The offer whose row was last tapped. onMoreClicked and onSelectClicked set it together with
     * selectedPosition, and the dialog titles read its name.
     */
    private Coupon selectedOffer;
    /**
     * Index into offers, parsed from the tapped view's tag_index tag. Toggling, deleting and the
     * edit results all read or replace offers at this index, so it must still point at the same
     * row when their responses arrive.
     */
    private int selectedPosition;
    private MyPreferences preferences;
    private TextView cartCounter;
    /**
     * Replaced each time a sheet is shown (options, activate or delete), so every dismiss call
     * acts on the most recently created sheet.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Progress view of the current yes/no sheet. Only showActivateDialog and showDeleteDialog
     * assign it. deleteOffer, toggleOfferStatus and showError change it together with yesButton
     * and noButton.
     */
    private View bottomProgress;
    private Button yesButton, noButton;
    /**
     * Created in onAttach, so it already exists when onCreateView triggers the first loadOffers.
     * Every page of the list is requested through it.
     */
    private CustomerSearchViewModel offersViewModel;
    private Context context;
    /**
     * currentPage is the next page to request and lastPage is the server's page count. For
     * example, with lastPage 3, each successful page raises currentPage (2, 3, then 4), and at 4 >
     * 3 loadMoreListener stops requesting.
     */
    private int  currentPage = 1, lastPage = 1;
    private PostAdapter adapter;
    /**
     * searchQuery starts empty and is sent with every page request until a search hook replaces
     * it. customerId comes from the arguments and is also forwarded to the add/edit screen.
     */
    private String customerId, searchQuery = "";
    /**
     * Backing list that PostAdapter holds by reference, so each change here must be followed by an
     * adapter notify call. A null entry is the loading placeholder row.
     */
    private ArrayList<Coupon> offers;
    /**
     * Hidden while the first page loads. It is shown again only for admins, once a first-page
     * response succeeds.
     */
    private FloatingActionButton createButton;


    /**
     * Read from arguments or saved state in onCreate. isSearch hides the refresh and search menu
     * items, and unless isCommon is also set it shows a type-to-search prompt instead of loading.
     * isPicker makes a row tap return the offer as the activity result.
     */
    private boolean isSearch, isCommon, isPicker;
    /**
     * Sent as the type filter on every request. An empty value selects the grid layout and list
     * rows for non-admins, and "forAllCustomer" selects which host search hook onCreate registers.
     */
    private String promoType;


    // VIEW VARIABLES
    private RecyclerView recyclerView;
    /**
     * Separate loading indicator, hidden both when a load-more starts and when its page (or its
     * error) arrives.
     */
    private View loadMoreView;

    private TextView emptyMessage;

    private ImageView emptyImage;


    /**
     * Built anew on each deleteListener click. Both of its buttons dismiss it before doing
     * anything else.
     */
    private AlertDialog confirmDialog;

    /**
     * Full-screen spinner, used only for first-page loads. Load-more requests keep it hidden and
     * rely on the placeholder row.
     */
    private ProgressBar progressBar;

    private SwipeRefreshLayout swipeRefresh;
    /**
     * Reached from the popup menu's delete item. It reads the coupon id and name from tags that
     * onBindViewHolder set on the row's ivDelete view, then asks for confirmation in a custom
     * dialog.
     */
    private View.OnClickListener deleteListener = new View.OnClickListener() {

        private void confirmDelete(View view) {
            // The dialog is dismissed before the network check, so an offline tap closes it and
            // only a toast remains.
            confirmDialog.dismiss();
            if (NetworkUtils.isNetworkAvailable(context)) {
                deleteOffer();
            } else {
                Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        }

        private void dismissDialog(View view) {
            confirmDialog.dismiss();
        }


        @Override
        public void onClick(View v) {

            // The tag keyed by an app_name resource id holds the coupon id (see onBindViewHolder).
            // It is read here only for the debug log line.
            String message = v.getTag(com.razorpay.R.string.app_name).toString();
            String id = v.getTag(R.string.tag_id).toString();
            String name = v.getTag(R.string.tag_name).toString();
            DebugLog.log("ProductDelete", message + "  ID: " + id + " NAME: " + name);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogTheme);
            // Assumes the stored context is the host Activity, which onAttach provides.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.dialog_confirm_delete, null);

            builder.setView(dialogLayout);
            TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tvDialogMessage);
            // Title reads the localized prefix, followed by the offer name in parentheses and a
            // fixed English suffix.
            tvTitle.setText(context.getResources().getString(R.string.want_to_delete_this) + " (" + name + ") promotion?");

            // Set up the buttons
            Button btnSubmit = (Button) dialogLayout.findViewById(R.id.btnDialogSubmit);
            btnSubmit.setOnClickListener(view -> confirmDelete(view));

            Button btnCancel = (Button) dialogLayout.findViewById(R.id.btnDialogCancel);
            btnCancel.setOnClickListener(view -> dismissDialog(view));

            confirmDialog = builder.create();
            confirmDialog.show();
        }
    };
    /**
     * Opens ActivityOfferAdd with the tapped coupon and the current promoType and customerId.
     * Request code 14 routes the returned coupon into the replace-at-selectedPosition branch of
     * onActivityResult.
     */
    private View.OnClickListener editListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view passed in must carry the coupon under tag_data. Both the row's tvSelector
            // and ivDelete views are tagged this way in onBindViewHolder.
            Coupon people = (Coupon) v.getTag(R.string.tag_data);
            Intent next = new Intent(context, ActivityOfferAdd.class);
            next.putExtra(ExtraKeys.offerType, promoType);
            next.putExtra(ExtraKeys.keyCustomer, customerId);
            next.putExtra(ExtraKeys.keyOffer, people);
            startActivityForResult(next, 14);
        }
    };
    /**
     * Opens the product image screen with the tag_data value cast to Product. Request code 15
     * replaces offers[selectedPosition] on an OK result.
     */
    private View.OnClickListener imageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Product product = (Product) v.getTag(R.string.tag_data);
            Intent intent = new Intent(context, ActivityVendorProductsImage.class);
            intent.putExtra(ExtraKeys.product, product);
            startActivityForResult(intent, 15);
        }
    };
    /**
     * Same as the image action but opens the stock screen under request code 14, which
     * onActivityResult handles exactly like an edit.
     */
    private View.OnClickListener stockListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Product product = (Product) v.getTag(R.string.tag_data);
            Intent intent = new Intent(context, ActivityVendorProductsStock.class);
            intent.putExtra(ExtraKeys.product, product);
            startActivityForResult(intent, 14);
        }
    };

    /**
     * Called by the adapter's scroll listener after it has already set isLoading to true. Either
     * this method starts a page request, or it must clear isLoading itself.
     */
    private LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("haint", "Load More");

            //add progress item
            if (currentPage > lastPage) {
                adapter.stopLoading();
            } else {
                // The null entry makes getItemViewType return VIEW_LOADING for the last row.
                // handleOffersResponse or showEmptyMessage later removes exactly this last
                // element, so no other entry may be appended while the request is pending.
                offers.add(null);
                adapter.notifyItemInserted(offers.size() - 1);
                loadMoreView.setVisibility(View.GONE);

                // isLoadMore=true keeps currentPage unchanged and the full-screen spinner hidden.
                loadOffers(false, true);
            }


        }
    };

    /**
     * Appends an offer returned by the add screen to the end of the list. The first time, this
     * builds the adapter and reveals the list; after that it just notifies the existing adapter.
     */
    private void addOffer(Coupon offer) {
        // The list may still be null if no page has loaded yet, for example when the first
        // response was empty or an error.
        if (offers == null) {
            offers = new ArrayList<Coupon>();
        }
        offers.add(offer);

        if (adapter == null) {
            adapter = new PostAdapter(offers);
            adapter.setLoadMoreListener(loadMoreListener);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyMessage.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends a request for the offer at selectedPosition and handles it in handleDeleteResponse.
     * The sheet buttons are disabled and its progress shown until showError or a successful
     * removal.
     */
    private void deleteOffer() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            bottomProgress.setVisibility(View.VISIBLE);
            // ViewModelProviders scopes the view model to this fragment, so repeated deletes reuse
            // the same instance and its LiveData.
            OrderDetailViewModel viewModel = ViewModelProviders.of(FragmentOffers.this).get(OrderDetailViewModel.class);
            // Passes the admin id, the request token and the id of the offer at selectedPosition
            // to loadOrder. The response is then read from getOrder.
            viewModel.loadOrder(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), offers.get(selectedPosition).getId());
            viewModel.getOrder().observe(FragmentOffers.this, response -> {
                handleDeleteResponse(response);
            });
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * isRefresh restarts from page 1, and isLoadMore keeps the full-screen spinner hidden. With
     * both false (not used by any caller here) the spinner shows and the create button is hidden.
     * For example, onLoadMore calls (false, true), so currentPage stays at the next page and only
     * the placeholder row signals loading.
     */
    private void loadOffers(boolean isRefresh, boolean isLoadMore) {
        emptyMessage.setVisibility(View.GONE);
        emptyImage.setVisibility(View.GONE);
        if (isRefresh || isLoadMore) {
            if (isLoadMore) {
                progressBar.setVisibility(View.GONE);
            } else {
                // While the swipe indicator is already spinning, the second spinner is not shown.
                if (!swipeRefresh.isRefreshing()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            AppUtils.hideFab(createButton);
        }
        // Resetting to 1 here is what makes handleOffersResponse take its first-page branch and
        // replace the list instead of appending.
        if (isRefresh) {
            currentPage = 1;
        }
        DebugLog.log("LAST_ID", "" + currentPage);
        // promoType and currentPage are sent as strings. The reply arrives through getResult and
        // is handled by handleOffersResponse.
        offersViewModel.searchCustomers(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), "" + promoType,
                searchQuery, "" + currentPage, "1", customerId, preferences.isAdmin());
        offersViewModel.getResult().observe(FragmentOffers.this, response -> {
            handleOffersResponse(response);
        });
    }

    /**
     * Asks the server to flip the selected offer's status and updates the row in
     * handleToggleResponse. The target is "0" when the current status is "1" (in any case), and
     * "1" for any other value, including null.
     */
    private void toggleOfferStatus() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            bottomProgress.setVisibility(View.VISIBLE);
            String statusNow;
            if (offers.get(selectedPosition).getStatus() != null && offers.get(selectedPosition).getStatus().equalsIgnoreCase("1")) {
                statusNow = "0";
            } else {
                statusNow = "1";
            }
            // Same fragment-scoped lookup as deleteOffer, so repeated toggles reuse one
            // OrderStatusViewModel.
            OrderStatusViewModel viewModel = ViewModelProviders.of(FragmentOffers.this).get(OrderStatusViewModel.class);
            viewModel.updateStatus(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), offers.get(selectedPosition).getId(), statusNow);
            viewModel.getOrderStatus().observe(FragmentOffers.this, response -> {
                handleToggleResponse(response);
            });

        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Returns 0 when there is no list or layout manager. The cast works for both layouts built in
     * onCreateView, because GridLayoutManager extends LinearLayoutManager.
     */
    private int getScrollPosition() {
        int currentPosition = 0;
        if (recyclerView != null && recyclerView.getLayoutManager() != null) {
            currentPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        }
        return currentPosition;
    }

    /**
     * On success "1", removes offers[selectedPosition], dismisses the sheet and, if the list
     * became empty, shows the empty state. On any other success value it runs checkStoreStatusSafe
     * on the error reason and then showError with the server message. Any exception, for example a
     * null success field, ends in the generic error toast.
     */
    private void handleDeleteResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, "Offer deleted", Toast.LENGTH_SHORT).show();
                    offers.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();

                    // Empty-state text: admins always get no_offers. Other users get
                    // no_offers_for_you when promoType is neither "" nor "forAllCustomer", and
                    // no_offers otherwise.
                    if (offers.size() == 0) {
                        emptyMessage.setVisibility(View.VISIBLE);
                        emptyImage.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.empty_offers);
                        if (preferences.isAdmin()) {
                            emptyMessage.setText(context.getResources().getString(R.string.no_offers));
                        } else {
                            if (!promoType.equalsIgnoreCase("") && !promoType.equalsIgnoreCase("forAllCustomer")) {
                                emptyMessage.setText(context.getResources().getString(R.string.no_offers_for_you));
                            } else {
                                emptyMessage.setText(context.getResources().getString(R.string.no_offers));
                            }
                        }
                    }
                } else {
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                    showError(response.getMessage());
                }

            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * The first-page branch (currentPage == 1) replaces the whole list, and any later page appends
     * after removing the placeholder. A failure, a null data block, a null response or an
     * exception all lead to showEmptyMessage plus a toast, which on later pages just removes the
     * placeholder.
     */
    private void handleOffersResponse(NestedListResponse response) {
        if (response != null) {
            try {
                //Check if error
                if (response.getSuccess().equalsIgnoreCase("1")) {

                    if (response.getData() != null) {


                        ArrayList<Coupon> results = response.getData().getItems();
                        // Refreshed on every successful reply, so the stop condition in
                        // loadMoreListener and the footer check in onBindViewHolder use the newest
                        // page count.
                        lastPage = response.getData().getLastPage();

                        if (currentPage == 1) {
                            if (results != null) {
                                if (results.size() > 0) {
                                    if (preferences.isAdmin()) {
                                        AppUtils.showFab(createButton);
                                    }
                                    // The existing list is cleared rather than replaced, so an
                                    // adapter that already holds this list keeps a valid
                                    // reference.
                                    if (offers != null) {
                                        offers.clear();
                                    } else {
                                        offers = new ArrayList<Coupon>();
                                    }

                                    offers.addAll(results);

                                    if (offers.size() > 0) {
                                        // A new adapter is built when none exists or when the
                                        // recycler shows a different one. Each new PostAdapter
                                        // registers its own scroll listener on recyclerView in its
                                        // constructor.
                                        if (adapter == null || recyclerView.getAdapter() != adapter) {
                                            adapter = new PostAdapter(offers);
                                            adapter.setLoadMoreListener(loadMoreListener);
                                            recyclerView.setAdapter(adapter);

                                        } else {
                                            adapter.notifyDataSetChanged();

                                        }
                                    } else {
                                        recyclerView.setAdapter(adapter);
                                    }

                                    // After page 1, the next load-more asks for page 2.
                                    currentPage++;

                                    progressBar.setVisibility(View.GONE);
                                    emptyMessage.setVisibility(View.GONE);
                                    emptyImage.setVisibility(View.GONE);
                                    swipeRefresh.setRefreshing(false);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    // Scrolls back to the top after a refresh replaced the list.
                                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                } else {
                                    // Show "No Results"
                                    if (preferences.isAdmin()) {
                                        AppUtils.showFab(createButton);
                                    }
                                    // An empty first page hides the list and shows the offers
                                    // illustration. The message text is only set when no offers
                                    // are held from before.
                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    emptyMessage.setVisibility(View.VISIBLE);
                                    emptyImage.setVisibility(View.VISIBLE);
                                    emptyImage.setImageResource(R.drawable.empty_offers);

                                    if (offers == null || offers.size() == 0) {
                                        emptyMessage.setVisibility(View.VISIBLE);
                                        if (preferences.isAdmin()) {
                                            emptyMessage.setText(context.getResources().getString(R.string.no_offers));
                                        } else {
                                            if (!promoType.equalsIgnoreCase("") && !promoType.equalsIgnoreCase("forAllCustomer")) {
                                                emptyMessage.setText(context.getResources().getString(R.string.no_offers_for_you));
                                            } else {
                                                emptyMessage.setText(context.getResources().getString(R.string.no_offers));
                                            }
                                        }
                                    }

                                    swipeRefresh.setRefreshing(false);

                                }
                            } else {
                                // A success reply whose data block has no item list is treated as
                                // an error.
                                DebugLog.log("NULL LIST", "TRUE");
                                showEmptyMessage(context.getResources().getString(R.string.error_message));
                                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                            }

                        } else {

                            // Load-more branch: the last element is assumed to be the null
                            // placeholder from onLoadMore. For example, 20 offers plus the
                            // placeholder give size 21; after removal the size is 20, and
                            // notifyItemRemoved(20) names the placeholder's old index.
                            adapter.stopLoading();
                            // Remove loading item
                            offers.remove(offers.size() - 1);
                            adapter.notifyItemRemoved(offers.size());

                            //Load data
                            if (results != null && results.size() > 0) {
                                offers.addAll(results);
                            }

                            // Advances even when the page came back empty, so currentPage
                            // eventually passes lastPage and load-more stops.
                            currentPage++;
                            adapter.notifyDataSetChanged();
                            swipeRefresh.setRefreshing(false);
                            loadMoreView.setVisibility(View.GONE);

                        }
                    } else {
                        // A success reply with no data block shows the server message as the empty
                        // state, or removes the placeholder on later pages.
                        DebugLog.log("NULL LIST INNER", "TRUE");
                        showEmptyMessage(response.getMessage());
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    // Log error and show error message
                    showEmptyMessage(response.getMessage());
                    Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                    // The false flag here differs from the delete and toggle handlers, which pass
                    // true for the same check.
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                // Exceptions are caught here, for example from a null success value or from
                // removing the placeholder when offers is empty.
                if (ExtraKeys.debugMode) e.printStackTrace();
                DebugLog.log("NULL EXCEPTION", "TRUE");
                showEmptyMessage(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            DebugLog.log("NULL RESPONSE", "TRUE");
            showEmptyMessage(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After a successful update, the local status is flipped with the same rule toggleOfferStatus
     * used to pick the value it sent, so the row matches the server without reloading.
     */
    private void handleToggleResponse(BaseResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, "Offer updated", Toast.LENGTH_SHORT).show();

                    if (offers.get(selectedPosition).getStatus() != null && offers.get(selectedPosition).getStatus().equalsIgnoreCase("1")) {
                        offers.get(selectedPosition).setStatus("0");  // Offer was active, so it is de-activated now
                    } else {
                        offers.get(selectedPosition).setStatus("1");  // Offer was inactive, so it is activated now
                    }
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();
                } else {
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                    showError(response.getMessage());
                }

            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * onCustomerSearch and onSearchQuery behave the same; onCreate wires exactly one of them to the
     * host's search hook. Offline, only a toast is shown if the empty state is already visible;
     * otherwise the no-connection state is shown.
     */
    private void onCustomerSearch(String query) {
        searchQuery = query;
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (adapter != null) {
                // Clearing the loading flag lets the next scroll trigger load-more again after the
                // refresh.
                adapter.stopLoading();
            }
            loadOffers(true, false);
        } else {
            if (emptyMessage.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                // The no-connection state is shown only when no empty message is visible yet.
                // Otherwise a toast is enough.
                progressBar.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.empty_connection);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    private void onSearchQuery(String query) {
        searchQuery = query;
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (adapter != null) {
                adapter.stopLoading();
            }

            loadOffers(true, false);
        } else {
            if (emptyMessage.getVisibility() == View.VISIBLE) {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.empty_connection);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Opens the add screen under request code 13. An offer that comes back is appended by
     * addOffer, or the host switches tabs if the offer's type differs.
     */
    private void onCreateProductClick(View view) {
        Intent next = new Intent(context, ActivityOfferAdd.class);
        next.putExtra(ExtraKeys.offerType, promoType);
        startActivityForResult(next, 13);
    }

    /**
     * A swipe refresh is dropped while adapter.isLoading is true. Resetting currentPage to 1
     * during a load-more request would make handleOffersResponse treat the pending reply as a
     * first page.
     */
    private void onRefreshOffers() {
        if (NetworkUtils.isNetworkAvailable(context)) {

            if (adapter != null) {
                if (!adapter.isLoading) {
                    adapter.stopLoading();
                    loadOffers(true, false);
                } else {
                    // Loading more

                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loadOffers(true, false);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            // Offline: the offers already shown stay and only a toast appears. With nothing
            // loaded, the no-connection illustration and text replace the empty state.
            if (offers != null && offers.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.empty_connection);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Cart icon in the action bar. Its click listener is attached in onPrepareOptionsMenu.
     */
    private void onCartClick(View view) {
        Intent next = new Intent(context, ActivityCart.class);
        startActivity(next);
    }

    private void onNoClick(View view) {
        bottomSheet.dismiss();
    }

    /**
     * Yes button of the activate sheet, which showActivateDialog built.
     */
    private void onActivateConfirmed(View view) {
        toggleOfferStatus();
    }

    /**
     * Yes button of the delete sheet. It needs the yesButton, noButton and bottomProgress assigned
     * by showDeleteDialog.
     */
    private void onDeleteConfirmed(View view) {
        deleteOffer();
    }

    private void onDeleteCancelled(View view) {
        bottomSheet.dismiss();
    }

    /**
     * view is the tapped row (tvSelector), passed on so that editListener can read its tag_data
     * coupon. selectedView is the sheet button.
     */
    private void onEditClicked(View view, View selectedView) {
        bottomSheet.dismiss();
        editListener.onClick(view);
    }

    /**
     * The options sheet is closed before the confirmation sheet replaces bottomSheet.
     */
    private void onActivateClicked(View view) {
        bottomSheet.dismiss();
        showActivateDialog();
    }

    private void onDeleteClicked(View view) {
        bottomSheet.dismiss();
        showDeleteDialog();
    }

    /**
     * The coupon is deep-copied through Java serialization, so the list item stays unchanged.
     * Setting the copy's id to "-1" and using request code 13 makes a returned offer get appended
     * by addOffer instead of replacing the original.
     */
    private void onCopyClicked(View view, View selectedView) {
        bottomSheet.dismiss();
        Coupon people = SerializationUtils.clone((Coupon) view.getTag(R.string.tag_data));
        people.setId("-1");
        Intent next = new Intent(context, ActivityOfferAdd.class);
        next.putExtra(ExtraKeys.offerType, promoType);
        next.putExtra(ExtraKeys.keyCustomer, customerId);
        next.putExtra(ExtraKeys.keyOffer, people);
        startActivityForResult(next, 13);
    }

    /**
     * Routes popup items to the row listeners using the tagged row view. The detail item is
     * consumed without action, and unknown ids return false so the menu handles them.
     */
    private boolean onMoreMenuItemClicked(View view, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuProductAddStock:
                stockListener.onClick(view);
                return true;
            case R.id.menuProductAddImage:
                imageListener.onClick(view);
                return true;
            case R.id.menuProductEdit:
                editListener.onClick(view);
                return true;
            case R.id.menuProductDetail:
                return true;
            case R.id.menuProductDelete:
                deleteListener.onClick(view);
                return true;
        }
        return false;
    }

    /**
     * Used when the add screen returns OK without an offer. It shows the swipe spinner, which also
     * keeps loadOffers from showing the full-screen one.
     */
    private void refreshOffers() {
        swipeRefresh.setRefreshing(true);
        if (adapter != null) {
            adapter.stopLoading();
        }
        loadOffers(true, false);
    }

    /**
     * These keys must match the ones read in onCreate and written in onSaveInstanceState.
     */
    public static FragmentOffers newInstance(boolean isSearch, boolean isCommon, boolean isPicker, String promoType, String customerId) {
        // Arguments are read back in onCreate and take precedence over saved state.
        FragmentOffers fragment = new FragmentOffers();
        Bundle args = new Bundle();
        args.putBoolean("is_search", isSearch);
        args.putBoolean("is_common", isCommon);
        args.putBoolean(ExtraKeys.isSelection, isPicker);
        args.putString(ExtraKeys.offerType, promoType);
        args.putString(ExtraKeys.keyCustomer, customerId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * On page 1 the message replaces the list with the empty illustration. On later pages it only
     * removes the trailing placeholder row and clears the loading state, leaving the loaded offers
     * visible.
     */
    private void showEmptyMessage(String message) {
        if (currentPage == 1) {
            progressBar.setVisibility(View.INVISIBLE);
            emptyMessage.setVisibility(View.VISIBLE);
            emptyMessage.setText(message);
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.empty_offers);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
        } else {
            adapter.stopLoading();
            // Remove loading item
            offers.remove(offers.size() - 1);
            adapter.notifyItemRemoved(offers.size());

            swipeRefresh.setRefreshing(false);
            loadMoreView.setVisibility(View.GONE);

        }
    }

    /**
     * Re-enables the current yes/no sheet so the user can retry or cancel, then toasts the
     * message. It needs one of the two yes/no sheets to have assigned these views.
     */
    private void showError(String message) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        bottomProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The wording depends on the selected offer's status: "1" asks to de-activate and anything
     * else asks to activate, matching the value toggleOfferStatus will send.
     */
    private void showActivateDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvBottomTitle);
        if (offers.get(selectedPosition).getStatus() != null && offers.get(selectedPosition).getStatus().equalsIgnoreCase("1")) {
            tvTitle.setText(context.getResources().getString(R.string.want_to_de_activate_this) + " (" + selectedOffer.getName() + ") offer?");
        } else {
            tvTitle.setText(context.getResources().getString(R.string.want_to_activate_this) + " (" + selectedOffer.getName() + ") offer?");
        }

        // These three fields are overwritten here so that toggleOfferStatus and showError act on
        // this sheet's views.
        bottomProgress = view.findViewById(R.id.pBarDialog);

        yesButton = (Button) view.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(view1 -> onActivateConfirmed(view1));


        noButton = (Button) view.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(view1 -> onNoClick(view1));

        bottomSheet.show();
    }

    /**
     * Same yes/no layout as the activate sheet. Yes runs deleteOffer, No just dismisses.
     */
    private void showDeleteDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View view = getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view);

        TextView tvTitle = (TextView) view.findViewById(R.id.tvBottomTitle);
        tvTitle.setText(context.getResources().getString(R.string.want_to_delete_this) + " (" + selectedOffer.getName() + ") offer?");

        bottomProgress = view.findViewById(R.id.pBarDialog);

        yesButton = (Button) view.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(view1 -> onDeleteConfirmed(view1));


        noButton = (Button) view.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(view1 -> onDeleteCancelled(view1));

        bottomSheet.show();
    }

    /**
     * view is the tapped row, carried into the edit and copy handlers because they read the coupon
     * from its tags. The activate button's label follows the same status rule as
     * showActivateDialog.
     */
    private void showOfferOptions(View view) {

        bottomSheet = new BottomSheetDialog(context);
        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete_offer, null);
        bottomSheet.setContentView(sheetView);

        TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvBottomTitle);
        tvTitle.setText(selectedOffer.getName());

        Button btnEdit = (Button) sheetView.findViewById(R.id.bottomMenuEdit);
        btnEdit.setText(context.getResources().getString(R.string.edit));
        btnEdit.setOnClickListener(view1 -> onEditClicked(view, view1));


        Button btnActivate = (Button) sheetView.findViewById(R.id.bottomMenuManage);
        if (offers.get(selectedPosition).getStatus() != null && offers.get(selectedPosition).getStatus().equalsIgnoreCase("1")) {
            btnActivate.setText(context.getResources().getString(R.string.de_activate));
        } else {
            btnActivate.setText(context.getResources().getString(R.string.activate));
        }
        btnActivate.setVisibility(View.VISIBLE);
        btnActivate.setOnClickListener(view1 -> onActivateClicked(view1));

        Button btnDelete = (Button) sheetView.findViewById(R.id.bottomMenuDelete);
        btnDelete.setText(context.getResources().getString(R.string.delete));
        btnDelete.setOnClickListener(view1 -> onDeleteClicked(view1));


        Button btnCopy = (Button) sheetView.findViewById(R.id.bottomMenuCopy);
        btnCopy.setOnClickListener(view1 -> onCopyClicked(view, view1));

        bottomSheet.show();

    }

    /**
     * Items are addressed by position, so menu_more_product must have at least five items.
     * Positions 3 and 4 are restyled and left visible, and positions 0, 1 and 2 are restyled and
     * then hidden.
     */
    private void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.inflate(R.menu.menu_more_product);
        MenuItem item = popupMenu.getMenu().getItem(3);
        item.setTitle(AppUtils.applyCustomFont(context, item.getTitle().toString(), context.getResources().getColor(R.color.colorTextSecondary)));
        item = popupMenu.getMenu().getItem(4);
        item.setTitle(AppUtils.applyCustomFont(context, item.getTitle().toString(), context.getResources().getColor(R.color.colorTextSecondary)));
        item = popupMenu.getMenu().getItem(1);
        item.setTitle(AppUtils.applyCustomFont(context, "Stock", context.getResources().getColor(R.color.colorTextSecondary)));
        item.setVisible(false);
        item = popupMenu.getMenu().getItem(2);
        item.setTitle(AppUtils.applyCustomFont(context, "Images", context.getResources().getColor(R.color.colorTextSecondary)));
        item.setVisible(false);
        item = popupMenu.getMenu().getItem(0);
        item.setTitle(AppUtils.applyCustomFont(context, item.getTitle().toString(), context.getResources().getColor(R.color.colorTextSecondary)));
        item.setVisible(false);
        popupMenu.setOnMenuItemClickListener(item1 -> onMoreMenuItemClicked(view, item1));
        popupMenu.show();
    }

    /**
     * Life Cycle Callbacks
     **/


    public FragmentOffers() {
        // Required empty public constructor
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Request 13 (create or copy) appends or refreshes. Requests 14 (edit, stock) and 15 (image)
     * replace offers[selectedPosition] with the returned coupon. Any other code, or a non-OK
     * result, only hides the keyboard.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", requestCode + ": Promo Type: " + promoType + " Response Code: " + resultCode);
        AppUtils.hideKeyboard(context);
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            // On an OK result the returned intent is expected to be non-null.
            Coupon offer = (Coupon) data.getSerializableExtra(ExtraKeys.keyOffer);
            if (offer != null) {
                // In the offers host, an offer of a different type than this tab's is not appended
                // here; the host is asked to update its selected tab instead.
                if (context instanceof ActivityOffers) {  // From coupon page
                    if (offer.getPromoType().equalsIgnoreCase(promoType)) {
                        addOffer(offer);
                    } else {
                        ((ActivityOffers) context).updateSelectedTab();
                    }
                } else {  // Edit version from other page
                    addOffer(offer);
                }
            } else {
                // An OK result without an offer triggers a full reload from page 1.
                refreshOffers();
            }
        } else if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            // Replaces the entry in place and keeps selectedOffer pointing at the new object, so
            // later dialog titles use the updated name.
            Coupon result = (Coupon) data.getSerializableExtra(ExtraKeys.keyOffer);
            if (result != null) {
                selectedOffer = result;
                offers.set(selectedPosition, result);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            // Returned edit from stock activity
            Coupon result = (Coupon) data.getSerializableExtra(ExtraKeys.keyOffer);
            // Same in-place replacement as request 15.
            if (result != null) {
                selectedOffer = result;
                offers.set(selectedPosition, result);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Runs before onCreate and onCreateView, so context, preferences and the list view model are
     * ready before the first load.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.preferences = new MyPreferences(context);
        offersViewModel = ViewModelProviders.of(this).get(CustomerSearchViewModel.class);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The instance is retained across configuration changes, so fields such as offers and
        // currentPage survive a rotation.
        setRetainInstance(true);

        if (savedInstanceState != null) {
            // Means creating with previous state

            isSearch = savedInstanceState.getBoolean("is_search");
            isCommon = savedInstanceState.getBoolean("is_common");
            isPicker = savedInstanceState.getBoolean(ExtraKeys.isSelection);

            promoType = savedInstanceState.getString(ExtraKeys.offerType);
            customerId = savedInstanceState.getString(ExtraKeys.keyCustomer);

        }

        // Arguments are read after saved state, so when both exist the argument values win.
        if (getArguments() != null) {
            isSearch = getArguments().getBoolean("is_search");
            isCommon = getArguments().getBoolean("is_common");
            isPicker = getArguments().getBoolean(ExtraKeys.isSelection);

            promoType = getArguments().getString(ExtraKeys.offerType);
            customerId = getArguments().getString(ExtraKeys.keyCustomer);
        }


        // Only an ActivityOffers host gets a hook. The "forAllCustomer" type registers its handler
        // as the reset listener, and every other type as the search listener.
        if (context instanceof ActivityOffers) {
            if (promoType != null && promoType.equalsIgnoreCase("forAllCustomer")) {
                ((ActivityOffers) context).setResetListener(query -> onCustomerSearch(query));
            } else {
                ((ActivityOffers) context).setSearchListener(query -> onSearchQuery(query));
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_vendor_products, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_offers, container, false);
        // Tag on the root view; the same string is used in onSaveInstanceState's log line.
        v.setTag("FragmentPosts");


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        emptyMessage = (TextView) v.findViewById(R.id.tvEmpty);
        emptyImage = (ImageView) v.findViewById(R.id.ivEmptyOffers);
        recyclerView = (RecyclerView) v.findViewById(R.id.messageRecyclerView);
        loadMoreView = v.findViewById(R.id.viewLoading);
        createButton = (FloatingActionButton) v.findViewById(R.id.fabCreateProduct);
        createButton.setOnClickListener(view -> onCreateProductClick(view));
        // Hidden until a successful first page. handleOffersResponse shows it only for admins.
        AppUtils.hideFab(createButton);

        // Non-admins viewing the untyped list get two columns. The span lookup gives loading rows
        // both columns: with items [A, B, null], A and B share one line and the placeholder fills
        // the next.
        if (promoType.equalsIgnoreCase("") && !preferences.isAdmin()) {
            final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            // Loading rows span the full width
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Called only for positions the adapter reports, so adapter is set by the time
                    // this runs.
                    return (adapter.getItemViewType(position) != PostAdapter.VIEW_LOADING) ? 1 : 2;
                }
            });

            layoutManager.setReverseLayout(false); //to reverse list
            layoutManager.setStackFromEnd(false); //to show latest at bottom
            recyclerView.setLayoutManager(layoutManager);
        } else {
            final LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setReverseLayout(false); //to reverse list
            layoutManager.setStackFromEnd(false); //to show latest at bottom
            recyclerView.setLayoutManager(layoutManager);
        }

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent,
                R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> onRefreshOffers());
        swipeRefresh.setEnabled(true);
        // Offline at creation shows the no-connection illustration and skips the first load. A
        // toast is added only if the empty message was already visible.
        if (!NetworkUtils.isNetworkAvailable(context)) {

            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.empty_connection);

            if (emptyMessage.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
                emptyMessage.setText(getResources().getString(R.string.no_internet));
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
                emptyMessage.setText(getResources().getString(R.string.no_internet));
            }

        } else {
            // Internet connected
            if (isSearch) {

                // Search screens load right away only when isCommon is set. Otherwise they wait
                // for a query from the host's hook.
                if (isCommon) {
                    progressBar.setVisibility(View.VISIBLE); // Start loading
                    emptyMessage.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                    loadOffers(true, false);
                } else {
                    progressBar.setVisibility(View.GONE);
                    emptyMessage.setVisibility(View.VISIBLE);
                    emptyMessage.setText(context.getResources().getString(R.string.type_to_search));
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.empty_offers);
                }


            } else {
                progressBar.setVisibility(View.VISIBLE); // Start loading
                emptyMessage.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                loadOffers(true, false);
            }


        }

        return v;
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
     * The refresh item reloads from page 1 when online. Both handled items still fall through to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {
            case R.id.action_cart:
                Intent intent = new Intent(context, ActivityCart.class);
                startActivity(intent);
                break;
            case R.id.action_refresh:
                if (NetworkUtils.isNetworkAvailable(context)) {
                    loadOffers(true, false);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Search mode hides the refresh and search items when they exist. The cart item must exist
     * with a RelativeLayout action view containing R.id.counter, which shows the count from the
     * app's first cache.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        final MenuItem alertMenuItem = menu.findItem(R.id.action_search);
        final MenuItem refresMenuItem = menu.findItem(R.id.action_refresh);
        if (isSearch) {
            DebugLog.log("IS SEARCH", "" + isSearch);
        } else {
            DebugLog.log("IS SEARCH FALSE", "" + isSearch);
        }
        if (isSearch) {
            if (refresMenuItem != null) {
                (refresMenuItem).setVisible(false);
            }
            if (alertMenuItem != null) {
                (alertMenuItem).setVisible(false);
            }
        }

        RelativeLayout rootView = (RelativeLayout) ((menu.findItem(R.id.action_cart)).getActionView());
        rootView.setOnClickListener(view -> onCartClick(view));

        cartCounter = (TextView) rootView.findViewById(R.id.counter);
        cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
    }

    /**
     * Keeps the cart badge in step with the cache after returning from the cart screen. The badge
     * is null until onPrepareOptionsMenu has run.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());
        if (cartCounter != null) {
            cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
        }
    }

    /**
     * Saves the first visible position and the three flags under the same keys that onCreate
     * reads. The position is stored as a boxed Integer through putSerializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        int scrollPosition = getScrollPosition();
        Log.d("FragmentPosts", "Recycler view scroll position: " + scrollPosition);
        outState.putSerializable("layoutPosition", scrollPosition);
        outState.putBoolean("is_search", isSearch);
        outState.putBoolean("is_common", isCommon);
        outState.putBoolean(ExtraKeys.isSelection, isPicker);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Renders offers and null placeholder rows, and watches scrolling to ask the fragment for the
     * next page. It shares the fragment's list, fields and recyclerView.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Number of rows from the end at which the next page is requested. Its value comes from
         * ExtraKeys.maxItems.
         */
        private final int visibleThreshold = ExtraKeys.maxItems;
        private LoadMoreListener loadMoreListener;
        /**
         * Set by the scroll listener before calling onLoadMore and cleared by stopLoading, so one
         * page is requested at a time.
         */
        private boolean isLoading;
        private int lastVisibleItem, totalItemCount;
        private List<Coupon> items;

        static final int VIEW_ITEM = 0;
        static final int VIEW_LOADING = 1;

        /**
         * The layout manager must already be set on recyclerView, as onCreateView does; otherwise
         * linearLayoutManager is null and the counts keep their previous values.
         */
        public PostAdapter(List<Coupon> comments) {
            this.items = comments;
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (linearLayoutManager != null) {
                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    }


                    // Fires once the last visible row is within visibleThreshold of the end. For
                    // example, with 20 rows and a threshold of 5, loading starts when row 15
                    // becomes the last visible one.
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
         * selectedPosition comes from the view's tag and selectedOffer from the position captured
         * at bind time. Both are set before the menu opens, because the delete and edit paths read
         * them.
         */
        private void onMoreClicked(int position, View view) {
            selectedPosition = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedOffer = offers.get(position);
            if (NetworkUtils.isNetworkAvailable(context)) {
                showMoreMenu(view);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }

        }

        /**
         * Picker mode returns the tagged coupon as an OK result and closes the host activity.
         * Otherwise admins get the options sheet and other users see a toast with the name.
         * Offline, only a toast is shown.
         */
        private void onSelectClicked(int position, View view) {
            selectedPosition = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedOffer = offers.get(position);
            if (NetworkUtils.isNetworkAvailable(context)) {

                Coupon people = (Coupon) view.getTag(R.string.tag_data);
                if (isPicker) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyOffer, people);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    if (preferences.isAdmin()) {
                        showOfferOptions(view);
                    } else {
                        Toast.makeText(context, people.getName(), Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                Toast.makeText(context, "Please check internet connection", Toast.LENGTH_SHORT).show();
            }

        }


        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            return items == null ? 0 : items.size();
        }

        /**
         * Lets the next qualifying scroll call onLoadMore again. Refresh, search and the
         * fragment's response handlers call it.
         */
        public void stopLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }


        /**
         * A null entry is the placeholder that loadMoreListener appended.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position) == null ? VIEW_LOADING : VIEW_ITEM;
        }


        /**
         * For real rows, the untyped list uses item_vendor_offer_list for non-admins (matching the
         * two-column grid) and item_vendor_offer for admins. Typed lists always use
         * item_vendor_offer.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == VIEW_ITEM) {
                if (promoType.equalsIgnoreCase("")) {
                    if (preferences.isAdmin()) {
                        View v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_vendor_offer, parent, false);
                        viewHolder = new MyViewHolder(v);
                    } else {
                        View v = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_vendor_offer_list, parent, false);
                        viewHolder = new MyViewHolder(v);
                    }
                } else {
                    View v = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_vendor_offer, parent, false);
                    viewHolder = new MyViewHolder(v);
                }
            } else if (viewType == VIEW_LOADING) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);
                viewHolder = new LoadingViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_vendor_promo, parent, false);
                viewHolder = new MyViewHolder(v);
            }
            return viewHolder;
        }

        /**
         * Holds only the spinner, which onBindViewHolder sets to indeterminate.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view) {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            }


        }

        /**
         * Binding any real row also hides the fragment's spinner and empty state, so content
         * replaces them as soon as it appears.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof MyViewHolder) {
                final Coupon coupon = items.get(position);

                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);

                emptyMessage.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);

                ((MyViewHolder) holder).ivDelete.setTag(R.string.tag_index, position);
                ((MyViewHolder) holder).ivDelete.setTag(com.razorpay.R.string.app_name, coupon.getId()); // Use to get msg
                ((MyViewHolder) holder).ivDelete.setTag(R.string.tag_id, coupon.getId());
                ((MyViewHolder) holder).ivDelete.setTag(R.string.tag_name, coupon.getName());
                ((MyViewHolder) holder).ivDelete.setTag(R.string.tag_data, coupon);
                ((MyViewHolder) holder).ivDelete.setOnClickListener(view -> onMoreClicked(position, view));

                if (isPicker) {
                    ((MyViewHolder) holder).ivDelete.setVisibility(View.GONE);
                } else {
                    if (preferences.isAdmin()) {
                        ((MyViewHolder) holder).ivDelete.setVisibility(View.GONE);
                    } else {
                        ((MyViewHolder) holder).ivDelete.setVisibility(View.GONE);
                    }
                }

                ((MyViewHolder) holder).tvSelector.setVisibility(View.VISIBLE);

                // The notification icon marks customer-specific offers, and only on the untyped
                // list.
                if (coupon.getPromoType() != null && coupon.getPromoType().equalsIgnoreCase("forSelectedCustomer") && promoType.equalsIgnoreCase("")) {
                    ((MyViewHolder) holder).ivNotification.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).ivNotification.setVisibility(View.GONE);
                }

                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_index, position);
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_id, coupon.getId());
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_name, coupon.getName());
                ((MyViewHolder) holder).tvSelector.setTag(R.string.tag_data, coupon);


                ((MyViewHolder) holder).tvName.setText(coupon.getName());
                ((MyViewHolder) holder).tvCount.setText(coupon.getCount());

                ((MyViewHolder) holder).tvCount.setVisibility(View.GONE);

                // Created time is shown as a relative span (such as "2 hours ago") after
                // converting the UTC value to local time, or "--" when missing. On the untyped
                // list, admins also see the start date and the extra promo area.
                if (promoType.equalsIgnoreCase("")) {
                    String createdTime = "--";
                    if (coupon.getCreatedAt() != null) {
                        createdTime = DateUtils.getRelativeTimeSpanString(AppUtils.parseToMillis(AppUtils.utcToLocalDateTime(coupon.getCreatedAt()))) + "";
                        DebugLog.log("CREATE TIME", "NULL NOT");
                    } else {
                        DebugLog.log("CREATE TIME", "NULL");
                    }

                    if (preferences.isAdmin()) {
                        ((MyViewHolder) holder).tvDateStart.setText(context.getResources().getString(R.string.starting_date) + ": " + AppUtils.utcToLocalDisplay("" + coupon.getStartDate()));
                        ((MyViewHolder) holder).tvDateStart.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).tvDateStart.setVisibility(View.GONE);
                    }
                    ((MyViewHolder) holder).tvDate.setText(context.getResources().getString(R.string.expires_on) + ": " + AppUtils.utcToLocalDisplay("" + coupon.getEndDate()));
                    ((MyViewHolder) holder).tvDateRight.setText(createdTime);
                    if (preferences.isAdmin()) {
                        ((MyViewHolder) holder).viewPromoExtra.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).viewPromoExtra.setVisibility(View.GONE);
                    }
                } else {
                    if (preferences.isAdmin()) {
                        ((MyViewHolder) holder).tvDateStart.setVisibility(View.VISIBLE);
                    } else {
                        ((MyViewHolder) holder).tvDateStart.setVisibility(View.GONE);
                    }

                    ((MyViewHolder) holder).tvDateStart.setText(context.getResources().getString(R.string.starting_date) + ": " + AppUtils.utcToLocalDisplay("" + coupon.getStartDate()));
                    ((MyViewHolder) holder).tvDate.setText(context.getResources().getString(R.string.expires_on) + ": " + AppUtils.utcToLocalDisplay("" + coupon.getEndDate()));

                    String createdTime = "--";
                    if (coupon.getCreatedAt() != null) {
                        createdTime = DateUtils.getRelativeTimeSpanString(AppUtils.parseToMillis(AppUtils.utcToLocalDateTime(coupon.getCreatedAt()))) + "";
                        DebugLog.log("CREATE TIME", "NULL NOT");
                    } else {
                        DebugLog.log("CREATE TIME", "NULL");
                    }
                    ((MyViewHolder) holder).tvDateRight.setText(createdTime);
                }

                // Admins see the expired badge when the current time is not before the offer's end
                // date converted to local time.
                if (preferences.isAdmin()) {
                    if (AppUtils.isDateTimeBefore(AppUtils.currentTimestamp(), AppUtils.utcToLocalDateTime(coupon.getEndDate()))) {
                        ((MyViewHolder) holder).tvExpired.setVisibility(View.GONE);
                    } else {
                        ((MyViewHolder) holder).tvExpired.setVisibility(View.VISIBLE);
                    }
                } else {
                    ((MyViewHolder) holder).tvExpired.setVisibility(View.GONE);
                }

                // Only a status of "1" (in any case) counts as active, the same rule the toggle
                // uses.
                if (coupon.getStatus() != null && coupon.getStatus().equalsIgnoreCase("1")) {
                    ((MyViewHolder) holder).tvOfferStatus.setText("ACTIVE");
                    ((MyViewHolder) holder).tvOfferStatus.setBackgroundColor(context.getResources().getColor(R.color.my_green));
                } else {
                    ((MyViewHolder) holder).tvOfferStatus.setText("INACTIVE");
                    ((MyViewHolder) holder).tvOfferStatus.setBackgroundColor(context.getResources().getColor(R.color.my_red));
                }


                // Builds the offer summary. For example, an instantDiscount with Percentage value
                // 10 gives "10 % OFF Up To" plus the rounded max value. A non-instant flat value
                // 50 gives "Get 50 Credit Points". A positive minimum purchase then adds " On
                // Purchases Above" with the rounded amount.
                StringBuilder builder = new StringBuilder();
                if (coupon.getOfferType() != null) {
                    if (coupon.getOfferType().equalsIgnoreCase("instantDiscount")) {
                        if (coupon.getValueType() != null && coupon.getValueType().equalsIgnoreCase("Percentage")) {
                            builder.append(coupon.getValue() + " %");
                            builder.append(" OFF");
                        } else {
                            builder.append("Get ");
                            builder.append("Instant Discount");
                            builder.append(" of " + AppUtils.roundToTwoDecimals(context, Double.valueOf(coupon.getValue())));
                        }

                    } else {
                        builder.append("Get ");
                        if (coupon.getValueType() != null && coupon.getValueType().equalsIgnoreCase("Percentage")) {
                            builder.append(coupon.getValue() + " %");
                            builder.append(" Credit Points");
                        } else {
                            builder.append(coupon.getValue());
                            builder.append(" Credit Points");
                        }
                    }
                }
                // The maximum is rounded only for instant discounts. Credit-point offers show the
                // raw value.
                if (coupon.getValueType() != null && coupon.getValueType().equalsIgnoreCase("Percentage")) {
                    builder.append(" Up To ");
                    if (coupon.getOfferType().equalsIgnoreCase("instantDiscount")) {
                        builder.append(AppUtils.roundToTwoDecimals(context, Double.valueOf(coupon.getMaxValue())));
                    } else {
                        builder.append(coupon.getMaxValue());
                    }
                }


                // The minimum purchase is parsed as a double, and the clause is added only when it
                // is above zero.
                if (coupon.getMinPurchase() != null && Double.valueOf(coupon.getMinPurchase()) > 0) {
                    builder.append(" On Purchases Above " + AppUtils.roundToTwoDecimals(context, Double.valueOf(coupon.getMinPurchase())));
                }


                ((MyViewHolder) holder).tvProductName.setText(builder.toString());


                ((MyViewHolder) holder).tvSelector.setOnClickListener(view -> onSelectClicked(position, view));


                // The footer marks the end of the list, appearing on the last row once every page
                // has loaded (currentPage > lastPage).
                if (position == items.size() - 1 && currentPage > lastPage) {
                    DebugLog.log("POSITION", "" + currentPage + " vs " + lastPage);
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.VISIBLE);
                } else {
                    DebugLog.log("POSITION NOT", "" + currentPage + " vs " + lastPage);
                    ((MyViewHolder) holder).tvFooter.setVisibility(View.GONE);
                }

                // Load Image
                final RequestBuilder<Drawable> request = Glide.with(((MyViewHolder) holder).ivLogo.getContext())
                        .load(coupon.getImage())
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_holder));

                // The listener sets the drawable itself and returns false, so Glide still delivers
                // the resource or failure to the target as well.
                request.listener(new RequestListener<Drawable>() {


                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        ((MyViewHolder) holder).ivLogo.setImageDrawable(resource);
                        return false; // Allow calling onResourceReady on the target.
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;  // Allow calling onLoadFailed on the Target .
                    }

                });

                // Starts the load into ivLogo, showing the placeholder drawable until the image is
                // ready.
                request.into(((MyViewHolder) holder).ivLogo);


            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName, tvCount, tvCountPost, tvDate, tvDateStart, tvOfferValue, tvProductName, tvExpired, tvOfferStatus;
            private ImageView ivLogo, ivDelete, ivNotification;
            private TextView tvSelector, tvFooter, tvDateRight;
            private View viewPromoExtra;

            MyViewHolder(View view) {
                super(view);
                tvName = (TextView) view.findViewById(R.id.tvPlayerName);
                // Uses itemView, which is the same view passed to super, to find the tappable row
                // container.
                tvSelector=(TextView)itemView.findViewById(R.id.viewContainerPlayer);
                tvCount = (TextView) view.findViewById(R.id.tvPlayerCount);
                tvExpired = (TextView) view.findViewById(R.id.tvPromoExpired);
                viewPromoExtra = (View) view.findViewById(R.id.viewExtraPromo);
                tvDate = (TextView) view.findViewById(R.id.tvPlayerDate);
                tvDateRight = (TextView) view.findViewById(R.id.tvPlayerDateRight);
                tvProductName = (TextView) view.findViewById(R.id.tvPlayerProduct);
                tvDateStart = (TextView) view.findViewById(R.id.tvPlayerDateStart);
                tvOfferStatus = (TextView) view.findViewById(R.id.tvOfferStatus);


                tvOfferValue = (TextView) view.findViewById(R.id.tvOfferValue);

                tvFooter = (TextView) view.findViewById(R.id.tvFooter);
                tvCountPost = (TextView) view.findViewById(R.id.tvChannelCount);

                ivLogo = (ImageView) view.findViewById(R.id.ivPlayer);
                ivDelete = (ImageView) view.findViewById(R.id.ivDeleteChannel);
                ivNotification = (ImageView) view.findViewById(R.id.ivPromoNotification);
            }
        }
    }
}
