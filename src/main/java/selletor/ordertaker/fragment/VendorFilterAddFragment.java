/*
 * Lets a user pick a category, turn its fields into named, typed filters, choose product variants,
 * and submit both selections as JSON arrays. onCreateView binds the views, sets up the image
 * loader and calls setupCategoryView, which starts the variant search and either shows the
 * category's field groups or fetches them from the server first. Field switches, spinners and name
 * edits write straight into the shared category model, finding their field through view tags that
 * hold the group and field positions. Variant chips set flags on the shared variants list. On
 * submit, every selected field must have a name; the two lists are then serialized and sent, and a
 * successful response finishes the host activity.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;

import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.customviews.MyChip;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.model2.AmountSummaryListResponse;
import selletor.ordertaker.model2.BaseResponse;
import selletor.ordertaker.model2.BundleResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.ImageCompressor;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.viewmodel.category2.CategoryViewModel;
import selletor.ordertaker.orderaction2.OrderActionViewModel;
import selletor.ordertaker.search.SearchViewModel;
import selletor.ordertaker.vishalstoremorbi.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The callbacks run in an order the code depends on: onAttach sets mContext and preferences,
 * onCreate restores category, and onCreateView binds the views before any load starts, because the
 * loads and handlers use those view fields.
 */
public class VendorFilterAddFragment extends Fragment {
    /**
     * Set from the first entry of the picker's "all_path" result. scanImageFile reads it, so that
     * method only runs after an image was picked.
     */
    private String imagePath;
    private Context mContext;
    private View mainView;
    /**
     * The category being edited. It comes from the arguments, saved state, the category chooser
     * result or the server response. Its group fields carry the selected flag, filterType and
     * filterName, which the handlers change and buildFilterJson reads. It stays null until a
     * category is chosen, and submit stops early while it is null.
     */
    private Category2 category;
    private View uploadView;
    private ImageView categoryImage;
    private ProgressBar mainProgress;
    private TextView emptyText;
    private ImageButton chooseCategoryButton;
    private EditText categoryEdit;
    private TextInputLayout categoryLayout;
    private Button submitButton;
    private MyPreferences preferences;
    /**
     * Written only by scanImageFile, from imagePath.
     */
    private Uri imageUri = null;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * Replaced as a whole by handleVariantsResponse and null until that response arrives. Each
     * chip's tag_index is a position in this list.
     */
    private ArrayList<Variant> variants;
    /**
     * Holds one inner list per group and one entry per field, in the same order as category groups
     * and fields. variantViews.get(i).get(j) is the error TextView for field j of group i, which
     * onSubmitClicked writes into. showCategoryFilters rebuilds it.
     */
    private ArrayList<ArrayList<View>> variantViews;
    private LinearLayout structureLayout;
    private View structureView;
    private ProgressBar structureProgress;
    private ChipGroup variantChipGroup;
    private View variantsView;
    private ProgressBar variantProgress;
    /**
     * Every chip shares this listener, which copies the chip's checked state into the variant at
     * the chip's tag_index. For example, unchecking the chip tagged 2 sets variants.get(2) to not
     * selected. The loop below only logs the flags.
     */
    private CompoundButton.OnCheckedChangeListener variantCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag was stored as a boxed Integer. Converting it to a string and back recovers
            // the int index.
            int index = Integer.valueOf(buttonView.getTag(R.string.tag_index).toString());
            variants.get(index).setSelected(isChecked);
            for (int i = 0; i < variants.size(); i++) {
                DebugLog.log("Check-" + variants.get(i).getName(), " " + variants.get(i).isSelected());
            }
        }
    };

    /**
     * Creates the fragment for adding filters to the given category
     */
    public static VendorFilterAddFragment newInstance(Category2 category) {
        // The category travels in the arguments under ExtraKeys.keyCategory, the key onCreate reads
        // back.
        VendorFilterAddFragment fragment = new VendorFilterAddFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraKeys.keyCategory, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Handles image selection button
     */
    private void requestImagePermissions(View view) {
        // From API 23 on, storage and then camera must both be granted before the picker opens.
        // Each missing permission is asked for one at a time, with codes 1 and 2, which
        // onRequestPermissionsResult handles. Older versions open the picker directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage is checked before camera, so the camera prompt only follows once storage is
            // granted. Both checks use the context's own permissions.
            if (mContext.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                // we have the permission
                if (mContext.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // we have the permission
                    pickImage();
                } else {
                    // request permission
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                }
            } else {
                // request permission
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            }
        } else {
            pickImage();
        }
    }

    /**
     * Switch listener for date fields. It reads the tags that showCategoryFilters set on the
     * switch: the group and field positions, the collapsible data view, the name edit and the
     * spinner. It stores the switch state on the model field, then shows or hides the data view to
     * match.
     */
    private void onDateFilterChecked(CompoundButton buttonView, boolean isChecked) {
        int groupPosition = Integer.valueOf(buttonView.getTag(R.string.tag_field_group_position).toString());
        int position = Integer.valueOf(buttonView.getTag(R.string.tag_field_position).toString());
        View view = (View) buttonView.getTag(R.string.tag_view);
        category.getGroups().get(groupPosition).getFields().get(position).setSelected(isChecked);
        if (isChecked) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        // setText fires this edit's FilterTextWatcher, which writes the text back as filterName.
        // For example, with filterName null and field name "Color", the edit shows "Color" and
        // filterName becomes "Color".
        EditText edFilterName = (EditText) buttonView.getTag(R.string.tag_field_view_edit_text);
        if (category.getGroups().get(groupPosition).getFields().get(position).getFilterName() != null && category.getGroups().get(groupPosition).getFields().get(position).getFilterName().length() > 0) {
            edFilterName.setText(category.getGroups().get(groupPosition).getFields().get(position).getFilterName());
        } else {
            edFilterName.setText(category.getGroups().get(groupPosition).getFields().get(position).getName());
        }
        AppCompatSpinner spinner = (AppCompatSpinner) buttonView.getTag(R.string.tag_field_view_filter_spinner);
        // Date rows always return to the first spinner entry; their spinner listener records
        // "date" whatever entry is chosen.
        spinner.setSelection(0);
    }

    /**
     * Same steps as onDateFilterChecked, except the spinner is set from the stored filterType and
     * not reset to the first entry.
     */
    private void onTextFilterChecked(CompoundButton buttonView, boolean isChecked) {
        int groupPosition = Integer.valueOf(buttonView.getTag(R.string.tag_field_group_position).toString());
        int position = Integer.valueOf(buttonView.getTag(R.string.tag_field_position).toString());
        View view = (View) buttonView.getTag(R.string.tag_view);
        category.getGroups().get(groupPosition).getFields().get(position).setSelected(isChecked);
        if (isChecked) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        EditText edFilterName = (EditText) buttonView.getTag(R.string.tag_field_view_edit_text);
        if (category.getGroups().get(groupPosition).getFields().get(position).getFilterName() != null && category.getGroups().get(groupPosition).getFields().get(position).getFilterName().length() > 0) {
            edFilterName.setText(category.getGroups().get(groupPosition).getFields().get(position).getFilterName());
        } else {
            edFilterName.setText(category.getGroups().get(groupPosition).getFields().get(position).getName());
        }
        AppCompatSpinner spinner = (AppCompatSpinner) buttonView.getTag(R.string.tag_field_view_filter_spinner);
        // A filterType of "numeric" (any case) selects entry 1. Null, empty or any other value
        // selects entry 0. This matches the text spinner's listener, which maps 0 to "text" and 1
        // to "numeric".
        if (category.getGroups().get(groupPosition).getFields().get(position).getFilterType() != null &&
                category.getGroups().get(groupPosition).getFields().get(position).getFilterType().length() > 0) {
            if (category.getGroups().get(groupPosition).getFields().get(position).getFilterType().equalsIgnoreCase("numeric")) {
                spinner.setSelection(1);
            } else {
                spinner.setSelection(0);
            }
        } else {
            spinner.setSelection(0);
        }
    }

    /**
     * Switch listener for single-choice fields. It works the same way as onDateFilterChecked:
     * store the flag, toggle the data view, refill the name, and reset the spinner to entry 0.
     */
    private void onSingleFilterChecked(CompoundButton buttonView, boolean isChecked) {
        int groupPosition = Integer.valueOf(buttonView.getTag(R.string.tag_field_group_position).toString());
        int position = Integer.valueOf(buttonView.getTag(R.string.tag_field_position).toString());
        View view = (View) buttonView.getTag(R.string.tag_view);
        category.getGroups().get(groupPosition).getFields().get(position).setSelected(isChecked);
        if (isChecked) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        EditText edFilterName = (EditText) buttonView.getTag(R.string.tag_field_view_edit_text);
        if (category.getGroups().get(groupPosition).getFields().get(position).getFilterName() != null && category.getGroups().get(groupPosition).getFields().get(position).getFilterName().length() > 0) {
            edFilterName.setText(category.getGroups().get(groupPosition).getFields().get(position).getFilterName());
        } else {
            edFilterName.setText(category.getGroups().get(groupPosition).getFields().get(position).getName());
        }
        AppCompatSpinner spinner = (AppCompatSpinner) buttonView.getTag(R.string.tag_field_view_filter_spinner);
        spinner.setSelection(0);
    }

    /**
     * Switch listener for multi-choice fields, with the same steps as the single-choice one. Both
     * field kinds share the choice spinner, whose listener records "multiple".
     */
    private void onMultiFilterChecked(CompoundButton buttonView, boolean isChecked) {
        int groupPosition = Integer.valueOf(buttonView.getTag(R.string.tag_field_group_position).toString());
        int position = Integer.valueOf(buttonView.getTag(R.string.tag_field_position).toString());
        View view = (View) buttonView.getTag(R.string.tag_view);
        category.getGroups().get(groupPosition).getFields().get(position).setSelected(isChecked);
        if (isChecked) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        EditText edFilterName = (EditText) buttonView.getTag(R.string.tag_field_view_edit_text);
        if (category.getGroups().get(groupPosition).getFields().get(position).getFilterName() != null && category.getGroups().get(groupPosition).getFields().get(position).getFilterName().length() > 0) {
            edFilterName.setText(category.getGroups().get(groupPosition).getFields().get(position).getFilterName());
        } else {
            edFilterName.setText(category.getGroups().get(groupPosition).getFields().get(position).getName());
        }
        AppCompatSpinner spinner = (AppCompatSpinner) buttonView.getTag(R.string.tag_field_view_filter_spinner);
        spinner.setSelection(0);
    }

    /**
     * Asks for one image with request code 200. The result is expected to carry an "all_path"
     * string array, whose first entry onActivityResult uses.
     */
    private void pickImage() {
        Intent i = new Intent("samplestore.ACTION_MULTIPLE_PICK");
        i.putExtra("samplestore.LIMIT", 1);
        startActivityForResult(i, 200);
    }

    /**
     * Merges the saved filters into the group fields. It matches each field id against each saved
     * filter's fieldId, ignoring case. A matching field becomes selected and takes the saved
     * filterType and filterName. If two saved filters match one field, the later one wins. Nothing
     * runs unless both the filters and the groups lists are non-empty. In that case only the log
     * line below runs, and no defaults are applied.
     */
    private void applySavedFilters() {
        if (category.getFilters() != null && category.getFilters().size() > 0 && category.getGroups() != null && category.getGroups().size() > 0) {
            DebugLog.log("COMPARE GROUPS: ",
                    (category.getFilters() != null ? category.getFilters().size() : "NULL") + "--" + (category.getGroups() != null ? category.getGroups().size() : "NULL"));
            for (int i = 0; i < category.getGroups().size(); i++) {
                for (int j = 0; j < category.getGroups().get(i).getFields().size(); j++) {
                    for (int k = 0; k < category.getFilters().size(); k++) {
                        DebugLog.log("CHECK IDS", category.getGroups().get(i).getFields().get(j).getId() + " TO FILTER " + category.getFilters().get(k).getFieldId());
                        // Both ids are null-checked before comparing, so a saved filter with no
                        // fieldId matches no field.
                        if (category.getFilters().get(k).getFieldId() != null && category.getGroups().get(i).getFields().get(j).getId() != null &&
                                category.getGroups().get(i).getFields().get(j).getId().equalsIgnoreCase(category.getFilters().get(k).getFieldId())) {
                            category.getGroups().get(i).getFields().get(j).setSelected(true);
                            category.getGroups().get(i).getFields().get(j).setFilterType(category.getFilters().get(k).getFilterType());
                            category.getGroups().get(i).getFields().get(j).setFilterName(category.getFilters().get(k).getFilterName());
                        }
                    }
                }
            }
            // Second pass, for fields that no saved filter matched. It gives each a default:
            // "single" and "multi" fields get "multiple", while "date" and "text" fields keep
            // their own type name. Any other type keeps its existing filterType. Every unselected
            // field's filterName becomes its field name. For example, an unselected "single" field
            // named "Size" gets filterType "multiple" and filterName "Size".
            for (int i = 0; i < category.getGroups().size(); i++) {
                for (int j = 0; j < category.getGroups().get(i).getFields().size(); j++) {
                    if (!category.getGroups().get(i).getFields().get(j).isSelected()) {
                        if (category.getGroups().get(i).getFields().get(j).getType().equalsIgnoreCase("single")) {
                            category.getGroups().get(i).getFields().get(j).setFilterType("multiple");
                        } else if (category.getGroups().get(i).getFields().get(j).getType().equalsIgnoreCase("multi")) {
                            category.getGroups().get(i).getFields().get(j).setFilterType("multiple");
                        } else if (category.getGroups().get(i).getFields().get(j).getType().equalsIgnoreCase("date")) {
                            category.getGroups().get(i).getFields().get(j).setFilterType("date");
                        } else if (category.getGroups().get(i).getFields().get(j).getType().equalsIgnoreCase("text")) {
                            category.getGroups().get(i).getFields().get(j).setFilterType("text");
                        }
                        category.getGroups().get(i).getFields().get(j).setFilterName(category.getGroups().get(i).getFields().get(j).getName());
                    }
                }
            }
        } else {
            DebugLog.log("COMPARE GROUPS ARE NOT THERE: ",
                    (category.getFilters() != null ? category.getFilters().size() : "NULL") + "--" + (category.getGroups() != null ? category.getGroups().size() : "NULL"));
        }
    }

    /**
     * Show the filter fields of the category groups
     */
    private void showCategoryFilters() {
        // The structure progress is hidden first, because this runs after a load completes as well
        // as directly.
        DebugLog.log("Set", "Category");
        structureProgress.setVisibility(View.GONE);
        if (category.getGroups() != null && category.getGroups().size() > 0) {
            DebugLog.log("Set", "Groups: " + category.getGroups().size());
            structureView.setVisibility(View.VISIBLE);
            structureLayout.setVisibility(View.VISIBLE);
            // Both the layout and variantViews are cleared, so a second call, for example after
            // choosing another category, restarts the indices at zero and keeps them aligned with
            // the rows.
            structureLayout.removeAllViews();
            variantViews.clear();
            for (int i = 0; i < category.getGroups().size(); i++) {
                ArrayList<View> listViews = new ArrayList<>();
                // Add group layout to the structure for each group
                DebugLog.log("Set", "Fields: " + category.getGroups().get(i).getFields().size());
                // Get the layout for the group
                View viewProductGroup = getLayoutInflater().inflate(R.layout.item_product_group_filter, null);
                // Each group gets its own card, with its name as the title and a container that
                // its field rows are added to.
                TextView tvTitleGroup = viewProductGroup.findViewById(R.id.tvProductGroupName);
                tvTitleGroup.setText(category.getGroups().get(i).getName());
                LinearLayout fieldsLayout = viewProductGroup.findViewById(R.id.viewProductGroupFieldsContainer);
                fieldsLayout.removeAllViews();
                // add fields to this layout
                for (int j = 0; j < category.getGroups().get(i).getFields().size(); j++) {
                    // The four supported types are compared ignoring case. All four inflate the
                    // same row layout and differ only in the spinner's item array and the
                    // listeners attached.
                    if (category.getGroups().get(i).getFields().get(j).getType().equalsIgnoreCase("date")) {
                        // DATE field
                        // Get the field layout
                        View viewField = getLayoutInflater().inflate(R.layout.item_filter_field, null);

                        TextView tvTitle = viewField.findViewById(R.id.tvTitleProductPropertyFilter);
                        EditText edPropertyName = viewField.findViewById(R.id.edProductPropertyFilter);
                        edPropertyName.setHint(category.getGroups().get(i).getFields().get(j).getName());
                        // The text is set before the watcher is attached a few lines below, so
                        // this first fill does not overwrite the field's filterName.
                        edPropertyName.setText(category.getGroups().get(i).getFields().get(j).getName());
                        tvTitle.setText(category.getGroups().get(i).getFields().get(j).getName());
                        // The positions are stored as tags so the shared FilterTextWatcher class
                        // can find its model field from the view alone.
                        edPropertyName.setTag(R.string.tag_field_group_position, i);
                        edPropertyName.setTag(R.string.tag_field_position, j);
                        TextWatcher watcher = new FilterTextWatcher(edPropertyName);
                        edPropertyName.addTextChangedListener(watcher);
                        TextView tvError = viewField.findViewById(R.id.tvErrorProductPropertyFilter);
                        AppCompatSpinner spin = viewField.findViewById(R.id.spinnerProductPropertyFilterType);
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                                R.array.arr_filter_date, R.layout.item_spinner_medium);
                        adapter.setDropDownViewResource(R.layout.item_spinner_medium);
                        spin.setAdapter(adapter);

                        // The spinner's tags are set before its listener is attached. The listener
                        // skips the update when either tag is missing.
                        spin.setTag(R.string.tag_field_position, j);
                        spin.setTag(R.string.tag_field_group_position, i);
                        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Object posGroupObj = parent.getTag(R.string.tag_field_group_position);
                                Object posObj = parent.getTag(R.string.tag_field_position);
                                DebugLog.log("Tag", posGroupObj + "  " + posObj);
                                if (posGroupObj != null && posObj != null) {
                                    // A date field's only filter type is "date", whichever spinner
                                    // entry is chosen.
                                    category.getGroups().get(Integer.valueOf(posGroupObj.toString())).
                                            getFields().get(Integer.valueOf(posObj.toString())).setFilterType("date");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // spinnerPositionFor maps "date" to 0; values it does not recognise map to
                        // 1.
                        spin.setSelection(spinnerPositionFor(category.getGroups().get(i).getFields().get(j).getFilterType()));
                        // The data area starts hidden. Only the switch listener shows it.
                        View view = viewField.findViewById(R.id.viewFilterData);
                        view.setVisibility(View.GONE);
                        SwitchCompat switchCompat = viewField.findViewById(R.id.switchFilter);

                        switchCompat.setTag(R.string.tag_field_position, j);
                        switchCompat.setTag(R.string.tag_field_group_position, i);
                        // These tags let onDateFilterChecked reach this row's data view, name edit
                        // and spinner without keeping references in the fragment.
                        switchCompat.setTag(R.string.tag_view, view);
                        switchCompat.setTag(R.string.tag_field_view_edit_text, edPropertyName);
                        switchCompat.setTag(R.string.tag_field_view_filter_spinner, spin);

                        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> onDateFilterChecked(buttonView, isChecked));

                        // Checking a field that applySavedFilters marked selected runs
                        // onDateFilterChecked. That shows the data area and puts the saved
                        // filterName into the edit. Unselected fields stay unchecked, so no
                        // listener call happens for them.
                        if (category.getGroups().get(i).getFields().get(j).isSelected()) {
                            switchCompat.setChecked(true);
                        }
                        fieldsLayout.addView(viewField);
                        // Stored at index j of this group's list. onSubmitClicked writes the
                        // missing-name message here.
                        listViews.add(tvError);
                    } else if (category.getGroups().get(i).getFields().get(j).getType().equalsIgnoreCase("text")) {
                        // TEXT field
                        // Get the field layout
                        View viewField = getLayoutInflater().inflate(R.layout.item_filter_field, null);

                        TextView tvTitle = viewField.findViewById(R.id.tvTitleProductPropertyFilter);
                        EditText edPropertyName = viewField.findViewById(R.id.edProductPropertyFilter);
                        edPropertyName.setHint(category.getGroups().get(i).getFields().get(j).getName());
                        edPropertyName.setText(category.getGroups().get(i).getFields().get(j).getName());
                        tvTitle.setText(category.getGroups().get(i).getFields().get(j).getName());
                        edPropertyName.setTag(R.string.tag_field_group_position, i);
                        edPropertyName.setTag(R.string.tag_field_position, j);
                        TextWatcher watcher = new FilterTextWatcher(edPropertyName);
                        edPropertyName.addTextChangedListener(watcher);
                        TextView tvError = viewField.findViewById(R.id.tvErrorProductPropertyFilter);
                        AppCompatSpinner spin = viewField.findViewById(R.id.spinnerProductPropertyFilterType);
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                                R.array.arr_filter_text, R.layout.item_spinner_medium);
                        adapter.setDropDownViewResource(R.layout.item_spinner_medium);
                        spin.setAdapter(adapter);

                        // The text spinner maps "text" to entry 0 and "numeric" (or any
                        // unrecognised value) to entry 1.
                        spin.setSelection(spinnerPositionFor(category.getGroups().get(i).getFields().get(j).getFilterType()));
                        spin.setTag(R.string.tag_field_position, j);
                        spin.setTag(R.string.tag_field_group_position, i);
                        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Object posGroupObj = parent.getTag(R.string.tag_field_group_position);
                                Object posObj = parent.getTag(R.string.tag_field_position);
                                DebugLog.log("Tag", posGroupObj + "  " + posObj);
                                if (posGroupObj != null && posObj != null) {
                                    // Position 0 records "text" and 1 records "numeric"; any other
                                    // position leaves filterType unchanged. The position order
                                    // must therefore match the item order of arr_filter_text.
                                    if (position == 0) {
                                        category.getGroups().get(Integer.valueOf(posGroupObj.toString())).getFields().
                                                get(Integer.valueOf(posObj.toString())).setFilterType("text");
                                    } else if (position == 1) {
                                        category.getGroups().get(Integer.valueOf(posGroupObj.toString())).getFields().
                                                get(Integer.valueOf(posObj.toString())).setFilterType("numeric");
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        View view = viewField.findViewById(R.id.viewFilterData);
                        view.setVisibility(View.GONE);
                        SwitchCompat switchCompat = viewField.findViewById(R.id.switchFilter);

                        switchCompat.setTag(R.string.tag_field_position, j);
                        switchCompat.setTag(R.string.tag_field_group_position, i);
                        switchCompat.setTag(R.string.tag_field_view_edit_text, edPropertyName);
                        switchCompat.setTag(R.string.tag_field_view_filter_spinner, spin);
                        switchCompat.setTag(R.string.tag_view, view);
                        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> onTextFilterChecked(buttonView, isChecked));

                        if (category.getGroups().get(i).getFields().get(j).isSelected()) {
                            switchCompat.setChecked(true);
                        }
                        fieldsLayout.addView(viewField);
                        listViews.add(tvError);
                    } else if (category.getGroups().get(i).getFields().get(j).getType().equalsIgnoreCase("single")) {
                        // SINGLE CHOICE field
                        // Get the field layout
                        View viewField = getLayoutInflater().inflate(R.layout.item_filter_field, null);

                        TextView tvTitle = viewField.findViewById(R.id.tvTitleProductPropertyFilter);
                        EditText edPropertyName = viewField.findViewById(R.id.edProductPropertyFilter);
                        edPropertyName.setHint(category.getGroups().get(i).getFields().get(j).getName());
                        edPropertyName.setText(category.getGroups().get(i).getFields().get(j).getName());
                        tvTitle.setText(category.getGroups().get(i).getFields().get(j).getName());
                        edPropertyName.setTag(R.string.tag_field_group_position, i);
                        edPropertyName.setTag(R.string.tag_field_position, j);
                        TextWatcher watcher = new FilterTextWatcher(edPropertyName);
                        edPropertyName.addTextChangedListener(watcher);
                        TextView tvError = viewField.findViewById(R.id.tvErrorProductPropertyFilter);
                        AppCompatSpinner spin = viewField.findViewById(R.id.spinnerProductPropertyFilterType);
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                                R.array.arr_filter_choice, R.layout.item_spinner_medium);
                        adapter.setDropDownViewResource(R.layout.item_spinner_medium);
                        spin.setAdapter(adapter);

                        // For choice fields, "multiple" maps to entry 0.
                        spin.setSelection(spinnerPositionFor(category.getGroups().get(i).getFields().get(j).getFilterType()));

                        spin.setTag(R.string.tag_field_position, j);
                        spin.setTag(R.string.tag_field_group_position, i);
                        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Object posGroupObj = parent.getTag(R.string.tag_field_group_position);
                                Object posObj = parent.getTag(R.string.tag_field_position);
                                DebugLog.log("Tag", posGroupObj + "  " + posObj);
                                if (posGroupObj != null && posObj != null) {
                                    // Single-choice fields record "multiple" for any chosen entry,
                                    // the same value the multi-choice branch records.
                                    category.getGroups().get(Integer.valueOf(posGroupObj.toString())).
                                            getFields().get(Integer.valueOf(posObj.toString())).setFilterType("multiple");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        View view = viewField.findViewById(R.id.viewFilterData);
                        view.setVisibility(View.GONE);
                        SwitchCompat switchCompat = viewField.findViewById(R.id.switchFilter);

                        switchCompat.setTag(R.string.tag_field_position, j);
                        switchCompat.setTag(R.string.tag_field_group_position, i);
                        switchCompat.setTag(R.string.tag_field_view_edit_text, edPropertyName);
                        switchCompat.setTag(R.string.tag_field_view_filter_spinner, spin);
                        switchCompat.setTag(R.string.tag_view, view);
                        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> onSingleFilterChecked(buttonView, isChecked));

                        if (category.getGroups().get(i).getFields().get(j).isSelected()) {
                            switchCompat.setChecked(true);
                        }
                        fieldsLayout.addView(viewField);
                        listViews.add(tvError);
                    } else if (category.getGroups().get(i).getFields().get(j).getType().equalsIgnoreCase("multi")) {
                        // MULTI field
                        View viewField = getLayoutInflater().inflate(R.layout.item_filter_field, null);
                        TextView tvTitle = viewField.findViewById(R.id.tvTitleProductPropertyFilter);
                        EditText edPropertyName = viewField.findViewById(R.id.edProductPropertyFilter);
                        edPropertyName.setHint(category.getGroups().get(i).getFields().get(j).getName());
                        edPropertyName.setText(category.getGroups().get(i).getFields().get(j).getName());
                        tvTitle.setText(category.getGroups().get(i).getFields().get(j).getName());
                        edPropertyName.setTag(R.string.tag_field_group_position, i);
                        edPropertyName.setTag(R.string.tag_field_position, j);
                        TextWatcher watcher = new FilterTextWatcher(edPropertyName);
                        edPropertyName.addTextChangedListener(watcher);
                        TextView tvError = viewField.findViewById(R.id.tvErrorProductPropertyFilter);
                        AppCompatSpinner spin = viewField.findViewById(R.id.spinnerProductPropertyFilterType);
                        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                                R.array.arr_filter_choice, R.layout.item_spinner_medium);
                        adapter.setDropDownViewResource(R.layout.item_spinner_medium);
                        spin.setAdapter(adapter);

                        spin.setTag(R.string.tag_field_position, j);
                        spin.setTag(R.string.tag_field_group_position, i);
                        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                Object posGroupObj = parent.getTag(R.string.tag_field_group_position);
                                Object posObj = parent.getTag(R.string.tag_field_position);
                                DebugLog.log("Tag", posGroupObj + "  " + posObj);
                                if (posGroupObj != null && posObj != null) {
                                    // Records "multiple" whatever the position, so the choice
                                    // spinner's entries do not change the stored type.
                                    category.getGroups().get(Integer.valueOf(posGroupObj.toString())).
                                            getFields().get(Integer.valueOf(posObj.toString())).setFilterType("multiple");
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                        // Here the stored type is applied after the listener is attached, with the
                        // same mapping as the other branches.
                        spin.setSelection(spinnerPositionFor(category.getGroups().get(i).getFields().get(j).getFilterType()));
                        View view = viewField.findViewById(R.id.viewFilterData);
                        view.setVisibility(View.GONE);
                        SwitchCompat switchCompat = viewField.findViewById(R.id.switchFilter);

                        switchCompat.setTag(R.string.tag_field_position, j);
                        switchCompat.setTag(R.string.tag_field_group_position, i);
                        switchCompat.setTag(R.string.tag_field_view_edit_text, edPropertyName);
                        switchCompat.setTag(R.string.tag_field_view_filter_spinner, spin);
                        switchCompat.setTag(R.string.tag_view, view);
                        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> onMultiFilterChecked(buttonView, isChecked));

                        if (category.getGroups().get(i).getFields().get(j).isSelected()) {
                            switchCompat.setChecked(true);
                        }
                        fieldsLayout.addView(viewField);
                        // Adds the error view at index j of this group's list, as the other
                        // supported branches do.
                        listViews.add(tvError);
                    } else {
                        // keep one entry per field so the indices match the fields
                        listViews.add(new TextView(mContext));
                    }

                }

                // add it to the list
                variantViews.add(listViews);
                // variantViews gets this group's list just before the card is added, so the outer
                // index equals the group index.
                structureLayout.addView(viewProductGroup);
            }
        } else {
            // With no groups, the whole structure section is hidden. variantViews stays as it was
            // on this path.
            structureView.setVisibility(View.GONE);
            structureLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes what submitFilters set up: it hides the main progress and enables the button again so
     * the user can retry, then shows the message.
     */
    private void showSubmitError(String msg) {
        mainProgress.setVisibility(View.GONE);
        submitButton.setEnabled(true);
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the whole structure section, including its progress, when loading the category fails.
     */
    private void showFilterError(String msg) {
        structureProgress.setVisibility(View.GONE);
        structureView.setVisibility(View.GONE);
        structureLayout.setVisibility(View.GONE);
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Submit the selected filters and variants for the category
     */
    private void submitFilters(String id, String variantJson, String filterJson) {
        // Runs only with a network connection. The submit button stays disabled until
        // handleSubmitResponse or showSubmitError runs. The view model comes from this fragment's
        // provider, and its result is observed with the fragment as lifecycle owner.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            mainProgress.setVisibility(View.VISIBLE);
            submitButton.setEnabled(false);
            CategoryViewModel viewModel = ViewModelProviders.of(VendorFilterAddFragment.this).
                    get(CategoryViewModel.class);
            // The two JSON arguments go to loadCategory with the filter JSON first and the variant
            // JSON second, the reverse of this method's parameter order.
            viewModel.loadCategory(preferences.getAdminDetail().getId(),
                    preferences.getRequestToken(), id, filterJson, variantJson);
            viewModel.getResult().observe(VendorFilterAddFragment.this, (Observer<BaseResponse>) response -> handleSubmitResponse(response));
        } else {
            showSubmitError(getResources().getString(R.string.internet_message));
        }
    }

    private void loadCategory() {
        // Shows the structure section with only its progress visible until handleCategoryResponse
        // fills it. The last argument to load is true when the user is not logged in.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            structureLayout.setVisibility(View.GONE);
            structureView.setVisibility(View.VISIBLE);
            structureProgress.setVisibility(View.VISIBLE);
            // load the structure of the category
            OrderActionViewModel viewModel = ViewModelProviders.of(this).
                    get(OrderActionViewModel.class);
            viewModel.load(preferences.getAdminDetail().getId(),
                    preferences.getRequestToken(), category.getId(), !preferences.isLoggedIn());
            viewModel.getResult().observe(this, (Observer<BundleResponse>) response -> handleCategoryResponse(response));
        } else {
            showFilterError(getResources().getString(R.string.internet_message));
        }
    }

    /**
     * Fetches all variants through a search with an empty query and the fixed arguments "-1" and
     * "0". Unlike the other two loads, this one has no network check and is observed with the view
     * lifecycle owner.
     */
    private void loadVariants() {
        variantProgress.setVisibility(View.VISIBLE);
        SearchViewModel searchViewModel = ViewModelProviders.of(this).get(SearchViewModel.class);
        searchViewModel.searchPage(preferences.getAdminDetail().getId(),
                preferences.getRequestToken(), "",
                "-1", "0");
        searchViewModel.getResult().observe(getViewLifecycleOwner(), (Observer<AmountSummaryListResponse>) response -> handleVariantsResponse(response));
    }

    /**
     * When offline, only the no-internet text is shown and nothing is loaded. When online, the
     * main view is shown, the category name or a choose prompt is filled in, and both the variant
     * load and the category refresh start.
     */
    private void setupCategoryView() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            mainView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            mainProgress.setVisibility(View.GONE);
            // With no category, the choose button is the only way to set one, through the result
            // handled as code 2 in onActivityResult.
            if (category == null) {
                DebugLog.log("mCategory", "Null");
                chooseCategoryButton.setVisibility(View.VISIBLE);
                categoryEdit.setHint("Choose Category");
            } else {
                DebugLog.log("mCategory", category.getName() + " ID " + category.getId());
                categoryEdit.setText(category.getName());
                chooseCategoryButton.setVisibility(View.GONE);
            }
            chooseCategoryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ActivityVendorCategory.class);
                    intent.putExtra(ExtraKeys.isSelection, true);
                    // Request code 2 comes back in onActivityResult, where the chosen Category2 is
                    // read from the result extras.
                    startActivityForResult(intent, 2);
                }
            });
            // Variants load first and the category second. Saved variant selections are matched
            // against whatever category is set when the variant response arrives.
            loadVariants();
            refreshCategory();
        } else {
            mainView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(mContext.getResources().getString(R.string.no_internet));
            mainProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a file Uri from imagePath, keeps it in imageUri and broadcasts a media-scan request
     * for that file. imagePath must be non-null; the only caller checks this.
     */
    private void scanImageFile() {
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(imagePath);
        imageUri = Uri.fromFile(f);
        DebugLog.log("CONTENT_URI", imageUri.toString());
        mediaScanIntent.setData(imageUri);
        mContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * Does nothing when category is null. If the groups are already present they are shown
     * directly; otherwise the full category is fetched first.
     */
    private void refreshCategory() {
        if (category != null) {
            categoryEdit.setText(category.getName());
            // An empty error clears the choose-category error that onSubmitClicked may have set.
            categoryLayout.setError("");
            if (category.getGroups() != null && category.getGroups().size() > 0) {
                // show the filters
                showCategoryFilters();
            } else {
                // load the structure for this category
                loadCategory();
            }
        }
    }

    /**
     * Build the JSON for the selected filters.
     */
    private String buildFilterJson() {
        // Each selected field becomes one object with "id", "name" (its filterName) and "type"
        // (its filterType); unselected fields are skipped. For example, a selected field with id
        // "7", name "Color" and type "multiple" gives
        // [{"id":"7","name":"Color","type":"multiple"}]. With no groups or no selected fields, the
        // result is "[]".
        try {
            JSONArray jsonArray = new JSONArray();
            if (category.getGroups() != null && category.getGroups().size() > 0) {
                for (int i = 0; i < category.getGroups().size(); i++) {
                    if (category.getGroups().get(i).getFields() != null &&
                            category.getGroups().get(i).getFields().size() > 0) {
                        for (int j = 0; j < category.getGroups().get(i).getFields().size(); j++) {
                            if (category.getGroups().get(i).getFields().get(j).isSelected()) {
                                JSONObject object = new JSONObject();
                                object.put("id", category.getGroups().get(i).getFields().get(j).getId());
                                object.put("name", category.getGroups().get(i).getFields().get(j).getFilterName());
                                // JSONObject.put with a null value removes the key, so a field
                                // with no filterType is sent without "type".
                                object.put("type", category.getGroups().get(i).getFields().get(j).getFilterType());
                                jsonArray.put(object);
                            }
                        }
                    }
                }
            }

            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws; the caller then passes null on to the
        // request.
        return null;
    }

    /**
     * Each selected variant becomes an object with "id" and "name". The result is "[]" when
     * variants is still null, for example before the variant response arrives, or when nothing is
     * selected.
     */
    private String buildVariantJson() {
        try {
            JSONArray jsonArray = new JSONArray();
            if (variants != null && variants.size() > 0) {
                for (int i = 0; i < variants.size(); i++) {
                    if (variants.get(i).isSelected()) {
                        JSONObject object = new JSONObject();
                        object.put("id", variants.get(i).getId());
                        object.put("name", variants.get(i).getName());
                        jsonArray.put(object);
                    }
                }
            }

            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a stored filterType into a spinner position, ignoring case. Null, "multiple",
     * "date" and "text" give 0. Any other value, such as "numeric", gives 1. Only the text
     * spinner's listener maps position 1 back to a type.
     */
    private int spinnerPositionFor(String title) {
        if (title != null) {
            if (title.equalsIgnoreCase("multiple")) {
                return 0;
            } else if (title.equalsIgnoreCase("date")) {
                return 0;
            } else if (title.equalsIgnoreCase("text")) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Configures the library's singleton image loader. Images are cached in memory with weak
     * references and not on disk, stretched to the exact view size, and decoded as RGB_565 at two
     * bytes per pixel. onActivityResult's display call depends on this having run in onCreateView.
     */
    private void initImageLoader() {
        // image loader setup
        com.nostra13.universalimageloader.core.DisplayImageOptions.Builder optionsBuilder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(false);
        optionsBuilder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = optionsBuilder.build();

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(mContext);
        builder.defaultDisplayImageOptions(defaultOptions);
        builder.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache());

        com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = builder.build();
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageLoader.init(config);
    }

    /**
     * Must run before setupCategoryView, which uses these fields. variantViews is created fresh
     * here, so each new view hierarchy starts with empty error lists.
     */
    private void bindViews(View rootView) {
        variantViews = new ArrayList<>();


        structureView = rootView.findViewById(R.id.viewProductStructure);
        structureLayout = rootView.findViewById(R.id.viewProductStructureLayout);
        structureProgress = rootView.findViewById(R.id.pBarProductStructure);

        // Variants
        variantsView = rootView.findViewById(R.id.viewVariants);
        variantChipGroup = rootView.findViewById(R.id.chipGroupVariants);
        // Sets the spacing between variant chips.
        variantChipGroup.setChipSpacing(4);
        variantChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                variants.get(checkedId).setSelected(!variants.get(checkedId).isSelected());
                DebugLog.log("Checked: " + variants.get(checkedId).getName(), variants.get(checkedId).isSelected() + "");
            }
        });
        variantProgress = rootView.findViewById(R.id.pBarVariants);

        mainView = rootView.findViewById(R.id.viewMain);
        mainProgress = rootView.findViewById(R.id.pbListMain);
        emptyText = rootView.findViewById(R.id.tvEmptyMain);
        chooseCategoryButton = rootView.findViewById(R.id.btnChooseCategory);
        categoryEdit = rootView.findViewById(R.id.edProductCategory);
        categoryLayout = rootView.findViewById(R.id.tiProductCategory);
        // The category field shows the choose-category text until setupCategoryView or
        // refreshCategory writes the category name.
        categoryLayout.setError("");
        categoryEdit.setText(mContext.getResources().getString(R.string.choose_category));

        uploadView = rootView.findViewById(R.id.viewUpload);
        categoryImage = rootView.findViewById(R.id.ivCategory);
        submitButton = rootView.findViewById(R.id.btnSubmit);
        // Both click paths go through private methods: submit runs onSubmitClicked, and tapping
        // the upload area starts the permission chain.
        submitButton.setOnClickListener(view -> onSubmitClicked(view));
        uploadView.setOnClickListener(view -> requestImagePermissions(view));
    }

    /**
     * The main progress is always hidden first. A status of "1" means success: the keyboard is
     * hidden, a toast is shown and the host activity finishes, which requires mContext to be an
     * Activity. Any other status shows the server message and passes the error reason to
     * handleErrorCode. A null response, or an exception such as a null status, shows the generic
     * error and enables the button again.
     */
    private void handleSubmitResponse(BaseResponse response) {
        mainProgress.setVisibility(View.GONE);
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    AppUtils.hideKeyboard(mContext);
                    AppUtils.hideKeyboard(mContext);
                    Toast.makeText(mContext, "Filters added.", Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();
                } else {
                    showSubmitError(response.getMessage());
                    AppUtils.handleErrorCode(response.getErrorReason(), mContext, false);
                }
            } catch (Exception e) {
                if (ExtraKeys.DEBUG) {
                    e.printStackTrace();
                }
                showSubmitError(getResources().getString(R.string.error_message));
            }

        } else {
            showSubmitError(getResources().getString(R.string.error_message));
        }
    }

    /**
     * On success, the category is replaced by the server copy, which carries the groups and saved
     * filters. applySavedFilters runs before showCategoryFilters, so the switches and spinners are
     * built already in their saved state. If the server returns no category, showCategoryFilters
     * throws on the null category and the catch shows the generic error.
     */
    private void handleCategoryResponse(BundleResponse response) {
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    // get the category with filters
                    category = response.getCategory();
                    if (category != null) {
                        categoryEdit.setText(category.getName());
                        // apply already selected filters
                        applySavedFilters();
                    }
                    // show the filters
                    showCategoryFilters();
                } else {
                    showFilterError(response.getMessage());
                    // This handler passes true to handleErrorCode, while the submit and variant
                    // handlers pass false.
                    AppUtils.handleErrorCode(response.getErrorReason(), mContext, true);
                }
            } catch (Exception e) {
                if (ExtraKeys.DEBUG) {
                    e.printStackTrace();
                }
                showFilterError(getResources().getString(R.string.error_message));
            }
        } else {
            showFilterError(getResources().getString(R.string.error_message));
        }

    }

    /**
     * The variant progress is always hidden. With status "1" and a non-empty list, variants whose
     * id matches a saved filter's variantId (ignoring case) are preselected, and one checkable
     * chip is added per variant, tagged with its index. An empty list, an error status, an
     * exception or a null response hides the variants section.
     */
    private void handleVariantsResponse(AmountSummaryListResponse response) {
        variantProgress.setVisibility(View.GONE);
        if (response != null) {
            try {
                if (response.getStatus().equals("1")) {
                    variants = response.getVariants();
                    if (variants != null && variants.size() > 0) {
                        // show variants view
                        variantsView.setVisibility(View.VISIBLE);
                        // Preselection needs a category with saved filters at the moment this
                        // response arrives. With no category yet, no variant starts selected.
                        if (category != null && category.getFilters() != null && category.getFilters().size() > 0) {
                            for (int i = 0; i < category.getFilters().size(); i++) {
                                for (int j = 0; j < variants.size(); j++) {
                                    DebugLog.log("Compare Variant", category.getFilters().get(i).getVariantId() + " p TO c " + variants.get(j).getId());
                                    if (category.getFilters().get(i).getVariantId() != null &&
                                            category.getFilters().get(i).getVariantId().equalsIgnoreCase(variants.get(j).getId())) {
                                        variants.get(j).setSelected(true);
                                    }
                                }
                            }
                        }
                        // add the variants to chip group
                        for (int i = 0; i < variants.size(); i++) {
                            MyChip chip = new MyChip(mContext);
                            chip.setText(variants.get(i).getName());
                            chip.setCheckable(true);
                            chip.setTag(R.string.tag_index, i);
                            variantChipGroup.addView(chip);
                            // The listener is attached before setChecked, so the initial check
                            // runs variantCheckListener, which writes back the same flag.
                            chip.setOnCheckedChangeListener(variantCheckListener);
                            chip.setChecked(variants.get(i).isSelected());
                        }
                    } else {
                        variantsView.setVisibility(View.GONE);
                    }
                } else {
                    AppUtils.handleErrorCode(response.getErrorReason(), mContext, false);
                    variantsView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                if (ExtraKeys.DEBUG) {
                    e.printStackTrace();
                }
                variantsView.setVisibility(View.GONE);
            }

        } else {
            variantsView.setVisibility(View.GONE);
        }
    }

    /**
     * Stops with a red error if no category is set. Otherwise it builds the variant JSON and
     * checks every field of every group, so all missing names show at once and not just the first.
     * It then builds the filter JSON and submits only when no selected field lacks a name.
     */
    private void onSubmitClicked(View view) {
        if (category == null) {
            categoryLayout.setError(AppUtils.applyCustomFont(mContext,
                    mContext.getResources().getString(R.string.choose_category),
                    getResources().getColor(R.color.my_red)));
            return;
        } else {
            categoryLayout.setError("");
        }
        String variants = buildVariantJson();
        DebugLog.log("VARIANTS", variants);
        boolean hasError = false;
        // The groups null-check sits in the loop condition, so a category without groups skips
        // validation and submits an empty filter array.
        for (int i = 0; category.getGroups() != null && i < category.getGroups().size(); i++) {
            if (category.getGroups().get(i).getFields() != null && category.getGroups().get(i).getFields().size() > 0) {
                for (int j = 0; j < category.getGroups().get(i).getFields().size(); j++) {
                    if (category.getGroups().get(i).getFields().get(j).getFilterName() != null) {
                        DebugLog.log("CHECK-VALUES-FOR-" + category.getGroups().get(i).getFields().get(j).getName(),
                                category.getGroups().get(i).getFields().get(j).getFilterName());
                    } else {
                        DebugLog.log("CHECK-VALUES-FOR-" + category.getGroups().get(i).getFields().get(j).getName(),
                                "NULL");
                    }

                    if (category.getGroups().get(i).getFields().get(j).isSelected()) {
                        // check valid entry
                        if (category.getGroups().get(i).getFields().get(j).getFilterName() == null ||
                                category.getGroups().get(i).getFields().get(j).getFilterName().length() == 0) {
                            hasError = true;
                            ((TextView) variantViews.get(i).get(j)).setText("Please enter name for " + category.getGroups().
                                    get(i).getFields().get(j).getName());
                        } else {
                            ((TextView) variantViews.get(i).get(j)).setText("");
                        }
                    } else {
                        // clear the error if any
                        ((TextView) variantViews.get(i).get(j)).setText("");
                    }
                }
            }
        }
        String filterJson = buildFilterJson();
        DebugLog.log("JSON", filterJson);

        // The keyboard is hidden before the request starts; handleSubmitResponse hides it again on
        // success.
        if (category != null && !hasError) {
            AppUtils.hideKeyboard(mContext);
            submitFilters(category.getId(), variants, filterJson);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; a cancelled picker or chooser leaves everything
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 200:
                    // Assumes the result carries "all_path" with at least one entry, as
                    // pickImage's single-image request expects.
                    String[] all_path = data.getStringArrayExtra("all_path");
                    // get the image path and show this image in image view
                    imagePath = all_path[0];
                    // The image is resized and saved at the same path before display. It is then
                    // shown through a file URI, with the no_media drawable as placeholder while
                    // loading.
                    ImageCompressor.resizeAndSaveImage(mContext, imagePath);
                    imageLoader.displayImage("file://" + imagePath,
                            categoryImage, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri,
                                              View view) {
                                    categoryImage
                                            .setImageResource(R.drawable.no_media);
                                    super.onLoadingStarted(imageUri, view);
                                }
                            });
                    break;
                case 1:
                    // Scans the picked file only if an image path was already recorded.
                    if (imagePath != null) {
                        // scan the image file
                        scanImageFile();
                    }
                    break;
                case 2:
                    if (data != null) {
                        // Replaces the current category. If the extra is missing, category becomes
                        // null and the view is left unchanged, so the next submit asks for a
                        // category again.
                        category = (Category2) data.getSerializableExtra(ExtraKeys.keyCategory);
                        if (category != null) {
                            categoryEdit.setText(category.getName());
                            categoryLayout.setError("");
                            // Same branching as refreshCategory: existing groups are shown
                            // directly, and otherwise the full category is fetched.
                            if (category.getGroups() != null && category.getGroups().size() > 0) {
                                // show the filters
                                showCategoryFilters();
                            } else {
                                // load the structure for this category
                                loadCategory();
                            }
                        }
                    }
                    break;

                default: // do nothing
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is used throughout for toasts, permission checks, adapters and finishing the
        // host activity. preferences supplies the admin id and request token for every request.
        mContext = context;
        preferences = new MyPreferences(context);
        setHasOptionsMenu(true);
        // A retained instance keeps fields such as category and variants across configuration
        // changes, while onCreateView rebuilds the views.
        setRetainInstance(true);
    }

    /**
     * The category from the arguments is read first, and saved state then overrides it, so a
     * category picked after creation survives recreation. onSaveInstanceState writes it back under
     * the same key.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = (Category2) getArguments().getSerializable(ExtraKeys.keyCategory);
        }
        if (savedInstanceState != null) {
            category = (Category2) savedInstanceState.getSerializable(ExtraKeys.keyCategory);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_vendor_filters_add, container, false);
        // bind views
        bindViews(rootView);
        // set up the image loader
        initImageLoader();
        // set up the category views
        setupCategoryView();
        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the storage request: when it is granted, the flow moves on to the camera
        // check, just as requestImagePermissions does. Code 2 is the camera request: when it is
        // granted, the picker opens. A denial, or an empty results array from an interrupted
        // request, only shows a toast.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mContext.checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        // we have the permission
                        pickImage();
                    } else {
                        // request permission
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
                    }

                } else {
                    Toast.makeText(mContext, "Please accept the permission",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // we have the permission
                    pickImage();
                } else {
                    Toast.makeText(mContext, "Please accept the permission",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            default: // do nothing
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs the size of the application's first cache.
        DebugLog.log("SizeInResume", "" + MyApplication.getInstance().getFirstCache().getSize());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The category is written before the superclass call. It is saved under the same key
        // onCreate reads back, so the chosen category also survives a process restart, not just a
        // configuration change.
        outState.putSerializable(ExtraKeys.keyCategory, category);
        super.onSaveInstanceState(outState);
    }

    /**
     * Each field row gets its own watcher. On every change it writes the edit's full text into the
     * filterName of the field that the edit's tags point to. It writes even while the field is
     * unselected, but buildFilterJson ignores unselected fields.
     */
    private class FilterTextWatcher implements TextWatcher {

        private EditText editText;

        private FilterTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The tags are the boxed group index i and field index j set in showCategoryFilters
            // before the watcher was attached.
            int posGroup = Integer.valueOf(editText.getTag(R.string.tag_field_group_position).toString());
            int pos = Integer.valueOf(editText.getTag(R.string.tag_field_position).toString());
            // An empty edit stores "", which onSubmitClicked reports as a missing name once the
            // field is selected.
            category.getGroups().get(posGroup).getFields().get(pos).setFilterName(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
