/*
 * Uses the same search-in-action-bar arrangement as ActivityCategoryGroups, here around
 * FragmentCategoryGroupsFields, which is built from the CategoryGroup and the three boolean flags
 * in the launching intent. Menu creation stores the search item, and menu preparation opens the
 * search box through startSearch. Text typed there reaches the SearchTextListener set via
 * setSearchListener. searchQuery and isSearching are shared by startSearch, clearSearch and
 * onOptionsItemSelected, which uses the flag to choose between closing and reopening the box.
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
import selletor.ordertaker.fragment.FragmentCategoryGroupsFields;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.model.CategoryGroup;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityCategoryGroupsFields extends ActivityMyBase {
    /**
     * Null until setSearchListener runs; the null checks make typing before registration a no-op
     * rather than a crash.
     */
    private SearchTextListener searchListener;
    private EditText edSearch;
    private Context context;
    private MenuItem menuSearch;
    private boolean isSearching = false;
    /**
     * Kept across closing the box only until clearSearch resets it; startSearch writes it back
     * into the new field.
     */
    private String searchQuery = "";
    private Drawable clearIcon;
    private Drawable searchIcon;

    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(Objects.requireNonNull(((AppCompatActivity) context).getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            if (ExtraKeys.debugMode) e.printStackTrace();
        }
    }

    private void clearSearch() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Type here to search", getResources().getColor(R.color.colorTitleNormal)));
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }
        menuSearch.setIcon(searchIcon);
        isSearching = false;
        // This setText fires the TextWatcher with length 0, so the listener receives "" and can
        // show unfiltered results.
        edSearch.setText("");
        searchQuery = "";

    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            // The keyboard's search action sends the trimmed text at any length, unlike the
            // watcher's three-character minimum.
            if (searchListener != null)
                searchListener.onSearchText(edSearch.getText().toString().trim());
        }
        return false;
    }

    private void startSearch(String query) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            // A layout id here means a new search_bar view on each call; the watcher and editor
            // listener added below attach to that new EditText.
            actionBar.setCustomView(R.layout.search_bar);
            getSupportActionBar().setTitle("");
            edSearch = actionBar.getCustomView().findViewById(R.id.edSearch);
        }
        edSearch.setHint("Type here to search");
        // Set before addTextChangedListener, so restoring searchQuery does not itself push a
        // search to the listener.
        edSearch.setText(query);
        edSearch.requestFocus();

        int color = getResources().getColor(R.color.colorTitleNormal);
        AppUtils.tintEditTextUnderline(edSearch, color);
        edSearch.setOnEditorActionListener((v, actionId, event) -> onSearchEditorAction(v, actionId, event));
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchQuery = s.toString();
                // Searches run only at three or more characters, counted before trimming, or when
                // the box becomes empty; one or two characters send nothing. For example, typing
                // "p", "pa", "pan" sends just "pan".
                if (s.length() > 2) {
                    if (searchListener != null)
                        searchListener.onSearchText(edSearch.getText().toString().trim());
                } else if (s.length() == 0) {
                    if (searchListener != null)
                        searchListener.onSearchText(edSearch.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // These calls need menuSearch, which exists only after onCreateOptionsMenu has run.
        menuSearch.setIcon(clearIcon);
        menuSearch.setVisible(false);
        isSearching = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuSearch:
                // isSearching chooses the branch: true closes and clears the box, while false
                // reopens it with the last query.
                if (isSearching) {
                    clearSearch();
                } else
                    startSearch(searchQuery);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        CategoryGroup group = (CategoryGroup) getIntent().getSerializableExtra(ExtraKeys.keyGroup);
        boolean isCommon = getIntent().getBooleanExtra(ExtraKeys.isCommon, false);
        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);
        boolean isNotification = getIntent().getBooleanExtra(ExtraKeys.isNotification, false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Search", getResources().getColor(R.color.colorTitleActionBar)));
        }

        clearIcon = getResources().getDrawable(R.drawable.vc_remove);
        searchIcon = getResources().getDrawable(R.drawable.vc_search_gray);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.llHome, FragmentCategoryGroupsFields.newInstance(false, isCommon, isSelection, isNotification, group));
        ft.commit();
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        menuSearch = menu.findItem(R.id.menuSearch);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Called on every menu preparation, which follows menu creation, so the search box opens
        // as soon as the menu appears.
        startSearch(searchQuery);
        return super.onPrepareOptionsMenu(menu);
    }

    public void setSearchListener(SearchTextListener listener) {
        this.searchListener = listener;
    }
}
