/*
 * Feeds a RecyclerView with the rows for one VariantFilter and picks one of four row layouts from
 * the filter's field type: a checkable option list, a single text value, a date range or a numeric
 * range. Rows are read from the RangeFilter list passed in, while text and numeric edits are
 * written straight into the filter's own value list at the bound position, along with the filter's
 * selected flag. Dates are picked in a bottom sheet. Each date field keeps the raw year-month-day
 * string in its tag and the formatted date in its text, and every pick or reset clicks the row's
 * set button in code. Option taps and set and clear clicks all go to listeners supplied by the
 * caller, with the row index and views attached as view tags.
 */
package selletor.ordertaker.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

import selletor.ordertaker.ActivityFilter;
import selletor.ordertaker.mapper.AdminDetailMapper;
import selletor.ordertaker.model.RangeFilter;
import selletor.ordertaker.model.VariantFilter;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class AdapterFilterValue extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows to display; getItemCount treats null as an empty list. Option rows read their selected
     * flag from here, but text and numeric edits are written into filter's value list instead.
     */
    private List<RangeFilter> options;

    /**
     * One listener is shared by every option row. Each row's tvSelector carries its index, id,
     * name and RangeFilter as tags, so this listener can tell the rows apart.
     */
    private View.OnClickListener selectorClickListener;

    /**
     * Sets the view type for all rows at once and receives the text and numeric edits at each
     * row's position.
     */
    private VariantFilter filter;

    /**
     * Attached to every row's set button. It also fires on the clicks made in code after a date
     * pick or reset.
     */
    private View.OnClickListener setClickListener;

    /**
     * Attached to every row's clear button, whose only tag is the row index.
     */
    private View.OnClickListener clearClickListener;

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; the numeric
     * range type is the literal 3 and has no field.
     */
    private int multipleType = 1;
    private int dateType = 2;
    private int textType = 4;

    /**
     * Must be an ActivityFilter, because both date pickers cast it to get a layout inflater; it is
     * also used for toasts and string resources.
     */
    private Context context;


    //Bottom Sheet Related
    private BottomSheetDialog bottomSheetDialog;

    /**
     * Keeps the given list, filter and listeners by reference; nothing is built until rows are
     * created.
     */
    public AdapterFilterValue(Context context, VariantFilter filter, List<RangeFilter> options, View.OnClickListener selectorClickListener,View.OnClickListener setClickListener, View.OnClickListener clearClickListener) {
        this.options = options;
        this.selectorClickListener = selectorClickListener;
        this.filter = filter;
        this.setClickListener = setClickListener;
        this.clearClickListener = clearClickListener;
        this.context=context;
    }

    // setup DatePicker
    private void showEndDatePicker(final EditText dateView,final EditText dateHiddenView,final Button dateBtn) {
        // Each picker builds a fresh sheet and overwrites the shared field, so the done and cancel
        // handlers dismiss whichever sheet was opened last.
        bottomSheetDialog = new BottomSheetDialog(context);
        // Throws ClassCastException if the adapter was built with a context that is not an
        // ActivityFilter.
        View sheetView=((ActivityFilter)context).getLayoutInflater().inflate(R.layout.bottom_dialog_date_picker, null);
        bottomSheetDialog.setContentView(sheetView);
        DatePicker datePicker =(DatePicker)sheetView.findViewById(R.id.datePicker1);
        Button doneButton =(Button)sheetView.findViewById(R.id.datetime1);
        Button buttonCancel=(Button)sheetView.findViewById(R.id.datetimeCancel);
        datePicker.setSpinnersShown(true);
        // Done checks the pick against the start date held in dateHiddenView's tag; cancel puts
        // the end field back to its placeholder.
        doneButton.setOnClickListener(v -> onEndDatePicked(datePicker,dateView, dateHiddenView, dateBtn, v));
        buttonCancel.setOnClickListener(v -> resetEndDate(dateView, dateBtn, v));
        bottomSheetDialog.show();
    }

    /**
     * Same sheet as showEndDatePicker, but here dateView is the start field and dateHiddenView is
     * the end field, whose tag serves as the upper bound.
     */
    private void showStartDatePicker(final EditText dateView,final EditText dateHiddenView,final Button dateBtn) {
        bottomSheetDialog = new BottomSheetDialog(context);
        View sheetView=((ActivityFilter)context).getLayoutInflater().inflate(R.layout.bottom_dialog_date_picker, null);
        bottomSheetDialog.setContentView(sheetView);
        DatePicker datePicker =(DatePicker)sheetView.findViewById(R.id.datePicker1);
        Button doneButton =(Button)sheetView.findViewById(R.id.datetime1);
        Button buttonCancel=(Button)sheetView.findViewById(R.id.datetimeCancel);
        datePicker.setSpinnersShown(true);
        doneButton.setOnClickListener(v -> onStartDatePicked(datePicker,dateView, dateHiddenView, dateBtn, v));
        buttonCancel.setOnClickListener(v -> resetStartDate(dateView, dateBtn, v));
        bottomSheetDialog.show();
    }

    /**
     * Builds the picked date as year-(month+1)-day with no zero padding, because DatePicker months
     * start at 0: day 5 of month index 2 gives year-3-5. When a start date is stored, the pick is
     * accepted only if AppUtils.isDateBefore(start, picked) returns true. Otherwise a toast is
     * shown and the sheet stays open for another try.
     */
    private void onEndDatePicked(DatePicker datePicker,EditText dateView,EditText dateHiddenView,Button dateBtn, View view)
    {
        String dateStar=datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth();
        // A null or empty start tag means there is no lower bound, so any pick is accepted.
        if(dateHiddenView.getTag()!=null&&dateHiddenView.getTag().toString().length()>0)
        {
            if(AppUtils.isDateBefore(dateHiddenView.getTag().toString().trim(),dateStar))
            {
                dateView.setText(AppUtils.formatOrdinalDate(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth()));
                // The tag keeps the raw string that the other picker compares against and that
                // onBindViewHolder reloads; the text only shows the ordinal form.
                dateView.setTag(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                bottomSheetDialog.dismiss();
                // dateBtn is the row's set button, so this passes the new value to
                // setClickListener, which receives that button with the start and end fields
                // attached as tags.
                dateBtn.performClick();
            }
            else
            {
                Toast.makeText(context,"To DATE must be greater than FROM DATE",Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            dateView.setText(AppUtils.formatOrdinalDate(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth()));
            dateView.setTag(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
            bottomSheetDialog.dismiss();
            dateBtn.performClick();
        }

    }

    /**
     * Restores the placeholder and clears the tag, so the start picker no longer treats the end as
     * a bound. It then clicks set so the caller sees the cleared value.
     */
    private void resetEndDate(EditText dateView,Button dateBtn, View view)
    {
        dateView.setText(context.getResources().getString(R.string.set_date_to));
        dateView.setTag(null);
        bottomSheetDialog.dismiss();
        dateBtn.performClick();
    }

    /**
     * Same flow as onEndDatePicked with the isDateBefore arguments swapped: the picked start goes
     * first and the stored end tag second. The start is kept only when isDateBefore(picked, end)
     * returns true.
     */
    private void onStartDatePicked(DatePicker datePicker,EditText dateView,EditText dateHiddenView,Button dateBtn, View view)
    {
        String dateEnd=datePicker.getYear()+"-"+(datePicker.getMonth()+1)+"-"+datePicker.getDayOfMonth();
        if(dateHiddenView.getTag()!=null&&dateHiddenView.getTag().toString().length()>0)
        {
            if(AppUtils.isDateBefore(dateEnd,dateHiddenView.getTag().toString().trim()))
            {
                dateView.setText(AppUtils.formatOrdinalDate(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth()));
                dateView.setTag(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
                bottomSheetDialog.dismiss();
                dateBtn.performClick();
            }
            else
            {
                Toast.makeText(context,"FROM DATE must not be greater than TO DATE",Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            dateView.setText(AppUtils.formatOrdinalDate(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth()));
            dateView.setTag(datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth());
            bottomSheetDialog.dismiss();
            dateBtn.performClick();
        }
    }

    /**
     * Puts back the start placeholder and drops the tag, which removes the lower bound checked by
     * the end picker, then notifies the caller through the set button.
     */
    private void resetStartDate(EditText dateView,Button dateBtn, View view)
    {
        dateView.setText(context.getResources().getString(R.string.set_date_from));
        dateView.setTag(null);
        bottomSheetDialog.dismiss();
        dateBtn.performClick();
    }

    /**
     * Reads the row's two date fields and its set button from the tags onBindViewHolder placed on
     * the selector view, then opens the start picker.
     */
    private void onStartDateSelectorClick(View v) {

        EditText tvStartDate=(EditText) v.getTag(R.string.tag_view_start_date);
        EditText tvEndDate=(EditText) v.getTag(R.string.tag_view_end_date);
        Button buttonStartDate=(Button) v.getTag(R.string.tag_view_start_date_button);

        showStartDatePicker(tvStartDate,tvEndDate,buttonStartDate);
    }

    /**
     * Passes the two fields in the opposite order from the start case, so the end field is edited
     * and the start field acts as the bound. The set button, stored under the start-button tag, is
     * again the button to click.
     */
    private void onEndDateSelectorClick(View v) {

        EditText tvStartDate=(EditText) v.getTag(R.string.tag_view_start_date);
        EditText tvEndDate=(EditText) v.getTag(R.string.tag_view_end_date);
        Button buttonStartDate=(Button) v.getTag(R.string.tag_view_start_date_button);

        showEndDatePicker(tvEndDate,tvStartDate,buttonStartDate);
    }

    @Override
    public int getItemCount() {
        return options == null ? 0 : options.size();
    }

    /**
     * Returns true when Double.valueOf parses the text, so "12", "-3.5" and "1e3" pass while "-",
     * "." and "" fail. The numeric range watchers use it to hold back the range check on
     * half-typed numbers.
     */
    private static boolean isNumeric(String text) {
        try {
            Double.valueOf(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The result depends only on the filter's field type, not on the position, so all rows in one
     * adapter share a layout. The match ignores case, so "Date" gives 2, and any unrecognised type
     * falls through to 3, which onCreateViewHolder renders as a numeric range.
     */
    @Override
    public int getItemViewType(int position) {

        if (filter.getFieldType().equalsIgnoreCase("multiple")) {
            return multipleType;
        }
        if (filter.getFieldType().equalsIgnoreCase("text")) {
            return textType;
        }
        if (filter.getFieldType().equalsIgnoreCase("date")) {
            return dateType;
        }

        return 3;
    }

    /**
     * Branches on the holder class that onCreateViewHolder created for the view type; the final
     * else assumes a numeric range holder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof MyViewHolder) {
            RangeFilter vo = options.get(position);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            DebugLog.log("FILTER-OPTION",AdminDetailMapper.getInstance().toJson(vo));
            viewHolder.tvSelector.setVisibility(View.VISIBLE);
            // These tags let selectorClickListener identify the tapped option and reach its
            // RangeFilter without a reference to the adapter.
            viewHolder.tvSelector.setTag(R.string.tag_index,position);
            viewHolder.tvSelector.setTag(R.string.tag_id,vo.getId());
            viewHolder.tvSelector.setTag(R.string.tag_name,vo.getName());
            viewHolder.tvSelector.setTag(R.string.tag_data,vo);
            viewHolder.tvName.setText(vo.getName());
            // Shows the first character of the name as a short badge, or "--" when the name is
            // null or empty.
            viewHolder.tvNameShort.setText(vo.getName()!=null&&!vo.getName().isEmpty()?vo.getName().substring(0,1):"--");
            viewHolder.tvSelector.setOnClickListener(selectorClickListener);
            // The icon mirrors the option's own selected flag. The adapter does not change that
            // flag for option rows, so the icon changes only when the row is bound again after the
            // flag was updated elsewhere.
            if(options.get(position).isSelected())
            {
                viewHolder.ivSelection.setImageResource(R.drawable.vc_check_selected);
            }
            else
            {
                viewHolder.ivSelection.setImageResource(R.drawable.vc_check_normal);
            }

            // Only the last row shows the footer. Recycled holders keep their old visibility, so
            // both branches must set it.
            if(position== options.size()-1)
            {
                viewHolder.tvFooter.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.tvFooter.setVisibility(View.GONE);
            }

        }
        else if(holder instanceof MyViewHolderText)
        {
            RangeFilter vo = options.get(position);
            MyViewHolderText viewHolder = (MyViewHolderText) holder;
            // The holder is recycled, so the watcher from its previous binding is removed before
            // setText. Otherwise setText would fire it and write this row's text into the earlier
            // position.
            if(viewHolder.textWatcher!=null) viewHolder.edText.removeTextChangedListener(viewHolder.textWatcher);
            DebugLog.log("FILTER-TEXT",AdminDetailMapper.getInstance().toJson(vo));
            viewHolder.btnClear.setTag(R.string.tag_index,position);
            viewHolder.btnSet.setTag(R.string.tag_index,position);
            // The title uses the option's name, while the hint uses the filter's field name.
            viewHolder.tvTitle.setText(viewHolder.tvTitle.getContext().getResources().getString(R.string.set_value,vo.getName()));
            // The new watcher is added only after this, so loading the stored value does not count
            // as an edit.
            viewHolder.edText.setText(vo.getValue());
            viewHolder.edText.setHint(filter.getFieldName());
            // The watcher is kept in the holder so the next bind can remove it, and it captures
            // the position of this binding.
            viewHolder.edText.addTextChangedListener(viewHolder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    DebugLog.log("onText","Before");
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    DebugLog.log("onText","Changed");
                    // Non-blank trimmed text marks the row and the whole filter as selected and
                    // stores the text as the value, with both range ends emptied. Blank text
                    // unselects both and stores the empty string. The filter-wide flag reflects
                    // only the latest edit.
                    if(s.toString().trim().length()>0)
                    {
                        filter.getValue().get(position).setSelected(true);
                        filter.setSelected(true);
                        filter.getValue().get(position).setValue(s.toString().trim());
                        filter.getValue().get(position).setFromValue("");
                        filter.getValue().get(position).setToValue("");
                    }
                    else
                    {
                        filter.getValue().get(position).setSelected(false);
                        filter.setSelected(false);
                        filter.getValue().get(position).setValue(s.toString().trim());
                        filter.getValue().get(position).setFromValue("");
                        filter.getValue().get(position).setToValue("");
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    DebugLog.log("onText","After");

                }
            });

            // btnSet carries the edit field so setClickListener can read the typed text. Both
            // buttons are then hidden, as in the range rows.
            viewHolder.btnSet.setTag(R.string.tag_view_edit_text, viewHolder.edText);
            viewHolder.btnSet.setOnClickListener(setClickListener);
            viewHolder.btnClear.setOnClickListener(clearClickListener);

            viewHolder.btnSet.setVisibility(View.GONE);
            viewHolder.btnClear.setVisibility(View.GONE);

        }
        else if(holder instanceof MyViewHolderRangeDate)
        {

            RangeFilter vo = options.get(position);
            DebugLog.log("FILTER-DATE",AdminDetailMapper.getInstance().toJson(vo));
            MyViewHolderRangeDate viewHolder = (MyViewHolderRangeDate) holder;
            // btnSet gets the index and both date fields as tags; the pickers click this same
            // button after each change.
            viewHolder.btnClear.setTag(R.string.tag_index,position);
            viewHolder.btnSet.setTag(R.string.tag_index,position);
            viewHolder.btnSet.setTag(R.string.tag_view_start_date,viewHolder.tvRangeStartValue);
            viewHolder.btnSet.setTag(R.string.tag_view_end_date,viewHolder.tvRangeEndValue);
            // Unlike the text row, the title here uses the filter's field name.
            viewHolder.tvTitle.setText( viewHolder.tvTitle.getContext().getResources().getString(R.string.set_value,filter.getFieldName()));
            // An empty start clears the tag so the pickers treat it as unset. A stored value is
            // shown in ordinal form and kept as the tag.
            if(vo.getFromValue()!=null&&vo.getFromValue().length()>0)
            {
                viewHolder.tvRangeStartValue.setText(AppUtils.formatOrdinalDate(vo.getFromValue()));
                viewHolder.tvRangeStartValue.setTag(vo.getFromValue());
            }
            else
            {
                viewHolder.tvRangeStartValue.setText(viewHolder.tvRangeEndValue.getContext().getResources().getString(R.string.set_date_from));
                viewHolder.tvRangeStartValue.setTag(null);
            }

            // The end tag is the upper bound that the start picker checks, and it is cleared when
            // no end value is stored.
            if(vo.getToValue()!=null&&vo.getToValue().length()>0)
            {
                viewHolder.tvRangeEndValue.setText(AppUtils.formatOrdinalDate(vo.getToValue()));
                viewHolder.tvRangeEndValue.setTag(vo.getToValue());
            }
            else
            {
                viewHolder.tvRangeEndValue.setText(viewHolder.tvRangeEndValue.getContext().getResources().getString(R.string.set_date_to));
                viewHolder.tvRangeEndValue.setTag(null);
            }


            // Both selector views carry the same four tags, and onStartDateSelectorClick and
            // onEndDateSelectorClick read the fields and the set button from them. The lambdas
            // route each selector to its own picker.
            viewHolder.tvRangeStartValueSelector.setTag(R.string.tag_view_start_date,viewHolder.tvRangeStartValue);
            viewHolder.tvRangeStartValueSelector.setTag(R.string.tag_view_end_date,viewHolder.tvRangeEndValue);
            viewHolder.tvRangeStartValueSelector.setTag(R.string.tag_view_start_date_button,viewHolder.btnSet);
            viewHolder.tvRangeStartValueSelector.setTag(R.string.tag_view_end_date_button,viewHolder.btnClear);
            viewHolder.tvRangeStartValueSelector.setOnClickListener(v -> onStartDateSelectorClick(v));

            viewHolder.tvRangeEndValueSelector.setTag(R.string.tag_view_start_date,viewHolder.tvRangeStartValue);
            viewHolder.tvRangeEndValueSelector.setTag(R.string.tag_view_end_date,viewHolder.tvRangeEndValue);
            viewHolder.tvRangeEndValueSelector.setTag(R.string.tag_view_start_date_button,viewHolder.btnSet);
            viewHolder.tvRangeEndValueSelector.setTag(R.string.tag_view_end_date_button,viewHolder.btnClear);
            viewHolder.tvRangeEndValueSelector.setOnClickListener(v -> onEndDateSelectorClick(v));


            viewHolder.btnClear.setOnClickListener(clearClickListener);
            viewHolder.btnSet.setOnClickListener(setClickListener);

            viewHolder.btnSet.setVisibility(View.GONE);
            viewHolder.btnClear.setVisibility(View.GONE);

        }
        else
        {
            RangeFilter vo = options.get(position);
            DebugLog.log("FILTER-NUMERIC",AdminDetailMapper.getInstance().toJson(vo));
            MyViewHolderRangeNumber viewHolder = (MyViewHolderRangeNumber) holder;
            // Removing both old watchers before the setText calls below stops the stored values
            // from being validated again and written under the earlier position.
            if(viewHolder.startWatcher!=null) viewHolder.tvRangeStartValue.removeTextChangedListener(viewHolder.startWatcher);
            if(viewHolder.endWatcher!=null) viewHolder.tvRangeEndValue.removeTextChangedListener(viewHolder.endWatcher);
            viewHolder.btnClear.setTag(R.string.tag_index,position);
            viewHolder.btnSet.setTag(R.string.tag_index,position);
            viewHolder.btnSet.setTag(R.string.tag_view_start_date,viewHolder.tvRangeStartValue);
            viewHolder.btnSet.setTag(R.string.tag_view_end_date,viewHolder.tvRangeEndValue);
            viewHolder.tvTitle.setText(viewHolder.tvTitle.getContext().getResources().getString(R.string.set_value,filter.getFieldName()));
            viewHolder.btnClear.setOnClickListener(clearClickListener);
            viewHolder.btnSet.setOnClickListener(setClickListener);
            viewHolder.btnSet.setVisibility(View.GONE);
            viewHolder.btnClear.setVisibility(View.GONE);
            // Numeric values are shown as stored, without formatting. An absent value empties the
            // field so text from a recycled row does not remain.
            if(vo.getFromValue()!=null&&vo.getFromValue().length()>0)
            {
                viewHolder.tvRangeStartValue.setText(vo.getFromValue());
            }
            else
            {
                viewHolder.tvRangeStartValue.setText("");
            }

            if(vo.getToValue()!=null&&vo.getToValue().length()>0)
            {
                viewHolder.tvRangeEndValue.setText(vo.getToValue());
            }
            else
            {
                viewHolder.tvRangeEndValue.setText("");
            }

            // Both watchers run the same logic over both fields, so an edit on either side checks
            // the pair again.
            viewHolder.tvRangeStartValue.addTextChangedListener(viewHolder.startWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // When both sides are filled, values are stored only if both parse and start
                    // is no greater than end. For example, start 5 and end 10 stores 5 and 10.
                    // Start 10 and end 5 shows a toast and leaves the earlier stored values as
                    // they were. A start of "-" skips everything until more is typed.
                    if(viewHolder.tvRangeStartValue.getText().toString().trim().length()>0&&viewHolder.tvRangeEndValue.getText().toString().trim().length()>0)
                    {
                        if(!isNumeric(viewHolder.tvRangeStartValue.getText().toString().trim())||!isNumeric(viewHolder.tvRangeEndValue.getText().toString().trim()))
                        {
                            // Incomplete numbers such as "." or "-" are left until the input parses.
                        }
                        else if(Double.valueOf(viewHolder.tvRangeStartValue.getText().toString().trim()) >Double.valueOf(viewHolder.tvRangeEndValue.getText().toString().trim()))
                        {
                            Toast.makeText(context,context.getResources().getString(R.string.to_value_must_be_greater),Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            filter.getValue().get(position).setSelected(true);
                            filter.setSelected(true);
                            filter.getValue().get(position).setFromValue(viewHolder.tvRangeStartValue.getText().toString().trim());
                            filter.getValue().get(position).setValue("");
                            filter.getValue().get(position).setToValue(viewHolder.tvRangeEndValue.getText().toString().trim());
                        }
                    }
                    else if(viewHolder.tvRangeStartValue.getText().toString().trim().length()>0)
                    {
                        // With only one side filled, the text is stored as typed without the
                        // numeric check. For example, "abc" alone in the start field becomes the
                        // from value, with an empty to value.
                        filter.getValue().get(position).setSelected(true);
                        filter.setSelected(true);
                        filter.getValue().get(position).setFromValue(viewHolder.tvRangeStartValue.getText().toString().trim());
                        filter.getValue().get(position).setValue("");
                        filter.getValue().get(position).setToValue("");
                    }
                    else if(viewHolder.tvRangeEndValue.getText().toString().trim().length()>0)
                    {
                        filter.getValue().get(position).setSelected(true);
                        filter.setSelected(true);
                        filter.getValue().get(position).setFromValue("");
                        filter.getValue().get(position).setValue("");
                        filter.getValue().get(position).setToValue(viewHolder.tvRangeEndValue.getText().toString().trim());
                    }
                    else
                    {
                        // When both sides are blank, the row and the filter are unselected and all
                        // three values are emptied.
                        filter.getValue().get(position).setSelected(false);
                        filter.setSelected(false);
                        filter.getValue().get(position).setFromValue("");
                        filter.getValue().get(position).setValue("");
                        filter.getValue().get(position).setToValue("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Applies the same rules as the start watcher and is registered on the end field, so
            // typing there checks the pair again too.
            viewHolder.tvRangeEndValue.addTextChangedListener(viewHolder.endWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(viewHolder.tvRangeStartValue.getText().toString().trim().length()>0&&viewHolder.tvRangeEndValue.getText().toString().trim().length()>0)
                    {
                        if(!isNumeric(viewHolder.tvRangeStartValue.getText().toString().trim())||!isNumeric(viewHolder.tvRangeEndValue.getText().toString().trim()))
                        {
                            // Incomplete numbers such as "." or "-" are left until the input parses.
                        }
                        else if(Double.valueOf(viewHolder.tvRangeStartValue.getText().toString().trim())>Double.valueOf(viewHolder.tvRangeEndValue.getText().toString().trim()))
                        {
                            Toast.makeText(context,context.getResources().getString(R.string.to_value_must_be_greater),Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            filter.getValue().get(position).setSelected(true);
                            filter.setSelected(true);
                            filter.getValue().get(position).setFromValue(viewHolder.tvRangeStartValue.getText().toString().trim());
                            filter.getValue().get(position).setValue("");
                            filter.getValue().get(position).setToValue(viewHolder.tvRangeEndValue.getText().toString().trim());
                        }
                    }
                    else if(viewHolder.tvRangeStartValue.getText().toString().trim().length()>0)
                    {
                        filter.getValue().get(position).setSelected(true);
                        filter.setSelected(true);
                        filter.getValue().get(position).setFromValue(viewHolder.tvRangeStartValue.getText().toString().trim());
                        filter.getValue().get(position).setValue("");
                        filter.getValue().get(position).setToValue("");
                    }
                    else if(viewHolder.tvRangeEndValue.getText().toString().trim().length()>0)
                    {
                        filter.getValue().get(position).setSelected(true);
                        filter.setSelected(true);
                        filter.getValue().get(position).setFromValue("");
                        filter.getValue().get(position).setValue("");
                        filter.getValue().get(position).setToValue(viewHolder.tvRangeEndValue.getText().toString().trim());
                    }
                    else
                    {
                        filter.getValue().get(position).setSelected(false);
                        filter.setSelected(false);
                        filter.getValue().get(position).setFromValue("");
                        filter.getValue().get(position).setValue("");
                        filter.getValue().get(position).setToValue("");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


        }

    }

    /**
     * Maps the view type code to a layout and holder. Codes 1, 4 and 2 get option, text and date
     * rows, and any other code, including 3, gets the numeric range row that the final branch of
     * onBindViewHolder casts to.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == multipleType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_value, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(v);
            return viewHolder;
        }
        else if (viewType == textType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_text, parent, false);
            MyViewHolderText viewHolder = new MyViewHolderText(v);
            return viewHolder;
        }
        else if (viewType == dateType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_range_date, parent, false);
            MyViewHolderRangeDate viewHolder = new MyViewHolderRangeDate(v);
            return viewHolder;
        }
        else
            {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_range_numeric, parent, false);
            MyViewHolderRangeNumber viewHolder = new MyViewHolderRangeNumber(v);
            return viewHolder;
        }
    }

    /**
     * Holder for option rows inflated from item_filter_value.
     */
    @Keep
    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view) has set itemView, so these lookups see the
         * inflated row.
         */
        private TextView tvName=(TextView) itemView.findViewById(R.id.tvName);
        private TextView tvNameShort=(TextView) itemView.findViewById(R.id.tvNameShort);
        private TextView tvSelector=(TextView)itemView.findViewById(R.id.tvSelector);
        private TextView tvFooter=(TextView)itemView.findViewById(R.id.tvFooter);
        private ImageView ivSelection=(ImageView)itemView.findViewById(R.id.ivSelection);


        MyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for date range rows. Its two EditTexts keep raw dates in their tags, and its two
     * selector views open the pickers.
     */
    @Keep
    class MyViewHolderRangeDate extends RecyclerView.ViewHolder {

        private TextView tvRangeStartValueSelector=(TextView)itemView.findViewById(R.id.tvSetDateStart);
        private TextView tvRangeEndValueSelector=(TextView)itemView.findViewById(R.id.tvSetDateEnd);
        private EditText tvRangeStartValue=(EditText)itemView.findViewById(R.id.tvRangeStartDateValue);
        private EditText tvRangeEndValue=(EditText)itemView.findViewById(R.id.tvRangeFromDateValue);
        private TextView tvTitle=(TextView)itemView.findViewById(R.id.tvTitleRangeDate);
        private Button btnClear=(Button)itemView.findViewById(R.id.btnRangeClear);
        private Button btnSet=(Button)itemView.findViewById(R.id.btnRangeSet);


        MyViewHolderRangeDate(View view) {
            super(view);
        }
    }


    /**
     * Holds the two watchers from its latest binding so onBindViewHolder can remove them before
     * binding again.
     */
    @Keep
    class MyViewHolderRangeNumber extends RecyclerView.ViewHolder {

        private EditText tvRangeStartValue=(EditText)itemView.findViewById(R.id.tvRangeStartNumberValue);
        private TextWatcher startWatcher;
        private TextWatcher endWatcher;
        private EditText tvRangeEndValue=(EditText)itemView.findViewById(R.id.tvRangeFromNumberValue);
        private TextView tvTitle=(TextView)itemView.findViewById(R.id.tvTitleRangeNumeric);
        /**
         * The date, numeric and text holders all look up their buttons by the same two ids.
         */
        private Button btnClear=(Button)itemView.findViewById(R.id.btnRangeClear);
        private Button btnSet=(Button)itemView.findViewById(R.id.btnRangeSet);
        MyViewHolderRangeNumber(View view) {
            super(view);
        }
    }


    /**
     * Holds the single watcher from its latest binding so the next bind can remove it before
     * loading new text.
     */
    @Keep
    class MyViewHolderText extends RecyclerView.ViewHolder {

        private EditText edText=(EditText)itemView.findViewById(R.id.edFilterText);
        private TextWatcher textWatcher;
        private TextView tvTitle=(TextView)itemView.findViewById(R.id.tvTitleFilterText);
        private Button btnClear=(Button)itemView.findViewById(R.id.btnRangeClear);
        private Button btnSet=(Button)itemView.findViewById(R.id.btnRangeSet);

        MyViewHolderText(View view) {
            super(view);
        }
    }

}
