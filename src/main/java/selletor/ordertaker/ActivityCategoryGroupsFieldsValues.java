/*
 * Swaps the toolbar between a plain title and an inline search field, and passes typed queries to
 * the listener registered through setSearchListener. onCreate fills the content area with a
 * FragmentCategoryGroupsFieldsOptions built from the intent extras. onCreateOptionsMenu captures
 * the search menu item that openSearch and closeSearch both change, so neither can run before the
 * menu exists. The search flag, the current text and the edit field are shared fields that the
 * menu callbacks toggle between the two modes. Until a listener is set, every query is dropped.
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
import selletor.ordertaker.fragment.FragmentCategoryGroupsFieldsOptions;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.model.ProductFilter;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityCategoryGroupsFieldsValues extends ActivityMyBase {
    /**
     * True while the custom search view is shown; onOptionsItemSelected uses it to choose between
     * closing and opening search.
     */
    private boolean searchMode;
    /**
     * Last text seen in the search field, handed back to openSearch so a reopened bar shows the
     * same query; closeSearch resets it to empty.
     */
    private String searchText = "";
    private MenuItem searchMenuItem;
    private EditText searchEditText;
    private SearchTextListener searchListener;
    private Drawable searchIcon;
    private Drawable clearIcon;
    private Context context;

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // requireNonNull throws when no view has focus; the catch below absorbs that, so
                // the keyboard just stays as it is, and the trace is printed only when
                // ExtraKeys.debugMode is on.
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
            // Restores the plain title and drops the custom view before clearing the field;
            // clearing the text fires the watcher with length 0, which sends an empty query to the
            // listener.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Type here to search", getResources().getColor(R.color.colorTitleNormal)));
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
        searchMenuItem.setIcon(searchIcon);
        searchMode = false;
        searchEditText.setText("");
        searchText = "";
    }

    private boolean onSearchEditorAction(TextView v, int keyCode, KeyEvent event) {
        // Only the keyboard's search action sends a query; every other editor action is ignored.
        if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            if (searchListener != null) {
                searchListener.onSearch(searchEditText.getText().toString().trim());
            }
        }
        // Returning false leaves the action unconsumed, so the platform's default handling for it
        // still runs.
        return false;
    }

    private void openSearch(String previousText) {
        ActionBar y = getSupportActionBar();
        if (y != null) {
            y.setDisplayShowCustomEnabled(true);
            y.setCustomView(R.layout.search_bar);
            getSupportActionBar().setTitle("");
            // setCustomView inflates a fresh search_bar layout, so the field is looked up again
            // from the new custom view each time the bar opens.
            searchEditText = (EditText) y.getCustomView().findViewById(R.id.edSearch);
        }

        searchEditText.setHint("Type here to search");
        // The freshly inflated field has no watcher yet, so restoring previousText here does not
        // send a search; the watcher is attached further down.
        searchEditText.setText(previousText);
        searchEditText.requestFocus();
        AppUtils.tintEditTextUnderline(searchEditText, getResources().getColor(R.color.colorTitleNormal));
        searchEditText.setOnEditorActionListener((v, keyCode, event) -> onSearchEditorAction(v, keyCode, event));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored even for one or two characters, which do not search, so the text survives
                // closing and reopening the bar.
                searchText = s.toString();
                // search after more than two characters, or again once the field is cleared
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
        // The clear icon is set but the item is then hidden, so while the bar is open the menu
        // item does not show.
        searchMenuItem.setIcon(clearIcon);
        searchMenuItem.setVisible(false);
        searchMode = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ProductFilter productFilter = (ProductFilter) getIntent().getSerializableExtra(ExtraKeys.keyField);
        boolean isCommon = getIntent().getBooleanExtra(ExtraKeys.isCommon, false);
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        boolean isNotification = getIntent().getBooleanExtra(ExtraKeys.isNotification, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search", getResources().getColor(R.color.colorTitleActionBar)));
        }

        clearIcon = getResources().getDrawable(R.drawable.vc_remove);
        searchIcon = getResources().getDrawable(R.drawable.vc_search_gray);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.llHome, FragmentCategoryGroupsFieldsOptions.newInstance(false, isCommon, isSelection, isNotification, productFilter));
        transaction.commit();

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        searchMenuItem = menu.findItem(R.id.menuSearch);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuSearch:
                // The same menu item closes search when it is open and reopens it with the saved
                // text otherwise.
                if (searchMode) {
                    closeSearch();
                } else {
                    openSearch(searchText);
                }
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs on every menu preparation, including the first one after onCreateOptionsMenu, so
        // the screen starts in search mode with the field focused; searchMenuItem is already
        // assigned by then.
        openSearch(searchText);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only assignment of the listener in this class; queries before this call are discarded.
     */
    public void setSearchListener(SearchTextListener searchTextListener) {
        searchListener = searchTextListener;
    }
}
