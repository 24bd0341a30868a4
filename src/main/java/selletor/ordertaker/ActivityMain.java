/*
 * The main screen: it hosts a navigation drawer whose items are shown or hidden from the login
 * role and admin settings held in MyPreferences, and a content area (R.id.llMain) holding one of
 * three home fragments. onCreate builds the drawer and picks the home fragment, then
 * handleNotificationIntent routes any notification payload and commits that fragment. Scans start
 * in scanWithCallback or scanForStock, which gate on camera permission and launch the scanner;
 * onActivityResult passes the code to a registered ScanListener or to a blocking dialog while
 * VerifyViewModel looks it up. Logout chains RegistrationViewModel, then ConfigViewModel, then
 * applyAdminState. lastScannedCode, externalScan, vendorStockMode, currentFragment and the dialog
 * view fields are shared across these steps.
 */
package selletor.ordertaker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.FragmentOrderTaker;
import selletor.ordertaker.fragment.FragmentRetailerCategoryPage;
import selletor.ordertaker.fragment.FragmentVendorHome;
import selletor.ordertaker.listeners.CartUpdateListener;
import selletor.ordertaker.listeners.ScanListener;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.Notification;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.QuizNotification;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.model.UserAccount;
import selletor.ordertaker.model.Voucher;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.FilterResponse;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.config.ConfigViewModel;
import selletor.ordertaker.registration2.RegistrationViewModel;
import selletor.ordertaker.verify.VerifyViewModel;

