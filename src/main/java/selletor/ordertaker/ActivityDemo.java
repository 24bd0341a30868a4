/*
 * Hosts a demo-request list screen with a search bar built into the action bar, and passes typed
 * queries to whatever SearchTextListener a caller has registered through setSearchListener.
 * onCreate sets up the toolbar, loads the search and clear icons and places the list fragment.
 * onCreateOptionsMenu then captures the search menu item, and onPrepareOptionsMenu opens the
 * search bar, which needs both that item and the icons to exist already. While the bar is open, a
 * text watcher and the keyboard search action send queries out; closeSearch restores the title and
 * empties the box. The query and searchVisible fields carry the search state between these calls.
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
import selletor.ordertaker.fragment.FragmentVendorDemoRequestPage;
import selletor.ordertaker.listeners.SearchTextListener;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityDemo extends ActivityMyBase {


    /**
     * Last text seen by the watcher; it refills the search box when the bar is opened again, and
     * closeSearch resets it to empty.
     */
    private String query = "";
    private Context context;
    private SearchTextListener searchListener;
    /**
     * True between openSearch and closeSearch; the menu handler reads it to decide whether the
     * search item opens or closes the bar.
     */
    private boolean searchVisible;
    private MenuItem searchItem;
    /**
     * Looked up in the custom action-bar view each time openSearch runs, so it stays null until
     * the first open.
     */
    private EditText searchEdit;
    private Drawable searchIcon, clearIcon;

    /**
     * If no view has focus, getCurrentFocus returns null and requireNonNull throws; the catch
     * swallows that, so the call then does nothing and prints the trace only in debug mode.
     */
    private void hideKeyboard() {

        try {
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(Objects.requireNonNull(((AppCompatActivity) this.context).getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode) {
                e.printStackTrace();
            }
        }
    }

    private void closeSearch() {

        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this.context, "Type here to search", getResources().getColor(R.color.colorTitleNormal)));
            getSupportActionBar().setDisplayShowCustomEnabled(false);

        }
        this.searchItem.setIcon(this.searchIcon);
        this.searchVisible = false;
        // Clearing the text fires the watcher with a length of 0, which sends an empty query to
        // the listener so it can reset its results.
        this.searchEdit.setText("");
        this.query = "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Kept for openSearch and closeSearch, which swap its icon, so the menu must be created
        // before either of them runs.
        this.searchItem = menu.findItem(R.id.menuSearch);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only the keyboard's search action is handled: it hides the keyboard and sends the trimmed
     * text. Returning false leaves the editor free to apply its default handling.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {

        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            if (null != this.searchListener) {
                searchListener.onSearchText(this.searchEdit.getText().toString().trim());
            }
        }
        return false;
    }

    private void openSearch(String query) {

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.search_bar);
            getSupportActionBar().setTitle("");
            // setCustomView inflates the layout again, so the field is looked up again on every
            // open.
            this.searchEdit = actionBar.getCustomView().findViewById(R.id.edSearch);
        }

        this.searchEdit.setHint("Type here to search");
        this.searchEdit.setText(query);
        this.searchEdit.requestFocus();

        AppUtils.tintEditTextUnderline(this.searchEdit, getResources().getColor(R.color.colorTitleNormal));

        this.searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        this.searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The listener is called at 0 characters to reset and at 3 or more to search; 1 or 2
            // characters only update query. The length check uses the raw text while the listener
            // gets trimmed text, so "  a" (length 3) sends "a".
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                ActivityDemo.this.query = s.toString();
                if (s.length() > 2) {

                    if (searchListener != null) {
                        searchListener.onSearchText(searchEdit.getText().toString().trim());
                    }

                } else if (s.length() == 0) {

                    if (searchListener != null) {
                        searchListener.onSearchText(searchEdit.getText().toString().trim());
                    }
                }
            }
        });

        this.searchItem.setIcon(this.clearIcon);
        // The menu toggle stays hidden while the bar is open.
        this.searchItem.setVisible(false);
        this.searchVisible = true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Home goes back; the search item opens or closes the bar depending on searchVisible.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuSearch:
                if (this.searchVisible) {
                    closeSearch();
                } else {

                    openSearch(this.query);
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Runs whenever the menu is prepared, so the screen starts with the search bar open and
        // filled with the last query.
        openSearch(this.query);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);

        this.context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        // These three extras default to false when absent, and they reach the fragment after a
        // leading false.
        boolean isCommon = getIntent().getBooleanExtra(ExtraKeys.isCommon, false);

        boolean isSelection = getIntent().getBooleanExtra(ExtraKeys.isSelection, false);

        boolean isNotification = getIntent().getBooleanExtra(ExtraKeys.isNotification, false);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show or hide the default home button
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this.context, "Demo Requests", getResources().getColor(R.color.colorTitleActionBar)));
        }

        // Loaded in onCreate, which runs before the menu is built, because openSearch sets
        // clearIcon on the search item.
        this.clearIcon = getResources().getDrawable(R.drawable.vc_remove);
        this.searchIcon = getResources().getDrawable(R.drawable.vc_search_gray);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentVendorDemoRequestPage fragment = FragmentVendorDemoRequestPage.newInstance(false, isCommon, isSelection, isNotification);
         // The fragment is placed on every creation, with no check of savedInstanceState.
         transaction.replace(R.id.llHome, fragment);
         transaction.commit();
    }

    /**
     * Until a listener is set, each search callback is skipped by its null check.
     */
    public void setSearchListener(SearchTextListener searchListener) {
        this.searchListener = searchListener;
    }
}
