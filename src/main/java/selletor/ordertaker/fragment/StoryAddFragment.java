/*
 * Shows a form for creating or updating a story with a title, description, image, a linked product
 * or category, an expiry date and time, and notify checkboxes, then sends it through an
 * ImageUploadViewModel. onCreateView wires the views, configures the shared ImageLoader and fills
 * the form from the story found in the arguments or in saved state. Pickers are opened with
 * request codes 3 (one product), 5 (several products), 4 (category) and 201 (image), and
 * onActivityResult stores their results in fields that submitStory later reads. Permission
 * requests 1 (storage) and 2 (camera) run one after the other before the image picker opens. On a
 * success response the host activity receives the returned Story as its result and finishes.
 */
package selletor.ordertaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.stories.model.Story;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Notification;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model2.CustomViewResponse;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.viewmodel.imageupload.ImageUploadViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

public class StoryAddFragment extends Fragment {
    private Context context;
    private MyPreferences preferences;

    private View mainView;
    private ProgressBar progressBar;
    private TextView emptyText;

    private EditText titleEdit, descriptionEdit;
    private EditText productNameEdit, categoryNameEdit;
    private EditText dateEdit;

    private TextInputLayout productNameLayout, categoryNameLayout, dateLayout;

    private CheckBox notifyCheckBox, notifyTypeCheckBox;

    private Button addProductsButton;
    /**
     * Product whose id is sent on submit; set by the request-code-3 result or from the product of
     * the story being edited.
     */
    private Product selectedProduct;
    /**
     * Category whose id is sent on submit; set by the request-code-4 result or from the category
     * of the story being edited.
     */
    private Category2 selectedCategory;

    private ViewPager productPager;
    private TextView emptyAddressText;
    private ProductPagerAdapter productAdapter;
    /**
     * Products added through the multi-picker. It stays null until the first request-code-5 result
     * arrives. The same list instance is handed to ProductPagerAdapter, so removals in the adapter
     * change this field directly.
     */
    private ArrayList<Product> selectedProducts;
    /**
     * Index of the product last removed from the pager, written by
     * ProductPagerAdapter.removeProduct.
     */
    private int removedIndex;
    private ImageLoader imageLoader;
    /**
     * capturedPath is the latest path the picker returned. imagePath is the path that gets
     * uploaded. A non-null imagePath is what onSubmitClick treats as a newly picked image.
     */
    private String capturedPath, imagePath;
    private ImageView categoryImage;
    private TextView imageErrorText;
    private Button submitButton;
    /**
     * Kept as a field so onDateTimeSelected can dismiss the dialog once the chosen time passes the
     * check.
     */
    private BottomSheetDialog dateDialog;
    private TabLayout tabLayout;
    private TabLayout.Tab productTab, categoryTab;
    private View productView, categoryView;
    /**
     * Non-null means an existing story is being edited: its id, image and links decide how submit
     * behaves.
     */
    private Notification story;

