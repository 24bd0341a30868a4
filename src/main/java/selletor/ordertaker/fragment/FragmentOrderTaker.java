/*
 * Shows a paged list of stores and lets the user open one by typed ID or link, by a camera scan
 * relayed from ActivityMain, or by decoding a QR code picked from the gallery. Store pages come
 * from CityOrderViewModel through loadStores and handleStores, which share the page, totalPages
 * and stores fields with PostAdapter's scroll listener and loadMoreListener; a trailing null entry
 * marks a page still in flight. When city selection applies and no city is saved, loadStores opens
 * a city dialog first, and picking a city saves it and restarts from page 1. A search goes through
 * doSearch to a store lookup, and openVendor then picks between ActivityVendor, ActivityLogin or a
 * refusal dialog. onActivityResult and onResume use lastRequestCode and the saved login state to
 * decide whether to clear the stored admin detail and reload.
 */
package selletor.ordertaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;

import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import selletor.ordertaker.ActivityLogin;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendor;
import selletor.ordertaker.ActivityVendorCategoryAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.adapters.AdapterRecentCategoryProducts;
import selletor.ordertaker.adapters.AdapterStories;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.LoadingDialog;
import selletor.ordertaker.customviews.MyPagerAutoScroll;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.customviews.storyview.StoryView;
import selletor.ordertaker.customviews.storyview.callback.OnStoryChangedCallback;
import selletor.ordertaker.customviews.storyview.callback.StoryClickListeners;
import selletor.ordertaker.customviews.stories.model.Story;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.NamedRef;
import selletor.ordertaker.model.Notification;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.model.Subcategory;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.CartResponse;
import selletor.ordertaker.model2.FilterResponse;
import selletor.ordertaker.model2.MessageResponse2;
import selletor.ordertaker.model2.ProductListResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.detail.DetailViewModel;
import selletor.ordertaker.domain.DomainViewModel;
import selletor.ordertaker.ordersbycity.CityOrderViewModel;
import selletor.ordertaker.viewmodel.summary.SummaryViewModel;
import selletor.ordertaker.viewmodel.user.UserViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Also the click listener for the scan, search and my-stores buttons wired in setupViews; onClick
 * tells them apart by view id.
 */
