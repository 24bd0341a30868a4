/*
 * Shows a form for adding a new product or editing an existing one, and sends it to the server.
 * onCreateView binds the views and starts populateForm, which fills inputs from the passed Product
 * and asks view models for GST options, variants, tags, category structure and product details;
 * each LiveData result is handled by a matching handle method. The shared Category2 model carries
 * groups, fields and options, and chip, text and date listeners change it in place, while
 * fieldValueViews keeps the error text view for each rendered field at the same group and field
 * positions. Child screens return through onActivityResult by request code: 2 for a category, 3
 * for a brand, 4 for a new field option and 200 for picked media. submitProduct checks quantities,
 * name, category and required fields, builds JSON strings for tags, variants and fields, posts
 * them, and on success finishes the host activity with the saved product.
 */
package selletor.ordertaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

import selletor.ordertaker.ActivityVendorBrandSearching;
import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.ActivityVendorCategoryGroupFieldsOptionsAdd;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.customviews.MyAutoCompleteTextView;
import selletor.ordertaker.customviews.MyChip;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.osikupicker.activities.MediaPickerActivity;
import selletor.ordertaker.model2.AmountSummaryListResponse;
import selletor.ordertaker.model2.BundleResponse;
import selletor.ordertaker.model2.ItemListResponse;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.model.Brand;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.FilterOption;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.SelectableItem;
import selletor.ordertaker.model.StoreProfile;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.media.MediaItem;
import selletor.ordertaker.media.MediaPickerConfig;
import selletor.ordertaker.orderaction2.OrderActionViewModel;
import selletor.ordertaker.search.SearchViewModel;
import selletor.ordertaker.orderlist3.OrderListViewModel;
import selletor.ordertaker.details2.DetailsViewModel;
import selletor.ordertaker.product.ProductSubmitViewModel;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onAttach calls setRetainInstance, so this object and fields such as product, category, variants
 * and the tag lists can outlive a rebuilt view, while every view reference is looked up again in
 * bindViews on each onCreateView.
 */
