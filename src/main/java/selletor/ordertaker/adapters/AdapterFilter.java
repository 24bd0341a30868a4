/*
 * Binds a list of VariantFilter entries into RecyclerView rows, showing each name in upper case
 * and marking selected entries with another text colour and a visible marker. Each row's selector
 * view carries its position, id, name and entry as tags and uses the one click listener passed in,
 * so that listener can tell which entry was tapped. The adapter keeps the caller's list and never
 * changes selection itself; a row shows a new isSelected value only when it is bound again.
 */
package selletor.ordertaker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import selletor.ordertaker.model.VariantFilter;
import selletor.ordertaker.vishalstoremorbi.R;

public class AdapterFilter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<VariantFilter> items;
    private View.OnClickListener clickListener;


    public AdapterFilter(List<VariantFilter> items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound against it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            VariantFilter vo = items.get(position);
            MyViewHolder mh = (MyViewHolder) holder;


            mh.tvSelector.setVisibility(View.VISIBLE);
            // Tags are keyed by string resource ids so one shared listener can read which row and
            // entry it received.
            mh.tvSelector.setTag(R.string.tag_index, position);
            mh.tvSelector.setTag(R.string.tag_id, vo.getFieldId());
            mh.tvSelector.setTag(R.string.tag_name, vo.getFieldName());
            mh.tvSelector.setTag(R.string.tag_data, vo);

            // The field name must be non-null here, or toUpperCase throws during binding.
            mh.tvName.setText(vo.getFieldName().toUpperCase());

            mh.tvSelector.setOnClickListener(clickListener);
            // Both branches set colour and marker visibility, so rebinding after a selection
            // change never keeps the old look.
            if (vo.isSelected()) {
                mh.tvName.setTextColor(mh.tvName.getContext().getResources().getColor(R.color.colorWholeAppButtonTextNormal));
                mh.tvSelectorSelected.setVisibility(View.VISIBLE);
            } else {
                mh.tvName.setTextColor(mh.tvName.getContext().getResources().getColor(R.color.colorWholeAppTextAccent));
                mh.tvSelectorSelected.setVisibility(View.GONE);
            }

            // only the last row shows the footer
            if (position == items.size() - 1) {
                mh.tvFooter.setVisibility(View.VISIBLE);
            } else {
                mh.tvFooter.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_variant, parent, false));
        return holder;
    }

    // each position gets its own view type, so rows are not recycled across positions
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Keep
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvSelector;
        private TextView tvSelectorSelected;
        private TextView tvFooter;

        MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvSelector = itemView.findViewById(R.id.tvSelector);
            tvFooter = itemView.findViewById(R.id.tvFooter);
            tvSelectorSelected = itemView.findViewById(R.id.tvSelectorSelected);
        }
    }
}
