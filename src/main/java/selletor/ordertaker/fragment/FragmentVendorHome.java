/*
 * Builds the vendor home screen as a two-column grid of menu tiles and opens a different screen
 * for each tile tapped. Which tiles appear depends on the stored user role and on four store
 * setting flags. onAttach reads those flags from preferences. onCreateView binds the views,
 * handles any pending deep link, then calls loadMenu, which runs buildMenuItems and installs a
 * fresh ChannelViewHolder adapter. Each CountedLabel carries a tile id in its label, display text
 * in its code and a drawable id in its count; the adapter tags each tile with the id, and
 * openSection parses it back to choose the target. The options menu shows a cart badge read from
 * MyApplication's first cache, and onResume updates it once the menu exists.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.ActivityBillsSearch;
import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityDataPlans;
import selletor.ordertaker.ActivityGSTSearching;
import selletor.ordertaker.ActivityLabels;
import selletor.ordertaker.ActivityMain;
import selletor.ordertaker.ActivityNotificationSend;
import selletor.ordertaker.ActivityOffers;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivitySearchIngredient;
import selletor.ordertaker.ActivityVendorBrandSearching;
import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.ActivityVendorCustomerSearching;
import selletor.ordertaker.ActivityVendorGreetings;
import selletor.ordertaker.ActivityVendorOrder;
import selletor.ordertaker.ActivityVendorPayments;
import selletor.ordertaker.ActivityVendorPromo;
import selletor.ordertaker.ActivityVendorStory;
import selletor.ordertaker.ActivityVendorUserSearching;
import selletor.ordertaker.ActivityVendorVariantSearching;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.CountedLabel;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Two refresh paths reach loadMenu: onRefresh, and the lambda installed in onCreateView. Swipe
 * refresh is disabled at creation, so the gesture does not fire unless it is enabled again.
 * onItemClick has an empty body, so clicks are handled by listeners the adapter binds on each
 * tile.
 */
