/*
 * Shows the server's brands in a grid, and lets the user either pick one (selection mode) or edit
 * or delete one through bottom-sheet dialogs. A load runs loadCategories, then
 * ProductViewModel.searchProducts, then the LiveData observer, then handleListResult, which
 * replaces brandList and calls showCategories to build a new BrandAdapter. A tap goes to
 * brandClickListener, which either returns the brand to the calling activity or opens the
 * edit/delete sheet. Edit opens ActivityVendorBrandAdd for a result. Delete goes through a
 * confirmation sheet, deleteCategory and handleDeleteResult. The click listeners set selectedBrand
 * and selectedPosition, and the delete and edit-result code reads them later, so they must still
 * point at the tapped row.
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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityVendorBrandAdd;
import selletor.ordertaker.ActivityVendorBrandSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.adapters.BrandAdapter;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.dynamicgrid.TwoWayGridView;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Brand;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.SearchResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.viewmodel.orderdetail2.OrderDetailViewModel;
import selletor.ordertaker.products.ProductViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class VendorBrandListFragment extends Fragment {

    private Context mContext;
    private ArrayList<Brand> brandList;
    private MyPreferences preferences;
    /**
     * Set by the click listeners and read later by deleteCategory, handleDeleteResult and
     * onActivityResult, after the user has gone through a dialog or another activity.
     */
    private Brand selectedBrand;
    private int selectedPosition;
    private FloatingActionButton fabCreateBrand;
    private TwoWayGridView gridBrands;
    private ProgressBar progressBar;
    private TextView tvEmpty;
    View viewMain;
    private BrandAdapter brandAdapter;
    /**
     * When true, showError shows a toast and leaves the list in place; otherwise the message
     * replaces the list area.
     */
    boolean showErrorAsToast;
    /**
     * In selection mode a tap returns the brand to the caller instead of opening the edit/delete
     * sheet; the flag is also passed to BrandAdapter.
     */
    private boolean isSelection;
    private boolean isSearch;
    private TextView tvCartCounter;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * These belong to the delete confirmation sheet: deleteCategory disables the buttons and shows
     * this progress view while the request runs, and showDeleteError undoes that.
     */
    private View pBarDialog;
    private Button btnYes, btnNo;
    /**
     * Sent as the search text by loadCategories and replaced by onSearchChanged whenever the
     * hosting search activity reports new input.
     */
    private String searchQuery = "";
    private SwipeRefreshLayout swipeRefresh;

    // The adapter stores the item position as a view tag
    private View.OnClickListener brandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag comes back as an Object and is parsed through its string form, so a tag that
            // is not numeric would throw NumberFormatException.
            int position = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedBrand = brandList.get(position);
            DebugLog.log("Category",selectedBrand.getBrandId()+"--");
            // Selection mode hands the brand back through setResult and closes the host, which
            // assumes mContext is an Activity.
            if (isSelection) {
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.brand, selectedBrand);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
            }
            else {
                // The tapped view is passed as the anchor so the edit and delete actions can read
                // its position tag again.
                showEditDeleteDialog(view);
            }

        }
    };


    /**
     * Closes the confirmation sheet without sending a delete request.
     */
    private void dismissBottomSheet(View dialogView) {
        bottomSheetDialog.dismiss();
    }

    /**
     * The sheet stays open with its buttons disabled until handleDeleteResult dismisses it or
     * showDeleteError re-enables them.
     */
    private void onDeleteConfirmed(View dialogView) {
        deleteCategory();
    }

    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This reads the row position from the anchor view's tag again and resets
            // selectedPosition, so the delete always targets the row whose sheet was opened.
            int mPos = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
            selectedBrand = brandList.get(mPos);
            selectedPosition = mPos;
            DebugLog.log("Category",selectedBrand.getBrandId()+"--");
            showDeleteDialog();
        }
    };

    /**
     * The sheet is dismissed before the edit screen opens, and the anchor view is passed through
     * so its tag still identifies the row.
     */
    private void onEditClicked(View anchorView, View dialogView) {
        bottomSheetDialog.dismiss();
        editClickListener.onClick(anchorView);
    }

    private View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int pos = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
            // selectedPosition is not set here; it is still the value brandClickListener stored
            // before opening the sheet, and onActivityResult uses it for request 14.
            selectedBrand = brandList.get(pos);
            DebugLog.log("Category",selectedBrand.getBrandId()+"--");
            Intent edit = new Intent(mContext, ActivityVendorBrandAdd.class);
            edit.putExtra(ExtraKeys.brand, selectedBrand);
            // Request code 14 tells onActivityResult to replace this row in place instead of
            // reloading the list.
            startActivityForResult(edit, 14);
        }
    };

    private void onDeleteClicked(View anchorView, View dialogView) {
        bottomSheetDialog.dismiss();
        deleteClickListener.onClick(anchorView);
    }

    /**
     * Builds a new adapter over the current brandList on every call, so a reload replaces the
     * grid's contents instead of adding to them, and it stops the swipe indicator.
     */
    private void showCategories() {
        DebugLog.log("Size",""+brandList.size());
        swipeRefresh.setRefreshing(false);
        if (brandList != null) {
            if (brandList.size() > 0) {
                brandAdapter = new BrandAdapter(mContext, brandList, isSelection, brandClickListener);
                gridBrands.setAdapter(brandAdapter);
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.GONE);
                gridBrands.setVisibility(View.VISIBLE);
                viewMain.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                gridBrands.setVisibility(View.INVISIBLE);
                tvEmpty.setText(mContext.getResources().getString(R.string.no_brands));
                viewMain.setVisibility(View.VISIBLE);
                tvEmpty.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            // The create button is shown for both empty and non-empty lists and hidden only when
            // brandList is null.
            AppUtils.showFab(fabCreateBrand);
        } else {
            progressBar.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            gridBrands.setVisibility(View.INVISIBLE);
            tvEmpty.setText(mContext.getResources().getString(R.string.error_message));
            viewMain.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            AppUtils.hideFab(fabCreateBrand);
        }
    }

    /**
     * The flags are stored as arguments rather than fields so they survive the fragment being
     * recreated; onCreate reads them back.
     */
    public static VendorBrandListFragment newInstance(boolean isSelection, boolean isSearch) {
        Bundle args = new Bundle();
        args.putBoolean(ExtraKeys.isSelection, isSelection);
        args.putBoolean(ExtraKeys.isSearch, isSearch);
        VendorBrandListFragment fragment = new VendorBrandListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both branches stop the swipe indicator. The inline branch hides the whole list area and
     * shows the message in tvEmpty instead.
     */
    private void showError(String message, boolean isRetry, boolean isSearch) {
        swipeRefresh.setRefreshing(false);
        if (showErrorAsToast) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        } else {
            viewMain.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(message);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Re-enables both buttons and hides the progress view, so the user can retry or cancel while
     * the sheet stays open.
     */
    private void showDeleteError(String message) {
        btnYes.setEnabled(true);
        btnNo.setEnabled(true);
        pBarDialog.setVisibility(View.INVISIBLE);
        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Each call creates a new sheet and stores it in bottomSheetDialog, so handleDeleteResult
     * later dismisses this sheet and not the edit/delete one.
     */
    private void showDeleteDialog() {
        bottomSheetDialog = new BottomSheetDialog(mContext);
        View sheetView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheetDialog.setContentView(sheetView);

        TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvBottomTitle);


        tvTitle.setText(mContext.getResources().getString(R.string.want_to_delete_this)+" ("+ selectedBrand.getBrandName()+") extra category?");


        pBarDialog = sheetView.findViewById(R.id.pBarDialog);

        btnYes = (Button) sheetView.findViewById(R.id.bottomMenuYes);
        btnYes.setText(mContext.getResources().getString(R.string.yes));
        btnYes.setOnClickListener(view -> onDeleteConfirmed(view));

        btnNo = (Button) sheetView.findViewById(R.id.bottomMenuNo);
        btnNo.setText(mContext.getResources().getString(R.string.no));
        btnNo.setOnClickListener(view -> dismissBottomSheet(view));

        bottomSheetDialog.show();
    }

    /**
     * This sheet also replaces bottomSheetDialog, and the edit and delete handlers dismiss it
     * before going on.
     */
    private void showEditDeleteDialog(View anchorView) {
        bottomSheetDialog = new BottomSheetDialog(mContext);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_edit_delete, null);
        bottomSheetDialog.setContentView(sheetView);

        TextView tvTitle = (TextView) sheetView.findViewById(R.id.tvBottomTitle);
        tvTitle.setText(selectedBrand.getBrandName());

        Button btEdit = (Button) sheetView.findViewById(R.id.bottomMenuEdit);
        btEdit.setText(mContext.getResources().getString(R.string.edit));
        btEdit.setOnClickListener(view -> onEditClicked(anchorView, view));

        Button btDelete = (Button) sheetView.findViewById(R.id.bottomMenuDelete);
        btDelete.setText(mContext.getResources().getString(R.string.delete));
        btDelete.setOnClickListener(view -> onDeleteClicked(anchorView, view));

        bottomSheetDialog.show();
    }

    /**
     * If flag is true, as for a swipe refresh or after a create, the current grid stays visible
     * and only the swipe indicator shows. If false, the list is hidden behind the full progress
     * bar.
     */
    private void loadCategories(boolean flag) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            tvEmpty.setVisibility(View.GONE);

            if (!flag) {
                viewMain.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

            // The create button stays hidden while the request is in flight; handleListResult
            // shows it again whatever the result.
            AppUtils.hideFab(fabCreateBrand);
            // ViewModelProviders.of(this) returns the same ProductViewModel for this fragment on
            // every call, so repeated loads use one instance.
            ProductViewModel model = ViewModelProviders.of(this).get(ProductViewModel.class);

            // The admin id and token come from preferences on every request; a null query is sent
            // as empty text.
            model.searchProducts(
                    preferences.getAdminDetail().getAdminId(),
                    preferences.getRequestToken(),
                    searchQuery==null?"":searchQuery,
                    "");

            // The response arrives later through LiveData tied to this fragment's lifecycle and is
            // passed to handleListResult on the main thread.
            model.getResult().observe(this, new Observer<SearchResponse>() {
                @Override
                public void onChanged(SearchResponse response) {
                    handleListResult(response);
                }
            });

        } else {
            // Without a network no request is sent and the message replaces the list.
            showError(mContext.getResources().getString(R.string.internet_message), true, false);
        }
    }

    private void deleteCategory() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // The buttons are disabled so a second tap cannot start another request while this one
            // is running.
            btnYes.setEnabled(false);
            btnNo.setEnabled(false);
            pBarDialog.setVisibility(View.VISIBLE);
            OrderDetailViewModel model = ViewModelProviders.of(this).get(OrderDetailViewModel.class);
            // The id sent is read from brandList at selectedPosition, which the delete click
            // listener set just before the sheet opened.
            model.loadDetail(preferences.getAdminDetail().getAdminId(),
                    preferences.getRequestToken(),
                    brandList.get(selectedPosition).getBrandId());

            model.getOrderDetail().observe(this, new Observer<BaseResponse>() {
                @Override
                public void onChanged(BaseResponse response) {
                    handleDeleteResult(response);
                }
            });
        } else {
            // If offline, the sheet stays open with its buttons usable, and only a toast is shown.
            showDeleteError(getResources().getString(R.string.internet_message));
        }
    }

    private void bindViews(View view) {
        gridBrands = (TwoWayGridView) view.findViewById(R.id.gridCategory);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvEmpty = (TextView) view.findViewById(R.id.tvEmpty);
        viewMain = view.findViewById(R.id.viewMain);
    }

    /**
     * A list is shown only if the response, its data and its brand list are all non-null, success
     * is "1" and at least one brand is present. For example, success "1" with an empty list gives
     * the no_brands message. Any exception inside, such as a null success value, falls back to the
     * generic error.
     */
    private void handleListResult(SearchResponse response) {
        AppUtils.showFab(fabCreateBrand);
        if (response != null) {
            try {
                if (response.getData() != null) {
                    if (response.getSuccess().equals("1")) {
                        // brandList is replaced by the server's list here, so positions stored
                        // before this load no longer refer to the same brands.
                        brandList = response.getData().getBrands();
                        if (brandList != null) {
                            if (brandList.size() > 0) {
                                showCategories();
                            } else {
                                showError(mContext.getResources().getString(R.string.no_brands), true, true);
                            }
                        } else {
                            showError(mContext.getResources().getString(R.string.error_message), false, true);
                        }
                    } else {
                        showError(mContext.getResources().getString(R.string.error_message), false, true);
                    }
                } else {
                    showError(mContext.getResources().getString(R.string.error_message), false, true);
                }
            } catch (Exception e) {
                if(ExtraKeys.debugMode)
                {
                    e.printStackTrace();
                }
                showError(mContext.getResources().getString(R.string.error_message), false, true);
            }
        } else {
            showError(mContext.getResources().getString(R.string.error_message), false, true);
        }
    }

    /**
     * On success the brand at selectedPosition is removed, the adapter is notified and the sheet
     * closes. For example, with three brands and selectedPosition 1, two remain and the grid stays
     * visible. Removing the last brand swaps the grid for the no_brands text.
     */
    private void handleDeleteResult(BaseResponse baseResponse) {
        if(baseResponse!=null)
        {
            try
            {
                if(baseResponse.getSuccess().equals("1"))
                {
                    // A blank server message falls back to the local brand_deleted string.
                    Toast.makeText(mContext,
                            baseResponse.getMessage().isEmpty()?
                                    mContext.getResources().getString(R.string.brand_deleted)
                            :
                            baseResponse.getMessage()
                            , Toast.LENGTH_SHORT).show();
                    brandList.remove(selectedPosition);
                    brandAdapter.notifyDataSetChanged();
                    bottomSheetDialog.dismiss();
                    if(brandList.size()==0)
                    {
                        gridBrands.setVisibility(View.INVISIBLE);
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(mContext.getResources().getString(R.string.no_brands));
                    }
                }
                else
                {
                    // On failure the error reason goes to checkStoreStatusSafe first, then the
                    // server's message is shown and the buttons are re-enabled for a retry.
                    AppUtils.checkStoreStatusSafe(baseResponse.getErrorReason(),mContext,true);
                    showDeleteError(baseResponse.getMessage());
                }
            }
            catch (Exception e)
            {
                // The stack trace is printed only in debug mode; the user sees the generic error
                // either way.
                if(ExtraKeys.debugMode)
                {
                    e.printStackTrace();
                }
                showDeleteError(getResources().getString(R.string.error_message));
            }
        }
        else
        {
            showDeleteError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Registered in onAttach when the host is ActivityVendorBrandSearching. Each change triggers a
     * full reload with the progress bar.
     */
    private void onSearchChanged(String s) {
        searchQuery = s;
        loadCategories(false);
    }

    private void openCart(View view) {
        startActivity(new Intent(mContext,ActivityCart.class));
    }

    private void openCreateBrand(View view) {
        // Request code 13 makes onActivityResult reload the whole list once a brand is created.
        startActivityForResult(new Intent(mContext, ActivityVendorBrandAdd.class), 13);
    }

    private void refresh() {
        // Called by the swipe listener, so the grid stays visible while the swipe indicator spins.
        loadCategories(true);
    }

    // Request code 13: a brand was created, 14: a brand was edited
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult",requestCode+"  --  "+resultCode);
        // A created brand causes a server reload and is not read from data. Data must still be
        // non-null, and the indicator is turned on by hand because this load was not started by a
        // swipe.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                swipeRefresh.setRefreshing(true);
                loadCategories(true);
            }
        } else if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Brand b = (Brand) data.getSerializableExtra(ExtraKeys.brand);
                if (b != null) {
                    selectedBrand = b;
                    // The edited brand returned by the add screen replaces the row in place
                    // without a reload; a missing or null extra leaves the list as it is.
                    brandList.set(selectedPosition, b);
                    brandAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for toasts, resources and Activity casts. The preferences object
        // supplies the admin id and token for every request.
        mContext = context;
        preferences = new MyPreferences(mContext);
        setHasOptionsMenu(true);
        setMenuVisibility(true);

        // The search listener is attached only when hosted by the searching activity; other hosts
        // never change searchQuery.
        if (mContext instanceof ActivityVendorBrandSearching) {
            ((ActivityVendorBrandSearching) mContext).setSearchListener(s -> onSearchChanged(s));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read first and arguments after, so when arguments exist their values win.
        if (savedInstanceState != null) {
            isSelection = savedInstanceState.getBoolean(ExtraKeys.isSelection);
            isSearch = savedInstanceState.getBoolean(ExtraKeys.isSearch);
        }

        if (getArguments() != null) {
            isSelection = getArguments().getBoolean(ExtraKeys.isSelection);
            isSearch = getArguments().getBoolean(ExtraKeys.isSearch);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        // The cart item uses a custom action view, so its click listener is set on that layout.
        // The counter starts from the cached cart count.
        RelativeLayout rl = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();
        rl.setOnClickListener(view -> openCart(view));
        tvCartCounter = (TextView) rl.findViewById(R.id.counter);
        tvCartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCartCount()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_generic_list, container, false);
        // Views must be bound before loadCategories runs below, since that method and the result
        // handlers use them right away.
        bindViews(view);
        fabCreateBrand = (FloatingActionButton) view.findViewById(R.id.fabCreateProduct);
        fabCreateBrand.setOnClickListener(view1 -> openCreateBrand(view1));

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> refresh());
        swipeRefresh.setEnabled(true);
        // The first load uses the full progress bar, not the swipe indicator.
        loadCategories(false);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_cart) {
            startActivity(new Intent(mContext, ActivityCart.class));
        } else if (id == R.id.action_refresh) {
            // A menu refresh hides the list behind the progress bar, unlike a swipe refresh.
            loadCategories(false);
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuCart = menu.findItem(R.id.action_cart);
        menuCart.setVisible(true);
        // The search action is hidden, and the cart action forced visible, whatever menu_main
        // declares.
        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume",""+MyApplication.getInstance().getFirstCache().getCartCount());
        // tvCartCounter stays null until the options menu is created, which can happen after
        // onResume, so the count is updated only once it exists.
        if(tvCartCounter!=null)
        {
            tvCartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCartCount()));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that onCreate can restore both flags when the fragment is recreated.
        outState.putBoolean(ExtraKeys.isSelection, isSelection);
        outState.putBoolean(ExtraKeys.isSearch, isSearch);
        super.onSaveInstanceState(outState);
    }
}
