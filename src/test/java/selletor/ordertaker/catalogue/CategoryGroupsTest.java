/*
 * Tests three nested admin lists: a category's sections, each section's fields, and each field's
 * options. Most tests create rows over the API to set up a state. They then open the screens by
 * tapping down the chain, from the Snacks sheet through Manage on each level, and end by reading
 * the stored list back from the server. The shared delete, edit and submit helpers work at every
 * level because the three lists use the same sheet buttons and the forms share one name field and
 * submit button.
 */
package selletor.ordertaker.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import selletor.ordertaker.ActivityCategoryGroups;
import selletor.ordertaker.ActivityCategoryGroupsFields;
import selletor.ordertaker.ActivityCategoryGroupsFieldsValues;
import selletor.ordertaker.ActivityVendorCategory;
import selletor.ordertaker.ActivityVendorCategoryGroupAdd;
import selletor.ordertaker.ActivityVendorCategoryGroupFieldsAdd;
import selletor.ordertaker.ActivityVendorCategoryGroupFieldsOptionsAdd;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * A category's detail sections (groups), their fields and the fields' options,
 * each reached from the list above it.
 */
public class CategoryGroupsTest extends CatalogueTestCase {
    /**
     * Assigned in every test, either by signInWithGroup or directly, before openGroups reads it.
     */
    private ActivityVendorCategory categories;

    /** The Snacks category's sections, opened from its sheet on the category screen. */
    private ActivityCategoryGroups openGroups() {
        // Manage detail on the category's sheet opens that category's sections list.
        tapRow(categories, "Snacks");
        click(sheet(), R.id.bottomMenuManageCategoryDetail);
        return next(categories, ActivityCategoryGroups.class);
    }

    /** Signs in, opens the categories and adds a section to Snacks; returns its id. */
    private String signInWithGroup(String name) throws Exception {
        categories = next(adminTile("2"), ActivityVendorCategory.class);
        // Snacks is category 3; the section is added over the API after the category list has
        // opened, so the sections screen opened later fetches it.
        return id(api("POST", "category_group_add", "category_id", "3", "name", name));
    }

    private static String id(JSONObject answer) throws Exception {
        // Each add call answers with the new row's id under data.id, which later calls use to
        // attach children.
        return answer.getJSONObject("data").getString("id");
    }

    private static String addField(String group, String name, String type) throws Exception {
        // is_required 0 adds an optional field; type takes values such as single, date or multi,
        // as used below.
        return id(api("POST", "category_group_field_add", "category_group_id", group, "name", name, "type", type, "is_required", "0"));
    }

    private static JSONArray list(String path) throws Exception {
        // The list endpoints page their results; page 1 with an empty search holds the few rows
        // these tests create, nested under data.data.
        return api("POST", path, "search", "", "page", "1").getJSONObject("data").getJSONArray("data");
    }

    private ActivityCategoryGroupsFields openFields(ActivityCategoryGroups groups, String group) {
        // Manage on a section's sheet opens its fields, just as Manage on a field's sheet opens
        // its options.
        tapRow(groups, group);
        click(sheet(), R.id.bottomMenuManage);
        return next(groups, ActivityCategoryGroupsFields.class);
    }

    private ActivityCategoryGroupsFieldsValues openOptions(ActivityCategoryGroupsFields fields, String field) {
        tapRow(fields, field);
        click(sheet(), R.id.bottomMenuManage);
        return next(fields, ActivityCategoryGroupsFieldsValues.class);
    }

    /** Taps the row, then Delete and Yes on the sheets it opens. */
    private static void delete(Activity list, String row) {
        tapRow(list, row);
        // Two sheets open in turn, the row's options and then the confirm sheet, so sheet() is
        // read after each click to get the newest one.
        click(sheet(), R.id.bottomMenuDelete);
        click(sheet(), R.id.bottomMenuYes);
    }

    /** Taps the row, then Edit on its sheet; returns the form it opens. */
    private static <T extends Activity> T edit(Activity list, String row, Class<T> form) {
        tapRow(list, row);
        click(sheet(), R.id.bottomMenuEdit);
        // Edit opens the same form class that adds, filled in for the tapped row.
        return next(list, form);
    }

    private static void submit(Activity list, Activity form, String name) {
        // All three forms take the name in edVariantName; after submit the test waits for the form
        // to finish and delivers its result to the list.
        type(form, R.id.edVariantName, name);
        form.findViewById(R.id.btnSubmit).performClick();
        returnResult(list, form);
    }

    @Test
    public void theGroupListShowsACategorysSectionsAndDeletesOne() throws Exception {
        signInWithGroup("Nutrition");
        // A second section is added so the delete can be checked against one survivor.
        api("POST", "category_group_add", "category_id", "3", "name", "Packing");
        ActivityCategoryGroups groups = openGroups();
        waitForText(groups, "Nutrition");
        delete(groups, "Packing");

        waitForToast("Group deleted");
        assertTrue(texts(groups).contains("Nutrition"));
        // The screen drops the deleted row, and the server must keep only Nutrition.
        assertFalse(texts(groups).contains("Packing"));
        JSONArray stored = list("get_all_category_groups/3");
        assertEquals(1, stored.length());
        assertEquals("Nutrition", stored.getJSONObject(0).getString("name"));
    }