public class FragmentVendorHome extends Fragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    View rootView;
    private MyPreferences preferences;
    private ProgressBar progressBar;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private GridLayoutManager gridLayoutManager;
    /**
     * Replaced as a whole by buildMenuItems and null until the first build; the adapter keeps a
     * reference to the list it was given.
     */
    private ArrayList<CountedLabel> menuItems;
    /**
     * A new adapter is created on every successful loadMenu, so observers registered on an earlier
     * one go with it.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Stored in onAttach and used for intents, toasts, resources and the bottom sheet;
     * showStockDialog casts it to Activity.
     */
    private Context context;
    /**
     * Null until onPrepareOptionsMenu has run, which is why onResume checks it before writing the
     * count.
     */
    private TextView cartCounter;
    /**
     * Holds the most recently shown stock sheet; both button handlers dismiss whichever sheet this
     * field points to.
     */
    private BottomSheetDialog dialog;
    /**
     * The four flags below are computed once per attach and are true only when the matching admin
     * setting is present and equals "1" ignoring case; a missing settings object or value yields
     * false.
     */
    private boolean ordersDisabled;
    private boolean promoGroupsEnabled;
    private boolean extraCategoryEnabled;
    private boolean offersEnabled;

    /**
     * Reuses the logout bottom sheet layout and relabels it: the OK button becomes scan and the
     * Cancel button becomes search, while the spinner and message are hidden.
     */
    private void showStockDialog() {
        dialog = new BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_logout, null);
        dialog.setContentView(view);

        View pBarDialog = view.findViewById(R.id.pBarDialog);
        pBarDialog.setVisibility(View.GONE);

        Button btnOK = view.findViewById(R.id.btnDialogOK);
        Button btnCancel = view.findViewById(R.id.btnDialogCancel);
        TextView tvDialogHeader = view.findViewById(R.id.tvDialogHeader);
        TextView tvMessage = view.findViewById(R.id.tvDialogMessage);
        tvDialogHeader.setText("STOCK");
        tvMessage.setVisibility(View.GONE);

        btnOK.setText("SCAN BARCODE/QR");
        btnOK.setOnClickListener(view1 -> onScanBarcodeClick(view1));
        btnCancel.setText("SEARCH");
        btnCancel.setOnClickListener(view12 -> onSearchClick(view12));

        dialog.show();
    }

    /**
     * Needs a connection; when offline the sheet stays open and only a toast is shown.
     */
    private void onScanBarcodeClick(View view) {
        if (NetworkUtils.isConnected(context)) {
            dialog.dismiss();
            // The sheet is dismissed before the scanner opens; if the host is not ActivityMain,
            // nothing further happens.
            openScanner();
        } else {
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Same network rule as scanning; when online, dismisses the sheet and opens the ingredient
     * search in stock mode.
     */
    private void onSearchClick(View view) {
        if (NetworkUtils.isConnected(context)) {
            dialog.dismiss();
            openIngredientSearch();
        } else {
            ToastHelper.showShortToast(context, context.getResources().getString(R.string.internet_message));
        }
    }

    private void reload() {
        loadMenu();
    }

    private void openCart(View view) {
        startActivity(new Intent(context, ActivityCart.class));
    }

    /**
     * Shows the spinner, rebuilds the tiles and picks one of three end states: a non-empty list
     * installs an adapter, an empty list shows the empty text, and a null list or any exception
     * shows the error text. Every path stops the swipe-refresh indicator.
     */
    private void loadMenu() {
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        try {
            buildMenuItems();
            if (menuItems != null) {
                if (menuItems.size() > 0) {
                    // Each load wraps the current list in a new adapter rather than notifying the
                    // old one.
                    adapter = new ChannelViewHolder(menuItems);
                    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            super.onItemRangeInserted(positionStart, itemCount);
                            // Example: with 10 items, an insert at position 9 while item 8 is the
                            // last fully visible scrolls to 9. If nothing is fully visible (-1),
                            // it always scrolls.
                            int friendlyMessageCount = adapter.getItemCount();
                            // Reads the gridLayoutManager field when the callback fires, so it
                            // sees the manager assigned just below, not the one from onCreateView.
                            int lastVisiblePosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                            // Scroll to the new items when nothing is visible yet or the list end was visible
                            if (lastVisiblePosition == -1 || positionStart >= (friendlyMessageCount - 1)
                                    && lastVisiblePosition == (positionStart - 1)) {
                                recyclerView.scrollToPosition(positionStart);
                            }
                        }
                    });

                    // A fresh two-column manager is set on every load, replacing the one created
                    // in onCreateView.
                    gridLayoutManager = new GridLayoutManager(context, 2);
                    recyclerView.setLayoutManager(gridLayoutManager);
                    recyclerView.setAdapter(adapter);

                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                } else {
                    // The empty case keeps whatever text tvEmpty already holds; only the null and
                    // error cases set the error message.
                    progressBar.setVisibility(View.INVISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(false);
                }
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText(context.getResources().getString(R.string.error_message));
                swipeRefresh.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressBar.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.error_message));
            swipeRefresh.setRefreshing(false);
        }
    }

    private void openScanner() {
        if (context instanceof ActivityMain) {
            ((ActivityMain) context).scanForStock();
        }
    }

    /**
     * Sets isStock so the search screen runs in stock mode; the toolbar search in
     * onOptionsItemSelected starts the same activity without this extra.
     */
    private void openIngredientSearch() {
        Intent intent = new Intent(context, ActivitySearchIngredient.class);
        intent.putExtra(ExtraKeys.isStock, true);
        startActivity(intent);
    }

    /**
     * Builds every candidate tile first, then adds the ones the role and flags allow; the order of
     * the add calls is the grid order. The label string must match a case in openSection, count
     * must be a drawable resource id, and code is the visible text.
     */
    private void buildMenuItems() {
        ArrayList<CountedLabel> menuItems = new ArrayList<>();
        CountedLabel model0 = new CountedLabel();
        model0.setLabel("0");
        model0.setCode("Order");
        model0.setCount(R.drawable.vc_order);

        CountedLabel model001 = new CountedLabel();
        model001.setLabel("8");
        model001.setCode("Search Order");
        model001.setCount(R.drawable.vc_order_search);

        CountedLabel model1 = new CountedLabel();
        model1.setLabel("1");
        model1.setCode("Customer");
        model1.setCount(R.drawable.vc_customer);

        CountedLabel model09 = new CountedLabel();
        model09.setLabel("9");
        model09.setCode("Payment");
        model09.setCount(R.drawable.vc_payment);

        CountedLabel model2 = new CountedLabel();
        model2.setLabel("2");
        model2.setCode("Category");
        model2.setCount(R.drawable.vc_category);

        CountedLabel model3 = new CountedLabel();
        model3.setLabel("3");
        model3.setCode("Product");
        model3.setCount(R.drawable.vc_product);

        CountedLabel model4 = new CountedLabel();
        model4.setLabel("4");
        model4.setCode("Size");
        model4.setCount(R.drawable.vc_size);

        CountedLabel model5 = new CountedLabel();
        model5.setLabel("5");
        model5.setCode("Color");
        model5.setCount(R.drawable.vc_color);

        CountedLabel model010 = new CountedLabel();
        model010.setLabel("10");
        model010.setCode("Variants");
        model010.setCount(R.drawable.vc_color);

        CountedLabel model6 = new CountedLabel();
        model6.setLabel("6");
        model6.setCode("Promo Banners");
        model6.setCount(R.drawable.vc_promotion);

        CountedLabel model7 = new CountedLabel();
        model7.setLabel("7");
        model7.setCode("What's New");
        model7.setCount(R.drawable.vc_new);

        CountedLabel model011 = new CountedLabel();
        model011.setLabel("11");
        model011.setCode("Promo Groups");
        model011.setCount(R.drawable.vc_group);

        CountedLabel model012 = new CountedLabel();
        model012.setLabel("12");
        model012.setCode("Extra Category");
        model012.setCount(R.drawable.vc_brand);

        CountedLabel model013 = new CountedLabel();
        model013.setLabel("13");
        model013.setCode("Stock");
        model013.setCount(R.drawable.vc_stock);

        CountedLabel model014 = new CountedLabel();
        model014.setLabel("14");
        model014.setCode("Users");
        model014.setCount(R.drawable.vc_sub_owner);

        CountedLabel model015 = new CountedLabel();
        model015.setLabel("15");
        model015.setCode("Data Plan");
        model015.setCount(R.drawable.vc_data_plan);

        CountedLabel model016 = new CountedLabel();
        model016.setLabel("16");
        model016.setCode("Greetings");
        model016.setCount(R.drawable.vc_greetings);

        CountedLabel model017 = new CountedLabel();
        model017.setLabel("17");
        model017.setCode("Offers");
        model017.setCount(R.drawable.vc_promo_category);

        CountedLabel model018 = new CountedLabel();
        model018.setLabel("18");
        model018.setCode("GST");
        model018.setCount(R.drawable.vc_gst);

        CountedLabel model019 = new CountedLabel();
        model019.setLabel("19");
        model019.setCode("Send Notification");
        model019.setCount(R.drawable.vc_menu_notification);

        // The label, not the variable name, decides the target: "20" maps to the label printer
        // case.
        CountedLabel model0110 = new CountedLabel();
        model0110.setLabel("20");
        model0110.setCode("Label Printer");
        model0110.setCount(R.drawable.vc_label);

        CountedLabel model0111 = new CountedLabel();
        model0111.setLabel("21");
        model0111.setCode("Status");
        model0111.setCount(R.drawable.vc_story);

        DebugLog.log("ROLE", preferences.getUserRole());

        // Delivery roles only get the order entries
        if (preferences.getUserRole().equalsIgnoreCase("DeliveryBoy") || preferences.getUserRole().equalsIgnoreCase("Delivery Boy") || preferences.getUserRole().equalsIgnoreCase("Delivery")
                || preferences.getUserRole().equalsIgnoreCase("Delivery_Boy")) {
            // Delivery roles see at most Order and Search Order, and none at all when orders are
            // disabled; that gives an empty list and the empty text.
            if (!ordersDisabled) {
                menuItems.add(model0);
                menuItems.add(model001);
            }
        } else {
            // Manager and sales roles get the order tiles, Status, Customer and Payment first. Any
            // role outside both lists starts directly at Category. Example: a Salesman with orders
            // enabled and both optional flags off gets 13 tiles: Order, Search Order, Status,
            // Customer, Payment, Category, Product, Stock, Variants, Promo Banners, What's New,
            // GST and Label Printer.
            if (preferences.getUserRole().equalsIgnoreCase("Subowner") || preferences.getUserRole().equalsIgnoreCase("Sub Owner") || preferences.getUserRole().equalsIgnoreCase("Admin") || preferences.getUserRole().equalsIgnoreCase("Salesman")) {
                if (!ordersDisabled) {
                    menuItems.add(model0);
                    menuItems.add(model001);
                }
                menuItems.add(model0111);
                menuItems.add(model1);
                menuItems.add(model09);
            }
            // These tiles are shown to every non-delivery role.
            menuItems.add(model2);
            menuItems.add(model3);

            menuItems.add(model013);

            menuItems.add(model010);

            if (extraCategoryEnabled) {
                menuItems.add(model012);
            }

            menuItems.add(model6);
            menuItems.add(model7);

            if (promoGroupsEnabled) {
                menuItems.add(model011);
            }

            menuItems.add(model018);

            // Users is shown only to Admin; Salesman and Subowner do not get it.
            if (preferences.getUserRole().equalsIgnoreCase("Admin")) {
                menuItems.add(model014);
            }

            // Data Plan, Greetings, Send Notification and the flag-gated Offers are limited to
            // Admin and the two Subowner spellings.
            if (preferences.getUserRole().equalsIgnoreCase("Admin") || preferences.getUserRole().equalsIgnoreCase("Subowner") || preferences.getUserRole().equalsIgnoreCase("Sub Owner")) {
                menuItems.add(model015);
                menuItems.add(model016);
                if (offersEnabled) {
                    menuItems.add(model017);
                }
                menuItems.add(model019);
            }

            // The label printer tile follows the same orders-disabled flag as the order tiles.
            if (!ordersDisabled) {
                menuItems.add(model0110);
            }
        }
        // The field is assigned only after the list is complete, so an exception part-way through
        // never exposes a half-built menu.
        this.menuItems = menuItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs before onCreateView, so preferences and the four flags are ready when loadMenu first
     * calls buildMenuItems.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The retained instance survives configuration changes, but onAttach runs again for each
        // new host and recomputes the flags.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        preferences = new MyPreferences(getActivity());

        StoreProfile storeProfile = preferences.getAdminDetail();
        // Short-circuiting avoids calling methods on a null settings object or a null value.
        ordersDisabled = (storeProfile.getAdminSettings() != null)
                && (storeProfile.getAdminSettings().getOrdersDisabled() != null)
                && storeProfile.getAdminSettings().getOrdersDisabled().equalsIgnoreCase("1");

        promoGroupsEnabled = (storeProfile.getAdminSettings() != null)
                && (storeProfile.getAdminSettings().getPromoGroupsEnabled() != null)
                && storeProfile.getAdminSettings().getPromoGroupsEnabled().equalsIgnoreCase("1");

        extraCategoryEnabled = (storeProfile.getAdminSettings() != null)
                && (storeProfile.getAdminSettings().getExtraCategoryEnabled() != null)
                && storeProfile.getAdminSettings().getExtraCategoryEnabled().equalsIgnoreCase("1");

        offersEnabled = (storeProfile.getAdminSettings() != null)
                && (storeProfile.getAdminSettings().getOffersEnabled() != null)
                && storeProfile.getAdminSettings().getOffersEnabled().equalsIgnoreCase("1");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * The inflated menu must contain action_search, action_refresh and action_cart, because
     * onPrepareOptionsMenu looks all three up and uses them without null checks.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vendor_products, menu);
    }

    /**
     * All view fields are bound here before loadMenu runs, since loadMenu and the adapter both use
     * progressBar, emptyText and swipeRefresh.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vendor_options, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        emptyText = rootView.findViewById(R.id.tvEmpty);
        recyclerView = rootView.findViewById(R.id.messageRecyclerView);
        swipeRefresh = rootView.findViewById(R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.colorAccent, R.color.colorAccent, R.color.colorAccent, R.color.colorAccent);
        swipeRefresh.setOnRefreshListener(() -> reload());
        swipeRefresh.setEnabled(false);
        gridLayoutManager = new GridLayoutManager(context, 2);
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        // A pending deep link is handled only when both the stored host and the stored product are
        // non-empty. The host is split on dots, and its first label must match the store subdomain
        // ignoring case; for example, a host "abc.x.y" gives "abc". The product id is
        // Base64-decoded into a placeholder Product with an empty name.
        if (preferences.getDeepLinkHost().length() > 0 && preferences.getDeepLinkProduct().length() > 0) {
            DebugLog.log("HOST", preferences.getDeepLinkHost());
            String[] links = preferences.getDeepLinkHost().split("\\.");
            if (links[0].equalsIgnoreCase(preferences.getAdminDetail().getSubdomain())) {
                Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
                Product product = new Product();
                product.setProductId(AppUtils.decodeBase64(preferences.getDeepLinkProduct()));
                product.setName("");
                intent.putExtra(ExtraKeys.product, product);
                startActivity(intent);
            }
            // Both values are cleared whether or not the subdomain matched, so each stored link is
            // acted on at most once.
            preferences.setDeepLinkHost("");
            preferences.setDeepLinkProduct("");
        }

        // The menu is built synchronously from local data, so the spinner is shown and hidden
        // within this call.
        loadMenu();
        return rootView;
    }

    /**
     * The result of super is always returned, including after starting a cart or search screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(context, ActivityCart.class));
        } else if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(context, ActivitySearchIngredient.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on each menu preparation: it hides refresh and toggles search and cart by role. Only
     * "delivery_boy" and "DeliveryBoy" hide them here, so the other delivery spellings accepted in
     * buildMenuItems still see both.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem refreshItem = menu.findItem(R.id.action_refresh);
        MenuItem favItem = menu.findItem(R.id.action_cart);
        refreshItem.setVisible(false);

        if (preferences.getUserRole().equalsIgnoreCase("delivery_boy") || preferences.getUserRole().equalsIgnoreCase("DeliveryBoy")) {
            searchItem.setVisible(false);
            favItem.setVisible(false);
        } else {
            searchItem.setVisible(true);
            favItem.setVisible(true);
        }

        // The cart item uses a custom action view, so its clicks come through this listener to
        // openCart rather than relying on onOptionsItemSelected.
        RelativeLayout actionView = (RelativeLayout) menu.findItem(R.id.action_cart).getActionView();
        actionView.setOnClickListener(view -> openCart(view));
        cartCounter = actionView.findViewById(R.id.counter);
        // The badge shows the count held by the application's first cache at the moment the menu
        // is prepared.
        cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
    }

    /**
     * Refreshes the badge after returning from another screen, such as the cart; it does nothing
     * until the menu has created cartCounter.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getCount());
        if (cartCounter != null)
            cartCounter.setText(String.valueOf(MyApplication.getInstance().getFirstCache().getCount()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Rebuilds the tiles from the current role and flags, which are not re-read from preferences
     * here.
     */
    @Override
    public void onRefresh() {
        loadMenu();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Adapter over the tile list with two view types. Every item built by buildMenuItems has a
     * numeric label other than "101", so all of them use the tile layout.
     */
    public class ChannelViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CountedLabel> items;
        /**
         * View type codes returned by getItemViewType and checked in onCreateViewHolder.
         */
        private int viewTypeItem = 1;
        private int viewTypeFooter = 2;

        ChannelViewHolder(List<CountedLabel> items) {
            this.items = items;
        }

        /**
         * Needs a connection, otherwise it only shows a toast. It reads the tile id tagged in
         * onBindViewHolder and starts the mapped screen with a slide-in animation. Example: the
         * Offers tile has tag "17", which selects case 17 and opens ActivityOffers for selected
         * customers. Ids without a case do nothing.
         */
        private void openSection(View view) {
            if (!NetworkUtils.isConnected(context)) {
                Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
            } else {
                // The tag holds the label string, so it must be a decimal integer; a non-numeric
                // label would make Integer.valueOf throw.
                int id = Integer.valueOf(view.getTag(R.string.tag_id).toString());

                Bundle options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.in_right_animation, R.anim.out_left_animation).toBundle();
                switch (id) {
                    case 0:
                        Intent order = new Intent(getActivity(), ActivityVendorOrder.class);
                        ContextCompat.startActivity(context, order, options);
                        break;
                    case 1:
                        Intent customer = new Intent(getActivity(), ActivityVendorCustomerSearching.class);
                        ContextCompat.startActivity(context, customer, options);
                        break;
                    case 2:
                        Intent category = new Intent(getActivity(), ActivityVendorCategory.class);
                        ContextCompat.startActivity(context, category, options);
                        break;
                    case 3:
                        Intent product = new Intent(getActivity(), ActivityRetailerProductsSearching.class);
                        product.putExtra("is_common", true);
                        product.putExtra(ExtraKeys.isCommon, true);
                        ContextCompat.startActivity(context, product, options);
                        break;
                    // Promo Banners, What's New and Promo Groups all open ActivityVendorPromo and
                    // differ only in promoType: 1, 0 and 2.
                    case 6:
                        Intent banner = new Intent(getActivity(), ActivityVendorPromo.class);
                        banner.putExtra(ExtraKeys.isSearch, true);
                        banner.putExtra(ExtraKeys.isCommon, true);
                        banner.putExtra(ExtraKeys.promoType, 1);
                        ContextCompat.startActivity(context, banner, options);
                        break;
                    case 7:
                        Intent whatsNew = new Intent(getActivity(), ActivityVendorPromo.class);
                        whatsNew.putExtra(ExtraKeys.isSearch, true);
                        whatsNew.putExtra(ExtraKeys.isCommon, true);
                        whatsNew.putExtra(ExtraKeys.promoType, 0);
                        ContextCompat.startActivity(context, whatsNew, options);
                        break;
                    case 8:
                        Intent search_order = new Intent(getActivity(), ActivityBillsSearch.class);
                        ContextCompat.startActivity(context, search_order, options);
                        break;
                    case 9:
                        Intent payment = new Intent(getActivity(), ActivityVendorPayments.class);
                        ContextCompat.startActivity(context, payment, options);
                        break;
                    case 10:
                        Intent variants = new Intent(getActivity(), ActivityVendorVariantSearching.class);
                        ContextCompat.startActivity(context, variants, options);
                        break;
                    case 11:
                        Intent groups = new Intent(getActivity(), ActivityVendorPromo.class);
                        groups.putExtra(ExtraKeys.isSearch, true);
                        groups.putExtra(ExtraKeys.isCommon, true);
                        groups.putExtra(ExtraKeys.promoType, 2);
                        ContextCompat.startActivity(context, groups, options);
                        break;
                    case 12:
                        Intent extra_category = new Intent(getActivity(), ActivityVendorBrandSearching.class);
                        ContextCompat.startActivity(context, extra_category, options);
                        break;
                    // Stock opens the bottom sheet instead of a screen; the sheet then checks the
                    // network again for each button.
                    case 13:
                        showStockDialog();
                        break;
                    case 14:
                        Intent users = new Intent(getActivity(), ActivityVendorUserSearching.class);
                        ContextCompat.startActivity(context, users, options);
                        break;
                    case 15:
                        Intent data_plan = new Intent(getActivity(), ActivityDataPlans.class);
                        ContextCompat.startActivity(context, data_plan, options);
                        break;
                    case 16:
                        Intent greeting = new Intent(getActivity(), ActivityVendorGreetings.class);
                        ContextCompat.startActivity(context, greeting, options);
                        break;
                    case 17:
                        Intent offer = new Intent(getActivity(), ActivityOffers.class);
                        offer.putExtra(ExtraKeys.isSearch, true);
                        offer.putExtra(ExtraKeys.isCommon, true);
                        offer.putExtra(ExtraKeys.offerType, "forSelectedCustomer");
                        ContextCompat.startActivity(context, offer, options);
                        break;
                    case 18:
                        Intent gst = new Intent(getActivity(), ActivityGSTSearching.class);
                        gst.putExtra(ExtraKeys.isSearch, true);
                        gst.putExtra(ExtraKeys.isCommon, true);
                        ContextCompat.startActivity(context, gst, options);
                        break;
                    case 19:
                        Intent notification = new Intent(getActivity(), ActivityNotificationSend.class);
                        ContextCompat.startActivity(context, notification, options);
                        break;
                    case 20:
                        Intent labels = new Intent(getActivity(), ActivityLabels.class);
                        ContextCompat.startActivity(context, labels, options);
                        break;
                    case 21:
                        Intent story = new Intent(getActivity(), ActivityVendorStory.class);
                        ContextCompat.startActivity(context, story, options);
                        break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Only the label "101" selects the footer layout; every other label is a tile.
         */
        @Override
        public int getItemViewType(int position) {
            String value = items.get(position).getLabel();
            if (value.equalsIgnoreCase("101"))
                return viewTypeFooter;
            else
                return viewTypeItem;
        }

        /**
         * Binding also hides the spinner and stops the refresh indicator, so the first tile bound
         * clears the loading state. Footer holders are left untouched.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof MyViewHolder) {
                MyViewHolder viewHolder = (MyViewHolder) holder;
                CountedLabel app = items.get(position);
                progressBar.setVisibility(View.INVISIBLE);
                swipeRefresh.setRefreshing(false);
                emptyText.setVisibility(View.GONE);
                viewHolder.tvName.setText(app.getCode());
                // The three tags carry the tile's id, text and icon on the click target;
                // openSection reads only the id tag.
                viewHolder.tvSelector.setTag(R.string.tag_id, app.getLabel());
                viewHolder.tvSelector.setTag(R.string.tag_name, app.getCode());
                viewHolder.tvSelector.setTag(R.string.tag_image, app.getCount());
                viewHolder.tvSelector.setOnClickListener(view -> openSection(view));
                // count is passed as a drawable resource id, so it must hold an R.drawable value
                // and not a real count.
                viewHolder.ivLogo.setImageResource(app.getCount());
                viewHolder.tvCount.setVisibility(View.GONE);
                viewHolder.tvDummy.setVisibility(View.GONE);
            }
        }

        /**
         * Any view type other than the tile type falls through to the footer layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == viewTypeItem) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vendor_options, parent, false);
                return new MyViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
                return new FooterViewHolder(view);
            }
        }

        @Keep
        class FooterViewHolder extends RecyclerView.ViewHolder {
            FooterViewHolder(View view) {
                super(view);
            }
        }

        /**
         * tvSelector is bound to the tile container and acts as the click target that carries the
         * tags; the count and dummy text views are hidden on every bind.
         */
        @Keep
        class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public TextView tvSelector;
            TextView tvDummy;
            TextView tvCount;
            ImageView ivLogo;

            public MyViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tvPlayerName);
                tvDummy = view.findViewById(R.id.tvPlayerDummy);
                tvSelector = view.findViewById(R.id.viewContainerPlayer);
                tvCount = view.findViewById(R.id.tvPlayerCount);
                ivLogo = view.findViewById(R.id.ivPlayer);
            }
        }
    }
}
