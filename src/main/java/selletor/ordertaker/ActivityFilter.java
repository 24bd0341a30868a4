/*
 * Lets the user edit a list of filter groups from the launching intent and returns the edited list
 * as the activity result. The left list shows the groups. Tapping one sets selectedIndex, and
 * showFilterValues then rebuilds the right list with that group's values. The value listeners
 * change the shared filterGroups objects in place and then queue an adapter refresh through
 * scheduleUpdate, which waits until the RecyclerView is out of its layout pass. Apply returns the
 * list as it stands; Clear first empties the values and then returns it.
 */
package selletor.ordertaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import selletor.ordertaker.adapters.AdapterFilter;
import selletor.ordertaker.adapters.AdapterFilterValue;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.model.VariantFilter;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class ActivityFilter extends ActivityMyBase implements View.OnClickListener {

    private Context context;

    private RecyclerView filterListView;
    private RecyclerView filterValueListView;
    /**
     * Filter groups read from the intent extra in onCreate. Every listener edits these objects in
     * place, and this same list is put into the result intent.
     */
    private ArrayList<VariantFilter> filterGroups;
    private AdapterFilter filterAdapter;
    private AdapterFilterValue valueAdapter;
    /**
     * Position in filterGroups of the group whose values are shown. It starts at 0, so onCreate
     * shows the first group, and the list must hold at least one group.
     */
    private int selectedIndex;

    /**
     * Returns the whole list with RESULT_OK, whether or not it was edited, under the same extra
     * key it arrived under, then closes the screen.
     */
    private void sendResultAndFinish() {
        Intent data = new Intent();
        data.putExtra(ExtraKeys.filter, filterGroups);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Resets the groups for the Clear button in two passes. The first pass empties the typed input
     * of the first value of each date, numeric or text group. The second pass clears the selected
     * flag of every value in every group.
     */
    private void clearFilterValues() {

        for (int i = 0; i < filterGroups.size(); i++) {

            // Only the first value of a date or numeric group holds the from/to range, and only
            // the first value of a text group holds the typed text, so groups of these types must
            // have at least one value. Other field types keep their values' text and only lose
            // selection in the next pass.
            if (filterGroups.get(i).getFieldType().equalsIgnoreCase("date") ||
                    filterGroups.get(i).getFieldType().equalsIgnoreCase("numeric")) {
                filterGroups.get(i).getValue().get(0).setToValue("");
                filterGroups.get(i).getValue().get(0).setFromValue("");
            } else if (filterGroups.get(i).getFieldType().equalsIgnoreCase("text")) {
                filterGroups.get(i).getValue().get(0).setValue("");
            }

        }

        // Group-level selected flags are not reset here; only the value flags are cleared.
        for (int i = 0; i < filterGroups.size(); i++) {

            for (int j = 0; j < filterGroups.get(i).getValue().size(); j++) {
                filterGroups.get(i).getValue().get(j).setSelected(false);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Both buttons finish with RESULT_OK. Clear differs only in emptying the values first, so
        // the caller gets a cleared list, not a cancel.
        switch (v.getId()) {

            case R.id.btnFilterApply:
                sendResultAndFinish();
                break;

            case R.id.btnFilterClear:
                clearFilterValues();
                sendResultAndFinish();
                break;

        }
    }

    // Refreshes the adapter, or posts again while the list is busy with its layout
    private void applyWhenNotComputingLayout(RecyclerView recyclerView, RecyclerView.Adapter adapter, Handler h) {
        // RecyclerView rejects notifyDataSetChanged during a layout pass, so the refresh runs only
        // when isComputingLayout is false.
        if (!recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        } else {
            // Retries on a later turn of the same handler, so the loop keeps going until the
            // layout pass ends.
            scheduleUpdate(h, recyclerView, adapter);
        }
    }

    /**
     * Never refreshes at once. Even when the list is idle, the refresh runs on a later main-thread
     * turn, after the current click handler has returned.
     */
    private void scheduleUpdate(Handler h, RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        h.post(() -> applyWhenNotComputingLayout(recyclerView, adapter, h));
    }

    /**
     * Creates a new value adapter for the group at selectedIndex on every call, so the right list
     * is rebuilt rather than updated. The three value listeners passed in all edit that group.
     */
    private void showFilterValues() {
        valueAdapter = new AdapterFilterValue(context, filterGroups.get(selectedIndex), filterGroups.get(selectedIndex).getValue(),
                valueClickListener, applyValueListener, clearValueListener);
        filterValueListView.setAdapter(valueAdapter);

        // Marks only the chosen group as selected. For example, with three groups and
        // selectedIndex 1, the flags become false, true, false. This overwrites any group flag the
        // value listeners set earlier.
        for (int i = 0; i < filterGroups.size(); i++) {

            if (i == selectedIndex) {
                filterGroups.get(i).setSelected(true);
            } else {
                filterGroups.get(i).setSelected(false);
            }

        }

        // The group list is redrawn so the changed flags show; the refresh is queued, not called
        // directly.
        scheduleUpdate(new Handler(), filterListView, filterAdapter);
    }

    /**
     * Clear on one value drops its selection and every typed field. It also unselects the whole
     * group, even if other values in it are still selected.
     */
    private View.OnClickListener clearValueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each value row carries its position in the group's value list as a tag under
            // tag_index, and every value listener reads that same tag.
            int valueIndex = Integer.valueOf(v.getTag(R.string.tag_index).toString());

            filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(false);
            filterGroups.get(selectedIndex).setSelected(false);
            filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue("");
            filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue("");
            filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
            scheduleUpdate(new Handler(), filterValueListView, valueAdapter);

        }
    };

    /**
     * Flips the selected flag of one value; the group-level flag is left as it is.
     */
    private View.OnClickListener valueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int valueIndex = Integer.valueOf(v.getTag(R.string.tag_index).toString());

            filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(!filterGroups.get(selectedIndex).getValue().get(valueIndex).isSelected());

            scheduleUpdate(new Handler(), filterValueListView, valueAdapter);

        }
    };

    /**
     * Apply on one value row reads the row's input views from tags on the clicked view and writes
     * their content into the value. The branch depends on the group's field type: text, date, or
     * any other type, which is read as a from/to range of typed text.
     */
    private View.OnClickListener applyValueListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int valueIndex = Integer.valueOf(v.getTag(R.string.tag_index).toString());

            // For text, the value is selected only when the trimmed text is non-empty. The
            // untrimmed text is stored either way, and the range fields are emptied.
            if (filterGroups.get(selectedIndex).getFieldType().equalsIgnoreCase("text")) {
                EditText editText = (EditText) v.getTag(R.string.tag_view_edit_text);

                if (editText.getText().toString().trim().length() > 0) {
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(true);
                    filterGroups.get(selectedIndex).setSelected(true);
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue(editText.getText().toString());
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue("");
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue("");
                    scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                } else {
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(false);
                    filterGroups.get(selectedIndex).setSelected(false);
                    // Input of only spaces also lands here, so the stored value can be spaces
                    // while the value stays unselected.
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue(editText.getText().toString());
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue("");
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue("");
                    scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                }
            } else if (filterGroups.get(selectedIndex).getFieldType().equalsIgnoreCase("date")) {
                // For dates, what gets stored is each EditText's tag, not its visible text;
                // getText is only logged.
                EditText editTextFrom = (EditText) v.getTag(R.string.tag_view_start_date);
                EditText editTextTo = (EditText) v.getTag(R.string.tag_view_end_date);

                if (editTextFrom != null && editTextTo != null) {
                    DebugLog.log("DATE DATA FROM", editTextFrom.getText() + " TAG: " + editTextFrom.getTag());
                    DebugLog.log("DATE DATA TO", editTextTo.getText() + " TAG: " + editTextTo.getTag());

                    // Either end can be open. With both tags set, both ends are stored. With one
                    // tag set, that end is stored and the other is emptied; for example, a from
                    // tag alone sets fromValue and leaves toValue empty. With neither set, the
                    // value and the group are unselected.
                    if (editTextFrom.getTag() != null && editTextTo.getTag() != null) {
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(true);
                        filterGroups.get(selectedIndex).setSelected(true);
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue(editTextFrom.getTag().toString().trim());
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue(editTextTo.getTag().toString().trim());
                        scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                    } else if (editTextFrom.getTag() != null) {
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(true);
                        filterGroups.get(selectedIndex).setSelected(true);
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue(editTextFrom.getTag().toString().trim());
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue("");
                        scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                    } else if (editTextTo.getTag() != null) {
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(true);
                        filterGroups.get(selectedIndex).setSelected(true);
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue(editTextTo.getTag().toString().trim());
                        scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                    } else {
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(false);
                        filterGroups.get(selectedIndex).setSelected(false);
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue("");
                        scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                    }
                } else {
                    // When a start or end view is missing, nothing can be read, so the value is
                    // reset and unselected.
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(false);
                    filterGroups.get(selectedIndex).setSelected(false);
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue("");
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue("");
                    scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                }
            } else {
                // Every other field type, numeric included, reads from/to from the trimmed typed
                // text of the same start/end tagged views. As in the date branch, an end whose
                // trimmed text is empty counts as open.
                EditText editTextFrom = (EditText) v.getTag(R.string.tag_view_start_date);
                EditText editTextTo = (EditText) v.getTag(R.string.tag_view_end_date);
                if (editTextFrom != null && editTextTo != null) {
                    if (editTextFrom.getText().toString().trim().length() > 0 && editTextTo.getText().toString().trim().length() > 0) {
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(true);
                        filterGroups.get(selectedIndex).setSelected(true);
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue(editTextFrom.getText().toString().trim());
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue(editTextTo.getText().toString().trim());
                        scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                    } else if (editTextFrom.getText().toString().trim().length() > 0) {
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(true);
                        filterGroups.get(selectedIndex).setSelected(true);
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue(editTextFrom.getText().toString().trim());
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue("");
                        scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                    } else if (editTextTo.getText().toString().trim().length() > 0) {
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(true);
                        filterGroups.get(selectedIndex).setSelected(true);
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue(editTextTo.getText().toString().trim());
                        scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                    } else {
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(false);
                        filterGroups.get(selectedIndex).setSelected(false);
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                        filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue("");
                        scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                    }
                } else {
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setSelected(false);
                    filterGroups.get(selectedIndex).setSelected(false);
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setFromValue("");
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setValue("");
                    filterGroups.get(selectedIndex).getValue().get(valueIndex).setToValue("");
                    scheduleUpdate(new Handler(), filterValueListView, valueAdapter);
                }

            }

        }
    };

    /**
     * Tapping a group row reads its tag as the new selectedIndex and rebuilds the value list for
     * that group.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedIndex = Integer.valueOf(v.getTag(R.string.tag_index).toString());
            showFilterValues();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filters);
        context = ActivityFilter.this;


        // Unchecked cast of the serialized list from the launching intent. The caller must put an
        // ArrayList of VariantFilter under ExtraKeys.filter.
        filterGroups = (ArrayList) getIntent().getSerializableExtra(ExtraKeys.filter);


        Toolbar mToolBar = (Toolbar) findViewById(R.id.mToolBar);
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A few lines below, this plain title is replaced by the styled "Filter" title.
            actionBar.setTitle("Category");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.vc_arrow_back);
            actionBar.setTitle(AppUtils.applyCustomFont(context, "Filter", getResources().getColor(R.color.colorTitleActionBar)));

        }

        Button btnApply = (Button) findViewById(R.id.btnFilterApply);
        btnApply.setOnClickListener(this);
        Button btnClear = (Button) findViewById(R.id.btnFilterClear);
        btnClear.setOnClickListener(this);

        // The group list gets its adapter here; the value list gets its adapter only in
        // showFilterValues.
        filterListView = (RecyclerView) findViewById(R.id.filter_dialog_listview);
        filterAdapter = new AdapterFilter(filterGroups, filterClickListener);
        filterListView.setAdapter(filterAdapter);
        filterListView.setLayoutManager(new LinearLayoutManager(ActivityFilter.this));
        filterListView.setHasFixedSize(true);

        filterValueListView = (RecyclerView) findViewById(R.id.filter_value_listview);
        filterValueListView.setLayoutManager(new LinearLayoutManager(ActivityFilter.this));
        filterValueListView.setHasFixedSize(true);

        // On first open, shows the values of group 0, which also marks that group as selected.
        showFilterValues();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, the same path as the back key. Unlike the
            // two buttons, it does not call sendResultAndFinish.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
