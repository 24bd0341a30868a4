/*
 * Shows offers in a fragment that two tabs of a bottom navigation bar switch between, with a
 * search field placed in the action bar. Intent extras supply the flags and customer id passed to
 * each new FragmentOffers, and the admin flag from preferences picks the tab labels. The search
 * field sends typed text to two listeners that other code registers through setSearchListener and
 * setResetListener: one receives queries and one receives clears. offerType records which tab was
 * chosen last, and updateSelectedTab reads it to switch tabs from outside.
 */
package selletor.ordertaker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.FragmentOffers;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.model.Customer2;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityOffers extends ActivityMyBase {


    /**
     * Receives the trimmed query when the text reaches three or more characters or the keyboard
     * search key is pressed; it is null until setSearchListener is called, and each call site
     * checks for null.
     */
    private SearchTextListener searchListener;
    /**
     * Receives the trimmed text when the field becomes empty and also on the keyboard search key;
     * it is null until setResetListener is called.
     */
    private SearchTextListener resetListener;
    private EditText searchEdit;
    private Drawable clearIcon, searchIcon;
    private Context context;
    /**
     * Latest text in the search field, kept so that a rebuilt search bar is refilled with it;
     * clearSearch sets it back to empty.
     */
    private String searchText = "";
    private MenuItem searchMenuItem;
    /**
     * True while the search bar is shown; the search menu item uses it to choose between clearing
     * and showing the bar.
     */
    private boolean searchActive;
    private Customer2 selectedCustomer;
    private MenuItem selectedMenuItem, generalMenuItem;
    /**
     * 0 after the general tab is chosen and 1 after the selected tab; it starts at 0, which
     * matches the general fragment that onCreate shows.
     */
    private int offerType;
    private boolean showAllOffers;
    private boolean showSelectedOffers;
    /**
     * Default tab labels; onCreate replaces both for non-admin users, and replaces only the
     * selected label for an admin who has a customer.
     */
    private String selectedLabel = "For Selected Customers";
    private String generalLabel = "For All Customers";
    private BottomNavigationView bottomNav;


    /**
     * Read from the intent only so that it can be logged.
     */
    private String selectedValue;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);
        context = this;
        MyPreferences preferences = new MyPreferences(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Both flags default to false when the extra is missing, and every FragmentOffers this
        // activity creates receives them unchanged.
        showAllOffers = getIntent().getBooleanExtra(ExtraKeys.isCommon, false);
        showSelectedOffers = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        selectedValue = getIntent().getStringExtra(ExtraKeys.offerType);
        // May be null; the fragments then get an empty customer id, and an admin keeps the default
        // selected label.
        selectedCustomer = (Customer2) getIntent().getSerializableExtra(ExtraKeys.keyCustomer);
        DebugLog.log("Selected", selectedValue);
        DebugLog.log("SelectedCustomer", selectedCustomer != null ? selectedCustomer.getId() + ": " + selectedCustomer.getName() : "Null");


        bottomNav = findViewById(R.id.bottomNavigationOffer);
        // An admin sees the selected tab named after the customer ("For" plus the customer's
        // name); other users see fixed customer-facing labels.
        if (preferences.isAdmin()) {
            if (selectedCustomer != null)
                selectedLabel = "For " + selectedCustomer.getName();

        } else {
            generalLabel = "Exciting Offers";
            selectedLabel = "Only For You";
        }
        generalMenuItem = bottomNav.getMenu().findItem(R.id.action_offer_general);
        // The active tab title is drawn in the primary color and the other title in the secondary
        // text color; onOfferNavItemSelected swaps the colors when the tab changes.
        generalMenuItem.setTitle(AppUtils.applyCustomFont(context, generalLabel, context.getResources().getColor(R.color.colorPrimary)));
        selectedMenuItem = bottomNav.getMenu().findItem(R.id.action_offer_selected);
        selectedMenuItem.setTitle(AppUtils.applyCustomFont(context, selectedLabel, context.getResources().getColor(R.color.colorTextSecondary)));

        bottomNav.setOnNavigationItemSelectedListener(this::onOfferNavItemSelected);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search", getResources().getColor(R.color.colorTitleActionBar)));
        }
        clearIcon = getResources().getDrawable(R.drawable.vc_remove);
        searchIcon = getResources().getDrawable(R.drawable.vc_search_gray);


        // The general tab's fragment is shown first, so the initial offerType of 0 and the
        // highlighted general title agree with it.
        showFragment(FragmentOffers.newInstance(true, showAllOffers, showSelectedOffers, "forAllCustomer", selectedCustomer != null ? selectedCustomer.getId() : ""), "GENERAL");
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Kept so that showSearchBar and clearSearch can change the item's icon and visibility;
        // both use it without a null check, so they depend on the menu having been created.
        searchMenuItem = menu.findItem(R.id.menuSearch);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuSearch:
                // Toggles the bar: an open search bar is cleared, and a closed one is opened with
                // the last text.
                if (searchActive) clearSearch();
                else showSearchBar(searchText);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Every time the menu is prepared, the search bar is rebuilt and refilled from searchText,
        // so the field keeps its text when the menu is invalidated.
        showSearchBar(searchText);
        return super.onPrepareOptionsMenu(menu);
    }

    private void showSearchBar(String searchText) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(true);
            // Setting the layout by resource id inflates a new custom view, so the EditText found
            // below is a fresh view with no listeners attached yet.
            ab.setCustomView(R.layout.search_bar);
            getSupportActionBar().setTitle("");
            View customView = ab.getCustomView();
            // searchEdit is assigned only when getSupportActionBar() is non-null; otherwise the
            // field from an earlier call is used below.
            searchEdit = customView.findViewById(R.id.edSearch);
        }
        searchEdit.setHint("Search");
        searchEdit.setText(searchText);
        searchEdit.requestFocus();
        AppUtils.tintEditTextUnderline(searchEdit, getResources().getColor(R.color.colorTitleNormal));
        // The keyboard search key sends the trimmed text to both listeners whatever its length;
        // returning false lets the default editor action handling continue.
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                if (searchListener != null)
                    searchListener.onQueryChanged(searchEdit.getText().toString().trim());
                if (resetListener != null)
                    resetListener.onQueryChanged(searchEdit.getText().toString().trim());
            }
            return false;
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ActivityOffers.this.searchText = s.toString();
                // Only a length of three or more runs a query, and only an empty field triggers a
                // reset; lengths 1 and 2 notify nobody. For example, typing "a", "ab", "abc" fires
                // the query once, with "abc". The length test uses the raw text while the listener
                // gets the trimmed text, so "  a" (length 3) sends the query "a".
                if (s.length() > 2) {
                    if (searchListener != null) {
                        searchListener.onQueryChanged(searchEdit.getText().toString().trim());
                    }
                } else if (s.length() == 0) {
                    if (resetListener != null) {
                        resetListener.onQueryChanged(searchEdit.getText().toString().trim());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The item gets the clear icon but is hidden while the bar is open; searchActive records
        // the open state for the toggle in onOptionsItemSelected.
        searchMenuItem.setIcon(clearIcon);
        searchMenuItem.setVisible(false);
        searchActive = true;
    }

    private void hideKeyboard() {
        try {
            // A null current focus makes getWindowToken throw; the catch prints the stack trace
            // and leaves the keyboard as it is.
            InputMethodManager in = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (in != null) {
                //noinspection ConstantConditions
                in.hideSoftInputFromWindow(((AppCompatActivity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSearch() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search", getResources().getColor(R.color.colorTitleNormal)));
            // Turning off the custom view brings back the plain "Search" title set just above.
            getSupportActionBar().setDisplayShowCustomEnabled(false);

        }
        searchMenuItem.setIcon(searchIcon);
        searchActive = false;
        // Setting empty text fires onTextChanged with length 0, so resetListener is notified as
        // part of clearing.
        searchEdit.setText("");
        searchText = "";

    }

    public void setSearchListener(SearchTextListener listener) {
        this.searchListener = listener;
    }

    public void setResetListener(SearchTextListener listener) {
        this.resetListener = listener;
    }

    /**
     * Each branch records offerType, swaps the title colors and replaces the fragment with a new
     * one built from the same intent values. The two branches differ only in the "forAllCustomer"
     * or "forSelectedCustomer" argument and the tag. Returning true lets the bar mark the item as
     * selected; any other id returns false.
     */
    private boolean onOfferNavItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_offer_general:
                offerType = 0;
                generalMenuItem.setTitle(AppUtils.applyCustomFont(context, generalLabel, context.getResources().getColor(R.color.colorPrimary)));
                selectedMenuItem.setTitle(AppUtils.applyCustomFont(context, selectedLabel, context.getResources().getColor(R.color.colorTextSecondary)));
                showFragment(FragmentOffers.newInstance(true, showAllOffers, showSelectedOffers, "forAllCustomer", selectedCustomer != null ? selectedCustomer.getId() : ""), "GENERAL");
                return true;
            case R.id.action_offer_selected:
                offerType = 1;
                selectedMenuItem.setTitle(AppUtils.applyCustomFont(context, selectedLabel, context.getResources().getColor(R.color.colorPrimary)));
                generalMenuItem.setTitle(AppUtils.applyCustomFont(context, generalLabel, context.getResources().getColor(R.color.colorTextSecondary)));
                showFragment(FragmentOffers.newInstance(true, showAllOffers, showSelectedOffers, "forSelectedCustomer", selectedCustomer != null ? selectedCustomer.getId() : ""), "SELECTED");
                return true;
        }
        return false;
    }

    private void showFragment(Fragment fragment, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in llHome, so only one offers fragment is attached
        // at a time; commit schedules the change rather than running it at once.
        transaction.replace(R.id.llHome, fragment, tag);
        transaction.commit();
    }

    /**
     * setSelectedItemId runs onOfferNavItemSelected through the listener set in onCreate, and that
     * method rebuilds the fragment and updates offerType.
     */
    public void updateSelectedTab() {
        if (offerType == 1)
            bottomNav.setSelectedItemId(R.id.action_offer_general);
        else
            bottomNav.setSelectedItemId(R.id.action_offer_selected);
    }
}
