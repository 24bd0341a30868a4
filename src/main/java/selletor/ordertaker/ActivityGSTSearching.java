/*
 * Hosts FragmentGST and a toolbar search field that sends typed text to whatever listener is
 * registered through setSearchListener. openSearch replaces the toolbar title with a custom
 * search_bar view and wires it up. The trimmed text goes to the listener when the field reaches
 * three or more characters, when it is emptied, or when the keyboard search action fires.
 * closeSearch restores the title and clears both the field and query. query holds the latest text,
 * so each new openSearch fills the field from it.
 */
package selletor.ordertaker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import selletor.ordertaker.fragment.FragmentGST;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityGSTSearching extends ActivityMyBase {

    private Context context;


    private EditText searchEdit;
    /**
     * True while the custom search view is shown; the search menu item uses it to choose between
     * closing and opening.
     */
    private boolean searching;
    private SearchTextListener searchListener;
    private MenuItem searchMenuItem;
    private Drawable clearIcon;
    private Drawable searchIcon;
    /**
     * Latest untrimmed text from the search field. openSearch refills the field from it, and
     * closeSearch resets it to empty.
     */
    private String query = "";

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus can be null. requireNonNull then throws, and the catch below
                // swallows it, so nothing is hidden.
                imm.hideSoftInputFromWindow(Objects.requireNonNull(((AppCompatActivity) context).getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode) {
                e.printStackTrace();
            }
        }
    }

    private void closeSearch() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search GST", getResources().getColor(R.color.colorTitleNormal)));
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
        // searchMenuItem is set in onCreateOptionsMenu, so this must run after the menu exists.
        searchMenuItem.setIcon(searchIcon);
        searching = false;
        searchEdit.setText("");
        query = "";
    }


    /**
     * Handles only the keyboard search action. Returning false leaves the event to default
     * handling as well.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            if (searchListener != null) {
                searchListener.onSearchText(searchEdit.getText().toString().trim());
            }

        }
        return false;
    }

    private void openSearch(String search) {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.search_bar);
            // Clears the styled title so only the custom search view shows.
            getSupportActionBar().setTitle("");
            // searchEdit is assigned only when there is an action bar, and the lines below use it.
            searchEdit = (EditText) actionBar.getCustomView().findViewById(R.id.edSearch);

        }

        searchEdit.setHint("Search Variant");
        searchEdit.setText(search);
        searchEdit.requestFocus();
        AppUtils.tintEditTextUnderline(searchEdit, getResources().getColor(R.color.colorTitleNormal));

        searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                query = s.toString();
                // Sends text live only at three characters or more, plus once when the field
                // becomes empty. For example, typing "abc" sends at the third character, and
                // deleting back to "ab" sends nothing until the field is empty. The length check
                // uses the untrimmed text, but the trimmed text is what gets sent.
                if (s.length() > 2) {
                    if (searchListener != null) {
                        searchListener.onSearchText(searchEdit.getText().toString().trim());
                    }
                } else if (s.length() == 0 && searchListener != null) {
                    searchListener.onSearchText(searchEdit.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The item gets the clear icon and is hidden right after.
        searchMenuItem.setIcon(clearIcon);
        searchMenuItem.setVisible(false);
        searching = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_generic);
        context = ActivityGSTSearching.this;


        // Passed to FragmentGST unchanged; it is false when the launcher leaves it out.
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        DebugLog.log("isSelectionColor", isSelection + "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search GST", getResources().getColor(R.color.colorTitleActionBar)));

        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        clearIcon = getResources().getDrawable(R.drawable.vc_remove);
        searchIcon = getResources().getDrawable(R.drawable.vc_search_gray);
        // There is no savedInstanceState check here, so a recreated activity replaces the restored
        // fragment with a new one.
        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();

        FragmentGST fragmentGST = FragmentGST.newInstance(isSelection);

        fm.replace(R.id.llHome, fragmentGST);
        fm.commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Stored for openSearch and closeSearch, which change its icon and visibility.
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
                if (searching) {
                    closeSearch();
                } else {
                    openSearch(query);
                }
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Opens the search view each time the menu is prepared, refilling it from query. This
        // includes the first menu build and every later invalidation.
        openSearch(query);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sets the single receiver of search text. A later call replaces the earlier one, and until a
     * listener is set, searched text goes nowhere.
     */
    public void setSearchListener(SearchTextListener listener) {
        searchListener = listener;
    }

}
