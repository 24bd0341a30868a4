/*
 * Hosts a search page: onCreate puts a FragmentVendorDemoRequestPage into the llHome container,
 * and the toolbar is turned into a text field by openSearch. The page gets the isSelection and
 * isOtg flags from the launching intent. Typed text goes out only through the SearchTextListener,
 * so nothing reacts until setSearchListener has been called. searchActive, searchText and
 * searchField are shared by openSearch, closeSearch and the editor callbacks. openSearch must run
 * before closeSearch or onSearchAction, because it is what assigns searchField.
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

public class ActivityVendorDemoRequestSearching extends ActivityMyBase {

    private Context context;

    private EditText searchField;
    private Drawable searchIcon, clearIcon;
    /**
     * True between openSearch and closeSearch; the menu handler reads it to decide which of the
     * two to run.
     */
    private boolean searchActive;
    private MenuItem searchMenuItem;
    /**
     * Holds the last text the watcher saw, so reopening the bar restores what was typed;
     * closeSearch resets it to empty.
     */
    private String searchText="";
    /**
     * Stays null until setSearchListener is called, and each place that notifies it checks for
     * null first.
     */
    private SearchTextListener listener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic);
        context = this;



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        boolean isOtg=getIntent().getBooleanExtra(ExtraKeys.isOtg,false);
        boolean isSelection=getIntent().getBooleanExtra(ExtraKeys.isSelection,false);


        if (getSupportActionBar() != null) {//set title and back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Search", getResources().getColor(R.color.colorTitleActionBar)));
        }

        clearIcon = getResources().getDrawable(R.drawable.vc_remove);
        searchIcon = getResources().getDrawable(R.drawable.vc_search_gray);

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first two arguments are literal true values; the last two come from intent extras
        // that default to false when absent.
        transaction.replace(R.id.llHome, FragmentVendorDemoRequestPage.newInstance(true, true, isSelection,isOtg));

        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Kept so openSearch and closeSearch can later swap its icon and visibility.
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

                // A tap while the bar is open clears and closes it; otherwise the bar is rebuilt
                // with the remembered text.
                if (searchActive) closeSearch();
                else openSearch(searchText);


                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void closeSearch() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(
                    context,
                    "Type here to search",
                    getResources().getColor(R.color.colorTitleNormal))
            );
            // Turning the custom view off removes the search field and shows the title set just
            // above.
            getSupportActionBar().setDisplayShowCustomEnabled(false);
        }

        searchMenuItem.setIcon(searchIcon);

        searchActive = false;

        // Clearing the field fires the text watcher with length 0, which sends an empty string to
        // the listener before searchText is reset below.
        searchField.setText("");

        searchText ="";
    }

    private void openSearch(String search) {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setDisplayShowCustomEnabled(true);
            // A fresh search_bar layout is inflated on each call, so searchField is fetched again
            // from the new custom view.
            actionBar.setCustomView(R.layout.search_bar);
            getSupportActionBar().setTitle("");

            searchField = (EditText) actionBar.getCustomView().findViewById(R.id.edSearch);
        }

        searchField.setHint("Type here to search");
        searchField.setText(search);
        searchField.requestFocus();


        AppUtils.tintEditTextUnderline(searchField, getResources().getColor(R.color.colorTitleNormal));


        searchField.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));


        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored untrimmed, while the listener always receives the trimmed text.
                searchText = s.toString();
                // search from three characters on, or reset when the field is cleared
                if (s.length() > 2) {
                    // For example, typing a or ab sends nothing, abc sends abc, and three spaces
                    // send an empty string, because the length test counts untrimmed characters.
                    if (listener != null) {
                        listener.onSearchText(searchField.getText().toString().trim());
                    }
                } else if (s.length() == 0) {
                    if (listener != null) {
                        listener.onSearchText(searchField.getText().toString().trim());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchMenuItem.setIcon(clearIcon);
        // The item is hidden while the bar is open, so the clear icon set above is not shown from
        // here.
        searchMenuItem.setVisible(false);
        searchActive = true;
    }

    /**
     * Searches only on the keyboard's search action; returning false lets the default editor
     * handling run as well.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {

            hideKeyboard();

            if (listener != null) {
                listener.onSearchText(searchField.getText().toString().trim());
            }
        }
        return false;
    }

    public void setSearchListener(SearchTextListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so the toolbar starts as a search field and is
        // rebuilt with searchText whenever the menu is invalidated.
        openSearch(searchText);
        return super.onPrepareOptionsMenu(menu);
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {

                // getCurrentFocus is null when no view holds focus; requireNonNull then throws,
                // the catch below takes it, and the keyboard stays as it is.
                imm.hideSoftInputFromWindow(Objects.requireNonNull(((AppCompatActivity) context).getCurrentFocus()).getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            if (ExtraKeys.debugMode) {
                e.printStackTrace();
            }
        }
    }
}
