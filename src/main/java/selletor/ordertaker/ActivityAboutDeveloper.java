/*
 * Builds a fixed about screen for the app's developer. onCreate wires website, call, WhatsApp chat
 * and map buttons; each click logs an AnalyticsEvents entry before handing off to AppUtils or an
 * intent. It also sets a static ownership text and loads a logo with Glide. Only the logo source
 * comes from saved state, the admin StoreProfile read from MyPreferences; everything else is
 * hardcoded.
 */
package selletor.ordertaker;

import android.app.Activity;
import android.content.Intent;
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

public class ActivityAboutDeveloper extends ActivityMyBase {
    /**
     * Read from MyPreferences in onCreate and used only to supply the logo source passed to Glide.
     */
    private StoreProfile adminDetail;
    private MaterialButton websiteButton, callButton, whatsappButton, hqButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_store);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Kept as a final local so the anonymous click listeners and the Glide listener can pass
        // the activity as their Context.
        final Activity activity = this;

        websiteButton = findViewById(R.id.btnGoToWebsite);
        // Made visible explicitly, so the link shows whatever visibility the layout gives this
        // button by default.
        websiteButton.setVisibility(View.VISIBLE);
        websiteButton.setText("WWW.EXAMPLECORP.EXAMPLE");
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl(activity, "https://examplecorp.example");
            }
        });

        callButton = findViewById(R.id.btnProductCall);
        callButton.setIconResource(R.drawable.vc_call_white);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging runs first, so the event is recorded before control passes to
                // AppUtils.dialNumber.
                AnalyticsEvents.logCallDev(activity, "Examplecorp Labs (About)", "Dev Page");
                AppUtils.dialNumber("5550100100", activity);
            }
        });

        whatsappButton = findViewById(R.id.btnProductWhatsapp);
        whatsappButton.setIconResource(R.drawable.vc_whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logChatDev(activity, "Examplecorp Labs (About)", "Dev Page");
                getPackageManager();
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send/?phone=" + "+91" + "5550100100" + "&text=Hello"));
                    // Starts the chat app in a task of its own rather than on this activity's back
                    // stack.
                    whatsappIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(whatsappIntent);

                } catch (Exception e) {
                    // Any failure to start the chat ends in the same toast, and the stack trace is
                    // printed only in debug mode.
                    if (ExtraKeys.debugMode) e.printStackTrace();
                    Toast.makeText(activity, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
                }
            }
        });

        hqButton = findViewById(R.id.btnGoToStore);
        hqButton.setIconResource(R.drawable.vc_location);
        hqButton.setText("TAKE ME TO THE EXAMPLECORP HQ");
        hqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.logLocate(activity, "Examplecorp Labs (About)", "Dev Page");
                AppUtils.openMapLocation(activity, "lat", "umFuAttzTYGucXcC9");
            }
        });

        // Guarded because getSupportActionBar may return null; the title and up-arrow set-up are
        // then skipped instead of throwing.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(activity, "About Developer", getResources().getColor(R.color.colorTitleActionBar)));
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.vc_arrow_back);
        }

        MyPreferences preferences = new MyPreferences(activity);
        adminDetail = preferences.getAdminDetail();
        TextView tvReturnPolicy = findViewById(R.id.tvReturnPolicy);
        tvReturnPolicy.setText("OrderTaker is a platform to provide world class Mobile App & Website to local businesses to take them online without big investment.\n\n" + "OrderTaker is developed, owned and managed by Examplecorp Labs, and all rights are reserved.\n\n" +
                "The \"OrderTaker\" name, the OrderTaker logo, the \"Examplecorp\" name and the Examplecorp logo all are trademarks and are property of Examplecorp Labs. You are not allowed to use it.");
        final TextView tvLogoText = findViewById(R.id.tvLogo);
        final TextView tvLogoAddress = findViewById(R.id.tvLogoAddress);
        final ImageView ivLogoImage = findViewById(R.id.ivLogo);
        tvLogoText.setText("OrderTaker");
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder;

        // The placeholder shows while the logo loads and, since no error drawable is set, also
        // when loading fails.
        requestBuilder = Glide.with(ivLogoImage.getContext()).load(adminDetail.getLoginLogo()).apply(new RequestOptions().placeholder(R.drawable.ic_notification));
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide's default behaviour for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                // Returning false below also lets Glide deliver the resource to the into() target,
                // which is this same ImageView.
                ivLogoImage.setImageDrawable(resource);
                return false;
            }
        });
        // into() starts the request, so the listener has to be attached before this call to
        // receive its callbacks.
        requestBuilder.into(ivLogoImage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button, and the item is still passed on to
        // super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
