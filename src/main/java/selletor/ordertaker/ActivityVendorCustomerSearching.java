/*
 * Lists customers through a fragment and lets the user search them from a text field placed in the
 * action bar. Whatever registers through setListener receives the search text, either when the
 * keyboard's search action fires or while the user types. The searching flag, the query string and
 * searchItem tie the menu to the bar, and onCreateOptionsMenu must run before showSearchBar or
 * resetSearch because both change searchItem. onPrepareOptionsMenu opens the bar with the saved
 * query whenever the menu is prepared, so the field appears without a tap.
 */
package selletor.ordertaker;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentVendorCustomersPage;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorCustomerSearching extends ActivityMyBase {

    /**
     * Null until setListener is called; every forwarding call checks for null, so text typed
     * before registration is dropped.
     */
    private SearchTextListener listener;
    private MenuItem searchItem;
    private EditText searchField;
    /**
     * True while the custom search view is shown; the search menu item chooses between
     * showSearchBar and resetSearch by this flag.
     */
    private boolean searching;
    private Drawable searchIcon, clearIcon;
    /**
     * Latest text in the field, kept so that reopening the bar restores it; resetSearch clears it.
     */
    private String query = "";
    private Context context;

    /**
     * Uses the focused view's window token; if nothing has focus, requireNonNull throws and the
     * catch absorbs it, printing the trace only in debug mode.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    context.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        Objects.requireNonNull(((AppCompatActivity) context)
                                .getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
        }
    }

    /**
     * Requires searchField to exist, so showSearchBar must have run first. Clearing the text fires
     * the text watcher with length 0, which sends an empty string to the listener.
     */
    private void resetSearch() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search Customer", getResources().getColor(R.color.colorTitleNormal)));
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
        searchItem.setIcon(searchIcon);
        searching = false;
        searchField.setText("");
        query = "";

    }

    /**
     * Only the search action key triggers a search; returning false leaves the field's default
     * handling of the action in place.
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            if (listener != null)
                listener.onSearchText(searchField.getText().toString().trim());
        }
        return false;
    }

    /**
     * Inflates search_bar into the action bar on each call and rebinds searchField to the new
     * EditText; without an action bar the previous searchField is reused.
     */
    private void showSearchBar(String query) {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.search_bar);
            getSupportActionBar().setTitle("");

            View view = actionBar.getCustomView();

            searchField = view.findViewById(R.id.edSearch);
        }

        searchField.setHint("Search Customer");
        // The text is set before the watcher is added, so restoring the saved query does not
        // itself send a search.
        searchField.setText(query);
        searchField.requestFocus();
        AppUtils.tintEditTextUnderline(searchField, getResources().getColor(R.color.colorTitleNormal));

        searchField.setOnEditorActionListener(this::handleEditorAction);

        searchField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The query is recorded on every change, including text too short to search.
                ActivityVendorCustomerSearching.this.query = s.toString();

                // Example: typing "a" and then "ab" sends nothing, "abc" sends "abc", and deleting
                // back to empty sends "". The length test uses untrimmed text, so "  a" (length 3)
                // sends "a".
                if (s.length() > 2) {
                    if (listener != null)
                        listener.onSearchText(searchField.getText().toString().trim());
                } else if (s.length() == 0) {
                    if (listener != null)
                        listener.onSearchText(searchField.getText().toString().trim());
                }
            }
        });

        // The item gets the clear icon and is then hidden while the bar is showing.
        searchItem.setIcon(clearIcon);
        searchItem.setVisible(false);
        searching = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The isOtg extra is read as fetchRecent and passed in that position to the fragment.
        boolean fetchRecent = getIntent().getBooleanExtra(ExtraKeys.isOtg, false);
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        boolean isMultiSelection = getIntent().getBooleanExtra(ExtraKeys.isSelectionMultiple, false);
        // Defaults to 0 when the caller sets no filter.
        int filter = getIntent().getIntExtra(ExtraKeys.filterCustomerRequest, 0);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search Customer", getResources().getColor(R.color.colorTitleActionBar)));
        }

        clearIcon = getResources().getDrawable(R.drawable.vc_remove);
        searchIcon = getResources().getDrawable(R.drawable.vc_search_gray);

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The first two arguments are fixed as true; the remaining four come from the intent.
        ft.replace(R.id.llHome, FragmentVendorCustomersPage.newInstance(true, true, isSelection, fetchRecent, filter, isMultiSelection));
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        // Must be assigned before showSearchBar or resetSearch run, since both set this item's
        // icon.
        searchItem = menu.findItem(R.id.menuSearch);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menuSearch:

                // Toggles the bar: an open bar is reset, and a closed one is reopened with the
                // last query.
                if (searching) {
                    resetSearch();
                }
                else {
                    showSearchBar(query);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs each time the menu is prepared, so the bar is rebuilt with the saved query and a
        // new text watcher on every pass.
        showSearchBar(query); return super.onPrepareOptionsMenu(menu);
    }

    /**
     * A later call replaces the earlier listener; only one receives search text at a time.
     */
    public void setListener(SearchTextListener listener) {
        this.listener = listener;
    }
}
