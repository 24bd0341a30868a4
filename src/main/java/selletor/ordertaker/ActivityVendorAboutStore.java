/*
 * Shows the store's About page, with its name, logo and return policy, plus buttons to call, chat
 * on WhatsApp or open the store's map location. The profile is read from saved preferences rather
 * than from the intent, and each button click logs an analytics event before starting its action.
 */
package selletor.ordertaker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.utils.AnalyticsEvents;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityVendorAboutStore extends ActivityMyBase {

    /**
     * The three click handlers read storeDetail when clicked, not when set up, so they use the
     * profile loaded further down in onCreate.
     */
    private MaterialButton callButton, whatsappButton, locationButton;
    private StoreProfile storeDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_store);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        callButton = findViewById(R.id.btnProductCall);
        callButton.setIconResource(R.drawable.vc_call_white);
        // Captures the activity so the anonymous listeners can pass it as the Context and Activity
        // argument.
        ActivityVendorAboutStore activity = this;
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logCall(activity, storeDetail.getName() + " (About)", "Store Page");
                AppUtils.dialNumber(storeDetail.getPhone(), activity);
            }
        });
        whatsappButton = findViewById(R.id.btnProductWhatsapp);
        whatsappButton.setIconResource(R.drawable.vc_whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logChat(activity, storeDetail.getName() + " (About)", "Store Page");
                PackageManager packageManager = getPackageManager();
                try {
                    // Prepends the +91 country code to the stored phone number, so a stored
                    // "9876543210" is sent as "+919876543210".
                    String phone = "+91" + storeDetail.getPhone();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // Opens WhatsApp's send URI with the number and a "Hello" text prefilled.
                    i.setData(Uri.parse("whatsapp://send/?phone=" + phone + "&text=" + "Hello"));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                } catch (Exception e) {
                    if(ExtraKeys.debugMode) {
                        e.printStackTrace();
                    }
                    Toast.makeText(activity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        locationButton = findViewById(R.id.btnGoToStore);
        locationButton.setIconResource(R.drawable.vc_location);
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logLocate(activity, storeDetail.getName()+" (About)", "Store Page");
                AppUtils.openMapLocation(activity, storeDetail.getLatitude(), storeDetail.getLongitude());
            }
        });

        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, "About "+ getResources().getString(R.string.app_name), getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.vc_arrow_back);
        }

        MyPreferences preferences = new MyPreferences(this);
        // Loads storeDetail from preferences after the listeners are attached; clicks that happen
        // later read this value.
        storeDetail = preferences.getAdminDetail();

        TextView tvReturnPolicy = findViewById(R.id.tvReturnPolicy);
        // Return policy text comes from the policies object nested in the store profile.
        tvReturnPolicy.setText(storeDetail.getPolicies().getReturnPolicy());

        TextView logoText = (TextView) findViewById(R.id.tvLogo);
        TextView logoAddress = (TextView) findViewById(R.id.tvLogoAddress);
        ImageView logoImage = (ImageView) findViewById(R.id.ivLogo);

        // Reads the admin detail from preferences a second time instead of using storeDetail.
        logoText.setText(preferences.getAdminDetail().getName());

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        RequestBuilder requestBuilder =
                Glide
                        .with(logoImage.getContext())
                        .load(storeDetail.getLogo())
                        .apply((new RequestOptions().placeholder(R.drawable.ic_holder)));
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                logoImage.setImageDrawable(resource);
                // Returning false lets Glide go on and deliver the drawable to the target itself,
                // so the manual set here is repeated by Glide.
                return false;
            }
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default behaviour.
                return false;
            }

        });
        requestBuilder.into(logoImage);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // app icon in action bar clicked; goto parent activity.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
