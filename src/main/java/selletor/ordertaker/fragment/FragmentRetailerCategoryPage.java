/*
 * Shows a store's top-level categories as a paged two-column grid, under a header that can hold
 * promo banners, promo categories, stories, a greeting image, support numbers, delivery and policy
 * notes, and, for logged-in customers, a list of recently used categories. onCreateView binds the
 * views, acts on any saved deep links and calls loadCategories. The page-1 reply also refreshes
 * the saved store profile and fills the header. Scrolling the outer NestedScrollView to its end
 * appends the next page behind a null footer item until the last page is in, and after that the
 * recent categories are requested. Outside selection mode, admins get an options sheet per
 * category, and each sheet reuses the shared bottomSheet, yesButton, no and dialogProgress fields.
 * In selection mode a chosen category becomes the host activity's result instead of opening
 * products.
 */
package selletor.ordertaker.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityCategoryGroups;
import selletor.ordertaker.ActivityOrderDetail;
import selletor.ordertaker.ActivityProductCompare;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityRetailerPromo;
import selletor.ordertaker.ActivitySearchIngredient;
import selletor.ordertaker.ActivitySubCategoryCustomer;
import selletor.ordertaker.ActivityVendorCategoryAdd;
import selletor.ordertaker.ActivityVendorCategoryBulkEdit;
import selletor.ordertaker.ActivityVendorCategoryFiltersAdd;
import selletor.ordertaker.ActivityVendorOrder;
import selletor.ordertaker.ActivityVendorPaymentDetail;
import selletor.ordertaker.ActivityVendorReturnPolicy;
import selletor.ordertaker.ActivityWallet;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.adapters.AdapterRecentCategory;
import selletor.ordertaker.adapters.PromoCategoryAdapter;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.MyPagerAutoScroll;
import selletor.ordertaker.customviews.floatingmenu.FloatingActionButton;
import selletor.ordertaker.customviews.stories.StoryViewer;
import selletor.ordertaker.customviews.stories.listeners.StoryClickListener;
import selletor.ordertaker.customviews.stories.listeners.StoryPageListener;
import selletor.ordertaker.customviews.stories.model.Story;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.listeners.CartUpdateListener;
import selletor.ordertaker.listeners.LoadMoreListener;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.CategoryTree;
import selletor.ordertaker.model.Notification;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.GroupResponse;
import selletor.ordertaker.model2.ListResponse;
import selletor.ordertaker.model2.PagedItemListResponse;
import selletor.ordertaker.model2.PagedMixedResponse;
import selletor.ordertaker.utils.AnalyticsEvents;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.features.account.AccountViewModel;
import selletor.ordertaker.dashboard.DashboardViewModel;
import selletor.ordertaker.detail2.DetailViewModel;
import selletor.ordertaker.list2.ListViewModel;
import selletor.ordertaker.search2.SearchViewModel;
import selletor.ordertaker.orderstatus3.StatusViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * As a CartUpdateListener it reloads the grid from page 1 through onCartChanged. All network
 * replies arrive through LiveData observers that have this fragment as owner, so they are handled
 * on the main thread.
 */