public class ProductFormFragment extends Fragment {
    private View productTypeView;
    private EditText barcodeBasedOnEdit;
    private LinearLayout productStructureLayout;
    private ProgressBar productStructureProgress;
    private EditText iconTypeEdit;
    private AppCompatSpinner iconTypeSpinner;
    private AppCompatSpinner gstIncludedSpinner;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private View variantsView, tagsView, uploadContainerView, gstView;
    private View chooseCategoryLabel, chooseCategoryExtraLabel;
    private ImageButton chooseCategoryButton, chooseCategoryExtraButton;
    private ProgressBar gstProgress, variantsProgress, tagsProgress;
    /**
     * Outer list is indexed by group position and inner list by field position, holding one error
     * TextView for each rendered field. renderProductGroups clears and refills it, and the option,
     * text, date and submit code read it by the same positions stored in view tags.
     */
    private ArrayList<ArrayList<View>> fieldValueViews;
    /**
     * selectedFieldChipGroup is not bound in bindViews; fieldOptionAddListener sets it to the chip
     * group of the field whose add button was tapped, so the request code 4 result knows which
     * group gets the new chip.
     */
    private ChipGroup mainTagChipGroup, gstChipGroup, variantChipGroup, selectedFieldChipGroup;
    private MyAutoCompleteTextView mainTagAutoComplete;
    private EditText labelEdit, maxQtyEdit, minQtyEdit, hsnEdit, gstEdit, gstIncludedEdit, mrpEdit, purchasePriceEdit, salePriceEdit, categoryEdit, categoryExtraEdit,
            inventoryThresholdEdit, nameEdit;
    private ImageView productImageView;
    private Context context;
    private View uploadView, productStructureView;
    private View mainView;
    private ProgressBar mainProgress;
    private TextView emptyMainText;
    private MyPreferences preferences;
    private boolean showExtraCategory;
    private TextInputLayout minQtyLayout, maxQtyLayout, nameLayout, categoryExtraLayout, categoryLayout;
    private SwitchCompat activateSwitch, hidePriceSwitch;
    private AppCompatSpinner barcodeSpinner;
    /**
     * Filled by handleGstResponse; each GST chip's tag_index is a position in this list, which
     * gstCheckedListener uses to flip the matching option's selection.
     */
    private ArrayList<SelectableItem> gstOptions;
    /**
     * Filled by handleVariantsResponse; chip tag_index values and toggleVariant positions both
     * refer to entries of this list, and submitProduct reads isSelected on each entry to build the
     * variant id list.
     */
    private ArrayList<Variant> variants;
    /**
     * selectedTags mirrors the tag chips now shown and is replaced by setupTagsWithoutCategory;
     * suggestedTags gathers tag names from every tags response without duplicates and backs the
     * autocomplete adapter.
     */
    private ArrayList<String> selectedTags, suggestedTags;
    /**
     * Holds the group, field and option tree that the listeners change in place, so selections and
     * typed values live here until buildFieldsJson reads them. It is replaced whole by the
     * category picker result, by handleCategoryResponse and by handleProductResponse, and any
     * earlier field values go with the old object.
     */
    private Category2 category;
    private Brand brand;
    private BottomSheetDialog datePickerSheet;
    /**
     * imagePath is the file path taken from the media picker result; selectedImagePath is copied
     * from it and, when not null, becomes the image File sent by submitProductRequest.
     */
    private String imagePath;
    private String selectedImagePath;
    private Uri imageUri = null;
    /**
     * Null means add mode; when set, the form fills from it, hides the submit-and-add-stock button
     * and the upload area, and submit sends its product id.
     */
    private Product product;
    /**
     * Set on each submit from the button that was pressed and returned to the host activity in the
     * result intent under ExtraKeys.isStock.
     */
    private boolean submitAndAddStock;
    private View extraCategoryView, tagsToggleView;
    private Button submitButton, submitAndAddStockButton;
    private ImageView tagsToggleIcon;
    private TextView tagsToggleText;
    /**
     * Kept so setupTagInput can remove the watcher it added on an earlier call; without that,
     * every call would stack another watcher and one typed comma would be handled more than once.
     */
    private TextWatcher tagInputWatcher;
    // Opens the screen to add an option to the choice field
    View.OnClickListener fieldOptionAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Positions come from tags set in renderProductGroups, and they are saved in fields
            // because onActivityResult only gets the request code and the returned intent, not the
            // view that was tapped.
            int fieldGroupPosition = (int) v.getTag(R.string.tag_field_group_position);
            int fieldPosition = (int) v.getTag(R.string.tag_field_position);
            selectedFieldChipGroup = (ChipGroup) v.getTag(R.string.tag_view_chip_group);
            selectedGroupPosition = fieldGroupPosition;
            selectedFieldPosition = fieldPosition;
            // Open activity to add field option
            Intent intent = new Intent(context, ActivityVendorCategoryGroupFieldsOptionsAdd.class);
            // The field model is passed as a serializable extra; request code 4 must match the
            // case in onActivityResult that appends the returned option.
            intent.putExtra(ExtraKeys.keyField, category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition));
            startActivityForResult(intent, 4);
        }
    };
    // Selected group and field index of clicking field for results taking
    private int selectedGroupPosition, selectedFieldPosition;
    // Date selection for field
    private View.OnClickListener fieldDateClickListener = v -> onFieldDateClicked(v);
    /**
     * Flips selection of the option at the chip's tag_index, then scans all options and writes the
     * name of each selected one into gstEdit, so the last selected option in list order wins; when
     * none is selected the loop writes nothing and gstEdit keeps its previous text.
     */
    private CompoundButton.OnCheckedChangeListener gstCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int index = Integer.valueOf(buttonView.getTag(R.string.tag_index).toString());
            gstOptions.get(index).setSelected(isChecked);
            for (int g = 0; g < gstOptions.size(); g++) {
                DebugLog.log("Check-" + gstOptions.get(g).getName(), " " + gstOptions.get(g).isSelected());
                if (gstOptions.get(g).isSelected()) {
                    gstEdit.setText(gstOptions.get(g).getName());
                }
            }
        }
    };
    /**
     * Only the selection of the variants entry at the chip's tag_index is changed here; the loop
     * after it just logs each variant's state.
     */
    private CompoundButton.OnCheckedChangeListener variantCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int index = Integer.valueOf(buttonView.getTag(R.string.tag_index).toString());
            variants.get(index).setSelected(isChecked);
            for (int g = 0; g < variants.size(); g++) {
                DebugLog.log("Check-" + variants.get(g).getName(), " " + variants.get(g).isSelected());
            }
        }
    };
    // Used for both single and multiple choice fields
    private CompoundButton.OnCheckedChangeListener fieldOptionCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The three tags were set when the chip was made, either in renderProductGroups or in
            // the request code 4 result, and tie the chip to one option of one field of one group.
            int index = Integer.valueOf(buttonView.getTag(R.string.tag_index).toString());
            int fieldGroupPosition = Integer.valueOf(buttonView.getTag(R.string.tag_field_group_position).toString());
            int fieldPosition = Integer.valueOf(buttonView.getTag(R.string.tag_field_position).toString());
            // Clear the field's error message
            if (isChecked && fieldValueViews != null && fieldValueViews.size() > 0 && (fieldGroupPosition < fieldValueViews.size()) && fieldPosition < fieldValueViews.get(fieldGroupPosition).size())
                ((TextView) fieldValueViews.get(fieldGroupPosition).get(fieldPosition)).setText("");

            // After the option's flag is set, the field's value is rebuilt from every selected
            // option rather than appended to. For options A, B, C with A and C selected, the value
            // becomes two FilterOptions holding A and C with their ids. The error-clearing guard
            // above skips while renderProductGroups is still adding a group's chips, because that
            // group's error list is only added to fieldValueViews once its fields are done, so
            // fieldGroupPosition equals the list size.
            category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).getGroupFieldOptions().get(index).setSelected(isChecked);
            ArrayList<FilterOption> optionsChecked = new ArrayList<>();

            for (int i = 0; i < category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).getGroupFieldOptions().size(); i++) {

                DebugLog.log("Check-Chip" + category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).getGroupFieldOptions().get(i).getOption(),
                        " " + category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).getGroupFieldOptions().get(i).isSelected());
                if (category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).getGroupFieldOptions().get(i).isSelected()) {
                    FilterOption option = new FilterOption();
                    option.setSelected(true);
                    option.setValue(category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).getGroupFieldOptions().get(i).getOption());
                    option.setId(category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).getGroupFieldOptions().get(i).getId());
                    optionsChecked.add(option);
                }
            }
            category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).setValue(optionsChecked);
        }
    };
    // Allows text entry for text field
    private class FieldTextWatcher implements TextWatcher {
        /**
         * The EditText whose group and field position tags tell the watcher which field model to
         * update.
         */
        private EditText fieldEditText;

        private FieldTextWatcher(EditText fieldEditText) {
            this.fieldEditText = fieldEditText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Sets the field's value to a fresh list first, so clearing the text leaves an empty
            // list, which submitProduct treats as missing for a required field. Typing "Cotton"
            // gives one selected FilterOption with value "Cotton" and clears that field's error
            // text.
            ArrayList<FilterOption> values = new ArrayList<>();
            int fieldGroupPosition = Integer.valueOf(fieldEditText.getTag(R.string.tag_field_group_position).toString());
            int fieldPosition = Integer.valueOf(fieldEditText.getTag(R.string.tag_field_position).toString());
            category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).setValue(values);
            if (s.length() > 0) {
                FilterOption option = new FilterOption();
                option.setValue(s.toString());
                option.setSelected(true);
                values.add(option);
                // Clear the field's error message
                ((TextView) fieldValueViews.get(fieldGroupPosition).get(fieldPosition)).setText("");
            }
            category.getGroup().get(fieldGroupPosition).getFields().get(fieldPosition).setValue(values);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The keys must match those read back in onCreate. A null product means add mode, and a null
     * category means the user picks one.
     */
    public static ProductFormFragment newInstance(Product product2, Category2 category2) {
        Bundle args = new Bundle();
        // The two keys used here are the ones onCreate reads back and onSaveInstanceState writes,
        // so all three places must change together.
        args.putSerializable(ExtraKeys.product, product2);
        args.putSerializable(ExtraKeys.keyCategory, category2);
        ProductFormFragment fragment = new ProductFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only RESULT_OK is handled; a cancelled child screen leaves the form as it was. Request codes
     * 2 and 3 come from the category and brand pickers, 4 from fieldOptionAddListener and 200 from
     * openMediaPicker; 1 scans imagePath into the media store.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    if (imagePath != null)
                        scanMediaFile();
                    break;
                }
                // The returned category replaces the current one entirely. If it already carries
                // groups they are rendered at once, otherwise its structure is fetched. If it
                // carries tags, no tags request is made and setupTagsWithoutCategory rebuilds the
                // tag input from the current suggestions; otherwise fetchTags asks the server
                // first.
                case 2: {
                    if (data != null) {
                        Category2 newSubmittedCategory = (Category2) data.getSerializableExtra(ExtraKeys.keyCategory);
                        category = newSubmittedCategory;
                        if (category != null) {
                            categoryEdit.setText(category.getName());
                            categoryLayout.setError("");
                            if (category.getGroup() != null && category.getGroup().size() > 0)
                                renderProductGroups();
                            else fetchCategoryDetails();
                            // Show tags related to the category
                            if (category.getTags() != null && category.getTags().size() > 0)
                                setupTagsWithoutCategory();
                            else fetchTags();
                        }
                    }
                    break;
                }
                // A returned brand sets the shared brand field, whose id submitProductRequest
                // sends, and the extra category text shows its name.
                case 3: {
                    if (data != null) {
                        Brand newSubmittedBrand = (Brand) data.getSerializableExtra(ExtraKeys.brand);
                        brand = newSubmittedBrand;
                        if (brand != null) {
                            categoryExtraEdit.setText(brand.getBrandName());
                            categoryExtraLayout.setError("");
                        }
                    }
                    break;
                }
                // The new option is appended to the field's option list, so the new chip's
                // tag_index is the list size minus one. A field that had 3 options gets tag_index
                // 3, which points at the option just added. Both branches build the same unchecked
                // chip, differing only in whether setChecked runs before or after the chip is
                // added and the listener set.
                case 4: {
                    if (data != null) {
                        FilterOption newFieldValue = (FilterOption) data.getSerializableExtra(ExtraKeys.keyFieldValue);
                        if (newFieldValue != null) {
                            category.getGroup().get(selectedGroupPosition).getFields().get(selectedFieldPosition).getGroupFieldOptions().add(newFieldValue);
                            if (category.getGroup().get(selectedGroupPosition).getFields().get(selectedFieldPosition).getType().equalsIgnoreCase("single")) {

                                // Add the new option as a chip
                                MyChip chip
                                        = new MyChip(context);
                                chip.setText(newFieldValue.getOption());
                                chip.setCheckable(true);
                                chip.setTag(R.string.tag_index, category.getGroup().get(selectedGroupPosition).getFields().get(selectedFieldPosition).getGroupFieldOptions().size() - 1);
                                chip.setTag(R.string.tag_field_position, selectedFieldPosition);
                                chip.setTag(R.string.tag_field_group_position, selectedGroupPosition);
                                chip.setTag(R.string.tag_view_chip_group, selectedFieldChipGroup);
                                selectedFieldChipGroup.addView(chip);
                                chip.setOnCheckedChangeListener(fieldOptionCheckedListener);
                                chip.setChecked(false);
                            } else {
                                // Add the new option as a chip
                                MyChip chip = new MyChip(context);
                                chip.setText(newFieldValue.getOption());
                                chip.setCheckable(true);
                                chip.setTag(R.string.tag_index, category.getGroup().get(selectedGroupPosition).getFields().get(selectedFieldPosition).getGroupFieldOptions().size() - 1);
                                chip.setTag(R.string.tag_field_position, selectedFieldPosition);
                                chip.setTag(R.string.tag_field_group_position, selectedGroupPosition);
                                chip.setTag(R.string.tag_view_chip_group, selectedFieldChipGroup);
                                chip.setChecked(false);
                                selectedFieldChipGroup.addView(chip);
                                chip.setOnCheckedChangeListener(fieldOptionCheckedListener);
                            }
                        }
                    }
                    break;
                }
                // When several items come back, the last one with a URI sets imagePath, though
                // openMediaPicker turns off multiple selection. If nothing usable returns,
                // imagePath keeps any earlier value, and that value is still copied to
                // selectedImagePath and shown.
                case 200:
                    ArrayList<MediaItem> medias = MediaPickerActivity.Companion.getPickedMedia(data);
                    if (medias != null)
                        for (final MediaItem mediaItem : medias) {
                            if (mediaItem.getUri() != null)
                                imagePath = mediaItem.getPath(context);
                        }
                    selectedImagePath = imagePath;
                    imageLoader.displayImage("file://" + selectedImagePath, productImageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            productImageView.setImageResource(R.drawable.no_media);
                            super.onLoadingStarted(imageUri, view);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = new MyPreferences(context);
        suggestedTags = new ArrayList<>();
        selectedTags = new ArrayList<>();
        StoreProfile store = preferences.getAdminDetail();
        if (store.getAdminSettings().getShowExtraCategory() != null && store.getAdminSettings().getShowExtraCategory().equalsIgnoreCase("1"))
            showExtraCategory = true;
        else showExtraCategory = false;
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ExtraKeys.product);
            category = (Category2) getArguments().getSerializable(ExtraKeys.keyCategory);
        }
        if (savedInstanceState != null) {
            product = (Product) savedInstanceState.getSerializable(ExtraKeys.product);
            category = (Category2) savedInstanceState.getSerializable(ExtraKeys.keyCategory);
        }
    }

    /**
     * bindViews must run before initImageLoader and populateForm, because populateForm fills the
     * bound views and calls the image loader for an existing product's image.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_products_add, container, false);
        bindViews(view);
        // Init image loader
        initImageLoader();
        populateForm();
        return view;
    }

    @Override
    public void onResume() {
        // Only logs the size of the application's first cache.
        super.onResume();
        DebugLog.log("SizeInResume", MyApplication.getInstance().getFirstCache().getSize() + "");
    }

    /**
     * Images are cached in memory only, never on disk, and decoded as RGB_565, which uses 2 bytes
     * per pixel instead of 4 for ARGB_8888. WeakMemoryCache holds bitmaps through weak references,
     * so the garbage collector may drop them under memory pressure.
     */
    private void initImageLoader() {
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(false);
        builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions options = builder.build();
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder1 = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        builder1.defaultDisplayImageOptions(options);
        builder1.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = builder1.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Finds every view and wires listeners and spinners. It reads showExtraCategory from onAttach
     * and product from onCreate, and starts fieldValueViews empty so renderProductGroups can fill
     * it.
     */
    private void bindViews(View view) {
        // For custom field error view placeholders
        fieldValueViews = new ArrayList<>();
        tagsView = view.findViewById(R.id.viewTag);
        tagsProgress = (ProgressBar) view.findViewById(R.id.pBarTags);
        tagsProgress.setVisibility(View.GONE);
        extraCategoryView = view.findViewById(R.id.viewExtraCategory);
        if (showExtraCategory)
            extraCategoryView.setVisibility(View.VISIBLE);
        else extraCategoryView.setVisibility(View.GONE);
        activateSwitch = (SwitchCompat) view.findViewById(R.id.switchActivate);
        hidePriceSwitch = (SwitchCompat) view.findViewById(R.id.switchHidePrice);
        minQtyEdit = (EditText) view.findViewById(R.id.edProductMinQty);
        maxQtyEdit = (EditText) view.findViewById(R.id.edProductMaxQty);
        maxQtyLayout = (TextInputLayout) view.findViewById(R.id.tiProductMaxQty);
        minQtyLayout = (TextInputLayout) view.findViewById(R.id.tiProductMinQty);

        // Clears the min quantity error as soon as the box holds non-blank text; errors themselves
        // are set only in submitProduct.
        minQtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (minQtyEdit.getText().toString().trim().length() > 0) {
                    minQtyLayout.setError("");
                }
            }
        });
        // Same clearing for the max quantity box; its error is also only set during submit.
        maxQtyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (maxQtyEdit.getText().toString().trim().length() > 0) {
                    maxQtyLayout.setError("");
                }
            }
        });
        productStructureView = view.findViewById(R.id.viewProductStructure);
        productStructureLayout = (LinearLayout) view.findViewById(R.id.viewProductStructureLayout);
        productStructureProgress = (ProgressBar) view.findViewById(R.id.pBarProductStructure);
        variantsView = view.findViewById(R.id.viewVariants);
        variantChipGroup = (ChipGroup) view.findViewById(R.id.chipGroupVariants);
        variantChipGroup.setChipSpacing(4);
        // Hands the chip group's checked id straight to toggleVariant as its index argument.
        variantChipGroup.setOnCheckedChangeListener((chipGroup, i) -> toggleVariant(chipGroup, i));
        gstView = view.findViewById(R.id.viewGST);
        gstChipGroup = (ChipGroup) view.findViewById(R.id.chipGroupGST);
        gstChipGroup.setChipSpacing(4);
        mainTagAutoComplete = (MyAutoCompleteTextView) view.findViewById(R.id.mainTagAutoCompleteTextView);
        mainTagChipGroup = (ChipGroup) view.findViewById(R.id.mainTagChipGroup);
        mainTagChipGroup.setChipSpacing(4);
        tagsToggleView = view.findViewById(R.id.viewTags);
        tagsToggleIcon = view.findViewById(R.id.ivTags);
        tagsToggleText = view.findViewById(R.id.tvTags);
        // Tags start shown, so the toggle starts with the "HIDE TAGS" text and the up icon; each
        // tap below swaps visibility, text and icon together.
        mainTagChipGroup.setVisibility(View.VISIBLE);
        tagsToggleText.setText("HIDE TAGS");
        tagsToggleIcon.setImageResource(R.drawable.vc_point_up);
        tagsToggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mainTagChipGroup.getVisibility() == View.VISIBLE) {
                    mainTagChipGroup.setVisibility(View.GONE);
                    tagsToggleText.setText("SHOW TAGS");
                    tagsToggleIcon.setImageResource(R.drawable.vc_point_down);
                } else {
                    mainTagChipGroup.setVisibility(View.VISIBLE);
                    tagsToggleText.setText("HIDE TAGS");
                    tagsToggleIcon.setImageResource(R.drawable.vc_point_up);
                }
            }
        });
        gstProgress = (ProgressBar) view.findViewById(R.id.pBarGST);
        variantsProgress = (ProgressBar) view.findViewById(R.id.pBarVariants);
        mainView = view.findViewById(R.id.viewMain);
        mainProgress = (ProgressBar) view.findViewById(R.id.pbListMain);
        emptyMainText = (TextView) view.findViewById(R.id.tvEmptyMain);
        chooseCategoryButton = (ImageButton) view.findViewById(R.id.btnChooseCategory);
        chooseCategoryExtraButton = (ImageButton) view.findViewById(R.id.btnChooseCategoryExtra);
        chooseCategoryLabel = view.findViewById(R.id.tvChooseCategory);
        chooseCategoryExtraLabel = view.findViewById(R.id.tvChooseCategoryExtra);
        inventoryThresholdEdit = (EditText) view.findViewById(R.id.edProductInventoryThreshold);
        nameEdit = (EditText) view.findViewById(R.id.edProductName);
        labelEdit = (EditText) view.findViewById(R.id.edProductLabel);
        gstIncludedEdit = (EditText) view.findViewById(R.id.edProductGSTIncluded);
        iconTypeEdit = (EditText) view.findViewById(R.id.edProductIconType);
        labelEdit = (EditText) view.findViewById(R.id.edProductLabel);
        hsnEdit = (EditText) view.findViewById(R.id.edProductHSN);

        barcodeBasedOnEdit = (EditText) view.findViewById(R.id.edProductBarcodeBasedOn);
        gstEdit = (EditText) view.findViewById(R.id.edProductGST);
        mrpEdit = (EditText) view.findViewById(R.id.edProductPriceMRP);
        purchasePriceEdit = (EditText) view.findViewById(R.id.edProductPricePurchase);
        salePriceEdit = (EditText) view.findViewById(R.id.edProductPriceSale);
        categoryEdit = (EditText) view.findViewById(R.id.edProductCategory);
        categoryExtraEdit = (EditText) view.findViewById(R.id.edProductCategoryExtra);
        uploadContainerView = view.findViewById(R.id.viewUpload);
        productTypeView = view.findViewById(R.id.viewProductType);

        // The barcode spinner gets a two-entry adapter and then both it and its EditText are
        // hidden, so the user never sees this choice.
        barcodeSpinner = view.findViewById(R.id.spinnerBarcodeBasedOnStock);
        ArrayAdapter<CharSequence> barcodeAdapter = ArrayAdapter.createFromResource(context,
                R.array.yes_no, R.layout.item_spinner_small);
        barcodeAdapter.setDropDownViewResource(R.layout.item_spinner_small);
        // Apply the adapter to the spinner
        barcodeSpinner.setAdapter(barcodeAdapter);
        // Set selection
        barcodeSpinner.setSelection(0);
        barcodeSpinner.setVisibility(View.GONE);
        barcodeBasedOnEdit.setVisibility(View.GONE);

        // Starts at position 1, so the listener tags gstIncludedEdit with "1"; position 0 gives
        // "0". submitProduct sends this tag and falls back to "0" if no tag was ever set.
        gstIncludedSpinner = view.findViewById(R.id.spinnerGSTIncluded);
        ArrayAdapter<CharSequence> gstIncludedAdapter = ArrayAdapter.createFromResource(context,
                R.array.yes_no, R.layout.item_spinner_medium);
        gstIncludedAdapter.setDropDownViewResource(R.layout.item_spinner_medium);
        // Apply the adapter to the spinner
        gstIncludedSpinner.setAdapter(gstIncludedAdapter);
        // Set selection
        gstIncludedSpinner.setSelection(1);
        gstIncludedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    gstIncludedEdit.setTag("0");
                } else
                    gstIncludedEdit.setTag("1");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        iconTypeSpinner = view.findViewById(R.id.spinnerProductIconType);
        ArrayAdapter<CharSequence> iconTypeAdapter = ArrayAdapter.createFromResource(context,
                R.array.arr_product_icon_type, R.layout.item_spinner_medium);
        iconTypeAdapter.setDropDownViewResource(R.layout.item_spinner_medium);
        // Apply the adapter to the spinner
        iconTypeSpinner.setAdapter(iconTypeAdapter);
        // Set selection
        iconTypeSpinner.setSelection(0);
        // Positions 0, 1 and 2 tag iconTypeEdit with "", "Veg" and "Non-Veg"; submitProduct sends
        // the tag, or "" when it is null.
        iconTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    iconTypeEdit.setTag("");
                } else if (position == 1) {
                    iconTypeEdit.setTag("Veg");
                } else if (position == 2) {
                    iconTypeEdit.setTag("Non-Veg");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The food-type choice only appears when AppUtils.isFoodCategory accepts the store's
        // category from preferences.
        if (AppUtils.isFoodCategory(preferences.getAdminDetail().getCategory())) {
            productTypeView.setVisibility(View.VISIBLE);
        } else {
            productTypeView.setVisibility(View.GONE);
        }


        TextInputLayout descriptionLayout = (TextInputLayout) view.findViewById(R.id.tiProductDescription);
        nameLayout = (TextInputLayout) view.findViewById(R.id.tiProductName);
        TextInputLayout gstIncludedLayout = (TextInputLayout) view.findViewById(R.id.tiProductGSTIncluded);
        TextInputLayout hsnLayout = (TextInputLayout) view.findViewById(R.id.tiProductHSN);
        TextInputLayout barcodeBasedOnLayout = (TextInputLayout) view.findViewById(R.id.tiProductBarcodeBasedOn);
        TextInputLayout gstLayout = (TextInputLayout) view.findViewById(R.id.tiProductGST);
        TextInputLayout mrpLayout = (TextInputLayout) view.findViewById(R.id.tiProductPriceMRP);
        TextInputLayout purchaseLayout = (TextInputLayout) view.findViewById(R.id.tiProductPricePurchase);
        TextInputLayout saleLayout = (TextInputLayout) view.findViewById(R.id.tiProductPriceSale);
        categoryLayout = (TextInputLayout) view.findViewById(R.id.tiProductCategory);
        // Errors start cleared and both category boxes show placeholder text from resources;
        // populateForm, the pickers and the responses overwrite the text once a category or brand
        // is known.
        categoryLayout.setError("");
        categoryEdit.setText(context.getResources().getString(R.string.choose_category));

        categoryExtraLayout = (TextInputLayout) view.findViewById(R.id.tiProductCategoryExtra);
        categoryExtraLayout.setError("");
        categoryExtraEdit.setText(context.getResources().getString(R.string.choose_extra_category));

        uploadView = view.findViewById(R.id.viewUpload);
        productImageView = (ImageView) view.findViewById(R.id.ivCategory);

        submitButton = (Button) view.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(v -> onSubmitClicked(v));

        submitAndAddStockButton = (Button) view.findViewById(R.id.btnSubmitAndAddStock);
        submitAndAddStockButton.setOnClickListener(v -> onSubmitAndAddStockClicked(v));
        // Adding stock right after saving is offered only in add mode.
        if (product != null)
            submitAndAddStockButton.setVisibility(View.GONE);
        // Hide price starts checked when the admin setting is "1"; in edit mode
        // handleProductResponse later sets it from the product's own flag.
        if (preferences.getAdminDetail().getAdminSettings() != null && preferences.getAdminDetail().getAdminSettings().getHidePrice() != null && preferences.getAdminDetail().getAdminSettings().getHidePrice().equalsIgnoreCase("1"))
            hidePriceSwitch.setChecked(true);
        uploadView.setOnClickListener(v -> onUploadClicked(v));
    }

    /**
     * Offline, only the no-internet message shows and nothing is fetched. Online, edit mode fills
     * inputs from product and loads tags, while add mode shows tags only when a category was
     * passed. GST options and variants are always fetched. Then edit mode loads full product
     * details and add mode turns the activate switch on and renders or fetches the category
     * structure.
     */
    private void populateForm() {
        if (NetworkUtils.isConnected(context)) {
            mainView.setVisibility(View.VISIBLE);
            emptyMainText.setVisibility(View.GONE);
            mainProgress.setVisibility(View.GONE);
            // Render product fields
            if (product != null) {
                // Show tags related to the product
                tagsView.setVisibility(View.VISIBLE);
                tagsProgress.setVisibility(View.VISIBLE);

                if (product.getBrand() != null) {
                    brand = product.getBrand();
                    categoryExtraEdit.setText(brand.getBrandName());
                }
                // With a category, fetchTags asks the server and its handler ends in
                // setupTagsWithoutCategory; without one the tag input is built at once from the
                // product's tags.
                if (category != null)
                    fetchTags();
                else setupTagsWithoutCategory();
                nameEdit.setText(product.getName());
                labelEdit.setText(product.getProductLabel() != null ? product.getProductLabel() : "");
                inventoryThresholdEdit.setText(product.getInventoryThreshold());
                gstIncludedEdit.setTag(product.getGstIncluded());
                // The spinner mirrors the product's flag: "1" ignoring case selects position 1,
                // anything else, including null, selects position 0, and the spinner listener then
                // overwrites the tag set just above.
                if (product.getGstIncluded() != null && product.getGstIncluded().equalsIgnoreCase("1"))
                    gstIncludedSpinner.setSelection(1);
                else gstIncludedSpinner.setSelection(0);
                salePriceEdit.setText(product.getPrice() + "");
                purchasePriceEdit.setText(product.getPricePurchase() + "");
                mrpEdit.setText(product.getPriceMrp() + "");
                gstEdit.setText(product.getGstRate());
                barcodeBasedOnEdit.setText(product.getBarcodeType());
                minQtyEdit.setText((product.getMinimumQty() != null) ? product.getMinimumQty() + "" : "");
                maxQtyEdit.setText((product.getMaximumQty() != null) ? product.getMaximumQty() + "" : "");
                hsnEdit.setText(product.getHsnCode());
                // The loader takes the product image string as its URI; the start callback puts
                // the placeholder in first.
                imageLoader.displayImage(product.getProductImage(), productImageView, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        productImageView.setImageResource(R.drawable.no_media);
                        super.onLoadingStarted(imageUri, view);
                    }
                });
            } else {
                // If category is passed, render tags
                if (category == null) {
                    tagsView.setVisibility(View.GONE);
                } else {
                    // Show tags related to the category
                    tagsView.setVisibility(View.VISIBLE);
                    tagsProgress.setVisibility(View.VISIBLE);
                    fetchTags();
                }
            }
            // For add, render category right away. For others we take category along with the product details
            if (category == null) {
                DebugLog.log("mCategory", "Null");
                chooseCategoryButton.setVisibility(View.VISIBLE);
                chooseCategoryLabel.setVisibility(View.VISIBLE);
                categoryEdit.setHint("Choose Category");
            } else {
                DebugLog.log("mCategory", category.getName() + " ID " + category.getId());
                categoryEdit.setText(category.getName());
                chooseCategoryButton.setVisibility(View.GONE);
                chooseCategoryLabel.setVisibility(View.GONE);
            }
            // The button and the label open the same category picker, and the two brand views open
            // the same brand picker, all with request codes that onActivityResult handles.
            chooseCategoryButton.setOnClickListener(v -> openCategoryPicker(v));
            chooseCategoryLabel.setOnClickListener(v -> openCategoryPickerExtra(v));
            chooseCategoryExtraButton.setOnClickListener(v -> openBrandPicker(v));
            chooseCategoryExtraLabel.setOnClickListener(v -> openBrandPickerExtra(v));
            fetchGstOptions();
            // Fetch all variants
            fetchVariants();

            // Get details if being edited
            if (product != null) {
                // Edit mode hides the upload area, so selectedImagePath stays null unless the
                // media picker returned earlier; fetchProductDetails then rebuilds category from
                // the server data.
                uploadContainerView.setVisibility(View.GONE);
                fetchProductDetails();
            } else {
                activateSwitch.setChecked(true);
                uploadContainerView.setVisibility(View.VISIBLE);
                refreshCategoryView();
            }
        } else {
            mainView.setVisibility(View.GONE);
            emptyMainText.setVisibility(View.VISIBLE);
            emptyMainText.setText(context.getResources().getString(R.string.no_internet));
            mainProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Uses an OrderListViewModel load with the store's client id and request token; its LiveData
     * result goes to handleGstResponse. requireNonNull throws NullPointerException if the view
     * model returns no LiveData. Offline the GST section is just hidden.
     */
    private void fetchGstOptions() {
        if (NetworkUtils.isConnected(context)) {
            gstProgress.setVisibility(View.VISIBLE);
            OrderListViewModel gstViewModel = ViewModelProviders.of(this).get(OrderListViewModel.class);
            gstViewModel.loadOrderList(preferences.getAdminDetail().getClientId(), preferences.getRequestToken(), "", "", "0");
            LiveData<ItemListResponse> resultData = gstViewModel.getOrderListResult();
            Objects.requireNonNull(resultData);
            resultData.observe(this, response -> handleGstResponse(response));
        } else {
            gstProgress.setVisibility(View.GONE);
            gstView.setVisibility(View.GONE);
        }
    }

    /**
     * category must be non-null with a non-null id, because its id is read without a check and
     * requireNonNull throws on a null id. The last load argument is true when the user is not
     * logged in. Offline, the tag input is built without server suggestions.
     */
    private void fetchTags() {
        if (NetworkUtils.isConnected(context)) {
            tagsView.setVisibility(View.VISIBLE);
            tagsProgress.setVisibility(View.VISIBLE);
            OrderActionViewModel tagsViewModel = ViewModelProviders.of(this).get(OrderActionViewModel.class);
            String clientId = preferences.getAdminDetail().getClientId();
            String requestToken = preferences.getRequestToken();
            String categoryId = category.getId();
            Objects.requireNonNull(categoryId);
            tagsViewModel.load(clientId, requestToken, categoryId, !preferences.isLoggedIn());
            LiveData<BundleResponse> resultData = tagsViewModel.getResult();
            Objects.requireNonNull(resultData);
            resultData.observe(this, response -> handleTagsResponse(response));
        } else {
            setupTagsWithoutCategory();
        }
    }

    /**
     * A SearchViewModel page search with the client id and token feeds handleVariantsResponse;
     * offline the variants section is hidden.
     */
    private void fetchVariants() {
        if (NetworkUtils.isConnected(context)) {
            variantsProgress.setVisibility(View.VISIBLE);
            SearchViewModel variantsViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
            variantsViewModel.searchPage(preferences.getAdminDetail().getClientId(), preferences.getRequestToken(), "", "", "0");
            LiveData<AmountSummaryListResponse> resultData = variantsViewModel.getResult();
            Objects.requireNonNull(resultData);
            resultData.observe(this, response -> handleVariantsResponse(response));
        } else {
            variantsProgress.setVisibility(View.GONE);
            variantsView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the fields layout and shows its progress bar until handleCategoryResponse renders the
     * groups or showCategoryError hides the section. Needs a non-null category with a non-null id.
     */
    private void fetchCategoryDetails() {
        if (NetworkUtils.isConnected(context)) {
            productStructureLayout.setVisibility(View.GONE);
            productStructureView.setVisibility(View.VISIBLE);
            productStructureProgress.setVisibility(View.VISIBLE);
            OrderActionViewModel categoryViewModel = ViewModelProviders.of(this).get(OrderActionViewModel.class);
            String clientId = preferences.getAdminDetail().getClientId();
            String requestToken = preferences.getRequestToken();
            String categoryId = category.getId();
            Objects.requireNonNull(categoryId);
            categoryViewModel.load(clientId, requestToken, categoryId, !preferences.isLoggedIn());
            LiveData<BundleResponse> resultData = categoryViewModel.getResult();
            Objects.requireNonNull(resultData);
            resultData.observe(this, response -> handleCategoryResponse(response));
        } else {
            showCategoryError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Needs a product with a non-null id; the DetailsViewModel result goes to
     * handleProductResponse, and offline the error path still calls refreshCategoryView.
     */
    private void fetchProductDetails() {
        if (NetworkUtils.isConnected(context)) {
            productStructureLayout.setVisibility(View.GONE);
            productStructureView.setVisibility(View.VISIBLE);
            productStructureProgress.setVisibility(View.VISIBLE);
            DetailsViewModel detailsViewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
            String clientId = preferences.getAdminDetail().getClientId();
            String requestToken = preferences.getRequestToken();
            String productId = product.getProductId();
            Objects.requireNonNull(productId);
            detailsViewModel.details(clientId, requestToken, productId, !preferences.isLoggedIn());
            LiveData<StoreResponse> resultData = detailsViewModel.getDetailsResult();
            Objects.requireNonNull(resultData);
            resultData.observe(this, response -> handleProductResponse(response));
        } else {
            showProductError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Success is the exact string "1"; a null success makes equals throw, which the catch turns
     * into the generic error toast. The fetched category replaces the current one, and in edit
     * mode mergeFieldValues runs before rendering so the product's saved values show as checked
     * chips and filled inputs.
     */
    private void handleCategoryResponse(BundleResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    category = response.getData();
                    if (category != null)
                        categoryEdit.setText(category.getName());
                    // Compare for checked field options and selected existing field values to preserve old product details
                    if (category != null && product != null)
                        mergeFieldValues();
                    renderProductGroups();
                } else {
                    showCategoryError(response.getMessage());
                    AppUtils.checkStoreStatus(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showCategoryError(getResources().getString(R.string.error_message));
            }
        } else {
            showCategoryError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Options whose name equals the product's GST rate ignoring case are preselected. Each chip is
     * added to the single-selection group before its listener and checked state are set, so the
     * preselected chip fires gstCheckedListener and fills gstEdit. For options "0%", "5%", "12%"
     * and a product rate "12%", only the third chip ends checked and gstEdit reads "12%". Any
     * failure hides the GST section.
     */
    private void handleGstResponse(ItemListResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    gstOptions = response.getData();
                    if (gstOptions != null && gstOptions.size() > 0) {
                        gstView.setVisibility(View.VISIBLE);
                        // Check options that exist for the product
                        if (product != null && product.getGstRate() != null && product.getGstRate().length() > 0) {
                            for (int v = 0; v < gstOptions.size(); v++) {
                                DebugLog.log("Compare GST", product.getGstRate() + " p TO c " + gstOptions.get(v).getName());
                                if (product.getGstRate() != null && product.getGstRate().equalsIgnoreCase(gstOptions.get(v).getName()))
                                    gstOptions.get(v).setSelected(true);
                            }
                        }
                        gstChipGroup.setSingleSelection(true);
                        for (int i = 0; i < gstOptions.size(); i++) {
                            // Add option(s)
                            MyChip chip
                                    = new MyChip(context);
                            chip.setText(gstOptions.get(i).getName());
                            chip.setCheckable(true);
                            chip.setTag(R.string.tag_index, i);
                            gstChipGroup.addView(chip);
                            chip.setOnCheckedChangeListener(gstCheckedListener);
                            chip.setChecked(gstOptions.get(i).isSelected());
                        }
                    } else gstView.setVisibility(View.GONE);
                    gstProgress.setVisibility(View.GONE);
                } else {
                    gstProgress.setVisibility(View.GONE);
                    gstView.setVisibility(View.GONE);
                    AppUtils.checkStoreStatus(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                gstProgress.setVisibility(View.GONE);
                gstView.setVisibility(View.GONE);
            }
        } else {
            gstProgress.setVisibility(View.GONE);
            gstView.setVisibility(View.GONE);
        }
    }

    /**
     * Tag names not yet in suggestedTags are appended in response order; success, failure,
     * exception and null all end in setupTagsWithoutCategory, so the tag progress bar is always
     * hidden afterwards.
     */
    private void handleTagsResponse(BundleResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Category2 item = response.getData();
                    if (item != null && item.getTags() != null && item.getTags().size() > 0) {
                        // Add tags to suggestions
                        for (int j = 0; j < item.getTags().size(); j++) {
                            if (!suggestedTags.contains(item.getTags().get(j).getTag()))
                                suggestedTags.add(item.getTags().get(j).getTag());
                        }
                    }
                    setupTagsWithoutCategory();
                } else {
                    setupTagsWithoutCategory();
                    AppUtils.checkStoreStatus(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                setupTagsWithoutCategory();
            }
        } else {
            setupTagsWithoutCategory();
        }
    }

    /**
     * Each product variant id is compared, ignoring case, with every fetched variant id, so with p
     * product variants and v fetched ones there are p times v comparisons. Chips are added before
     * the listener and setChecked, so preselected variants fire variantCheckedListener, which sets
     * them selected again.
     */
    private void handleVariantsResponse(AmountSummaryListResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    variants = response.getItems();
                    if (variants != null && variants.size() > 0) {
                        variantsView.setVisibility(View.VISIBLE);
                        // Check options that exist for the product
                        if (product != null && product.getVariants() != null && product.getVariants().size() > 0) {
                            for (int v = 0; v < product.getVariants().size(); v++) {
                                for (int y = 0; y < variants.size(); y++) {
                                    DebugLog.log("Compare Variant", product.getVariants().get(v).getId() + " p TO c " + variants.get(y).getId());
                                    if (product.getVariants().get(v).getId() != null && product.getVariants().get(v).getId().equalsIgnoreCase(variants.get(y).getId()))
                                        variants.get(y).setSelected(true);
                                }
                            }
                        }
                        for (int i = 0; i < variants.size(); i++) {
                            // Add option(s)
                            MyChip chip
                                    = new MyChip(context);
                            chip.setText(variants.get(i).getName());
                            chip.setCheckable(true);
                            chip.setTag(R.string.tag_index, i);
                            variantChipGroup.addView(chip);
                            chip.setOnCheckedChangeListener(variantCheckedListener);
                            chip.setChecked(variants.get(i).isSelected());
                        }
                    } else variantsView.setVisibility(View.GONE);
                    variantsProgress.setVisibility(View.GONE);
                } else {
                    variantsProgress.setVisibility(View.GONE);
                    variantsView.setVisibility(View.GONE);
                    AppUtils.checkStoreStatus(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                variantsProgress.setVisibility(View.GONE);
                variantsView.setVisibility(View.GONE);
            }
        } else {
            variantsProgress.setVisibility(View.GONE);
            variantsView.setVisibility(View.GONE);
        }
    }

    /**
     * A null store keeps the old product. category becomes a new Category2 holding only id and
     * name, with no groups, so refreshCategoryView fetches its structure and
     * handleCategoryResponse merges the product's values into it. Each switch is on only for the
     * string "1"; a status of "0" or null turns activate off.
     */
    private void handleProductResponse(StoreResponse response) {
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    Product newProduct = response.getStore();
                    if (newProduct != null)
                        product = newProduct;
                    category = new Category2();
                    category.setId(product.getCategoryId());
                    category.setName(product.getCategoryName() != null ? product.getCategoryName() : "");
                    if (category.getName() != null && category.getName().length() > 0)
                        categoryEdit.setText(category.getName());
                    if (product.getPriceHide() != null && product.getPriceHide().equalsIgnoreCase("1"))
                        hidePriceSwitch.setChecked(true);
                    else hidePriceSwitch.setChecked(false);
                    if (product.getStatus() != null && product.getStatus().equalsIgnoreCase("1"))
                        activateSwitch.setChecked(true);
                    else activateSwitch.setChecked(false);
                    refreshCategoryView();
                } else {
                    showProductError(response.getMessage());
                    AppUtils.checkStoreStatus(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode) e.printStackTrace();
                showProductError(getResources().getString(R.string.error_message));
            }
        } else {
            showProductError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * Does nothing without a category; otherwise it shows the name and renders groups that are
     * already loaded, or fetches them when there are none.
     */
    private void refreshCategoryView() {
        if (category != null) {
            categoryEdit.setText(category.getName());
            categoryLayout.setError("");
            if (category.getGroup() != null && category.getGroup().size() > 0)
                renderProductGroups();
            else fetchCategoryDetails();
        }
    }

    /**
     * Hides the whole field structure section and shows the message as a short toast.
     */
    private void showCategoryError(String message) {
        productStructureProgress.setVisibility(View.GONE);
        productStructureView.setVisibility(View.GONE);
        productStructureLayout.setVisibility(View.GONE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Besides hiding the structure section, it still calls refreshCategoryView, so a category
     * passed in at creation gets its structure even when loading product details fails.
     */
    private void showProductError(String message) {
        productStructureProgress.setVisibility(View.GONE);
        productStructureView.setVisibility(View.GONE);
        productStructureLayout.setVisibility(View.GONE);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        refreshCategoryView();
    }

    // When category structure is fetched, setup the UI to add values to it
    private void renderProductGroups() {
        DebugLog.log("Set", "Category");
        productStructureProgress.setVisibility(View.GONE);
        if (category.getGroup() != null && category.getGroup().size() > 0) {
            DebugLog.log("Set", "Groups: " + category.getGroup().size());
            productStructureView.setVisibility(View.VISIBLE);
            productStructureLayout.setVisibility(View.VISIBLE);
            productStructureLayout.removeAllViews();
            fieldValueViews.clear();
            for (int i = 0; i < category.getGroup().size(); i++) {
                ArrayList<View> viewList = new ArrayList<>();
                DebugLog.log("Set", "Fields: " + category.getGroup().get(i).getFields().size());
                View productView1 = getLayoutInflater().inflate(R.layout.item_product_group, null);
                TextView productLabel1 = (TextView) productView1.findViewById(R.id.tvProductGroupName);
                productLabel1.setText(category.getGroup().get(i).getName());
                LinearLayout viewProductGroupFieldsContainer = (LinearLayout) productView1.findViewById(R.id.viewProductGroupFieldsContainer);
                viewProductGroupFieldsContainer.removeAllViews();
                for (int j = 0; j < category.getGroup().get(i).getFields().size(); j++) {
                    // Show date picker for date type
                    if (category.getGroup().get(i).getFields().get(j).getType().equalsIgnoreCase("date")) {
                        View productView2 = getLayoutInflater().inflate(R.layout.item_product_group_field_date, null);
                        TextView productText = (TextView) productView2.findViewById(R.id.tvTitleProductPropertyDate);
                        EditText editText = (EditText) productView2.findViewById(R.id.edProductPropertyDate);
                        editText.setHint(category.getGroup().get(i).getFields().get(j).getName());
                        productText.setText(category.getGroup().get(i).getFields().get(j).getName());
                        TextView error = (TextView) productView2.findViewById(R.id.tvErrorProductPropertyDate);
                        // Add values if any
                        if (category.getGroup().get(i).getFields().get(j).getValue() != null && category.getGroup().get(i).getFields().get(j).getValue().size() > 0) {
                            DebugLog.logInt("VALUES: " + category.getGroup().get(i).getFields().get(j).getName(), category.getGroup().get(i).getFields().get(j).getValue().size());
                            // Take first values and convert to readable format
                            editText.setText(AppUtils.formatOrdinalDate(category.getGroup().get(i).getFields().get(j).getValue().get(0).getValue()));
                        } else DebugLog.log("VALUES: " + category.getGroup().get(i).getFields().get(j).getName(), "ZERO or NULL");
                        TextView chooseText = (TextView) productView2.findViewById(R.id.tvSelectorProductPropertyDate);
                        // The selector carries the date EditText and error view as tags, so
                        // onFieldDateClicked can reach them without looking up the row again.
                        chooseText.setOnClickListener(fieldDateClickListener);
                        // Populate placeholders for location
                        chooseText.setTag(R.string.tag_field_group_id, category.getGroup().get(i).getId());
                        chooseText.setTag(R.string.tag_field_group_position, i);
                        chooseText.setTag(R.string.tag_field_id, category.getGroup().get(i).getFields().get(j).getFieldId());
                        chooseText.setTag(R.string.tag_field_position, j);
                        chooseText.setTag(R.string.tag_field_view_edit_text, editText);
                        chooseText.setTag(R.string.tag_field_view_text_input, error);
                        viewProductGroupFieldsContainer.addView(productView2);
                        // Cache view for error state if any
                        viewList.add(error);
                    } else if (category.getGroup().get(i).getFields().get(j).getType().equalsIgnoreCase("text")) {
                        View productView3 = getLayoutInflater().inflate(R.layout.item_product_group_field_text, null);
                        TextView textPropertyText = (TextView) productView3.findViewById(R.id.tvTitleProductPropertyText);
                        EditText edText = (EditText) productView3.findViewById(R.id.edProductProperty);
                        // The saved text is set before the FieldTextWatcher is added, so the
                        // prefill does not run the watcher and rewrite the field value it came
                        // from.
                        if (category.getGroup().get(i).getFields().get(j).getValue() != null && category.getGroup().get(i).getFields().get(j).getValue().size() > 0) {
                            edText.setText(category.getGroup().get(i).getFields().get(j).getValue().get(0).getValue());
                            DebugLog.logInt("VALUES: " + category.getGroup().get(i).getFields().get(j).getName(), category.getGroup().get(i).getFields().get(j).getValue().size());
                        } else DebugLog.log("VALUES: " + category.getGroup().get(i).getFields().get(j).getName(), "ZERO or NULL");
                        TextView productError2 = (TextView) productView3.findViewById(R.id.tvErrorProductPropertyText);
                        edText.setHint(category.getGroup().get(i).getFields().get(j).getName());
                        textPropertyText.setText(category.getGroup().get(i).getFields().get(j).getName());
                        edText.setTag(R.string.tag_field_group_position, i);
                        edText.setTag(R.string.tag_field_position, j);
                        edText.addTextChangedListener(new FieldTextWatcher(edText));
                        // Cache view for error state if any
                        viewList.add(productError2);
                        viewProductGroupFieldsContainer.addView(productView3);
                    } else if (category.getGroup().get(i).getFields().get(j).getType().equalsIgnoreCase("single")) {
                        View productView4 = getLayoutInflater().inflate(R.layout.item_product_group_field_single, null);
                        TextView textSingleChoice = (TextView) productView4.findViewById(R.id.tvTitleProductPropertySingleChoice);
                        TextView productError3 = (TextView) productView4.findViewById(R.id.tvErrorProductPropertySingleChoice);
                        ChipGroup singleChoiceChipGroup = (ChipGroup) productView4.findViewById(R.id.chipGroupProductPropertySingleChoice);
                        singleChoiceChipGroup.setChipSpacing(4);
                        // Single selection lets the chip group uncheck the other chips when one is
                        // checked, and the listener below makes only the checked chip
                        // non-clickable.
                        singleChoiceChipGroup.setSingleSelection(true);
                        // Keep the checked chip from being unchecked by a second tap
                        singleChoiceChipGroup.setOnCheckedChangeListener((chipGroup, checkedId) -> {
                            Chip checkedChip = chipGroup.findViewById(chipGroup.getCheckedChipId());
                            if (checkedChip != null) {
                                for (int c = 0; c < chipGroup.getChildCount(); c++) {
                                    chipGroup.getChildAt(c).setClickable(true);
                                }
                                checkedChip.setClickable(false);
                            }

                        });
                        // Both choice field types tag their add button with the field and group
                        // positions and the chip group, which fieldOptionAddListener stores before
                        // opening the add-option screen.
                        ImageView addChip = (ImageView) productView4.findViewById(R.id.ivAddOption);
                        addChip.setVisibility(View.VISIBLE);
                        addChip.setTag(R.string.tag_field_position, j);
                        addChip.setTag(R.string.tag_field_group_position, i);
                        addChip.setTag(R.string.tag_view_chip_group, singleChoiceChipGroup);
                        addChip.setOnClickListener(fieldOptionAddListener);
                        // Get field
                        textSingleChoice.setText(category.getGroup().get(i).getFields().get(j).getName());
                        productError3.setText("");
                        // Add chips based on coming options
                        for (int k = 0; k < category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().size(); k++) {
                            // Add option(s)
                            MyChip chip = new MyChip(context);
                            chip.setText(category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().get(k).getOption());
                            chip.setCheckable(true);
                            chip.setTag(R.string.tag_index, k);
                            chip.setTag(R.string.tag_field_position, j);
                            chip.setTag(R.string.tag_field_group_position, i);
                            chip.setTag(R.string.tag_view_chip_group, singleChoiceChipGroup);
                            DebugLog.log("Selected: " + category.getGroup().get(i).getFields().get(j).getName() + " --> " + category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().get(k).getOption(),
                                    category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().get(k).isSelected() + "");
                            // Add it to layout
                            singleChoiceChipGroup.addView(chip);
                            chip.setOnCheckedChangeListener(fieldOptionCheckedListener);
                            chip.setChecked(category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().get(k).isSelected());
                        }
                        // Cache view for error state if any
                        viewList.add(productError3);
                        viewProductGroupFieldsContainer.addView(productView4);
                    } else if (category.getGroup().get(i).getFields().get(j).getType().equalsIgnoreCase("multi")) {
                        View productView5 = getLayoutInflater().inflate(R.layout.item_product_group_field_multi, null);
                        TextView multichoiceTitle = (TextView) productView5.findViewById(R.id.tvTitleProductPropertyMultipleChoice);
                        TextView productError4 = (TextView) productView5.findViewById(R.id.tvErrorProductPropertyMultipleChoice);
                        ChipGroup multichoiceChipGroup = (ChipGroup) productView5.findViewById(R.id.chipGroupProductPropertyMultipleChoice);
                        multichoiceChipGroup.setSingleSelection(false);
                        multichoiceChipGroup.setChipSpacing(4);
                        ImageView addChip = (ImageView) productView5.findViewById(R.id.ivAddOption);
                        addChip.setVisibility(View.VISIBLE);
                        addChip.setTag(R.string.tag_field_position, j);
                        addChip.setTag(R.string.tag_field_group_position, i);
                        addChip.setTag(R.string.tag_view_chip_group, multichoiceChipGroup);
                        addChip.setOnClickListener(fieldOptionAddListener);
                        // Get field
                        multichoiceTitle.setText(category.getGroup().get(i).getFields().get(j).getName());
                        productError4.setText("");
                        // Add chips based on coming options
                        for (int k = 0; k < category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().size(); k++) {
                            // Add option(s)
                            MyChip chip = new MyChip(context);
                            chip.setText(category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().get(k).getOption());
                            chip.setCheckable(true);
                            chip.setTag(R.string.tag_index, k);
                            chip.setTag(R.string.tag_field_position, j);
                            chip.setTag(R.string.tag_field_group_position, i);
                            DebugLog.log("Selected Multi:" + category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().get(k).getOption(),
                                    category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().get(k).isSelected() + "");
                            // Multi choice chips are checked before the listener is attached, so
                            // rendering leaves the field's existing value untouched; only later
                            // taps rebuild it.
                            chip.setChecked(category.getGroup().get(i).getFields().get(j).getGroupFieldOptions().get(k).isSelected());
                            multichoiceChipGroup.addView(chip);
                            chip.setOnCheckedChangeListener(fieldOptionCheckedListener);
                        }
                        // Cache view for error state if any
                        viewList.add(productError4);
                        viewProductGroupFieldsContainer.addView(productView5);
                    }
                }
                // The group's error list is added only after all its fields are rendered, which is
                // why fieldOptionCheckedListener's size check skips error clearing while this
                // group is being built.
                fieldValueViews.add(viewList);
                productStructureLayout.addView(productView1);
            }
        } else {
            productStructureView.setVisibility(View.GONE);
            productStructureLayout.setVisibility(View.GONE);
        }
    }

    // Copy the product's existing field values into the fetched category structure
    private void mergeFieldValues() {
        // Get groups
        boolean containsGroups = false;
        // Groups are matched by id ignoring case, and within a matched pair each category field's
        // getId is compared with the product field's getFieldId. A matched field with values gets
        // a new list of selected FilterOptions, and markSelectedOption flags the options whose
        // text equals each value. For a product group g1 whose field f1 holds "Red", the category
        // field f1 in group g1 gets value "Red" and its "Red" option marked selected. Category
        // group ids must be non-null, since equalsIgnoreCase is called on them.
        if (product.getGroup() != null && product.getGroup().size() > 0 && category.getGroup() != null && product.getGroup().size() > 0)
            containsGroups = true;
        if (containsGroups) {
            DebugLog.log("COMPARE GROUPS: ", (product.getGroup() != null ? product.getGroup().size() : "NULL") + "--" + (category.getGroup() != null ? category.getGroup().size() : "NULL"));
            for (int k = 0; k < category.getGroup().size(); k++) {
                for (int i = 0; i < product.getGroup().size(); i++) {
                    if (category.getGroup().get(k).getId().equalsIgnoreCase(product.getGroup().get(i).getId())) {
                        boolean containsFieldDetails = false;
                        // No need to compare if no field values exist
                        if (product.getGroup().get(i).getFields() != null && product.getGroup().get(i).getFields().size() > 0 && category.getGroup().get(k).getFields() != null && category.getGroup().get(k).getFields().size() > 0)
                            containsFieldDetails = true;
                        if (containsFieldDetails) {
                            DebugLog.log("COMPARE: ", product.getGroup().get(i).getFields().size() + "--" + category.getGroup().get(k).getFields().size());
                            for (int a = 0; a < category.getGroup().get(k).getFields().size(); a++) {
                                for (int z = 0; z < product.getGroup().get(i).getFields().size(); z++) {
                                    // Check against specific ID
                                    if (category.getGroup().get(k).getFields().get(a).getId() != null && category.getGroup().get(k).getFields().get(a).getId().equalsIgnoreCase(product.getGroup().get(i).getFields().get(z).getFieldId())) {
                                        // See if any values exist to show
                                        if (product.getGroup().get(i).getFields().get(z).getValue() != null && product.getGroup().get(i).getFields().get(z).getValue().size() > 0) {
                                            ArrayList<FilterOption> filterOptions = new ArrayList<>();
                                            for (int v = 0; v < product.getGroup().get(i).getFields().get(z).getValue().size(); v++) {
                                                FilterOption filterOption = new FilterOption();
                                                filterOption.setSelected(true);
                                                filterOption.setValue(product.getGroup().get(i).getFields().get(z).getValue().get(v).getValue());
                                                filterOption.setId(product.getGroup().get(i).getFields().get(z).getValue().get(v).getId());
                                                filterOptions.add(filterOption);
                                                // Mark this added option as selected
                                                markSelectedOption(k, a, filterOption);
                                            }
                                            // The copied list replaces whatever value the fetched
                                            // category field had; fields with no saved values keep
                                            // the server's value.
                                            category.getGroup().get(k).getFields().get(a).setValue(filterOptions);
                                        }
                                    }
                                }
                            }
                        } else {
                            DebugLog.log("COMPARE FIELDS ARE NOT THERE: ", (product.getGroup().get(i).getFields() != null ? product.getGroup().get(i).getFields().size() : "NULL") + "--" + (category.getGroup().get(k).getFields() != null ? category.getGroup().get(k).getFields().size() : "NULL"));
                        }
                    }
                }
            }
        } else {
            DebugLog.log("COMPARE GROUPS ARE NOT THERE: ", (product.getGroup() != null ? product.getGroup().size() : "NULL") + "--" + (category.getGroup() != null ? category.getGroup().size() : "NULL"));
        }
    }

    // Mark the given field option as selected as it came from the old entry
    private void markSelectedOption(int groupIndex, int fieldIndex, FilterOption filterOption) {
        // Every option whose text equals the value ignoring case is marked, so duplicate option
        // texts are all selected; options are never unmarked here. A null value matches nothing.
        for (int k = 0; k < category.getGroup().get(groupIndex).getFields().get(fieldIndex).getGroupFieldOptions().size(); k++) {
            DebugLog.log("COMPARE OPTION: " + filterOption.getOption() + " & " + filterOption.getValue(), category.getGroup().get(groupIndex).getFields().get(fieldIndex).getGroupFieldOptions().get(k).getOption() + " & " + category.getGroup().get(groupIndex).getFields().get(fieldIndex).getGroupFieldOptions().get(k).getValue());
            if (category.getGroup().get(groupIndex).getFields() != null && category.getGroup().get(groupIndex).getFields().get(fieldIndex) != null && category.getGroup().get(groupIndex).getFields().get(fieldIndex).getGroupFieldOptions() != null && filterOption.getValue() != null && filterOption.getValue().equalsIgnoreCase(category.getGroup().get(groupIndex).getFields().get(fieldIndex).getGroupFieldOptions().get(k).getOption()))
                category.getGroup().get(groupIndex).getFields().get(fieldIndex).getGroupFieldOptions().get(k).setSelected(true);
        }
    }

    /**
     * Builds a JSON array of {"name": chip text} in chip order; chips "new" and "sale" give
     * [{"name":"new"},{"name":"sale"}]. No chips or any exception returns "[]". Every child of the
     * group is cast to Chip.
     */
    private String buildChipNamesJson(ChipGroup chipGroup) {
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < chipGroup.getChildCount(); i++) {
                DebugLog.log("TAG: " + i, ((Chip) chipGroup.getChildAt(i)).getText().toString());
                JSONObject object = new JSONObject();
                object.put("name", ((Chip) chipGroup.getChildAt(i)).getText().toString());
                array.put(object);
            }
            if (array.length() > 0)
                return array.toString();
            else return "[]";
        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
        }
        return "[]";
    }

    /**
     * selectedTags is replaced by a new list, from the product's tags in edit mode or empty in add
     * mode; setupTagInput then adds tags already shown as chips, so chips survive a new category
     * pick.
     */
    private void setupTagsWithoutCategory() {
        if (product != null) {
            // Show tags related to this product
            selectedTags = new ArrayList<>();
            if (product.getTags() != null && product.getTags().size() > 0) {
                for (int i = 0; i < product.getTags().size(); i++) {
                    selectedTags.add(product.getTags().get(i).getTag());
                }
            }
            setupTagInput(mainTagAutoComplete, mainTagChipGroup, selectedTags, suggestedTags);
        } else {
            selectedTags = new ArrayList<>();
            setupTagInput(mainTagAutoComplete, mainTagChipGroup, selectedTags, suggestedTags);
        }
        tagsProgress.setVisibility(View.GONE);
        tagsView.setVisibility(View.VISIBLE);
    }

    // All categories structured in group and fields
    private String buildFieldsJson() {
        try {
            JSONArray array = new JSONArray();
            if (category.getGroup() != null && category.getGroup().size() > 0)
                for (int i = 0; i < category.getGroup().size(); i++) {
                    JSONObject object = new JSONObject();
                    object.put("id", category.getGroup().get(i).getId());
                    JSONArray fields = new JSONArray();
                    if (category.getGroup().get(i).getFields() != null && category.getGroup().get(i).getFields().size() > 0) {
                        for (int j = 0; j < category.getGroup().get(i).getFields().size(); j++) {
                            JSONObject object2 = new JSONObject();
                            object2.put("id", category.getGroup().get(i).getFields().get(j).getId());
                            object2.put("name", category.getGroup().get(i).getFields().get(j).getName());
                            // See if any values exist to add
                            JSONArray values = new JSONArray();
                            if (category.getGroup().get(i).getFields().get(j).getValue() != null && category.getGroup().get(i).getFields().get(j).getValue().size() > 0) {
                                for (int v = 0; v < category.getGroup().get(i).getFields().get(j).getValue().size(); v++) {
                                    // Add if the value is selected
                                    if (category.getGroup().get(i).getFields().get(j).getValue().get(v).isSelected()) {
                                        JSONObject object5 = new JSONObject();
                                        object5.put("value", category.getGroup().get(i).getFields().get(j).getValue().get(v).getValue());
                                        values.put(object5);
                                    }
                                }
                                if (values.length() == 0) {
                                    // Add an empty value
                                    JSONObject object5 = new JSONObject();
                                    object5.put("value", "");
                                    values.put(object5);
                                } else if (values.length() == 1 && values.getJSONObject(0).toString().equalsIgnoreCase("{}")) {
                                    values = new JSONArray();
                                    // Add an empty value
                                    JSONObject object5 = new JSONObject();
                                    object5.put("value", "");
                                    values.put(object5);
                                }
                                // Add final value to field
                                object2.put("values", values);
                            } else {
                                if (values.length() == 0) {
                                    // Add an empty value
                                    JSONObject object5 = new JSONObject();
                                    object5.put("value", "");
                                    values.put(object5);
                                } else if (values.length() == 1 && values.getJSONObject(0).toString().equalsIgnoreCase("{}")) {
                                    values = new JSONArray();
                                    // Add an empty value
                                    JSONObject object5 = new JSONObject();
                                    object5.put("value", "");
                                    values.put(object5);
                                }
                                // Add final value to field
                                object2.put("values", values);
                            }
                            // Add field to items
                            fields.put(object2);
                        }
                        // Add fields to object
                        object.put("fields", fields);
                    } else {
                        // Add empty fields to object
                        object.put("fields", fields);
                    }
                    // Add fields to group item
                    array.put(object);
                }

            // Built from category as it stands, so all chip, text and date edits must have reached
            // the model before submit calls this.
            return array.toString();

        } catch (Exception e) {
            if (ExtraKeys.debugMode)
                e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty productId means add, which picks the added toast; any other id picks the updated
     * toast. On success the returned product and the stock flag go back to the host activity,
     * which is cast from context and finished. On failure showSubmitError re-enables both buttons.
     */
    private void handleSubmitResult(String productId, StoreResponse response) {
        mainProgress.setVisibility(View.GONE);
        if (response != null) {
            try {
                if (response.getSuccess().equals("1")) {
                    AppUtils.hideKeyboard(context);
                    if (productId.isEmpty())
                        Toast.makeText(context, context.getResources().getString(R.string.product_added), Toast.LENGTH_SHORT).show();
                    else Toast.makeText(context, context.getResources().getString(R.string.product_updated), Toast.LENGTH_SHORT).show();
                    Product resultProduct = response.getStore();
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.product, resultProduct);
                    intent.putExtra(ExtraKeys.isStock, submitAndAddStock);
                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
                    ((Activity) context).finish();
                } else {
                    showSubmitError(response.getMessage());
                    AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.debugMode)
                    e.printStackTrace();
                showSubmitError(getResources().getString(R.string.error_message));
            }
        } else showSubmitError(getResources().getString(R.string.error_message));
    }

    /**
     * Undoes submitProductRequest's busy state by hiding the progress bar and enabling both submit
     * buttons, then shows the message.
     */
    private void showSubmitError(String message) {
        mainProgress.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        submitAndAddStockButton.setEnabled(true);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Request code 2 routes the picked category into the case that replaces category and renders
     * or fetches its structure.
     */
    private void openCategoryPicker(View view) {
        Intent intent = new Intent(context, ActivityVendorCategory.class);
        intent.putExtra(ExtraKeys.isSelection, true);
        startActivityForResult(intent, 2);
    }

    /**
     * Same request as openCategoryPicker, wired to the label beside the category button.
     */
    private void openCategoryPickerExtra(View view) {
        Intent intent = new Intent(context, ActivityVendorCategory.class);
        intent.putExtra(ExtraKeys.isSelection, true);
        startActivityForResult(intent, 2);
    }

    /**
     * Request code 3 routes the picked brand into the case that sets brand and its text.
     */
    private void openBrandPicker(View view) {
        Intent intent = new Intent(context, ActivityVendorBrandSearching.class);
        intent.putExtra(ExtraKeys.isSelection, true);
        startActivityForResult(intent, 3);
    }

    /**
     * Same request as openBrandPicker, wired to the label beside the brand button.
     */
    private void openBrandPickerExtra(View view) {
        Intent intent = new Intent(context, ActivityVendorBrandSearching.class);
        intent.putExtra(ExtraKeys.isSelection, true);
        startActivityForResult(intent, 3);
    }

    /**
     * Flips isSelected on the variants entry at position i; an i outside the list throws.
     */
    private void toggleVariant(ChipGroup chipGroup, int i) {
        variants.get(i).setSelected(!variants.get(i).isSelected());
        DebugLog.log("Checked: " + variants.get(i).getName(), variants.get(i).isSelected() + "");
    }

    /**
     * Plain submit; the flag returned to the host activity will be false.
     */
    private void onSubmitClicked(View view) {
        submitProduct(false);
    }

    /**
     * Quantity checks come first and return at the first error, before category, name or field
     * errors are shown. Category, name and required field errors do not return, so all of them
     * show together, and the final check then blocks the request. Tags are read from the chip
     * group itself, not from selectedTags.
     */
    private void submitProduct(boolean isWithStock) {
        submitAndAddStock = isWithStock;
        String tags = buildChipNamesJson(mainTagChipGroup);
        String productName = nameEdit.getText().toString().trim();
        String inventoryThreshold = inventoryThresholdEdit.getText().toString().trim();
        String gstIncluded = gstIncludedEdit.getTag() != null ? gstIncludedEdit.getTag().toString().trim() : "0";
        String hsn = hsnEdit.getText().toString().trim();
        String gstRate = gstEdit.getText().toString().trim();
        String label = labelEdit.getText().toString().trim();

        String minQtyStr = minQtyEdit.getText().toString().trim();
        String maxQtyStr = maxQtyEdit.getText().toString().trim();

        // With both set, max is checked above zero, then min, then max not below min. min 5 and
        // max 3 give the max "cannot be less" error; min 0 and max 3 give the min error; min 2 and
        // max 3 pass and clear both errors.
        if (maxQtyStr.length() > 0 && minQtyStr.length() > 0) {
            double maxQty = Double.parseDouble(maxQtyStr);
            if (maxQty <= 0) {
                maxQtyLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.max_qty_cannot_be_zero), getResources().getColor(R.color.my_red)));
                return;
            }
            maxQtyLayout.setError("");
            double minQty = Double.parseDouble(minQtyStr);
            if (minQty <= 0) {
                minQtyLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.min_qty_cannot_be_zero), getResources().getColor(R.color.my_red)));
                return;
            }
            minQtyLayout.setError("");
            if (maxQty < minQty) {
                maxQtyLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.max_qty_cannot_be_less), getResources().getColor(R.color.my_red)));
                return;
            }
            maxQtyLayout.setError("");
        } else if (maxQtyStr.length() > 0) {
            double maxQty = Double.parseDouble(maxQtyStr);
            if (maxQty <= 0) {
                maxQtyLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.max_qty_cannot_be_zero), getResources().getColor(R.color.my_red)));
                return;
            }
            maxQtyLayout.setError("");
        } else if (minQtyStr.length() > 0) {
            double minQty = Double.parseDouble(minQtyStr);
            if (minQty <= 0) {
                minQtyLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.min_qty_cannot_be_zero), getResources().getColor(R.color.my_red)));
                return;
            }
            minQtyLayout.setError("");
        } else {
            minQtyLayout.setError("");
            maxQtyLayout.setError("");
        }

        // Check for required field values
        if (category == null)
            categoryLayout.setError(AppUtils.applyCustomFont(context, context.getResources().getString(R.string.choose_category), getResources().getColor(R.color.my_red)));
        else categoryLayout.setError("");
        if (productName.length() == 0)
            nameLayout.setError(AppUtils.applyCustomFont(context, "Enter Name", getResources().getColor(R.color.my_red)));
        else nameLayout.setError("");

        // Check errors for fields for structured data if they are needed and not entered
        boolean hasFieldError = false;

        // Selected variant ids are joined with commas and wrapped in brackets without quotes; ids
        // 4 and 9 give "[4,9]", and no selection gives an empty string.
        StringBuilder varBuilder = new StringBuilder();
        if (variants != null && variants.size() > 0) {
            for (int v = 0; v < variants.size(); v++)
                if (variants.get(v).isSelected()) {
                    if (varBuilder.toString().length() > 0) {
                        varBuilder.append(",");
                        varBuilder.append(variants.get(v).getId());
                    } else varBuilder.append(variants.get(v).getId());
                }
        }
        String variantsJson = "";
        if (varBuilder.toString().length() > 0)
            variantsJson = "[" + varBuilder.toString() + "]";
        DebugLog.log("VARIANTS", variantsJson);
        // With no category, nothing is sent; only the category and name errors set above show.
        if (category != null) {
            // Categories of the product
            for (int i = 0; category.getGroup() != null && i < category.getGroup().size(); i++) {
                if (category.getGroup().get(i).getFields() != null && category.getGroup().get(i).getFields().size() > 0) {
                    // Each group fields
                    for (int j = 0; j < category.getGroup().get(i).getFields().size(); j++) {
                        // See if there is something
                        if (category.getGroup().get(i).getFields().get(j).getValue() != null)
                            DebugLog.logInt("CHECK-VALUES-FOR-" + category.getGroup().get(i).getFields().get(j).getName(), category.getGroup().get(i).getFields().get(j).getValue().size());
                        else
                            DebugLog.log("CHECK-VALUES-FOR-" + category.getGroup().get(i).getFields().get(j).getName(), "NULL");
                        // See if not even a single has been selected
                        if (category.getGroup().get(i).getFields().get(j).getIsRequired() != null && category.getGroup().get(i).getFields().get(j).getIsRequired().equalsIgnoreCase("1") && (category.getGroup().get(i).getFields().get(j).getValue() == null || category.getGroup().get(i).getFields().get(j).getValue().size() == 0)) {
                            hasFieldError = true;
                            if (category.getGroup().get(i).getFields().get(j).getType().equalsIgnoreCase("text")) {
                                // Set error message
                                ((TextView) fieldValueViews.get(i).get(j)).setText("Please enter " + category.getGroup().get(i).getFields().get(j).getName());
                            } else if (category.getGroup().get(i).getFields().get(j).getType().equalsIgnoreCase("date")) {
                                // Set error message
                                ((TextView) fieldValueViews.get(i).get(j)).setText("Please set " + category.getGroup().get(i).getFields().get(j).getName());
                            } else if (category.getGroup().get(i).getFields().get(j).getType().equalsIgnoreCase("single")) {
                                // Set error message
                                ((TextView) fieldValueViews.get(i).get(j)).setText("Please choose " + category.getGroup().get(i).getFields().get(j).getName());
                            } else {
                                // Set error message
                                ((TextView) fieldValueViews.get(i).get(j)).setText("Please choose " + category.getGroup().get(i).getFields().get(j).getName());
                            }
                        } else ((TextView) fieldValueViews.get(i).get(j)).setText("");
                    }
                }
            }
            // Build fields
            String fieldsJson = buildFieldsJson();

            DebugLog.log("JSON", fieldsJson);
            // A null from buildFieldsJson ends the submit silently with no error shown.
            if (fieldsJson == null) return;
            if (category != null && productName.length() > 0 && !hasFieldError) {
                AppUtils.hideKeyboard(context);
                // An empty id tells the server and handleSubmitResult that this is a new product.
                String productId = "";
                if (product != null) {
                    productId = product.getProductId();
                }
                // Submit all values
                submitProductRequest(productId, productName, hsn, inventoryThreshold, gstRate, gstIncluded, variantsJson, fieldsJson, tags,
                        minQtyStr, maxQtyStr, activateSwitch.isChecked() ? "1" : "0", hidePriceSwitch.isChecked() ? "1" : "0",
                        iconTypeEdit.getTag() != null ? iconTypeEdit.getTag().toString() : "", label);
            }
        }
    }

    /**
     * Both buttons are disabled while the request runs, and handleSubmitResult or showSubmitError
     * re-enables them. The brand id is sent as an empty string when no brand is set, and the image
     * only when a path was picked. category must be non-null, as submitProduct ensures.
     */
    private void submitProductRequest(String productId, String name, String hsn, String inventoryThreshold, String gstRate, String gstIncluded,
                                      String variants, String fields, String tags,
                                      String minQty, String maxQty, String isActive, String hidePrice, String iconType, String label) {
        if (NetworkUtils.isConnected(context)) {
            mainProgress.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            submitAndAddStockButton.setEnabled(false);
            ProductSubmitViewModel submitViewModel = ViewModelProviders.of(this).get(ProductSubmitViewModel.class);
            String clientId = preferences.getAdminDetail().getClientId();
            String requestToken = preferences.getRequestToken();
            submitViewModel.submitProduct(clientId, requestToken, productId, category.getId(), name, hsn, inventoryThreshold, gstRate, gstIncluded,
                    brand != null ? brand.getBrandId() : "",
                    variants, fields, tags, selectedImagePath != null ? new File(selectedImagePath) : null, minQty, maxQty,
                    isActive, hidePrice, iconType, label);
            LiveData<StoreResponse> resultData = submitViewModel.getResult();
            Objects.requireNonNull(resultData);
            resultData.observe(this, response -> handleSubmitResult(productId, response));
        } else showSubmitError(getResources().getString(R.string.internet_message));
    }

    private void onSubmitAndAddStockClicked(View view) {
        submitProduct(true);
    }

    /**
     * From API 23, storage write permission is checked first and camera second; request codes 1
     * and 2 match the cases in onRequestPermissionsResult, which continue the same chain. Below
     * API 23 the picker opens at once.
     */
    private void onUploadClicked(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                int cameraPermission = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            2
                    );
                }
            } else {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1
                );
            }
        } else {
            openMediaPicker();
        }
    }

    /**
     * The picker is refused offline. The camera output goes to a file named by a random long in
     * the app's external pictures directory; camera capture is shown and multiple selection is
     * off. Request code 200 brings the picked media to onActivityResult.
     */
    private void openMediaPicker() {
        if (!NetworkUtils.isConnected(context)) {
            Toast.makeText(context, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            return;
        }
        MediaPickerConfig.MediaPickerConfigBuilder builder = new MediaPickerConfig.MediaPickerConfigBuilder();
        File tempFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new Random().nextLong() + ".jpg");
        builder.setShowCamera(true);
        builder.setMultipleSelection(false);
        builder.setOutputFile(tempFile);
        MediaPickerConfig config = builder.build();
        MediaPickerActivity.Companion.startForResult(this, 200, config);
    }

    // Called when a permission request dialog is closed
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A cancelled request gives empty result arrays, which counts as denied. Storage granted
        // under code 1 moves on to the camera check or request; camera granted under code 2 opens
        // the picker. Any denial shows a toast.
        switch (requestCode) {
            case 1: {
                // if request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    int cameraPermission = context.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                    if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                        openMediaPicker();
                    } else {
                        requestPermissions(
                                new String[]{Manifest.permission.CAMERA},
                                2
                        );
                    }
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                return;
            }

            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openMediaPicker();
                } else {
                    Toast.makeText(context, "Please accept the permission", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    /**
     * Clears the input, then adds the suggestion as a chip and to the list unless it is empty or
     * already present; the contains check is case-sensitive, so "Sale" and "sale" are two tags.
     */
    private void onTagSuggestionPicked(AutoCompleteTextView view, ArrayList<String> items,
                                       final ChipGroup group, AdapterView<?> adapterView, View view1, int i, long l) {
        view.setText(null);
        final String name = adapterView.getItemAtPosition(i).toString();
        if (!name.isEmpty() && !items.contains(name)) {
            addTagChip(name, group, items);
            items.add(name);
        } else DebugLog.log("Invalid tag", name);
    }

    /**
     * Only the Done action is consumed, returning true; any other action returns false so the
     * default handling runs. The text is cleared before the duplicate check and added under the
     * same rules as a picked suggestion.
     */
    private boolean onTagEditorAction(ArrayList<String> items, final ChipGroup group,
                                      TextView view, int i, KeyEvent keyEvent) {
        if (i == EditorInfo.IME_ACTION_DONE) {
            final String name = view.getText().toString();
            view.setText(null);
            if (!name.isEmpty() && !items.contains(name)) {
                addTagChip(name, group, items);
                items.add(name);
            } else DebugLog.log("Invalid tag", name);
            return true;
        }
        return false;
    }

    /**
     * Reads the positions and the date and error views that renderProductGroups stored as tags on
     * the selector text.
     */
    private void onFieldDateClicked(View view) {
        int fieldGroupPosition = Integer.valueOf(view.getTag(R.string.tag_field_group_position).toString());
        int fieldPosition = Integer.valueOf(view.getTag(R.string.tag_field_position).toString());
        TextView errorView = (TextView) view.getTag(R.string.tag_field_view_text_input);
        showDatePicker((EditText) view.getTag(R.string.tag_field_view_edit_text),
                fieldGroupPosition, fieldPosition, errorView);
    }

    /**
     * The close icon removes the chip and the same label from the list it was added to, so the tag
     * can be added again later.
     */
    private void addTagChip(String label, ChipGroup chipGroup, ArrayList<String> list) {
        MyChip tagChip = new MyChip(context);

        tagChip.setText(label);
        tagChip.setClickable(true);
        tagChip.setCheckable(false);
        tagChip.setCloseIconVisible(true);
        chipGroup.addView(tagChip);
        tagChip.setOnCloseIconClickListener(view -> {
            chipGroup.removeView(tagChip);
            list.remove(label);
        });
    }

    /**
     * A new sheet is built on each tap and kept in datePickerSheet so onDatePicked can dismiss it.
     * The clear button sets the field's value to an empty list, which a required date field then
     * reports as missing on submit.
     */
    private void showDatePicker(EditText targetView, int groupIndex, int fieldIndex, TextView errorView) {
        datePickerSheet
                = new BottomSheetDialog(context);

        View dialogView = getLayoutInflater().inflate(R.layout.bottom_dialog_date_picker, null);
        datePickerSheet.setContentView(dialogView);
        DatePicker picker = (DatePicker) dialogView.findViewById(R.id.datePicker1);
        Button button = (Button) dialogView.findViewById(R.id.datetime1);
        targetView.getTag();
        picker.setSpinnersShown(true);

        button.setOnClickListener(v -> onDatePicked(picker, targetView, groupIndex, fieldIndex, errorView, v));

        Button button1 = (Button) dialogView.findViewById(R.id.datetimeCancel);
        button1.setVisibility(View.VISIBLE);
        button1.setText(context.getResources().getString(R.string.clear));
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<FilterOption> values = new ArrayList<>();
                category.getGroup().get(groupIndex).getFields().get(fieldIndex).setValue(values);
            }
        });
        datePickerSheet.show();
    }

    /**
     * DatePicker months are zero-based, so 1 is added; parts are not zero-padded, so month index 2
     * and day 5 give "-3-5" at the end. The raw string is stored as the field value and tag, and
     * the field's error text is cleared.
     */
    private void onDatePicked(DatePicker picker, EditText targetView, int groupIndex, int fieldIndex, TextView errorView, View view) {
        String chosenDate = picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
        targetView.setText(AppUtils.formatOrdinalDate(picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth()));
        targetView.setTag(chosenDate);
        ArrayList<FilterOption> values = new ArrayList<>();
        FilterOption option = new FilterOption();
        option.setValue(chosenDate);
        option.setSelected(true);
        values.add(option);
        category.getGroup().get(groupIndex).getFields().get(fieldIndex).setValue(values);
        datePickerSheet.dismiss();
        errorView.setText("");
    }

    /**
     * Broadcasts a scan request for imagePath's file URI so the media store indexes it, and keeps
     * that URI in imageUri.
     */
    private void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imagePath);
        imageUri = Uri.fromFile(file);
        DebugLog.log("CONTENT_URI", imageUri.toString());
        mediaScanIntent.setData(imageUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * The adapter is built over the suggestion list passed in, and the click, Done and comma paths
     * all add chips through addTagChip with the same empty and duplicate rules. Any earlier
     * watcher is removed before the new one is added.
     */
    private void setupTagInput(AutoCompleteTextView autoComplete,
                               ChipGroup chipGroup,
                               ArrayList<String> selectedTags,
                               ArrayList<String> tags) {

        ArrayAdapter<String> filterAdapter = new ArrayAdapter<String>(context,
                R.layout.item_spinner_medium, tags);
        filterAdapter.setDropDownViewResource(R.layout.item_spinner_medium);
        autoComplete.setAdapter(filterAdapter);
        autoComplete.setOnItemClickListener((adapterView, item, i, l) ->
                onTagSuggestionPicked(autoComplete, selectedTags, chipGroup, adapterView, item, i, l));

        autoComplete.setOnEditorActionListener((v, id, event) ->
                onTagEditorAction(selectedTags, chipGroup, v, id, event));

        if (tagInputWatcher != null)
            autoComplete.removeTextChangedListener(tagInputWatcher);
        tagInputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only input ending in a comma becomes a tag: typing "sale," adds chip "sale" and
                // empties the box. Clearing the box runs this method again with empty text, which
                // the length check ignores.
                if (s != null && s.length() > 0)
                    if (s != null && (s.charAt(s.length() - 1) == ',')) {
                        String name = s.toString().substring(0, s.length() - 1);
                        if (!name.isEmpty() && !selectedTags.contains(name)) {
                            addTagChip(name, chipGroup, selectedTags);
                            selectedTags.add(name);
                        } else DebugLog.log("Invalid tag", name);
                        autoComplete.setText(null);
                    }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        autoComplete.addTextChangedListener(tagInputWatcher);
        // Existing tags get chips here, after the chip group is cleared. Tags already shown as
        // chips are kept in the list first, so tags typed before a new category is picked stay.
        for (int i = 0; i < chipGroup.getChildCount(); i++)
            if (!selectedTags.contains(((Chip) chipGroup.getChildAt(i)).getText().toString()))
                selectedTags.add(((Chip) chipGroup.getChildAt(i)).getText().toString());
        // All chips are removed and recreated from selectedTags, so each tag shows once in list
        // order and each close icon removes from the current list.
        chipGroup.removeAllViews();
        for (int i = 0; i < selectedTags.size(); i++) {
            addTagChip(selectedTags.get(i), chipGroup, selectedTags);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Uses the same keys as newInstance and onCreate; because category is edited in place, the
        // saved category carries the current selections and typed values.
        outState.putSerializable(ExtraKeys.product, product);
        outState.putSerializable(ExtraKeys.keyCategory, category);
        super.onSaveInstanceState(outState);
    }
}
