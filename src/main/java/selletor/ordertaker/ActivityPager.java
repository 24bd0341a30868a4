/*
 * Shows a swipeable intro of full-screen images, then sends the user either to the main screen as
 * a customer or to the login screen. onCreate builds the terms text, the image list, the dot
 * indicators and the background colours. All of these are sized to nine entries when
 * ExtraKeys.showIcons is set and seven otherwise, and the image ids go to ImagePagerAdapter. A
 * page-change listener keeps currentPage, the dots, the background and the next, skip and login
 * buttons in step with the shown page. routeAfterIntro picks the destination from the stored admin
 * detail's customer mode, the same test that chooses the login button's label.
 */
package selletor.ordertaker;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.TouchImageView;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.utils.AnalyticsEvents;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityPager extends ActivityMyBase implements View.OnClickListener {
    ViewPager pager;
    ImageView indicator0, indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7, indicator8;
    ImageView[] indicators;
    ImageButton next;
    Button skip, login;
    TextView policyText;
    private Context context;
    MyPreferences prefs;
    ArrayList<Integer> imageResIds;
    /**
     * Index of the shown page. The next button advances it and onPageSelected overwrites it on
     * every page change, so after a swipe the next button continues from the right page.
     */
    int currentPage = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Finishes the intro after starting login so Back does not return here. Unlike
     * openMainAsCustomer, this path leaves the first-launch flag unchanged.
     */
    private void openLogin() {
        Intent intent = new Intent(context, ActivityLogin.class);
        startActivity(intent);
        finish();
    }

    /**
     * Clears the first-launch flag and stores the Customer role before the main screen starts,
     * then finishes this activity.
     */
    private void openMainAsCustomer() {
        prefs.setFirstTimeLaunch(false);
        prefs.setUserRole("Customer");
        Intent nextIntent = new Intent(context, ActivityMain.class);
        startActivity(nextIntent);
        finish();
    }

    private void routeAfterIntro() {
        // Customer mode counts only when the stored value equals "1", ignoring case. The null
        // check must come first because equalsIgnoreCase is called on that value. Any other value,
        // null included, leads to login.
        if (prefs.getAdminDetail().getCustomerMode() != null && prefs.getAdminDetail().getCustomerMode().equalsIgnoreCase("1")) {
            openMainAsCustomer();
        } else {
            openLogin();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intro_btn_next:
                // Pre-increments currentPage so the pager animates one page forward. The button is
                // hidden on the last page, so from there it cannot push past the end.
                pager.setCurrentItem(++currentPage, true);
                break;
            // Skip and login behave the same: both log the tutorial event with false (the start of
            // the intro logs true) and route by customer mode.
            case R.id.intro_btn_skip:
                AnalyticsEvents.logTutorial(context, false);
                routeAfterIntro();
                break;
            case R.id.intro_btn_login:
                AnalyticsEvents.logTutorial(context, false);
                routeAfterIntro();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);

        context = this;
        prefs = new MyPreferences(this);

        policyText = (TextView) findViewById(R.id.tvUsePolicy);
        SpannableStringBuilder sb = new SpannableStringBuilder("By using this app you agree to the ");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/terms_condition.html"));
                startActivity(browserIntent);
            }
        };

        sb.append("Term of Services");
        // The span covers exactly the text just appended. "Term of Services" is 16 characters, so
        // the span runs from length minus 16 to length. Changing the wording requires changing
        // this count.
        sb.setSpan(clickableSpan, sb.length() - 16, sb.length(), 0);

        sb.append(" and ");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/privacy_policy.html"));
                startActivity(browserIntent);
            }
        };
        sb.append("Privacy Policy");
        // Same offset rule: "Privacy Policy" is 14 characters, so the span starts 14 back from the
        // end.
        sb.setSpan(clickableSpan1, sb.length() - 14, sb.length(), 0);

        // Without LinkMovementMethod the clickable spans would be drawn but would not respond to
        // taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());
        policyText.setText(sb, TextView.BufferType.SPANNABLE);

        pager = (ViewPager) findViewById(R.id.container);
        next = (ImageButton) findViewById(R.id.intro_btn_next);
        // The next arrow's own drawable is tinted with the accent colour and then set back on the
        // button.
        Drawable drawable = next.getDrawable();
        AppUtils.tintDrawable(drawable, getResources().getColor(R.color.colorAccent));
        next.setImageDrawable(drawable);
        skip = (Button) findViewById(R.id.intro_btn_skip);
        login = (Button) findViewById(R.id.intro_btn_login);
        // Skip starts hidden. It becomes visible only once onPageSelected runs for a page other
        // than the last.
        skip.setVisibility(View.GONE);
        indicator0 = (ImageView) findViewById(R.id.intro_indicator_0);
        indicator1 = (ImageView) findViewById(R.id.intro_indicator_1);
        indicator2 = (ImageView) findViewById(R.id.intro_indicator_2);
        indicator3 = (ImageView) findViewById(R.id.intro_indicator_3);
        indicator4 = (ImageView) findViewById(R.id.intro_indicator_4);
        indicator5 = (ImageView) findViewById(R.id.intro_indicator_5);
        indicator6 = (ImageView) findViewById(R.id.intro_indicator_6);
        indicator7 = (ImageView) findViewById(R.id.intro_indicator_7);
        indicator8 = (ImageView) findViewById(R.id.intro_indicator_8);

        // Indicators 7 and 8 are shown only when the two extra images are added below.
        if (!ExtraKeys.showIcons) {
            indicator7.setVisibility(View.GONE);
            indicator8.setVisibility(View.GONE);
        } else {
            indicator7.setVisibility(View.VISIBLE);
            indicator8.setVisibility(View.VISIBLE);
        }

        // List order is page order. The page position indexes this list, the indicators array and
        // the colors array, so all three must keep the same length: nine with showIcons, seven
        // without.
        imageResIds = new ArrayList<>();
        imageResIds.add(R.drawable.order_taker_1);
        imageResIds.add(R.drawable.order_taker_2);
        imageResIds.add(R.drawable.order_taker_3);
        imageResIds.add(R.drawable.order_taker_4);
        imageResIds.add(R.drawable.order_taker_5);
        imageResIds.add(R.drawable.order_taker_6);
        imageResIds.add(R.drawable.order_taker_7);
        if (ExtraKeys.showIcons) {
            imageResIds.add(R.drawable.order_taker_8);
            imageResIds.add(R.drawable.order_taker_9);
        }

        if (ExtraKeys.showIcons) {
            indicators = new ImageView[]{indicator0, indicator1, indicator2, indicator3, indicator4,
                    indicator5, indicator6, indicator7, indicator8};
        } else {
            indicators = new ImageView[]{indicator0, indicator1, indicator2, indicator3, indicator4,
                    indicator5, indicator6};
        }

        pager.setAdapter(new ImagePagerAdapter(context, imageResIds));
        pager.setCurrentItem(currentPage);

        // Draws the dots for page 0 here, because the page-change listener is attached only
        // further down.
        updateIndicators(currentPage);

        // Every page reads the same colour resource, so the scroll blend and the per-page switch
        // below both settle on one colour.
        int colorStart1 = getResources().getColor(R.color.colorWholeAppBackground);
        int colorStart2 = getResources().getColor(R.color.colorWholeAppBackground);
        int colorStart3 = getResources().getColor(R.color.colorWholeAppBackground);
        int colorStart4 = getResources().getColor(R.color.colorWholeAppBackground);
        int colorStart5 = getResources().getColor(R.color.colorWholeAppBackground);
        int colorStart6 = getResources().getColor(R.color.colorWholeAppBackground);
        int colorStart7 = getResources().getColor(R.color.colorWholeAppBackground);
        int colorStart8 = getResources().getColor(R.color.colorWholeAppBackground);
        int colorStart9 = getResources().getColor(R.color.colorWholeAppBackground);

        final int colors[];
        if (ExtraKeys.showIcons) {
            colors = new int[]{colorStart1, colorStart2, colorStart3, colorStart4, colorStart5,
                    colorStart6, colorStart7, colorStart8, colorStart9};
        } else {
            colors = new int[]{colorStart1, colorStart2, colorStart3, colorStart4, colorStart5,
                    colorStart6, colorStart7};

        }

        final ArgbEvaluator evaluator = new ArgbEvaluator();

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // onPageScrolled blends from colors[position] towards the next entry by
            // positionOffset. On the last page (8 with showIcons, 6 without) the second index is
            // held at position, because position + 1 would overrun the array. Example: at position
            // 2 with offset 0.5 the result is halfway between colors[2] and colors[3].
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Blend the background between the current page's colour and the next one's
                int colorUpdate = (Integer) evaluator.evaluate(positionOffset, colors[position],
                        colors[(position == (ExtraKeys.showIcons ? 8 : 6) ? position : position + 1)]);
                pager.setBackgroundColor(colorUpdate);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Storing the selected page here keeps the next button's pre-increment correct
                // after the user swipes.
                currentPage = position;

                updateIndicators(position);

                // Snaps the background to the selected page's colour once scrolling settles. Cases
                // 7 and 8 are reached only with showIcons.
                switch (position) {
                    case 0:
                        pager.setBackgroundColor(colorStart1);
                        break;
                    case 1:
                        pager.setBackgroundColor(colorStart2);
                        break;
                    case 2:
                        pager.setBackgroundColor(colorStart3);
                        break;
                    case 3:
                        pager.setBackgroundColor(colorStart4);
                        break;
                    case 4:
                        pager.setBackgroundColor(colorStart5);
                        break;
                    case 5:
                        pager.setBackgroundColor(colorStart6);
                        break;
                    case 6:
                        pager.setBackgroundColor(colorStart7);
                        break;
                    case 7:
                        pager.setBackgroundColor(colorStart8);
                        break;
                    case 8:
                        pager.setBackgroundColor(colorStart9);
                        break;
                }

                // On the last page login replaces skip, and on every other page skip shows while
                // login is hidden. The last index depends on showIcons, as in onPageScrolled.
                if (ExtraKeys.showIcons) {
                    if (position == 8) {
                        login.setVisibility(View.VISIBLE);
                        skip.setVisibility(View.GONE);
                    } else {
                        login.setVisibility(View.GONE);
                        skip.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (position == 6) {
                        login.setVisibility(View.VISIBLE);
                        skip.setVisibility(View.GONE);
                    } else {
                        login.setVisibility(View.GONE);
                        skip.setVisibility(View.VISIBLE);
                    }
                }

                // Next is hidden on the last page, where login is the way forward.
                next.setVisibility(position == (ExtraKeys.showIcons ? 8 : 6) ? View.GONE : View.VISIBLE);
            }
        });

        next.setOnClickListener(this);
        skip.setOnClickListener(this);
        login.setOnClickListener(this);

        // Uses the same customer-mode test as routeAfterIntro, so the label matches where the
        // button leads.
        if (prefs.getAdminDetail().getCustomerMode() != null && prefs.getAdminDetail().getCustomerMode().equalsIgnoreCase("1")) {
            login.setText(context.getResources().getString(R.string.get_started));
        } else {
            login.setText(context.getResources().getString(R.string.login));
        }

        AnalyticsEvents.logTutorial(context, true);
    }

    /**
     * Gives the dot at position the filled circle and every other dot the transparent one. A
     * position outside the array leaves all dots unfilled.
     */
    void updateIndicators(int position) {
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(
                    i == position ? R.drawable.circle_accent : R.drawable.circle_accent_trans
            );
        }
    }

    /**
     * Serves one inflated page view per image id. The view object itself is the key that the pager
     * tracks.
     */
    public class ImagePagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private ArrayList<Integer> imageIds;
        private Context context;

        ImagePagerAdapter(Context context, ArrayList<Integer> imageIds) {
            this.context = context;
            this.imageIds = imageIds;
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the inflated view as the
            // page key.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added to the container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflates without attaching to the container; the view is added explicitly after
            // loading starts.
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_pager_full_screen_image, container, false);

            final ImageView imageView = (TouchImageView) itemView.findViewById(R.id.ivPager);
            final View progressBar = (View) itemView.findViewById(R.id.pBarPagerItems);

            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(imageView.getContext())
                    .load(imageIds.get(position))
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_holder));

            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Fallback looks the drawable up by name, so position 0 maps to order_taker_1
                    // and position 8 to order_taker_9, matching the list order. Returning true
                    // marks the failure as handled, so the target does not apply its own failure
                    // handling.
                    imageView.setImageResource(getResources().getIdentifier("order_taker_" + (position + 1), "drawable", getPackageName()));
                    progressBar.setVisibility(View.GONE);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    imageView.setImageDrawable(resource);
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide also deliver the resource to the target given to
                    // into(), after this listener has already set it.
                    return false;
                }
            });

            requestBuilder.into(imageView);

            // Stores the page position under a keyed tag. The key is a resource id taken from
            // another package's R class.
            imageView.setTag(com.razorpay.R.string.app_name, Integer.valueOf(position));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the drawable resource id rendered as decimal text.
            return "" + String.valueOf(imageIds.get(position));
        }
    }
}
