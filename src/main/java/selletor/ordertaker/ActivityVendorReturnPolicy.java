/*
 * Sets up a toolbar with a back arrow and a title, then fills in the return policy text, store
 * name, address and logo from the admin detail that MyPreferences returns. Each value is read once
 * at creation, so the screen shows whatever was stored last and does not refresh while it is open.
 */
package selletor.ordertaker;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Shows the store's return policy text, name, address and logo, all read from the stored admin
 * detail. The twin of ActivityVendorPaymentDetail, in the same layout.
 */
public class ActivityVendorReturnPolicy extends ActivityMyBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_policy);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The arrow is set on the toolbar and again as the action bar's up indicator, so both ways
        // of drawing the navigation button show the same icon.
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "Return Policy", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.vc_arrow_back);
        }
        MyPreferences preferences = new MyPreferences(this);

        TextView tvReturnPolicy = findViewById(R.id.tvReturnPolicy);
        // Falls back to empty text when the admin detail or its policies are missing.
        tvReturnPolicy.setText(preferences.getAdminDetail() != null && preferences.getAdminDetail().getPolicies() != null ? preferences.getAdminDetail().getPolicies().getReturnPolicy() : "");

        TextView tvLogo = findViewById(R.id.tvLogo);
        TextView tvAddress = findViewById(R.id.tvLogoAddress);
        ImageView ivLogo = findViewById(R.id.ivLogo);

        tvLogo.setText(preferences.getAdminDetail().getStoreName());
        // Only a null address hides the line; an empty string keeps it visible with no text.
        if (preferences.getAdminDetail().getAddress() != null) {
            tvAddress.setText(preferences.getAdminDetail().getAddress());
            tvAddress.setVisibility(View.VISIBLE);
        } else {
            tvAddress.setVisibility(View.GONE);
        }
        // Glide loads the logo using the view's context and shows ic_holder until the image
        // arrives.
        Glide.with(ivLogo.getContext())
                .load(preferences.getAdminDetail().getLogo())
                .apply(new RequestOptions().placeholder(R.drawable.ic_holder))
                .into(ivLogo);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow arrives as android.R.id.home and acts like the back key; the item is
        // still passed to the superclass, and its result is returned.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
