/*
 * Shows a searchable variant list whose action bar title is swapped for a text field. onCreate
 * reads the isSelection extra, logs it, and passes it to FragmentVariant in llHome. Typed text is
 * sent as a trimmed query to the SearchTextListener registered through setSearchListener, or
 * dropped when none is set. openSearch and resetSearch share the searching, searchText,
 * searchEditText and searchMenuItem fields. openSearch uses searchMenuItem, which exists only
 * after onCreateOptionsMenu has run.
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
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.FragmentVariant;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorVariantSearching extends ActivityMyBase {

    private Context context;
    /**
     * True while the search field is shown; it chooses between resetSearch and openSearch when the
     * search item is tapped.
     */
    private boolean searching;
    private Drawable clearIcon, searchIcon;
    /**
     * Holds the last text typed, so a reopened field starts with it.
     */
    private String searchText = "";
    /**
     * This stays null until setSearchListener is called; each query send checks for it.
     */
    private SearchTextListener searchListener;
    private EditText searchEditText;
    private MenuItem searchMenuItem;

    public void setSearchListener(SearchTextListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        context = this;

        // Defaults to false when the extra is missing, and goes both to the debug log and to the
        // fragment.
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        DebugLog.log("isSelectionColor", "" + isSelection);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search Variant", getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        clearIcon = getResources().getDrawable(R.drawable.vc_remove);
        searchIcon = getResources().getDrawable(R.drawable.vc_search_gray);

        // This runs on every onCreate, including recreation, so a new FragmentVariant always takes
        // the container.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.llHome, FragmentVariant.newInstance(isSelection));
        fragmentTransaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // The item is kept for openSearch and resetSearch, which change its icon and visibility
        // later.
        searchMenuItem = menu.findItem(R.id.menuSearch);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
        } else if (i == R.id.menuSearch) {
            // An open search is closed and emptied; a closed one reopens with the remembered text.
            if (searching) {
                //close already open search
                resetSearch();
            } else {
                openSearch(searchText);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Opens the search bar each time the menu is prepared, first right after
        // onCreateOptionsMenu, so the screen starts in search mode.
        openSearch(searchText);
        return super.onPrepareOptionsMenu(menu);
    }

    private void openSearch(String text) {
// open the hidden search view
        ActionBar actionBar = getSupportActionBar();
        // Each call inflates a fresh search_bar view and points searchEditText at it, so the
        // listeners below attach to that new field. If the action bar is null, the field from an
        // earlier call is reused.
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.search_bar);
            getSupportActionBar().setTitle("");
            View view = actionBar.getCustomView();
            searchEditText = view.findViewById(R.id.edSearch);
        }
        searchEditText.setHint("Search Variant");

        // This is set before the TextWatcher is added, so restoring old text sends no query.
        searchEditText.setText(text);

        searchEditText.requestFocus();

        AppUtils.tintEditTextUnderline(searchEditText, getResources().getColor(R.color.colorWholeAppInputFieldText));
        // The search key on the keyboard sends the query whatever its length. Returning false
        // leaves the default editor action handling in place.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideKeyboard();
                if (searchListener != null) {
                    searchListener.onSearch(searchEditText.getText().toString().trim());
                }
            }
            return false;
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The untrimmed length decides: "ab" sends nothing, "abc" sends "abc", "  a" sends
                // "a", and an emptied field sends "".
                searchText = s.toString();
                // search once more than two characters are typed, or when the field is cleared
                if (s.length() > 2) {
                    if (searchListener != null) {
                        searchListener.onSearch(searchEditText.getText().toString().trim());
                    }
                } else if (s.length() == 0) {
                    if (searchListener != null) {
                        searchListener.onSearch(searchEditText.getText().toString().trim());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The item shows the clear icon but is hidden right after, so the search field is the
        // visible control.
        searchMenuItem.setIcon(clearIcon);
        searchMenuItem.setVisible(false);
        searching = true;
    }

    private void resetSearch() {
// remove the search bar
        if (getSupportActionBar() != null) {
            // The title comes back in colorTitleNormal, while onCreate used colorTitleActionBar.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search Variant", getResources().getColor(R.color.colorTitleNormal)));
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
        searchMenuItem.setIcon(searchIcon);
        searching = false;
        // Emptying the field fires the watcher with length 0, so the listener receives an empty
        // query and searchText is already "" before the next line.
        searchEditText.setText("");
        searchText = "";
    }

    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                // With nothing focused, requireNonNull throws. The catch below handles it and
                // always prints the stack trace here.
                inputManager.hideSoftInputFromWindow(Objects.requireNonNull(((AppCompatActivity) context).getCurrentFocus()).getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
