/*
 * Looks up a single order by the number the user types and opens ActivityOrderDetail for it. A tap
 * on the search button, or the keyboard's search action routed to that button, goes through
 * onSearchClick, which checks for non-empty input and a network connection. searchOrder then shows
 * the progress bar, disables the button, asks ProductViewModel to load using the saved admin user
 * name and request token, and observes its LiveData. showOrderResult re-enables the controls in
 * every branch and either launches the detail screen or reports the server message.
 */
package selletor.ordertaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.feature.product.ProductViewModel;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model2.VendorResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityBillsSearch extends ActivityMyBase {
    /**
     * Set to this in onCreate; hideKeyboard casts it back to AppCompatActivity, which works only
     * because it is the activity itself.
     */
    private Context context;
    private MyPreferences preferences;
    private View progressBar;
    private TextView emptyView;
    private EditText searchEditText;
    private Button searchButton;

    private void searchOrder() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            // The button stays disabled until showOrderResult runs, which blocks repeat taps while
            // a request is pending.
            searchButton.setEnabled(false);

            // ViewModelProviders.of(this) returns the ViewModel held for this activity, so it
            // survives rotation instead of being created anew for each search.
            ProductViewModel viewModel = ViewModelProviders.of(this).get(ProductViewModel.class);

            viewModel.load(
                    preferences.getAdminDetail().getUserName(),
                    preferences.getRequestToken(),
                    searchEditText.getText().toString().trim()
            );

            LiveData<VendorResponse> responseLiveData = viewModel.getResult();

            // Throws NullPointerException at once if the view model exposes no LiveData, rather
            // than failing inside observe.
            Objects.requireNonNull(responseLiveData);
            responseLiveData.observe(this, (VendorResponse response) -> showOrderResult(response));

        } else {
            Toast.makeText(context, getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // When no view has focus, requireNonNull throws and the catch below swallows it, so
            // the keyboard is simply left as it is.
            imm.hideSoftInputFromWindow(Objects.requireNonNull(((AppCompatActivity) context).getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showOrderResult(VendorResponse response) {
        if (response != null) {
            try {
                // A status of "1" means the order was found. A null status throws inside the try
                // block and ends in the generic error toast from the catch.
                if (response.getStatus().equals("1")) {
                    Order order = response.getData();

                    Intent intent = new Intent(context, ActivityOrderDetail.class);
                    intent.putExtra(ExtraKeys.order, order);
                    startActivity(intent);

                    progressBar.setVisibility(View.GONE);
                    searchButton.setEnabled(true);
                    emptyView.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    searchButton.setEnabled(true);
                    String error = response.getMessage();
                    emptyView.setText(error);
                    emptyView.setVisibility(View.GONE);
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                    // Passes the response's store status to AppUtils with false as the last
                    // argument; what that check does is decided inside AppUtils.
                    AppUtils.checkStoreStatusSafe(response.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                progressBar.setVisibility(View.GONE);
                searchButton.setEnabled(true);
                emptyView.setVisibility(View.GONE);
                Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            progressBar.setVisibility(View.GONE);
            searchButton.setEnabled(true);
            emptyView.setVisibility(View.GONE);
            Toast.makeText(context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean onSearchEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboard();
            // Going through performClick runs the same empty-input and network checks as a tap.
            // Returning false leaves the editor action unconsumed.
            searchButton.performClick();
        }
        return false;
    }

    private void onSearchClick(View v) {
        // The input is trimmed first, so "   " counts as empty and shows the prompt instead of
        // searching.
        if (searchEditText.getText().toString().trim().length() > 0) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                hideKeyboard();
                searchOrder();
            } else {
                Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Please enter order number", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_search);
        context = this;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setTitle(AppUtils.applyCustomFont(context, "Search Order", getResources().getColor(R.color.colorTitleActionBar)));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorTitleActionBar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        preferences = new MyPreferences(this);

        progressBar = findViewById(R.id.pBarDialog);
        progressBar.setVisibility(View.GONE);
        emptyView = findViewById(R.id.tvEmpty);
        searchEditText = findViewById(R.id.edSearch);
        searchButton = findViewById(R.id.btnSearch);

        emptyView.setVisibility(View.GONE);

        searchEditText.setOnEditorActionListener((v, actionId, event) -> ActivityBillsSearch.this.onSearchEditorAction(v, actionId, event));

        searchButton.setOnClickListener(v -> onSearchClick(v));
    }
}
