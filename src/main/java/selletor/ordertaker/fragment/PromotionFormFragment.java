/*
 * A form screen that creates or edits one promotion or notification and sends it to the server
 * through NotificationViewModel. The promoType argument picks the layout: type 2 builds a list of
 * several products shown in a ViewPager, and the other types pick a single product or category
 * through two tabs. onAttach stores the context and preferences, onCreate reads the arguments, and
 * onCreateView binds the views, sets up the image loader and then fills the fields from an
 * existing Notification. Picks come back through onActivityResult by request code. onSubmitClick
 * validates the input, submitPromotion posts it, and onSubmitResponse closes the host activity
 * with a result.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import selletor.ordertaker.ActivityRetailerProductsSearching;
import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.model2.SingleItemResponse2;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Notification;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.notification.NotificationViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment keeps every selection in fields rather than in views. Because onAttach turns on
 * instance retention, those fields survive a configuration change while the views are rebuilt in
 * onCreateView.
 */
public class PromotionFormFragment extends Fragment {
    /**
     * The values used are 0, 1 and 2, matching the cases in onSubmitResponse. Type 2 switches to
     * the multi-product list with a square crop. Type 0 needs no image and starts with
     * notificationTypeCheckBox checked.
     */
    private int promoType;
    private EditText titleEdit, descriptionEdit, productNameEdit, categoryNameEdit, dateEdit;
    private TextInputLayout titleLayout, productNameLayout, categoryNameLayout, dateLayout;
    private TextView imageErrorText;
    private CheckBox notifyCheckBox, notificationTypeCheckBox;
    private ViewPager productViewPager;
    private TextView emptyAddressText;
    private Button addProductsButton;
    private SelectedProductsAdapter productPagerAdapter;
    private TabLayout tabLayout;
    private TabLayout.Tab productTab, categoryTab;
    private View productView, categoryView, categoryPromoView, normalPromoView;
    private ImageView promoImageView;
    private ProgressBar progressBar;
    private View contentView;
    private TextView emptyText;
    private Button submitButton;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private BottomSheetDialog dateTimeDialog;
    private Context context;
    /**
     * expiryDate holds the string that is sent to the server: either the value from the edited
     * promotion or the result of localDisplayToUtc. notificationFlag is recomputed from
     * notifyCheckBox on each submit. selectedImagePath is non-null only after a new image is
     * picked, and only then is a file uploaded.
     */
    private String expiryDate, notificationFlag, capturedImagePath, selectedImagePath;
    /**
     * These are the single picks for types 0 and 1. Both can be set if the user picks in both
     * tabs, and submitPromotion then sends both ids.
     */
    private Product selectedProduct;
    private Category2 selectedCategory;
    /**
     * A null value means a new record is being created. When it is non-null, its id is sent so the
     * server updates that record, and onSubmitResponse returns the updated copy.
     */
    private Notification promotion;
    private MyPreferences preferences;
    /**
     * Written only by the adapter's remove handler, just before it removes that position from
     * selectedProducts.
     */
    private int selectedProductIndex;
    /**
     * The product list for type 2. The adapter is built with this same list reference, so
     * additions and removals here appear after notifyDataSetChanged.
     */
    private ArrayList<Product> selectedProducts;
    /**
     * Opens product search in single-selection mode under request code 3. onActivityResult case 3
     * stores the chosen Product in selectedProduct.
     */
    private View.OnClickListener productSearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.isSelection, true);
            intent.putExtra(ExtraKeys.isSearch, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            startActivityForResult(intent, 3);
        }
    };
    /**
     * Same search screen, but with multiple selection turned on, under request code 5.
     * onActivityResult case 5 appends the returned list to selectedProducts.
     */
    private View.OnClickListener productSearchWithExtraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, ActivityRetailerProductsSearching.class);
            intent.putExtra(ExtraKeys.isSelection, true);
            intent.putExtra(ExtraKeys.isSelectionMultiple, true);
            intent.putExtra(ExtraKeys.isSearch, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            startActivityForResult(intent, 5);
        }
    };
    /**
     * Opens category selection under request code 4. onActivityResult case 4 stores the chosen
     * Category2 in selectedCategory.
     */
    private View.OnClickListener categorySearchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, ActivityVendorCategory.class);
            intent.putExtra(ExtraKeys.isSelection, true);
            intent.putExtra(ExtraKeys.isSearch, true);
            intent.putExtra(ExtraKeys.isCommon, true);
            startActivityForResult(intent, 4);
        }
    };

    private void onProductSearchWithExtraClick(View view) {
        productSearchWithExtraClickListener.onClick(view);
    }

    /**
     * The image buttons and their text labels are wired to separate handlers that end in the same
     * listener or dialog, so tapping either one behaves the same.
     */
    private void onChooseDateClick(View view) {
        showDatePicker();
    }

    private void onChooseProductClick(View view) {
        productSearchClickListener.onClick(view);
    }

    private void onChooseCategoryClick(View view) {
        categorySearchClickListener.onClick(view);
    }

    private void onChooseDateTextClick(View view) {
        showDatePicker();
    }

    private void onChooseProductTextClick(View view) {
        productSearchClickListener.onClick(view);
    }

    private void onChooseCategoryTextClick(View view) {
        categorySearchClickListener.onClick(view);
    }

    /**
     * Validation runs in a fixed order. Title and expiry errors are only displayed, while a
     * missing product, category or image returns at once. The final gate then decides whether to
     * submit. For example, with a product chosen and a date set but an empty title, the title
     * error appears and the title.length() > 0 test stops submitPromotion from being called.
     */
    private void onSubmitClick(View view) {
        String title = titleEdit.getText().toString().trim();
        String description = descriptionEdit.getText().toString().trim();
        String notificationId = "";
        if (title.length() == 0)
            titleLayout.setError(AppUtils.applyCustomFont(context, "Enter title", getResources().getColor(R.color.my_red)));
        else
            titleLayout.setError("");
        DebugLog.logInt("SelectedTab", tabLayout.getSelectedTabPosition());
        // Type 2 has no tabs to check, because it relies on the selectedProducts list checked
        // further down.
        if (promoType != 2) {
            // Tab 0 is the product tab and any other position is the category tab. Only the pick
            // belonging to the visible tab is required here.
            if (tabLayout.getSelectedTabPosition() == 0) {
                if (selectedProduct == null) {
                    productNameLayout.setError(AppUtils.applyCustomFont(context, "Choose product", getResources().getColor(R.color.my_red)));
                    return;
                } else
                    productNameLayout.setError("");
            } else {
                if (selectedCategory == null) {
                    categoryNameLayout.setError(AppUtils.applyCustomFont(context, "Choose category", getResources().getColor(R.color.my_red)));
                    return;
                } else
                    categoryNameLayout.setError("");
            }
        }
        // This marks the field only and does not return. For types 0 and 1 the expiryDate != null
        // test in the final gate stops the submit.
        if (expiryDate == null || expiryDate.length() == 0)
            dateLayout.setError(AppUtils.applyCustomFont(context, "Set expiry date", getResources().getColor(R.color.my_red)));
        else
            dateLayout.setError("");
        // Type 0 skips the image. The other types need either a newly picked file or an existing
        // promotion that already has a non-empty image URL.
        if (promoType == 0) {
            imageErrorText.setText("");
        } else {
            // When editing, the image already stored on the promotion satisfies the check, so the
            // user does not have to pick the image again.
            if (selectedImagePath == null) {
                if (promotion == null) {
                    imageErrorText.setText(AppUtils.applyCustomFont(context, "Add an Image", getResources().getColor(R.color.my_red)));
                    return;
                } else if (promotion.getImage() == null || promotion.getImage().length() <= 0) {
                    imageErrorText.setText(AppUtils.applyCustomFont(context, "Add an Image", getResources().getColor(R.color.my_red)));
                    return;
                } else {
                    imageErrorText.setText("");
                }
            } else {
                imageErrorText.setText("");
            }
        }
        // Type 2 submits as soon as the list has at least one product. An empty or null list
        // returns here without showing a message.
        if (promoType == 2) {
            if (selectedProducts == null || selectedProducts.size() <= 0)
                return;
            // An empty id marks a create. onSubmitResponse tests id.isEmpty() to choose between
            // the added and updated messages and to decide whether to return data.
            if (promotion != null)
                notificationId = promotion.getId();
            else
                notificationId = "";
            submitPromotion(notificationId, title, description);
        } else {
            // This repeats the checks whose errors were only displayed above. Submission needs a
            // title, a non-null expiry and at least one of the two picks.
            if (title.length() > 0 && expiryDate != null && (selectedProduct != null || selectedCategory != null)) {
                if (promotion != null)
                    notificationId = promotion.getId();
                else
                    notificationId = "";
                submitPromotion(notificationId, title, description);
            }
        }
    }

    /**
     * Permissions are asked for as a chain: storage first under request code 1, then camera under
     * code 2. onRequestPermissionsResult continues the chain. Below Android M both are granted at
     * install time, so the picker opens directly.
     */
    private void onUploadClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            openImagePicker();
        }
    }

    /**
     * The promotion goes into the arguments as a Serializable, so a null promotion is allowed and
     * means create mode. The arguments are read back in onCreate.
     */
    public static PromotionFormFragment newInstance(Notification promotion, int promoType) {
        Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.promo, promotion);
        args.putInt(ExtraKeys.promoType, promoType);
        PromotionFormFragment fragment = new PromotionFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The picker opens only while a network connection is present; otherwise a toast is shown.
     * Cropping and camera are enabled in both branches. The only difference is the crop ratio, 1:1
     * for type 2 and 3:2 for the others. The result returns under request code 201.
     */
    private void openImagePicker() {
        if (NetworkUtils.isConnected(context)) {
            MediaPickerConfig mediaPickerConfig;
            MediaPickerConfig.MediaPickerConfigBuilder mediaPickerConfigBuilder = new MediaPickerConfig.MediaPickerConfigBuilder();
            // The output file gets a random long as its name inside the app's external pictures
            // folder. The number can be negative, which gives a name like "-42.jpg".
            File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
            if (promoType == 2) {
                mediaPickerConfigBuilder.setCropEnabled(true);
                mediaPickerConfigBuilder.setCameraEnabled(true);
                mediaPickerConfigBuilder.setAspectRatioX(1);
                mediaPickerConfigBuilder.setAspectRatioY(1);
                mediaPickerConfigBuilder.setOutputFile(dir);
                mediaPickerConfig = mediaPickerConfigBuilder.build();
            } else {
                mediaPickerConfigBuilder.setCropEnabled(true);
                mediaPickerConfigBuilder.setCameraEnabled(true);
                mediaPickerConfigBuilder.setAspectRatioX(3);
                mediaPickerConfigBuilder.setAspectRatioY(2);
                mediaPickerConfigBuilder.setOutputFile(dir);
                mediaPickerConfig = mediaPickerConfigBuilder.build();
            }
            MediaPickerActivity.Companion.startForResult(this, 201, mediaPickerConfig);
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This undoes the busy state set by submitPromotion, hiding the progress bar and re-enabling
     * submit, so the user can try again.
     */
    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A new bottom sheet is built on every call and kept in dateTimeDialog, so onDateTimeSelected
     * can dismiss it once a valid time is chosen.
     */
    private void showDatePicker() {
        dateTimeDialog = new BottomSheetDialog(context);
        View sheetView = getLayoutInflater().inflate(R.layout.bottom_dialog_date_time_picker, null);
        dateTimeDialog.setContentView(sheetView);
        DatePicker datePicker = sheetView.findViewById(R.id.datePicker1);
        TimePicker timePicker = sheetView.findViewById(R.id.timePicker1);
        Button dateTime = (Button) sheetView.findViewById(R.id.datetime1);
        datePicker.setSpinnersShown(true);
        // With the 24-hour view, getCurrentHour returns 0 to 23. That value is written directly
        // into the date string.
        timePicker.setIs24HourView(true);
        dateTime.setOnClickListener(view -> onDateTimeSelected(datePicker, timePicker, view));
        dateTimeDialog.show();
    }

    /**
     * This sends one request containing the form state: the product id or category id (an empty
     * string when null), the JSON of the selected product ids, and a File only when a new image
     * was picked. The progress bar stays visible and submit stays disabled until onSubmitResponse
     * or showError resets them.
     */
    private void submitPromotion(String id, String title, String description) {
        if (NetworkUtils.isConnected(context)) {
            progressBar.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            if (notifyCheckBox.isChecked()) {
                notificationFlag = "1";
            } else {
                notificationFlag = "0";
            }
            String actionType = "0";
            if (notificationTypeCheckBox.isChecked()) {
                actionType = "0";
            } else {
                actionType = "0";
            }
            actionType = "0";
            int productVariantId = tabLayout.getSelectedTabPosition();
            // The view model is scoped to this fragment, so every submit from the same fragment
            // reaches the same NotificationViewModel instance.
            NotificationViewModel viewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
            String userId = preferences.getAdminDetail().getId();
            String userToken = preferences.getRequestToken();
            String promoTypeStr = "" + promoType;
            // The argument order must match the parameter order of submitNotification. The
            // product, category and image arguments fall back to an empty string or null when
            // nothing is picked.
            viewModel.submitNotification(userId,
                    userToken,
                    id,
                    promoTypeStr,
                    title,
                    description,
                    expiryDate,
                    selectedProduct != null ? selectedProduct.getId() : "",
                    selectedCategory != null ? selectedCategory.getId() : "",
                    buildCategoryIdsJson(), notificationFlag, actionType, selectedImagePath != null ? new File(selectedImagePath) : null);
            LiveData<SingleItemResponse2> call = viewModel.getResult();
            // The request id is captured in the lambda so the response handler can tell a create
            // from an update. The observer is tied to this fragment's lifecycle.
            call.observe(this, response -> onSubmitResponse(id, response));
        } else {
            showError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Offline, the form is hidden and the no-internet text is shown. Online in edit mode, the
     * fields are filled from the promotion: the product list for type 2, otherwise the product or
     * the category with its tab. Online in create mode, only the first tab is selected.
     */
    private void populateFields() {
        if (NetworkUtils.isConnected(context)) {
            contentView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            if (promotion != null) {
                titleEdit.setText(promotion.getTitle());
                descriptionEdit.setText(promotion.getDescription());
                if (promoType == 2) {
                    // The adapter is created only on the first fill. Later calls just notify the
                    // adapter that already exists.
                    selectedProducts = promotion.getProducts();
                    if (productPagerAdapter == null) {
                        productPagerAdapter = new SelectedProductsAdapter(context, selectedProducts);
                        // Set the adapter onto the view pager
                        productViewPager.setAdapter(productPagerAdapter);
                        productViewPager.setClipToPadding(false);
                        // Pixel padding combined with clipToPadding set to false lets the
                        // neighbouring product cards show at the pager's edges.
                        productViewPager.setPadding(24, 0, 24, 0);
                    }
                    productPagerAdapter.notifyDataSetChanged();
                    productNameLayout.setError("");
                    productViewPager.setVisibility(View.VISIBLE);
                    emptyAddressText.setVisibility(View.GONE);
                } else {
                    // When the promotion has a product, the product tab is used. Otherwise the
                    // code takes the category branch and reads its name.
                    if (promotion.getProduct() != null) {
                        selectedProduct = promotion.getProduct();
                        productNameEdit.setText(promotion.getProduct().getName());
                        tabLayout.selectTab(productTab, true);
                        TabLayout.Tab productTab = tabLayout.getTabAt(0);
                        productTab.select();
                        DebugLog.logInt("SetTab", tabLayout.getSelectedTabPosition());
                    } else {
                        selectedCategory = promotion.getCategory();
                        categoryNameEdit.setText(promotion.getCategory().getName());
                        tabLayout.selectTab(categoryTab, true);
                        TabLayout.Tab categoryTab = tabLayout.getTabAt(1);
                        categoryTab.select();
                        DebugLog.logInt("SetTab", tabLayout.getSelectedTabPosition());
                    }
                }
                // The expiry string is kept as received, so resubmitting without opening the
                // picker sends the same value back. Only the displayed text is converted to local
                // time.
                expiryDate = promotion.getExpiryDate();
                dateEdit.setText(AppUtils.utcToLocalDisplay(promotion.getExpiryDate()));
                // The check is case-insensitive, and only "1" checks the box. A null value or any
                // other value clears it.
                if (promotion.getNotificationType() != null && promotion.getNotificationType().equalsIgnoreCase("1"))
                    notificationTypeCheckBox.setChecked(true);
                else
                    notificationTypeCheckBox.setChecked(false);
                // The no_media drawable is shown when loading starts and is replaced by the
                // downloaded image once it arrives.
                imageLoader.displayImage(promotion.getImage(), promoImageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        promoImageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            } else {
                // In create mode, selecting tab 0 triggers the tab listener so the product section
                // is the one visible.
                if (tabLayout.getTabAt(0) != null) {
                    TabLayout.Tab productTab = tabLayout.getTabAt(0);
                    productTab.select();
                }
            }
        } else {
            contentView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(context.getResources().getString(R.string.no_internet));
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Walks the TabLayout's first child, the strip of tab views, and applies the bundled font to
     * every TextView inside each tab. Only tab views that exist when this runs are changed.
     */
    private void applyTabTypeface() {
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        for (int tabIndex = 0; tabIndex < tabStrip.getChildCount(); tabIndex++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(tabIndex);
            for (int childIndex = 0; childIndex < tabView.getChildCount(); ++childIndex) {
                View tabChild = tabView.getChildAt(childIndex);
                if (tabChild instanceof TextView) {
                    // The font asset is loaded again for each TextView found.
                    Typeface typeface =
                            Typeface.createFromAsset(context.getAssets(), "fonts/b.ttf");
                    ((TextView) tabChild).setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Broadcasts a media-scanner request for the captured file so the device gallery indexes it.
     * capturedImagePath must be non-null, which the caller in onActivityResult checks first.
     */
    private void scanMediaFile() {
        Intent mScanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(capturedImagePath));
        DebugLog.log("CONTENT_URI", contentUri.toString());
        mScanFileIntent.setData(contentUri);
        context.sendBroadcast(mScanFileIntent);
    }

    /**
     * Produces a JSON array with one object per selected product, each holding only an "id" key.
     * For example, two products give a two-element array. A null or empty list gives "[]", and a
     * JSON failure gives an empty string.
     */
    private String buildCategoryIdsJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            if (selectedProducts != null && selectedProducts.size() > 0) {
                for (int prodIndex = 0; prodIndex < selectedProducts.size(); prodIndex++) {
                    JSONObject product = new JSONObject();
                    product.put("id", selectedProducts.get(prodIndex).getId());
                    jsonArray.put(product);
                }
            }
            return jsonArray.toString();
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * The context stored here is used by every later method and is cast to Activity when the
     * screen finishes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        // With instance retention, this object and its selection fields outlive activity
        // recreation. That is why bindViews checks for an adapter that already exists.
        setRetainInstance(true);
    }

    /**
     * Arguments are read first and saved state second, so after process recreation the saved
     * promotion and type replace the argument values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            promotion = (Notification) getArguments().getSerializable(ExtraKeys.promo);
            promoType = getArguments().getInt(ExtraKeys.promoType, 0);
        }
        // The saved state carries the same two keys that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            promotion = (Notification) savedInstanceState.getSerializable(ExtraKeys.promo);
            promoType = savedInstanceState.getInt(ExtraKeys.promoType, 0);
        }
    }

    /**
     * The order matters. bindViews must run before populateFields, which writes into the views,
     * and initImageLoader must run before populateFields, which calls displayImage.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_promo_add, container, false);
        bindViews(view);
        initImageLoader();
        populateFields();
        return view;
    }

    /**
     * Configures the shared Universal Image Loader instance with a memory-only weak cache and no
     * disk cache. RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
     */
    private void initImageLoader() {
        com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration imageConfig = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(imageOptions)
                .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
                .build();
        // Initialize ImageLoader with configuration.
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(imageConfig);
    }

    /**
     * Looks up every view, attaches the click handlers and sets the initial visibility. The
     * product pager starts hidden behind the empty text and is shown only when a retained adapter
     * has a non-empty list.
     */
    private void bindViews(View view) {
        contentView = view.findViewById(R.id.viewMain);
        progressBar = (ProgressBar) view.findViewById(R.id.pbListMain);
        emptyText = (TextView) view.findViewById(R.id.tvEmptyMain);
        productViewPager = (ViewPager) view.findViewById(R.id.viewPagerAddress);
        emptyAddressText = (TextView) view.findViewById(R.id.tvEmptyAddress);
        addProductsButton = (Button) view.findViewById(R.id.btnAddProducts);
        addProductsButton.setOnClickListener(view1 -> onProductSearchWithExtraClick(view1));
        productViewPager.setVisibility(View.GONE);
        emptyAddressText.setVisibility(View.VISIBLE);
        // After a configuration change, the retained adapter is attached to the newly inflated
        // pager so the earlier product picks reappear.
        if (productPagerAdapter != null) {
            productViewPager.setAdapter(productPagerAdapter);
            productViewPager.setClipToPadding(false);
            productViewPager.setPadding(24, 0, 24, 0);
            if (selectedProducts != null && selectedProducts.size() > 0) {
                productViewPager.setVisibility(View.VISIBLE);
                emptyAddressText.setVisibility(View.GONE);
            }
        }
        tabLayout = (TabLayout) view.findViewById(R.id.tabPromo);
        categoryPromoView = view.findViewById(R.id.viewPromoCategory);
        normalPromoView = view.findViewById(R.id.viewPromoNormal);
        // Type 2 shows the multi-product section and hides the single product or category section.
        // Every other type shows the reverse.
        if (promoType == 2) {
            categoryPromoView.setVisibility(View.VISIBLE);
            normalPromoView.setVisibility(View.GONE);
        } else {
            categoryPromoView.setVisibility(View.GONE);
            normalPromoView.setVisibility(View.VISIBLE);
        }
        categoryView = view.findViewById(R.id.viewCategory);
        productView = view.findViewById(R.id.viewProduct);
        // The tabs are kept in fields so populateFields can select them when editing.
        TabLayout.Tab productTab = tabLayout.newTab();
        productTab.setText(context.getResources().getString(R.string.tab_product));
        this.productTab = productTab;
        TabLayout.Tab categoryTab = tabLayout.newTab();
        categoryTab.setText(context.getResources().getString(R.string.tab_category));
        this.categoryTab = categoryTab;
        applyTabTypeface();
        // Only onTabSelected does any work. Reselecting or unselecting a tab changes nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                DebugLog.log("SelectedTab", "" + tabLayout.getSelectedTabPosition());
                // The section is chosen by comparing the tab's label text with "Category",
                // ignoring case. Any other label, or a null one, shows the product section.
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
        // The product tab is preselected, so a new form starts on the product section.
        tabLayout.selectTab(productTab);
        titleEdit = (EditText) view.findViewById(R.id.edPromoTitle);
        descriptionEdit = (EditText) view.findViewById(R.id.edPromoDescription);
        productNameEdit = (EditText) view.findViewById(R.id.edPromoProductName);
        categoryNameEdit = (EditText) view.findViewById(R.id.edPromoCategoryName);
        dateEdit = (EditText) view.findViewById(R.id.edPromoDate);
        titleLayout = (TextInputLayout) view.findViewById(R.id.tiPromoTitle);
        imageErrorText = (TextView) view.findViewById(R.id.tiPromoImage);
        productNameLayout = (TextInputLayout) view.findViewById(R.id.tiPromoProductName);
        categoryNameLayout = (TextInputLayout) view.findViewById(R.id.tiPromoCategoryName);
        dateLayout = (TextInputLayout) view.findViewById(R.id.tiPromoDate);
        ImageButton chooseDateImageButton = (ImageButton) view.findViewById(R.id.btnChooseDate);
        chooseDateImageButton.setOnClickListener(view1 -> onChooseDateClick(view1));
        ImageButton chooseProductImageButton = (ImageButton) view.findViewById(R.id.btnChooseProduct);
        chooseProductImageButton.setOnClickListener(view1 -> onChooseProductClick(view1));
        ImageButton chooseCategoryImageButton = (ImageButton) view.findViewById(R.id.btnChooseCategory);
        chooseCategoryImageButton.setOnClickListener(view1 -> onChooseCategoryClick(view1));
        TextView chooseDateTextView = (TextView) view.findViewById(R.id.tvChooseDate);
        chooseDateTextView.setOnClickListener(view1 -> onChooseDateTextClick(view1));
        TextView chooseProductTextView = (TextView) view.findViewById(R.id.tvChooseProduct);
        chooseProductTextView.setOnClickListener(view1 -> onChooseProductTextClick(view1));
        TextView chooseCategoryTextView = (TextView) view.findViewById(R.id.tvChooseCategory);
        chooseCategoryTextView.setOnClickListener(view1 -> onChooseCategoryTextClick(view1));
        View uploadView = view.findViewById(R.id.viewUpload);
        promoImageView = (ImageView) view.findViewById(R.id.ivCategory);
        submitButton = (Button) view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(view1 -> onSubmitClick(view1));
        uploadView.setOnClickListener(view1 -> onUploadClick(view1));
        notifyCheckBox = (CheckBox) view.findViewById(R.id.checkboxPromoNotification);
        notificationTypeCheckBox = (CheckBox) view.findViewById(R.id.checkboxPromoNotificationType);
        // The notification-type box starts checked only for type 0. populateFields overwrites this
        // default when editing.
        notificationTypeCheckBox.setChecked(promoType == 0);
    }

    /**
     * Builds a "year-month-day hour:minute:00" string without zero padding. DatePicker months are
     * 0-based, hence the +1. For example, month index 2, day 7 at 9:05 gives a string ending in
     * "-3-7 9:5:00".
     */
    private void onDateTimeSelected(DatePicker datePicker, TimePicker timePicker, View view) {
        String date = datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth() + " "
                + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00";
        // Only a time after the current one is accepted. Otherwise a toast is shown and the dialog
        // stays open for another choice.
        if (AppUtils.isDateTimeBefore(AppUtils.currentDateTime(), date)) {
            dateEdit.setText(AppUtils.formatDisplayDateTime(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-"
                    + datePicker.getDayOfMonth() + " " + timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute() + ":00"));
            // The UTC value is derived by converting the displayed text back, so it depends on
            // formatDisplayDateTime and localDisplayToUtc reading the same format.
            expiryDate = AppUtils.localDisplayToUtc(dateEdit.getText().toString());
            dateLayout.setError("");
            dateTimeDialog.dismiss();
        } else {
            Toast.makeText(context, "Expiry date & time must be a future time", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The progress bar is always hidden first. A null response, a non-"1" status or any exception,
     * such as a null status, goes to showError, which also re-enables submit. The success path
     * shows a message and closes the host activity.
     */
    private void onSubmitResponse(String id, SingleItemResponse2 singleItemResponse) {
        progressBar.setVisibility(View.GONE);
        if (singleItemResponse != null) {
            try {
                if (singleItemResponse.getStatus().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    // The message is chosen by type and by whether the id was empty. A type
                    // outside 0 to 2 shows no toast but still finishes.
                    switch (promoType) {
                        case 0: {
                            if (id.isEmpty())
                                Toast.makeText(context, context.getResources().getString(R.string.notification_added), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(context, context.getResources().getString(R.string.notification_updated), Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 1: {
                            if (id.isEmpty())
                                Toast.makeText(context, context.getResources().getString(R.string.promotion_added), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(context, context.getResources().getString(R.string.promotion_updated), Toast.LENGTH_SHORT).show();
                        }
                        break;
                        case 2: {
                            if (id.isEmpty())
                                Toast.makeText(context, context.getResources().getString(R.string.promotion_category_added), Toast.LENGTH_SHORT).show();
                            else
                                Toast.makeText(context, context.getResources().getString(R.string.promotion_category_updated), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // A create returns RESULT_OK with no data. An update also returns the
                    // Notification from the response under ExtraKeys.promo, so the caller can
                    // refresh its copy.
                    if (id.isEmpty()) {
                        ((Activity) context).setResult(Activity.RESULT_OK);
                        ((Activity) context).finish();
                    } else {
                        Notification promotion = singleItemResponse.getData();
                        Intent data = new Intent();
                        data.putExtra(ExtraKeys.promo, promotion);
                        ((Activity) context).setResult(Activity.RESULT_OK, data);
                        ((Activity) context).finish();
                    }
                } else {
                    // The server's message is shown, and its store status is passed on to the
                    // shared status check.
                    showError(singleItemResponse.getMessage());
                    AppUtils.checkStoreStatusSafe(singleItemResponse.getStoreStatus(), context, false);
                }
            } catch (Exception e) {
                // Stack traces are printed only in debug mode. The user always sees the generic
                // error message.
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showError(getString(R.string.error_message));
            }
        } else {
            showError(getString(R.string.error_message));
        }
    }

    /**
     * Only RESULT_OK results are handled. Codes 3, 4 and 5 carry product, category and
     * product-list picks, 201 carries media-picker items, 200 carries an "all_path" string array,
     * and 1 triggers a media scan of the captured file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("OnResult", requestCode + "  " + resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    if (capturedImagePath != null)
                        scanMediaFile();
                }
                break;
                case 200: {
                    // Only the first path in the array is used, and it becomes both the captured
                    // path and the path to upload.
                    selectedImagePath = capturedImagePath = data.getStringArrayExtra("all_path")[0];
                    imageLoader.displayImage("file://" + capturedImagePath, promoImageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            promoImageView.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    imageErrorText.setText("");
                }
                break;
                case 201: {
                    ArrayList<MediaItem> mediaItemArrayList = MediaPickerActivity.Companion.getResult(data);
                    if (mediaItemArrayList != null) {
                        // If several items come back, the last one with a non-null URI decides the
                        // path. If none has a URI, capturedImagePath keeps its earlier value.
                        for (MediaItem mediaItem : mediaItemArrayList) {
                            if (mediaItem.getUri() != null) {
                                capturedImagePath = mediaItem.getPath(context);
                            }
                        }
                    }
                    // Setting selectedImagePath here is what makes submitPromotion attach a file
                    // and lets onSubmitClick pass the image check.
                    selectedImagePath = capturedImagePath;
                    imageLoader.displayImage("file://" + selectedImagePath, promoImageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            promoImageView.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    imageErrorText.setText("");
                }
                break;

                case 3: { //select product
                    // The picked product replaces any earlier single pick, and its error is
                    // cleared.
                    if (data != null) {
                        Product product = (Product) data.getSerializableExtra(ExtraKeys.product);
                        selectedProduct = product;
                        productNameEdit.setText(selectedProduct.getName());
                        productNameLayout.setError("");
                    }
                }
                break;
                case 4: { //select category
                    if (data != null) {
                        Category2 category = (Category2) data.getSerializableExtra(ExtraKeys.keyCategory);
                        selectedCategory = category;
                        categoryNameEdit.setText(selectedCategory.getName());
                        categoryNameLayout.setError("");
                    }
                }
                break;
                // Returned products are appended to selectedProducts, not used to replace it.
                // Picking the same product twice therefore shows it on two pages.
                case 5: {
                    if (data != null) {
                        ArrayList<Product> productList = (ArrayList<Product>) data.getSerializableExtra(ExtraKeys.productList);
                        if (productList != null && productList.size() > 0) {
                            if (this.selectedProducts == null) {
                                this.selectedProducts = new ArrayList<>();
                                this.selectedProducts.addAll(productList);
                            } else
                                this.selectedProducts.addAll(productList);
                            // This is the same one-time adapter setup as in populateFields, so
                            // adding products on a new form creates the pager at this point.
                            if (productPagerAdapter == null) {
                                productPagerAdapter = new SelectedProductsAdapter(context, this.selectedProducts);
                                // Set the adapter onto the view pager
                                productViewPager.setAdapter(productPagerAdapter);
                                productViewPager.setClipToPadding(false);
                                productViewPager.setPadding(24, 0, 24, 0);
                            }
                            productPagerAdapter.notifyDataSetChanged();
                            productNameLayout.setError("");
                            productViewPager.setVisibility(View.VISIBLE);
                            emptyAddressText.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Only the promotion and the type go into the bundle. The picks, image paths and product list
     * survive only through the retained instance.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(ExtraKeys.promo, promotion);
        outState.putInt(ExtraKeys.promoType, promoType);
        super.onSaveInstanceState(outState);
    }

    /**
     * This continues the chain started in onUploadClick. A storage grant under code 1 moves on to
     * the camera check, and a camera grant under code 2 opens the picker. An empty result array,
     * as from a cancelled dialog, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        openImagePicker();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_accept_permission), Toast.LENGTH_SHORT).show();
                }
            }
            break;
            // Only the first entry is read, because each request asks for exactly one permission.
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.please_accept_permission), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Only logs the size of the application's first cache. The form is not refreshed here.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().size());

    }

    /**
     * An inner class, so it can read the fragment's selectedProducts, preferences and pager
     * directly. It renders each product as a card with price, discount, stock state and image.
     */
    public class SelectedProductsAdapter extends PagerAdapter {
        private ArrayList<Product> products;
        private Context context;

        SelectedProductsAdapter(Context context, ArrayList<Product> products) {
            this.context = context;
            this.products = products;
        }

        /**
         * Reads the page's position from the tag set in instantiateItem and removes that entry
         * from the fragment's list. Because getItemPosition returns POSITION_NONE, every page is
         * rebuilt with fresh index tags. For example, removing index 1 of 3 leaves pages tagged 0
         * and 1. When the list becomes empty, the pager is hidden again.
         */
        private void onRemoveClick(View view) {
            selectedProductIndex = Integer.valueOf(view.getTag(R.string.tag_index).toString());
            // selectedProductIndex is an int, so this is the remove-by-position overload, not
            // remove-by-object.
            selectedProducts.remove(selectedProductIndex);
            productPagerAdapter.notifyDataSetChanged();
            if (selectedProducts.size() == 0) {
                productViewPager.setVisibility(View.GONE);
                emptyAddressText.setVisibility(View.VISIBLE);
            }

        }

        /**
         * The count comes from the list reference given at construction, which is the same list
         * that is edited on removal.
         */
        @Override
        public int getCount() {
            return products.size();
        }

        /**
         * Each call inflates a new card, fills it from the product at this position, adds it to
         * the container and returns it as the page key. Prices are computed from the primary stock
         * variant.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            Product product = products.get(position);
            ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.item_select_product, container, false);
            ImageView removeButton = viewGroup.findViewById(R.id.ivRemoveProduct);
            // Several tags are stored, but the remove handler reads only the index tag.
            removeButton.setTag(R.string.tag_id, product.getId());
            removeButton.setTag(R.string.tag_index, position);
            removeButton.setTag(R.string.tag_name, product.getName());
            removeButton.setTag(com.razorpay.R.string.app_name, product);
            removeButton.setTag(R.string.tag_data, product);
            ImageView imageView = viewGroup.findViewById(R.id.ivProductImage);
            TextView brandTextView = viewGroup.findViewById(R.id.tvProductBrand);
            if (product.getBrand() != null) {
                brandTextView.setText(product.getBrand().getName());
                brandTextView.setVisibility(View.VISIBLE);
            } else {
                brandTextView.setText("");
                brandTextView.setVisibility(View.GONE);
            }
            TextView categoryTextView = viewGroup.findViewById(R.id.tvProductCategory);
            if (product.getCategoryName() != null && product.getCategoryName().length() > 0) {
                categoryTextView.setText(product.getCategoryName());
                categoryTextView.setVisibility(View.VISIBLE);
            } else {
                categoryTextView.setText("");
                categoryTextView.setVisibility(View.GONE);
            }
            TextView productNameTextView = viewGroup.findViewById(R.id.tvProductName);
            productNameTextView.setText(product.getName());
            TextView priceMrpTextView = viewGroup.findViewById(R.id.tvProductMRP);
            TextView priceDiscountTextView = viewGroup.findViewById(R.id.tvProductDiscount);
            TextView priceTextView = viewGroup.findViewById(R.id.tvProductPrice);
            TextView priceOfferTextView = viewGroup.findViewById(R.id.tvProductOffer);
            TextView outOfStockTextView = viewGroup.findViewById(R.id.tvOOS);
            // The price block runs only when the product has at least one stock variant. Otherwise
            // the else branch shows a red "--".
            if (product.getStock() != null && product.getStock().size() > 0) {
                // The index of the variant used for every price below comes from
                // AppUtils.findPrimaryIndex.
                int defaultVariantIndex = AppUtils.findPrimaryIndex(product.getStock());
                // An MRP that is present and above zero enables the struck-through MRP and the
                // discount badge. Otherwise both texts are blanked.
                if (product.getStock().get(defaultVariantIndex).getMrp() != null
                        && Double.valueOf(product.getStock().get(defaultVariantIndex).getMrp()) > 0) {
                    priceMrpTextView.setText(AppUtils.formatPriceString(context, product.getStock().get(defaultVariantIndex).getMrp()));
                    priceMrpTextView.setPaintFlags(priceMrpTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    priceMrpTextView.setVisibility(View.VISIBLE);
                    priceDiscountTextView.setVisibility(View.VISIBLE);
                    double productDiscountedPrice = Double.valueOf(product.getStock().get(defaultVariantIndex).getPrice());
                    double productVariantDiscount = 0;
                    // The discount percent applies to the price when discountOnPrice is "1", and
                    // to the MRP otherwise. With price 200, MRP 250 and discount 10, that gives
                    // 200 - 20 = 180 on price, or 200 - 25 = 175 on MRP.
                    if (product.getStock().get(defaultVariantIndex).getDiscount() != null
                            && Double.valueOf(product.getStock().get(defaultVariantIndex).getDiscount()) > 0) {
                        if (product.getStock().get(defaultVariantIndex).getDiscountOnPrice() != null
                                && product.getStock().get(defaultVariantIndex).getDiscountOnPrice().equalsIgnoreCase("1")) {
                            productVariantDiscount = Double.valueOf(product.getStock().get(defaultVariantIndex).getPrice())
                                    * Double.valueOf(product.getStock().get(defaultVariantIndex).getDiscount()) / 100;
                        } else
                            productVariantDiscount = Double.valueOf(product.getStock().get(defaultVariantIndex).getMrp())
                                    * Double.valueOf(product.getStock().get(defaultVariantIndex).getDiscount()) / 100;
                    }
                    productDiscountedPrice = productDiscountedPrice - productVariantDiscount;
                    // GST is adjusted only when the admin has GST enabled and the product's GST
                    // rate is above zero.
                    boolean gstIncluded = preferences.getAdminDetail().getGstEnabled() != null
                            && preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1")
                            && product.getGst() != null
                            && Double.valueOf(product.getGst()) > 0;
                    if (gstIncluded) {
                        double gst = Double.valueOf(product.getGst());
                        boolean productGSTIncluded = product.getGstIncluded() != null && product.getGstIncluded().equalsIgnoreCase("1");
                        double calculatedGst = 0;
                        // For a price that includes GST, the GST part is p*g/(g+100): 118 at 18
                        // gives 18. For a price without GST it is p*g/100: 100 at 18 gives 18.
                        if (productGSTIncluded) {
                            calculatedGst = productDiscountedPrice * gst / (gst + 100);
                            DebugLog.log("GST-INCLUDED", "" + calculatedGst);
                        } else {
                            calculatedGst = productDiscountedPrice * gst / 100;
                            DebugLog.log("GST-INCLUDED-NOTE", "" + calculatedGst);
                        }
                        // If the admin shows prices with GST, GST is added to a price that
                        // excludes it. Otherwise it is subtracted from a price that includes it.
                        // For example, 118 including 18 percent shows as 100 when prices are shown
                        // without GST.
                        boolean priceAfterGST = preferences.getAdminDetail().getPriceWithGst() != null
                                && preferences.getAdminDetail().getPriceWithGst().equalsIgnoreCase("1");
                        if (priceAfterGST) {
                            if (!productGSTIncluded)
                                productDiscountedPrice = productDiscountedPrice + calculatedGst;
                        } else {
                            if (productGSTIncluded)
                                productDiscountedPrice = productDiscountedPrice - calculatedGst;
                        }
                    }
                    // The badge stays in the layout but is made invisible when the final price is
                    // above the MRP.
                    if (productDiscountedPrice > Double.valueOf(product.getStock().get(defaultVariantIndex).getMrp()))
                        priceDiscountTextView.setVisibility(View.INVISIBLE);
                    else
                        priceDiscountTextView.setVisibility(View.VISIBLE);
                    // The percentage is measured against the MRP. MRP 250 with a final price of
                    // 175 gives 30. The absolute value is formatted with no decimals, so 33.3
                    // shows "33% OFF", and exactly zero shows nothing.
                    double discountPercentage = (Double.valueOf(product.getStock().get(defaultVariantIndex).getMrp()) - productDiscountedPrice)
                            / Double.valueOf(product.getStock().get(defaultVariantIndex).getMrp()) * 100;
                    if (Math.abs(discountPercentage) > 0)
                        priceDiscountTextView.setText(String.format("%.0f", Math.abs(discountPercentage)) + "% OFF");
                    else
                        priceDiscountTextView.setText("");
                    priceTextView.setText(AppUtils.formatPriceWithDecimals(context, productDiscountedPrice));
                    // The offer label follows the raw variant discount alone, whatever GST did to
                    // the price.
                    if (product.getStock().get(defaultVariantIndex).getDiscount() != null
                            && Double.valueOf(product.getStock().get(defaultVariantIndex).getDiscount()) > 0) {
                        priceOfferTextView.setVisibility(View.VISIBLE);
                    } else {
                        priceOfferTextView.setVisibility(View.GONE);
                    }
                } else {
                    // Without a usable MRP, the MRP and discount texts stay visible but empty,
                    // which keeps the card layout stable.
                    priceMrpTextView.setVisibility(View.VISIBLE);
                    priceDiscountTextView.setVisibility(View.VISIBLE);
                    priceDiscountTextView.setText("");
                    priceMrpTextView.setText("");
                    priceOfferTextView.setVisibility(View.GONE);
                }
                priceTextView.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));
                // With the admin stock check on, the product is out of stock unless some variant
                // has a stock value above zero. For example, variants with 0 and 3 count as in
                // stock. A null stock counts as none. With the check off, the label is always
                // hidden.
                boolean outOfStock = preferences.getAdminDetail().getStockCheck() != null && preferences.getAdminDetail().getStockCheck().equalsIgnoreCase("1");
                if (outOfStock) {
                    for (int variantIndex = 0; variantIndex < product.getStock().size(); variantIndex++) {
                        if (product.getStock().get(variantIndex).getStock() != null && Double.valueOf(product.getStock().get(variantIndex).getStock()) > 0) {
                            outOfStock = false;
                            break;
                        } else outOfStock = true;
                    }
                } else
                    outOfStock = false;
                if (outOfStock) {
                    outOfStockTextView.setVisibility(View.VISIBLE);
                } else
                    outOfStockTextView.setVisibility(View.GONE);
            } else {
                // When there is no stock list, the out-of-stock label follows only the admin's
                // stock-check setting.
                outOfStockTextView.setVisibility(preferences.getAdminDetail().getStockCheck() != null && preferences.getAdminDetail().getStockCheck().equalsIgnoreCase("1") ? View.VISIBLE : View.GONE);
                priceTextView.setText("--");
                priceTextView.setTextColor(context.getResources().getColor(R.color.my_red));
                priceMrpTextView.setVisibility(View.VISIBLE);
                priceDiscountTextView.setVisibility(View.VISIBLE);
                priceDiscountTextView.setText("");
                priceMrpTextView.setText("");
            }
            removeButton.setOnClickListener(view -> onRemoveClick(view));
            // The image comes from the default colour option, or an empty string when there are no
            // colours, with ic_holder shown as the placeholder while loading or when nothing
            // loads.
            int defaultColorIndex = AppUtils.findDefaultOptionIndex(product.getColors());
            RequestBuilder<Drawable> imageRequest = Glide.with(imageView.getContext())
                    .load(product.getColors() != null && product.getColors().size() > 0 ? product.getColors().get(defaultColorIndex).getImage() : "")
                    .apply(new RequestOptions().placeholder(R.drawable.ic_holder));
            // Both callbacks return false, so Glide still applies its normal handling to the
            // target after the listener runs.
            imageRequest
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            imageView.setImageDrawable(resource);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    });
            imageRequest.into(imageView);
            // The card must be added to the container before it is returned, as PagerAdapter
            // expects from instantiateItem.
            container.addView(viewGroup);
            return viewGroup;
        }

        /**
         * Removes the card that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Returning POSITION_NONE for every page makes notifyDataSetChanged rebuild all cards,
         * which keeps index tags and removed products in sync.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * The page key is the inflated view itself, so identity comparison is enough.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        /**
         * Pages have no titles, so any tab strip or indicator shows blank labels.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }
}
