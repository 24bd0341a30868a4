/*
 * Shows how much of the store's storage quota in MB and its product-count quota is used, fetched
 * from the server through SummaryViewModel. loadDataPlan starts the request when a network is
 * available and observes the LiveData result, which bindDataPlan turns into two ValueBar gauges
 * and their labels. The screen moves between a loading state, the data view, and an error state
 * whose retry button calls loadDataPlan again. onCreate binds every view before the first load,
 * since both methods touch them.
 */
package selletor.ordertaker;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.valuebar.ValueBar;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.feature.summary.SummaryViewModel;
import selletor.ordertaker.model.QuotaSummary;
import selletor.ordertaker.model2.ObjectResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityDataPlans extends ActivityMyBase {
    private MyPreferences preferences;
    private Context context;
    private TextView emptyMessageText;
    private ProgressBar progressBar;
    private ImageButton retryButton;
    private ValueBar productsBar;
    private ValueBar mbsBar;
    private TextView productsValueText;
    private TextView mbsValueText;
    private TextView productsTitleText;
    private TextView mbsTitleText;
    private View dataPlanView;

    private void loadDataPlan() {
        // Without a network no request is made; the data view and spinner are hidden and the
        // internet message is shown.
        if (NetworkUtils.isNetworkAvailable(context)) {
            emptyMessageText.setVisibility(View.GONE);
            retryButton.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            dataPlanView.setVisibility(View.GONE);

            // ViewModelProviders scopes the view model to this activity, so a retry reuses the
            // same instance and calls load on it again.
            SummaryViewModel cartViewModel = ViewModelProviders.of(this).get(SummaryViewModel.class);
            cartViewModel.load(preferences.getAdminDetail().getAdminId(), preferences.getRequestToken());
            LiveData<ObjectResponse> summaryResponse = cartViewModel.getResult();
            // requireNonNull throws if getResult returns null; otherwise each emitted response
            // goes to bindDataPlan while the activity is active.
            Objects.requireNonNull(summaryResponse).observe(this, (ObjectResponse response) -> bindDataPlan(response));
        } else {
            dataPlanView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyMessageText.setVisibility(View.VISIBLE);
            emptyMessageText.setText(getResources().getString(R.string.internet_message));
        }
    }

    private void bindDataPlan(ObjectResponse objectResponse) {
        // A null response ends in the same generic error state as a thrown exception.
        if (objectResponse != null) {
            try {
                // Status "1" means success; any other status shows the server's message with the
                // retry button.
                if (objectResponse.getStatus().equals("1")) {

                    QuotaSummary quotaSummary = objectResponse.getData();

                    // Each bar spans 0 to the limit with the used amount as its value, so 120 used
                    // of a 500 limit fills about 24% of the bar.
                    mbsBar.setMinMax(0, Float.valueOf(quotaSummary.getMbs().getLimit()));
                    mbsBar.setValue(Float.valueOf(quotaSummary.getMbs().getUsed()));
                    mbsBar.setBorderColor(context.getResources().getColor(R.color.my_gray));
                    mbsBar.setOverlayColor(context.getResources().getColor(R.color.colorWhiteTransparent));
                    mbsBar.setColor(context.getResources().getColor(R.color.colorPrimary));

                    productsBar.setMinMax(0, Float.valueOf(quotaSummary.getProducts().getLimit()));
                    productsBar.setValue(Float.valueOf(quotaSummary.getProducts().getUsed()));
                    productsBar.setBorderColor(context.getResources().getColor(R.color.my_gray));
                    productsBar.setOverlayColor(context.getResources().getColor(R.color.colorWhiteTransparent));
                    productsBar.setColor(context.getResources().getColor(R.color.colorAccent));

                    // The MB label parses the limit as a float, so a decimal limit such as "500.5"
                    // is shown. The products label uses Integer.valueOf.
                    mbsValueText.setText(AppUtils.formatAmountSmart(context, Float.valueOf(quotaSummary.getMbs().getLimit())) + " MBs Max.");
                    // A products limit with a decimal point makes Integer.valueOf throw, which
                    // lands in the catch below and shows the generic error instead of the data.
                    productsValueText.setText(Integer.valueOf(quotaSummary.getProducts().getLimit()) + " Products Max.");

                    // Remaining is limit minus used: an MB limit of 500 with 120.5 used passes
                    // 379.5 to formatAmountSmart; a products limit of 100 with 35 used passes 65.
                    mbsTitleText.setText(AppUtils.formatAmountSmart(context, Float.valueOf(quotaSummary.getMbs().getLimit()) - Float.valueOf(quotaSummary.getMbs().getUsed())) + " MBs Left");
                    productsTitleText.setText(AppUtils.formatAmountSmart(context, Integer.valueOf(quotaSummary.getProducts().getLimit()) - Integer.valueOf(quotaSummary.getProducts().getUsed())) + " Products Left");

                    retryButton.setVisibility(View.GONE);
                    emptyMessageText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    dataPlanView.setVisibility(View.VISIBLE);
                } else {
                    retryButton.setVisibility(View.VISIBLE);
                    emptyMessageText.setVisibility(View.VISIBLE);
                    emptyMessageText.setText(objectResponse.getMessage());
                    progressBar.setVisibility(View.GONE);
                    // The store status from the failed response is also handed to
                    // AppUtils.checkStoreStatusSafe with this context.
                    AppUtils.checkStoreStatusSafe(objectResponse.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) {
                    e.printStackTrace();
                }
                retryButton.setVisibility(View.VISIBLE);
                emptyMessageText.setVisibility(View.VISIBLE);
                emptyMessageText.setText(getResources().getString(R.string.error_message));
                progressBar.setVisibility(View.GONE);
            }
        } else {
            retryButton.setVisibility(View.VISIBLE);
            emptyMessageText.setVisibility(View.VISIBLE);
            emptyMessageText.setText(getResources().getString(R.string.error_message));
            progressBar.setVisibility(View.GONE);
        }
    }

    private void onRetryClicked(View view) {
        loadDataPlan();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_plans);
        context = this;
        preferences = new MyPreferences(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("My Data Plan");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The plain title set just above is replaced by this styled one.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "My Data Plan", getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        productsValueText = findViewById(R.id.tvDataPlanValueProducts);
        mbsValueText = findViewById(R.id.tvDataPlanValueMBS);
        productsTitleText = findViewById(R.id.tvDataPlanTitleProducts);
        mbsTitleText = findViewById(R.id.tvDataPlanTitleMBS);
        emptyMessageText = findViewById(R.id.tvEmptyFragmentListView);
        dataPlanView = findViewById(R.id.viewDataPlan);

        mbsBar = findViewById(R.id.valueBarMBS);
        productsBar = findViewById(R.id.valueBarProducts);
        // Touch is turned off so the bars only display values and cannot be dragged.
        productsBar.setTouchEnabled(false);
        mbsBar.setTouchEnabled(false);

        progressBar = findViewById(R.id.pbProductListView);
        retryButton = findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(view -> onRetryClicked(view));

        // First load, after every view used by loadDataPlan and bindDataPlan has been bound.
        loadDataPlan();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