    @Test
    public void aGroupIsAddedFromTheGroupListAndRenamed() throws Exception {
        categories = next(adminTile("2"), ActivityVendorCategory.class);
        ActivityCategoryGroups groups = openGroups();
        // With no sections yet the list shows its empty message, so the first load has finished
        // before the add button is tapped.
        waitForText(groups, "No sections");
        waitForView(groups, v -> v.getId() == R.id.fabCreateProduct).performClick();
        ActivityVendorCategoryGroupAdd add = next(groups, ActivityVendorCategoryGroupAdd.class);
        // Submitting without a name sets the error on the name layout and keeps the form open.
        add.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Enter Name", String.valueOf(((TextInputLayout) add.findViewById(R.id.tiVariantName)).getError()));
        assertFalse(add.isFinishing());
        submit(groups, add, "Nutrition");
        waitForText(groups, "Nutrition");

        // Renaming edits the one row in place, so the server still holds a single section.
        submit(groups, edit(groups, "Nutrition", ActivityVendorCategoryGroupAdd.class), "Nutrition Facts");
        waitForText(groups, "Nutrition Facts");
        JSONArray stored = list("get_all_category_groups/3");
        assertEquals(1, stored.length());
        assertEquals("Nutrition Facts", stored.getJSONObject(0).getString("name"));
    }

    @Test
    public void theFieldListOfAGroupShowsItsFieldsAndDeletesOne() throws Exception {
        String group = signInWithGroup("Nutrition");
        addField(group, "Flavour", "single");
        addField(group, "Best Before", "date");
        ActivityCategoryGroupsFields fields = openFields(openGroups(), "Nutrition");
        waitForText(fields, "Flavour");
        delete(fields, "Best Before");

        waitForToast("Field deleted");
        assertFalse(texts(fields).contains("Best Before"));
        JSONArray stored = list("get_all_category_group_fields/" + group);
        assertEquals(1, stored.length());
        assertEquals("Flavour", stored.getJSONObject(0).getString("name"));
    }

    @Test
    public void aFieldIsAddedWithItsTypeAndEdited() throws Exception {
        String group = signInWithGroup("Nutrition");
        ActivityCategoryGroupsFields fields = openFields(openGroups(), "Nutrition");
        waitForView(fields, v -> v.getId() == R.id.fabCreateProduct).performClick();
        ActivityVendorCategoryGroupFieldsAdd add = next(fields, ActivityVendorCategoryGroupFieldsAdd.class);
        ((Spinner) add.findViewById(R.id.spinnerFieldType)).setSelection(2);
        ((CompoundButton) add.findViewById(R.id.switchFieldRequired)).setChecked(true);
        // Spinner position 2 is expected to be stored as type text, and the switched-on required
        // toggle as is_required 1.
        submit(fields, add, "Ingredients");
        waitForText(fields, "Ingredients");

        ActivityVendorCategoryGroupFieldsAdd edit = edit(fields, "Ingredients", ActivityVendorCategoryGroupFieldsAdd.class);
        // The edit form restores the stored type to the same spinner position.
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spinnerFieldType)).getSelectedItemPosition());
        submit(fields, edit, "Made From");
        waitForText(fields, "Made From");
        JSONObject stored = list("get_all_category_group_fields/" + group).getJSONObject(0);
        assertEquals("Made From", stored.getString("name"));
        assertEquals("text", stored.getString("type"));
        assertEquals("1", stored.getString("is_required"));
    }

    @Test
    public void theOptionListOfAFieldShowsItsOptionsAndDeletesOne() throws Exception {
        String group = signInWithGroup("Nutrition");
        String field = addField(group, "Flavour", "single");
        // Options belong to a field through field_id; two are added so one remains after the
        // delete.
        api("POST", "category_group_field_option_add", "field_id", field, "option", "Masala");
        api("POST", "category_group_field_option_add", "field_id", field, "option", "Salted");
        ActivityCategoryGroupsFieldsValues options = openOptions(openFields(openGroups(), "Nutrition"), "Flavour");
        waitForText(options, "Masala");
        delete(options, "Salted");

        waitForToast("Option deleted");
        assertFalse(texts(options).contains("Salted"));
        JSONArray stored = list("get_all_category_group_field_options/" + field);
        assertEquals(1, stored.length());
        assertEquals("Masala", stored.getJSONObject(0).getString("option"));
    }

    @Test
    public void anOptionIsAddedAndEdited() throws Exception {
        String group = signInWithGroup("Nutrition");
        // A multi field takes options the same way a single one does.
        String field = addField(group, "Flavour", "multi");
        ActivityCategoryGroupsFieldsValues options = openOptions(openFields(openGroups(), "Nutrition"), "Flavour");
        waitForView(options, v -> v.getId() == R.id.fabCreateProduct).performClick();
        // The add button of the options list opens the options form, which is passed straight into
        // submit.
        submit(options, next(options, ActivityVendorCategoryGroupFieldsOptionsAdd.class), "Masala");
        waitForText(options, "Masala");

        submit(options, edit(options, "Masala", ActivityVendorCategoryGroupFieldsOptionsAdd.class), "Peri Peri");
        waitForText(options, "Peri Peri");
        JSONArray stored = list("get_all_category_group_field_options/" + field);
        // Options are stored under the key option rather than name.
        assertEquals(1, stored.length());
        assertEquals("Peri Peri", stored.getJSONObject(0).getString("option"));
    }
}