    /**
     * Opens product search in single-selection mode. The chosen product comes back to
     * onActivityResult under request code 3.
     */
    private View.OnClickListener productPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.isSelection, true);
            intent.putExtra(ExtraKeys.isSearch, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            startActivityForResult(intent, 3);
        }
    };

    /**
     * Same search screen with multiple selection turned on. The chosen list comes back under
     * request code 5 and feeds the product pager.
     */
    private View.OnClickListener productMultiPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.isSelection, true);
            intent.putExtra(ExtraKeys.isSelectionMultiple, true);
            intent.putExtra(ExtraKeys.isSearch, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            startActivityForResult(intent, 5);
        }
    };

    /**
     * Opens the category screen in selection mode. The result comes back under request code 4.
     */
    private View.OnClickListener categoryPickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ActivityVendorCategory.class);
            intent.putExtra(ExtraKeys.isSelection, true);
            intent.putExtra(ExtraKeys.isSearch, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            startActivityForResult(intent, 4);
        }
    };

    /**
     * Captures the host context used for preferences, intents and toasts. setRetainInstance keeps
     * this fragment object across configuration changes, so picked values held in fields survive a
     * rotation.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the story passed by newInstance. Saved state checked next takes priority, since
        // onSaveInstanceState writes the current story back under the same key.
        if (getArguments() != null) {
            story = (Notification) getArguments().getSerializable(ExtraKeys.story);
        }

        if (savedInstanceState != null) {
            story = (Notification) savedInstanceState.getSerializable(ExtraKeys.story);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. populateFields writes into views found by initViews and calls
        // imageLoader.displayImage, so both setup calls must run before it.
        View view = inflater.inflate(R.layout.fragment_vendor_story_add, container, false);
        initViews(view);
        initImageLoader();
        populateFields();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs only the size of the application's first cache on each resume.
        DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().size() + "");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ExtraKeys.story, story);
        super.onSaveInstanceState(outState);
    }

    /**
     * Configures the process-wide ImageLoader singleton. Images are cached in memory only, through
     * weakly referenced entries, and decoded as RGB_565 (two bytes per pixel instead of four),
     * stretched exactly to the target view.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
        imageOptionsBuilder.cacheInMemory(true);
        imageOptionsBuilder.cacheOnDisk(false);
        imageOptionsBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        imageOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions defaultDisplayImageOptions = imageOptionsBuilder.build();

        ImageLoaderConfiguration.Builder imageLoaderConfigBuilder = new ImageLoaderConfiguration.Builder(context);
        imageLoaderConfigBuilder.defaultDisplayImageOptions(defaultDisplayImageOptions);
        imageLoaderConfigBuilder.memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration defaultImageLoaderConfig = imageLoaderConfigBuilder.build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(defaultImageLoaderConfig);
    }

    /**
     * Looks up all form views, attaches click handlers and sets the initial visibility. It must
     * run before populateFields or any handler that touches these fields.
     */
    private void initViews(View view) {
        mainView = view.findViewById(R.id.viewMain);
        progressBar = view.findViewById(R.id.pbListMain);
        emptyText = view.findViewById(R.id.tvEmptyMain);

        productPager = view.findViewById(R.id.viewPagerAddress);
        emptyAddressText = view.findViewById(R.id.tvEmptyAddress);
        addProductsButton = view.findViewById(R.id.btnAddProducts);
        addProductsButton.setOnClickListener(v -> onMultiProductClick(v));

        // The product pager stays hidden, with the empty text shown, until a multi-pick result
        // arrives in onActivityResult.
        productPager.setVisibility(View.GONE);
        emptyAddressText.setVisibility(View.VISIBLE);

        tabLayout = view.findViewById(R.id.tabPromo);

        view.findViewById(R.id.viewPromoCategory);
        view.findViewById(R.id.viewPromoNormal);

        categoryView = view.findViewById(R.id.viewCategory);
        productView = view.findViewById(R.id.viewProduct);

        productTab = tabLayout.newTab();
        productTab.setText(context.getResources().getString(R.string.tab_product));

        categoryTab = tabLayout.newTab();
        categoryTab.setText(context.getResources().getString(R.string.tab_category));

        applyTabFont();
        // Switches between the category and product sections by comparing the tab text with
        // "Category", ignoring case. Every other tab text shows the product section, so the
        // category section appears only if R.string.tab_category resolves to that word.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                DebugLog.log("SelectedTab", tabLayout.getSelectedTabPosition() + "");
                if (tab.getText() != null && tab.getText().toString().equalsIgnoreCase("Category")) {
                    categoryView.setVisibility(View.VISIBLE);
                    productView.setVisibility(View.GONE);
                } else {
                    categoryView.setVisibility(View.GONE);
                    productView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // A new form starts on the product tab; populateFields may switch to the category tab when
        // editing.
        tabLayout.selectTab(productTab);

        titleEdit = view.findViewById(R.id.edPromoTitle);
        descriptionEdit = view.findViewById(R.id.edPromoDescription);

        productNameEdit = view.findViewById(R.id.edPromoProductName);
        categoryNameEdit = view.findViewById(R.id.edPromoCategoryName);
        dateEdit = view.findViewById(R.id.edPromoDate);

        TextInputLayout titleLayout = view.findViewById(R.id.tiPromoTitle);
        imageErrorText = view.findViewById(R.id.tiPromoImage);
        productNameLayout = view.findViewById(R.id.tiPromoProductName);
        categoryNameLayout = view.findViewById(R.id.tiPromoCategoryName);
        dateLayout = view.findViewById(R.id.tiPromoDate);

        ImageButton chooseDateButton = view.findViewById(R.id.btnChooseDate);
        chooseDateButton.setOnClickListener(v -> onDateClick(v));

        ImageButton chooseProductButton = view.findViewById(R.id.btnChooseProduct);
        chooseProductButton.setOnClickListener(v -> onProductClick(v));

        ImageButton chooseCategoryButton = view.findViewById(R.id.btnChooseCategory);
        chooseCategoryButton.setOnClickListener(v -> onCategoryClick(v));

        TextView chooseDateTextView = view.findViewById(R.id.tvChooseDate);
        chooseDateTextView.setOnClickListener(v -> onDateTextClick(v));

        TextView chooseProductTextView = view.findViewById(R.id.tvChooseProduct);
        chooseProductTextView.setOnClickListener(v -> onProductTextClick(v));

        TextView chooseCategoryTextView = view.findViewById(R.id.tvChooseCategory);
        chooseCategoryTextView.setOnClickListener(v -> onCategoryTextClick(v));

        View uploadButton = view.findViewById(R.id.viewUpload);
        categoryImage = view.findViewById(R.id.ivCategory);

        submitButton = view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(v -> onSubmitClick(v));

        uploadButton.setOnClickListener(v -> onUploadClick(v));

        notifyCheckBox = view.findViewById(R.id.checkboxPromoNotification);
        notifyTypeCheckBox = view.findViewById(R.id.checkboxPromoNotificationType);
        // The notification-type box always starts unchecked; populateFields clears it again when
        // editing.
        notifyTypeCheckBox.setChecked(false);
    }

    private void onMultiProductClick(View view) {
        productMultiPickListener.onClick(view);
    }

    /**
     * The date button and the date text both open the same date and time picker.
     */
    private void onDateClick(View view) {
        showDatePicker();
    }

    private void onProductClick(View view) {
        productPickListener.onClick(view);
    }

    private void onCategoryClick(View view) {
        categoryPickListener.onClick(view);
    }

    private void onDateTextClick(View view) {
        showDatePicker();
    }

    private void onProductTextClick(View view) {
        productPickListener.onClick(view);
    }

    private void onCategoryTextClick(View view) {
        categoryPickListener.onClick(view);
    }

    /**
     * Checks the image before anything is sent. Example: a new story (story null) with no picked
     * image shows "Add an Image" and stops. An edited story whose stored image URL is non-empty
     * passes with imagePath null. The upload then goes out without a file and keeps the existing
     * image.
     */
    private void onSubmitClick(View view) {
        DebugLog.logInt("SelectedTab", tabLayout.getSelectedTabPosition());

        if (imagePath == null) {
            if (story == null) {
                imageErrorText.setText(AppUtils.applyCustomFont(context, "Add an Image", getResources().getColor(R.color.my_red)));
                return;
            }

            // A stored image URL that is empty counts as missing, the same as null.
            if (story.getNotificationImage() == null || story.getNotificationImage().length() <= 0) {
                imageErrorText.setText(AppUtils.applyCustomFont(context, "Add an Image", getResources().getColor(R.color.my_red)));
                return;
            } else {
                imageErrorText.setText("");
            }
        } else {
            imageErrorText.setText("");
        }

        // The upload runs with a newly picked image, or without one when an existing story keeps
        // its image.
        if (imagePath != null || story != null) {
            // An empty id marks a new story. handleSubmitResult uses the same isEmpty test to
            // choose between the added and updated messages.
            String storyId = "";
            if (story != null)
                storyId = story.getId();
            submitStory(storyId);
        }
    }

    /**
     * On API 23 and above, storage permission is checked first (request 1), then camera (request
     * 2). onRequestPermissionsResult continues the same chain after each grant. Below API 23 these
     * permissions are granted at install time, so the picker opens directly.
     */
    private void onUploadClick(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {

                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    launchImagePicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            }
        } else {
            launchImagePicker();
        }
    }

    /**
     * Stores the story under ExtraKeys.story, the key onCreate reads back from the arguments.
     */
    public static StoryAddFragment newInstance(Story story) {
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.story, story);
        StoryAddFragment fragment = new StoryAddFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the picker only when a network is available; otherwise it shows the no-internet toast.
     * The camera capture file goes in the app's external Pictures directory under a random long
     * name. For example, nextLong returning 123 gives "123.jpg", and negative values add a leading
     * minus sign. The pick returns under request code 201.
     */
    private void launchImagePicker() {
        if (NetworkUtils.isNetworkAvailable(context)) {

            MediaPickerConfig.MediaPickerConfigBuilder builder = new MediaPickerConfig.MediaPickerConfigBuilder();
            File capturePath = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
            builder.setShowCamera(true);
            builder.setSingleSelection(true);
            builder.setCaptureFile(capturePath);
            MediaPickerConfig config = builder.build();
            MediaPickerActivity.Companion.startForResult(this, 201, config);

        } else
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

    }

    /**
     * Undoes the busy state set by submitStory, hiding the progress bar and re-enabling submit, so
     * the user can retry after a failure.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a new bottom sheet on each call. The time picker uses 24-hour view, so getCurrentHour
     * yields 0 to 23 when onDateTimeSelected builds its string.
     */
    private void showDatePicker() {
        dateDialog = new BottomSheetDialog(context);
        View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_date_time_picker, null);
        dateDialog.setContentView(dialogView);

        final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker1);
        final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.timePicker1);
        final Button set_datTimeBt = (Button) dialogView.findViewById(R.id.datetime1);
        datePicker.setSpinnersShown(true);
        timePicker.setIs24HourView(true);

        set_datTimeBt.setOnClickListener(v -> {
            onDateTimeSelected(datePicker, timePicker, v);
        });

        dateDialog.show();
    }

    /**
     * Runs only when a network is available. With no network it returns without any message and
     * leaves the submit button enabled.
     */
    private void submitStory(String storyId) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);

            notifyCheckBox.isChecked();
            notifyTypeCheckBox.isChecked();
            tabLayout.getSelectedTabPosition();

            // The ViewModel is scoped to this fragment, so repeated submits reuse the same
            // instance and the same result LiveData.
            ImageUploadViewModel imageUploadViewModel = ViewModelProviders.of(this).get(ImageUploadViewModel.class);
            String vid = preferences.getAdminDetail().getVendorId();
            String token = preferences.getRequestToken();
            // A missing product or category is sent as an empty string rather than null, so the
            // upload always gets both ids.
            String productId = "";
            if (selectedProduct != null)
                productId = selectedProduct.getProductId();
            String categoryId = "";
            if (selectedCategory != null)
                categoryId = selectedCategory.getId();

            File image = null;
            if (imagePath != null)
                image = new File(imagePath);
            else
                image = null;

            // image is null when an existing story is resubmitted without a new pick.
            imageUploadViewModel.uploadImage(vid, token, storyId, productId, categoryId, image);
            LiveData<CustomViewResponse> callResponseLiveData = imageUploadViewModel.getResult();
            // The observer is bound to this fragment's lifecycle and passes storyId along so the
            // result handler can tell an add from an update.
            Objects.requireNonNull(callResponseLiveData).observe(this, customViewResponse -> {
                handleSubmitResult(storyId, customViewResponse);
            });
        }
    }

    /**
     * With no network, the whole form is hidden and the no-internet text is shown instead. When
     * editing, the story fills the text fields, the linked product or category, the expiry date
     * and the image preview. A story with no product is treated as a category story, and its
     * category is read without a null check.
     */
    private void populateFields() {
        if (NetworkUtils.isNetworkAvailable(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);

            if (story != null) {//update

                titleEdit.setText(story.getTitle());
                descriptionEdit.setText(story.getDescription());

                if (story.getProduct() != null) {//Product
                    selectedProduct = story.getProduct();
                    productNameEdit.setText(story.getProduct().getName());

                    // Both the tab's own select and selectTab are called with the fixed index, 0
                    // for product and 1 for category, so the visible section matches the story's
                    // link.
                    tabLayout.selectTab(productTab, true);
                    tabLayout.getTabAt(0).select();
                    DebugLog.logInt("SetTab", tabLayout.getSelectedTabPosition());
                } else {//Category
                    selectedCategory = story.getCategory();
                    categoryNameEdit.setText(story.getCategory().getName());

                    tabLayout.selectTab(categoryTab, true);
                    tabLayout.getTabAt(1).select();
                    DebugLog.logInt("SetTab", tabLayout.getSelectedTabPosition());
                }

                story.getExpiryDate();
                // The server's expiry value is turned into display form by
                // AppUtils.formatServerDate.
                dateEdit.setText(AppUtils.formatServerDate(story.getExpiryDate()));

                notifyTypeCheckBox.setChecked(false);

                // The no_media drawable appears while the stored image URL loads into the preview.
                imageLoader.displayImage(story.getNotificationImage(), categoryImage, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        categoryImage.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            } else if (tabLayout.getTabAt(0) != null) {
                tabLayout.getTabAt(0).select();
            }

        } else {
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the TabLayout's first child, which holds one view per tab, then each tab view's
     * children. It sets the bundled asset font on every TextView it finds. The font file is loaded
     * again for each TextView.
     */
    private void applyTabFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/b.ttf");
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Continues the permission chain started in onUploadClick. Code 1 (storage) goes on to check
     * or request camera, and code 2 (camera) opens the picker. An empty grantResults array means
     * the request was interrupted and is handled like a denial, with a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        launchImagePicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_accept_permission), Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchImagePicker();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_accept_permission), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }

    }

    /**
     * Handles results only when resultCode is RESULT_OK. A cancelled pick leaves every stored
     * selection unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        DebugLog.log("OnResult", requestCode + "  " + resultCode);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 201:
                    // When several items come back, the last one with a non-null URI sets
                    // capturedPath; the single-selection config normally returns at most one. If
                    // none qualifies, capturedPath keeps its earlier value and that value is
                    // reused as imagePath.
                    ArrayList<MediaItem> items = MediaPickerActivity.Companion.getResult(intent);
                    if (items != null) {
                        for (MediaItem item : items) {
                            if (item.getUri() != null) {
                                capturedPath = item.getPath(context);
                            }
                        }
                    }
                    imagePath = capturedPath;
                    imageLoader.displayImage("file://" + (imagePath), categoryImage, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            categoryImage.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    imageErrorText.setText("");
                    break;
                case 3:
                    if (intent != null) {
                        // Stores the product for the next submit and clears any earlier error on
                        // the product field.
                        selectedProduct = (Product) intent.getSerializableExtra(ExtraKeys.product);
                        productNameEdit.setText(selectedProduct.getName());
                        productNameLayout.setError("");
                    }
                    break;
                case 5:
                    if (intent != null) {
                        // New picks are appended to any earlier ones without removing duplicates,
                        // so picking the same product twice shows two cards.
                        ArrayList<Product> products = (ArrayList<Product>) intent.getSerializableExtra(ExtraKeys.productList);
                        if (products != null && products.size() > 0) {
                            if (selectedProducts == null) {
                                selectedProducts = new ArrayList<>();
                                selectedProducts.addAll(products);
                            } else {
                                selectedProducts.addAll(products);
                            }

                            // The adapter is created once around the shared list; later picks only
                            // extend that list and call notifyDataSetChanged. The 24-pixel side
                            // padding, with clipping to padding turned off, lets the edges of
                            // neighbouring cards show.
                            if (productAdapter == null) {
                                productAdapter = new ProductPagerAdapter(context, selectedProducts);
                                productPager.setAdapter(productAdapter);
                                productPager.setClipToPadding(false);
                                productPager.setPadding(24, 0, 24, 0);
                            }

                            productAdapter.notifyDataSetChanged();
                            productNameLayout.setError("");
                            productPager.setVisibility(View.VISIBLE);
                            emptyAddressText.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 4:
                    if (intent != null) {
                        selectedCategory = (Category2) intent.getSerializableExtra(ExtraKeys.keyCategory);
                        categoryNameEdit.setText(selectedCategory.getName());
                        categoryNameLayout.setError("");
                    }
                    break;
                // Request code 1 broadcasts a media scan of capturedPath, if one exists, so the
                // file becomes visible to other apps.
                case 1:
                    if (capturedPath != null) {
                        scanMediaFile();
                    }
                    break;


                // Takes the first entry of the "all_path" string array as the new image and shows
                // it the same way as the 201 result.
                case 200:
                    capturedPath = intent.getStringArrayExtra("all_path")[0];
                    imagePath = capturedPath;
                    imageLoader.displayImage("file://" + capturedPath, categoryImage, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            categoryImage.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    imageErrorText.setText("");
                    break;
            }
        }
    }

    /**
     * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI built from capturedPath, asking the
     * system media scanner to index that file.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(capturedPath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Builds the picked moment as "year-month-day hour:minute:00" with no zero padding. DatePicker
     * months start at 0, so 1 is added: picker month 2, day 5, hour 9 and minute 7 give
     * "<year>-3-5 9:7:00".
     */
    private void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, View v) {
        String selected_time = "";
        String currentDateTimeString = AppUtils.getCurrentDateTime();
        selected_time = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";

        // The date is accepted only when AppUtils.isAfter(current, selected) returns true. It is
        // then written in AppUtils.formatPickerDate form, its error is cleared and the sheet
        // closes. Otherwise a toast asks for a future time and the sheet stays open.
        if (AppUtils.isAfter(currentDateTimeString, selected_time)) {
            selected_time = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";
            dateEdit.setText(AppUtils.formatPickerDate(selected_time));
            String timeFromTbl = AppUtils.parseDisplayDate(dateEdit.getText().toString());

            dateLayout.setError("");
            dateDialog.dismiss();
        } else {
            Toast.makeText(context, "Expiry date & time must be a future time", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Success means getSuccess equals the string "1". A null success value throws inside the try
     * and ends in the generic error, the same as a null response or any other value.
     */
    private void handleSubmitResult(String storyId, CustomViewResponse response) {
        progressBar.setVisibility(View.GONE);

        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    AppUtils.notifyDataChanged(context);
                    if (storyId.isEmpty())
                        Toast.makeText(context, context.getResources().getString(R.string.story_added), Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, context.getResources().getString(R.string.story_updated), Toast.LENGTH_SHORT).show();
                } else {
                    showError(getResources().getString(R.string.error_message));
                    return;
                }

                // The saved Story goes back to the host activity as the OK result, which then
                // finishes. The cast requires the context from onAttach to be an Activity.
                Story story = response.getData();
                Intent intent = new Intent();
                intent.putExtra(ExtraKeys.story, story);
                ((Activity) context).setResult(Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showError(getResources().getString(R.string.error_message));
            }
        } else {
            showError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Shows the multi-picked products as swipeable cards. Its list is the fragment's
     * selectedProducts itself, so changes either side see, including removal from a card, act on
     * that one list.
     */
    public class ProductPagerAdapter extends PagerAdapter {
        private Context context;
        private ArrayList<Product> products;

        ProductPagerAdapter(Context context, ArrayList<Product> products) {
            this.context = context;
            this.products = products;
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);

            // Each page is inflated fresh for its position; getItemPosition below forces every
            // page to be rebuilt after a data change.
            final Product currentProduct = products.get(position);

            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.item_select_product, container, false);

            ImageView removeProductButton = layout.findViewById(R.id.ivRemoveProduct);
            // The index tag is what removeProduct reads. Because every page is rebuilt after a
            // change, the tags always carry positions from the current list.
            removeProductButton.setTag(R.string.tag_id, currentProduct.getProductId());
            removeProductButton.setTag(R.string.tag_index, position);
            removeProductButton.setTag(R.string.tag_name, currentProduct.getName());
            removeProductButton.setTag(com.razorpay.R.string.app_name, currentProduct);
            removeProductButton.setTag(R.string.tag_data, currentProduct);

            final ImageView productImage = layout.findViewById(R.id.ivProductImage);

            TextView brandNameTextView = layout.findViewById(R.id.tvProductBrand);

            if (currentProduct.getBrand() != null) {
                brandNameTextView.setText(currentProduct.getBrand().getBrandName());
                brandNameTextView.setVisibility(View.VISIBLE);
            } else {
                brandNameTextView.setText("");
                brandNameTextView.setVisibility(View.GONE);
            }

            final TextView categoryNameTextView = layout.findViewById(R.id.tvProductCategory);
            if (currentProduct.getCategoryName() != null && currentProduct.getCategoryName().length() > 0) {
                categoryNameTextView.setText(currentProduct.getCategoryName());
                categoryNameTextView.setVisibility(View.VISIBLE);
            } else {
                categoryNameTextView.setText("");
                categoryNameTextView.setVisibility(View.GONE);
            }

            TextView productNameTextView = layout.findViewById(R.id.tvProductName);
            productNameTextView.setText(currentProduct.getName());

            TextView productMRPTextView = layout.findViewById(R.id.tvProductMRP);
            TextView productDiscountTextView = layout.findViewById(R.id.tvProductDiscount);
            TextView productPriceTextView = layout.findViewById(R.id.tvProductPrice);
            TextView offerTextView = layout.findViewById(R.id.tvProductOffer);
            TextView oosTextView = layout.findViewById(R.id.tvOOS);

            // Prices come only from the primary stock entry chosen by AppUtils.findPrimaryIndex.
            // The stock list as a whole is used only for the availability check further down.
            if (currentProduct.getStock() != null && currentProduct.getStock().size() > 0) {

                int primaryPos = AppUtils.findPrimaryIndex(currentProduct.getStock());

                // A positive MRP is shown struck through as the original price. The sale price,
                // discounts and tax are then worked out against it.
                if (currentProduct.getStock().get(primaryPos).getPriceMrp() != null && Double.valueOf(currentProduct.getStock().get(primaryPos).getPriceMrp()) > 0) {
                    productMRPTextView.setText(AppUtils.formatPriceText(context, currentProduct.getStock().get(primaryPos).getPriceMrp()));
                    productMRPTextView.setPaintFlags(productMRPTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    productMRPTextView.setVisibility(View.VISIBLE);

                    productDiscountTextView.setVisibility(View.VISIBLE);

                    // Discount is a percentage of the sale price when discountOnSale is "1",
                    // otherwise of the MRP. Example: MRP 200, sale 180, discount 10 gives 18 off
                    // and a price of 162 on sale, or 20 off and 160 on MRP.
                    double basePrice = Double.valueOf(currentProduct.getStock().get(primaryPos).getPriceSale());

                    double saleUnitDiscount = 0.00;
                    if (currentProduct.getStock().get(primaryPos).getDiscount() != null && Double.valueOf(currentProduct.getStock().get(primaryPos).getDiscount()) > 0) {
                        if (currentProduct.getStock().get(primaryPos).getDiscountOnSale() != null && currentProduct.getStock().get(primaryPos).getDiscountOnSale().equalsIgnoreCase("1")) {
                            saleUnitDiscount = Double.valueOf(currentProduct.getStock().get(primaryPos).getPriceSale()) * Double.valueOf(currentProduct.getStock().get(primaryPos).getDiscount()) / 100;
                        } else {
                            saleUnitDiscount = Double.valueOf(currentProduct.getStock().get(primaryPos).getPriceMrp()) * Double.valueOf(currentProduct.getStock().get(primaryPos).getDiscount()) / 100;
                        }
                    }

                    basePrice = basePrice - saleUnitDiscount;
                    double gstUnitAddition = 0.00;

                    // GST applies only when the vendor has GST enabled and the product rate is
                    // positive. Example with a price of 160 and a rate of 18: a tax-inclusive
                    // price holds 160*18/118 ≈ 24.41 of tax, while an exclusive price adds
                    // 160*18/100 = 28.8.
                    if ((preferences.getAdminDetail().getGstEnabled() != null && preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1")) &&
                            (currentProduct.getGstRate() != null && Double.valueOf(currentProduct.getGstRate()) > 0)) {

                        double gstRate = Double.valueOf(currentProduct.getGstRate());
                        boolean isGstIncluded = false;
                        if (currentProduct.getGstIncluded() != null && currentProduct.getGstIncluded().equalsIgnoreCase("1")) {
                            isGstIncluded = true;
                        }

                        if (isGstIncluded) {//GSt amount is included within price
                            gstUnitAddition = (basePrice * gstRate) / (gstRate + 100);
                            DebugLog.log("GST-INCLUDED", "" + gstUnitAddition);
                        } else {
                            gstUnitAddition = (basePrice * gstRate) / 100;
                            DebugLog.log("GST-INCLUDED-NOTE", "" + gstUnitAddition);
                        }

                        // With vendor prices shown tax-inclusive, tax is added only to exclusive
                        // products, so 160 becomes 188.8. Otherwise tax is removed only from
                        // inclusive products, so 160 becomes about 135.59. Prices already in the
                        // wanted form are left unchanged.
                        if (preferences.getAdminDetail().getGstInclusive() != null
                                && preferences.getAdminDetail().getGstInclusive().equalsIgnoreCase("1")) {
                            if (!isGstIncluded) {//Add GST to basic price for final price
                                basePrice = basePrice + gstUnitAddition;
                            }
                        } else {
                            if (isGstIncluded) {//Minus GST from basic price for base price
                                basePrice = basePrice - gstUnitAddition;
                            }
                        }
                    }

                    // When the final price exceeds the MRP the discount label becomes INVISIBLE,
                    // so a negative discount never shows even though its text is set.
                    if (basePrice > Double.valueOf(currentProduct.getStock().get(primaryPos).getPriceMrp())) {
                        productDiscountTextView.setVisibility(View.INVISIBLE);
                    } else {
                        productDiscountTextView.setVisibility(View.VISIBLE);
                    }

                    // Discount percent is (MRP - final) / MRP * 100, so MRP 200 and final 160 give
                    // "20% OFF". The absolute value is shown, rounded with no decimals, and a zero
                    // result clears the label.
                    double disPrc = ((Double.valueOf(currentProduct.getStock().get(primaryPos).getPriceMrp()) - basePrice) / Double.valueOf(currentProduct.getStock().get(primaryPos).getPriceMrp())) * 100;

                    if (Math.abs(disPrc) > 0) {
                        productDiscountTextView.setText(String.format("%.0f", Math.abs(disPrc)) + "% OFF");
                    } else {
                        productDiscountTextView.setText("");
                    }

                    productPriceTextView.setText(AppUtils.formatPriceWithDecimals(context, basePrice));

                    // The offer badge depends only on the stock entry having a positive discount,
                    // not on the tax-adjusted price.
                    if (currentProduct.getStock().get(primaryPos).getDiscount() != null && Double.valueOf(currentProduct.getStock().get(primaryPos).getDiscount()) > 0)
                        offerTextView.setVisibility(View.VISIBLE);
                    else
                        offerTextView.setVisibility(View.GONE);

                } else {
                    productMRPTextView.setVisibility(View.VISIBLE);
                    productDiscountTextView.setVisibility(View.VISIBLE);
                    productDiscountTextView.setText("");
                    productMRPTextView.setText("");
                    offerTextView.setVisibility(View.GONE);
                }

                productPriceTextView.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));

                // When the vendor manages stock ("1"), the product counts as available if any
                // stock entry has a quantity above 0. When stock is not managed, it is always
                // treated as available.
                boolean isStockAvailability = false;
                if (preferences.getAdminDetail().getManageStock() != null && preferences.getAdminDetail().getManageStock().equalsIgnoreCase("1")) {
                    for (int i = 0; i < currentProduct.getStock().size(); i++) {
                        if (currentProduct.getStock().get(i).getQty() != null && Double.valueOf(currentProduct.getStock().get(i).getQty()) > 0) {
                            isStockAvailability = true;
                            break;
                        } else {
                            isStockAvailability = false;
                        }
                    }
                } else {
                    isStockAvailability = true;
                }

                if (isStockAvailability) {
                    oosTextView.setVisibility(View.GONE);
                } else {
                    oosTextView.setVisibility(View.VISIBLE);
                }
            } else {

                // With no stock entries there is no price: "--" is shown in red, and the
                // out-of-stock label appears only when stock is managed.
                if (preferences.getAdminDetail().getManageStock() != null
                        && preferences.getAdminDetail().getManageStock().equalsIgnoreCase("1")) {
                    oosTextView.setVisibility(View.VISIBLE);
                } else {
                    oosTextView.setVisibility(View.GONE);
                }

                productPriceTextView.setText("--");
                productPriceTextView.setTextColor(context.getResources().getColor(R.color.my_red));

                productMRPTextView.setVisibility(View.VISIBLE);
                productDiscountTextView.setVisibility(View.VISIBLE);
                productDiscountTextView.setText("");
                productMRPTextView.setText("");
            }

            removeProductButton.setOnClickListener(v -> {
                removeProduct(v);
            });


            // Picks the primary image index; requestBuilderPlaceholder loads the image at that
            // index, or the empty thumbUrl when the product has no images.
            int pos = AppUtils.findPrimaryImageIndex(currentProduct.getImages());
            String thumbUrl = "";
            requestBuilderPlaceholder(productImage, currentProduct, pos, thumbUrl);

            container.addView(layout);
            return layout;
        }

        /**
         * Removes the product at the tapped card's index from the shared list. Example: removing
         * index 1 of three moves the old index 2 to 1, and the rebuild gives that card its new
         * tag. When the list empties, the pager is hidden and the empty text returns.
         */
        private void removeProduct(View v) {
            removedIndex = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            selectedProducts.remove(removedIndex);

            productAdapter.notifyDataSetChanged();
            if (selectedProducts.size() == 0) {
                productPager.setVisibility(View.GONE);
                emptyAddressText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Loads with Glide, showing ic_holder until the image arrives. Both listener methods
         * return false, so Glide's normal handling still runs after the drawable is also set by
         * hand on success.
         */
        private void requestBuilderPlaceholder(final ImageView productImage, Product product, int actualPosition, final String thumbUrl) {
            Glide.with(productImage.getContext())
                    .load(product.getImages() != null && product.getImages().size() > 0 ? product.getImages().get(actualPosition).getProductImage() : thumbUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_holder))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            productImage.setImageDrawable(resource);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(productImage);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated layout itself as the page key, so a direct
            // reference comparison is enough.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Always returning POSITION_NONE makes ViewPager destroy and recreate every page on
            // notifyDataSetChanged, which keeps the index tags in line after an add or a removal.
            return POSITION_NONE;
        }
    }

}
