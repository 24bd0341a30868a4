/*
 * Shows a paged, filterable list of customers, or vendors when the vendor flag is set, fetched
 * through SearchViewModel, and lets the user act on one row or pick rows to hand back to the host
 * activity. The status and request spinners, search text from the host, swipe-to-refresh and the
 * refresh menu item all go through loadCustomers, whose LiveData result lands in
 * onCustomersLoaded. Scrolling near the end triggers loadMoreListener, which appends a null
 * placeholder row and asks for the next page. Row listeners record selectedPosition and
 * selectedCustomer, which the sheets, dialogs and the status, request and delete calls read
 * afterwards, so a row must be chosen before any of those run.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.lifecycle.Observer;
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
import selletor.ordertaker.ActivityVendorCustomerAdd;
import selletor.ordertaker.ActivityVendorCustomerSearching;
import selletor.ordertaker.ActivityVendorOrderBasedOnRetailer;
import selletor.ordertaker.ActivityVendorPaymentsBasedOnRetailer;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.DetailResponse2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.feature.order.OrderViewModel;
import selletor.ordertaker.orderstatus.OrderStatusViewModel;
import selletor.ordertaker.search3.SearchViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Mode flags come from the newInstance arguments; most other fields hold paging state, filter
 * values and the row the user last acted on, which many methods share.
 */
public class FragmentVendorCustomersPage extends Fragment implements View.OnClickListener
{
    /**
     * In search mode the search and refresh menu items are hidden, and unless isCommon is also set
     * the list stays empty with a type-to-search prompt until the host sends a query.
     */
    private boolean isSearch;
    /**
     * Only matters in search mode: when set, the first page loads at once instead of waiting for a
     * query from the host.
     */
    private boolean isCommon;
    /**
     * Single-pick mode: a row tap puts that customer in the result intent and finishes the host
     * activity, unless isMultiSelect is also set, which onRowClick checks first.
     */
    private boolean isSelectable;
    /**
     * Multi-pick mode: row taps toggle rows into selectedCustomers, and the select button returns
     * all of them at once.
     */
    private boolean isMultiSelect;
    /**
     * Switches wording and which status field rows show; the loader asks for vendors only when
     * this is set and the stored user is an admin.
     */
    private boolean isVendor;

    private ProgressBar progressBar;
    private FloatingActionButton createFab;
    private TextView emptyText;
    /**
     * Set from the cart item's action view in onPrepareOptionsMenu, so it stays null until the
     * menu has been prepared; onResume checks for that before writing the count.
     */
    private TextView cartCounter;

    /**
     * currentPage is the next page to request, not the last one shown: a refresh resets it to 1
     * and every successful page adds one. With totalPages 3, loading pages 1, 2 and 3 leaves it at
     * 4, which makes onLoadMore stop and shows the footer under the last row.
     */
    private int currentPage = 1, totalPages = 1;

    private Context context;

    private RecyclerView recyclerView;
    private PostAdapter adapter;

    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout swipeRefresh;

    private BottomSheetDialog bottomSheet;
    private AlertDialog dialog;

    /**
     * Replaced by each query from the host's search listener and sent as it is; it starts empty so
     * the first load applies no text filter.
     */
    private String searchQuery = "";

    /**
     * Active-state filter from the first spinner: null means no filter and goes out as an empty
     * string, otherwise it holds "1" or "0".
     */
    private String statusFilter;
    /**
     * Request-state filter from the second spinner: null means no filter, otherwise "0", "1" or
     * "2", set either by the spinner or from initialSpinnerPosition on the first load.
     */
    private String requestFilter;
    /**
     * Target request state copied from the clicked view's tag: "1" accepts and "2" rejects. It
     * picks the sheet title, is what updateRequestStatus sends, and is written into the row on
     * success.
     */
    private String requestStatus;

    /**
     * customers is the same list object that PostAdapter holds as items, so once the adapter
     * exists it is cleared and refilled rather than replaced; a null entry at the end stands for
     * the load-more row. selectedCustomers holds cloned copies of picked rows, matched back to
     * rows by id.
     */
    private ArrayList<Customer2> customers, selectedCustomers;
    /**
     * Row the last click targeted; selectedCustomer supplies names and current states for sheet
     * titles, while the server calls read the id from customers at selectedPosition.
     */
    private Customer2 selectedCustomer;
    private int selectedPosition;
    /**
     * These belong to whichever yes/no sheet was built last; a server call disables the two
     * buttons and shows sheetProgress, and onActionError reverses both.
     */
    private View sheetProgress;
    private Button yesButton, noButton, selectCustomerButton;
    /**
     * Each spinner reports its initial selection once it is laid out; these flags swallow that
     * first callback so it does not start a second load on top of the one onCreateView begins.
     */
    private boolean statusSpinnerReady, requestSpinnerReady;
    /**
     * Request-spinner index passed in as selectedTabPosition; index p becomes requestFilter p - 1
     * on the first load, matching the spinner mapping, so index 2 sends "1".
     */
    private int initialSpinnerPosition;

    /**
     * Obtained once in onAttach; every page request goes through it and its result LiveData.
     */
    private SearchViewModel customerListViewModel;

    /**
     * A progress view in the fragment layout that is hidden whenever a page is appended or fails;
     * during load-more the null list row is what shows progress.
     */
    private View loadingFooter;

    private MyPreferences preferences;

    /**
     * Clicks sent to the fragment itself do nothing; every view on this screen gets its own lambda
     * or one of the listener fields below.
     */
    @Override
    public void onClick(View v)
    {
    }

    /**
     * Each row listener below expects the clicked view to carry its row index under the
     * R.string.app_name tag, set in onBindViewHolder; the Integer is turned back into an int
     * through its string form. A view without that tag throws before any state is recorded.
     */
    private View.OnClickListener productsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final int position = Integer.valueOf(view.getTag(R.string.app_name).toString());
            selectedPosition = position;
            selectedCustomer = customers.get(position);
            DebugLog.log("Category", selectedCustomer.getId() + "--");

