/*
 * Fetches the store's disclaimer from the server and shows it as HTML. A progress bar shows while
 * it loads, and an empty-state message with a retry button appears when offline or when the fetch
 * fails. loadDisclaimer checks connectivity, starts FetchStringViewModel with the admin id and
 * request token from MyPreferences, and observes its result. showDisclaimer parses the JSON reply
 * and switches the three status views; the retry button calls loadDisclaimer again.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.tokenfetch.FetchStringViewModel;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDisclaimer extends ActivityMyBase {

    private Context context;
    private TextView emptyView, messageView;
    private ProgressBar progressBar;
    private ImageButton retryButton;
    /**
     * Supplies the admin id and request token sent with each fetch.
     */
    private MyPreferences preferences;

    private void loadDisclaimer() {

        // When offline, no request is made: the empty view shows the internet message and the
        // retry button is offered.
        if (NetworkUtils.isConnected(this.context)) {
            emptyView.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // ViewModelProviders.of(this) scopes the view model to this activity so it survives
            // configuration changes, and the observer is bound to the activity lifecycle.
            FetchStringViewModel viewModel = ViewModelProviders.of(this).get(FetchStringViewModel.class);
            viewModel.load(this.preferences.getAdminDetail().getAdminId(), this.preferences.getRequestToken());
            Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<String>) this::showDisclaimer);
        } else {
            retryButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Expects a JSON object whose "success" is "1" and whose "data" array holds an object with an
     * HTML "disclaimer" field. For example, {"success":"1","data":[{"disclaimer":"<b>Hi</b>"}]}
     * shows the word in bold. Any other success value shows the reply's "message" as a toast and
     * in the empty view.
     */
    private void showDisclaimer(String res){

        if (res != null) {

            try {

                DebugLog.log("Res_PostQuestion", res);
                JSONObject jsonObject = new JSONObject(res);

                String success = jsonObject.getString("success");
                if (success.equals("1")) {

                    JSONArray arrayNew = jsonObject.getJSONArray("data");
                    // An empty data array or a missing key throws here and lands in the catch
                    // below with the generic error.
                    JSONObject objectInside = arrayNew.getJSONObject(0);

                    String disclaimer = objectInside.getString("disclaimer");

                    this.messageView.setText(Html.fromHtml(disclaimer), TextView.BufferType.SPANNABLE);

                    retryButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                } else {

                    String msg = jsonObject.getString("message");
                    Toast.makeText(this.context, msg, Toast.LENGTH_SHORT).show();

                    retryButton.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText(jsonObject.getString("message"));
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception exp) {

                // A parse failure ends in the same error state as a null reply, plus a toast.
                if(ExtraKeys.debugMode)
                {
                    exp.printStackTrace();
                }

                Toast.makeText(this.context, getResources().getString(R.string.error_message), Toast.LENGTH_SHORT).show();

                retryButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getResources().getString(R.string.error_message));
                progressBar.setVisibility(View.GONE);
            }

        } else {

            // A null result gets the error state without a toast.
            retryButton.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getResources().getString(R.string.error_message));
            progressBar.setVisibility(View.GONE);
        }
    }

    private void onRetryClick(View v) {

        loadDisclaimer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        this.context = this;

        this.preferences = new MyPreferences(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            // The styled "Disclaimer" title two lines below overwrites this "Category" title.
            getSupportActionBar().setTitle("Category");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show or hide the default home button
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this.context, "Disclaimer", getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        this.emptyView = (TextView) findViewById(R.id.tvEmptyFragmentListView);
        this.messageView = (TextView) findViewById(R.id.tvMessage);
        this.progressBar = (ProgressBar) findViewById(R.id.pbProductListView);

        this.retryButton = (ImageButton) findViewById(R.id.btnRetry);
        this.retryButton.setOnClickListener(this::onRetryClick);

        // The first load starts only after the status views and retry button are bound, because
        // loadDisclaimer changes their visibility straight away.
        loadDisclaimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
