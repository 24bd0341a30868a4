/*
 * Shows the status timeline of one order passed in the intent. onCreate fills the action bar from
 * the intent's order. loadHistory then asks ProductViewModel for the order's history when the
 * device is online and observes the result. onHistoryResponse replaces the order field with the
 * returned data, and showHistory inflates one row per status into trackerLayout. progressBar,
 * emptyText and trackerLayout share the screen, and both showMessage and showHistory end with one
 * of them visible. Tapping a status image opens ActivityShowImages with that image.
 */
package selletor.ordertaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Objects;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.feature.product.ProductViewModel;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.OrderUpdate;
import selletor.ordertaker.model2.VendorResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityOrderHistory extends ActivityMyBase {
    Toolbar toolbar;
    private LinearLayout trackerLayout;
    /**
     * Starts as the order from the intent and is replaced by the server's copy on a successful
     * response; that copy supplies the statuses and the customer and admin data used for the rows.
     */
    private Order order;
    private Context context;
    private ProgressBar progressBar;
    private TextView emptyText;
    private MyPreferences preferences;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        context = this;
        preferences = new MyPreferences(this);
        toolbar = findViewById(R.id.mToolBar);
        progressBar = findViewById(R.id.pbarImage);
        trackerLayout = findViewById(R.id.layoutOrderTrackingHistory);
        emptyText = findViewById(R.id.tvEmpty);
        order = (Order) getIntent().getSerializableExtra(ExtraKeys.order);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The title and subtitle are set only when the intent carried an order.
            if (order != null) {
                getSupportActionBar().setTitle(AppUtils.applyCustomFont(context, "Order No. " + order.getStoreOrderId(), getResources().getColor(R.color.colorTitleActionBar)));
                getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(context, AppUtils.getOrderStatusLabel(order.getStatus()), getResources().getColor(R.color.colorTitleActionBar)));
            }
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorTitleActionBar));
        // Without an order there is no id to request, so the error text is shown and nothing is
        // loaded.
        if (order != null)
            loadHistory();
        else
            showMessage(context.getResources().getString(R.string.error_message));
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

    private void loadHistory() {
        // When offline, no request is made and the internet message is shown instead.
        if (NetworkUtils.isOnline(context)) {
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            ProductViewModel viewModel = ViewModelProviders.of(this).get(ProductViewModel.class);
            // The history request uses the admin id and request token from preferences together
            // with the intent order's store order id.
            viewModel.load(preferences.getAdminDetail().getId(), preferences.getRequestToken(), order.getStoreOrderId());
            // The observer runs onHistoryResponse for each value the result emits while this
            // activity is active; requireNonNull throws at once if the view model has no result
            // holder.
            Objects.requireNonNull(viewModel.getResult()).observe(this, (Observer<VendorResponse>) this::onHistoryResponse);
        } else {
            showMessage(getResources().getString(R.string.internet_message));
        }
    }

    private void onHistoryResponse(VendorResponse response) {
        if (response != null) {
            try {
                // Only status "1" counts as success; any other status shows the server message and
                // passes the store status to checkStoreStatusSafe. A null status or null data
                // throws into the catch, which shows the generic error.
                if (response.getStatus().equals("1")) {
                    order = response.getData();
                    showHistory();

                } else {
                    showMessage(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showMessage(getResources().getString(R.string.error_message));

            }
        } else {
            showMessage(getResources().getString(R.string.error_message));
        }
    }

    private void showHistory() {
        View layout;
        // Progress is shown and the list hidden while the rows are built; the loop switches these
        // back after it adds the first row.
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        trackerLayout.setVisibility(View.GONE);
        if (order.getOrderStatuses() != null && order.getOrderStatuses().size() > 0) {
            // Clearing first stops a repeated response from adding a second copy of the rows.
            trackerLayout.removeAllViews();
            for (int i = 0; i < order.getOrderStatuses().size(); i++) {
                // Inflating without a parent drops the layout attributes of the row's root, so
                // addView gives the row default params.
                layout = getLayoutInflater().inflate(R.layout.item_order_history_tracker, null);
                TextView tvStatus = layout.findViewById(R.id.tvOrderHistoryStatus);
                TextView tvNote = layout.findViewById(R.id.tvOrderHistoryDetail);
                TextView tvBy = layout.findViewById(R.id.tvOrderHistoryBy);
                TextView tvDate = layout.findViewById(R.id.tvOrderHistoryDate);
                ImageView ivIcon = layout.findViewById(R.id.ivOrderHistory);
                ivIcon.setBackgroundResource(R.drawable.indicator_big);
                ImageView ivNote = layout.findViewById(R.id.ivOrderHistoryNote);
                // A status with a non-empty image URL gets a thumbnail that Glide loads with a
                // placeholder; without one the image view is INVISIBLE, so it still takes up its
                // space in the row.
                if (order.getOrderStatuses().get(i).getStatusImage() != null && order.getOrderStatuses().get(i).getStatusImage().length() > 0) {
                    ivNote.setVisibility(View.VISIBLE);
                    RequestBuilder request = Glide.with(ivNote.getContext())
                            .load(order.getOrderStatuses().get(i).getStatusImage())
                            .apply(new RequestOptions().fitCenter().placeholder(R.drawable.ic_holder));
                    request.listener(new RequestListener<Drawable>() {

                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    ivNote.setImageDrawable(resource);
                                    return false;
                                }
                            });
                    request.into(ivNote);
                    // The status object is stored on the view so that imageClickListener can read
                    // its image, label and note.
                    ivNote.setTag(R.string.tag_data, order.getOrderStatuses().get(i));
                    ivNote.setOnClickListener(imageClickListener);

                } else {
                    ivNote.setVisibility(View.INVISIBLE);
                }
                TextView tvLineTop = layout.findViewById(R.id.tvLineTop);
                TextView tvLineBottom = layout.findViewById(R.id.tvLineBottom);
                // Connector lines join neighbouring rows: the first row hides its top line and the
                // last row hides its bottom line. With three statuses, row 0 shows only the bottom
                // line, row 1 shows both and row 2 shows only the top line.
                if (i == 0) {
                    tvLineTop.setVisibility(View.INVISIBLE);
                } else
                    tvLineTop.setVisibility(View.VISIBLE);
                if (i == order.getOrderStatuses().size() - 1) {
                    tvLineBottom.setVisibility(View.INVISIBLE);
                } else tvLineBottom.setVisibility(View.VISIBLE);
                tvStatus.setText(AppUtils.getOrderStatusLabel(order.getOrderStatuses().get(i).getStatus()));
                String llb = "--";
                // A null updater leaves "--". An updater that matches the user id, ignoring case,
                // shows "by You". Otherwise an admin sees the customer's name and a customer sees
                // the admin's name.
                if (order.getOrderStatuses().get(i).getUpdateBy() != null)
                    if (order.getOrderStatuses().get(i).getUpdateBy().equalsIgnoreCase(preferences.getUserId())) {
                        llb = "by You";
                    } else {
                        llb = "by " + (preferences.isAdmin() ? order.getCustomerData().getName() : order.getAdminData().getName());
                    }
                tvBy.setText(llb);
                tvDate.setText(AppUtils.utcToLocalDisplay(order.getOrderStatuses().get(i).getDateTime()));
                if (order.getOrderStatuses().get(i).getNote() != null && order.getOrderStatuses().get(i).getNote().length() > 0) {
                    tvNote.setText(order.getOrderStatuses().get(i).getNote());
                    tvNote.setVisibility(View.VISIBLE);
                } else
                    tvNote.setVisibility(View.GONE);
                trackerLayout.addView(layout);
                // These run on every pass, so the list becomes visible once the first row is
                // added.
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                trackerLayout.setVisibility(View.VISIBLE);

            }
        } else {
            // A null or empty status list shows the no-history text instead of rows.
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            trackerLayout.setVisibility(View.GONE);
            emptyText.setText(context.getResources().getString(R.string.no_history_for_order));
        }
    }

    /**
     * Used in the no-order, offline, failed-response and exception cases: it hides the list and
     * the progress bar and shows the text in emptyText.
     */
    private void showMessage(String message) {
        trackerLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyText.setText(message);
    }

    /**
     * Opens the image viewer with a one-element list holding the tapped status image, starting at
     * index 0, titled with the status label and subtitled with the status note.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderUpdate item = (OrderUpdate) v.getTag(R.string.tag_data);
            Intent i = new Intent(context, ActivityShowImages.class);
            i.putExtra("title", AppUtils.getOrderStatusLabel(item.getStatus()));
            i.putExtra("title_sub", item.getNote());
            ArrayList<String> al = new ArrayList<>();
            String path = item.getStatusImage();
            DebugLog.log("PathImageStore", path);
            al.add(path);
            i.putExtra("selection", 0);
            i.putStringArrayListExtra("images", al);
            context.startActivity(i);

        }
    };
}