            openOrders();
        }
    };

    /**
     * Same index lookup as above, then opens the payments screen for the row.
     */
    private View.OnClickListener paymentsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final int position = Integer.valueOf(view.getTag(R.string.app_name).toString());
            selectedPosition = position;
            selectedCustomer = customers.get(position);
            DebugLog.log("Category", selectedCustomer.getId() + "--");

            openPayments();
        }
    };

    /**
     * Records the row and opens the popup menu anchored on the tapped view; the menu's handler
     * passes that same view on to the listeners here, so their index lookup still works.
     */
    private View.OnClickListener moreClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final int position = Integer.valueOf(view.getTag(R.string.app_name).toString());
            selectedPosition = position;
            selectedCustomer = customers.get(position);
            DebugLog.log("Category", selectedCustomer.getId() + "--");

            showMoreMenu(view);
        }
    };

    /**
     * Reached from the popup menu; it confirms with an AlertDialog, while the options sheet path
     * uses a bottom sheet instead.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final int position = Integer.valueOf(view.getTag(R.string.app_name).toString());
            selectedCustomer = customers.get(position);
            selectedPosition = position;
            DebugLog.log("Category", selectedCustomer.getId() + "--");

            showDeleteCustomerDialog();
        }
    };

    /**
     * Opens the activate/deactivate confirmation sheet; which way the state flips is worked out
     * later from the row's current value.
     */
    private View.OnClickListener statusClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final int position = Integer.valueOf(view.getTag(R.string.app_name).toString());

            selectedCustomer = customers.get(position);
            selectedPosition = position;

            DebugLog.log("Category", selectedCustomer.getId() + "--");

            showActivateSheet();
        }
    };

    /**
     * Besides the row index, the view must carry R.string.tag_status_request, which
     * onAcceptRequestClicked and onRejectRequestClicked set to "1" or "2" just before calling
     * this.
     */
    private View.OnClickListener statusRequestClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final int position = Integer.valueOf(view.getTag(R.string.app_name).toString());

            selectedCustomer = customers.get(position);
            selectedPosition = position;
            requestStatus = view.getTag(R.string.tag_status_request).toString();
            DebugLog.log("Category", selectedCustomer.getId() + "--");

            showRequestSheet();
        }
    };

    /**
     * Starts the editor with request code 14; onActivityResult then writes the returned customer
     * back at selectedPosition, so this relies on selectedPosition having been set by the row tap
     * or menu click that led here.
     */
    private View.OnClickListener editClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int position = Integer.valueOf(view.getTag(R.string.app_name).toString());
            selectedCustomer = customers.get(position);

            DebugLog.log("Category", selectedCustomer.getId() + "--");

            Intent intent = new Intent(context, ActivityVendorCustomerAdd.class);
            intent.putExtra(ExtraKeys.EXTRA_CUSTOMER, selectedCustomer);
            intent.putExtra(ExtraKeys.EXTRA_IS_VENDOR, isVendor);
            startActivityForResult(intent, 14);
        }
    };

    /**
     * Called by the adapter's scroll listener right after it sets isLoading, so at most one page
     * request is in flight. Once currentPage passes totalPages it only clears the flag; otherwise
     * it appends a null item, which getItemViewType turns into the loading row, and requests the
     * page currentPage points at.
     */
    LoadMoreListener loadMoreListener = new LoadMoreListener()
    {
        @Override
        public void onLoadMore()
        {
            DebugLog.log("devone", "Load More");
            if (currentPage > totalPages)
            {
                adapter.stopLoading();
            } else
            {
                // The placeholder must go before the next page is appended; onCustomersLoaded and
                // showListError both drop the last item for this reason.
                customers.add(null);
                adapter.notifyItemInserted(customers.size() - 1);
                loadingFooter.setVisibility(View.GONE);
                loadCustomers(false, true);
            }
        }
    };

    /**
     * Sends the opposite of the row's current state: "1" becomes "0", while null or any other
     * value becomes "1". Vendor rows seen by an admin use the active field and every other case
     * uses customerActive, the same choice showActivateSheet made for its title.
     */
    private void changeActiveStatus()
    {
        if (NetworkUtils.isConnected(context))
        {
            // The buttons stay disabled until onActiveStatusChanged dismisses the sheet or
            // onActionError re-enables them, which keeps a second tap from sending a duplicate
            // request.
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            sheetProgress.setVisibility(View.VISIBLE);

            String activeStatus;

            if (isVendor && preferences.isAdmin())
            {
                if (selectedCustomer.getActive() == null || !selectedCustomer.getActive().equalsIgnoreCase("1"))
                {
                    activeStatus = "1";
                } else
                {
                    activeStatus = "0";
                }
            } else
            {
                if (selectedCustomer.getCustomerActive() == null || !selectedCustomer.getCustomerActive().equalsIgnoreCase("1"))
                {
                    activeStatus = "1";
                } else
                {
                    activeStatus = "0";
                }
            }

            OrderStatusViewModel viewModel1 = ViewModelProviders.of(this).get(OrderStatusViewModel.class);
            String adminId = preferences.getAdminDetail().getAdminId();
            String token = preferences.getRequestToken();
            // The id is read from the list at selectedPosition rather than from selectedCustomer;
            // requireNonNull fails fast on a row without an id before anything is sent.
            String custId = customers.get(selectedPosition).getId();
            String status = activeStatus;

            Objects.requireNonNull(custId);
            viewModel1.updateStatus(adminId, token, custId, status);

            LiveData liveData1 = viewModel1.getResult();
            Objects.requireNonNull(liveData1);
            // The response handler applies the same flip locally, so the row updates without
            // reloading the page.
            liveData1.observe(this, (Observer<BaseResponse>) baseResponse -> onActiveStatusChanged(baseResponse));
        } else
        {
            // Offline, the sheet stays open with its buttons enabled and a toast says why.
            onActionError(getResources().getString(R.string.internet_message));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * RecyclerView throws if its adapter is notified while it is computing a layout, so the
     * refresh is deferred by reposting to the handler until the view is idle.
     */
    private void retryNotify(final RecyclerView recyclerView, final RecyclerView.Adapter adapter, final Handler handler)
    {
        if (!recyclerView.isComputingLayout())
        {
            adapter.notifyDataSetChanged();
        } else
        {
            postWhenIdle(handler, recyclerView, adapter);
        }
    }

    /**
     * Always defers at least one message-loop turn, so a click handler inside the list can mark an
     * item and return before the list redraws.
     */
    private void postWhenIdle(final Handler handler, final RecyclerView recyclerView, final RecyclerView.Adapter adapter)
    {
        handler.post(() -> retryNotify(recyclerView, adapter, handler));
    }

    /**
     * Request code 13 tells onActivityResult to reload the whole list from page 1 once the new
     * customer has been saved.
     */
    private void openAddCustomer(View v)
    {
        Intent intent = new Intent(context, ActivityVendorCustomerAdd.class);
        intent.putExtra(ExtraKeys.EXTRA_IS_VENDOR, isVendor);
        startActivityForResult(intent, 13);
    }

    /**
     * Swipe-to-refresh entry point. While a load-more request is in flight the refresh is skipped
     * and the spinner stopped, so a page 1 reload does not overlap an append; otherwise the flag
     * is cleared and page 1 is requested. Offline, a non-empty list is kept with a toast, and an
     * empty one is replaced by the offline message.
     */
    private void onRefresh()
    {
        if (NetworkUtils.isConnected(context))
        {
            if (adapter != null)
            {
                boolean isLoading = adapter.isLoading;

                if (!isLoading)
                {
                    adapter.stopLoading();
                    loadCustomers(true, false);
                } else
                {
                    swipeRefresh.setRefreshing(false);
                }
            } else
            {
                loadCustomers(true, false);
            }
        } else
        {
            swipeRefresh.setRefreshing(false);
            if (customers != null && customers.size() > 0)
            {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else
            {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Swaps the options sheet for the yes/no delete sheet; both live in bottomSheet, so the first
     * is dismissed before the field is overwritten.
     */
    private void onDeleteClicked(View v)
    {
        bottomSheet.dismiss();
        showDeleteSheet();
    }

    /**
     * v is the row view, not the sheet button, so it still carries the row index tag; the "1"
     * written here is what statusRequestClickListener copies into requestStatus.
     */
    private void onAcceptRequestClicked(View v, View itemView)
    {
        bottomSheet.dismiss();
        v.setTag(R.string.tag_status_request, "1");
        statusRequestClickListener.onClick(v);
    }

    /**
     * Forwards the row view, which holds the index tag, so the shared listener acts on the same
     * row the sheet was opened for.
     */
    private void onShowOrdersClicked(View v, View itemView)
    {
        bottomSheet.dismiss();
        productsClickListener.onClick(v);
    }

    private void onShowPaymentsClicked(View v, View itemView)
    {
        bottomSheet.dismiss();
        paymentsClickListener.onClick(v);
    }

    /**
     * Same as the accept path but tags the row view with "2", which makes the following sheet ask
     * about rejecting.
     */
    private void onRejectRequestClicked(View v, View itemView)
    {
        bottomSheet.dismiss();
        v.setTag(R.string.tag_status_request, "2");
        statusRequestClickListener.onClick(v);
    }

    /**
     * Forwards the row view so the editor opens for the same row; the edit button itself is hidden
     * in the options sheet.
     */
    private void onEditClicked(View v, View itemView)
    {
        bottomSheet.dismiss();
        editClickListener.onClick(v);
    }

    /**
     * Forwards the row view to statusClickListener, which opens the activate/deactivate
     * confirmation for that row.
     */
    private void onToggleActiveClicked(View v, View itemView)
    {
        bottomSheet.dismiss();
        statusClickListener.onClick(v);
    }

    /**
     * Builds the options sheet for selectedCustomer; view is the tapped row view and every button
     * handler forwards it, since the listeners read the row index from it. Edit and delete are
     * wired but always hidden here.
     */
    private void showCustomerOptions(View view)
    {
        bottomSheet = new BottomSheetDialog(context);
        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_customer_options, null);
        bottomSheet.setContentView(sheetView);

        ((TextView) sheetView.findViewById(R.id.tvBottomTitle)).setText(selectedCustomer.getName());

        Button ordersButton = (Button) sheetView.findViewById(R.id.bottomMenuCustomerShowOrders);
        ordersButton.setOnClickListener((v) -> onShowOrdersClicked(view, v));

        Button paymentsButton = (Button) sheetView.findViewById(R.id.bottomMenuCustomerShowPayments);
        paymentsButton.setOnClickListener((v) -> onShowPaymentsClicked(view, v));

        Button activeButton = (Button) sheetView.findViewById(R.id.bottomMenuCustomerActive);

        if (isVendor)
        {
            // Vendor rows label the toggle from the active field and customer rows from
            // customerActive; null or any value other than "1" offers ACTIVATE.
            activeButton.setText(selectedCustomer.getActive() == null || !selectedCustomer.getActive().equalsIgnoreCase("1") ? "ACTIVATE" : "DEACTIVATE");
        } else
        {
            activeButton.setText(selectedCustomer.getCustomerActive() == null || !selectedCustomer.getCustomerActive().equalsIgnoreCase("1") ? "ACTIVATE" : "DEACTIVATE");
        }

        activeButton.setOnClickListener((v) -> onToggleActiveClicked(view, v));

        Button acceptButton = (Button) sheetView.findViewById(R.id.bottomMenuCustomerActiveRequestAccept);
        acceptButton.setOnClickListener((v) -> onAcceptRequestClicked(view, v));

        Button rejectButton = (Button) sheetView.findViewById(R.id.bottomMenuCustomerActiveRequestReject);
        rejectButton.setOnClickListener((v) -> onRejectRequestClicked(view, v));

        // Request buttons follow the request state only for customers when the admin has request
        // approval "1": pending ("0") offers both, accepted ("1") offers only reject, and any
        // other non-null value, such as "2", offers only accept. Without all those conditions both
        // buttons are shown.
        if (!isVendor && selectedCustomer.getRequestStatus() != null && preferences.getAdminDetail().getRequestApproval() != null && preferences.getAdminDetail().getRequestApproval().equalsIgnoreCase("1"))
        {
            if (selectedCustomer.getRequestStatus().equalsIgnoreCase("0"))
            {
                acceptButton.setText(context.getResources().getString(R.string.accept_request));
                rejectButton.setText(context.getResources().getString(R.string.reject_request));
                acceptButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
            } else if (selectedCustomer.getRequestStatus().equalsIgnoreCase("1"))
            {
                acceptButton.setText(context.getResources().getString(R.string.accept_request));
                rejectButton.setText(context.getResources().getString(R.string.reject_request));
                acceptButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.VISIBLE);
            } else
            {
                acceptButton.setText(context.getResources().getString(R.string.accept_request));
                rejectButton.setText(context.getResources().getString(R.string.reject_request));
                acceptButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.GONE);
            }
        } else
        {
            acceptButton.setText(context.getResources().getString(R.string.accept_request));
            acceptButton.setVisibility(View.VISIBLE);
            rejectButton.setVisibility(View.VISIBLE);
            rejectButton.setText(context.getResources().getString(R.string.reject_request));
        }

        Button editButton = (Button) sheetView.findViewById(R.id.bottomMenuEdit);
        editButton.setText(context.getResources().getString(R.string.edit));
        editButton.setOnClickListener((v) -> onEditClicked(view, v));
        editButton.setVisibility(View.GONE);

        Button deleteButton = (Button) sheetView.findViewById(R.id.bottomMenuDelete);
        deleteButton.setText(context.getResources().getString(R.string.delete));
        deleteButton.setOnClickListener((v) -> onDeleteClicked(v));
        deleteButton.setVisibility(View.GONE);

        // Vendors see neither orders nor payments; for customers, payments appear only when the
        // admin's business type is wholesaler, while the orders button keeps its layout
        // visibility.
        if (isVendor)
        {
            paymentsButton.setVisibility(View.GONE);
            ordersButton.setVisibility(View.GONE);
        } else if (preferences.getAdminDetail() != null && preferences.getAdminDetail().getBusinessType() != null && preferences.getAdminDetail().getBusinessType().equalsIgnoreCase("wholesaler"))
        {
            paymentsButton.setVisibility(View.VISIBLE);
        } else
        {
            paymentsButton.setVisibility(View.GONE);
        }

        bottomSheet.show();
    }

    /**
     * The title picks activate or deactivate from the same field changeActiveStatus will flip, so
     * the question matches the value sent. For example a customer whose customerActive is "1" gets
     * the deactivate question, and confirming sends "0".
     */
    private void showActivateSheet()
    {
        bottomSheet = new BottomSheetDialog(context);
        View view = (((Activity) context)).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view);

        TextView titleText = (TextView) view.findViewById(R.id.tvBottomTitle);

        if ((isVendor && preferences.isAdmin()) ? (selectedCustomer.getActive() == null || !selectedCustomer.getActive().equalsIgnoreCase("1")) : (selectedCustomer.getCustomerActive() == null || !selectedCustomer.getCustomerActive().equalsIgnoreCase("1")))
        {
            if (isVendor && preferences.isAdmin())
            {
                titleText.setText(context.getResources().getString(R.string.want_to_activate_vendor) + " (" + selectedCustomer.getName() + ")?");
            } else
            {
                titleText.setText(context.getResources().getString(R.string.want_to_activate_customer) + " (" + selectedCustomer.getName() + ")?");
            }
        } else
        {
            if (isVendor && preferences.isAdmin())
            {
                titleText.setText(context.getResources().getString(R.string.want_to_deactivate_vendor) + " (" + selectedCustomer.getName() + ")?");
            } else
            {
                titleText.setText(context.getResources().getString(R.string.want_to_deactivate_customer) + " (" + selectedCustomer.getName() + ")?");
            }
        }

        // Kept in fields so changeActiveStatus and onActionError can reach this sheet's buttons
        // and progress view.
        sheetProgress = view.findViewById(R.id.pBarDialog);
        yesButton = (Button) view.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener((v) -> onActivateConfirmed(v));

        noButton = (Button) view.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener((v) -> onActivateCancelled(v));

        bottomSheet.show();
    }

    private void onActivateConfirmed(View v)
    {
        changeActiveStatus();
    }

    private void onActivateCancelled(View v)
    {
        bottomSheet.dismiss();
    }

    /**
     * Same yes/no layout as the activate sheet; the title names the row and says vendor or
     * customer from isVendor alone.
     */
    private void showDeleteSheet()
    {
        bottomSheet = new BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view);

        TextView titleText = (TextView) view.findViewById(R.id.tvBottomTitle);

        if (isVendor)
        {
            titleText.setText(context.getResources().getString(R.string.want_to_delete_this) + " (" + selectedCustomer.getName() + ") vendor?");
        } else
        {
            titleText.setText(context.getResources().getString(R.string.want_to_delete_this) + " (" + selectedCustomer.getName() + ") customer?");
        }

        sheetProgress = view.findViewById(R.id.pBarDialog);
        yesButton = (Button) view.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener((v) -> onDeleteConfirmed(v));

        noButton = (Button) view.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener((v) -> onDeleteCancelled(v));

        bottomSheet.show();
    }

    private void onDeleteConfirmed(View v)
    {
        deleteCustomer();
    }

    /**
     * Shared by the delete sheet and the delete dialog. Sends the id at selectedPosition through
     * OrderViewModel.load and removes that row once onCustomerDeleted sees status "1".
     */
    private void deleteCustomer()
    {
        if (NetworkUtils.isConnected(context))
        {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            sheetProgress.setVisibility(View.VISIBLE);

            OrderViewModel viewModel1 = ViewModelProviders.of(this).get(OrderViewModel.class);
            String adminId = preferences.getAdminDetail().getAdminId();
            String token = preferences.getRequestToken();
            String requestId = customers.get(selectedPosition).getId();

            Objects.requireNonNull(requestId);
            viewModel1.load(adminId, token, requestId);

            LiveData liveData1 = viewModel1.getResult();
            Objects.requireNonNull(liveData1);
            liveData1.observe(this, (Observer<BaseResponse>) baseResponse -> onCustomerDeleted(baseResponse));
        } else
        {
            onActionError(getResources().getString(R.string.internet_message));
        }
    }

    private void onDeleteCancelled(View v)
    {
        bottomSheet.dismiss();
    }

    /**
     * Sends requestStatus for the row at selectedPosition through the orderstatus2 view model, a
     * separate class from the OrderStatusViewModel used for active state; the request sheet must
     * have been shown first so the yes/no fields point at its buttons.
     */
    private void updateRequestStatus()
    {
        if (NetworkUtils.isConnected(context))
        {
            yesButton.setEnabled(false);
            noButton.setEnabled(false);
            sheetProgress.setVisibility(View.VISIBLE);

            String status = requestStatus;

            selletor.ordertaker.viewmodel.orderstatus2.OrderStatusViewModel viewModel2 = ViewModelProviders.of(this).get(selletor.ordertaker.viewmodel.orderstatus2.OrderStatusViewModel.class);
            String adminId = preferences.getAdminDetail().getAdminId();
            String token = preferences.getRequestToken();
            String requestId = customers.get(selectedPosition).getId();

            Objects.requireNonNull(requestId);
            viewModel2.updateStatus(adminId, token, requestId, status);

            LiveData liveData2 = viewModel2.getResult();
            Objects.requireNonNull(liveData2);
            liveData2.observe(this, (Observer<BaseResponse>) baseResponse -> onRequestStatusChanged(baseResponse));
        } else
        {
            onActionError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Code 13 (customer added) reloads from page 1 with the swipe spinner showing, clearing
     * isLoading first. Code 14 (customer edited) swaps the row at selectedPosition for the
     * returned customer and redraws with no network call; a missing intent or extra leaves the row
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", requestCode + "  --  " + resultCode);

        if (requestCode == 13 && resultCode == Activity.RESULT_OK)
        {
            swipeRefresh.setRefreshing(true);
            if (adapter != null)
            {
                adapter.stopLoading();
            }
            loadCustomers(true, false);
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                Customer2 customer = (Customer2) data.getSerializableExtra(ExtraKeys.EXTRA_CUSTOMER);

                if (customer != null)
                {
                    selectedCustomer = customer;
                    customers.set(selectedPosition, customer);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void onRequestConfirmed(View v)
    {
        updateRequestStatus();
    }

    private void onRequestCancelled(View v)
    {
        bottomSheet.dismiss();
    }

    /**
     * requestStatus "1" asks about accepting; any other value, null included, asks about
     * rejecting.
     */
    private void showRequestSheet()
    {
        bottomSheet = new BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view);

        TextView titleText = (TextView) view.findViewById(R.id.tvBottomTitle);

        if (requestStatus != null && requestStatus.equalsIgnoreCase("1"))
        {
            titleText.setText(context.getResources().getString(R.string.want_to_accept_customer) + " (" + selectedCustomer.getName() + ")?");
        } else
        {
            titleText.setText(context.getResources().getString(R.string.want_to_reject_customer) + " (" + selectedCustomer.getName() + ")?");
        }

        sheetProgress = view.findViewById(R.id.pBarDialog);
        yesButton = (Button) view.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener((v) -> onRequestConfirmed(v));

        noButton = (Button) view.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener((v) -> onRequestCancelled(v));

        bottomSheet.show();
    }

    /**
     * Caches the context, preferences and list view model before any view exists, since onCreate
     * and onCreateView use them. When the host is the searching activity, its text changes are
     * routed to onSearchQueryChanged.
     */
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        customerListViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);

        if (this.context instanceof ActivityVendorCustomerSearching)
        {
            ((ActivityVendorCustomerSearching) this.context).setListener(s -> onSearchQueryChanged(s));
        }
    }

    /**
     * Restores the mode flags from saved state first and then from the arguments, so the arguments
     * win whenever both exist. setRetainInstance keeps field values such as customers across
     * configuration changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        if (savedInstanceState != null)
        {
            isSearch = savedInstanceState.getBoolean("is_search");
            isCommon = savedInstanceState.getBoolean("is_common");
            isSelectable = savedInstanceState.getBoolean(ExtraKeys.EXTRA_IS_SELECTABLE);
            isMultiSelect = savedInstanceState.getBoolean(ExtraKeys.EXTRA_IS_MULTI_SELECT);
            isVendor = savedInstanceState.getBoolean(ExtraKeys.EXTRA_IS_VENDOR);

            initialSpinnerPosition = savedInstanceState.getInt(ExtraKeys.EXTRA_SELECTED_POSITION);
        }

        if (getArguments() != null)
        {
            isSearch = getArguments().getBoolean("is_search");
            isCommon = getArguments().getBoolean("is_common");
            isSelectable = getArguments().getBoolean(ExtraKeys.EXTRA_IS_SELECTABLE);
            isMultiSelect = getArguments().getBoolean(ExtraKeys.EXTRA_IS_MULTI_SELECT);
            isVendor = getArguments().getBoolean(ExtraKeys.EXTRA_IS_VENDOR);

            initialSpinnerPosition = getArguments().getInt(ExtraKeys.EXTRA_SELECTED_POSITION);
        }
    }

    /**
     * Inflates the shared vendor products menu; onPrepareOptionsMenu then hides items for search
     * mode and wires the cart counter.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    /**
     * Wires the views and both filter spinners, then starts the first page load unless this is a
     * search that waits for a query. Listeners go on the spinners after their adapters are set,
     * and the ready flags skip each spinner's first callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_vendor_customers, container, false);
        view.setTag("FragmentPosts");

        loadingFooter = view.findViewById(R.id.viewLoading);
        selectCustomerButton = (Button) view.findViewById(R.id.btnSelectCustomer);
        selectCustomerButton.setOnClickListener(this::onSelectionConfirmed);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        emptyText = (TextView) view.findViewById(R.id.tvEmpty);

        recyclerView = (RecyclerView) view.findViewById(R.id.messageRecyclerView);

        View view1 = view.findViewById(R.id.spinnerCustomerStatus);
        AppCompatSpinner spinner = (AppCompatSpinner) view1;
        // Status spinner positions map to filters: 0 clears it, 1 sends "1" and 2 sends "0".
        ArrayAdapter<CharSequence> statusAdapter = ArrayAdapter.createFromResource(context, R.array.customers_order_by, R.layout.item_spinner_small);
        statusAdapter.setDropDownViewResource(R.layout.item_spinner_small);
        spinner.setAdapter(statusAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                DebugLog.log("CALLED STATUS", String.valueOf(statusSpinnerReady));

                // The first call comes from the initial selection and is skipped
                if (statusSpinnerReady)
                {
                    switch (position)
                    {
                        case 0:
                            statusFilter = null;
                            break;

                        case 1:
                            statusFilter = "1";
                            break;

                        case 2:
                            statusFilter = "0";
                            break;

                        default:
                            break;
                    }

                    // A filter change restarts from page 1 after clearing isLoading, so scrolling
                    // can page again against the new filter.
                    if (NetworkUtils.isConnected(context))
                    {
                        if (adapter != null)
                        {
                            adapter.stopLoading();
                        }

                        loadCustomers(true, false);
                    } else
                    {
                        if (customers != null && customers.size() > 0)
                        {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        } else
                        {
                            progressBar.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.no_internet));
                        }
                    }
                } else
                {
                    statusSpinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {

            }
        });


        View view2 = view.findViewById(R.id.spinnerCustomerStatusRequest);
        AppCompatSpinner spinner2 = (AppCompatSpinner) view2;
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(context, R.array.customers_request_order_by, R.layout.item_spinner_small);
        adapter2.setDropDownViewResource(R.layout.item_spinner_small);
        spinner2.setAdapter(adapter2);

        // Selecting before the listener is attached still produces a callback once laid out, which
        // requestSpinnerReady swallows; the first load sets requestFilter itself further down.
        if (initialSpinnerPosition != 0)
        {
            spinner2.setSelection(initialSpinnerPosition);
        }

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id)
            {
                DebugLog.log("CALLED REQUEST", String.valueOf(requestSpinnerReady));

                // The first call comes from the initial selection and is skipped
                if (requestSpinnerReady)
                {
                    // Request spinner positions map to values as position minus one: 0 clears the
                    // filter, 1 sends "0", 2 sends "1" and 3 sends "2".
                    switch (position)
                    {
                        case 0:
                            requestFilter = null;
                            break;

                        case 1:
                            requestFilter = "0";
                            break;

                        case 2:
                            requestFilter = "1";
                            break;

                        case 3:
                            requestFilter = "2";
                            break;

                        default:
                            break;
                    }

                    // Same reload path as the status spinner: clear isLoading, then fetch page 1
                    // with the new filter.
                    if (NetworkUtils.isConnected(context))
                    {
                        if (adapter != null)
                        {
                            adapter.stopLoading();
                        }

                        loadCustomers(true, false);
                    } else
                    {
                        if (customers != null && customers.size() > 0)
                        {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        } else
                        {
                            progressBar.setVisibility(View.GONE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText(getResources().getString(R.string.no_internet));
                        }
                    }
                } else
                {
                    requestSpinnerReady = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView)
            {

            }
        });

        createFab = (FloatingActionButton) view.findViewById(R.id.fabCreateProduct);
        createFab.setOnClickListener(this::openAddCustomer);

        // Super admins never see the request filter spinner.
        if (preferences.isSuperAdmin())
        {
            spinner2.setVisibility(View.GONE);
        } else
        {
            spinner2.setVisibility(View.VISIBLE);
        }

        // PostAdapter's constructor reads this layout manager, so it has to be set before
        // onCustomersLoaded builds the adapter.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setReverseLayout(false);
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        swipeRefresh.setEnabled(true);

        // Search screens that are not common wait for a query from the host; every other case
        // loads page 1 now, with requestFilter taken from initialSpinnerPosition, so index 1 sends
        // "0".
        if (NetworkUtils.isConnected(context))
        {
            if (isSearch)
            {
                if (isCommon)
                {
                    progressBar.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    if (initialSpinnerPosition != 0)
                    {
                        requestFilter = (initialSpinnerPosition - 1) + "";
                    }
                    loadCustomers(true, false);
                } else
                {
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText(context.getResources().getString(R.string.type_to_search));
                }
            } else
            {
                progressBar.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                if (initialSpinnerPosition != 0)
                {
                    requestFilter = (initialSpinnerPosition - 1) + "";
                }

                loadCustomers(true, false);
            }
        } else
        {
            // Visible empty text means a message is already on screen, so its text is replaced and
            // a toast is added on top.
            if (emptyText.getVisibility() == View.VISIBLE)
            {
                progressBar.setVisibility(View.GONE);
                emptyText.setText(getResources().getString(R.string.no_internet));
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else
            {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }

        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Refreshes the cart count on return from other screens such as the cart; cartCounter is null
     * until the options menu has been prepared.
     */
    @Override
    public void onResume()
    {
        super.onResume();


        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());
        if (cartCounter != null)
        {
            cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Cart opens the cart screen; refresh reloads page 1 after clearing isLoading, or only toasts
     * when offline. Both fall through to super, so the return value comes from the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_cart:

                Intent intent = new Intent(context, ActivityCart.class);
                startActivity(intent);

                break;

            case R.id.action_refresh:

                if (NetworkUtils.isConnected(context))
                {
                    if (adapter != null)
                    {
                        adapter.stopLoading();
                    }

                    loadCustomers(true, false);
                } else
                {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Search mode hides refresh and search. The cart item uses a RelativeLayout action view, so
     * its click is wired by hand and its counter view is kept in cartCounter for onResume.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        MenuItem search = menu.findItem(R.id.action_search);
        MenuItem refresh = menu.findItem(R.id.action_refresh);

        if (isSearch)
        {
            DebugLog.log("IS SEARCH", "" + isSearch);
        } else
        {
            DebugLog.log("IS SEARCH FALSE", "" + isSearch);
        }

        if (isSearch && refresh != null)
        {
            refresh.setVisible(false);
        }

        if (isSearch && search != null)
        {
            search.setVisible(false);
        }

        MenuItem item = menu.findItem(R.id.action_cart);
        RelativeLayout view = (RelativeLayout) item.getActionView();

        view.setOnClickListener((v) -> openCart(v));

        cartCounter = (TextView) view.findViewById(R.id.counter);

        cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
    }

    private void openCart(View v)
    {
        Intent intent = new Intent(context, ActivityCart.class);
        startActivity(intent);
    }

    /**
     * Each query replaces the last and restarts from page 1. Offline, a toast is shown if the
     * empty text is already visible, otherwise the empty text appears with the offline message.
     */
    private void onSearchQueryChanged(String query)
    {
        searchQuery = query;

        if (NetworkUtils.isConnected(context))
        {
            if (adapter != null)
            {
                adapter.stopLoading();
            }

            loadCustomers(true, false);
        } else
        {
            if (emptyText.getVisibility() == View.VISIBLE)
            {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else
            {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Saves the mode flags and spinner index under the keys onCreate reads back, plus the first
     * visible row under layoutPosition.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        int position = getScrollPosition();
        Log.d("FragmentPosts", "Recycler view scroll position: " + position);
        outState.putSerializable("layoutPosition", position);

        outState.putBoolean("is_search", isSearch);
        outState.putBoolean("is_common", isCommon);
        outState.putBoolean(ExtraKeys.EXTRA_IS_SELECTABLE, isSelectable);
        outState.putBoolean(ExtraKeys.EXTRA_IS_MULTI_SELECT, isMultiSelect);
        outState.putBoolean(ExtraKeys.EXTRA_IS_VENDOR, isVendor);

        outState.putInt(ExtraKeys.EXTRA_SELECTED_POSITION, initialSpinnerPosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * isRefresh resets currentPage to 1; loadMore keeps it so the next page is fetched. With
     * loadMore the central progress bar is hidden because the null list row shows progress; with
     * isRefresh it is shown only when the swipe spinner is not already running. With neither flag
     * the FAB is hidden as well.
     */
    private void loadCustomers(final boolean isRefresh, boolean loadMore)
    {
        emptyText.setVisibility(View.GONE);

        if (isRefresh || loadMore)
        {
            if (loadMore)
            {
                progressBar.setVisibility(View.GONE);
            } else
            {
                if (!swipeRefresh.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            }
        } else
        {
            if (!swipeRefresh.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);

            AppUtils.hideFab(createFab);
        }

        // Hiding the select button here means a reloaded list shows it again only once rows arrive
        // in multi-select mode.
        if (isRefresh)
        {
            currentPage = 1;
            selectCustomerButton.setVisibility(View.GONE);
        }

        DebugLog.log("LAST_ID", "" + currentPage);

        // Null filters go out as empty strings and the page number as text; the last argument is
        // true only for an admin in vendor mode.
        customerListViewModel.load(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken(), searchQuery != null ? searchQuery : "", statusFilter != null ? statusFilter : "", requestFilter != null ? requestFilter : "", "" + currentPage, preferences.isAdmin() && isVendor);
        LiveData liveData = customerListViewModel.getResult();
        Objects.requireNonNull(liveData);
        // Each delivery goes to onCustomersLoaded, which uses currentPage to tell a first page
        // from an append.
        liveData.observe(this, (Observer<DetailResponse2>) detailResponse -> onCustomersLoaded(detailResponse));
    }

    /**
     * Drops the first stored copy whose id matches the row at selectedPosition, ignoring case, and
     * stops there. It runs only after the row was marked selected, which means selectedCustomers
     * already exists.
     */
    private void removeSelection()
    {
        for (int i = 0; i < selectedCustomers.size(); i++)
        {
            if (selectedCustomers.get(i).getId().equalsIgnoreCase(customers.get(selectedPosition).getId()))
            {
                selectedCustomers.remove(i);
                break;
            }
        }

        updateSelectButton();
    }

    /**
     * Stores a serialization clone, so later changes to the list row, or the row being replaced by
     * a reload, leave the picked copy as it was.
     */
    private void addSelection()
    {
        if (selectedCustomers == null)
        {
            selectedCustomers = new ArrayList<>();
        }

        Customer2 selectedProduct = (Customer2) SerializationUtils.clone(customers.get(selectedPosition));
        selectedCustomers.add(selectedProduct);

        updateSelectButton();
    }

    /**
     * Puts the pick count into the select button text, so three picks fill the format argument
     * with "3"; with none it shows the tap prompt.
     */
    private void updateSelectButton()
    {
        if (selectedCustomers != null && selectedCustomers.size() > 0)
        {
            selectCustomerButton.setText(context.getResources().getString(R.string.select_customer, "" + selectedCustomers.size()));
        } else
        {
            selectCustomerButton.setText(context.getResources().getString(R.string.tap_on_customer_to_select));
        }
    }

    /**
     * Flips the row's selected flag, schedules the redraw through postWhenIdle since this runs
     * from a click inside the list, and then updates selectedCustomers to match.
     */
    private void toggleSelection()
    {
        if (customers.get(selectedPosition).isSelected())
        {
            customers.get(selectedPosition).setSelected(false);
            postWhenIdle(new Handler(), recyclerView, adapter);

            removeSelection();
        } else
        {
            customers.get(selectedPosition).setSelected(true);
            postWhenIdle(new Handler(), recyclerView, adapter);

            addSelection();
        }
    }

    /**
     * Re-marks freshly loaded rows whose id matches a stored pick, so check marks survive
     * refreshes, filter changes and new pages. Every row is compared with every pick, and null or
     * empty inputs leave the list untouched.
     */
    private void markSelectedCustomers(ArrayList<Customer2> customerList, ArrayList<Customer2> selectedCustomerList)
    {
        if (customerList != null && customerList.size() > 0)
        {
            if (selectedCustomerList != null && selectedCustomerList.size() > 0)
            {
                for (int i = 0; i < customerList.size(); i++)
                {
                    for (int j = 0; j < selectedCustomerList.size(); j++)
                    {
                        if (customerList.get(i).getId().equalsIgnoreCase(selectedCustomerList.get(j).getId()))
                        {
                            customerList.get(i).setSelected(true);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes selectedCustomer, so the listener that calls this must set it from the tapped row
     * first.
     */
    private void openOrders()
    {
        Intent intent = new Intent(context, ActivityVendorOrderBasedOnRetailer.class);
        intent.putExtra(ExtraKeys.EXTRA_CUSTOMER, selectedCustomer);
        startActivity(intent);
    }

    /**
     * Like openOrders, sends selectedCustomer to the payments screen.
     */
    private void openPayments()
    {
        Intent intent = new Intent(context, ActivityVendorPaymentsBasedOnRetailer.class);
        intent.putExtra(ExtraKeys.EXTRA_CUSTOMER, selectedCustomer);
        startActivity(intent);
    }

    /**
     * Routes popup items to the row listeners with the anchor view, which carries the row index
     * tag; any other id returns false so the menu treats it as unhandled.
     */
    private boolean onMenuItemSelected(View view, MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.menuCustomerStatus:
                statusClickListener.onClick(view);
                return true;

            case R.id.menuCategoryProducts:
                productsClickListener.onClick(view);
                return true;

            case R.id.menuCategoryPayments:
                paymentsClickListener.onClick(view);
                return true;

            case R.id.menuCategoryEdit:
                editClickListener.onClick(view);
                return true;

            case R.id.menuCategoryDelete:
                deleteClickListener.onClick(view);
                return true;

            default:
                return false;
        }
    }

    /**
     * Titles are restyled by position 0 to 4, so reordering the menu resource changes which items
     * are relabelled or hidden: positions 0 and 1 are hidden in vendor mode, and position 4 reads
     * Activate or Deactivate from the active field for every kind of row.
     */
    private void showMoreMenu(View view)
    {
        PopupMenu popup = new PopupMenu(context, view);
        popup.inflate(R.menu.menu_more_customers);

        MenuItem ordersMenu = popup.getMenu().getItem(1);
        ordersMenu.setTitle(AppUtils.getColoredText(context, ordersMenu.getTitle().toString(), context.getResources().getColor(R.color.colorTextSecondary)));

        MenuItem paymentsMenu = popup.getMenu().getItem(2);
        paymentsMenu.setTitle(AppUtils.getColoredText(context, paymentsMenu.getTitle().toString(), context.getResources().getColor(R.color.colorTextSecondary)));

        MenuItem editMenu = popup.getMenu().getItem(3);
        editMenu.setTitle(AppUtils.getColoredText(context, editMenu.getTitle().toString(), context.getResources().getColor(R.color.colorTextSecondary)));

        MenuItem ordersMenu2 = popup.getMenu().getItem(0);
        ordersMenu2.setTitle(AppUtils.getColoredText(context, "Show Orders", context.getResources().getColor(R.color.colorTextSecondary)));

        if (isVendor)
        {
            ordersMenu.setVisible(false);
            ordersMenu2.setVisible(false);
        }

        MenuItem activeMenu = popup.getMenu().getItem(4);
        int pos = Integer.valueOf(view.getTag(R.string.app_name).toString());

        selectedCustomer = customers.get(pos);

        if (selectedCustomer.getActive() == null || !selectedCustomer.getActive().equalsIgnoreCase("1"))
        {
            activeMenu.setTitle(AppUtils.getColoredText(context, "Activate", context.getResources().getColor(R.color.colorTextSecondary)));
        } else
        {
            activeMenu.setTitle(AppUtils.getColoredText(context, "Deactivate", context.getResources().getColor(R.color.colorTextSecondary)));
        }

        popup.setOnMenuItemClickListener(item -> onMenuItemSelected(view, item));
        popup.show();
    }

    /**
     * Shares the fragment's customers list as items and reads fragment state directly: mode flags,
     * page counters, preferences and progress views. Building it adds a scroll listener to
     * recyclerView, which is why onCustomersLoaded keeps one instance per list.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        /**
         * Set by the scroll listener when it asks for a page and cleared by stopLoading; while
         * set, further scrolling asks for nothing.
         */
        private boolean isLoading;
        private LoadMoreListener loadMoreListener;
        private List<Customer2> items;

        /**
         * visibleThreshold is how close to the end, in rows, the last visible row may get before
         * the next page is requested.
         */
        private int firstVisibleItem, visibleThreshold = ExtraKeys.LOAD_MORE_THRESHOLD, lastVisibleItem;

        public PostAdapter(List<Customer2> items)
        {

            this.items = items;
            // Read once here; the fragment sets the layout manager in onCreateView before any
            // adapter exists.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    if (layoutManager != null)
                    {
                        // firstVisibleItem receives the total item count, not a visible position,
                        // and the test below compares it with the last visible position plus the
                        // threshold. If the threshold were 5, with 20 items and row 15 visible, 20
                        // <= 20 holds and the next page is requested.
                        firstVisibleItem = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    }


                    if (!isLoading && firstVisibleItem <= (lastVisibleItem + visibleThreshold))
                    {
                        isLoading = true;
                        if (loadMoreListener != null)
                        {
                            loadMoreListener.onLoadMore();
                        }
                        DebugLog.log("IsLoading", isLoading + "");
                    }
                }
            });
        }

        /**
         * Only clears the flag; the placeholder row is removed by the fragment's own handlers.
         */
        public void stopLoading()
        {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");

        }

        public void setOnLoadMoreListener(LoadMoreListener loadMoreListener)
        {
            this.loadMoreListener = loadMoreListener;
        }

        /**
         * Null items are the load-more placeholder (type 1); every customer is type 0.
         */
        @Override
        public int getItemViewType(int position)
        {
            return items.get(position) == null ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            if (viewType == 0)
            {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_customer, viewGroup, false);
                return new MyViewHolder(itemView);
            } else if (viewType == 1)
            {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_load_more_invisible, viewGroup, false);
                return new LoadingViewHolder(itemView);
            } else
            {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_customer, viewGroup, false);
                return new MyViewHolder(itemView);
            }
        }

        /**
         * Reads the index from tvSelect's tag rather than the adapter position, so it matches the
         * last bind. Browsing opens the options sheet, multi-select toggles the pick, and
         * single-select returns the customer from the view's tag_data and finishes the host.
         */
        private void onRowClick(MyViewHolder viewHolder, View view)
        {
            selectedPosition = Integer.valueOf(viewHolder.tvSelect.getTag(R.string.app_name).toString());
            selectedCustomer = customers.get(selectedPosition);

            if (!isSelectable && !isMultiSelect)
            {
                showCustomerOptions(view);
            } else if (isMultiSelect)
            {
                toggleSelection();
            } else
            {
                // Both views routed here carry the customer under tag_data, set at bind time.
                Customer2 customer = (Customer2) view.getTag(R.string.tag_data);

                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.EXTRA_CUSTOMER, customer);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        }

        /**
         * Same three-way choice as onRowClick, for the check button; in browse mode that button is
         * hidden, so in practice only the selection branches run from it.
         */
        private void onSelectClick(MyViewHolder viewHolder, View view)
        {
            selectedPosition = Integer.valueOf(viewHolder.tvSelect.getTag(R.string.app_name).toString());
            selectedCustomer = customers.get(selectedPosition);

            if (!isSelectable && !isMultiSelect)
            {
                showCustomerOptions(view);
            } else if (isMultiSelect)
            {
                toggleSelection();
            } else
            {
                Customer2 customer = (Customer2) view.getTag(R.string.tag_data);

                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.EXTRA_CUSTOMER, customer);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        }

        @Override
        public int getItemCount()
        {
            return items == null ? 0 : items.size();
        }

        /**
         * Binding a customer row also hides the fragment's progress bar and empty text and stops
         * the swipe spinner, so the first bound row ends the loading state. Each click target gets
         * the row index i as its app_name tag.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i)
        {
            if (viewHolder instanceof MyViewHolder)
            {
                Customer2 customer = items.get(i);

                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                emptyText.setVisibility(View.GONE);

                MyViewHolder myViewHolder = (MyViewHolder) viewHolder;

                // The footer shows under the last row only once every page is in, that is when
                // currentPage > totalPages.
                if (i == items.size() - 1 && currentPage > totalPages)
                {
                    myViewHolder.viewFooter.setVisibility(View.VISIBLE);
                } else
                {
                    myViewHolder.viewFooter.setVisibility(View.GONE);
                }

                myViewHolder.btnNotification.setVisibility(View.GONE);

                if (i == 0)
                {
                    myViewHolder.viewHeader.setVisibility(View.VISIBLE);
                } else
                {
                    myViewHolder.viewHeader.setVisibility(View.GONE);
                }

                myViewHolder.tvTime.setText(customer.getName());
                // The avatar letter is the name's first character in upper case, or "--" for a
                // null or empty name.
                myViewHolder.tvNameShort.setText(customer.getName() != null && !customer.getName().isEmpty() ? customer.getName().substring(0, 1).toUpperCase() : "--");
                myViewHolder.tvStatus.setText(customer.getActive() != null && customer.getActive().equalsIgnoreCase("1") ? "ACTIVE" : "DEACTIVATED");
                myViewHolder.tvStatusExtra.setText(customer.getCustomerActive() != null && customer.getCustomerActive().equalsIgnoreCase("1") ? "Active" : "Deactivated");


                // Vendor rows show the active field alone; customer rows show customerActive plus
                // the request state.
                if (isVendor)
                {
                    myViewHolder.tvStatus.setVisibility(View.VISIBLE);
                    myViewHolder.tvStatusExtra.setVisibility(View.GONE);
                    myViewHolder.tvStatusExtraRequest.setVisibility(View.GONE);
                } else
                {
                    myViewHolder.tvStatus.setVisibility(View.GONE);
                    myViewHolder.tvStatusExtra.setVisibility(View.VISIBLE);
                    myViewHolder.tvStatusExtraRequest.setVisibility(View.VISIBLE);
                }

                StringBuilder requestWording = new StringBuilder();

                // Request state: null or unknown shows "--"; "0" is pending and also reveals both
                // descriptions; "1" accepted and "2" rejected use their own wording and colour.
                if (customer.getRequestStatus() == null)
                {
                    requestWording.append("--");
                    myViewHolder.tvStatusExtraRequest.setTextColor(context.getResources().getColor(R.color.colorTextSecondary));
                    myViewHolder.tvDescription.setVisibility(View.GONE);
                    myViewHolder.tvDescription2.setVisibility(View.GONE);
                } else if (customer.getRequestStatus().equalsIgnoreCase("0"))
                {
                    requestWording.append(context.getResources().getString(R.string.request_pending));
                    myViewHolder.tvStatusExtraRequest.setTextColor(context.getResources().getColor(R.color.my_green_transparent));
                    myViewHolder.tvDescription.setVisibility(View.VISIBLE);
                    myViewHolder.tvDescription2.setVisibility(View.VISIBLE);
                } else if (customer.getRequestStatus().equalsIgnoreCase("1"))
                {
                    requestWording.append(context.getResources().getString(R.string.request_accepted));
                    myViewHolder.tvStatusExtraRequest.setTextColor(context.getResources().getColor(R.color.my_green));
                    myViewHolder.tvDescription.setVisibility(View.GONE);
                    myViewHolder.tvDescription2.setVisibility(View.GONE);

                } else if (customer.getRequestStatus().equalsIgnoreCase("2"))
                {
                    requestWording.append(context.getResources().getString(R.string.request_rejected));
                    myViewHolder.tvStatusExtraRequest.setTextColor(context.getResources().getColor(R.color.my_red));
                    myViewHolder.tvDescription.setVisibility(View.GONE);
                    myViewHolder.tvDescription2.setVisibility(View.GONE);
                } else
                {
                    requestWording.append("--");
                    myViewHolder.tvStatusExtraRequest.setTextColor(context.getResources().getColor(R.color.colorTextSecondary));
                    myViewHolder.tvDescription.setVisibility(View.GONE);
                    myViewHolder.tvDescription2.setVisibility(View.GONE);
                }

                // These admin accounts always see the customer descriptions
                if (preferences.getAdminDetail().getAdminId().equalsIgnoreCase("JUL20201003") || preferences.getAdminDetail().getAdminId().equalsIgnoreCase("AUG20191001") || preferences.getAdminDetail().getAdminId().equalsIgnoreCase("DEC20191001") || preferences.getAdminDetail().getAdminId().equalsIgnoreCase("MAY20191002"))
                {
                    myViewHolder.tvDescription.setVisibility(View.VISIBLE);
                    myViewHolder.tvDescription2.setVisibility(View.VISIBLE);
                }

                myViewHolder.tvStatusExtraRequest.setText(requestWording.toString());

                myViewHolder.tvStatus.setTextColor(customer.getActive() != null && customer.getActive().equalsIgnoreCase("1") ? context.getResources().getColor(R.color.my_green) : context.getResources().getColor(R.color.my_red));
                myViewHolder.tvStatusExtra.setTextColor(customer.getCustomerActive() != null && customer.getCustomerActive().equalsIgnoreCase("1") ? context.getResources().getColor(R.color.my_green) : context.getResources().getColor(R.color.my_red));

                // Wallet balance appears only when the admin settings have wallet status "1".
                if (preferences.getAdminDetail().getSettings().getWalletStatus() != null && preferences.getAdminDetail().getSettings().getWalletStatus().equalsIgnoreCase("1"))
                {
                    myViewHolder.tvCreditPoints.setVisibility(View.VISIBLE);
                    myViewHolder.tvCreditPoints.setText("Wallet Balance: " + AppUtils.formatAmount(context, customer.getWalletBalance()));
                } else
                {
                    myViewHolder.tvCreditPoints.setVisibility(View.GONE);
                }

                myViewHolder.tvDescription2.setText(customer.getDescription2());
                myViewHolder.tvDescription.setText(customer.getDescription());

                myViewHolder.viewLast.setVisibility(View.GONE);

                // The index goes in as an Integer; the listeners turn it back into an int through
                // toString.
                myViewHolder.tvSelect.setTag(R.string.app_name, i);
                myViewHolder.tvSelect.setTag(R.string.tag_data, customer);
                myViewHolder.tvSelect.setOnClickListener((View v) -> onRowClick(myViewHolder, v));
                myViewHolder.tvSelect.setVisibility(View.VISIBLE);


                myViewHolder.btnProducts.setTag(R.string.app_name, i);
                myViewHolder.btnEdit.setTag(R.string.app_name, i);
                myViewHolder.btnDelete.setTag(R.string.app_name, i);
                myViewHolder.btnMore.setTag(R.string.app_name, i);
                myViewHolder.btnMore.setOnClickListener(moreClickListener);
                myViewHolder.btnSelection.setTag(R.string.tag_index, i);
                myViewHolder.btnSelection.setTag(R.string.app_name, i);
                myViewHolder.btnSelection.setTag(R.string.tag_data, customer);
                myViewHolder.btnSelection.setOnClickListener((View view) -> onSelectClick(myViewHolder, view));

                // In browse mode both the check and more buttons are hidden, so rows act only
                // through tvSelect; in selection modes the check icon mirrors isSelected.
                if (!isSelectable && !isMultiSelect)
                {
                    myViewHolder.btnSelection.setVisibility(View.GONE);
                    myViewHolder.btnMore.setVisibility(View.GONE);
                    myViewHolder.btnSelection.setImageResource(R.drawable.vc_check_selected);
                } else
                {
                    myViewHolder.btnSelection.setVisibility(View.VISIBLE);
                    myViewHolder.btnSelection.setImageResource(customer.isSelected() ? R.drawable.vc_check_selected : R.drawable.vc_check_normal);
                    myViewHolder.btnMore.setVisibility(View.GONE);
                }

                // The customer id is the Glide model, with a placeholder drawable until it
                // resolves.
                RequestBuilder<Drawable> requestBuilder = Glide.with(myViewHolder.ivCategory.getContext()).load(customer.getId()).apply(new RequestOptions().fitCenter().placeholder(R.drawable.ic_holder));

                requestBuilder.listener(new RequestListener<Drawable>()
                {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                    {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        // Returning false after this lets Glide also set the resource on the
                        // target itself.
                        myViewHolder.ivCategory.setImageDrawable(resource);
                        return false;
                    }
                });

                requestBuilder.into(myViewHolder.ivCategory);
            } else if (viewHolder instanceof LoadingViewHolder)
            {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) viewHolder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        /**
         * Row for the null placeholder; its bar is made indeterminate at bind.
         */
        public class LoadingViewHolder extends RecyclerView.ViewHolder
        {
            public ProgressBar progressBar;

            public LoadingViewHolder(View view)
            {
                super(view);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
            }
        }

        /**
         * Looks up every row view once per holder; tvSelect starts hidden and onBindViewHolder
         * makes it visible.
         */
        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder
        {
            private TextView tvSelect;
            private ImageButton btnMore, btnSelection;
            private View btnNotification;
            private TextView tvTime, tvNameShort, tvStatus, tvStatusExtra, tvStatusExtraRequest, tvDescription, tvDescription2, tvCreditPoints;

            public ImageView ivCategory;
            private View viewLast;
            public Button btnProducts, btnEdit, btnDelete;
            private TextView tvLastVersion, tvLastDate;
            public CardView cardView;
            private View viewFooter;
            private View viewHeader;

            MyViewHolder(View view)
            {
                super(view);
                tvTime = view.findViewById(R.id.tvPrice);
                tvDescription = view.findViewById(R.id.tvDescription);
                tvDescription2 = view.findViewById(R.id.tvDescription2);
                tvSelect = view.findViewById(R.id.viewSelector);
                btnNotification = view.findViewById(R.id.ivNotification);
                tvNameShort = (TextView) view.findViewById(R.id.tvCustomerNameSort);
                tvSelect.setVisibility(View.GONE);

                ivCategory = view.findViewById(R.id.ivIcon);

                viewFooter = view.findViewById(R.id.viewFooter);
                viewHeader = view.findViewById(R.id.viewHeader);

                tvStatus = view.findViewById(R.id.tvActive);
                tvCreditPoints = view.findViewById(R.id.tvTotalCreditPoints);
                tvStatusExtra = view.findViewById(R.id.tvActiveExtra);
                tvStatusExtraRequest = view.findViewById(R.id.tvActiveExtraRequest);
                tvLastVersion = view.findViewById(R.id.tvLastVersion);
                tvLastDate = view.findViewById(R.id.tvLastTime);
                viewLast = view.findViewById(R.id.viewLast);

                cardView = view.findViewById(R.id.cardView);

                btnDelete = (Button) view.findViewById(R.id.btnDelete);
                btnEdit = (Button) view.findViewById(R.id.btnEdit);
                btnProducts = (Button) view.findViewById(R.id.btnProducts);
                btnMore = (ImageButton) view.findViewById(R.id.btnMore);
                btnSelection = (ImageButton) view.findViewById(R.id.btnSelection);
            }
        }
    }

    /**
     * Popup-menu delete path: a confirmation AlertDialog kept in dialog so its buttons can close
     * it. The wording depends on isVendor together with admin rights, while showDeleteSheet checks
     * isVendor alone.
     */
    private void showDeleteCustomerDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = (((Activity) context)).getLayoutInflater().inflate(R.layout.dialog_logout, null);
        builder.setView(view);

        TextView titleText = (TextView) view.findViewById(R.id.tvDialogHeader);
        titleText.setText(context.getResources().getString(R.string.delete_question_mark));

        TextView logoutText = (TextView) view.findViewById(R.id.tvDialogMessage);

        if (isVendor && preferences.isAdmin())
        {
            logoutText.setText(context.getResources().getString(R.string.want_to_delete_vendor) + " (" + selectedCustomer.getName() + ")?");
        } else
        {
            logoutText.setText(context.getResources().getString(R.string.want_to_delete_customer) + " (" + selectedCustomer.getName() + ")?");
        }

        Button okButton = (Button) view.findViewById(R.id.btnDialogOK);
        Button cancelButton = (Button) view.findViewById(R.id.btnDialogCancel);

        okButton.setOnClickListener((v) -> onDeleteDialogOk(v));
        cancelButton.setOnClickListener((v) -> onDeleteDialogCancel(v));

        dialog = builder.create();
        dialog.show();
    }

    /**
     * Closes the dialog before sending; the outcome is reported by onCustomerDeleted.
     */
    private void onDeleteDialogOk(View v)
    {
        dialog.dismiss();
        deleteCustomer();
    }

    private void onDeleteDialogCancel(View v)
    {
        dialog.dismiss();
    }

    /**
     * The only place arguments are built; selectedTabPosition becomes initialSpinnerPosition, the
     * starting request filter index.
     */
    public static FragmentVendorCustomersPage newInstance(boolean isSearch, boolean isCommon, boolean isSelectable, boolean isVendor, int selectedTabPosition, boolean isMultiSelect)
    {
        FragmentVendorCustomersPage fragment = new FragmentVendorCustomersPage();

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_search", isSearch);
        bundle.putBoolean("is_common", isCommon);
        bundle.putInt(ExtraKeys.EXTRA_SELECTED_POSITION, selectedTabPosition);
        bundle.putBoolean(ExtraKeys.EXTRA_IS_SELECTABLE, isSelectable);
        bundle.putBoolean(ExtraKeys.EXTRA_IS_VENDOR, isVendor);
        bundle.putBoolean(ExtraKeys.EXTRA_IS_MULTI_SELECT, isMultiSelect);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * A failed first page (currentPage 1, which also holds during a refresh) replaces the list
     * with the message. A failed later page drops the null placeholder and clears isLoading,
     * keeping the rows already shown; the message is not displayed in that case.
     */
    private void showListError(String message)
    {
        if (currentPage == 1)
        {
            progressBar.setVisibility(View.INVISIBLE);

            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(message);
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
            selectCustomerButton.setVisibility(View.GONE);
        } else
        {
            adapter.stopLoading();

            customers.remove(customers.size() - 1);
            adapter.notifyItemRemoved(customers.size());

            swipeRefresh.setRefreshing(false);
            loadingFooter.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes the busy state of the current yes/no sheet so the user can retry or cancel, then
     * toasts the message.
     */
    private void onActionError(String errorMessage)
    {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        sheetProgress.setVisibility(View.INVISIBLE);

        Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * On status "1" it removes the row at selectedPosition, redraws and closes the sheet, toasting
     * the server message or a default when it is empty; an emptied list shows the empty state.
     * Another status re-enables the sheet and passes the error code to AppUtils. A null response,
     * or an exception while reading it such as a null status, gives the generic error.
     */
    private void onCustomerDeleted(BaseResponse baseResponse)
    {
        if (baseResponse != null)
        {
            try
            {
                if (baseResponse.getStatus().equals("1"))
                {
                    Toast.makeText(context, baseResponse.getMessage().isEmpty() ? context.getResources().getString(R.string.customer_deleted) : baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                    customers.remove(selectedPosition);
                    adapter.notifyDataSetChanged();
                    bottomSheet.dismiss();

                    if (customers.size() == 0)
                    {
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText(context.getResources().getString(R.string.no_brands));
                    }
                } else
                {
                    onActionError(baseResponse.getMessage());
                    AppUtils.handleResponseCode(baseResponse.getErrorCode(), context, false);
                }
            } catch (Exception e)
            {
                if (ExtraKeys.DEBUG)
                {
                    e.printStackTrace();
                }

                onActionError(getResources().getString(R.string.error_message));
            }
        } else
        {
            onActionError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Mirrors the toggle changeActiveStatus sent, updating both the list row and selectedCustomer
     * so the next sheet reads the new state; the field is chosen by the same vendor-and-admin
     * test.
     */
    private void onActiveStatusChanged(BaseResponse baseResponse)
    {
        if (baseResponse != null)
        {
            try
            {
                if (baseResponse.getStatus().equals("1"))
                {
                    if (isVendor && preferences.isAdmin())
                    {
                        Toast.makeText(context, baseResponse.getMessage().isEmpty() ? context.getResources().getString(R.string.vendor_updated) : baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        if (selectedCustomer.getActive() == null || !selectedCustomer.getActive().equalsIgnoreCase("1"))
                        {
                            customers.get(selectedPosition).setActive("1");
                            selectedCustomer.setActive("1");
                        } else
                        {
                            customers.get(selectedPosition).setActive("0");
                            selectedCustomer.setActive("0");
                        }
                    } else
                    {
                        Toast.makeText(context, baseResponse.getMessage().isEmpty() ? context.getResources().getString(R.string.customer_updated) : baseResponse.getMessage(), Toast.LENGTH_SHORT).show();

                        if (selectedCustomer.getCustomerActive() == null || !selectedCustomer.getCustomerActive().equalsIgnoreCase("1"))
                        {
                            customers.get(selectedPosition).setCustomerActive("1");
                            selectedCustomer.setCustomerActive("1");
                        } else
                        {
                            customers.get(selectedPosition).setCustomerActive("0");
                            selectedCustomer.setCustomerActive("0");
                        }
                    }

                    adapter.notifyDataSetChanged();

                    bottomSheet.dismiss();
                } else
                {
                    onActionError(baseResponse.getMessage());
                    AppUtils.handleResponseCode(baseResponse.getErrorCode(), context, false);
                }
            } catch (Exception e)
            {
                if (ExtraKeys.DEBUG)
                {
                    e.printStackTrace();
                }

                onActionError(getResources().getString(R.string.error_message));
            }
        } else
        {
            onActionError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Writes requestStatus into the row and selectedCustomer, so the request label and options
     * sheet reflect the decision without a reload.
     */
    private void onRequestStatusChanged(BaseResponse baseResponse)
    {
        if (baseResponse != null)
        {
            try
            {
                if (baseResponse.getStatus().equals("1"))
                {
                    if (requestStatus != null && requestStatus.equalsIgnoreCase("1"))
                    {
                        Toast.makeText(context, baseResponse.getMessage().isEmpty() ? "Request accepted." : baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        Toast.makeText(context, baseResponse.getMessage().isEmpty() ? "Request rejected." : baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    customers.get(selectedPosition).setRequestStatus(requestStatus);
                    selectedCustomer.setRequestStatus(requestStatus);

                    adapter.notifyDataSetChanged();

                    bottomSheet.dismiss();
                } else
                {
                    onActionError(baseResponse.getMessage());
                    AppUtils.handleResponseCode(baseResponse.getErrorCode(), context, false);
                }
            } catch (Exception e)
            {
                if (ExtraKeys.DEBUG)
                {
                    e.printStackTrace();
                }

                onActionError(getResources().getString(R.string.error_message));
            }
        } else
        {
            onActionError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Dispatches on currentPage: 1 means a fresh list, anything higher means an append after
     * onLoadMore. totalPages is updated from every successful response. A status other than "1",
     * missing data or customer list, a null response or any exception all go to showListError.
     */
    private void onCustomersLoaded(DetailResponse2 detailResponse)
    {
        if (detailResponse != null)
        {
            try
            {
                if (detailResponse.getStatus().equalsIgnoreCase("1"))
                {
                    if (detailResponse.getData() != null)
                    {
                        ArrayList<Customer2> categories = detailResponse.getData().getCustomers();

                        // Runs before the rows are merged so picks made on earlier pages or before
                        // a refresh show as checked.
                        markSelectedCustomers(categories, selectedCustomers);

                        totalPages = detailResponse.getData().getTotalPages();

                        if (categories != null)
                        {
                            // A first page with rows clears and refills the existing list in
                            // place, so the adapter's items stay the same object.
                            if (currentPage == 1)
                            {
                                if (categories.size() > 0)
                                {
                                    AppUtils.showFab(createFab);

                                    if (customers != null)
                                    {
                                        customers.clear();
                                    } else
                                    {
                                        customers = new ArrayList<>();
                                    }

                                    customers.addAll(categories);

                                    if (customers != null && customers.size() > 0)
                                    {
                                        // The adapter is built once per recyclerView. Its constructor adds a
                                        // scroll listener to recyclerView, so building it again
                                        // would add a second listener.
                                        if (adapter == null || recyclerView.getAdapter() != adapter)
                                        {
                                            adapter = new PostAdapter(customers);
                                            adapter.setOnLoadMoreListener(loadMoreListener);
                                            recyclerView.setAdapter(adapter);
                                        } else
                                        {
                                            adapter.notifyDataSetChanged();
                                        }

                                    } else
                                    {
                                        recyclerView.setAdapter(adapter);
                                    }

                                    // The select button appears only in multi-select mode, and
                                    // only once rows exist.
                                    if (isMultiSelect)
                                    {
                                        selectCustomerButton.setVisibility(View.VISIBLE);
                                    } else
                                    {
                                        selectCustomerButton.setVisibility(View.GONE);
                                    }

                                    // After page 1, currentPage becomes 2, the page onLoadMore
                                    // asks for next.
                                    currentPage++;
                                    progressBar.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.GONE);
                                    swipeRefresh.setRefreshing(false);
                                    recyclerView.setVisibility(View.VISIBLE);

                                    // Scroll back to the first item
                                    if (recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0)
                                    {
                                        recyclerView.smoothScrollToPosition(0);
                                    }
                                } else
                                {
                                    // An empty first page still shows the FAB, so adding a first
                                    // customer stays possible.
                                    AppUtils.showFab(createFab);

                                    recyclerView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    emptyText.setVisibility(View.VISIBLE);

                                    if (preferences.isAdmin() && isVendor)
                                    {
                                        emptyText.setText(context.getResources().getString(R.string.no_vendors));
                                    } else
                                    {
                                        emptyText.setText(context.getResources().getString(R.string.no_customers));
                                    }

                                    swipeRefresh.setRefreshing(false);
                                }
                            } else
                            {
                                // Append path: clear isLoading, drop the null placeholder, then
                                // add the new rows. currentPage advances even when the page comes
                                // back empty, so it still moves toward totalPages and paging ends.
                                adapter.stopLoading();

                                customers.remove(customers.size() - 1);
                                adapter.notifyItemRemoved(customers.size());

                                if (categories.size() > 0)
                                {
                                    customers.addAll(categories);
                                }

                                currentPage++;
                                adapter.notifyDataSetChanged();
                                swipeRefresh.setRefreshing(false);
                                loadingFooter.setVisibility(View.GONE);
                            }
                        } else
                        {
                            showListError(context.getResources().getString(R.string.error_message));
                            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        }
                    } else
                    {
                        showListError(context.getResources().getString(R.string.error_message));
                        Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    showListError(detailResponse.getMessage());

                    AppUtils.handleListResponseCode(detailResponse.getErrorCode(), context, false);
                }
            } catch (Exception e)
            {
                if (ExtraKeys.DEBUG)
                {
                    e.printStackTrace();
                }

                showListError(context.getResources().getString(R.string.error_message));
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else
        {
            showListError(context.getResources().getString(R.string.error_message));
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First visible row, or 0 before the list or its layout manager exists.
     */
    private int getScrollPosition()
    {
        if (recyclerView != null && recyclerView.getLayoutManager() != null)
        {
            return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else
        {
            return 0;
        }
    }

    /**
     * Returns the stored copies under EXTRA_SELECTED_CUSTOMERS and finishes the host; with no
     * picks it only toasts and stays open.
     */
    private void onSelectionConfirmed(View v)
    {
        if (selectedCustomers != null && selectedCustomers.size() > 0)
        {
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.EXTRA_SELECTED_CUSTOMERS, selectedCustomers);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        } else
        {
            Toast.makeText(context, context.getResources().getString(R.string.please_select_customers), Toast.LENGTH_SHORT).show();
        }
    }
}
