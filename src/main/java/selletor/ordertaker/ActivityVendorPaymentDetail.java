/*
 * Shows the store's payment details. onCreate reads the stored admin detail from MyPreferences and
 * fills the screen with its payment-detail policy text, the store name, the address when one is
 * set, and the logo loaded through Glide. Everything is read once at creation, so a later change
 * in preferences shows only the next time the screen opens.
 */
package selletor.ordertaker;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorPaymentDetail extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the return-policy layout; its tvReturnPolicy view holds the payment text on this
        // screen.
        setContentView(R.layout.activity_return_policy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(
                    AppUtils.applyCustomFont(
                            this,
                            "Payment Detail",
                            getResources().getColor(R.color.colorTitleActionBar))
            );

            // Sets the same arrow drawable on the action bar as the toolbar navigation icon above.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.vc_arrow_back);
        }
        MyPreferences preferences=new MyPreferences(this);

        TextView tvReturnPolicy = findViewById(R.id.tvReturnPolicy);
        // Falls back to an empty string when there is no admin detail, or when it has no policies.
        tvReturnPolicy.setText(preferences.getAdminDetail() != null && preferences.getAdminDetail().getPolicies() != null ? preferences.getAdminDetail().getPolicies().getPaymentDetail() : "");


        TextView tvLogo=findViewById(R.id.tvLogo);
        TextView tvAddress=findViewById(R.id.tvLogoAddress);
        ImageView ivLogo = findViewById(R.id.ivLogo);

        tvLogo.setText(preferences.getAdminDetail().getStoreName());
        // With no address, the view is set to GONE, so it takes no space instead of leaving a
        // blank line.
        if (preferences.getAdminDetail().getAddress() != null) {
            tvAddress.setText(preferences.getAdminDetail().getAddress());
            tvAddress.setVisibility(View.VISIBLE);

        } else {
            tvAddress.setVisibility(View.GONE);
        }
        RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(ivLogo.getContext())
                .load(preferences.getAdminDetail().getLogo())
                .apply(new RequestOptions().placeholder(R.drawable.ic_holder));

        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable dr1, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {


                // Sets the drawable directly, then returns false so Glide also delivers it to the
                // target given to into below.
                ivLogo.setImageDrawable(dr1);
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's normal handling of the target.
                return false;
            }
        });

        // Starts the load; the listener above is attached before this call, so it applies to this
        // request.
        requestBuilder.into(ivLogo);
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