public class ActivityMain extends ActivityMyBaseNormal
        implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Set on every successful scan in onActivityResult. requestProductLookup sends it for
     * verification, and handleProductResponse uses it again to resolve the sku extra for the
     * detail screen.
     */
    private String lastScannedCode = null;
    private DrawerLayout drawerLayout;
    /**
     * Set by the rate dialog's "Remind Me Later" button. Once true, a back press at the root exits
     * normally for the rest of this activity instance instead of showing the rate dialog again.
     */
    private boolean remindLater;
    private boolean resultPending;
    /**
     * Chosen by scanWithCallback. When true, a scanned code goes only to scanListener; when false,
     * it runs the lookup dialog. scanForStock leaves it as it was.
     */
    private boolean externalScan;
    /**
     * Receives codes only while externalScan is true. If it is null then, the scanned code is
     * dropped with no message.
     */
    private ScanListener scanListener;
    /**
     * Holds whichever bottom sheet was built last, logout or rate. applyAdminState dismisses it if
     * it is set.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Both bottom sheets reassign these fields and dialogProgressView, so they always point at the
     * sheet built last. resetDialogButtons dereferences them, so it must only run after a sheet
     * has been shown.
     */
    private Button dialogOkButton, dialogCancelButton;
    private View dialogProgressView;
    private MyPreferences preferences;
    /**
     * Called with true after a login result comes back and after a logout that keeps a retailer
     * session, so the listener can reload cart state.
     */
    private CartUpdateListener refreshListener;
    /**
     * The activity itself, assigned first thing in onCreate. showLogoutDialog, showRateDialog and
     * showScanDialog cast it to Activity to get a layout inflater.
     */
    private Context context;
    /**
     * Non-cancelable dialog shown while a scanned code is looked up. Only its own No and Yes
     * buttons and a found product dismiss it.
     */
    private AlertDialog scanDialog;


    /**
     * Reassigned each time showScanDialog builds a new dialog. requestProductLookup and
     * handleProductResponse switch them from the progress state to a result state.
     */
    private ProgressBar scanProgressBar;
    private TextView scanTitleView;
    private Button scanNoButton, scanYesButton;
    private ImageView scanEmptyCartView;

    /**
     * Resolved once in onCreate and used as the color for almost every drawer title through
     * AppUtils.applyCustomFont.
     */
    private int drawerTextColor;
    private MenuItem menuHome, menuFavorites, menuHelp, menuRecents;
    private MenuItem menuLogout, menuBills, menuCalc, menuOrders;
    private MenuItem menuProfile, menuRequests, menuVendor, menuFeedback;
    private MenuItem menuCreditPoints, menuSettings, menuActionScan, menuAboutStore, menuDeveloper, menuSearchOrder;

    ImageView userImageView, userIconView;
    TextView userNameView, userEmailView;
    /**
     * Assigned only inside showFragment. showOrderTaker and onBackPressed use it directly, which
     * works because onCreate always reaches showFragment through handleNotificationIntent.
     */
    private FragmentManager fragmentManager;
    /**
     * The home fragment committed last. Role changes after login or logout remove it and replace
     * it, and updating this field keeps the next removal aimed at the right fragment.
     */
    Fragment currentFragment;
    /**
     * scanWithCallback sets this false and scanForStock sets it true. The scan dialog's Yes button
     * keeps its value, so a rescan stays in the same mode.
     */
    private boolean vendorStockMode;


    /**
     * Builds the toolbar, drawer toggle and menu state from the stored login, picks the home
     * fragment, then wires the drawer header. It finishes by handling the launching intent, which
     * also commits the home fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar)
                findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        View topParent = findViewById(R.id.viewParentMain);
        AppUtils.setLightStatusBar(topParent, this);


        // context has to be set before any dialog code runs, because those methods cast it to
        // Activity. preferences has to exist before the menu visibility checks below read it.
        context = this;
        preferences = new MyPreferences(this);
        drawerTextColor = context.getResources().getColor(R.color.colorWholeAppDrawerText);
        if (preferences.isLoggedIn()) {
            DebugLog.log("LoggedInUserId", preferences.getUserId());
        }


        drawerLayout = findViewById(R.id.drawer_layout);

        // Only onDrawerClosed does anything. Refreshing there makes logins, logouts or profile
        // edits done on other screens show up in the header and menu the next time the drawer is
        // used.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                refreshNavigation();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The toggle ties the toolbar's hamburger icon to the drawer and uses the two strings for
        // accessibility announcements on open and close.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );

        // setDrawerListener adds the toggle next to the listener added with addDrawerListener
        // above, so both receive drawer events. syncState then matches the icon to the drawer's
        // current open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // menuHome is needed before applyMenuTitles and before the action bar title below, both of
        // which read its title.
        menuHome = navigationView.getMenu().findItem(R.id.nav_home);

        menuOrders = navigationView.getMenu().findItem(R.id.nav_orders);
        // applyMenuTitles runs later and wraps this title again with drawerTextColor, so
        // colorTitleNormal is not the color that finally shows.
        menuOrders.setTitle(AppUtils.applyCustomFont(context, menuOrders.getTitle().toString(), getResources().getColor(R.color.colorTitleNormal)));
        if (preferences.isAdmin()) {
            menuOrders.setVisible(false);
        } else {


            // Admins never see Orders. For everyone else it is hidden only when admin settings
            // exist, ordersDisabled is non-null, and ordersDisabled equals "1" ignoring case. For
            // example, "1" hides it, while "0" or a null setting keeps it visible.
            // getAdminDetail() itself is called without a null check here.
            menuOrders.setVisible(!(preferences.getAdminDetail().getAdminSettings() != null &&
                    preferences.getAdminDetail().getAdminSettings().getOrdersDisabled() != null &&
                    preferences.getAdminDetail().getAdminSettings().getOrdersDisabled().equalsIgnoreCase("1")));
        }
        menuBills = navigationView.getMenu().findItem(R.id.nav_bills);
        menuBills.setTitle(AppUtils.applyCustomFont(context, menuBills.getTitle().toString(), drawerTextColor));

        menuSearchOrder = navigationView.getMenu().findItem(R.id.nav_search_order);
        menuSearchOrder.setTitle(AppUtils.applyCustomFont(context, menuSearchOrder.getTitle().toString(), drawerTextColor));

        menuAboutStore = navigationView.getMenu().findItem(R.id.nav_about_store);
        // This title is built from the app name resource rather than the menu resource title.
        // applyMenuTitles rebuilds it the same way.
        menuAboutStore.setTitle(AppUtils.applyCustomFont(context, "About " + context.getResources().getString(R.string.app_name), drawerTextColor));

        menuDeveloper = navigationView.getMenu().findItem(R.id.nav_developer);
        menuDeveloper.setTitle(AppUtils.applyCustomFont(context, "About Developer", drawerTextColor));

        menuRequests = navigationView.getMenu().findItem(R.id.nav_requests);
        menuRequests.setTitle(AppUtils.applyCustomFont(context, menuRequests.getTitle().toString(), drawerTextColor));
        menuCalc = navigationView.getMenu().findItem(R.id.nav_calc);
        menuCalc.setTitle(AppUtils.applyCustomFont(context, menuCalc.getTitle().toString(), drawerTextColor));
        menuVendor = navigationView.getMenu().findItem(R.id.nav_vendor);
        menuVendor.setTitle(AppUtils.applyCustomFont(context, menuVendor.getTitle().toString(), drawerTextColor));
        menuLogout = navigationView.getMenu().findItem(R.id.nav_logout);
        menuProfile = navigationView.getMenu().findItem(R.id.nav_profile);
        menuCreditPoints = navigationView.getMenu().findItem(R.id.nav_credit_points);
        menuSettings = navigationView.getMenu().findItem(R.id.nav_settings);

        menuFeedback = navigationView.getMenu().findItem(R.id.nav_feedback);
        menuFeedback.setTitle(AppUtils.applyCustomFont(context, menuFeedback.getTitle().toString(), drawerTextColor));
        menuFeedback.setVisible(!preferences.isAdmin());

        menuFavorites = navigationView.getMenu().findItem(R.id.nav_favorites);
        menuFavorites.setTitle(AppUtils.applyCustomFont(context, menuFavorites.getTitle().toString(), drawerTextColor));

        menuRecents = navigationView.getMenu().findItem(R.id.nav_recents);
        menuRecents.setTitle(AppUtils.applyCustomFont(context, menuRecents.getTitle().toString(), drawerTextColor));

        MenuItem nav_share = navigationView.getMenu().findItem(R.id.nav_share);
        nav_share.setTitle(AppUtils.applyCustomFont(context, nav_share.getTitle().toString(), drawerTextColor));
        MenuItem nav_rate = navigationView.getMenu().findItem(R.id.nav_rate);
        nav_rate.setTitle(AppUtils.applyCustomFont(context, nav_rate.getTitle().toString(), drawerTextColor));
        MenuItem nav_ordertaker = navigationView.getMenu().findItem(R.id.nav_ordertaker);
        nav_ordertaker.setTitle(AppUtils.applyCustomFont(context, nav_ordertaker.getTitle().toString(), drawerTextColor));

        menuHelp = navigationView.getMenu().findItem(R.id.nav_help);


        MenuItem menuSecondary = navigationView.getMenu().findItem(R.id.menuSecondary);
        // With ExtraKeys.showLabels on, the label is the menu's own title followed by the version
        // text. With it off, the label starts with "Test" instead.
        menuSecondary.setTitle(AppUtils.applyCustomFont(context,
                ((ExtraKeys.showLabels ? menuSecondary.getTitle() + " " : "Test ") + " v" + "2.60"), drawerTextColor));

        // Admins and super admins see none of the retailer items. Requests stays visible only for
        // a super admin.
        if (preferences.isAdmin() || preferences.isSuperAdmin()) {
            menuProfile.setVisible(false);
            menuCreditPoints.setVisible(false);
            menuFavorites.setVisible(false);
            menuRecents.setVisible(false);
            menuCalc.setVisible(false);
            menuBills.setVisible(false);
            menuSearchOrder.setVisible(false);
            menuAboutStore.setVisible(false);
            menuVendor.setVisible(false);
            menuRequests.setVisible(preferences.isSuperAdmin());
            menuDeveloper.setVisible(false);

        } else {
            // Retailer or logged-out branch. Credit points shows only when the creditPoints
            // setting equals "1". Calc shows only when adminType equals "wholesaler" ignoring
            // case, so a null detail, a null type or "retailer" all hide it. Profile stays hidden
            // here until refreshNavigation runs for a logged-in retailer.
            menuProfile.setVisible(false);
            menuDeveloper.setVisible(false);
            menuCreditPoints.setVisible(preferences.getAdminDetail().getAdminSettings() != null && preferences.getAdminDetail().getAdminSettings().getCreditPoints() != null && preferences.getAdminDetail().getAdminSettings().getCreditPoints().equalsIgnoreCase("1"));
            menuFavorites.setVisible(true);
            menuRecents.setVisible(true);
            if (preferences.getAdminDetail() == null || preferences.getAdminDetail().getAdminType() == null || !preferences.getAdminDetail().getAdminType().equalsIgnoreCase("wholesaler"))
                menuCalc.setVisible(false);
            else
                menuCalc.setVisible(true);
            menuBills.setVisible(true);
            menuSearchOrder.setVisible(!(preferences.getAdminDetail().getAdminSettings() != null &&
                    preferences.getAdminDetail().getAdminSettings().getOrdersDisabled() != null &&
                    preferences.getAdminDetail().getAdminSettings().getOrdersDisabled().equalsIgnoreCase("1")));
            menuOrders.setVisible(!(preferences.getAdminDetail().getAdminSettings() != null &&
                    preferences.getAdminDetail().getAdminSettings().getOrdersDisabled() != null &&
                    preferences.getAdminDetail().getAdminSettings().getOrdersDisabled().equalsIgnoreCase("1")));
            // About is controlled only by the stored isAboutOn flag, whatever the login state.
            menuAboutStore.setVisible(preferences.isAboutOn());
            menuVendor.setVisible(false);
            menuRequests.setVisible(preferences.isSuperAdmin());

        }

        // The action bar reuses the home item's plain title. The subtitle is a fixed string, and
        // both use colorTextSecondary.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, menuHome.getTitle().toString(), getResources().getColor(R.color.colorTextSecondary)));
            getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(context, "by ShopDesk.example", getResources().getColor(R.color.colorTextSecondary)));
        }


        // getTitle().toString() drops any spans already applied, so wrapping a title a second time
        // rebuilds the styled title from plain text rather than stacking styles.
        applyMenuTitles();
        menuHome.setTitle(AppUtils.applyCustomFont(context, menuHome.getTitle().toString(), drawerTextColor));

        DebugLog.log("isADMIN", preferences.isAdmin() + "");
        // The super admin check comes first, so a user flagged both super admin and admin starts
        // on the order taker. Logged-out users and logged-in retailers get the category page. The
        // fragment is only chosen here; handleNotificationIntent commits it.
        if (preferences.isLoggedIn() && preferences.isSuperAdmin()) {
            DebugLog.log("CHECK ADMIN", "SUPER");
            currentFragment = FragmentOrderTaker.newInstance(false);
        } else {
            DebugLog.log("CHECK ADMIN", "ADMIN APP");
            if (preferences.isLoggedIn() && preferences.isAdmin()) {
                DebugLog.log("CHECK ADMIN", "ADMIN APP ADMIN");
                currentFragment = new FragmentVendorHome();
            } else {
                DebugLog.log("CHECK ADMIN", "ADMIN APP ADMIN NOT");
                currentFragment = new FragmentRetailerCategoryPage();
            }
        }

        // The header is the NavigationView's first header view. The generic icon is shown and the
        // photo view is hidden.
        View headerView = navigationView.getHeaderView(0);
        userEmailView = headerView.findViewById(R.id.tvUserEmail);
        userNameView = headerView.findViewById(R.id.tvUserName);
        userImageView = headerView.findViewById(R.id.ivUser);
        userIconView = headerView.findViewById(R.id.ivUserOnly);
        userIconView.setVisibility(View.VISIBLE);
        userImageView.setVisibility(View.GONE);

        // A header tap opens login when logged out, or the profile for customers (see
        // onProfileClick).
        headerView.setOnClickListener(this::onProfileClick);
        // This has to follow the header lookups above, because refreshNavigation writes to
        // userNameView and userEmailView.
        refreshNavigation();
        // This must stay last. Besides routing the notification, it calls showFragment, which
        // commits currentFragment and assigns fragmentManager for onBackPressed and
        // showOrderTaker.
        handleNotificationIntent(getIntent());
    }

    /**
     * The scan action is hidden in one case only: a logged-in admin whose role is "DeliveryBoy" or
     * "delivery_boy", ignoring case. In every other case, including logged out, it is shown.
     * getUserRole() is dereferenced for logged-in admins, so it must be non-null there.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        menuActionScan = menu.findItem(R.id.action_scan);
        if (preferences.isLoggedIn()) {
            if (preferences.isAdmin()) {
                if (preferences.getUserRole().equalsIgnoreCase("DeliveryBoy") || preferences.getUserRole().equalsIgnoreCase("delivery_boy")) {
                    menuActionScan.setVisible(false);
                } else {
                    menuActionScan.setVisible(true);
                }
            } else {
                menuActionScan.setVisible(true);
            }
        } else {
            menuActionScan.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles a notification tapped while this activity already exists. It routes the payload and
     * commits currentFragment again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotificationIntent(intent);
    }

    /**
     * The toolbar scan always runs the internal flow (isExternal false), so its result goes to the
     * lookup dialog rather than to scanListener.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_scan) {
            scanWithCallback(false);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Request code 23 is the camera request sent by scanWithCallback and scanForStock. When it is
     * granted, the scan starts with the mode flags those methods already set. A denial shows a
     * toast, and other codes are ignored.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 23: {
                if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    startScan();
                }else {
                    Toast.makeText(context,"You have not accepted the permission",Toast.LENGTH_SHORT).show();

                }
                return;
            }
        }
    }

    /**
     * Most branches uncheck the tapped item and check Home, because each item opens another screen
     * or app rather than changing the home fragment. scheduleMenuReset checks Home again after a
     * second, once the NavigationView has marked the returned item as selected. Home, help and
     * feedback also run it, while share, rate, developer, website, calc and credit points do not.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home only resets the toolbar title; the fragment in llMain is left as it is.
        if (id == R.id.nav_home) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, item.getTitle().toString(), getResources().getColor(R.color.colorTitleNormal)));
            }
            menuHome.setChecked(true);
            scheduleMenuReset();

        } else if (id == R.id.nav_profile) {

            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();

            // The profile screen gets the stored user id and name as extras.
            Intent intent = new Intent(context, ActivityMyProfile.class);
            intent.putExtra(ExtraKeys.userId, preferences.getUserId());
            intent.putExtra(ExtraKeys.userName, preferences.getUserName());
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();

            // Logout only opens the confirmation sheet. The session is cleared later, in
            // applyAdminState, after both server calls succeed.
            showLogoutDialog();
        } else if (id == R.id.nav_requests) {
            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();

            // isOtg carries the super-admin flag, and the other two flags are always true for this
            // entry.
            Intent intent = new Intent(context, ActivityVendorDemoRequestSearching.class);
            intent.putExtra(ExtraKeys.isOtg, preferences.isSuperAdmin());
            intent.putExtra(ExtraKeys.filterCustomerRequest, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            startActivity(intent);

        } else if (id == R.id.nav_about_store) {

            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();
            startActivity(new Intent(context, ActivityVendorAboutStore.class));

        } else if (id == R.id.nav_share) {
            item.setChecked(false);

            menuHome.setChecked(true);
            shareApp();
        } else if (id == R.id.nav_rate) {
            item.setChecked(false);

            menuHome.setChecked(true);
            openRateApp();
        } else if (id == R.id.nav_developer) {

            item.setChecked(false);
            menuHome.setChecked(true);
            startActivity(
                    new Intent(context, ActivityAboutDeveloper.class));

        } else if (id == R.id.nav_ordertaker) {
            item.setChecked(false);

            menuHome.setChecked(true);
            openWebsite();
        } else if (id == R.id.nav_settings) {
            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();

            startActivity(
                    new Intent(context, ActivityDisclaimer.class));

        } else if (id == R.id.nav_favorites) {
            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();

            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            // This screen is opened with the literal key "is_favorite" instead of an ExtraKeys
            // constant, so the receiving screen must read that exact string.
            intent.putExtra("is_favorite", true);
            startActivity(
                    intent);

        } else if (id == R.id.nav_recents) {

            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.isRecent, true);

            startActivity(intent);

        } else if (id == R.id.nav_help) {

            item.setChecked(false);
            menuHome.setChecked(true);

            // An ACTION_SEND with type "plain/text", a fixed recipient, subject and body, shown
            // through a chooser so the user picks the mail app.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@shopdesk.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, "My feedback...");

            startActivity(Intent.createChooser(intent, "Send Email"));
            scheduleMenuReset();

        } else if (id == R.id.nav_feedback) {

            item.setChecked(false);
            menuHome.setChecked(true);


            startActivity(
                    new Intent(context, ActivityDemoAdd.class));

            scheduleMenuReset();

        } else if (id == R.id.nav_orders) {

            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();
            startActivity(
                    new Intent(context, ActivityVendorOrder.class));

        } else if (id == R.id.nav_bills) {
            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();

            Intent intent = new Intent(context, ActivityRetailerPromo.class);
            intent.putExtra(ExtraKeys.filterCustomerRequest, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            startActivity(intent);

        } else if (id == R.id.nav_search_order) {
            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();
            startActivity(
                    new Intent(context, ActivityBillsSearch.class));

        } else if (id == R.id.nav_vendor) {
            item.setChecked(false);
            menuHome.setChecked(true);
            scheduleMenuReset();
            Intent intent = new Intent(context, ActivityVendorCustomerSearching.class);
            intent.putExtra(ExtraKeys.isOtg, false);
            startActivity(intent);

        } else if (id == R.id.nav_calc) {
            item.setChecked(false);
            menuHome.setChecked(true);
            startActivity(
                    new Intent(context, ActivityVendorPayments.class));

        } else if (id == R.id.nav_credit_points) {
            item.setChecked(false);
            menuHome.setChecked(true);

            startActivity(
                    new Intent(context, ActivityWallet.class));

        }

        // The drawer closes after every choice, including ids none of the branches above match.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * isExternal true sends the next code to scanListener; false runs the product lookup. Stock
     * mode is always cleared here. On API 23 and above, the camera permission is checked at run
     * time, and a missing grant sends request 23, which resumes in onRequestPermissionsResult.
     * Below API 23, the permission is granted at install, so the scan starts directly.
     */
    public void scanWithCallback(boolean isExternal) {
        externalScan = isExternal;
        vendorStockMode = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        23);
            }
        } else {
            startScan();
        }
    }

    public void scanForStock() {
        // Stock mode stays on across rescans. The scan dialog's No button or a scanWithCallback
        // call turns it off. While it is on, a found product opens the stock screen instead of the
        // detail screen.
        vendorStockMode=true;
        // The same permission gate as scanWithCallback. externalScan is not touched, so stock
        // scans reach the lookup only if the last scanWithCallback call passed false or none has
        // been made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        23);
            }
        } else {
            startScan();
        }
    }

    public boolean consumeResultPending() {
        resultPending = false;
        return resultPending;
    }

    public boolean isResultPending() {
        return resultPending;
    }

    /**
     * Replaces any earlier listener. Passing null means codes scanned with isExternal true are
     * dropped.
     */
    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * Replaces any earlier listener. It is notified with true after a successful login result and
     * after a logout that keeps a retailer session.
     */
    public void setRefreshListener(CartUpdateListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Cancelling leaves the session untouched. It only resets the drawer checks and closes the
     * sheet.
     */
    private void onLogoutCancel(View cancelButton) {
        scheduleMenuReset();

        bottomSheetDialog.dismiss();
    }


    /**
     * The sheet stays open with its buttons disabled until the logout chain either finishes in
     * applyAdminState or fails and calls resetDialogButtons.
     */
    private void onLogoutConfirm(View okButton) {

        requestLogout();
    }

    /**
     * remindLater must be set before onBackPressed runs. Otherwise that call would see the flag
     * false and build the rate dialog again instead of exiting.
     */
    private void onRateLater(View laterButton) {
        bottomSheetDialog.dismiss();
        remindLater = true;
        onBackPressed();
    }

    /**
     * The rated flag is saved before going back, so onBackPressed takes the normal exit now and on
     * every later launch.
     */
    private void onAlreadyRated(View alreadyRatedButton) {
        bottomSheetDialog.dismiss();
        preferences.setRated(true);
        onBackPressed();
    }


    /**
     * Unlike showFragment, this pushes the transaction onto the back stack, so a back press
     * returns to the previous home fragment. currentFragment is left unchanged.
     */
    public void showOrderTaker() {
        Fragment fragment = FragmentOrderTaker.newInstance(true);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.llMain, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }

    /**
     * The scan result is parsed first for every request. IntentIntegrator.parseActivityResult
     * returns null unless the request code is the scanner's own, so login and other results skip
     * the scan branch. handled also keeps a login result from being treated as a scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        DebugLog.log("onResult", "" + requestCode + " RES: " + resultCode);


        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        boolean handled = false;
        if (resultCode == RESULT_OK) {
            // Request 21 only refreshes the drawer header and menu.
            if (requestCode == 21) {
                refreshNavigation();
                handled = true;
            } else if (requestCode == 22) {
                // Returned from login
                handled = true;
                if (refreshListener != null) {
                    refreshListener.onCartUpdated(true);
                }
                refreshNavigation();
                if (preferences.isAdmin()) {
                    DebugLog.log("IS ADMIN", " YES ");


                    // Admin is checked before super admin here, while onCreate checks super admin
                    // first. A user with both flags therefore gets vendor home after login. The
                    // removal and the replacement are committed as two separate transactions.
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(currentFragment);
                    fragmentTransaction.commit();
                    Fragment fragment = new FragmentVendorHome();
                    showFragment(fragment);

                    currentFragment = fragment;
                } else if (preferences.isSuperAdmin()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.remove(currentFragment);
                    fragmentTransaction.commit();
                    Fragment fragment = FragmentOrderTaker.newInstance(false);
                    showFragment(fragment);

                    currentFragment = fragment;
                    DebugLog.log("IS ADMIN", " SUPER ADMIN ");
                } else {
                    DebugLog.log("IS ADMIN", " NOT ");
                }

            }
        }


        // Null contents means the user left the scanner without reading a code, which is only
        // logged.
        if (!handled && scanResult != null) {
            if (scanResult.getContents() == null) {
                DebugLog.log("MainActivity", "Cancelled scan");
            } else {
                DebugLog.log("MainActivity", "Scanned");
                lastScannedCode = scanResult.getContents();
                if (lastScannedCode != null) {
                    // The external path calls the listener without checking the network. The
                    // internal path needs a connection before the dialog opens, and otherwise
                    // shows the internet toast.
                    if (externalScan) {
                        if (scanListener != null) {
                            scanListener.onScanned(lastScannedCode);
                        }
                    } else {
                        DebugLog.log("Scanned", lastScannedCode);
                        if (NetworkUtils.isOnline(context)) {
                            showScanDialog();
                        } else {

                            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        }
    }

    /**
     * Assigns fragmentManager on every call and replaces llMain without adding to the back stack.
     * Back presses therefore never undo a home swap. commit() is applied later, not immediately.
     */
    private void showFragment(Fragment fragment) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.llMain, fragment);
        fragmentTransaction.commit();

    }

    //Logout logic

    private void handleActionResponse(BaseResponse baseResponse) {
        // A success of "1" moves on to fetching the config, and the sheet stays disabled
        // meanwhile. Any other value re-enables the sheet and shows the server message, or the
        // generic error if it is empty, then passes errorReason to AppUtils.checkStoreStatusSafe.
        // A null success or message falls into the catch, and a null response gets a short generic
        // toast.
        if (baseResponse != null) {
            try {
                if (baseResponse.getSuccess().equalsIgnoreCase("1")) {

                    fetchAdminDetail();
                } else {
                    resetDialogButtons();
                    Toast.makeText(context,
                            baseResponse.getMessage().isEmpty() ?
                                    getResources().getString(R.string.error_message) :
                                    baseResponse.getMessage()
                            , Toast.LENGTH_LONG).show();
                    AppUtils.checkStoreStatusSafe(baseResponse.getErrorReason(), context, false);

                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                resetDialogButtons();
                Toast.makeText(context,
                        context.getResources().getString(R.string.error_message)
                        , Toast.LENGTH_LONG).show();
            }
        } else {
            resetDialogButtons();
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts the last built bottom sheet back into its tappable state: both buttons enabled and the
     * progress indicator hidden.
     */
    private void resetDialogButtons() {
        dialogOkButton.setEnabled(true);
        dialogCancelButton.setEnabled(true);
        dialogProgressView.setVisibility(View.INVISIBLE);
    }

    /**
     * There are four outcomes. A found product opens a screen and closes the scan dialog. A
     * missing product, a server failure or an exception or null response all leave the dialog open
     * with an "Okay" button (which dismisses it and clears stock mode) and a "Scan again" button.
     * In those cases only the title text differs.
     */
    private void handleProductResponse(StoreResponse storeResponse) {
        if (storeResponse != null) {
            try {
                // This compares success with case-sensitive equals("1"), unlike the
                // equalsIgnoreCase checks on the other responses.
                if (storeResponse.getSuccess().equals("1")) {
                    Product product = storeResponse.getStore();
                    if (product != null) {


                        if (!vendorStockMode) {

                            Intent intent = new Intent(this, ActivityRetailerProductDetail.class);
                            intent.putExtra(ExtraKeys.product, product);
                            // The sku extra is null when the product has no stock data. Otherwise
                            // it is whatever AppUtils.resolveItemName returns for that stock and
                            // the scanned code.
                            intent.putExtra(ExtraKeys.sku, (product.getStock()==null)?null:AppUtils.resolveItemName(product.getStock(), lastScannedCode));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, ActivityVendorProductsStock.class);
                            intent.putExtra(ExtraKeys.product, product);
                            startActivity(intent);
                        }
                        // The dialog is set to the "scan another product" state and then dismissed
                        // right away, so these settings only matter if it is shown again.
                        scanEmptyCartView.setVisibility(View.VISIBLE);
                        scanProgressBar.setVisibility(View.GONE);
                        scanNoButton.setVisibility(View.VISIBLE);
                        scanYesButton.setVisibility(View.VISIBLE);
                        scanTitleView.setVisibility(View.VISIBLE);
                        scanTitleView.setText(context.getResources().getString(R.string.want_to_scan_another_product));
                        scanNoButton.setText(context.getResources().getString(R.string.no));
                        scanYesButton.setText(context.getResources().getString(R.string.yes));
                        scanDialog.dismiss();

                    } else {
                        scanEmptyCartView.setVisibility(View.VISIBLE);
                        scanProgressBar.setVisibility(View.GONE);
                        scanNoButton.setVisibility(View.VISIBLE);
                        scanYesButton.setVisibility(View.VISIBLE);

                        scanNoButton.setText(context.getResources().getString(R.string.okay));
                        scanYesButton.setText(context.getResources().getString(R.string.scan_again));

                        scanTitleView.setVisibility(View.VISIBLE);

                        scanTitleView.setText(context.getResources().getString(R.string.product_not_found));

                    }

                } else {
                    scanEmptyCartView.setVisibility(View.VISIBLE);
                    scanProgressBar.setVisibility(View.GONE);
                    scanNoButton.setVisibility(View.VISIBLE);
                    scanYesButton.setVisibility(View.VISIBLE);

                    scanNoButton.setText(context.getResources().getString(R.string.okay));
                    scanYesButton.setText(context.getResources().getString(R.string.scan_again));

                    scanTitleView.setVisibility(View.VISIBLE);

                    scanTitleView.setText(
                            storeResponse.getMessage().isEmpty() ?
                                    context.getResources().getString(R.string.error_message) : storeResponse.getMessage()
                    );
                    // The server's error reason is passed on so AppUtils can react to store status
                    // errors without ending the activity (last argument false).
                    AppUtils.checkStoreStatusSafe(storeResponse.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                scanEmptyCartView.setVisibility(View.VISIBLE);
                scanProgressBar.setVisibility(View.GONE);
                scanNoButton.setVisibility(View.VISIBLE);
                scanYesButton.setVisibility(View.VISIBLE);

                scanNoButton.setText(context.getResources().getString(R.string.okay));
                scanYesButton.setText(context.getResources().getString(R.string.scan_again));

                scanTitleView.setVisibility(View.VISIBLE);

                scanTitleView.setText(getResources().getString(R.string.error_message));

            }
        } else {
            scanEmptyCartView.setVisibility(View.VISIBLE);
            scanProgressBar.setVisibility(View.GONE);
            scanNoButton.setVisibility(View.VISIBLE);
            scanYesButton.setVisibility(View.VISIBLE);
            scanTitleView.setVisibility(View.VISIBLE);
            scanTitleView.setText(getResources().getString(R.string.error_message));
            scanNoButton.setText(context.getResources().getString(R.string.okay));
            scanYesButton.setText(context.getResources().getString(R.string.scan_again));
        }
    }


    /**
     * A new sheet is built on every call and replaces bottomSheetDialog and the dialog fields.
     * Confirm goes to onLogoutConfirm and cancel to onLogoutCancel.
     */
    private void showLogoutDialog() {
        bottomSheetDialog = new BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_logout, null);
        bottomSheetDialog.setContentView(view);
        dialogOkButton = view.findViewById(R.id.btnDialogOK);
        dialogCancelButton = view.findViewById(R.id.btnDialogCancel);

        dialogProgressView = view.findViewById(R.id.pBarDialog);

        dialogOkButton.setOnClickListener(this::onLogoutConfirm);
        dialogCancelButton.setOnClickListener(this::onLogoutCancel);

        bottomSheetDialog.show();
    }

    /**
     * Uses the same shared fields as the logout sheet. Its three buttons are rate now, remind
     * later and already rated, and all of them dismiss the sheet and then go back.
     */
    private void showRateDialog() {
        bottomSheetDialog = new BottomSheetDialog(context);
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_dialog_rate_us, null);
        bottomSheetDialog.setContentView(view);
        dialogOkButton = view.findViewById(R.id.btnDialogOK);
        dialogCancelButton = view.findViewById(R.id.btnDialogCancel);
        dialogProgressView = view.findViewById(R.id.pBarDialog);

        TextView tvHeader = view.findViewById(R.id.tvDialogHeader);
        TextView tvMessage = view.findViewById(R.id.tvDialogMessage);
        tvHeader.setText("Rate Us");
        tvMessage.setText("Rate us 5 stars on Google Play. It will not take more than a minute.");

        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // openRateApp saves the rated flag before it launches the store, so this dialog
                // does not come back even if no store app handles the link.
                openRateApp();
                onBackPressed();
            }
        });
        dialogOkButton.setText("Yes, Sure");
        dialogCancelButton.setOnClickListener(this::onRateLater);
        dialogCancelButton.setText("Remind Me Later");


        Button btnAlreadyRated = view.findViewById(R.id.btnDialogCancelAlready);
        btnAlreadyRated.setText("Already Rated");
        btnAlreadyRated.setOnClickListener(this::onAlreadyRated);

        bottomSheetDialog.show();
    }

    /**
     * When offline, it re-enables the sheet and shows the internet toast. When online, it locks
     * the sheet and calls register with a store login code (a fixed literal for super admins,
     * otherwise the admin detail user name), the request token, a fixed literal, "Android" and the
     * device model. The ViewModel is scoped to this activity, and the observer is bound to its
     * lifecycle.
     */
    private void requestLogout() {
        if (NetworkUtils.isOnline(context)) {
            dialogOkButton.setEnabled(false);
            dialogCancelButton.setEnabled(false);
            dialogProgressView.setVisibility(View.VISIBLE);

            String storeLoginCode = preferences.isSuperAdmin() ? "APR20191000" : preferences.getAdminDetail().getUserName();
            RegistrationViewModel registrationViewModel;
            registrationViewModel = ViewModelProviders.of(this).get(RegistrationViewModel.class);
            registrationViewModel.register(storeLoginCode, preferences.getRequestToken(), "MAY20191001", "Android", Build.MODEL);
            Objects.requireNonNull(registrationViewModel.getRegistrationResult()).observe(this, this::handleActionResponse);
        } else {

            resetDialogButtons();
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    //Scan logic

    private void showScanDialog() {

        // The dialog is rebuilt on every scan. Only the progress bar starts visible; the image,
        // title and both buttons stay hidden until a response handler reveals them.
        View scanView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_scanning, null);
        scanProgressBar = scanView.findViewById(R.id.pBarDialogScanning);
        scanProgressBar.setVisibility(View.VISIBLE);

        scanEmptyCartView = scanView.findViewById(R.id.ivEmptyCart);

        scanEmptyCartView.setVisibility(View.GONE);

        scanTitleView = scanView.findViewById(R.id.tvTitleProductDialog);

        scanTitleView.setVisibility(View.GONE);

        AlertDialog.Builder scanDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogTheme);
        scanDialogBuilder.setView(scanView);


        scanNoButton = scanView.findViewById(R.id.btnNo);
        scanNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No closes the dialog and leaves stock mode, so a later Yes-style rescan would
                // not reopen the stock screen.
                scanDialog.dismiss();
                vendorStockMode=false;
            }
        });

        scanNoButton.setVisibility(View.GONE);


        scanYesButton = scanView.findViewById(R.id.btnYes);
        scanYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes restarts the scanner without a permission check, since the camera was
                // already usable for this scan. It keeps externalScan and vendorStockMode as they
                // are.
                scanDialog.dismiss();
                startScan();
            }
        });

        scanYesButton.setVisibility(View.GONE);


        scanProgressBar = scanView.findViewById(R.id.pBarDialogScanning);
        scanProgressBar.setVisibility(View.VISIBLE);
        // The dialog is not cancelable, so back and outside taps cannot close it during a lookup.
        // It is shown before requestProductLookup so the handlers update views that are already on
        // screen.
        scanDialog = scanDialogBuilder.create();
        scanDialog.setCancelable(false);
        scanDialog.show();
        requestProductLookup();


    }

    /**
     * IntentIntegrator launches the scanner activity for every barcode format, using camera id 0,
     * with a beep and no saved barcode image. The result comes back through onActivityResult.
     */
    private void startScan() {
        IntentIntegrator scanIntegrator = new IntentIntegrator(this);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        scanIntegrator.setPrompt("Scanning...");
        scanIntegrator.setCameraId(0);
        scanIntegrator.setBeepEnabled(true);
        scanIntegrator.setBarcodeImageEnabled(false);
        scanIntegrator.initiateScan();
    }

    /**
     * The last flag to verify is true when nobody is logged in. getAdminDetail() is still
     * dereferenced for the user name in that case. When offline, the dialog switches straight to
     * the internet message with Okay and Scan again.
     */
    private void requestProductLookup() {
        if (NetworkUtils.isOnline(context)) {

            VerifyViewModel verifyViewModel = ViewModelProviders.of(this).get(VerifyViewModel.class);
            verifyViewModel.verify(preferences.getAdminDetail().getUserName(), preferences.getRequestToken(), lastScannedCode, !preferences.isLoggedIn());
            Objects.requireNonNull(verifyViewModel.getResult()).observe(this, this::handleProductResponse);
        } else {
            scanEmptyCartView.setVisibility(View.VISIBLE);
            scanProgressBar.setVisibility(View.GONE);
            scanNoButton.setVisibility(View.VISIBLE);
            scanYesButton.setVisibility(View.VISIBLE);
            scanTitleView.setVisibility(View.VISIBLE);
            scanTitleView.setText(getResources().getString(R.string.internet_message));
            scanNoButton.setText(context.getResources().getString(R.string.okay));
            scanYesButton.setText(context.getResources().getString(R.string.scan_again));

        }
    }

    //Admin detail logic

    private void handleAdminResponse(FilterResponse filterResponse) {
        // On success, the profile, if present, is mapped and stored as the new admin detail.
        // isAdmin is read before applyAdminState clears the session, so an admin always goes to
        // login. For others, isOpen "1" keeps a retailer session, while "0" or null sends them to
        // login too. Failures re-enable the sheet and toast, as in handleActionResponse.
        if (filterResponse != null) {
            try {
                if (filterResponse.getSuccess().equalsIgnoreCase("1")) {
                    StoreProfile storeProfile = filterResponse.getFilters();

                    if (storeProfile != null) {
                        preferences.setAdminDetail(AdminDetailMapper.getInstance().map(storeProfile));
                    }

                    if (preferences.isAdmin()) {
                        applyAdminState(false);
                    } else {
                        applyAdminState(preferences.getAdminDetail().getIsOpen() != null && preferences.getAdminDetail().getIsOpen().equalsIgnoreCase("1"));
                    }


                } else {
                    resetDialogButtons();
                    Toast.makeText(context,
                            filterResponse.getMessage().isEmpty() ?
                                    getResources().getString(R.string.error_message) :
                                    filterResponse.getMessage()
                            , Toast.LENGTH_LONG).show();

                    AppUtils.checkStoreStatusSafe(filterResponse.getErrorReason(), context, false);
                }

            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                resetDialogButtons();
                Toast.makeText(context,
                        context.getResources().getString(R.string.error_message)
                        , Toast.LENGTH_LONG).show();
            }
        } else {
            resetDialogButtons();
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached only after the logout call succeeds. It loads the config, and the result goes to
     * handleAdminResponse.
     */
    private void fetchAdminDetail() {
        ConfigViewModel configViewModel;
        configViewModel = ViewModelProviders.of(this).get(ConfigViewModel.class);
        configViewModel.loadConfig();
        Objects.requireNonNull(configViewModel.getResult()).observe(this, this::handleAdminResponse);
    }

    /**
     * The session is cleared before anything else, so refreshNavigation below shows the logged-out
     * header and menu. When isOpen is true, the activity stays and swaps to the retailer category
     * page. Otherwise login opens and this activity finishes.
     */
    private void applyAdminState(boolean isOpen) {
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
        AppUtils.clearSession(context);


        if (isOpen) {
            refreshNavigation();
            if (refreshListener != null) {
                refreshListener.onCartUpdated(true);
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(currentFragment);
            fragmentTransaction.commit();
            Fragment fragment = new FragmentRetailerCategoryPage();
            showFragment(fragment);

            currentFragment = fragment;

        } else {
            Toast.makeText(getApplicationContext(), "Logged out successfully.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(context, ActivityLogin.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Writes the header from the stored login, then sets menu visibility by role. The menuOrders
     * null check covers calls made before the menu lookups in onCreate. Unlike onCreate, this
     * shows Profile for logged-in retailers, so Profile appears after the first drawer close.
     */
    public void refreshNavigation() {
        DebugLog.log("Profile", "Refreshed");
        if (preferences.isLoggedIn()) {

            userNameView.setText(preferences.getUserName());
            userEmailView.setText(preferences.getEmail());
        } else {
            userNameView.setText(getResources().getString(R.string.app_name));
            userEmailView.setText(context.getResources().getString(R.string.login_signup));
        }

        if (menuOrders != null) {
            if (preferences.isLoggedIn()) {
                if (preferences.isAdmin() || preferences.isSuperAdmin()) {
                    menuCreditPoints.setChecked(false);
                    menuOrders.setVisible(false);
                    menuSearchOrder.setVisible(false);
                    menuAboutStore.setVisible(false);
                    menuVendor.setVisible(false);
                    menuRequests.setVisible(preferences.isSuperAdmin());
                    menuBills.setVisible(false);
                    menuCalc.setVisible(false);
                    menuLogout.setVisible(true);
                    menuFavorites.setVisible(false);
                    menuRecents.setVisible(false);
                    menuFeedback.setVisible(!preferences.isAdmin());
                } else {
                    menuFeedback.setVisible(!preferences.isAdmin());
                    menuAboutStore.setVisible(preferences.isAboutOn());
                    // These are the same rules as in onCreate: credit points only when the setting
                    // is "1", and orders and search only when ordersDisabled is not "1". A null
                    // settings object counts as enabled.
                    menuCreditPoints.setVisible(
                            preferences.getAdminDetail().getAdminSettings() != null &&
                            preferences.getAdminDetail().getAdminSettings().getCreditPoints() != null &&
                                    preferences.getAdminDetail().getAdminSettings().getCreditPoints().equalsIgnoreCase("1"));

                    menuProfile.setVisible(true);
                    menuOrders.setVisible(
                            preferences.getAdminDetail().getAdminSettings() == null ||
                                    preferences.getAdminDetail().getAdminSettings().getOrdersDisabled() == null ||
                                    !preferences.getAdminDetail().getAdminSettings().getOrdersDisabled().equalsIgnoreCase("1"));
                    menuSearchOrder.setVisible(
                            preferences.getAdminDetail().getAdminSettings() == null ||
                                    preferences.getAdminDetail().getAdminSettings().getOrdersDisabled() == null ||
                                    !preferences.getAdminDetail().getAdminSettings().getOrdersDisabled().equalsIgnoreCase("1")
                    );
                    menuVendor.setVisible(false);
                    menuRequests.setVisible(preferences.isSuperAdmin());
                    menuBills.setVisible(true);
                    // The order of equalsIgnoreCase makes a null admin type simply false.
                    // "Wholesaler" in any case shows Calc.
                    menuCalc.setVisible(preferences.getAdminDetail() != null && "wholesaler".equalsIgnoreCase(preferences.getAdminDetail().getAdminType()));
                    menuLogout.setVisible(true);
                    menuFavorites.setVisible(true);
                    menuRecents.setVisible(true);


                }
            } else {
                // A logged-out user sees only the general items, plus About when isAboutOn is set.
                // Requests can still appear if the stored super-admin flag is set.
                menuFeedback.setVisible(!preferences.isAdmin());
                menuCreditPoints.setVisible(false);
                menuProfile.setVisible(false);
                menuOrders.setVisible(false);

                menuSearchOrder.setVisible(false);
                menuVendor.setVisible(false);
                menuRequests.setVisible(preferences.isSuperAdmin());
                menuBills.setVisible(false);
                menuCalc.setVisible(false);
                menuLogout.setVisible(false);
                menuFavorites.setVisible(false);
                menuRecents.setVisible(false);
                menuAboutStore.setVisible(preferences.isAboutOn());

            }
        }
    }

    /**
     * Puts Home back as the checked item and unchecks the listed items. Items not listed keep
     * whatever checked state they have.
     */
    private void clearMenuChecks() {

        menuHome.setChecked(true);
        menuSettings.setChecked(false);
        menuProfile.setChecked(false);

        menuCreditPoints.setChecked(false);
        menuLogout.setChecked(false);
        menuFavorites.setChecked(false);

        menuRecents.setChecked(false);
        menuVendor.setChecked(false);
    }

    /**
     * Called from UI callbacks, so the Handler is bound to the main looper. The one-second delay
     * lets the drawer close and the NavigationView mark its selection first, and clearMenuChecks
     * then overrides that selection.
     */
    private void scheduleMenuReset() {

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                clearMenuChecksOnUi();
            }
        };
        handler.postDelayed(runnable, 1000);

    }

    /**
     * runOnUiThread runs the reset at once when it is already on the main thread, which is the
     * case for the posted runnable.
     */
    private void clearMenuChecksOnUi() {
        runOnUiThread(() -> {
            clearMenuChecks();
        });
    }


    /**
     * The order is: close an open drawer, then pop a fragment pushed by showOrderTaker, then show
     * the rate dialog once per activity instance until rated, then exit. fragmentManager must
     * already be set, which onCreate guarantees.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            DebugLog.logInt("BACK STACK COUNT", fragmentManager.getBackStackEntryCount());
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            } else {
                if (!remindLater && !preferences.isRated()) {
                    showRateDialog();
                } else {
                    super.onBackPressed();
                }
            }

        }
    }

    /**
     * A logged-out user goes to login with request code 22, handled in onActivityResult. A
     * logged-in user opens the profile only when the role is "customer"; other roles just log.
     * getUserRole() must be non-null when logged in.
     */
    private void onProfileClick(View view) {
        if (!preferences.isLoggedIn()) {
            Intent intent = new Intent(context, ActivityLogin.class);
            intent.putExtra(ExtraKeys.isResult, true);

            startActivityForResult(intent, 22);
        } else {
            if (preferences.getUserRole().equalsIgnoreCase("customer")) {
                Intent intent = new Intent(context, ActivityMyProfile.class);
                intent.putExtra(ExtraKeys.userId, preferences.getUserId());
                intent.putExtra(ExtraKeys.userName, preferences.getUserName());
                startActivity(intent);

            }
            DebugLog.log("DATA", preferences.getEmail() + " - " + preferences.getUserName());
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

    }

    /**
     * Reads the "notification" bundle, takes "data" as a QuizNotification and branches on its
     * type, ignoring case. Payload objects come from the same bundle under "data_order",
     * "data_promo" or "data_payment". getType() must be non-null. Unknown types and the accepted
     * and rejected request types are only logged.
     */
    private void handleNotificationIntent(Intent intent) {
        Bundle intent_app = intent.getBundleExtra("notification");
        if (intent_app != null && intent_app.getSerializable("data") != null) {
            QuizNotification data = (QuizNotification) intent_app.getSerializable("data");
            if (data != null) {
                if (data.getType().equalsIgnoreCase("order_new")
                        || data.getType().equalsIgnoreCase("order_status_update")
                ) {

                    // Order types open the order detail screen whether or not an order object came
                    // with the payload. A missing order is passed as a null extra.
                    Intent intentData = new Intent(this, ActivityOrderDetail.class);
                    Order order = (Order) intent_app.getSerializable("data_order");
                    intentData.putExtra(ExtraKeys.order, order);


                    if (order != null) {
                        startActivity(intentData);
                    } else {
                        startActivity(intentData);
                    }
                } else if (data.getType().equalsIgnoreCase("new_adjustment")
                        || data.getType().equalsIgnoreCase("new_adjustment_approved")
                        || data.getType().equalsIgnoreCase("new_adjustment_rejected")
                ) {

                    Intent intentData = new Intent(this, ActivityOrderDetail.class);
                    Order order = (Order) intent_app.getSerializable("data_order");
                    intentData.putExtra(ExtraKeys.order, order);


                    if (order != null) {
                        startActivity(intentData);
                    } else {
                        startActivity(intentData);
                    }
                } else if (data.getType().equalsIgnoreCase("promo_update")) {

                    Notification notsPromo = (Notification) intent_app.getSerializable("data_promo");

                    if (notsPromo != null) {


                        // A product wins over a category. If the promo has neither, nothing opens.
                        if (notsPromo.getProduct() != null) {
                            Intent intentPromo = new Intent(this, ActivityRetailerProductDetail.class);
                            intentPromo.putExtra(ExtraKeys.product, notsPromo.getProduct());
                            startActivity(intentPromo);


                        } else if (notsPromo.getCategory() != null) {

                            Intent intentPromo = new Intent(this, ActivityRetailerProductsSearching.class);
                            intentPromo.putExtra(ExtraKeys.keyCategory, notsPromo.getCategory());
                            startActivity(intentPromo);


                        } else {
                            DebugLog.log("Notification", "PROMO PRODUCT OR CATEGORY NOT AVAILABLE");
                        }
                    } else {
                        DebugLog.log("Notification", "PROMO NOT AVAILABLE");
                    }

                } else if (data.getType().equalsIgnoreCase("promo_category")) {

                    Notification notsPromo = (Notification) intent_app.getSerializable("data_promo");

                    if (notsPromo != null) {


                        // Category promos need a promo id, which the search screen receives under
                        // ExtraKeys.promo.
                        if (notsPromo.getId() != null) {

                            Intent intentPromo = new Intent(this, ActivityRetailerProductsSearching.class);
                            intentPromo.putExtra(ExtraKeys.promo, notsPromo.getId());
                            startActivity(intentPromo);


                        } else {
                            DebugLog.log("Notification", "PROMO ID NOT AVAILABLE");
                        }
                    } else {
                        DebugLog.log("Notification", "PROMO NOT AVAILABLE");
                    }

                } else if (data.getType().equalsIgnoreCase("credit_point_added") || data.getType().equalsIgnoreCase("credit_point_added_back") || data.getType().equalsIgnoreCase("credit_point_used")) {


                    // All three credit point types open the wallet with no extras.
                    Intent intentData = new Intent(this, ActivityWallet.class);
                    Order order = (Order) intent_app.getSerializable("data_order");


                    if (order != null) {
                        startActivity(intentData);
                    } else {
                        startActivity(intentData);
                    }
                } else if (data.getType().equalsIgnoreCase("promo_notification")) {

                    Notification notsPromo = (Notification) intent_app.getSerializable("data_promo");

                    if (notsPromo != null) {


                        if (notsPromo.getProduct() != null) {
                            Intent intentPromo = new Intent(this, ActivityRetailerProductDetail.class);
                            intentPromo.putExtra(ExtraKeys.product, notsPromo.getProduct());
                            startActivity(intentPromo);


                        } else if (notsPromo.getCategory() != null) {

                            Intent intentPromo = new Intent(this, ActivityRetailerProductsSearching.class);
                            intentPromo.putExtra(ExtraKeys.keyCategory, notsPromo.getCategory());
                            startActivity(intentPromo);


                        } else {
                            DebugLog.log("Notification", "NOTIFICATION PRODUCT OR CATEGORY NOT AVAILABLE");
                        }
                    } else {
                        DebugLog.log("Notification", "NOTIFICATION NOT AVAILABLE");
                    }

                } else if (data.getType().equalsIgnoreCase("payment_adjustment")
                        || data.getType().equalsIgnoreCase("new_payment_approved")
                        || data.getType().equalsIgnoreCase("new_payment_rejected")
                ) {


                    // The payment voucher's retailer name and id are copied into a new
                    // UserAccount. Admins get the per-retailer payment screen with both objects,
                    // and others get the payments screen with just the voucher. A missing voucher
                    // opens nothing.
                    Voucher voucher = (Voucher) intent_app.getSerializable("data_payment");

                    if (voucher != null) {
                        UserAccount userAccount = new UserAccount();
                        userAccount.setName(voucher.getRetailerName());
                        userAccount.setUserId(voucher.getRetailerId());

                        if (preferences.isAdmin()) {


                            Intent intentPromo = new Intent(this, ActivityVendorPaymentsBasedOnRetailer.class);
                            intentPromo.putExtra(ExtraKeys.keyCustomer, userAccount);
                            intentPromo.putExtra(ExtraKeys.keyPayment, voucher);
                            startActivity(intentPromo);

                        } else {


                            Intent intentPromo = new Intent(this, ActivityVendorPayments.class);
                            intentPromo.putExtra(ExtraKeys.keyPayment, voucher);
                            startActivity(intentPromo);

                        }
                    }


                } else if (data.getType().equalsIgnoreCase("new_demo_request")) {


                    // Only a super admin is sent to the demo list, with all three filter flags set
                    // to true.
                    if (preferences.isSuperAdmin()) {

                        Intent intentRequest = new Intent(this, ActivityDemo.class);
                        intentRequest.putExtra(ExtraKeys.filterCustomerRequest, true);
                        intentRequest.putExtra(ExtraKeys.isCommon, true);
                        intentRequest.putExtra(ExtraKeys.isOtg, true);
                        startActivity(intentRequest);
                    }


                } else if (data.getType().equalsIgnoreCase("customer_request_accepted")) {


                    DebugLog.log("Notification", "REQUEST ACCEPTED");


                } else if (data.getType().equalsIgnoreCase("customer_request_rejected")) {


                    DebugLog.log("Notification", "REQUEST REJECTED");


                } else if (data.getType().equalsIgnoreCase("customer_request_pending")) {

                    DebugLog.log("Notification", "REQUEST PENDING");
                    // Admins are sent to customer search filtered by request status 1.
                    if (preferences.isAdmin()) {

                        Intent intentRequest = new Intent(context, ActivityVendorCustomerSearching.class);
                        intentRequest.putExtra(ExtraKeys.isOtg, false);
                        intentRequest.putExtra(ExtraKeys.requestStatusFilter, 1);
                        startActivity(intentRequest);
                    }

                } else {
                    DebugLog.log("Notification", "NO UPDATE OR NEW");
                }
            } else {
                DebugLog.log("Notification", "NO DATA");
            }
        } else {
            DebugLog.log("Notification", "NO INTENT");
        }

        // This runs on every call, with or without a notification. It is what commits the home
        // fragment at start and recommits it for every new intent.
        showFragment(currentFragment);
    }

    private void openRateApp() {

        try {
            preferences.setRated(true);

            Intent marketRate = new Intent(Intent.ACTION_VIEW);
            marketRate.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(marketRate);
        } catch (ActivityNotFoundException e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
        }
    }

    /**
     * Shares the app name as the subject and the share URL resource as the text. It is started
     * without a chooser, using whatever handles ACTION_SEND for text/plain.
     */
    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.host_url_share));
        startActivity(sendIntent);
    }

    /**
     * Wraps each drawer title in drawerTextColor, replacing any earlier color, including the
     * colorTitleNormal given to Orders in onCreate. The About title is rebuilt from the app name.
     */
    private void applyMenuTitles() {
        menuHome.setTitle(AppUtils.applyCustomFont(context, menuHome.getTitle().toString(), drawerTextColor));
        menuLogout.setTitle(AppUtils.applyCustomFont(context, menuLogout.getTitle().toString(), drawerTextColor));
        menuProfile.setTitle(AppUtils.applyCustomFont(context, menuProfile.getTitle().toString(), drawerTextColor));
        menuCreditPoints.setTitle(AppUtils.applyCustomFont(context, menuCreditPoints.getTitle().toString(), drawerTextColor));
        menuSettings.setTitle(AppUtils.applyCustomFont(context, menuSettings.getTitle().toString(), drawerTextColor));

        menuHelp.setTitle(AppUtils.applyCustomFont(context, menuHelp.getTitle().toString(), drawerTextColor));
        menuOrders.setTitle(AppUtils.applyCustomFont(context, menuOrders.getTitle().toString(), drawerTextColor));
        menuBills.setTitle(AppUtils.applyCustomFont(context, menuBills.getTitle().toString(), drawerTextColor));
        menuSearchOrder.setTitle(AppUtils.applyCustomFont(context, menuSearchOrder.getTitle().toString(), drawerTextColor));
        menuCalc.setTitle(AppUtils.applyCustomFont(context, menuCalc.getTitle().toString(), drawerTextColor));

        menuVendor.setTitle(AppUtils.applyCustomFont(context, menuVendor.getTitle().toString(), drawerTextColor));
        menuRequests.setTitle(AppUtils.applyCustomFont(context, menuRequests.getTitle().toString(), drawerTextColor));

        menuFavorites.setTitle(AppUtils.applyCustomFont(context, menuFavorites.getTitle().toString(), drawerTextColor));

        menuRecents.setTitle(AppUtils.applyCustomFont(context, menuRecents.getTitle().toString(), drawerTextColor));

        menuAboutStore.setTitle(AppUtils.applyCustomFont(context, "About " + context.getResources().getString(R.string.app_name), drawerTextColor));

    }

    /**
     * Opens the fixed site URL in a browser. If nothing can handle the view intent, the exception
     * is caught and nothing opens.
     */
    private void openWebsite() {
        try {
            Intent marketRate = new Intent(Intent.ACTION_VIEW);
            marketRate.setData(Uri.parse("https://www.shopdesk.example"));
            startActivity(marketRate);
        } catch (ActivityNotFoundException e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
        }
    }
}
