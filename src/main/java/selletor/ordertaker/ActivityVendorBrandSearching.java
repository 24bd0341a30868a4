/*
 * Shows the extra-category list fragment with a search bar in the action bar. The isSelection
 * extra is passed to the fragment, and typed or submitted text goes to whichever
 * SearchTextListener is registered through setSearchListener. The search bar opens from
 * onPrepareOptionsMenu; the query field keeps the current text so the bar is refilled each time it
 * opens.
 */
package selletor.ordertaker;

import android.content.Context;
import android.content.Intent;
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

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.fragment.VendorBrandListFragment;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorBrandSearching extends ActivityMyBase {

    /**
     * Untrimmed text of the search field, written by afterTextChanged and put back into the field
     * each time openSearch runs.
     */
    private String query = "";
    private MenuItem searchMenuItem;
    /**
     * True while the custom search view is shown; the search menu item switches between
     * closeSearch and openSearch based on it.
     */
    private boolean searching;
    private Drawable clearIcon, searchIcon;
    private SearchTextListener searchListener;
    private EditText searchField;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        context = ActivityVendorBrandSearching.this;

        Intent intent = getIntent();
        boolean isSelection = intent.getBooleanExtra(ExtraKeys.isSelection, false);
        DebugLog.log("isSelectionColor", isSelection+"");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search Extra Category", getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        clearIcon = getResources().getDrawable(R.drawable.vc_remove);
        searchIcon = getResources().getDrawable(R.drawable.vc_search_gray);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        // Passes the isSelection extra (false when absent) and true to the list fragment.
        fragmentTransaction.replace(R.id.llHome,  VendorBrandListFragment.newInstance(isSelection, true));
        fragmentTransaction.commit();
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Kept so openSearch and closeSearch can change its icon and visibility.
        searchMenuItem = menu.findItem(R.id.menuSearch);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home: {
                // app icon in action bar clicked; goto parent activity.
                onBackPressed();
                break;
            }
                // The search item only acts after onCreateOptionsMenu has stored searchMenuItem
                // and openSearch has created searchField.
                case R.id.menuSearch: {
                    if (searching) {
                        closeSearch();
                    } else {
                        openSearch(query);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void closeSearch() {
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search Extra Category", getResources().getColor(R.color.colorTitleNormal)));
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }

        searchMenuItem.setIcon(searchIcon);
        searching = false;
        // Clearing the field fires the TextWatcher with length 0, which sends an empty search to
        // the listener.
        searchField.setText("");
        query = "";
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the search bar opens as soon as the menu is
        // first shown and keeps the current query.
        openSearch(query);
        return super.onPrepareOptionsMenu(menu);
    }


    private void openSearch(String query) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            // Inflates a fresh search_bar view, so searchField points at the new EditText after
            // each call.
            actionBar.setCustomView(R.layout.search_bar);
            getSupportActionBar().setTitle("");
            View view = actionBar.getCustomView();
            this.searchField = (EditText) view.findViewById(R.id.edSearch);
        }

        this.searchField.setHint("Search Extra Category");
        this.searchField.setText(query);
        this.searchField.requestFocus();
        AppUtils.tintEditTextUnderline(searchField, getResources().getColor(R.color.colorTitleNormal));
        this.searchField.setOnEditorActionListener((textView, actionId, keyEvent) -> onEditorAction(textView, actionId, keyEvent));
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches on each change once the text is longer than 2 characters, or when it is
                // emptied: "ab" sends nothing, "abc" searches, and clearing sends an empty query
                // to reset the list.
                if (s.length() > 2) {
                    if (searchListener != null) {
                        searchListener.onSearch(searchField.getText().toString().trim());
                    }
                } else if (s.length() == 0) {
                    if (searchListener != null) {
                        searchListener.onSearch(searchField.getText().toString().trim());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ActivityVendorBrandSearching.this.query = s.toString();
            }
        });
        this.searchMenuItem.setIcon(this.clearIcon);
        // Hides the menu item once search is open, so the custom view is the only search control
        // left.
        this.searchMenuItem.setVisible(false);
        this.searching = true;
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the keyboard's search action triggers a search here; other actions are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.hideKeyboard();
            SearchTextListener searchTextListener = this.searchListener;
            if (searchTextListener != null) {
                searchTextListener.onSearch(this.searchField.getText().toString().trim());
            }
        }
        // Returning false lets the system carry out its default handling for the editor action as
        // well.
        return false;
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(((AppCompatActivity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Until a listener is registered here, typed and submitted queries are dropped because each
     * call site checks for null.
     */
    public void setSearchListener(SearchTextListener searchTextListener) {
        this.searchListener = searchTextListener;
    }
}