public class FragmentOrderTaker extends Fragment implements View.OnClickListener {
    /**
     * Read from the isSelection argument in onCreate. When true, the list loads on create, an
     * admin's tap on a store returns it to the calling activity, a chosen category from request 16
     * is returned, and the store request sends false as its last argument.
     */
    boolean isVendorMode = false;
    /**
     * The same list object PostAdapter holds, so every change here must be followed by an adapter
     * notify call. It is null until the first page arrives and ends with a null loading entry
     * while a later page is pending.
     */
    private ArrayList<StoreProfile> stores;
    private TextView cityLabel, citySelector, sizeText;
    private ProgressBar cityProgress;
    private LoadingDialog loadingDialog;
    private CityOrderViewModel storeViewModel;
    private TextView emptyText;
    private ImageView emptyImage;
    private View dialogProgress;
    private LinearLayout cityContainer;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private View cityView;
    private Context context;
    /**
     * Position in stores of the last store tapped, set by categoryClickListener. deleteCategory,
     * handleDelete and the request 14 result all index stores with it, so it has to still point at
     * the same store when they run.
     */
    private int selectedIndex;
    /**
     * Compared with the current login state in onResume; a difference triggers a page-1 reload and
     * the value is then refreshed.
     */
    private boolean wasLoggedIn;
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    private Button yesButton, noButton;
    /**
     * Search text from the options-menu SearchView, sent with every page request; an empty string
     * means no text filter.
     */
    private String query = "";
    private FloatingActionButton fabCreate;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds 122 after a login result or a refresh from ActivityMain so the next onResume only
     * resets it to 0 and skips clearing the admin detail and the login-change check.
     */
    private int lastRequestCode = 0;
    private SearchView searchView = null;
    private SearchView.OnQueryTextListener queryListener;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private androidx.appcompat.app.AlertDialog cityDialog;
    private ArrayList<NamedRef> cityList;
    private Button cityOkayButton, cityClearButton;
    private TextView cityEmptyText;
    private MyPreferences prefs;
    private Typeface searchTypeface;
    /**
     * Null means no city filter; loadStores rebuilds it from the city id and name saved in
     * MyPreferences, and the city dialog's clear button sets it back to null.
     */
    private NamedRef selectedCity;
    /**
     * Store the user is acting on: set by a tap, a successful code lookup or an edit result, and
     * reopened by openVendor after a login result (request 122).
     */
    private StoreProfile selectedStore;
    private EditText searchEdit;
    private View scanStoreButton, scanStoreViewButton, scanStoreImageButton, searchButton, barcodeView, cityViewContainer;
    private Button myStoresButton;
    /**
     * Replaced with a new instance on every page-1 response, so it stays null until the first page
     * has loaded; callers that may run earlier check for null.
     */
    private PostAdapter adapter;
    private View loadMoreView;
    /**
     * File path of the last image picked for QR decoding, filled from the request 33 result.
     */
    private String imagePath;
    /**
     * Bitmap decoded from imagePath and read by decodeQr; decodeQr runs only when this is
     * non-null.
     */
    private Bitmap qrBitmap;
    /**
     * Appends a null placeholder, which PostAdapter.getItemViewType reports as VIEW_TYPE_LOADING,
     * then asks for the next page. When page is above 1, handleStores and showStoresMessage remove
     * the last element before doing anything else, so the list must end with exactly this
     * placeholder while a page request is pending. page is raised only after a page arrives, so one
     * page of one total leaves page at 2, which is past totalPages and stops paging.
     */
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("PAGE: " + page, "Load More");
            if (page > totalPages) {
                //already loaded all the available pages. Stop the loading
                adapter.stopLoading();
            } else {
                //load next page
                stores.add(null);
                // The null entry sits at the last index, so notifying that index makes the adapter
                // bind one VIEW_TYPE_LOADING row at the end.
                adapter.notifyItemInserted(stores.size() - 1);
                loadMoreView.setVisibility(View.GONE);
                loadStores(false);
            }
        }
    };
    /**
     * page is the next page to request, starting at 1; totalPages is replaced by every successful
     * response. With totalPages 3, pages 1, 2 and 3 arriving leave page at 4, so onLoadMore only
     * stops loading and the last row shows its footer.
     */
    private int page = 1, totalPages = 1;

    /**
     * A method to create an instance of a fragment
     *
     * @return a created fragment instance
     */
    public static FragmentOrderTaker newInstance(boolean isSelection) {

        // The flag is stored under ExtraKeys.isSelection, which onCreate reads back into
        // isVendorMode.
        Bundle bundle = new Bundle();
        bundle.putBoolean(ExtraKeys.isSelection, isSelection);
        FragmentOrderTaker fragment = new FragmentOrderTaker();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Checks connectivity and a non-blank entry, then saves the trimmed text as the deep link in
     * MyPreferences, because doSearch reads its input from there and not from the text field.
     */
    private void submitSearch() {
        //do the search here
        if (NetworkUtils.isConnected(context)) {
            if (searchEdit.getText().toString().trim().length() > 0) {
                prefs.setDeepLink(searchEdit.getText().toString().trim());
                doSearch();
            } else {
                ToastHelper.showLongToast(context, "Enter ID/Link or Scan QR for Store");
            }
        } else {
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Decodes a QR or other supported barcode from qrBitmap with ZXing: the ARGB pixels feed an
     * RGBLuminanceSource, HybridBinarizer turns it into a black-and-white matrix, and
     * MultiFormatReader tries its formats. The decoded text goes into the search box and is
     * submitted like a typed entry. Any failure, including an image with no code, ends in the
     * catch and a toast.
     */
    private void decodeQr() {
        try {
            //now decode the QR
            Bitmap bitmap = qrBitmap;
            // One int per pixel, row after row, because getPixels below writes with a stride equal
            // to the width; a 100 by 50 image needs 5000 entries.
            int[] intArray = new int[bitmap.getWidth() * bitmap.getHeight()];
            //copy pixel data from the Bitmap into the 'intArray' array
            bitmap.getPixels(intArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), intArray);
            com.google.zxing.BinaryBitmap bBitmap = new com.google.zxing.BinaryBitmap(new HybridBinarizer(source));
            // MultiFormatReader.decode throws NotFoundException when no code is found, which the
            // catch turns into the could-not-scan toast.
            String result = new com.google.zxing.MultiFormatReader().decode(bBitmap).getText();

            // Setting the text before submitSearch matters, because submitSearch reads and trims
            // the field.
            searchEdit.setText(result);
            submitSearch();
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.message_could_not_scan_qr));
        }
    }

    /**
     * Builds a fixed list of three promo stories. onBindViewHolder gives this list to every store
     * row, so every row's story strip and story viewer show these entries. Only the third carries
     * a product id, so in the viewer only it opens a product detail; the other two have neither id
     * and a click on them does nothing.
     */
    private ArrayList<Story> buildPromos() {

        ArrayList<Story> promos = new ArrayList<>();
        Story promo1 = new Story();
        promo1.setId("32");
        promo1.setCategoryId(null);
        promo1.setProductId(null);
        promo1.setCreatedAt("2020-11-15 05:10:29");
        promo1.setImageUrl("https://shop.storefront.example/images/SEP20201001/promo_image/offer_1605417029.jpg");

        Story promo2 = new Story();
        promo2.setId("33");
        promo2.setCategoryId(null);
        promo2.setProductId(null);
        promo2.setCreatedAt("2020-11-10 14:48:21");
        promo2.setImageUrl("https://shop.storefront.example/images/SEP20201001/promo_image/offer_1605019701.jpg");

        Story promo3 = new Story();
        promo3.setId("34");
        promo3.setCategoryId(null);
        promo3.setProductId("18025");
        promo3.setCreatedAt("2020-11-07 10:55:30");
        promo3.setImageUrl("https://shop.storefront.example/images/SEP20201001/promo_image/offer_1604646428.jpg");

        promos.add(promo1);
        promos.add(promo2);
        promos.add(promo3);


        return promos;
    }

    /**
     * Runs inside the city dialog: hides the city list, shows progress, renders any cities cached
     * from an earlier response straight away, then fetches them again through SummaryViewModel,
     * whose LiveData result goes to handleCities. Offline it shows the error text and the okay
     * button instead.
     */
    private void loadCities() {
        if (NetworkUtils.isConnected(context)) {

            //clear everything and show progress
            cityView.setVisibility(View.GONE);
            cityProgress.setVisibility(View.VISIBLE);
            //load cities here....
            if (cityList != null && cityList.size() > 0) {
                //show these cities immediately
                showCityList();
            }
            // The view model is scoped to this fragment, so repeated calls get the same instance
            // and its LiveData.
            SummaryViewModel viewModel = ViewModelProviders.of(this)
                    .get(SummaryViewModel.class);
            viewModel.loadSummary(prefs.getAdminDetail().getAdminId(), prefs.getRequestToken());
            // handleCities receives whatever the LiveData emits, including a null response, which
            // it treats as an error.
            viewModel.getSummary().observe(this, response -> handleCities(response));
        } else {
            showCityError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Puts the message in the dialog's empty text and shows the okay button, whose handler
     * dismisses the dialog and finishes the host activity, so a city error leads out of this
     * screen unless the dialog can be cancelled.
     */
    private void showCityError(String message) {

        cityEmptyText.setVisibility(View.VISIBLE);
        cityEmptyText.setText(message);
        cityProgress.setVisibility(View.INVISIBLE);
        cityOkayButton.setVisibility(View.VISIBLE);

    }

    /**
     * Success is the string "1". A null response, a non-"1" status, null or empty items, or any
     * exception such as a null success field all end in showCityError; only a non-empty list
     * reaches showCityList.
     */
    private void handleCities(ProductListResponse orderList) {

        //check the response now
        if (orderList != null) {
            try {
                //succeeded
                if (orderList.getSuccess().equals("1")) {
                    if (orderList.getItems() == null) {
                        showCityError(context.getResources().getString(R.string.error_message));
                        Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        return;

                    }

                    //get the cities here ...
                    ArrayList<NamedRef> cities = orderList.getItems();
                    if (cities != null) {
                        if (cities.size() > 0) {
                            //show these cities
                            cityList = cities;

                            showCityList();

                        } else {
                            //can't show the cities
                            showCityError(context.getResources()
                                    .getString(R.string.error_message_no_city));
                            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        //can't show the cities
                        showCityError(context.getResources().getString(R.string.error_message));
                        Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    //error! show error below....
                    showCityError(orderList.getMessage());
                    // Non-success responses also pass their error reason to
                    // AppUtils.checkStoreStatus, with false as the last argument, after the
                    // message is shown.
                    AppUtils.checkStoreStatus(orderList.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                //can't show the cities
                showCityError(getResources().getString(R.string.error_message));
            }
        } else {
            showCityError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Requests one page of stores. With isFirstTime the counter resets to 1 and the list hides
     * behind the progress bar, unless a swipe refresh already shows its own spinner; without it
     * the current page value is requested, as load-more does. First it resolves the city filter: a
     * super admin uses the saved city or none, a city-selection user without a saved city gets the
     * city dialog and no request, and other users send no city.
     */
    private void loadStores(boolean isFirstTime) {

        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);

            emptyImage.setVisibility(View.GONE);
            // A super admin with no saved city sees the "All Vendors" label and any earlier
            // selectedCity is left as it is.
            if (prefs.isSuperAdmin()) {
                if (prefs.getCityId().length() > 0) {
                    if (selectedCity == null)
                        selectedCity = new NamedRef();
                    selectedCity.setName(prefs.getCityName());
                    selectedCity.setId(prefs.getCityId());
                    cityLabel.setText(selectedCity.getName());
                } else {
                    cityLabel.setText("All Vendors");
                }
            } else if (prefs.isCitySelectionEnabled()) {
                cityViewContainer.setVisibility(View.VISIBLE);
                // An empty saved city id stops the load here; the dialog's city row or clear
                // button calls loadStores(true) again once the user chooses.
                if (prefs.getCityId().length() <= 0) {
                    //show cities here
                    showCitySelection();
                    return;
                } else {
                    if (selectedCity == null)
                        selectedCity = new NamedRef();
                    selectedCity.setName(prefs.getCityName());
                    selectedCity.setId(prefs.getCityId());
                    cityLabel.setText(selectedCity.getName());
                }
            } else {
                cityViewContainer.setVisibility(View.GONE);
            }

            emptyText.setVisibility(View.GONE);
            // Hiding the FAB here keeps it hidden until handleStores shows it again on a
            // successful first page for an admin.
            if (isFirstTime) {
                if (!swipeRefresh.isRefreshing()) {
                    recyclerView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                AppUtils.hideFab(fabCreate);
                page = 1;
            }

            //load stores here....
            storeViewModel
                    .loadCityOrders(prefs.getAdminDetail().getAdminId(), prefs.getRequestToken(),
                            query, selectedCity == null ? "" : selectedCity.getId(),
                            page + "", !prefs.isLoggedIn(), !isVendorMode);
            // handleStores gets each emitted response; the observer is tied to this fragment's
            // lifecycle.
            storeViewModel.getCityOrders()
                    .observe(this,
                            orderList -> handleStores(orderList));
        } else {
            // Offline, a first-time load only toasts and keeps what is on screen. A page-1 reload
            // shows the no-connection empty state, and a later page toasts and drops its loading
            // placeholder.
            swipeRefresh.setRefreshing(false);
            // A first-time load offline only toasts, so rows already on screen stay visible.
            if (isFirstTime) {
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                if (page == 1) {
                    recyclerView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.empty_connection);
                    emptyText.setText(context.getResources().getString(R.string.no_internet));
                    progressBar.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    adapter.stopLoading();
                    // Removes the null loading entry added by loadMoreListener; after removal the
                    // old last index equals the new size, so that is the position notified.
                    stores.remove(stores.size() - 1);
                    adapter.notifyItemRemoved(stores.size());
                }
            }
        }
    }

    /**
     * Applies one page response. On page 1 it replaces the list contents, sorts by priority and
     * builds a new PostAdapter, so the scroll listener and loading flag start fresh. On later
     * pages it removes the loading entry, appends, re-sorts the whole list and refreshes all rows.
     * page rises only after a non-empty page, so an empty or failed later page leaves it unchanged
     * and the next scroll retries the same page.
     */
    private void handleStores(CartResponse orderList) {
        //check the response now
        if (orderList != null) {
            try {
                //succeeded
                if (orderList.getSuccess().equalsIgnoreCase("1")) {
                    ArrayList<StoreProfile> newStores = orderList.getCart().getStores();
                    // Read before the empty checks, so a successful response updates the paging
                    // limit even when it has no stores; a null cart throws here and lands in the
                    // catch.
                    totalPages = orderList.getCart().getTotalPages();
                    if (newStores != null) {
                        if (newStores.size() > 0) {
                            if (page == 1) {
                                DebugLog.logInt("TOTAL GOT ON PAGE (1)" + page, newStores.size());
                                if (prefs.isAdmin())
                                    AppUtils.showFab(fabCreate);

                                // Clearing the existing list instead of replacing it keeps the
                                // same object that the old adapter and other methods already
                                // reference.
                                if (stores != null) {
                                    stores.clear();
                                } else
                                    stores = new ArrayList<>();
                                stores.addAll(newStores);
                                // Rows are ordered by SortOrderComparator, so positions stored in
                                // view tags are valid only for the current order.
                                Collections.sort(stores, new SortOrderComparator());
                                adapter = new PostAdapter(stores);
                                adapter.setOnLoadMoreListener(loadMoreListener);
                                recyclerView.setAdapter(adapter);
                                // After the first page this moves page to 2, the page the next
                                // load-more requests.
                                page++;
                                progressBar.setVisibility(View.GONE);
                                emptyText.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                swipeRefresh.setRefreshing(false);
                            } else {

                                DebugLog.logInt("TOTAL GOT ON PAGE " + page, newStores.size());
                                // Clearing the flag lets the scroll listener ask for the next page
                                // again.
                                adapter.stopLoading();
                                stores.remove(stores.size() - 1);
                                adapter.notifyItemRemoved(stores.size());
                                stores.addAll(newStores);
                                Collections.sort(stores, new SortOrderComparator());
                                page++;
                                // A full refresh is needed because the re-sort can move any row,
                                // not just the appended ones.
                                adapter.notifyDataSetChanged();
                                swipeRefresh.setRefreshing(false);
                                loadMoreView.setVisibility(View.GONE);
                            }

                        } else {
                            //no stores found
                            if (query != null && query.length() > 0) {
                                showStoresMessage(orderList.getMessage().equalsIgnoreCase("vendor full detail") ?
                                        "No Stores." : orderList.getMessage());
                            } else if (isVendorMode) {
                                showStoresMessage("You haven't visited any stores yet...");
                            } else {
                                showStoresMessage("Coming Soon...");
                            }
                        }
                    } else {
                        // A success with a null store list shows whatever message the server sent.
                        showStoresMessage(orderList.getMessage());
                    }
                } else {
                    //error! show error below....
                    showStoresMessage(orderList.getMessage());
                    // The server's error reason is also passed to AppUtils.checkStoreStatusSafe
                    // after the message is shown.
                    AppUtils.checkStoreStatusSafe(orderList.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showStoresMessage(context.getResources().getString(R.string.error_message));
            }
        } else {
            showStoresMessage(context.getResources().getString(R.string.error_message));
        }

    }

    /**
     * On page 1 the message becomes the empty state beside the empty-list image. On a later page
     * the message is not shown at all: the pending loading entry is removed and loading stops, so
     * the rows already loaded stay on screen.
     */
    private void showStoresMessage(String message) {
        if (page == 1) {
            swipeRefresh.setRefreshing(false);
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(message);
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.empty_store_list);
        } else {
            adapter.stopLoading();
            // Assumes a later-page request is pending, so the last element is the null entry added
            // by loadMoreListener.
            stores.remove(stores.size() - 1);
            adapter.notifyItemRemoved(stores.size());

            swipeRefresh.setRefreshing(false);
            loadMoreView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the media picker for a QR image, with cropping and compression, an aspect of 2 by 2
     * (square), and a random-named JPEG in the app's external pictures directory as output. The
     * chosen image returns to onActivityResult under request 33.
     */
    private void openImagePicker() {
        if (NetworkUtils.isConnected(context)) {
            MediaPickerConfig.MediaPickerConfigBuilder apiConfig =
                    new MediaPickerConfig.MediaPickerConfigBuilder();
            File parent = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // nextLong can be negative, so the file name may start with a minus sign.
            File file = new File(parent, (new Random().nextLong()) + ".jpg");

            apiConfig.setCropEnabled(true);
            apiConfig.setCompressEnabled(true);
            apiConfig.setAspectX(2);
            apiConfig.setAspectY(2);
            apiConfig.setOutputFile(file);
            MediaPickerConfig config = apiConfig.build();
            MediaPickerActivity.Companion.startForResult(this, 33, config);
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Finds the views and attaches listeners, then picks the list layout. With city selection or
     * vendor mode the stores show in a one-column grid and the barcode area is hidden; otherwise a
     * horizontal list is set but hidden and the barcode area with scan and search buttons is
     * shown.
     */
    private void setupViews(View view) {
        scanStoreButton = view.findViewById(R.id.btnScanStore);
        scanStoreButton.setOnClickListener(this);
        scanStoreViewButton = view.findViewById(R.id.btnScanStoreView);
        scanStoreViewButton.setOnClickListener(this);
        scanStoreImageButton = view.findViewById(R.id.btnScanStoreImage);
        scanStoreImageButton.setOnClickListener(this);

        searchEdit = view.findViewById(R.id.edSearchStore);
        // The editor listener runs a search when the keyboard's search action is pressed.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        searchButton = view.findViewById(R.id.btnSearchStore);
        searchButton.setOnClickListener(this);

        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.tvEmpty);
        recyclerView = view.findViewById(R.id.messageRecyclerView);
        barcodeView = view.findViewById(R.id.barcodeView);
        myStoresButton = view.findViewById(R.id.btnMyStores);
        myStoresButton.setOnClickListener(this);
        // The same condition as onPrepareOptionsMenu's second part, so the search menu item can
        // appear only when the list is visible.
        if (prefs.isCitySelectionEnabled() || isVendorMode) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 1);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Rows are told apart by PostAdapter.getItemViewType, where a null placeholder
                    // gives VIEW_TYPE_LOADING.
                    switch (adapter.getItemViewType(position)) {
                        case PostAdapter.VIEW_TYPE_ITEM:
                            return 1;
                        case PostAdapter.VIEW_TYPE_LOADING:
                            // With a span count of 1 every row already fills the width; returning
                            // the full count keeps the loading row full width if the count is
                            // raised.
                            return gridLayoutManager.getSpanCount();
                        default:
                            return 1;
                    }
                }
            });
            gridLayoutManager.setReverseLayout(false);
            gridLayoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            barcodeView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // The constructor's true asks for a reversed layout, but setReverseLayout(false) on
            // the next line sets it back to normal order.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
            linearLayoutManager.setReverseLayout(false);
            linearLayoutManager.setStackFromEnd(false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setVisibility(View.GONE);
            barcodeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Configures the Universal Image Loader singleton: images are cached in memory only, held
     * weakly so they can be reclaimed, scaled with EXACTLY_STRETCHED, and decoded as RGB_565,
     * which takes two bytes per pixel instead of four. It runs from onAttach, each time the
     * fragment attaches.
     */
    private void initImageLoader() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = optionsBuilder.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder configBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        configBuilder.defaultDisplayImageOptions(defaultOptions);
        configBuilder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = configBuilder.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Decides what opening a store means. For a logged-in user the request status drives it: "0"
     * goes to login for stores with login type "open" and shows a refusal otherwise, "1" saves the
     * store as admin detail and opens ActivityVendor under request 11, "2" shows a rejection, null
     * goes to login, and any other value does nothing. A logged-out user opens the store only when
     * isOpen is "1"; otherwise a toast and the login screen follow.
     */
    private void openVendor(StoreProfile store) {
        DebugLog.log("IsOpen", "" + store.getIsOpen());
        if (prefs.isLoggedIn()) {
            //check if user has requested and approved to Admin?
            if (store.getRequestStatus() != null) {

                if (store.getRequestStatus().equalsIgnoreCase("0")) {
                    //check if store is open for all or by invitation?
                    if (store.getLoginType() != null && store.getLoginType().equalsIgnoreCase("open")) {
                        //take user to login to submit request
                        Intent intent = new Intent(context, ActivityLogin.class);
                        //set the vendor that he wants to login to
                        intent.putExtra(ExtraKeys.keyVendor, store);
                        // isResult and isOnlyAttaching go with request 122; an OK result marks
                        // this store approved in onActivityResult and calls openVendor again,
                        // which then takes the "1" branch.
                        intent.putExtra(ExtraKeys.isResult, true);
                        intent.putExtra(ExtraKeys.isOnlyAttaching, true);
                        startActivityForResult(intent, 122);
                    } else {
                        //tell user that request is not allowed

                        AppUtils.showErrorBottomDialog("Request Not Allowed",
                                "Your request for shopping from this store is not allowed as this store is only for selected group." +
                                        " Please contact " +
                                        "the store " +
                                        "personally to join the group and start shopping.",
                                context, true, true);
                    }
                } else if (store.getRequestStatus().equalsIgnoreCase("1")) {
                    //take user to vendor activity
                    String values = AdminDetailMapper.getInstance().toJson(store);
                    // The store is saved as admin detail before it opens. On return, onResume
                    // clears it unless the host activity still has a result pending.
                    prefs.setAdminDetail(values);
                    Intent intent;
                    intent = new Intent(context, ActivityVendor.class);
                    intent.putExtra(ExtraKeys.keyVendor, store);
                    startActivityForResult(intent, 11);

                } else if (store.getRequestStatus().equalsIgnoreCase("2")) {
                    //tell user that his request is rejected
                    AppUtils.showBottomDialogWithRedirect("Request Rejected",
                            "Your request for shopping from this store is rejected. Please contact " +
                                    "the store " +
                                    "personally to start shopping.",
                            context, true, true);
                }
            } else {
                //take user to login to submit request
                Intent intent = new Intent(context, ActivityLogin.class);
                //set the vendor that he wants to login to
                intent.putExtra(ExtraKeys.keyVendor, store);
                intent.putExtra(ExtraKeys.isResult, true);
                intent.putExtra(ExtraKeys.isOnlyAttaching, true);
                startActivityForResult(intent, 122);
            }
        } else {
            //check if the store is open?
            if (store.getIsOpen() != null && store.getIsOpen().equalsIgnoreCase("1")) {
                //show vendor
                String values = AdminDetailMapper.getInstance().toJson(store);
                // An empty JSON string skips opening without any message.
                if (values.length() > 0) {
                    prefs.setAdminDetail(values);
                    Intent intent = new Intent(context, ActivityVendor.class);
                    intent.putExtra(ExtraKeys.keyVendor, store);
                    startActivityForResult(intent, 11);
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.please_login), Toast.LENGTH_SHORT).show();
                //take user to login to submit request
                Intent intent = new Intent(context, ActivityLogin.class);
                //set the vendor that he wants to login to
                intent.putExtra(ExtraKeys.keyVendor, store);
                intent.putExtra(ExtraKeys.isResult, true);
                // Unlike the logged-in login paths, this one does not set isOnlyAttaching.
                startActivityForResult(intent, 122);
            }
        }
    }

    /**
     * Rebuilds the dialog's city rows from cityList. Each row carries the city's id, name and
     * object as view tags. A click dismisses the dialog, shows the name, and only when the id
     * differs from the current city saves it to MyPreferences and reloads from page 1. An id whose
     * text is "null" only updates the label.
     */
    private void showCityList() {
        cityContainer.removeAllViews();
        for (int i = 0; i < cityList.size(); i++) {
            View playerView = getLayoutInflater().inflate(R.layout.item_state_small, null);
            ((TextView) playerView.findViewById(R.id.tvStateName)).setText(cityList.get(i).getName());

            ((TextView) playerView.findViewById(R.id.tvStateNameShort))
                    .setText(cityList.get(i).getName().isEmpty() ? "--" : cityList.get(i).getName().substring(0,1).toUpperCase());

            View viewPlayer = playerView.findViewById(R.id.viewContainerPlayer);
            viewPlayer.setTag(R.string.tag_id, cityList.get(i).getId());
            viewPlayer.setTag(R.string.tag_name, cityList.get(i).getName());
            viewPlayer.setTag(R.string.tag_data, cityList.get(i));
            viewPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    cityDialog.dismiss();
                    String id = view.getTag(R.string.tag_id).toString();
                    String name = view.getTag(R.string.tag_name).toString();
                    cityLabel.setText(name);
                    if (!id.equalsIgnoreCase("null")) {
                        // Choosing the city already selected changes only the label and does not
                        // reload.
                        if (selectedCity == null ||
                                (!selectedCity.getId().equalsIgnoreCase(id))) {
                            if (selectedCity == null)
                                selectedCity = new NamedRef();
                            selectedCity.setId(id);
                            selectedCity.setName(name);
                            prefs.setCityId(id);
                            prefs.setCityName(name);
                            loadStores(true);
                        }
                    }
                }
            });
            ((TextView) playerView.findViewById(R.id.tvStateCode)).setVisibility(View.GONE);
            cityContainer.addView(playerView);
        }
        cityContainer.setVisibility(View.VISIBLE);
        cityView.setVisibility(View.VISIBLE);
        cityProgress.setVisibility(View.GONE);
        cityEmptyText.setVisibility(View.GONE);
        // The clear button, which removes the city filter, is offered only to super admins.
        if (prefs.isSuperAdmin()) {
            cityClearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for storage first (request 55), then camera (66), and onRequestPermissionsResult
     * continues the chain. Below Android 6.0 permissions are granted at install, so the picker
     * opens directly.
     */
    private void requestCameraPermission() {

        //check and request camera and storage permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 55);
            } else {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 66);
                } else {
                    openImagePicker();
                }
            }
        } else {
            openImagePicker();
        }
    }

    /**
     * Inflates a new dialog on every call and reassigns the city view fields, so loadCities,
     * showCityList and showCityError always write into the dialog now on screen. The dialog can be
     * cancelled only once a city exists; before that the user must pick one or press okay, which
     * finishes the host activity.
     */
    private void showCitySelection() {

        View v = getLayoutInflater().inflate(R.layout.dialog_city_selection, null);
        cityProgress = v.findViewById(R.id.pBarDialog);
        cityProgress.setVisibility(View.VISIBLE);
        cityView = v.findViewById(R.id.viewCity);
        cityContainer = v.findViewById(R.id.layoutCity);
        cityContainer.setVisibility(View.GONE);
        cityEmptyText = v.findViewById(R.id.tvDialogEmpty);
        cityEmptyText.setVisibility(View.GONE);
        cityOkayButton = v.findViewById(R.id.btnOkay);
        cityOkayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Okay closes the whole screen, not just the dialog, because without a city
                // loadStores cannot run for this user.
                cityDialog.dismiss();
                ((Activity) context).finish();
            }
        });
        cityClearButton = v.findViewById(R.id.btnClear);
        cityClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityDialog.dismiss();
                // Clearing removes the filter and reloads; for a super admin the next load shows
                // all vendors.
                selectedCity = null;
                prefs.setCityId("");
                prefs.setCityName("");
                loadStores(true);
            }
        });
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context,
                R.style.MyAlertDialogTheme);
        builder.setView(v);

        cityDialog = builder.create();
        cityDialog.setCancelable(selectedCity != null);
        cityDialog.show();
        loadCities();
    }

    /**
     * Deletes the store at selectedIndex through DetailViewModel. While the request runs, the
     * confirmation sheet shows progress with both buttons disabled; handleDelete dismisses the
     * sheet on success and showDeleteError re-enables the buttons on failure.
     */
    private void deleteCategory() {
        if (NetworkUtils.isConnected(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            noButton.setEnabled(false);
            yesButton.setEnabled(false);
            //delete the selected vendor here....
            DetailViewModel viewModel = ViewModelProviders.of(this).get(DetailViewModel.class);
            // Relies on selectedIndex still matching the store named in the confirmation text when
            // yes is pressed.
            viewModel.load(prefs.getAdminDetail().getAdminId(), prefs.getRequestToken(), stores.get(selectedIndex)
                    .getId());
            viewModel.getResult().observe(this, response -> handleDelete(response));
        } else {
            showDeleteError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * On success the row is removed locally instead of reloading, and the toast shows the server
     * message or a default text. When the last store is removed, the list is hidden behind the
     * no-categories text. Failures keep the sheet open with its buttons enabled so the user can
     * retry.
     */
    private void handleDelete(BaseResponse response) {
        //check the response now
        if (response != null) {
            try {
                //succeeded
                if (response.getSuccess().equals("1")) {
                    Toast.makeText(context, (!response.getMessage().isEmpty()) ?
                            response.getMessage() : context.getResources()
                            .getString(R.string.category_deleted), Toast.LENGTH_LONG)
                            .show();
                    stores.remove(selectedIndex);
                    if (stores.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.INVISIBLE);
                        emptyText.setText(context.getResources().getString(R.string.no_categories));
                    }
                    bottomSheet.dismiss();
                } else {
                    //error! show error below....
                    showDeleteError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showDeleteError(getResources().getString(R.string.error_message));
            }
        } else {
            showDeleteError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Resets the confirmation sheet to its idle state, leaving it open, and toasts the reason.
     */
    private void showDeleteError(String message) {
        yesButton.setEnabled(true);
        noButton.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets up everything that needs a Context before views exist: preferences, the loading dialog,
     * the image loader, the store view model and the callbacks from ActivityMain.
     * setRetainInstance(true) keeps this fragment instance, with its fields, across configuration
     * changes of the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        prefs = new MyPreferences(context);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage("Wait...");
        initImageLoader();
        setHasOptionsMenu(true);
        setRetainInstance(true);
        // onResume compares against this snapshot to notice a login or logout while away.
        wasLoggedIn = prefs.isLoggedIn();
        // Custom font from the app's assets, used for the SearchView text in onCreateOptionsMenu.
        searchTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/b.ttf");
        storeViewModel = ViewModelProviders.of(this).get(CityOrderViewModel.class);
        // ActivityMain forwards refresh clicks here through onRefresh.
        if (context instanceof ActivityMain) {
            ((ActivityMain) context).setRefreshListener(isClicked -> onRefresh(isClicked));
        }
        // Both scan handlers fill the search box and press the search button, so whichever one
        // ActivityMain keeps, a scan ends in submitSearch.
        if (context instanceof ActivityMain) {
            ((ActivityMain) context).setScanListener(qrValue -> onScanned(qrValue));
        }
        if (context instanceof ActivityMain) {
            ((ActivityMain) context).setScanListener(qrValue -> onVendorLoad(qrValue));
        }
    }

    /**
     * Arguments are read after saved state, so when arguments exist they decide isVendorMode; the
     * saved value counts only when there are none.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isVendorMode = savedInstanceState.getBoolean(ExtraKeys.isSelection);

        }
        if (getArguments() != null)
            isVendorMode = getArguments().getBoolean(ExtraKeys.isSelection);
    }

    /**
     * Inflates the search menu and styles the SearchView's icons, hint and text. Typing an empty
     * string or more than three characters stores the query and reloads from page 1; one to three
     * characters are ignored. For example "abcd" reloads, "abc" does not, and deleting back to ""
     * reloads without a filter. Submitting does nothing more.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_search_vendor, menu);

        // Get the search menu.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Get SearchView object.
        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();
        }

        if (searchView != null) {
            searchView.setQueryHint(AppUtils.applyCustomFont(context, "Search Store",
                    context.getResources().getColor(R.color.colorTextSecondary)));
            ImageView iv = searchView.findViewById(com.razorpay.R.id.search_button);
            iv.setImageResource(R.drawable.vc_search_gray);
            ImageView iv2 = searchView.findViewById(com.razorpay.R.id.search_close_btn);
            iv2.setImageResource(R.drawable.vc_remove);

            // Get SearchView autocomplete object.
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(com.razorpay.R.id.search_src_text);
            searchAutoComplete.setTypeface(searchTypeface);
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.colorTextSecondaryTrans));
            searchAutoComplete.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            // set searchable info
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            queryListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    DebugLog.log("onQueryTextChange", s);

                    if (s.length() == 0 || s.length() > 3) {
                        query = s;
                        loadStores(true);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    DebugLog.log("onQueryTextSubmit", s);

                    return true;
                }
            };
            searchView.setOnQueryTextListener(queryListener);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Re-attaches the query listener on any menu selection; searchView must already have been
     * found by onCreateOptionsMenu.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        searchView.setOnQueryTextListener(queryListener);
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Search is visible only when vendor search is enabled and the list itself is in use, in
     * vendor mode or with city selection, matching the layout chosen in setupViews.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(prefs.isVendorSearchEnabled() &&
                (isVendorMode || prefs.isCitySelectionEnabled()));
    }

    /**
     * Inflates the layout and wires the FAB, city selector and swipe refresh. A non-empty deep
     * link saved in MyPreferences starts a store lookup at once; otherwise the list loads only
     * where it is shown, under the same condition the lookup handlers use before reloading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendors, container, false);
        setupViews(view);
        fabCreate = view.findViewById(R.id.fabCreateProduct);
        fabCreate.setOnClickListener(view12 -> onCreateProduct(view12));
        emptyImage = view.findViewById(R.id.ivEmptyStoreList);
        emptyImage.setVisibility(View.GONE);
        cityViewContainer = view.findViewById(R.id.viewCity);
        cityLabel = view.findViewById(R.id.tvCity);
        citySelector = view.findViewById(R.id.tvCitySelector);
        citySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCitySelection();
            }
        });
        loadMoreView = view.findViewById(R.id.viewLoading);
        AppUtils.hideFab(fabCreate);
        swipeRefresh = view.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent,
                R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> onSwipeRefresh());
        swipeRefresh.setEnabled(true);
        if (prefs.getDeepLink() != null && prefs.getDeepLink().length() > 0) {
            DebugLog.log("GET ", "DATA DEEP");
            // The lookup reads the deep link from MyPreferences, so nothing is passed here.
            reloadStores();
        } else {
            // Normalizes a null deep link to an empty one.
            prefs.setDeepLink("");
            progressBar.setVisibility(View.GONE);
            DebugLog.log("GET ", "DATA OE");
            // Non-super-admins with city selection, or vendor mode, show the list; a super admin's
            // list is not loaded here.
            if (((!prefs.isSuperAdmin()) && prefs.isCitySelectionEnabled()) || isVendorMode) {
                loadStores(true);
            }
        }
        return view;
    }

    /**
     * Starts a lookup of the saved deep link. doSearch may show the progress bar in city-selection
     * mode; hiding it right after leaves the loading dialog or lookup result as the only progress
     * shown.
     */
    public void reloadStores() {
        doSearch();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Online, it clears any loading flag and reloads page 1, so the new adapter from handleStores
     * starts paging afresh. Offline it stops the spinner and either toasts, keeping existing rows,
     * or shows the no-connection text when there are none.
     */
    private void onSwipeRefresh() {
        //refresh the store list
        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) {
                DebugLog.log("IS LOADING", "" + adapter.isLoading);
                if (adapter != null) {
                    adapter.stopLoading();
                    loadStores(true);
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                loadStores(true);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            if (stores != null && stores.size() > 0) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * Opens the add screen under request 12; an OK result reloads the list from page 1.
     */
    private void onCreateProduct(View view) {
        //start creating products here ...
        Intent intent = new Intent(context, ActivityVendorCategoryAdd.class);
        startActivityForResult(intent, 12);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnScanStore:
            case R.id.btnScanStoreView:
            case R.id.btnScanStoreImage:
                showScanOptions();
                break;
            case R.id.btnSearchStore:
                //do the search
                submitSearch();
                break;
            case R.id.btnMyStores:
                ((ActivityMain) context).showOrderTaker();
                break;
        }
    }

    /**
     * Only the keyboard's search action triggers a search. Returning false lets the system keep
     * its default handling of the action.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //search is clicked on keyboard
            submitSearch();
        }
        return false;
    }

    /**
     * Shows a sheet offering a camera scan, done by ActivityMain and returned through its scan
     * listener, or a gallery image, which needs storage and camera permissions before the picker
     * opens.
     */
    private void showScanOptions() {

        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_scan_option,
                null);
        bottomSheet.setContentView(view);
        TextView textMessage = view.findViewById(R.id.tvBottomTitle);
        Button btnScanCamera = view.findViewById(R.id.btnScanCamera);
        btnScanCamera.setOnClickListener(view12 -> onScanCamera(view12));
        Button btnScanGallery = view.findViewById(R.id.btnScanGallery);
        btnScanGallery.setOnClickListener(view12 -> onScanGallery(view12));
        bottomSheet.show();
    }

    private void onScanCamera(View view) {
        bottomSheet.dismiss();
        ((ActivityMain) context).scanWithCallback(true);
    }

    private void onScanGallery(View view) {
        bottomSheet.dismiss();
        requestCameraPermission();
    }

    /**
     * Continues requestCameraPermission's chain: granted storage (55) checks the camera next and
     * asks for it (66) when missing, and granted camera opens the picker. A denial, or an empty
     * results array, which Android returns when the request is interrupted, only toasts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DebugLog.logInt("PERMISSION", requestCode);
        switch (requestCode) {
            case 55:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 66);
                    } else {
                        openImagePicker();
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
            case 66:
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds the yes/no sheet for deleting selectedStore. Its progress view and buttons are kept
     * in fields so deleteCategory, handleDelete and showDeleteError can update them while the
     * sheet is open.
     */
    private void showDeleteDialog() {

        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view);
        TextView textMessage = view.findViewById(R.id.tvBottomTitle);
        textMessage.setText("Want to delete this (" + selectedStore.getName() + ") vendor?");
        dialogProgress = view.findViewById(R.id.pBarDialog);
        yesButton = view.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(view1 -> confirmDelete(view1));
        noButton = view.findViewById(R.id.bottomMenuNo);
        noButton.setText(context.getResources().getString(R.string.no));
        noButton.setOnClickListener(view12 -> cancelDelete(view12));
        bottomSheet.show();
    }

    private void confirmDelete(View view) {
        deleteCategory();
    }

    private void cancelDelete(View view) {
        bottomSheet.dismiss();
    }

    /**
     * The chosen store goes to the add screen under request 12, whose OK result reloads the list.
     */
    private void onAddSubCategory(View view) {
        bottomSheet.dismiss();
        Intent intent = new Intent(context, ActivityVendorCategoryAdd.class);
        intent.putExtra(ExtraKeys.keyVendor, selectedStore);
        startActivityForResult(intent, 12);
    }

    private void onShowDetail(View view) {
        bottomSheet.dismiss();
    }

    /**
     * Passes the tapped list row, not the sheet button, to categoryEditListener, because only the
     * row carries the tag_index tag that the listener reads.
     */
    private void onEditCategory(View view, View unused) {
        bottomSheet.dismiss();
        categoryEditListener.onClick(view);
    }

    private void onDeleteCategory(View view) {

        bottomSheet.dismiss();

        // The options sheet is dismissed first because bottomSheet is then replaced by the
        // confirmation sheet.
        showDeleteDialog();
    }

    /**
     * After a login result or a refresh from ActivityMain (lastRequestCode 122) it only resets the
     * marker. Otherwise it clears the saved admin detail unless ActivityMain has a result pending,
     * which it consumes, and reloads from page 1 when the login state changed since it was last
     * recorded.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("ON RESUME", "CALLED");
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getSize());
        if (sizeText != null)
            sizeText.setText("" + MyApplication.getInstance().getFirstCache().getSize());
        if (lastRequestCode == 122) {
            lastRequestCode = 0;
        } else {
            // Assumes the host is ActivityMain. A pending result keeps the admin detail that
            // openVendor saved.
            if (((ActivityMain) context).isResultPending()) {
                ((ActivityMain) context).consumeResultPending();
            } else {
                //remove it as admin is not required here
                prefs.setAdminDetail("");
            }
            if (wasLoggedIn != prefs.isLoggedIn()) {
                if (adapter != null) {
                    adapter.stopLoading();
                }
                // The reload follows the same condition as onCreateView, so screens that never
                // show the list only record the new login state.
                if (((!prefs.isSuperAdmin()) && prefs.isCitySelectionEnabled()) || isVendorMode) {
                    loadStores(true);
                }
                wasLoggedIn = prefs.isLoggedIn();
            }
        }
    }

    /**
     * Handles returns by request code: 12 and 13 reload from page 1, 14 replaces the edited store,
     * 16 returns a chosen category in vendor mode, 122 marks the store approved and opens it, and
     * 33 decodes a QR from the picked image. A 122 return without OK still reloads the list where
     * it is shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", requestCode + "  --  " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 13) {
                if (data != null) {
                    swipeRefresh.setRefreshing(true);
                    loadStores(true);
                }
            } else if (requestCode == 12) {
                //vendor is created, reload the list
                swipeRefresh.setRefreshing(true);
                if (adapter != null)
                    adapter.stopLoading();
                loadStores(true);
            } else if (requestCode == 14) {
                //vendor is updated. Override the values
                if (data != null) {
                    StoreProfile result = (StoreProfile) data.getSerializableExtra(ExtraKeys.keyVendor);
                    if (result != null) {
                        selectedStore = result;
                        // Replaces the row at selectedIndex and re-sorts, so the list stays in
                        // priority order if the edit changed the priority.
                        stores.set(selectedIndex, result);
                        Collections.sort(stores, new SortOrderComparator());
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if (requestCode == 16) {
                //category is selected
                if (data != null) {
                    Subcategory selected = (Subcategory) data.getSerializableExtra(ExtraKeys.keyCategory);
                    if (selected != null) {
                        // Outside vendor mode a selected category is ignored.
                        if (isVendorMode) {
                            //return the selected category
                            Intent intent = new Intent();
                            intent.putExtra(ExtraKeys.keyCategory, selected);
                            ((Activity) context).setResult(Activity.RESULT_OK, intent);
                            ((Activity) context).finish();
                        }
                    }
                }
            } else if (requestCode == 122) {
                // Remembered so the following onResume skips its clearing and reload.
                lastRequestCode = requestCode;
                DebugLog.log("OnResultReached", requestCode + "  --  " + resultCode);
                //open the vendor now
                if (selectedStore != null)
                    selectedStore.setRequestStatus("1");
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (selectedStore != null)
                    openVendor(selectedStore);
                if (context instanceof ActivityMain)
                    ((ActivityMain) context).refreshNavigation();
            } else if (requestCode == 33) {
                //the image from gallery is selected
                ArrayList<MediaItem> listItemList = MediaPickerActivity.Companion.getResults(data);
                if (listItemList != null) {
                    // When several items come back, the path of the last one with a URI is kept.
                    for (MediaItem mediaItem : listItemList) {
                        if (mediaItem.getUri() != null) {
                            imagePath = mediaItem
                                    .getPath(context);
                        }
                    }
                }
                // decodeFile returns null when the file cannot be decoded, and then no QR decoding
                // is tried.
                qrBitmap = BitmapFactory.decodeFile(imagePath);
                if (qrBitmap != null)
                    decodeQr();
            }
        } else if (requestCode == 122) {
            //there is no result but just login process submitted
            lastRequestCode = requestCode;
            //take to the previous flow and remove loading ...
            if (adapter != null)
                adapter.stopLoading();
            if (((!prefs.isSuperAdmin()) && prefs.isCitySelectionEnabled()) || isVendorMode)
                loadStores(true);
        }
    }

    /**
     * Marks the next onResume to skip its reset, then reloads page 1 only when the refresh came
     * from a click.
     */
    private void onRefresh(boolean clicked) {

        DebugLog.log("ON REFRESH", "CALLED");
        // Setting 122 makes the next onResume skip its clearing and login check, as after a login.
        lastRequestCode = 122;
        if (clicked) {
            loadStores(true);
        }
    }

    /**
     * performClick goes through onClick to submitSearch, which again checks connectivity and that
     * the value is not blank.
     */
    private void onScanned(String qrValue) {

        DebugLog.log("ON SCANNED", "CALLED: \n" + qrValue);
        searchEdit.setText(qrValue);
        searchButton.performClick();
    }

    private void onVendorLoad(String qrValue) {
        DebugLog.log("ON VENDOR LOAD", "CALLED: \n" + qrValue);
        searchEdit.setText(qrValue);
        searchButton.performClick();
    }

    /**
     * Saves the mode under the same key the arguments use, so onCreate can read it back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(ExtraKeys.isSelection, isVendorMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reduces the deep link saved in MyPreferences to a key with AppUtils.extractDeepLinkKey and
     * picks a route: a key containing any digit is treated as a store code and loaded directly,
     * otherwise it is first resolved through DomainViewModel. For example "abc1" goes to
     * loadVendorByCode and "abc" to lookupStore. With city selection the list area shows progress;
     * otherwise the loading dialog covers the screen.
     */
    private void doSearch() {
        if (NetworkUtils.isConnected(context)) {
            if (prefs.isCitySelectionEnabled()) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                AppUtils.hideFab(fabCreate);
            } else {
                //show loading dialog here
                loadingDialog.show();
            }
            String deepLink = AppUtils.extractDeepLinkKey(prefs.getDeepLink());
            if (AppUtils.containsDigit(deepLink)) {
                //this is done to find vendor by code
                prefs.setDeepLink("");
                loadVendorByCode(deepLink);
            } else {
                lookupStore(deepLink);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the dialog with its own message; handleVendorLookup restores the default "Wait..."
     * text when the result arrives.
     */
    private void loadVendorByCode(String id) {

        loadingDialog.setMessage("Just a second...");
        loadingDialog.show();

        UserViewModel userViewModel = ViewModelProviders.of(this)
                .get(UserViewModel.class);
        userViewModel.load(id, prefs.getRequestToken());
        userViewModel.getResult().observe(this, adminDetailList -> handleVendorLookup(adminDetailList));
    }

    /**
     * Sends a fixed identifier string and the key to DomainViewModel. On success the response's
     * second message field holds the code that handleStoreLookup passes to loadVendorByCode.
     */
    private void lookupStore(String id) {


        DomainViewModel userViewModel = ViewModelProviders.of(this)
                .get(DomainViewModel.class);
        userViewModel.checkDomain("APR20191000", prefs.getRequestToken(), id);
        userViewModel.getDomainResult().observe(this, adminDetailList -> handleStoreLookup(adminDetailList));
    }

    /**
     * Always dismisses the dialog, restores its default message and clears the search box first. A
     * success with a store records it as selectedStore, so a later login result can reopen it, and
     * opens it through openVendor; every other outcome toasts. Each non-null outcome then reloads
     * page 1 where the list is shown, while a null response does only the reset.
     */
    private void handleVendorLookup(FilterResponse response) {

        loadingDialog.dismiss();
        loadingDialog.setMessage("Wait...");
        searchEdit.setText("");

        if (response != null) {
            try {
                //succeeded
                if (response.getSuccess().equalsIgnoreCase("1")) {
                    StoreProfile selectedVendor = response.getFilters();
                    if (selectedVendor != null) {

                        //select the vendor and open it now
                        selectedStore = selectedVendor;
                        openVendor(selectedVendor);
                        //if the admin has city selection enabled then reload the list
                        if (((!prefs.isSuperAdmin()) && prefs.isCitySelectionEnabled()) || isVendorMode) {
                            loadStores(true);
                        }
                    } else {
                        Toast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show();
                        if (((!prefs.isSuperAdmin()) && prefs.isCitySelectionEnabled()) || isVendorMode) {
                            loadStores(true);
                        }
                    }
                } else {
                    Toast.makeText(context, response.getMessage().isEmpty() ? getResources().getString(R.string.error_message) :
                                    response.getMessage(),
                            Toast.LENGTH_LONG).show();
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                    if (((!prefs.isSuperAdmin()) && prefs.isCitySelectionEnabled()) || isVendorMode) {
                        loadStores(true);
                    }
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT)
                        .show();
                if (((!prefs.isSuperAdmin()) && prefs.isCitySelectionEnabled()) || isVendorMode) {
                    loadStores(true);
                }
            }
        }
    }

    /**
     * Dismisses the dialog and clears both the saved deep link and the search box. Success chains
     * into loadVendorByCode with the code from the response; failure toasts and reloads the list
     * where it is shown. A null response does only the reset.
     */
    private void handleStoreLookup(MessageResponse2 response) {

        loadingDialog.dismiss();
        prefs.setDeepLink("");
        searchEdit.setText("");
        if (response != null) {
            try {
                //succeeded
                if (response.getSuccess().equalsIgnoreCase("1")) {
                    //now load the vendor by id
                    loadVendorByCode(response.getMessage2());
                } else {
                    Toast.makeText(context, response.getMessage().isEmpty() ? getResources().getString(R.string.error_message) :
                                    response.getMessage(),
                            Toast.LENGTH_LONG).show();
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                    if (((!prefs.isSuperAdmin()) && prefs.isCitySelectionEnabled()) || isVendorMode) {
                        loadStores(true);
                    }
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT)
                        .show();
                if (((!prefs.isSuperAdmin()) && prefs.isCitySelectionEnabled()) || isVendorMode) {
                    loadStores(true);
                }
            }
        }
    }

    /**
     * Orders stores by ascending numeric priority; a null or empty priority counts as 999999, so
     * those stores go last. Priorities "3", "" and "10" sort as 3, 10, then the empty one, because
     * the values are compared as numbers, not text.
     */
    private class SortOrderComparator implements Comparator<StoreProfile> {
        @Override
        public int compare(StoreProfile store1, StoreProfile store2) {

            Integer priority1 = (store1.getPriority() != null &&
                    store1.getPriority().length() > 0) ?
                    Integer.valueOf(store1.getPriority()) : 999999;
            Integer priority2 = (store2.getPriority() != null &&
                    store2.getPriority().length() > 0) ?
                    Integer.valueOf(store2.getPriority()) : 999999;
            return priority1.compareTo(priority2);
        }
    }

    /**
     * Opens the story viewer for one row's promo images. tag_index_parent holds the row and picks
     * the store, tag_index the story to start from. Before building, the chosen story's
     * description is set to "categoryId:productId" when either id exists; a story with only
     * product id "18025" gets "null:18025", because string concatenation writes a null as "null".
     */
    private View.OnClickListener storyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String position = v.getTag(R.string.tag_index).toString();
            int index = Integer.valueOf(position);
            String positionParent = v.getTag(R.string.tag_index_parent).toString();
            int indexParent = Integer.valueOf(positionParent);
            for (int i = 0; i < stores.get(indexParent).getPromoImages().size(); i++) {

                String description = null;
                if (stores.get(indexParent).getPromoImages().get(index).getCategoryId() != null ||
                        stores.get(indexParent).getPromoImages().get(index).getProductId() != null) {
                    description = stores.get(indexParent).getPromoImages().get(index).getCategoryId() + ":" +
                            stores.get(indexParent).getPromoImages().get(index).getProductId();
                }
                DebugLog.log("DESCRIPTION", description + "");
                stores.get(indexParent).getPromoImages().get(index).setDescription(description);
            }
            for (int i = 0; i < stores.get(indexParent).getPromoImages().size(); i++) {
                DebugLog.log("Story", "" + stores.get(indexParent).getPromoImages().get(index).getDescription());
            }
            StoryView.Builder storyBuilder = new StoryView.Builder(getChildFragmentManager());
            storyBuilder.setStoriesList(stores.get(indexParent).getPromoImages());
            // Each story shows for 5000 milliseconds before the viewer moves on.
            storyBuilder.setStoryDuration(5000L);
            storyBuilder.setRtl(false);
            storyBuilder.setTitleLogoUrl(stores.get(indexParent).getLoginLogo());
            storyBuilder.setTitleText(stores.get(indexParent).getName());
            storyBuilder.setSubtitleText("Powered by Storefront.example");
            storyBuilder.setStoryClickListeners(new StoryClickListeners() {
                @Override
                public void onStoryClick(int pos) {
                    // A product id takes precedence over a category id; a story with neither does
                    // nothing on click.
                    if (stores.get(indexParent).getPromoImages().get(pos).getProductId() != null) {
                        //product clicked
                        Product product = new Product();
                        product.setName("");
                        product.setProductId(stores.get(indexParent).getPromoImages()
                                .get(pos).getProductId());
                        Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
                        intent.putExtra(ExtraKeys.product, product);
                        startActivity(intent);
                    } else if (stores.get(indexParent).getPromoImages().get(pos).getCategoryId() != null) {
                        //category clicked
                        Category2 category = new Category2();
                        category.setId(stores.get(indexParent).getPromoImages().get(pos).getCategoryId());
                        category.setName("");
                        Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
                        intent.putExtra(ExtraKeys.keyCategory, category);
                        startActivity(intent);
                    }
                }

                @Override
                public void onTitleIconClick(int pos) {

                }
            });
            storyBuilder.setOnStoryChangedCallback(new OnStoryChangedCallback() {
                @Override
                public void onStoryChanged(int position) {
                }
            });
            storyBuilder.setStartingIndex(index);
            storyBuilder.setRtl(true);
            storyBuilder.build();
            storyBuilder.show();
        }
    };

    /**
     * Handles a tap on a store row, and on product items and promo pages, which reuse this
     * listener. The clicked view's tag_index picks the store. Admins in vendor mode return the
     * store to the calling activity and finish it; other admins get the options sheet; non-admins
     * open the store, unless they are super admins, for whom nothing happens.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String position = v.getTag(R.string.tag_index).toString();
            selectedIndex = Integer.valueOf(position);
            selectedStore = stores.get(selectedIndex);

            DebugLog.log("Category", selectedStore.getId() + "--");
            if (prefs.isAdmin()) {
                if (isVendorMode) {
                    //vendor has been selected, return it
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.keyVendor, selectedStore);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {

                    showCategoryOptions(v);
                }
            } else {
                if (!prefs.isSuperAdmin()) {
                    openVendor(selectedStore);
                }
            }
        }
    };

    /**
     * view is the tapped row, captured by the edit button so categoryEditListener can read its
     * tag_index.
     */
    private void showCategoryOptions(View view) {

        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        View view2 = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_category_options,
                null);
        bottomSheet.setContentView(view2);
        TextView textMessage = view2.findViewById(R.id.tvBottomTitle);
        textMessage.setText(selectedStore.getName());
        Button btnAddSubCategory = view2.findViewById(R.id.bottomMenuCategoryAddSub);
        btnAddSubCategory.setOnClickListener(view1 -> onAddSubCategory(view1));
        Button btnDetail = view2.findViewById(R.id.bottomMenuCategoryShowDetail);
        btnDetail.setOnClickListener(view1 -> onShowDetail(view1));
        Button btnEdit = view2.findViewById(R.id.bottomMenuEdit);
        btnEdit.setText(context.getResources().getString(R.string.edit));
        btnEdit.setOnClickListener(view1 -> onEditCategory(view, view1));
        Button btnDelete = view2.findViewById(R.id.bottomMenuDelete);
        btnDelete.setText(context.getResources().getString(R.string.delete));
        btnDelete.setOnClickListener(view1 -> onDeleteCategory(view1));
        bottomSheet.show();
    }

    /**
     * Opens the edit screen for the tapped store, sent under keyCategory, as request 14. It sets
     * selectedStore but not selectedIndex; the result handler relies on selectedIndex set by
     * categoryClickListener from the same row before the options sheet opened.
     */
    private View.OnClickListener categoryEditListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String position = v.getTag(R.string.tag_index).toString();
            selectedStore = stores.get(Integer.valueOf(position));

            DebugLog.log("Category", selectedStore.getId() + "--");
            Intent intent = new Intent(context, ActivityVendorCategoryAdd.class);
            intent.putExtra(ExtraKeys.keyCategory, selectedStore);
            startActivityForResult(intent, 14);
        }
    };

    /**
     * Pages through one store's promotions, with a new adapter built for each row in
     * onBindViewHolder. Each page shows the title, count, an "On ... Till ..." line and the
     * promoted item's name, and loads its image with Glide. Tapping the selector acts like tapping
     * the store row, because it carries the row position as tag_index.
     */
    private class PromoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private Context context;
        private ArrayList<Notification> items;
        private int initialPosition;

        PromoPagerAdapter(Context context, ArrayList<Notification> items, int pos) {
            this.items = items;
            this.context = context;
            // Row position of the store that owns these promotions, not a page index; every page
            // uses it as its tag_index.
            initialPosition = pos;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            Notification item = items.get(position);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_promo_retailer, container,
                    false);
            TextView tvPlayerName = layout.findViewById(R.id.tvPlayerName);
            View viewPlayer = layout.findViewById(R.id.viewContainerPlayer);
            TextView tvSelector = layout.findViewById(R.id.tvSelector);
            TextView tvPlayerCount = layout.findViewById(R.id.tvPlayerCount);
            TextView tvPlayerDate = layout.findViewById(R.id.tvPlayerDate);
            TextView tvPlayerProduct = layout.findViewById(R.id.tvPlayerProduct);
            TextView tvFooter = layout.findViewById(R.id.tvFooter);

            ImageView imageView = layout.findViewById(R.id.ivPlayer);
            ImageView deleteButton = layout.findViewById(R.id.ivDeleteChannel);
            // Tags the delete button with the item's id, title and object; the button is hidden
            // just below.
            deleteButton.setTag(com.razorpay.R.string.app_name, item.getId());
            deleteButton.setTag(R.string.tag_id, item.getId());
            deleteButton.setTag(R.string.tag_name, item.getTitle());
            deleteButton.setTag(R.string.tag_data, item);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtils.isConnected(context)) {
                        //show no internet message
                        Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
            });
            deleteButton.setVisibility(View.GONE);
            viewPlayer.setVisibility(View.VISIBLE);
            tvSelector.setTag(R.string.tag_id, item.getId());
            tvSelector.setTag(R.string.tag_name, item.getTitle());
            tvSelector.setTag(R.string.tag_data, item);
            tvSelector.setTag(R.string.tag_index, initialPosition);
            tvSelector.setOnClickListener(v -> onPromoClick(v));
            imageView.setAdjustViewBounds(false);
            tvPlayerName.setText(item.getTitle() + "");
            tvPlayerCount.setText(item.getCount());
            String messageExtra = "";

            //set the date on which it is announced and made
            if (item.getProduct() != null) {
                messageExtra = item.getProduct().getName();
            } else if (item.getCategory() != null) {
                messageExtra = item.getCategory().getName();
            }
            // With a product named "Soap" the date line reads "On Soap Till ..."; with neither
            // product nor category it reads "Till ...".
            messageExtra = (messageExtra.length() > 0) ? "On " + messageExtra + " " : "";

            tvPlayerDate.setText(messageExtra + "Till " + AppUtils.utcToLocalDisplay(item.getEndDate()) + "");


            //set the product or category the promotion is for
            if (item.getProduct() != null) {
                tvPlayerProduct.setText(item.getProduct().getName() + "");
            } else if (item.getCategory() != null) {
                tvPlayerProduct.setText(item.getCategory().getName() + "");
            } else {
                tvPlayerProduct.setText("");
            }
            // Only the last page can show the footer, and only for an admin once every store page
            // has loaded (page past totalPages).
            if (position == items.size() - 1) {
                //check conditions to show on last page
                if (prefs.isAdmin()) {
                    if (totalPages < page) {
                        tvFooter.setVisibility(View.VISIBLE);
                    } else {
                        tvFooter.setVisibility(View.GONE);
                    }
                } else {
                    tvFooter.setVisibility(View.GONE);
                }
            } else {
                tvFooter.setVisibility(View.GONE);
            }
            // The placeholder shows until the image loads. Returning false from both callbacks
            // lets Glide still set the result on the view itself.
            RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(imageView.getContext()).load(item.getImageUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().fitCenter().placeholder(R.drawable.ic_holder));
            requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                 com.bumptech.glide.request.target.Target<Drawable> target,
                                 com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    imageView.setImageDrawable(resource);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                 com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            });
            requestBuilder.into(imageView);
            container.addView(layout);
            return layout;
        }

        private void onPromoClick(View view) {
            if (NetworkUtils.isConnected(context)) {
                categoryClickListener.onClick(view);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * instantiateItem returns the inflated layout itself as the page key, so a page matches
         * its view by identity.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the inflated layout itself as the page key, so a page matches
            // its view by identity.
            return view == o;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * Adapter over the stores list, holding the same object handleStores passes in. It has two row
     * types: a store card, and a loading row for a null entry. Its constructor replaces every
     * scroll listener on recyclerView with one that calls loadMoreListener once the last visible
     * position nears the end; isLoading then blocks further calls until stopLoading.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_ITEM = 0;
        private static final int VIEW_TYPE_LOADING = 1;
        private List<StoreProfile> items;
        private int totalItems, lastVisibleItem;
        private LoadMoreListener loadMoreListener;
        private boolean isLoading;
        /**
         * Rows from the end at which the next page is requested. With 20 rows and a threshold of
         * 10, a load starts once position 10 is the last visible one, since 20 <= 10 + 10.
         */
        private int visibleThreshold = ExtraKeys.maxItems;

        public PostAdapter(final List<StoreProfile> list) {
            this.items = list;
            // Both layout managers setupViews can install, GridLayoutManager and
            // LinearLayoutManager, are LinearLayoutManager types, so the cast holds for either.
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Clearing first leaves one paging listener on the list after each page-1 reload
            // creates a new adapter.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (layoutManager != null) {
                        totalItems = layoutManager.getItemCount();
                        lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    }
                    // isLoading stays true until stopLoading, which handleStores,
                    // showStoresMessage, the offline branch, onLoadMore past the last page and the
                    // refresh paths call.
                    if (!isLoading && totalItems <= (lastVisibleItem + visibleThreshold)) {
                        isLoading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        DebugLog.log("IsLoading", "" + isLoading);
                    }
                }
            });
        }

        public void stopLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        public void setOnLoadMoreListener(LoadMoreListener mLoadMoreListener) {
            this.loadMoreListener = mLoadMoreListener;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry, the placeholder added by loadMoreListener, is the only thing that
            // makes a loading row.
            return items.get(position) == null ? VIEW_TYPE_LOADING :
                    VIEW_TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                StoreProfile menu = items.get(position);
                final MyViewHolder viewHolder = (MyViewHolder) holder;
                // Both inner lists get fresh horizontal layout managers on every bind, since
                // recycled holders are reused for other stores.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
                linearLayoutManager.setReverseLayout(false);
                linearLayoutManager.setStackFromEnd(false);
                viewHolder.mRecyclerView.setLayoutManager(linearLayoutManager);

                LinearLayoutManager linearLayoutManagerStoryManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, true);
                linearLayoutManagerStoryManager.setReverseLayout(false);
                linearLayoutManagerStoryManager.setStackFromEnd(false);
                viewHolder.mRecyclerViewStory.setLayoutManager(linearLayoutManagerStoryManager);

                viewHolder.tvSelect.setVisibility(View.VISIBLE);
                // The row position goes in tag_index, which categoryClickListener and the share
                // button read to find the store.
                viewHolder.tvSelect.setTag(R.string.tag_index, position);
                viewHolder.tvSelect.setTag(R.string.tag_id, menu.getId());
                viewHolder.tvSelect.setTag(R.string.tag_name, menu.getName());
                viewHolder.tvSelect.setTag(R.string.tag_data, menu);
                viewHolder.tvSelect.setOnClickListener(categoryClickListener);
                viewHolder.ivShare.setTag(R.string.tag_index, position);
                viewHolder.ivShare.setTag(R.string.tag_data, menu);
                viewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The share text is the store's share link; the button is visible only
                        // when that link is non-empty.
                        String positionStr = view.getTag(R.string.tag_index).toString();
                        int position = Integer.valueOf(positionStr);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, stores.get(position).getName());
                        shareIntent.putExtra(Intent.EXTRA_TEXT, stores.get(position).getAdminSettings().getShareLink());
                        startActivity(shareIntent);
                    }
                });


                if ((menu.getAdminSettings() != null &&
                        menu.getAdminSettings().getShareLink() != null &&
                        menu.getAdminSettings().getShareLink().length() > 0)) {
                    viewHolder.ivShare.setVisibility(View.VISIBLE);
                    // ivShareTmp stays INVISIBLE in both cases, which keeps its space in the
                    // layout.
                    viewHolder.ivShareTmp.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.ivShare.setVisibility(View.GONE);
                    viewHolder.ivShareTmp.setVisibility(View.INVISIBLE);
                }
                viewHolder.tvType.setText(menu.getAdminType().toUpperCase());
                viewHolder.tvTime.setText(menu.getName());
                viewHolder.tvDescription.setText(menu.getPhysicalLocation());
                if (menu.getPromotions() != null && menu.getPromotions().size() > 0) {
                    // Promotions show only when vendor data is enabled in MyPreferences; otherwise
                    // the promo area stays hidden even when the store has promotions.
                    if (!prefs.isVendorDataEnabled()) {
                        viewHolder.viewPromo.setVisibility(View.GONE);
                    } else {
                        viewHolder.viewPromo.setVisibility(View.VISIBLE);
                        viewHolder.mPager.setAdapter(new PromoPagerAdapter(context, menu.getPromotions(), position));
                        // Padding in pixels, 16 left and 48 right; with clipToPadding off in the
                        // holder, part of the next page shows at the edge.
                        viewHolder.mPager.setPadding(16, 0, 48, 0);

                        viewHolder.viewPromo.setVisibility(View.VISIBLE);
                        viewHolder.mPager.setCycle(true);
                        viewHolder.mPager.startAutoScroll();
                        viewHolder.mPager.setInterval(3000);
                        viewHolder.mPager.setCycle(true);
                        viewHolder.mPager.setStopScrollWhenTouch(true);
                    }
                } else {
                    viewHolder.viewPromo.setVisibility(View.GONE);
                }
                // Loads the store's login logo into the icon with a placeholder while it loads.
                RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(viewHolder.ivCategory.getContext())
                        .load(menu.getLoginLogo())
                        .apply(new com.bumptech.glide.request.RequestOptions().fitCenter()
                                .placeholder(R.drawable.ic_holder));
                requestBuilder.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                     com.bumptech.glide.request.target.Target<Drawable> target,
                                     com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        viewHolder.ivCategory.setImageDrawable(resource);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException
                                             e, Object model,
                                     com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                });
                requestBuilder.into(viewHolder.ivCategory);

                if (menu.getProducts() != null && menu.getProducts().size() > 0) {
                    if (!prefs.isVendorDataEnabled()) {
                        viewHolder.mRecyclerView.setVisibility(View.GONE);
                    } else {
                        // The product list reuses categoryClickListener with this row position.
                        AdapterRecentCategoryProducts productAdapter = new AdapterRecentCategoryProducts(context,
                                position, menu.getProducts(), categoryClickListener, true);
                        viewHolder.mRecyclerView.setAdapter(productAdapter);
                        viewHolder.mRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.mRecyclerView.setVisibility(View.GONE);
                }

                // Every bind replaces the store's promo images with the fixed list, which is what
                // storyClickListener later shows.
                ArrayList<Story> promos = buildPromos();
                stores.get(position).setPromoImages(promos);
                AdapterStories cartAdapter = new AdapterStories(context, position, stores.get(position).getPromoImages(),
                        storyClickListener, true);
                viewHolder.mRecyclerViewStory.setAdapter(cartAdapter);
                viewHolder.mRecyclerViewStory.setVisibility(View.VISIBLE);
                //check conditions to show on last page
                if (position == items.size() - 1) {
                    if (page > totalPages) {
                        viewHolder.viewFooter.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.viewFooter.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.viewFooter.setVisibility(View.GONE);
                }
            } else if (holder instanceof ProgressViewHolder) {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        /**
         * Any view type other than loading falls back to the store card layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_with_store, parent, false);
                return new MyViewHolder(v);
            } else if (viewType == VIEW_TYPE_LOADING) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_invisible, parent, false);
                return new ProgressViewHolder(v);
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promo_with_store, parent, false);
            return new MyViewHolder(v);
        }

        /**
         * Holder for the loading row; onBindViewHolder only sets its progress bar to
         * indeterminate.
         */
        public class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = v.findViewById(R.id.progressBar1);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {

            private View viewFooter;
            private MyPagerAutoScroll mPager;
            private View viewPromo;
            private RecyclerView mRecyclerView;
            private RecyclerView mRecyclerViewStory;
            private ImageView ivCategory;
            /**
             * Field initializers run after super(view) has set itemView, so these lookups can use
             * it.
             */
            private TextView tvTime = itemView.findViewById(R.id.tvPrice);
            private TextView tvType = itemView.findViewById(R.id.tvType);
            private ImageView ivShareTmp = itemView.findViewById(R.id.ivShareTmp);
            private ImageView ivShare = itemView.findViewById(R.id.ivShare);
            private TextView tvDescription = itemView.findViewById(R.id.tvDescription);
            private TextView tvSelect = itemView.findViewById(R.id.viewSelector);

            public MyViewHolder(View view) {
                super(view);
                tvSelect.setVisibility(View.VISIBLE);
                ivCategory = itemView.findViewById(R.id.ivIcon);
                viewFooter = itemView.findViewById(R.id.viewFooter);

                //setting up pager for the promotions
                mPager = itemView.findViewById(R.id.pagerHome);
                mPager.setClipToPadding(false);
                // Keeps up to 10 pages on each side of the current one built, so short promotion
                // lists are not rebuilt while the pager auto-scrolls.
                mPager.setOffscreenPageLimit(10);
                viewPromo = itemView.findViewById(R.id.viewPromo);

                mRecyclerView = itemView.findViewById(R.id.messageRecyclerView);
                mRecyclerViewStory = itemView.findViewById(R.id.messageRecyclerViewStory);
            }

        }
    }
}