public class FragmentRetailerCategoryPage extends Fragment implements CartUpdateListener {
    private Context context;
    private View loadingView;
    private MyPreferences preferences;
    /**
     * The two products chosen for comparison. Request code 31 fills product1 and 32 fills
     * product2, and compareProducts sends both to the compare screen.
     */
    private Product product1;
    private Product product2;
    private EditText product1Edit;
    private EditText product2Edit;
    private View viewExtraLogin;
    private ImageView ivGreetings;
    private View viewGreetings;
    private TextView tvExtraNotifications;
    private TextView selectProduct2Text;
    private TextView tvExtraFavorites;
    /**
     * Each of dialogProgress, yesButton and no points at the view from whichever yes/no or compare
     * sheet was built last. The status, delete and error paths act on that latest sheet.
     */
    private View dialogProgress;
    private TextView tvExtraRecent;
    private Button yesButton;
    private Button no;
    private ListViewModel listViewModel;
    /**
     * page is the next page number to request, not the last one loaded: each successful reply adds
     * one, and a refresh sets it back to 1. lastPage comes from the reply, or 0 when the reply has
     * no page object. So page > lastPage means every page is in. Example: with lastPage 3, three
     * loads leave page at 4.
     */
    private int page = 1, lastPage = 1;
    private TextView tvExtraOrders;
    private TextView tvExtraWallet;
    private FloatingActionButton fabCreate;
    private ProgressBar pBarCategory;
    private NestedScrollView nestedScrollView;
    private TextView tvEmptyCategory;
    private ImageView ivEmpyCart;
    private BottomSheetDialog bottomSheet;
    /**
     * The category last tapped in the grid. The option sheets, the status and delete calls and the
     * results for request codes 14 and 10 all use it together with selectedPosition, its index in
     * categories.
     */
    private Category2 selectedCategory;
    /**
     * Shared by reference with PostAdapter as its item list, so changes here show once the adapter
     * is notified. A null entry is the load-more footer. onLoadMore appends it, and the page>1
     * handlers take it off again.
     */
    private ArrayList<Category2> categories;
    private ArrayList<Notification> promos;
    private RecyclerView messageRecyclerView;
    private GridLayoutManager mLinearLayoutManager;
    private MyPagerAutoScroll myPagerAutoScroll;
    private ImageView[] indicators;
    private LinearLayout llIndicator;
    private View viewPromo;
    private View viewOrders;
    private View viewWallet;
    private boolean isInvoiceMode;
    private AdapterRecentCategory adapterRecentCategory;
    private ArrayList<CategoryTree> recentCategories;
    /**
     * The index of the recent group and of the product inside it whose favorite was tapped.
     * toggleFavorite, updateFavorite and the favorite response handlers all reach the product
     * through both.
     */
    private int selectedParentPosition;
    private int selectedChildPosition;
    /**
     * Set once the recent section has been shown or ruled out. While it is true, onScrollChanged
     * requests no more pages. A refresh clears it.
     */
    private boolean isRecentLoaded;
    /**
     * Kept so the listener from an earlier promo reply can be removed before a new one is added.
     * Without this, every refresh would add another dot updater to the pager.
     */
    private ViewPager.OnPageChangeListener promoPageListener;
    private ArrayList<Notification> promoCategories;
    private View viewPromoCategory;
    private GridView listPromoCategory;
    private View viewRecentCategory;
    private RecyclerView messageRecyclerViewRecent;
    private GridLayoutManager mLinearLayoutManagerRecent;
    private View pBarCategoryRecent;
    /**
     * When true, tapping a category ends with that category returned as the host activity's
     * result, and the promo sections are not loaded.
     */
    private boolean isSelectionMode;
    private View viewStory;
    private LinearLayout layoutStory;
    private ArrayList<Story> stories;
    /**
     * Request codes for the subcategory and category-groups screens. onActivityResult matches them
     * alongside the literal codes 10, 12, 13, 14, 31 and 32.
     */
    private int requestSubCategory = 20;
    private int requestCategoryGroups = 21;
    /**
     * Handles a favorite tap on a product in the recent list. Both indices come from the tapped
     * view's tags and are stored in the shared selection fields before toggleFavorite reads them.
     */
    View.OnClickListener onFavoriteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetworkUtils.isConnected(context)) {
                selectedChildPosition = Integer.valueOf(v.getTag(R.string.tag_index).toString());
                selectedParentPosition = Integer.valueOf(v.getTag(R.string.tag_index_parent).toString());
                toggleFavorite();
            } else {
                Toast.makeText(context, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }
    };
    private View.OnClickListener onCategoryTap = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the tag_index key. onBindViewHolder writes the same position
            // under both tag_index and the app_name key, so this listener and the ones below
            // agree.
            int position = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            selectedPosition = position;
            selectedCategory = categories.get(position);
            DebugLog.log("Category", selectedCategory.getId() + "--");
            // Outside selection mode, an admin tap opens the options sheet. In selection mode, a
            // category with subcategories is drilled into, and any other is handed back as the
            // result and the host activity finishes.
            if (preferences.isAdmin()) {
                if (isSelectionMode) {
                    if (selectedCategory.getSubCategoryCount() > 0) {
                        openSubCategories();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
                        ((Activity) context).setResult(Activity.RESULT_OK, intent);
                        ((Activity) context).finish();
                    }
                } else {
                    showCategoryOptions(view);
                }
            } else {
                // For other users, products come first when there are any, then subcategories when
                // there are any. A category with neither still opens the product list, which will
                // be empty.
                if (selectedCategory.getProductCount() > 0) {
                    openProducts();
                } else if (selectedCategory.getSubCategoryCount() > 0) {
                    openSubCategories();
                } else {
                    openProducts();
                }
            }
        }
    };
    private View.OnClickListener onCategoryNavigate = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This listener is also called from the options sheet with the tapped grid cell, not
            // the sheet button, which is why the position tag is present. Unlike onCategoryTap, it
            // never opens the options sheet.
            int position = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedCategory = categories.get(position);
            DebugLog.log("Category", selectedCategory.getId() + "--");
            if (selectedCategory.getProductCount() > 0) {
                openProducts();
            } else if (selectedCategory.getSubCategoryCount() > 0) {
                openSubCategories();
            } else {
                openProducts();
            }
        }
    };
    private View.OnClickListener onGroupsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reached from the options sheet's detail item with the grid cell, so the position tag
            // set in onBindViewHolder is available.
            int position = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedCategory = categories.get(position);
            DebugLog.log("Category", selectedCategory.getId() + "--");
            openGroups();
        }
    };
    private View.OnClickListener onFiltersClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reached from the options sheet's filter item, again with the original grid cell as
            // the view.
            int position = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedCategory = categories.get(position);
            DebugLog.log("Category", selectedCategory.getId() + "--");
            openFilters();
        }
    };
    private View.OnClickListener onEditCategoryClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reached from the sheet's edit item with the grid cell carrying the position tag.
            int position = Integer.valueOf(view.getTag(com.razorpay.R.string.app_name).toString());
            selectedPosition = position;
            selectedCategory = categories.get(position);
            DebugLog.log("Category", selectedCategory.getId() + "--");
            Intent intent = new Intent(context, ActivityVendorCategoryAdd.class);
            intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
            // Request code 14: on success, onActivityResult puts the returned category in place of
            // the one at selectedPosition and sorts the list again.
            startActivityForResult(intent, 14);
        }
    };
    private View.OnClickListener onRecentClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag holds a CategoryTree. Only id, name, description, image and priority are
            // copied into a new Category2, so the next screen receives no product or subcategory
            // counts.
            CategoryTree categoryTree = (CategoryTree) view.getTag(R.string.tag_data);
            Category2 category2 = new Category2();
            category2.setId(categoryTree.getId());
            category2.setName(categoryTree.getName());
            category2.setDescription(categoryTree.getDescription());
            category2.setImage(categoryTree.getImage());
            category2.setPriority(categoryTree.getPriority());
            // A node with at least one child opens the subcategory screen under
            // requestSubCategory. A node whose child list is null or empty opens the product
            // search directly.
            if (categoryTree.getChildren() != null && categoryTree.getChildren().size() > 0) {
                AnalyticsEvents.logEvent(context, AnalyticsEvents.CATEGORY_OPENED, category2.getName());
                Intent intent = new Intent(context, ActivitySubCategoryCustomer.class);
                intent.putExtra(ExtraKeys.keyCategory, category2);
                startActivityForResult(intent, requestSubCategory);
            } else {
                AnalyticsEvents.logEvent(context, AnalyticsEvents.CATEGORY_OPENED, category2.getName());
                Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
                intent.putExtra(ExtraKeys.keyCategory, category2);
                startActivity(intent);
            }
        }
    };
    private View.OnClickListener onRecentProductClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Here the tag already holds a Category2, so it is passed on unchanged.
            Category2 category = (Category2) view.getTag(R.string.tag_data);
            DebugLog.log("CLICK", category.getId() + "  SUB COUNT " + category.getNestedCount() + " SUB " + category.getSubCategoryCount());
            // Either a subcategory count or a nested count above zero is enough to open the
            // subcategory screen. Only a category with both at zero goes straight to products.
            if (category.getSubCategoryCount() > 0 || category.getNestedCount() > 0) {
                AnalyticsEvents.logEvent(context, AnalyticsEvents.CATEGORY_OPENED, category.getName());
                Intent intent = new Intent(context, ActivitySubCategoryCustomer.class);
                intent.putExtra(ExtraKeys.keyCategory, category);
                startActivityForResult(intent, requestSubCategory);
            } else {
                AnalyticsEvents.logEvent(context, AnalyticsEvents.CATEGORY_OPENED, category.getName());
                Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
                intent.putExtra(ExtraKeys.keyCategory, category);
                startActivity(intent);
            }
        }
    };
    /**
     * The index in categories of selectedCategory. It is valid only until the list is rebuilt or
     * sorted, and onActivityResult and the status and delete calls use it as an index into
     * categories.
     */
    private int selectedPosition;
    private TextView tvDeliveryCharge;
    private TextView tvReturnPolicy;
    private TextView tvPaymentDetail;
    private View viewCallSupportSelectorAlternate;
    private TextView tvSupportNumberAlternate;
    private SwipeRefreshLayout swipeContainer;
    /**
     * The login state seen at the last check. onResume compares it with the current state to
     * decide whether to reload.
     */
    private boolean wasLoggedIn;
    /**
     * Called from onScrollChanged after adapter.isLoading has been set to true.
     */
    LoadMoreListener loadMoreListener = new LoadMoreListener() {
        @Override
        public void onLoadMore() {
            DebugLog.log("haint", "Load More");
            // Once page has passed lastPage, the grid is complete. Loading is cleared and the
            // recent section is requested instead. Example: with lastPage 2 and two pages loaded,
            // page is 3, so this branch runs.
            if (page > lastPage) {
                adapter.resetLoading();
                loadRecent();
            } else {
                // The null entry is drawn as a full-width loading row. Every page>1 outcome must
                // take it off again: the success branch in handleCategoriesResponse and
                // showEmptyState both remove the last item.
                categories.add(null);
                adapter.notifyItemInserted(categories.size() - 1);
                loadingView.setVisibility(View.GONE);
                loadCategories(false);
            }
        }
    };
    /**
     * Created on the first non-empty page-1 reply. It stays null until then, which is why several
     * callers check it before calling resetLoading.
     */
    private PostAdapter adapter;
    private View tvCompareProducts;
    private View viewCompareContainer;
    private View viewCallSupportSelector, viewVendorPolicySelector;
    private TextView tvSupportNumber;
    private ImageView ivPolicy;
    private View viewVendorPolicy;
    private View viewVendorPolicyLabel;
    private View viewVendorPolicyParent, viewDeliveryCharge;
    /**
     * Set only once the options menu has been created, so onResume checks it for null before
     * updating the count.
     */
    private TextView cartCounter;

    /**
     * Both flags travel in the bundle, so they come back after recreation; onCreate reads them
     * again.
     */
    public static FragmentRetailerCategoryPage newInstance(boolean isInvoice, boolean isSelectionMode) {
        // The keys used here are the same ones onCreate and onSaveInstanceState use.
        Bundle bundle = new Bundle();
        bundle.putBoolean(ExtraKeys.isSelection, isSelectionMode);
        bundle.putBoolean(ExtraKeys.isInvoice, isInvoice);

        FragmentRetailerCategoryPage fragment = new FragmentRetailerCategoryPage();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadGreeting() {

        // The image starts in FIT_CENTER so the placeholder keeps its shape. When the real image
        // is ready, the listener switches to FIT_XY so it fills the banner.
        ivGreetings.setScaleType(ImageView.ScaleType.FIT_CENTER);

        RequestBuilder<Drawable> requestBuilder = Glide.with(ivGreetings.getContext())
                .load(preferences.getAdminDetail().getGreetingImage())
                .apply(new RequestOptions().fitCenter()
                        .placeholder(R.drawable.ic_holder));

        // Both callbacks return false, so Glide still puts the loaded image, or the error
        // handling, into ivGreetings after the listener has run.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                ivGreetings.setScaleType(ImageView.ScaleType.FIT_XY);
                ivGreetings.setImageDrawable(resource);
                return false;
            }
        });
        requestBuilder.into(ivGreetings);
        ivGreetings.setAdjustViewBounds(false);
    }

    /**
     * The flag is flipped locally before the server call, so the heart changes at once.
     * showFavoriteError flips it back if the call fails. A null flag counts as not favorite.
     * Example: flag "1" becomes "0" and updateFavorite gets "0". A failed reply then sees "0" and
     * restores "1".
     */
    private void toggleFavorite() {
        // Does nothing for guests or when offline; onFavoriteClick has already shown the offline
        // toast.
        if (preferences.isLoggedIn() && NetworkUtils.isConnected(context)) {
            String favorite = "0";
            // Favorite flags are strings compared without case, and only "1" counts as set.
            if (recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).getFavorite() != null
                    && recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).getFavorite().equalsIgnoreCase("1")) {
                recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).setFavorite("0");
                Toast.makeText(context, recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).getName() + " removed from favorites.", Toast.LENGTH_SHORT).show();
            } else {
                recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).setFavorite("1");
                Toast.makeText(context, recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).getName() + " added to favorites.", Toast.LENGTH_SHORT).show();
                favorite = "1";
            }
            adapterRecentCategory.notifyDataSetChanged();
            updateFavorite(favorite);
        }
    }

    /**
     * ViewModelProviders returns the same DetailViewModel for this fragment on every call. The
     * last argument is true when the product should become a favorite.
     */
    private void updateFavorite(String favorite) {
        if (NetworkUtils.isConnected(context)) {
            // The product id is read through the selection indices, so they must still point at
            // the tapped product when this runs.
            DetailViewModel detailProductViewModel =
                    ViewModelProviders.of(this)
                            .get(DetailViewModel.class);

            detailProductViewModel.loadDetail(preferences.getAdminDetail().getVendorId()
                    , preferences.getRequestToken()
                    ,
                    recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).getId(),
                    favorite.equalsIgnoreCase("1"));

            LiveData<BaseResponse> liveData1 = detailProductViewModel.getResult();
            // The selection fields can change if another heart is tapped before this reply
            // arrives. The observer restores the indices of this tap, so the handlers update the
            // same product that was flipped.
            final int parent = selectedParentPosition, child = selectedChildPosition;
            liveData1.observe(this, response -> {
                selectedParentPosition = parent;
                selectedChildPosition = child;
                handleFavoriteResponse(favorite, response);
            });
        } else {
            // Offline here, the local flip from toggleFavorite is undone straight away through
            // showFavoriteError.
            showFavoriteError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Reverses the local flip by inverting the current flag. It assumes toggleFavorite has already
     * flipped the same product, as every caller in this class does.
     */
    private void showFavoriteError(String message) {
        if (recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).getFavorite() != null
                && recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).getFavorite().equalsIgnoreCase("1")) {
            recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).setFavorite("0");
        } else {
            recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition).setFavorite("1");
        }
        adapterRecentCategory.notifyDataSetChanged();
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * On success nothing changes locally, because the flag was already flipped; only a newly added
     * favorite is logged for analytics. A failure, a null reply or any exception inverts the flag
     * back and shows a message.
     */
    private void handleFavoriteResponse(String favorite, BaseResponse listResponse) {
        if (listResponse != null) {
            try {
                if (listResponse.getSuccess().equals("1")) {
                    if (favorite.equalsIgnoreCase("1")) {
                        AnalyticsEvents.logFavoriteAdded(context, recentCategories.get(selectedParentPosition).getProducts().get(selectedChildPosition));
                    }
                } else {
                    showFavoriteError(listResponse.getMessage());
                    AppUtils.handleErrorReason(listResponse.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showFavoriteError(getResources().getString(R.string.error_message));
            }
        } else {
            showFavoriteError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * The five quick links wired in bindHeaderViews each open their screen only when online.
     * Otherwise they only show the internet message.
     */
    private void onFavoritesClick(View view) {
        if (NetworkUtils.isConnected(context)) {
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra("is_favorite", true);
            startActivity(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void onRecentProductsClick(View view) {
        if (NetworkUtils.isConnected(context)) {
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.isRecent, true);
            startActivity(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void onPromoClick(View view) {
        if (NetworkUtils.isConnected(context)) {
            Intent intent = new Intent(context, ActivityRetailerPromo.class);
            intent.putExtra(ExtraKeys.isSearch, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            startActivity(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void onOrdersClick(View view) {
        if (NetworkUtils.isConnected(context)) {
            Intent intent = new Intent(context, ActivityVendorOrder.class);
            startActivity(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void onWalletClick(View view) {
        if (NetworkUtils.isConnected(context)) {
            Intent intent = new Intent(context, ActivityWallet.class);

            startActivity(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stories are shown only to the customer role, compared without case. For other roles, or when
     * offline, the row is hidden.
     */
    private void loadStories() {
        // Called from the page-1 success branch of handleCategoriesResponse, so stories are
        // fetched again on each refresh that returns categories.
        if (NetworkUtils.isConnected(context) && preferences.getUserRole().equalsIgnoreCase("customer")) {
            DashboardViewModel dashboardViewModel =
                    ViewModelProviders.of(this).get(DashboardViewModel.class);

            dashboardViewModel.loadDashboard(preferences.getAdminDetail().getVendorId(), preferences.getRequestToken());

            LiveData<GroupResponse> liveData1 = dashboardViewModel.getResult();
            liveData1.observe(this, response -> handleStoriesResponse(response));
        } else {
            viewStory.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every refresh. Admins and selection mode skip both promo requests, so neither the
     * banners nor the promo categories are fetched for them.
     */
    private void loadPromoSections() {
        if (!preferences.isAdmin() && !isSelectionMode) {
            loadPromos();
        }
        if (!preferences.isAdmin() && !isSelectionMode) {
            loadPromoCategories();
        }
    }

    /**
     * Needs both the promo setting and a connection; otherwise the section is hidden.
     */
    private void loadPromoCategories() {
        if (preferences.isPromoEnabled()) {

            if (NetworkUtils.isConnected(context)) {
                SearchViewModel searchPromoViewModel =
                        ViewModelProviders.of(this).
                                get(SearchViewModel.class);

                // The call differs from the one in loadPromos only in its third argument, and the
                // reply goes to handlePromoCategoryResponse instead of handlePromosResponse.
                searchPromoViewModel.search(preferences.getAdminDetail().getVendorId()
                        , preferences.getRequestToken()
                        , "2", "", "", "0",
                        preferences.isLoggedIn()
                );

                LiveData<PagedItemListResponse> liveData1 = searchPromoViewModel.getResults();
                liveData1.observe(this, response -> handlePromoCategoryResponse(response));
            } else {
                viewPromoCategory.setVisibility(View.GONE);
            }
        } else {
            viewPromoCategory.setVisibility(View.GONE);
        }
    }

    /**
     * The recent section is requested only for logged-in users with the customer role who are
     * online. In every other case the section is hidden and isRecentLoaded is set, so scrolling
     * stops asking.
     */
    private void loadRecent() {
        if (NetworkUtils.isConnected(context) && preferences.isLoggedIn()
                && preferences.getUserRole().equalsIgnoreCase("customer")) {
            // While the request runs, the section is shown with its progress bar in place of the
            // list.
            pBarCategoryRecent.setVisibility(View.VISIBLE);
            viewRecentCategory.setVisibility(View.VISIBLE);
            messageRecyclerViewRecent.setVisibility(View.GONE);
            AccountViewModel recentProductsViewModel =
                    ViewModelProviders.of(this)
                            .get(AccountViewModel.class);

            recentProductsViewModel.load(preferences.getAdminDetail().getVendorId()
                    , preferences.getRequestToken());

            LiveData<ListResponse> liveData1 = recentProductsViewModel.getResult();
            // isRecentLoaded is set only in showRecent, and only for a non-empty list. A failed,
            // null or empty reply leaves it false, so the next scroll to the end requests the
            // section again.
            liveData1.observe(this, response -> handleRecentResponse(response));
        } else {
            viewRecentCategory.setVisibility(View.GONE);
            isRecentLoaded = true;
        }
    }

    /**
     * Pull-to-refresh handler. If a page load is already in flight, the spinner is stopped and
     * nothing new is sent, so a refresh from here never overlaps a running page load.
     */
    private void onRefresh() {
        if (NetworkUtils.isConnected(context)) {
            if (adapter != null) {
                // resetLoading must come before loadCategories, so a scroll during the refresh can
                // start the next page once page 1 is back.
                if (!adapter.isLoading) {
                    adapter.resetLoading();
                    loadCategories(true);
                } else {
                    swipeContainer.setRefreshing(false);
                }
            } else {
                loadCategories(true);
            }
        } else {
            // Offline with categories already on screen, they stay and only a toast appears. With
            // no categories, the empty text takes their place.
            swipeContainer.setRefreshing(false);
            if (categories != null && categories.size() > 0) {
                pBarCategory.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                pBarCategory.setVisibility(View.GONE);
                tvEmptyCategory.setVisibility(View.VISIBLE);
                tvEmptyCategory.setText(getResources().getString(R.string.no_internet));
            }
        }
    }

    /**
     * isRefresh restarts paging at page 1. It also hides the recent section until the grid is
     * complete again and requests the promo sections again. A later-page call only fetches the
     * next page.
     */
    private void loadCategories(boolean isRefresh) {
        if (NetworkUtils.isConnected(context)) {
            AppUtils.hideFab(fabCreate);
            tvEmptyCategory.setVisibility(View.GONE);
            ivEmpyCart.setVisibility(View.GONE);
            // The main progress bar replaces the list only when the swipe spinner is not already
            // showing, so only one spinner is visible during a pull-to-refresh.
            if (isRefresh) {
                if (!swipeContainer.isRefreshing()) {
                    messageRecyclerView.setVisibility(View.GONE);
                    pBarCategory.setVisibility(View.VISIBLE);
                }
                page = 1;
                isRecentLoaded = false;
                viewRecentCategory.setVisibility(View.GONE);
                messageRecyclerViewRecent.setVisibility(View.GONE);
                loadPromoSections();
            }
            // page is sent as a string. The last argument is true for guests.
            listViewModel.loadPage(
                    preferences.getAdminDetail().getVendorId()
                    , preferences.getRequestToken()
                    , "" + page, !preferences.isLoggedIn());

            LiveData<PagedMixedResponse> liveData1 = listViewModel.getResult();
            // The reply is handled in handleCategoriesResponse, which both shows page 1 and
            // appends later pages, depending on page.
            liveData1.observe(this, response -> handleCategoriesResponse(response));
        } else {
            swipeContainer.setRefreshing(false);
            // A refresh while offline leaves whatever is already shown and only toasts.
            if (isRefresh) {
                Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                // Offline on page 1 there is nothing to show, so the full empty state replaces the
                // list. Later pages drop the footer and toast.
                if (page == 1) {
                    messageRecyclerView.setVisibility(View.GONE);
                    tvEmptyCategory.setVisibility(View.VISIBLE);
                    tvEmptyCategory.setText(context.getResources().getString(R.string.no_internet));
                    pBarCategory.setVisibility(View.GONE);
                    ivEmpyCart.setVisibility(View.VISIBLE);
                    ivEmpyCart.setImageResource(R.drawable.empty_connection);
                } else {
                    showEmptyState(context.getResources().getString(R.string.no_internet));
                }

            }
        }
    }

    /**
     * Banners need only a connection, unlike the promo categories, which also need the promo
     * setting.
     */
    private void loadPromos() {
        if (NetworkUtils.isConnected(context)) {
            SearchViewModel searchPromoViewModel =
                    ViewModelProviders.of(this).
                            get(SearchViewModel.class);

            searchPromoViewModel.search(preferences.getAdminDetail().getVendorId()
                    , preferences.getRequestToken()
                    , "1", "", "", "0",
                    preferences.isLoggedIn()
            );

            LiveData<PagedItemListResponse> liveData1 = searchPromoViewModel.getResults();
            liveData1.observe(this, response -> handlePromosResponse(response));
        } else {
            viewPromo.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the header and list views and sets whatever depends only on the saved store
     * settings. handleCategoriesResponse updates several of the same views again from the page-1
     * store profile. It must run before loadCategories, which uses pBarCategory, tvEmptyCategory
     * and the grid.
     */
    private void bindHeaderViews(View view) {

        viewDeliveryCharge = view.findViewById(R.id.viewDeliveryCharge);
        tvDeliveryCharge = view.findViewById(R.id.tvDeliveryCharge);
        tvReturnPolicy = view.findViewById(R.id.tvReturnPolicy);
        tvPaymentDetail = view.findViewById(R.id.tvPaymentDetail);

        viewVendorPolicyParent = view.findViewById(R.id.viewVendorPolicyParent);
        viewCallSupportSelector = view.findViewById(R.id.viewCallSupportSelector);
        viewCallSupportSelectorAlternate = view.findViewById(R.id.viewCallSupportSelectorAlternate);
        tvSupportNumber = view.findViewById(R.id.tvSupportNumber);
        // The number comes from the saved admin detail here. It is replaced after each page-1
        // reply that carries a store profile.
        tvSupportNumber.setText("CALL TO SUPPORT: " +
                preferences.getAdminDetail().getSupportNumber());

        tvSupportNumberAlternate = view.findViewById(R.id.tvSupportNumberAlternate);

        // Here and in handleCategoriesResponse, the alternate row is only ever set visible, and
        // only when settings exist and the alternate number is not empty.
        if (preferences.getAdminDetail().getSettings() != null &&
                preferences.getAdminDetail().getSettings().getAlternateNumber() != null &&
                preferences.getAdminDetail().getSettings().getAlternateNumber().length() > 0) {
            viewCallSupportSelectorAlternate.setVisibility(View.VISIBLE);
            tvSupportNumberAlternate.setText("CALL TO SUPPORT: " +
                    preferences.getAdminDetail().getSettings().getAlternateNumber());
        }

        viewVendorPolicy = view.findViewById(R.id.viewVendorPolicy);
        viewVendorPolicySelector = view.findViewById(R.id.viewVendorPolicySelector);
        viewVendorPolicyLabel = view.findViewById(R.id.viewVendorPolicyLabel);
        ivPolicy = view.findViewById(R.id.ivPolicy);

        // The policy block starts hidden with the down arrow. handleCategoriesResponse shows its
        // parent after a page-1 load, and the selector wired below expands or collapses the body.
        ivPolicy.setImageResource(R.drawable.vc_point_down);
        viewVendorPolicyParent.setVisibility(View.GONE);

        viewExtraLogin = view.findViewById(R.id.viewExtraLogin);
        tvExtraFavorites = view.findViewById(R.id.tvExtraFavorites);
        tvExtraOrders = view.findViewById(R.id.tvExtraOrders);
        tvExtraWallet = view.findViewById(R.id.tvExtraWallet);
        tvExtraRecent = view.findViewById(R.id.tvExtraRecent);
        tvExtraNotifications = view.findViewById(R.id.tvExtraNotifications);

        viewWallet = view.findViewById(R.id.viewWallet);
        viewOrders = view.findViewById(R.id.viewOrders);

        // Catalog-only stores hide the orders link from customers, which matches the cart item
        // hidden in onPrepareOptionsMenu. Both the setting and the role are compared without case.
        if (preferences.getAdminDetail().getSettings() != null &&
                preferences.getAdminDetail().getSettings().getCatalogOnly() != null &&
                preferences.getAdminDetail().getSettings().getCatalogOnly().equalsIgnoreCase("1")
                && preferences.getUserRole().equalsIgnoreCase("Customer")) {
            viewOrders.setVisibility(View.GONE);
        } else {
            viewOrders.setVisibility(View.VISIBLE);
        }

        // The wallet link shows only when the setting is "1"; missing settings hide it.
        if (preferences.getAdminDetail().getSettings() != null &&
                preferences.getAdminDetail().getSettings().getWalletEnabled() != null &&
                preferences.getAdminDetail().getSettings().getWalletEnabled().equalsIgnoreCase("1")) {
            viewWallet.setVisibility(View.VISIBLE);
        } else {
            viewWallet.setVisibility(View.GONE);
        }

        // Each link calls its own handler, and each handler checks the connection first.
        tvExtraFavorites.setOnClickListener(v -> onFavoritesClick(v));
        tvExtraRecent.setOnClickListener(v -> onRecentProductsClick(v));
        tvExtraNotifications.setOnClickListener(v -> onPromoClick(v));
        tvExtraOrders.setOnClickListener(v -> onOrdersClick(v));
        tvExtraWallet.setOnClickListener(v -> onWalletClick(v));

        pBarCategory = view.findViewById(R.id.pBarCategory);
        tvEmptyCategory = view.findViewById(R.id.tvEmptyCategory);
        ivEmpyCart = view.findViewById(R.id.ivEmptyCart);

        llIndicator = view.findViewById(R.id.viewIndicator);
        viewPromo = view.findViewById(R.id.viewPromo);

        nestedScrollView = view.findViewById(R.id.nsvCategory);
        // The grid sits inside this NestedScrollView, and the grid's own nested scrolling is
        // turned off. Paging therefore follows the outer scroll position in onScrollChanged, not
        // the RecyclerView's.
        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        messageRecyclerView = (RecyclerView) view.findViewById(R.id.messageRecyclerView);
        // With nested scrolling off, the grid moves with the outer NestedScrollView instead of
        // scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(messageRecyclerView, false);
        // Two columns. The null footer spans both, so its loading row sits on a line of its own.
        // Example: five categories and a footer give rows of two, two and one, then the footer
        // alone.
        mLinearLayoutManager = new GridLayoutManager(context, 2);
        mLinearLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case PostAdapter.VIEW_ITEM:
                        return 1;

                    case PostAdapter.VIEW_PROG:
                        return 2;

                    default:
                        return 1;
                }
            }
        });

        mLinearLayoutManager.setReverseLayout(false);
        mLinearLayoutManager.setStackFromEnd(false);
        messageRecyclerView.setLayoutManager(mLinearLayoutManager);

        messageRecyclerViewRecent = (RecyclerView) view.findViewById(R.id.messageRecyclerViewRecent);
        ViewCompat.setNestedScrollingEnabled(messageRecyclerViewRecent, false);
        // The recent list is a single column; each item is one recent group.
        mLinearLayoutManagerRecent = new GridLayoutManager(context, 1);
        mLinearLayoutManagerRecent.setReverseLayout(false);
        mLinearLayoutManagerRecent.setStackFromEnd(false);
        messageRecyclerViewRecent.setLayoutManager(mLinearLayoutManagerRecent);

        pBarCategoryRecent = view.findViewById(R.id.pBarCategoryRecent);
        viewRecentCategory = view.findViewById(R.id.viewRecentCategory);
        viewRecentCategory.setVisibility(View.GONE);

        myPagerAutoScroll = (MyPagerAutoScroll) view.findViewById(R.id.pagerHome);
        myPagerAutoScroll.setClipToPadding(false);
        // The pager keeps three pages on each side of the current banner attached instead of
        // rebuilding them on each step.
        myPagerAutoScroll.setOffscreenPageLimit(3);

        viewPromo.setVisibility(View.GONE);

        // The support number is read from preferences at tap time, so a profile refreshed by page
        // 1 is used without rebinding.
        viewCallSupportSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.callPhone(preferences.getAdminDetail().getSupportNumber(), context);
            }
        });
        viewCallSupportSelectorAlternate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The alternate number is also read at tap time. Its row only becomes visible when
                // settings and a non-empty alternate number exist.
                AppUtils.callPhone(preferences.getAdminDetail().getSettings().getAlternateNumber(), context);
            }
        });

        viewVendorPolicySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the policy body between shown and hidden and switches the arrow
                // to match.
                if (viewVendorPolicy.getVisibility() == View.VISIBLE) {
                    viewVendorPolicy.setVisibility(View.GONE);
                    ivPolicy.setImageResource(R.drawable.vc_point_down);
                } else {
                    viewVendorPolicy.setVisibility(View.VISIBLE);
                    ivPolicy.setImageResource(R.drawable.vc_point_up);
                }

            }
        });
    }

    /**
     * A successful reply with data goes to showRecent. A null list, a failure, a null reply or an
     * exception hides the section and its progress bar. Error toasts appear only in debug mode.
     */
    private void handleRecentResponse(ListResponse listResponse) {
        if (listResponse != null) {
            try {
                if (listResponse.getSuccess().equals("1")) {
                    if (listResponse.getData() != null) {
                        recentCategories = listResponse.getData();
                        showRecent();
                    } else {
                        viewRecentCategory.setVisibility(View.GONE);
                        pBarCategoryRecent.setVisibility(View.GONE);
                    }

                } else {
                    if (ExtraKeys.debugMode)
                        Toast.makeText(context, listResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    viewRecentCategory.setVisibility(View.GONE);
                    pBarCategoryRecent.setVisibility(View.GONE);
                    AppUtils.handleErrorReason(listResponse.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
                viewRecentCategory.setVisibility(View.GONE);
                pBarCategoryRecent.setVisibility(View.GONE);
            }
        } else {
            if (ExtraKeys.debugMode)
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            viewRecentCategory.setVisibility(View.GONE);
            pBarCategoryRecent.setVisibility(View.GONE);
        }
    }

    /**
     * A successful reply with stories goes to showStories. A null reply, an exception or a reply
     * without stories hides the row. A failure reply only passes its error reason on and leaves
     * the row as it was.
     */
    private void handleStoriesResponse(GroupResponse listResponse) {
        if (listResponse != null) {
            try {
                if (listResponse.getSuccess().equals("1")) {
                    if (listResponse.getData() != null &&
                            listResponse.getData().getStories() != null) {
                        stories = listResponse.getData().getStories();
                        showStories();
                    } else {
                        viewStory.setVisibility(View.GONE);
                    }

                } else {
                    if (ExtraKeys.debugMode)
                        Toast.makeText(context, listResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    AppUtils.handleErrorReason(listResponse.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                    Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
                }
                viewStory.setVisibility(View.GONE);
            }
        } else {
            if (ExtraKeys.debugMode)
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            viewStory.setVisibility(View.GONE);
        }
    }

    /**
     * A new adapter is made for each reply, with the same three listeners. The favorite indices
     * therefore always refer to the recentCategories list shown here.
     */
    private void showRecent() {
        if (recentCategories != null && recentCategories.size() > 0) {
            if (recentCategories != null && recentCategories.size() > 0) {
                // The adapter receives the click listeners for groups, for the categories inside
                // them and for favorites, so the tags those listeners read must come from this
                // adapter's views.
                adapterRecentCategory = new AdapterRecentCategory(context, recentCategories, onRecentClick, onRecentProductClick, onFavoriteClick);

                messageRecyclerViewRecent.setAdapter(adapterRecentCategory);
                messageRecyclerViewRecent.setVisibility(View.VISIBLE);
                pBarCategoryRecent.setVisibility(View.GONE);
                viewRecentCategory.setVisibility(View.VISIBLE);
            } else {
                viewRecentCategory.setVisibility(View.GONE);
            }
            // Marks the grid as finished, so onScrollChanged stops requesting pages until the next
            // refresh.
            isRecentLoaded = true;
        } else {
            viewRecentCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the story row from scratch on each call, so repeated replies do not add duplicate
     * items.
     */
    private void showStories() {
        if (stories != null && stories.size() > 0) {
            // Clearing first keeps the row in step with the current stories list when a refresh
            // brings fewer stories.
            layoutStory.removeAllViews();
            for (int i = 0; i < stories.size(); i++) {
                final View child = getLayoutInflater().inflate(R.layout.item_story, null);

                ImageView ivStory = (ImageView) child.findViewById(R.id.ivStory);
                TextView viewContainerPlayer = (TextView) child.findViewById(R.id.viewContainerPlayer);
                // The index stored here is the start position passed to onStoryClick.
                viewContainerPlayer.setTag(R.string.tag_index, i);
                viewContainerPlayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStoryClick(Integer.parseInt(v.getTag(R.string.tag_index).toString()));
                    }
                });

                RequestBuilder<Drawable> requestBuilder = Glide.with(ivStory.getContext())
                        .load(stories.get(i).getImage())
                        .apply(new RequestOptions().fitCenter()
                                .placeholder(R.drawable.ic_holder));

                // The listener only returns false, so Glide fills each image as usual.
                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }

                });
                requestBuilder.into(ivStory);
                layoutStory.addView(child);
            }
            viewStory.setVisibility(View.VISIBLE);
        } else {
            viewStory.setVisibility(View.GONE);
        }
    }

    /**
     * A null reply, a null item list, a failure, an empty list or an exception all hide the
     * section.
     */
    private void handlePromoCategoryResponse(PagedItemListResponse listResponse) {
        if (listResponse != null && listResponse.getItems() != null) {
            try {
                if (listResponse.getSuccess().equals("1")) {
                    promoCategories = listResponse.getItems();
                    if (promoCategories != null && promoCategories.size() > 0) {

                        // Pads the grid with a "view all" cell.
                        if (AppUtils.needsFillerItem(promoCategories.size())) {
                            // The padding cell has id "-1". onPromoCategoryClick treats that id as
                            // a request for the unfiltered product search.
                            Notification promoCategory = new Notification();
                            promoCategory.setId("-1");
                            promoCategories.add(promoCategory);
                        }

                        viewPromoCategory.setVisibility(View.VISIBLE);
                        // The cell's view goes to onPromoCategoryClick, which reads the position
                        // from its app_name tag.
                        listPromoCategory.setAdapter(new PromoCategoryAdapter(context, promoCategories, v -> onPromoCategoryClick(v)));
                        viewPromoCategory.setVisibility(View.VISIBLE);

                    } else {
                        viewPromoCategory.setVisibility(View.GONE);
                    }

                } else {
                    viewPromoCategory.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                viewPromoCategory.setVisibility(View.GONE);
            }
        } else {
            viewPromoCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both page 1 and later pages, depending on page. Page 1 rebuilds the header and the
     * grid. Later pages take off the footer and append. Every failure path ends in showEmptyState,
     * which behaves differently on page 1 and on later pages.
     */
    private void handleCategoriesResponse(PagedMixedResponse listResponse) {
        if (listResponse != null) {
            try {
                if (listResponse.getSuccess().equalsIgnoreCase("1")) {
                    // A reply without a page object is treated as a null list with lastPage 0, and
                    // leads to the error state further down.
                    ArrayList<Category2> responseList = listResponse.getPage() != null ? listResponse.getPage().getCategories() : null;
                    lastPage = listResponse.getPage() != null ? listResponse.getPage().getLastPage() : 0;
                    if (responseList != null) {

                        if (responseList.size() > 0) {
                            // The page-1 path refreshes the store-dependent header before filling
                            // the grid.
                            if (page == 1) {
                                if (preferences.getAdminDetail().getSettings().getCompareEnabled() != null &&
                                        preferences.getAdminDetail().getSettings().getCompareEnabled().equalsIgnoreCase("1")) {
                                    viewCompareContainer.setVisibility(View.VISIBLE);
                                } else {
                                    viewCompareContainer.setVisibility(View.GONE);
                                }
                                if (preferences.isAdmin())
                                    AppUtils.showFab(fabCreate);
                                // Stories are requested only after a non-empty page 1 arrives, so
                                // an empty or failed first page never triggers them.
                                loadStories();
                                StoreProfile storeProfile = listResponse.getPage().getStoreProfile();
                                if (storeProfile != null) {
                                    // The store profile from page 1 replaces the saved admin
                                    // detail. Every check below reads the new copy back from
                                    // preferences.
                                    preferences.setAdminDetail(AdminDetailMapper.getInstance().toAdminDetail(storeProfile));
                                    tvSupportNumber.setText("CALL TO SUPPORT: " +
                                            storeProfile.getSupportNumber());

                                    if (preferences.getAdminDetail().getSettings() != null &&
                                            preferences.getAdminDetail().getSettings().getAlternateNumber() != null &&
                                            preferences.getAdminDetail().getSettings().getAlternateNumber().length() > 0) {
                                        viewCallSupportSelectorAlternate.setVisibility(View.VISIBLE);
                                        tvSupportNumberAlternate.setText("CALL TO SUPPORT: " +
                                                preferences.getAdminDetail().getSettings().getAlternateNumber());
                                    }

                                    // A greeting image shows for guests and for logged-in
                                    // non-admins. Admins never see it.
                                    if (preferences.getAdminDetail().getGreetingImage() != null
                                            && preferences.getAdminDetail().getGreetingImage().length() > 0) {
                                        if (preferences.isLoggedIn()) {
                                            if (preferences.isAdmin()) {
                                                viewGreetings.setVisibility(View.GONE);
                                            } else {
                                                viewGreetings.setVisibility(View.VISIBLE);
                                                loadGreeting();
                                            }
                                        } else {
                                            viewGreetings.setVisibility(View.VISIBLE);
                                            loadGreeting();
                                        }

                                    } else {
                                        viewGreetings.setVisibility(View.GONE);
                                    }

                                    // The quick links show only for logged-in users who are not
                                    // admins.
                                    if (preferences.isLoggedIn() && !preferences.isAdmin()) {
                                        viewExtraLogin.setVisibility(View.VISIBLE);
                                    } else {
                                        viewExtraLogin.setVisibility(View.GONE);
                                    }

                                    // The notes box is built only when a return policy or a
                                    // delivery note exists. The delivery charge sentence on its
                                    // own is not enough to show it.
                                    if (preferences.getAdminDetail().getSettings() != null && preferences.getAdminDetail().getSettings().getReturnPolicy() != null
                                            && preferences.getAdminDetail().getSettings().getReturnPolicy().length() != 0

                                            || preferences.getAdminDetail().getSettings() != null && preferences.getAdminDetail().getSettings().getDeliveryNote() != null
                                            && preferences.getAdminDetail().getSettings().getDeliveryNote().length() != 0) {
                                        StringBuilder deliveryMessage = new StringBuilder();
                                        // Both values must parse to more than zero. Text that is
                                        // not a number makes Double.valueOf throw, which lands in
                                        // the catch below and shows the error state. Example:
                                        // charge "40" and free-above "500" give one sentence that
                                        // names 500 twice and 40 once, in formatPrice's format.
                                        if (preferences.getAdminDetail().getSettings().getDeliveryCharge() != null && Double.valueOf(preferences.getAdminDetail().getSettings().getDeliveryCharge()) > 0 &&
                                                preferences.getAdminDetail().getSettings().getFreeDeliveryAbove() != null && Double.valueOf(preferences.getAdminDetail().getSettings().getFreeDeliveryAbove()) > 0) {
                                            deliveryMessage.append("Get free delivery on orders worth " + AppUtils.formatPrice(context, preferences.getAdminDetail().getSettings().getFreeDeliveryAbove())
                                                    + " and above. Extra delivery charges " + AppUtils.formatPrice(context, preferences.getAdminDetail().getSettings().getDeliveryCharge())
                                                    + " will be applied on orders below "
                                                    + AppUtils.formatPrice(context, preferences.getAdminDetail().getSettings().getFreeDeliveryAbove()) + ".");
                                        }
                                        // The space separates the delivery note from the sentence
                                        // before it; with no sentence, nothing is added.
                                        if (deliveryMessage.length() > 0) {
                                            deliveryMessage.append(" ");
                                        }
                                        if (preferences.getAdminDetail().getSettings().getDeliveryNote() != null &&
                                                preferences.getAdminDetail().getSettings().getDeliveryNote().length() > 0)
                                            deliveryMessage.append(preferences.getAdminDetail().getSettings().getDeliveryNote());
                                        if (deliveryMessage.toString().length() > 0) {

                                            tvDeliveryCharge.setText(deliveryMessage.toString());
                                            tvDeliveryCharge.setVisibility(View.VISIBLE);
                                        } else {
                                            tvDeliveryCharge.setVisibility(View.GONE);
                                        }
                                        if (preferences.getAdminDetail().getSettings().getReturnPolicy() != null && preferences.getAdminDetail().getSettings().getReturnPolicy().length() > 0) {
                                            // The leading br adds a line break above the text, and
                                            // the underlined words mark the link. The tap goes to
                                            // onReturnPolicyClick.
                                            tvReturnPolicy.setText(Html.fromHtml("<br>Before placing your order, please check our <u>Return Policy</u>."));
                                            tvReturnPolicy.setVisibility(View.VISIBLE);
                                        } else {
                                            tvReturnPolicy.setVisibility(View.GONE);
                                        }
                                        tvReturnPolicy.setClickable(true);
                                        tvReturnPolicy.setOnClickListener(v -> onReturnPolicyClick(v));

                                        // The payment details link is offered only when payment
                                        // details text exists and no method is named "Online
                                        // Payment", compared without case. Example: methods Cash
                                        // and Online Payment hide it.
                                        boolean hasOnlinePayment = false;
                                        if (preferences.getAdminDetail().getPaymentMethods() != null) {
                                            for (int i = 0; i < preferences.getAdminDetail().getPaymentMethods().size(); i++) {
                                                if (preferences.getAdminDetail().getPaymentMethods().get(i).getName()
                                                        .equalsIgnoreCase("Online Payment")) {
                                                    hasOnlinePayment = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if (preferences.getAdminDetail().getSettings().getPaymentDetails() != null && preferences.getAdminDetail().getSettings().getPaymentDetails().length() > 0 && !hasOnlinePayment) {
                                            tvPaymentDetail.setText(Html.fromHtml("<br>Check our <u>Payment Details</u> in case of online payment."));
                                            tvPaymentDetail.setVisibility(View.VISIBLE);
                                        } else {
                                            tvPaymentDetail.setVisibility(View.GONE);
                                        }
                                        tvPaymentDetail.setClickable(true);
                                        tvPaymentDetail.setOnClickListener(v -> onPaymentDetailClick(v));

                                        // The whole notes box hides when none of its three lines
                                        // is visible.
                                        if (tvDeliveryCharge.getVisibility() != View.VISIBLE
                                                && tvReturnPolicy.getVisibility() != View.VISIBLE
                                                && tvPaymentDetail.getVisibility() != View.VISIBLE) {
                                            viewDeliveryCharge.setVisibility(View.GONE);
                                        } else {
                                            viewDeliveryCharge.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        viewDeliveryCharge.setVisibility(View.GONE);
                                    }
                                }

                                // categories is cleared in place rather than replaced, so an
                                // existing adapter that holds the same list stays in step.
                                if (categories != null) {
                                    categories.clear();
                                } else {
                                    categories = new ArrayList<>();
                                }
                                // containsAll relies on Category2.equals. After the clear above,
                                // the list is empty, so a non-empty reply is always added on page
                                // 1. On later pages, a reply whose items are all present already
                                // is skipped as a whole.
                                if (!categories.containsAll(responseList)) {
                                    categories.addAll(responseList);
                                }
                                // The list is sorted by priority after every merge, so later pages
                                // can place items ahead of ones already shown.
                                Collections.sort(categories, new CategoryPriorityComparator());
                                if (categories != null && categories.size() > 0) {
                                    // A new adapter is made the first time, or when the grid holds
                                    // some other adapter. Otherwise the existing one is told the
                                    // data changed.
                                    if (adapter == null || messageRecyclerView.getAdapter() != adapter) {
                                        adapter = new PostAdapter(categories);

                                        adapter.setOnLoadMoreListener(loadMoreListener);
                                        messageRecyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    messageRecyclerView.setAdapter(adapter);
                                }
                                // Page 1 is in, so the next request is for page 2.
                                page = page + 1;
                                pBarCategory.setVisibility(View.GONE);
                                tvEmptyCategory.setVisibility(View.GONE);
                                messageRecyclerView.setVisibility(View.VISIBLE);
                                swipeContainer.setRefreshing(false);
                                viewVendorPolicyParent.setVisibility(View.VISIBLE);
                                // Catalog-only stores show the policy body open without its label.
                                // Other stores show the label with the body folded.
                                if (preferences.getAdminDetail().getSettings() != null &&
                                        preferences.getAdminDetail().getSettings().getCatalogOnly() != null &&
                                        preferences.getAdminDetail().getSettings().getCatalogOnly().equalsIgnoreCase("1")) {
                                    viewVendorPolicyLabel.setVisibility(View.GONE);
                                    viewVendorPolicy.setVisibility(View.VISIBLE);
                                } else {
                                    viewVendorPolicyLabel.setVisibility(View.VISIBLE);
                                    viewVendorPolicy.setVisibility(View.GONE);
                                }

                                // With a single page the grid is already complete, so the recent
                                // section is requested now instead of on the next scroll to the
                                // end.
                                if (lastPage == 1) {
                                    loadRecent();
                                }
                            } else {
                                // For later pages, the footer placed by onLoadMore is the last
                                // item, and isLoading is cleared so the next scroll can load
                                // again.
                                if (preferences.isAdmin()) {
                                    AppUtils.showFab(fabCreate);
                                }

                                adapter.resetLoading();
                                // notifyItemRemoved receives the new size, which is the old
                                // footer's index. Example: ten categories plus a footer at index
                                // 10; after removal the size is 10 and index 10 is reported.
                                categories.remove(categories.size() - 1);
                                adapter.notifyItemRemoved(categories.size());
                                if (!categories.containsAll(responseList)) {
                                    categories.addAll(responseList);
                                }
                                Collections.sort(categories, new CategoryPriorityComparator());
                                page = page + 1;
                                adapter.notifyDataSetChanged();
                                swipeContainer.setRefreshing(false);
                                loadingView.setVisibility(View.GONE);
                            }
                        } else {

                            // An empty list shows admins the no-categories text and the add
                            // button, and shows others a coming-soon text. The empty picture
                            // appears only on page 1.
                            if (preferences.isAdmin()) {
                                if (page == 1) {
                                    ivEmpyCart.setVisibility(View.VISIBLE);
                                    ivEmpyCart.setImageResource(R.drawable.empty_category);
                                } else {
                                    ivEmpyCart.setVisibility(View.GONE);
                                }
                                showEmptyState(context.getResources().getString(R.string.no_categories));
                                AppUtils.showFab(fabCreate);

                            } else {
                                if (page == 1) {
                                    ivEmpyCart.setVisibility(View.VISIBLE);
                                    ivEmpyCart.setImageResource(R.drawable.empty_category);
                                } else {
                                    ivEmpyCart.setVisibility(View.GONE);
                                }
                                showEmptyState(context.getResources().getString(R.string.coming_soon));
                            }
                        }
                    } else {
                        // A success with no category list is treated like an error, with the error
                        // picture on page 1.
                        if (page == 1) {
                            ivEmpyCart.setVisibility(View.VISIBLE);
                            ivEmpyCart.setImageResource(R.drawable.empty_wrong);
                        } else {
                            ivEmpyCart.setVisibility(View.GONE);
                        }
                        showEmptyState(context.getResources().getString(R.string.error_message));
                    }
                } else {
                    // A failure shows the server message, and its error reason is passed on to
                    // AppUtils.
                    if (page == 1) {
                        ivEmpyCart.setVisibility(View.VISIBLE);
                        ivEmpyCart.setImageResource(R.drawable.empty_wrong);
                    } else {
                        ivEmpyCart.setVisibility(View.GONE);
                    }
                    showEmptyState(listResponse.getMessage());

                    AppUtils.handleErrorReason(listResponse.getErrorReason(), context, false);

                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                if (page == 1) {
                    ivEmpyCart.setVisibility(View.VISIBLE);
                    ivEmpyCart.setImageResource(R.drawable.empty_wrong);
                } else {
                    ivEmpyCart.setVisibility(View.GONE);
                }
                showEmptyState(context.getResources().getString(R.string.error_message));
            }
        } else {
            if (page == 1) {
                ivEmpyCart.setVisibility(View.VISIBLE);
                ivEmpyCart.setImageResource(R.drawable.empty_wrong);
            } else {
                ivEmpyCart.setVisibility(View.GONE);
            }
            showEmptyState(context.getResources().getString(R.string.error_message));
        }
    }

    /**
     * On page 1 the message replaces the grid. On later pages the grid stays: the footer item is
     * removed, loading is cleared and the message becomes a toast. For page > 1 the last item must
     * therefore be the footer from onLoadMore.
     */
    private void showEmptyState(String message) {
        if (page == 1) {
            if (preferences.isAdmin()) {
                AppUtils.showFab(fabCreate);
            }
            tvEmptyCategory.setVisibility(View.VISIBLE);
            tvEmptyCategory.setText(message);
            pBarCategory.setVisibility(View.GONE);
            messageRecyclerView.setVisibility(View.GONE);
            swipeContainer.setRefreshing(false);
        } else {
            // Clearing isLoading lets the next scroll to the end retry the same page, since page
            // was not advanced.
            adapter.resetLoading();
            categories.remove(categories.size() - 1);
            adapter.notifyItemRemoved(categories.size());
            swipeContainer.setRefreshing(false);
            if (preferences.isAdmin()) AppUtils.showFab(fabCreate);
            tvEmptyCategory.setVisibility(View.GONE);
            pBarCategory.setVisibility(View.GONE);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * A successful non-empty reply rebuilds the banner pager and its dots. A null reply, a
     * failure, an empty list or an exception hides the banner block.
     */
    private void handlePromosResponse(PagedItemListResponse listResponse) {
        if (listResponse != null) {
            try {
                if (listResponse.getSuccess().equals("1")) {
                    promos = listResponse.getItems();
                    if (promos != null && promos.size() > 0) {

                        myPagerAutoScroll.setAdapter(new PromoPagerAdapter(context));
                        // One dot per banner, rebuilt on each reply.
                        indicators = new ImageView[promos.size()];

                        llIndicator.removeAllViews();

                        for (int i = 0; i < indicators.length; i++) {
                            ImageView imageView = new ImageView(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // setMargins takes pixels, so the 4 is not scaled by screen density.
                            params.setMargins(4, 4, 4, 4);
                            imageView.setLayoutParams(params);
                            indicators[i] = imageView;
                            llIndicator.addView(indicators[i]);
                        }
                        // The old listener still refers to the earlier dot array, so it is removed
                        // before the new one is added.
                        if (promoPageListener != null) {
                            myPagerAutoScroll.removeOnPageChangeListener(promoPageListener);
                        }
                        promoPageListener = new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int position) {

                            }

                            @Override
                            public void onPageSelected(int position) {

                                for (int i = 0; i < indicators.length; i++) {
                                    if (i == position) {
                                        indicators[i].setImageResource(R.drawable.indicator_small_accent);
                                    } else {
                                        indicators[i].setImageResource(R.drawable.indicator_small);
                                    }
                                }
                            }
                        };
                        myPagerAutoScroll.addOnPageChangeListener(promoPageListener);

                        // onPageSelected runs only on a page change, so the first dot is lit here
                        // for the banner shown at the start.
                        for (int i = 0; i < indicators.length; i++) {
                            if (i == 0) {
                                indicators[i].setImageResource(R.drawable.indicator_small_accent);
                            } else {
                                indicators[i].setImageResource(R.drawable.indicator_small);
                            }
                        }
                        viewPromo.setVisibility(View.VISIBLE);
                        // The auto-scroll interval passed is 3000 ms, and scrolling stops while
                        // the pager is touched, as configured below.
                        myPagerAutoScroll.setCycle(true);
                        myPagerAutoScroll.startAutoScroll();
                        myPagerAutoScroll.setInterval(3000L);
                        myPagerAutoScroll.setCycle(true);
                        myPagerAutoScroll.setStopScrollWhenTouch(true);

                    } else {
                        viewPromo.setVisibility(View.GONE);
                    }

                } else {
                    viewPromo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                viewPromo.setVisibility(View.GONE);
            }
        } else {
            viewPromo.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the options sheet with the yes/no sheet, and bottomSheet then refers to the new
     * one.
     */
    private void onCategoryToggleClick(View view) {
        DebugLog.log("Category", selectedCategory.getId() + "--");
        bottomSheet.dismiss();
        showActivateDialog();
    }

    /**
     * view is the grid cell captured by showCategoryOptions, not the sheet button, so the position
     * tags are on it.
     */
    private void onFiltersMenuClick(View view, View view1) {
        bottomSheet.dismiss();
        onFiltersClick.onClick(view);
    }

    private void onGroupsMenuClick(View view, View view1) {
        bottomSheet.dismiss();
        onGroupsClick.onClick(view);
    }

    /**
     * The category goes as the parent under keyCategorySub. Request code 12 reloads the grid from
     * page 1 on success.
     */
    private void onAddSubCategoryClick(View view) {
        bottomSheet.dismiss();
        Intent intent = new Intent(context, ActivityVendorCategoryAdd.class);
        intent.putExtra(ExtraKeys.keyCategorySub, selectedCategory);
        startActivityForResult(intent, 12);
    }

    /**
     * Uses the same extra as adding a subcategory, but expects no result.
     */
    private void onBulkEditClick(View view) {
        bottomSheet.dismiss();
        Intent intent = new Intent(context, ActivityVendorCategoryBulkEdit.class);
        intent.putExtra(ExtraKeys.keyCategorySub, selectedCategory);
        startActivity(intent);
    }

    private void onEditMenuClick(View view, View view1) {
        bottomSheet.dismiss();
        onEditCategoryClick.onClick(view);
    }

    private void onStatusYesClick(View view) {
        updateStatus();
    }

    /**
     * The new status is worked out from selectedCategory, exactly as updateStatus did, because the
     * local status is still the old one. Example: status "1" was sent as "0", and this reply then
     * sets "0" on both the list item and selectedCategory. A null status counts as inactive and
     * becomes "1".
     */
    private void handleStatusResponse(BaseResponse listResponse) {
        String status = "1";
        if (listResponse != null) {
            try {
                if (listResponse.getSuccess().equals("1")) {
                    Toast.makeText(context, listResponse.getMessage().isEmpty() ? context.getResources().getString(R.string.category_updated) :
                            listResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    if (selectedCategory.getStatus() != null && selectedCategory.getStatus().equalsIgnoreCase("1")) {
                        status = "0";
                    }
                    categories.get(selectedPosition).setStatus(status);
                    selectedCategory.setStatus(status);
                    adapter.notifyDataSetChanged();
                    // The sheet closes only on success. On failure, showActionError re-enables the
                    // buttons so the user can retry or cancel.
                    bottomSheet.dismiss();
                } else {
                    showActionError(listResponse.getMessage());
                    AppUtils.handleErrorReason(listResponse.getErrorReason(), context, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showActionError(getResources().getString(R.string.error_message));
            }
        } else {
            showActionError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Returns the current sheet to its idle state: both buttons enabled and the progress hidden.
     * The sheet stays open.
     */
    private void showActionError(String message) {
        yesButton.setEnabled(true);
        no.setEnabled(true);
        dialogProgress.setVisibility(View.INVISIBLE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both buttons are disabled and the progress is shown while the call runs, which stops a
     * second tap from sending again.
     */
    private void updateStatus() {
        if (NetworkUtils.isConnected(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            no.setEnabled(false);
            yesButton.setEnabled(false);
            // Asks for the opposite of the current status; a null status counts as inactive, so
            // "1" is requested.
            String status = selectedCategory.getStatus() != null && selectedCategory.getStatus().equalsIgnoreCase("1") ? "0" : "1";
            StatusViewModel toggleStatusViewModel =
                    ViewModelProviders.of(this)
                            .get(StatusViewModel.class);

            toggleStatusViewModel
                    .updateStatus(
                            preferences.getAdminDetail().getVendorId()
                            , preferences.getRequestToken(),
                            categories.get(selectedPosition).getId(), status);

            LiveData<BaseResponse> liveData1 = toggleStatusViewModel.getResult();
            liveData1.observe(this, response -> handleStatusResponse(response));
        } else {
            showActionError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Sends the id of the category at selectedPosition through load on the detail package's
     * DetailViewModel. The reply goes to handleDeleteResponse.
     */
    private void deleteCategory() {
        if (NetworkUtils.isConnected(context)) {
            dialogProgress.setVisibility(View.VISIBLE);
            no.setEnabled(false);
            yesButton.setEnabled(false);
            selletor.ordertaker.detail.DetailViewModel deleteViewModel =
                    ViewModelProviders.of(this)
                            .get(selletor.ordertaker.detail.DetailViewModel.class);

            deleteViewModel
                    .load(
                            preferences.getAdminDetail().getVendorId()
                            , preferences.getRequestToken(),
                            categories.get(selectedPosition).getId());

            LiveData<BaseResponse> liveData1 = deleteViewModel.getResult();
            liveData1.observe(this, response -> handleDeleteResponse(response));
        } else {
            showActionError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * On success, the item at selectedPosition is removed and the sheet closes. If no categories
     * remain, the empty text replaces the grid, and the add button is shown for admins.
     */
    private void handleDeleteResponse(BaseResponse listResponse) {
        if (listResponse != null) {
            try {
                if (listResponse.getSuccess().equals("1")) {
                    Toast.makeText(context, !listResponse.getMessage().isEmpty() ? listResponse.getMessage() :
                            context.getResources().getString(R.string.category_deleted), Toast.LENGTH_LONG).show();

                    // selectedPosition must still match the deleted item. A refresh between the
                    // tap and this reply would change which item sits at that index.
                    categories.remove(selectedPosition);
                    if (categories.size() > 0) {
                        adapter.notifyDataSetChanged();
                    } else {
                        if (preferences.isAdmin()) {
                            AppUtils.showFab(fabCreate);
                        }
                        adapter.notifyDataSetChanged();
                        pBarCategory.setVisibility(View.GONE);
                        tvEmptyCategory.setVisibility(View.VISIBLE);
                        messageRecyclerView.setVisibility(View.INVISIBLE);
                        tvEmptyCategory.setText(context.getResources().getString(R.string.no_categories));
                    }
                    bottomSheet.dismiss();
                } else {
                    showActionError(listResponse.getMessage());

                    AppUtils.handleErrorReason(listResponse.getErrorReason(), context, true);

                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showActionError(getResources().getString(R.string.error_message));
            }
        } else {
            showActionError(getResources().getString(R.string.error_message));
        }
    }

    private void onDeleteYesClick(View view) {
        deleteCategory();
    }

    private void onCompareClick(View view) {
        compareProducts();
    }

    /**
     * Runs only once the compare sheet has been built. The extras carry whatever product1 and
     * product2 hold at that moment.
     */
    private void compareProducts() {
        if (product1Edit != null && product2Edit != null) {
            bottomSheet.dismiss();

            Intent intent = new Intent(context, ActivityProductCompare.class);
            intent.putExtra(ExtraKeys.product, product1);
            intent.putExtra(ExtraKeys.productSecond, product2);
            startActivity(intent);
        }
    }

    private void onCancelClick(View view) {
        bottomSheet.dismiss();
    }

    private void onNoClick(View view) {
        bottomSheet.dismiss();
    }

    private void onCartClick(View view) {
        startActivity(new Intent(context, ActivityCart.class));
    }

    /**
     * Request code 13: on success with data, the grid reloads from page 1.
     */
    private void onCreateProductClick(View view) {
        Intent intent = new Intent(context, ActivityVendorCategoryAdd.class);
        intent.putExtra(ExtraKeys.isTopCategory, true);
        startActivityForResult(intent, 13);
    }

    private void onReturnPolicyClick(View view) {
        if (NetworkUtils.isConnected(context)) {
            Intent intent = new Intent(context, ActivityVendorReturnPolicy.class);
            startActivity(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void onPaymentDetailClick(View view) {
        if (NetworkUtils.isConnected(context)) {
            Intent intent = new Intent(context, ActivityVendorPaymentDetail.class);
            startActivity(intent);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The position is read from the cell's app_name tag.
     */
    private void onPromoCategoryClick(View v) {
        int promoPosition = Integer.valueOf(v.getTag(com.razorpay.R.string.app_name).toString());
        // The id "-1" is the padding cell added in handlePromoCategoryResponse. It opens the
        // product search with no promo filter.
        if (promoCategories.get(promoPosition).getId() != null && promoCategories.get(promoPosition).getId().equalsIgnoreCase("-1")) {
            startActivity(new Intent(context, ActivityRetailerProductsSearching.class));
        } else {
            AnalyticsEvents.logEvent(context, AnalyticsEvents.PROMO_CATEGORY_OPENED, promoCategories.get(promoPosition).getTitle());
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.promo, promoCategories.get(promoPosition).getId());
            startActivity(intent);
        }
    }

    // Loads the next page once the list has been scrolled to its end.
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (adapter != null && v.getChildAt(v.getChildCount() - 1) != null) {
            // The end is reached when scrollY is at least the content height minus the viewport
            // height, and only while scrolling down. Example: content 3000 px and viewport 1200
            // px, so a scrollY of 1800 or more counts.
            if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                    scrollY > oldScrollY) {
                if (mLinearLayoutManager != null) {
                    adapter.itemCount = mLinearLayoutManager.getItemCount();
                    adapter.lastVisibleItem = mLinearLayoutManager.findLastVisibleItemPosition();
                }
                DebugLog.log("CALCULATE LOAD MORE", adapter.itemCount + " COMPARE TO " + adapter.lastVisibleItem + " + " + adapter.visibleThreshold);
                // A load also needs itemCount to be within visibleThreshold of the last visible
                // position. Example: 20 items, last visible 15 and a threshold of 10 give 20 <=
                // 25, so more is loaded. Once isRecentLoaded is true, nothing loads.
                boolean loadMore = !isRecentLoaded && (adapter.itemCount <= (adapter.lastVisibleItem + adapter.visibleThreshold));
                if (!adapter.isLoading && loadMore) {
                    // isLoading is set before onLoadMore so that later scroll events cannot start
                    // a second load. The reply handlers clear it through resetLoading.
                    adapter.isLoading = true;
                    loadMoreListener.onLoadMore();
                    DebugLog.log("IsLoading", "" + adapter.isLoading);
                }

            }
        }
    }

    /**
     * Expects no result, so the grid is not reloaded afterwards.
     */
    private void openFilters() {
        Intent intent = new Intent(context, ActivityVendorCategoryFiltersAdd.class);
        intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
        startActivity(intent);
    }

    /**
     * The groups screen reports back under requestCategoryGroups, and a success reloads the grid.
     */
    private void openGroups() {
        Intent intent = new Intent(context, ActivityCategoryGroups.class);
        intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
        startActivityForResult(intent, requestCategoryGroups);
    }

    /**
     * In selection mode the category becomes the host activity's result and the activity finishes.
     * Otherwise the product search opens with the invoice flag.
     */
    private void openProducts() {
        if (isSelectionMode) {
            Intent intent = new Intent();
            intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        } else {
            AnalyticsEvents.logEvent(context, AnalyticsEvents.CATEGORY_OPENED, selectedCategory.getName());
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.isInvoice, isInvoiceMode);
            intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
            startActivity(intent);
        }
    }

    /**
     * Both mode flags travel on to the subcategory screen. Its result comes back under
     * requestSubCategory, where onActivityResult passes a chosen category up in selection mode.
     */
    private void openSubCategories() {
        AnalyticsEvents.logEvent(context, AnalyticsEvents.CATEGORY_OPENED, selectedCategory.getName());
        Intent intent = new Intent(context, ActivitySubCategoryCustomer.class);
        intent.putExtra(ExtraKeys.keyCategory, selectedCategory);
        intent.putExtra(ExtraKeys.isSelection, isSelectionMode);
        intent.putExtra(ExtraKeys.isInvoice, isInvoiceMode);
        startActivityForResult(intent, requestSubCategory);
    }

    /**
     * Opens the story viewer at the tapped story. Before that, every story's link is rebuilt from
     * its category and product ids.
     */
    public void onStoryClick(int position) {
        for (int i = 0; i < stories.size(); i++) {
            // The link is null only when both ids are null. Otherwise the two are joined with a
            // colon, and Java writes a null as text. Example: category "7" with no product gives
            // "7:null".
            stories.get(i).setLink(stories.get(i).getCategoryId() == null && stories.get(i).getProductId() == null ? null :
                    (stories.get(i).getCategoryId() + ":" + stories.get(i).getProductId()));
        }
        StoryViewer.Builder builder = new StoryViewer.Builder(getChildFragmentManager());
        builder.setStories(stories);
        builder.setDuration(5000L);
        builder.setAutoClose(false);
        builder.setTitleText(preferences.getAdminDetail().getStoreName());
        builder.setTitleLogo(preferences.getAdminDetail().getStoreLogo());
        builder.setSubtitleText("Powered by shopdesk.example");
        builder.setOnStoryClickListener(new StoryClickListener() {
            @Override
            public void onActionClick(int index) {
                // A product id takes priority over a category id. A category opens the product
                // search with an empty name.
                if (stories.get(index).getProductId() != null) {
                    Product product = new Product();
                    product.setVariantId("");
                    product.setId(stories.get(index).getProductId());

                    Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
                    intent.putExtra(ExtraKeys.product, product);
                    startActivity(intent);
                } else if (stories.get(index).getCategoryId() != null) {

                    Category2 category2 = new Category2();
                    category2.setId(stories.get(index).getCategoryId());
                    category2.setName("");
                    Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
                    intent.putExtra(ExtraKeys.keyCategory, category2);
                    startActivity(intent);
                }
            }

            @Override
            public void onStoryShown(int index) {
            }
        });
        builder.setOnPageChangeListener(new StoryPageListener() {
            @Override
            public void onPageChanged(int pageIndex) {
            }
        });
        // setAutoClose is called twice, and the later true is the value held when build runs.
        builder.setStartIndex(position);
        builder.setAutoClose(true);
        builder.build();
        builder.show();
    }

    /**
     * Builds a fresh sheet for selectedCategory each time. The counts decide which items show:
     * with products, detail and filter show but add-subcategory does not; with only subcategories,
     * none of those three show; with neither, all three show.
     */
    private void showCategoryOptions(View view) {
        bottomSheet = new BottomSheetDialog(context);
        View view1 = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_category_options, null);
        bottomSheet.setContentView(view1);
        Button menuAddSubCategory = (Button) view1.findViewById(R.id.bottomMenuCategoryAddSub);
        menuAddSubCategory.setOnClickListener(v -> onAddSubCategoryClick(v));
        Button bottomMenuCategoryBulkEditProducts = (Button) view1.findViewById(R.id.bottomMenuCategoryBulkEditProducts);
        // Bulk edit is offered only in debug mode and for a category that has products.
        bottomMenuCategoryBulkEditProducts.setVisibility(ExtraKeys.debugMode && selectedCategory.getProductCount() > 0 ? View.VISIBLE : View.GONE);
        bottomMenuCategoryBulkEditProducts.setOnClickListener(v -> onBulkEditClick(v));
        TextView bottomHeader = view1.findViewById(R.id.tvBottomTitle);
        bottomHeader.setText(selectedCategory.getName());
        Button menuShowDetail = (Button) view1.findViewById(R.id.bottomMenuCategoryShowDetail);
        // The main item's label follows the counts: manage subcategories, manage products or add
        // products. All three lead to onCategoryNavigate.
        if (selectedCategory.getSubCategoryCount() > 0) {
            menuAddSubCategory.setVisibility(View.GONE);
            menuShowDetail.setText(context.getResources().getString(R.string.manage_subcategories));
        } else {
            menuAddSubCategory.setVisibility(View.VISIBLE);
            if (selectedCategory.getProductCount() > 0) {
                menuShowDetail.setText(context.getResources().getString(R.string.manage_products));
            } else {
                menuShowDetail.setText(context.getResources().getString(R.string.add_products));
            }
        }
        Button manageCategoryDetail = (Button) view1.findViewById(R.id.bottomMenuManageCategoryDetail);
        Button manageCategoryFilter = (Button) view1.findViewById(R.id.bottomMenuManageCategoryFilter);
        // This block runs after the one above and decides add-subcategory's final visibility.
        if (selectedCategory.getProductCount() > 0) {
            menuAddSubCategory.setVisibility(View.GONE);
            manageCategoryDetail.setVisibility(View.VISIBLE);
            manageCategoryFilter.setVisibility(View.VISIBLE);
        } else if (selectedCategory.getSubCategoryCount() > 0) {
            menuAddSubCategory.setVisibility(View.GONE);
            manageCategoryDetail.setVisibility(View.GONE);
            manageCategoryFilter.setVisibility(View.GONE);
        } else {
            menuAddSubCategory.setVisibility(View.VISIBLE);
            manageCategoryDetail.setVisibility(View.VISIBLE);
            manageCategoryFilter.setVisibility(View.VISIBLE);
        }
        // The lambdas pass the tapped grid cell, view, together with the sheet button v, so the
        // handlers can read the position tags.
        manageCategoryFilter.setOnClickListener(v -> onFiltersMenuClick(view, v));
        manageCategoryDetail.setOnClickListener(v -> onGroupsMenuClick(view, v));

        menuShowDetail.setOnClickListener(v -> onSubCategoriesMenuClick(view, v));
        Button category = (Button) view1.findViewById(R.id.bottomMenuManageCategoryStatus);
        // The label shows the action a tap would take: DEACTIVATE for status "1", ACTIVATE for
        // anything else, including null.
        category.setText(selectedCategory.getStatus() != null && selectedCategory.getStatus().equalsIgnoreCase("1") ?
                "DEACTIVATE" : "ACTIVATE");
        category.setOnClickListener(v -> onCategoryToggleClick(v));
        Button btnEdit = (Button) view1.findViewById(R.id.bottomMenuEdit);
        btnEdit.setText(context.getResources().getString(R.string.edit));
        btnEdit.setOnClickListener(v -> onEditMenuClick(view, v));
        Button btnDelete = (Button) view1.findViewById(R.id.bottomMenuDelete);
        btnDelete.setText(context.getResources().getString(R.string.delete));
        btnDelete.setOnClickListener(v -> onDeleteMenuClick(v));
        bottomSheet.show();
    }

    private void onDeleteMenuClick(View v) {
        bottomSheet.dismiss();
        showDeleteDialog();
    }

    private void onSubCategoriesMenuClick(View view, View v) {
        bottomSheet.dismiss();
        onCategoryNavigate.onClick(view);
    }

    /**
     * Replaces bottomSheet and rebinds dialogProgress, yesButton and no to this sheet.
     * updateStatus and showActionError then act on it.
     */
    private void showActivateDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View view1 = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view1);
        TextView title = (TextView) view1.findViewById(R.id.tvBottomTitle);
        if (selectedCategory.getStatus() != null && selectedCategory.getStatus().equalsIgnoreCase("1")) {
            title.setText(context.getResources().getString(R.string.want_to_deactivate_category) + " ("
                    + selectedCategory.getName() + ")?");
        } else {
            title.setText(context.getResources().getString(R.string.want_to_activate_category) + " ("
                    + selectedCategory.getName() + ")?");
        }
        dialogProgress = view1.findViewById(R.id.pBarDialog);
        yesButton = (Button) view1.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(v -> onStatusYesClick(v));
        no = (Button) view1.findViewById(R.id.bottomMenuNo);
        no.setText(context.getResources().getString(R.string.no));
        no.setOnClickListener(v -> onNoClick(v));
        bottomSheet.show();
    }

    /**
     * Opening the sheet also starts the first product search at once. Result 31 fills the first
     * field and starts the second search, and result 32 runs the compare.
     */
    private void showCompareDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View view1 = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_compare, null);
        bottomSheet.setContentView(view1);
        product1Edit = view1.findViewById(R.id.edCommentDialogProduct1);
        product2Edit = view1.findViewById(R.id.edCommentDialogProduct2);
        TextView selectProduct1Text = view1.findViewById(R.id.tvSelectProduct1);
        selectProduct2Text = view1.findViewById(R.id.tvSelectProduct2);
        selectProduct1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivitySearchIngredient.class);
                intent.putExtra(ExtraKeys.isSelection, true);
                startActivityForResult(intent, 31);
            }
        });
        selectProduct2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ActivitySearchIngredient.class);
                intent.putExtra(ExtraKeys.isSelection, true);
                startActivityForResult(intent, 32);
            }
        });

        dialogProgress = view1.findViewById(R.id.pBarDialog);

        yesButton = (Button) view1.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.compare_now));
        yesButton.setOnClickListener(v -> onCompareClick(v));

        no = (Button) view1.findViewById(R.id.bottomMenuNo);
        no.setText(context.getResources().getString(R.string.cancel));
        no.setOnClickListener(v -> onCancelClick(v));
        // performClick launches the first search before the sheet is shown, so the sheet sits
        // behind the search screen.
        selectProduct1Text.performClick();
        bottomSheet.show();
    }

    /**
     * Like the activate sheet, it rebinds the shared dialog fields that deleteCategory and
     * showActionError use.
     */
    private void showDeleteDialog() {
        bottomSheet = new BottomSheetDialog(context);
        View view1 = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_yes_no, null);
        bottomSheet.setContentView(view1);
        ((TextView) view1.findViewById(R.id.tvBottomTitle)).setText("Want to delete this (" + selectedCategory.getName() + ") category?");
        dialogProgress = view1.findViewById(R.id.pBarDialog);
        yesButton = (Button) view1.findViewById(R.id.bottomMenuYes);
        yesButton.setText(context.getResources().getString(R.string.yes));
        yesButton.setOnClickListener(v -> onDeleteYesClick(v));
        no = (Button) view1.findViewById(R.id.bottomMenuNo);
        no.setText(context.getResources().getString(R.string.no));
        no.setOnClickListener(v -> onDeleteNoClick(v));
        bottomSheet.show();
    }

    private void onDeleteNoClick(View view) {
        bottomSheet.dismiss();
    }

    /**
     * Each request code is handled separately. The branches for 13, 12 and requestCategoryGroups
     * return early, and the others fall through to later checks that do not match.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Product product;
        // A category chosen deeper down in selection mode is passed straight up as this activity's
        // result, and the activity finishes.
        if (resultCode == Activity.RESULT_OK && requestCode == requestSubCategory && data != null) {
            Category2 categoryCopy = (Category2) data.getSerializableExtra(ExtraKeys.keyCategory);
            if (categoryCopy != null && isSelectionMode) {
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.keyCategory, categoryCopy);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        }
        // 13: a new top category was added, so the grid reloads, but only when the screen returned
        // data.
        if (requestCode == 13 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (adapter != null)
                    adapter.resetLoading();
                loadCategories(true);
            }
            return;
        }
        // 12: a subcategory was added, so the grid reloads to pick up the new counts.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            if (adapter != null)
                adapter.resetLoading();
            loadCategories(true);
            return;
        }
        // The groups screen reported a change, so the grid reloads from page 1.
        if (requestCode == requestCategoryGroups && resultCode == Activity.RESULT_OK) {
            if (adapter != null)
                adapter.resetLoading();
            loadCategories(true);
            return;
        }

        // 14: the edited category replaces the one at selectedPosition, and the list is sorted
        // again in case its priority changed.
        if (requestCode == 14 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Category2 categoryCopy = (Category2) data.getSerializableExtra(ExtraKeys.keyCategory);
                if (categoryCopy != null) {
                    selectedCategory = categoryCopy;
                    categories.set(selectedPosition, categoryCopy);
                    Collections.sort(categories, new CategoryPriorityComparator());
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // 10: only the product count of the category at selectedPosition is updated in place.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                int count = data.getIntExtra(ExtraKeys.count, 0);
                categories.get(selectedPosition).setProductCount(count);
            }
        }
        // 31: the first product is stored and named in the sheet.
        if (requestCode == 31) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                product = (Product) data.getSerializableExtra(ExtraKeys.product);
                if (product != null) {
                    product1 = product;
                    product1Edit.setText(product.getName());
                    // The click chains straight into the search for the second product.
                    selectProduct2Text.performClick();
                }
            }
        }
        // 32: the second pick is checked against the first before comparing.
        if (requestCode == 32) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                product = (Product) data.getSerializableExtra(ExtraKeys.product);
                if (product != null) {
                    product2 = product;
                    // product1 comes from the earlier 31 result, if any. Picking the same product twice
                    // shows a toast and leaves the sheet open for another pick.
                    if (product1 == null) {
                        product2Edit.setText(product2.getName());
                    } else if (product1.getId().equalsIgnoreCase(product2.getId())) {
                        ToastHelper.show(context, "There is no point comparing same products.");
                    } else {
                        product2Edit.setText(product2.getName());
                        compareProducts();
                    }
                }
            }
        }
    }

    /**
     * context, preferences and listViewModel are set here, before onCreateView and loadCategories
     * need them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context is the host activity. Several paths cast it to Activity to set a result, finish
        // or inflate sheets.
        this.context = context;

        preferences = new MyPreferences(context);
        listViewModel =
                ViewModelProviders.of(this)
                        .get(ListViewModel.class);

        // This is the baseline login state. The check in onResume reloads the categories when it
        // changes.
        wasLoggedIn = preferences.isLoggedIn();
        DebugLog.log("OnAttach", wasLoggedIn + "-- TO --" + preferences.isLoggedIn());
        setHasOptionsMenu(true);
        // setRetainInstance keeps this instance, with all of its fields, across configuration
        // changes. onCreate still reads the mode flags again.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isSelectionMode = savedInstanceState.getBoolean(ExtraKeys.isSelection, false);
            isInvoiceMode = savedInstanceState.getBoolean(ExtraKeys.isInvoice, false);
        }
        // This is read after the saved state, so values from getArguments() win when both exist.
        if (getArguments() != null) {
            isSelectionMode = getArguments().getBoolean(ExtraKeys.isSelection, false);
            isInvoiceMode = getArguments().getBoolean(ExtraKeys.isInvoice, false);
        }
    }

    /**
     * The cart item uses a custom action view. Its click is set on that view, and its count comes
     * from the app's first cache.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_cart);
        // The action view must be a RelativeLayout holding the counter text.
        RelativeLayout itemView = (RelativeLayout) item.getActionView();
        itemView.setOnClickListener(v -> onCartClick(v));
        cartCounter = (TextView) itemView.findViewById(R.id.counter);
        // The counter is set here and again in onResume, so it follows changes made on other
        // screens.
        cartCounter.setText("" + MyApplication.getInstance().getFirstCache().getCount());
        // The refresh item is always hidden in this menu.
        menu.findItem(R.id.action_refresh).setVisible(false);

    }

    /**
     * Deep links saved in preferences are handled here, and each one is cleared after it opens its
     * screen so it fires only once. Several kinds can fire in one pass, each starting its own
     * activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        bindHeaderViews(view);

        fabCreate = view.findViewById(R.id.fabCreateProduct);
        fabCreate.setOnClickListener(v -> onCreateProductClick(v));

        tvCompareProducts = view.findViewById(R.id.tvCompareProducts);
        tvCompareProducts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompareDialog();
            }
        });
        viewCompareContainer = view.findViewById(R.id.tvCompareProductsView);

        viewGreetings = view.findViewById(R.id.viewGreetings);
        ivGreetings = view.findViewById(R.id.ivGreetings);

        loadingView = view.findViewById(R.id.viewLoading);

        viewStory = view.findViewById(R.id.viewStory);
        layoutStory = view.findViewById(R.id.layoutStory);
        viewStory.setVisibility(View.GONE);
        viewPromoCategory = view.findViewById(R.id.viewPromoCategory);
        listPromoCategory = view.findViewById(R.id.listPromoCategory);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);

        swipeContainer.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeContainer.setOnRefreshListener(() -> onRefresh());

        // The host and product link is used only when both values are present.
        if (preferences.getDeepLinkHost().length() > 0 && preferences.getDeepLinkProduct().length() > 0) {
            DebugLog.log("HOST", preferences.getDeepLinkHost());
            // split takes a regex, so the dot is escaped, and the first label must equal the store
            // subdomain. Example: host "abc.xyz" gives "abc". Both values are cleared whether or
            // not it matched.
            String nameHost = preferences.getDeepLinkHost().split("\\.")[0];
            if (nameHost.equalsIgnoreCase(preferences.getAdminDetail().getSubdomain())) {
                Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
                Product product = new Product();
                product.setId(AppUtils.decodeId(preferences.getDeepLinkProduct()));
                product.setVariantId("");
                intent.putExtra(ExtraKeys.product, product);
                startActivity(intent);
            }
            // Each handled deep link kind also clears the saved host.
            preferences.setDeepLinkHost("");
            preferences.setDeepLinkProduct("");
        }

        // A bare product id opens the product detail screen with no host check.
        if (preferences.getDeepLinkProductId().length() > 0) {
            Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
            Product product = new Product();
            product.setId(AppUtils.decodeId(preferences.getDeepLinkProductId()));
            product.setVariantId("");
            intent.putExtra(ExtraKeys.product, product);
            startActivity(intent);
            preferences.setDeepLinkHost("");
            preferences.setDeepLinkProductId("");
        }

        if (preferences.getDeepLinkWallet().length() > 0) {

            Intent intent = new Intent(context, ActivityWallet.class);
            startActivity(intent);
            preferences.setDeepLinkHost("");
            preferences.setDeepLinkWallet("");
        }
        if (preferences.getDeepLinkPromoId().length() > 0) {
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.promo, preferences.getDeepLinkPromoId());
            startActivity(intent);
            preferences.setDeepLinkHost("");
            preferences.setDeepLinkPromoId("");
        }
        if (preferences.getDeepLinkOrderId().length() > 0) {
            Intent intent = new Intent(context, ActivityOrderDetail.class);
            Order order = new Order();
            order.setId(preferences.getDeepLinkOrderId());
            intent.putExtra(ExtraKeys.order, order);
            startActivity(intent);
            preferences.setDeepLinkHost("");
            preferences.setDeepLinkOrderId("");
        }
        if (preferences.getDeepLinkCategoryId().length() > 0) {
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            Category2 category = new Category2();
            category.setId(preferences.getDeepLinkCategoryId());
            category.setName(preferences.getDeepLinkCategoryName());

            intent.putExtra(ExtraKeys.keyCategory, category);
            startActivity(intent);
            preferences.setDeepLinkHost("");
            preferences.setDeepLinkCategoryId("");
            preferences.setDeepLinkCategoryName("");
        }

        // The first load runs as a refresh, so it also resets page and requests the promo
        // sections.
        loadCategories(true);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // super is called for every item after the switch, including the ones handled here.
        switch (item.getItemId()) {
            case R.id.action_cart:
                Intent intent = new Intent(context, ActivityCart.class);
                startActivity(intent);
                break;

            case R.id.action_refresh:
                if (NetworkUtils.isConnected(context)) {
                    if (adapter != null)
                        adapter.resetLoading();
                    loadCategories(true);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_search:
                Intent intent2 = new Intent(context, ActivitySearchIngredient.class);
                intent2.putExtra(ExtraKeys.isInvoice, isInvoiceMode);
                startActivity(intent2);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem itemCart = menu.findItem(R.id.action_cart);
        // The cart item is hidden for customers of catalog-only stores, matching the orders link
        // hidden in bindHeaderViews.
        if (preferences.getAdminDetail().getSettings() != null &&
                preferences.getAdminDetail().getSettings().getCatalogOnly() != null &&
                preferences.getAdminDetail().getSettings().getCatalogOnly().equalsIgnoreCase("1")
                && preferences.getUserRole().equalsIgnoreCase("Customer")) {
            itemCart.setVisible(false);
        }
    }

    /**
     * Any cart change reloads from page 1, because the page-1 reply also rebuilds the header.
     */
    @Override
    public void onCartChanged(boolean isEmpty) {
        if (adapter != null)
            adapter.resetLoading();
        loadCategories(true);
    }

    /**
     * Refreshes the cart count and reloads when the login state has changed since the last check.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());
        if (cartCounter != null)
            cartCounter.setText("" + MyApplication.getInstance().getFirstCache().getCount());

        DebugLog.log("OnResume", wasLoggedIn + "-- TO --" + preferences.isLoggedIn());
        // The page request, the greeting, the quick links and the recent section all depend on
        // login state, so a login or logout reloads from page 1.
        if (wasLoggedIn != preferences.isLoggedIn()) {
            wasLoggedIn = preferences.isLoggedIn();
            if (adapter != null)
                adapter.resetLoading();
            loadCategories(true);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These are saved under the same keys that onCreate reads back.
        outState.putBoolean(ExtraKeys.isSelection, isSelectionMode);
        outState.putBoolean(ExtraKeys.isInvoice, isInvoiceMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sorts by numeric priority in ascending order.
     */
    private class CategoryPriorityComparator implements Comparator<Category2> {

        @Override
        public int compare(Category2 o1, Category2 o2) {
            // A null or empty priority counts as 999999, so it sorts last. Example: "3", "" and
            // "1" sort as 1, 3, then the empty one. A priority that is not a whole number makes
            // Integer.valueOf throw NumberFormatException.
            Integer a = Integer.valueOf(o1.getPriority() != null && o1.getPriority().length() > 0 ? Integer.valueOf(o1.getPriority()) : 999999);
            Integer b = Integer.valueOf(o2.getPriority() != null && o2.getPriority().length() > 0 ? Integer.valueOf(o2.getPriority()) : 999999);
            return a.compareTo(b);
        }
    }

    /**
     * Draws categories as cards and null entries as a load-more row. It holds no paging logic of
     * its own: the fragment writes lastVisibleItem and itemCount, and sets and clears isLoading.
     */
    public class PostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int VIEW_ITEM = 0;
        private static final int VIEW_PROG = 1;

        // The minimum amount of items to have below your current scroll position
        // before loading more.
        private int visibleThreshold = ExtraKeys.maxItems;
        /**
         * Written by onScrollChanged from the grid's layout manager just before the load check.
         */
        private int lastVisibleItem, itemCount;
        /**
         * True from the moment a page load starts until a reply handler calls resetLoading.
         */
        private boolean isLoading;
        private List<Category2> items;

        /**
         * Keeps the given list by reference, which is the fragment's categories list.
         */
        public PostAdapter(List<Category2> data) {
            this.items = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            // Any view type other than VIEW_PROG falls back to the card layout.
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_vendor, parent, false);

                vh = new MyViewHolder(v);
            } else if (viewType == VIEW_PROG) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_load_more_invisible, parent, false);

                vh = new LoadMoreViewHolder(v);

            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_category_vendor, parent, false);

                vh = new MyViewHolder(v);
            }
            return vh;
        }

        public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
            // Loading more is driven by the fragment's scroll listener.
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the footer, which the span lookup also makes full width.
            return items.get(position) == null ? VIEW_PROG : VIEW_ITEM;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items == null ? 0 : items.size();
        }

        public void resetLoading() {
            isLoading = false;
            DebugLog.log("IsLoadingFalse", "false");
        }

        /**
         * The position and the category are stored in tags on the card's selector view, and the
         * category click listeners read them back from there.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
            if (holder1 instanceof MyViewHolder) {
                final Category2 category = items.get(position);
                final MyViewHolder holder = (MyViewHolder) holder1;
                holder.tvSelect.setVisibility(View.VISIBLE);
                // The position is stored under both app_name and tag_index, so onCategoryTap and
                // the sheet listeners each find it under the key they read.
                holder.tvSelect.setTag(com.razorpay.R.string.app_name, position);
                holder.tvSelect.setTag(R.string.tag_index, position);
                holder.tvSelect.setTag(R.string.tag_id, category.getId());
                holder.tvSelect.setTag(R.string.tag_name, category.getName());
                holder.tvSelect.setTag(R.string.tag_data, category);
                holder.tvSelect.setOnClickListener(onCategoryTap);
                holder.tvTime.setText(category.getName());

                holder.tvDescription.setText(category.getDescription());

                // Admins see the priority number, and other users never do.
                if (preferences.isAdmin() && category.getPriority() != null && category.getPriority().length() > 0) {
                    holder.tvPriority.setVisibility(View.VISIBLE);
                    holder.tvPriority.setText(category.getPriority());
                } else {
                    holder.tvPriority.setVisibility(View.GONE);
                    holder.tvPriority.setText("");
                }

                // The inactive marker shows for any status other than "1", including null.
                if (category.getStatus() != null && category.getStatus().equalsIgnoreCase("1")) {
                    holder.tvStatus.setVisibility(View.GONE);
                } else {
                    holder.tvStatus.setVisibility(View.VISIBLE);
                }
                RequestBuilder<Drawable> requestBuilder = Glide.with(holder.ivCategory.getContext())
                        .load(category.getImage())
                        .apply(new RequestOptions().fitCenter()
                                .placeholder(R.drawable.ic_holder));

                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The listener also sets the image itself. Returning false lets Glide set
                        // it again.
                        holder.ivCategory.setImageDrawable(resource);
                        return false;
                    }

                });
                requestBuilder.into(holder.ivCategory);

                // The footer under the last card shows only to admins once every page is in, that
                // is when lastPage < page. Example: lastPage 2 after two loads leaves page at 3,
                // so it shows.
                if (position == categories.size() - 1) {
                    if (preferences.isAdmin() && lastPage < page) {
                        holder.viewFooter.setVisibility(View.VISIBLE);
                    } else {
                        holder.viewFooter.setVisibility(View.GONE);
                    }
                } else {
                    holder.viewFooter.setVisibility(View.GONE);
                }

            } else if (holder1 instanceof LoadMoreViewHolder) {
                LoadMoreViewHolder loadingViewHolder = (LoadMoreViewHolder) holder1;
                // The footer's progress bar spins without a value while the next page loads.
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
        }

        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView tvTime, tvDescription, tvSelect, tvStatus,
                    tvPriority;
            private Button btnDelete, btnEdit, btnMore;
            private ImageButton btnOption;
            private RadioButton radioButton;
            private View viewFooter;
            private ImageView ivCategory;

            public MyViewHolder(View view) {
                super(view);
                tvTime = itemView.findViewById(R.id.tvPrice);
                tvDescription = itemView.findViewById(R.id.tvDescription);
                btnDelete = itemView.findViewById(R.id.btnDelete);
                btnEdit = itemView.findViewById(R.id.btnEdit);
                btnMore = itemView.findViewById(R.id.btnProducts);
                btnOption = itemView.findViewById(R.id.btnMore);
                radioButton = itemView.findViewById(R.id.radioSelection);
                tvSelect = itemView.findViewById(R.id.viewSelector);
                tvSelect.setVisibility(View.VISIBLE);
                viewFooter = itemView.findViewById(R.id.viewFooter);
                tvPriority = itemView.findViewById(R.id.tvPriority);
                tvStatus = itemView.findViewById(R.id.tvCategoryInactive);

                ivCategory = itemView.findViewById(R.id.ivIcon);
                tvPriority = itemView.findViewById(R.id.tvPriority);
            }
        }

        /**
         * Holds the spinner of the footer row.
         */
        public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public LoadMoreViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progressBar1);
            }
        }

    }

    /**
     * Builds one page per promo. It reads the fragment's promos field on every call, so getCount
     * follows that field.
     */
    public class PromoPagerAdapter extends PagerAdapter {

        private Context pagerContext;

        PromoPagerAdapter(Context pagerContext) {
            this.pagerContext = pagerContext;
        }

        /**
         * Only the offline toast is shown. The icon this is attached to is set GONE in
         * instantiateItem.
         */
        private void onDeleteChannelClick(View view) {
            if (!NetworkUtils.isConnected(pagerContext)) {
                Toast.makeText(pagerContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Opens the product when the promo has one, otherwise the category. A category goes to
         * products, to subcategories or to the empty product list, by the same counts
         * onCategoryTap uses for customers. A promo with neither does nothing.
         */
        private void onPromoItemClick(View view) {
            if (NetworkUtils.isConnected(pagerContext)) {
                Notification item = (Notification) view.getTag(R.string.tag_data);
                Product product = item.getProduct();
                Category2 category2 = item.getCategory();

                if (product != null) {
                    AnalyticsEvents.logEvent(pagerContext, AnalyticsEvents.BANNER_PRODUCT_OPENED, item.getTitle());
                    Intent intent = new Intent(pagerContext, ActivityRetailerProductDetail.class);
                    intent.putExtra(ExtraKeys.product, product);
                    pagerContext.startActivity(intent);
                } else if (category2 != null) {
                    // Products are checked first, so a category with both products and
                    // subcategories opens the product list.
                    if (category2.getProductCount() > 0) {
                        AnalyticsEvents.logEvent(pagerContext, AnalyticsEvents.BANNER_CATEGORY_OPENED, item.getTitle());
                        Intent intent = new Intent(pagerContext, ActivityRetailerProductsSearching.class);
                        intent.putExtra(ExtraKeys.keyCategory, category2);
                        pagerContext.startActivity(intent);
                    } else if (category2.getSubCategoryCount() > 0) {
                        AnalyticsEvents.logEvent(pagerContext, AnalyticsEvents.BANNER_CATEGORY_OPENED, item.getTitle());
                        Intent intent = new Intent(pagerContext, ActivitySubCategoryCustomer.class);
                        intent.putExtra(ExtraKeys.keyCategory, category2);
                        pagerContext.startActivity(intent);
                    } else {
                        AnalyticsEvents.logEvent(pagerContext, AnalyticsEvents.BANNER_CATEGORY_OPENED, item.getTitle());
                        Intent intent = new Intent(pagerContext, ActivityRetailerProductsSearching.class);
                        intent.putExtra(ExtraKeys.keyCategory, category2);
                        pagerContext.startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(pagerContext, pagerContext.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Removes the page view that instantiateItem added and returned as the page key.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // promos must be non-null while this adapter is attached; handlePromosResponse sets
            // the adapter only after a non-empty list arrives.
            return promos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(pagerContext);
            Notification item = promos.get(position);
            ViewGroup layout;
            // The layout choice follows the promo setting.
            if (preferences.isPromoEnabled()) {
                layout = (ViewGroup) inflater.inflate(R.layout.item_promo_retailer_old, container, false);
            } else {
                layout = (ViewGroup) inflater.inflate(R.layout.item_promo_retailer, container, false);
            }
            TextView tvPallet = (TextView) layout.findViewById(R.id.tvPallet);
            TextView tvPlayerName = (TextView) layout.findViewById(R.id.tvPlayerName);
            layout.findViewById(R.id.viewContainerPlayer);
            TextView tvSelector = (TextView) layout.findViewById(R.id.tvSelector);
            TextView tvPlayerCount = (TextView) layout.findViewById(R.id.tvPlayerCount);
            TextView tvPlayerDate = (TextView) layout.findViewById(R.id.tvPlayerDate);
            TextView tvPlayerProduct = (TextView) layout.findViewById(R.id.tvPlayerProduct);
            TextView tvFooter = (TextView) layout.findViewById(R.id.tvFooter);
            ImageView ivPlayer = (ImageView) layout.findViewById(R.id.ivPlayer);
            ImageView ivDeleteChannel = (ImageView) layout.findViewById(R.id.ivDeleteChannel);

            ivDeleteChannel.setTag(com.razorpay.R.string.app_name, item.getId());
            ivDeleteChannel.setTag(R.string.tag_id, item.getId());
            ivDeleteChannel.setTag(R.string.tag_name, item.getTitle());
            ivDeleteChannel.setTag(R.string.tag_data, item);
            ivDeleteChannel.setOnClickListener(v -> onDeleteChannelClick(v));
            ivDeleteChannel.setVisibility(View.GONE);

            tvSelector.setTag(R.string.tag_id, item.getId());
            tvSelector.setTag(R.string.tag_name, item.getTitle());
            tvSelector.setTag(R.string.tag_data, item);
            tvSelector.setOnClickListener(v -> onPromoItemClick(v));
            ivPlayer.setAdjustViewBounds(false);

            tvPlayerName.setText("" + item.getTitle());
            tvPlayerCount.setText(item.getSubtitle());
            String category;
            if (item.getProduct() != null) {
                category = item.getProduct().getName();
            } else if (item.getCategory() != null) {
                category = item.getCategory().getName();
            } else {
                category = "";
            }
            // The date line reads "On <name> Till <date>" when a product or category is linked,
            // and "Till <date>" otherwise. Example: a product named "Tea" gives "On Tea Till "
            // followed by formatDate's text for the end date.
            tvPlayerDate.setText(new StringBuilder()
                    .append((category.length() > 0 ? ("On " + category + " ") : ""))
                    .append("Till ")
                    .append(AppUtils.formatDate(item.getEndDate()))
                    .append("")
                    .toString());

            if (item.getProduct() != null) {
                tvPlayerProduct.setText("" + item.getProduct().getName());
            } else if (item.getCategory() != null) {
                tvPlayerProduct.setText("" + item.getCategory().getName());
            } else {
                tvPlayerProduct.setText("");
            }

            // Uses the same footer rule as the grid, based on the category pages rather than the
            // number of promos.
            if (position == promos.size() - 1) {
                if (preferences.isAdmin() && lastPage < page) {
                    tvFooter.setVisibility(View.VISIBLE);
                } else {
                    tvFooter.setVisibility(View.GONE);
                }
            } else {
                tvFooter.setVisibility(View.GONE);
            }

            // FIT_CENTER keeps the placeholder's shape until the listener switches the loaded
            // image to FIT_XY.
            ivPlayer.setScaleType(ImageView.ScaleType.FIT_CENTER);

            RequestBuilder<Drawable> requestBuilder = Glide.with(ivPlayer.getContext())
                    .load(item.getImage())
                    .apply(new RequestOptions().fitCenter()
                            .placeholder(R.drawable.ic_holder));

            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    ivPlayer.setScaleType(ImageView.ScaleType.FIT_XY);
                    ivPlayer.setImageDrawable(resource);
                    return false;
                }

            });
            requestBuilder.into(ivPlayer);
            // The view is added to the container before it is returned, because the pager expects
            // instantiateItem to attach it.
            container.addView(layout);

            return layout;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so comparing the two by
            // identity is enough.
            return view == object;
        }
    }

}
