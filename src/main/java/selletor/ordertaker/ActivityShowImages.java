/*
 * Shows a swipeable gallery of the image URLs passed in the launching intent, with a row of
 * tappable thumbnails under it. onCreate reads the extras, builds the pager adapter and one
 * thumbnail view per URL, then links pager page changes to thumbnail highlighting and thumbnail
 * taps back to the pager. The starting page goes through a CounterViewModel whose observed count
 * drives scrollToPage. The inner adapter shares the activity's indicator container and hides it
 * while the touched image is zoomed.
 */
package selletor.ordertaker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Objects;

import selletor.ordertaker.customviews.MyImageView;
import selletor.ordertaker.customviews.MyPager;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.counter.CounterViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityShowImages extends ActivityMyBase {

    private MyPager pager;
    /**
     * Parallel arrays: index i of each holds the two views of the same thumbnail row, so both
     * arrays have imageUrls.size() entries.
     */
    private ImageView[] thumbnails, thumbSelectors;
    private ArrayList<String> imageUrls;
    private View indicatorContainer;

    /**
     * Target of the observer in observeSelection; it moves the pager to the page number the view
     * model reports.
     */
    private void scrollToPage(Integer pageNo) {
        pager.setCurrentItem(pageNo);
    }

    private void observeSelection(int selection){
        // The view model is scoped to this activity. onCreate calls this method again after a
        // configuration change, so the count is reset to the intent's selection each time.
        CounterViewModel counterViewModel = ViewModelProviders.of(this).get(CounterViewModel.class);
        counterViewModel.setCount(selection);
        // requireNonNull throws NullPointerException if getCount returns null.
        Objects.requireNonNull(counterViewModel.getCount()).observe(this,  integer -> {
            //UI updates here
            scrollToPage(integer);

        });


    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed so the closing transition uses these animations.
        overridePendingTransition(R.anim.in_left_animation, R.anim.out_right_animation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);

        Toolbar toolbar = findViewById(R.id.mToolBar);
        setSupportActionBar(toolbar);
        String title = getIntent().getStringExtra("title");
        String title_sub = getIntent().getStringExtra("title_sub");
        // The "images" extra is required, because its size() is read below without a null check.
        imageUrls = getIntent().getStringArrayListExtra("images");
        // Defaults to page 0 when the intent carries no "selection".
        int selectedIndex = getIntent().getIntExtra("selection",0);
        final LinearLayout thumb_container = findViewById(R.id.viewIndicator);
        indicatorContainer = findViewById(R.id.viewIndicatorParent);

        if(getSupportActionBar()!=null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.vc_arrow_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Falls back to "Images" when no "title" extra is given.
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this,title==null?"Images":title,getResources().getColor(R.color.colorTitleActionBar)));
            // The subtitle is set only for a non-empty "title_sub".
            if(title_sub!=null && title_sub.length()>0)
                getSupportActionBar().setSubtitle(AppUtils.applyCustomFont(this,title_sub,getResources().getColor(R.color.colorTitleActionBar)));
        }

        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);


        pager = findViewById(R.id.pagerTestCaseImages);
        pager.setAdapter(new ImagePagerAdapter(this, imageUrls));
        thumbnails = new ImageView[imageUrls.size()];
        thumbSelectors = new ImageView[imageUrls.size()];
        // Clears any children from the layout so the container holds only the thumbnails inflated
        // below.
        thumb_container.removeAllViews();

        for (int i = 0; i < thumbnails.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_product_image_detail_small, null);
            final ImageView thumb = view.findViewById(R.id.ivPagerSmall);
            ImageView thumbSelector = view.findViewById(R.id.ivPagerSmallSelector);
            // The thumbnail and its selector overlay both carry the index tag and share
            // thumb_click, so a tap on either one opens the same page.
            thumb.setTag(R.string.tag_index, i);
            thumb.setOnClickListener(thumb_click);
            thumbSelector.setTag(R.string.tag_index, i);
            thumbSelector.setOnClickListener(thumb_click);
            RequestBuilder<Drawable> requestBuilder = Glide.with(thumb.getContext()).load(imageUrls.get(i)).apply(new RequestOptions().placeholder(R.drawable.ic_holder));
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Resets the thumbnail to the placeholder on failure. Returning false lets
                    // Glide go on with its own failure handling.
                    thumb.setImageResource(R.drawable.ic_holder);

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            requestBuilder.into(thumb);
            thumbnails[i] = thumb;
            thumbSelectors[i] = thumbSelector;
            thumb_container.addView(view);

        }
        thumb_container.invalidate();


        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int ia = 0; ia < thumbnails.length; ia++) {
                    if (ia == position) {
                        // Only the selector at the selected position gets the accent background,
                        // and all the others are reset to plain.
                        thumbSelectors[ia].setBackgroundResource(R.drawable.ract_white_selection_accent);
                    } else {
                        thumbSelectors[ia].setBackgroundResource(R.drawable.ract_white);
                    }
                }
            }
        });

        // Always highlights index 0 at first. For example, with selection 2 the observer then
        // moves the pager to 2, which fires onPageSelected(2) and moves the highlight. With
        // selection 0 the page does not change, and index 0 correctly stays highlighted.
        for (int i = 0; i < thumbnails.length; i++) {
            if (i == 0) {
                thumbSelectors[i].setBackgroundResource(R.drawable.ract_white_selection_accent);
            } else {
                thumbSelectors[i].setBackgroundResource(R.drawable.ract_white);
            }
        }


        // The thumbnail strip is shown only when there are at least two images. One image, or
        // none, hides it.
        if (imageUrls != null && imageUrls.size() > 0) {
            if (imageUrls.size() == 1) {
                indicatorContainer.setVisibility(View.GONE);
            } else {
                indicatorContainer.setVisibility(View.VISIBLE);
            }
        } else {
            indicatorContainer.setVisibility(View.GONE);
        }
        observeSelection(selectedIndex);
    }
    private View.OnClickListener thumb_click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was stored as an Integer, and it is parsed back through its string form.
            // Here the pager scrolls smoothly to the page.
            int index = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            pager.setCurrentItem(index, true);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Up/home goes through onBackPressed so it gets the same exit animation, and the call
        // still falls through to super.
        if (id == android.R.id.home) {
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-static inner class, so it can read the activity's indicatorContainer and imageUrls,
     * which updateIndicatorVisibility uses.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<String> images;

        ImagePagerAdapter(Context context, ArrayList<String> images) {
            this.context = context;
            this.images = images;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // object is the layout that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are keyed by their root layout, which is the same object that instantiateItem
            // returns.
            return view == object;
        }

        /**
         * A zoomed image hides the thumbnails. Unzooming shows them again only when there is more
         * than one URL, so a single-image gallery keeps them hidden.
         */
        private void updateIndicatorVisibility(MyImageView imageView) {
            if (imageView.isZoomed()) {
                indicatorContainer.setVisibility(View.GONE);
            } else {
                if (imageUrls != null && imageUrls.size() > 1) {
                    indicatorContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the image URL itself.
            return images.get(position);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // attachToRoot is false because the layout is added to the container explicitly
            // further down.
            ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.item_pager_images_full_product, container, false);

            final MyImageView imageView = layout.findViewById(R.id.ivPager);
            // Visibility is checked again on each touch callback from the image view, so zooming
            // in or out shows or hides the thumbnail strip.
            imageView.setOnTouchImageViewListener(() -> updateIndicatorVisibility(imageView));

            final ProgressBar progressBar = layout.findViewById(R.id.pBarPagerItems);

            String url = images.get(position);
            RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(url).apply(new RequestOptions().placeholder(R.drawable.no_media));
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageView.setImageResource(R.drawable.no_media);
                    // The spinner is hidden whether the load fails or succeeds, so it never keeps
                    // spinning after a result.
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // Sets the drawable directly. Returning false then also lets Glide deliver it
                    // to the target.
                    imageView.setImageDrawable(resource);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            requestBuilder.into(imageView);

            imageView.setTag(com.razorpay.R.string.app_name, position);
            // The adapter must add the page to the container itself, and the returned layout is
            // the key later passed to isViewFromObject and destroyItem.
            container.addView(layout);

            return layout;
        }

    }

}
