/*
 * Shows CategoryInfo entries as searchable RecyclerView rows and reports taps through
 * OnIngredientClickListener. allIngredients holds the full list and filteredIngredients holds the
 * rows on screen; both start as the same list. getFilter replaces filteredIngredients with the
 * rows whose names contain the query, then redraws. Binding, counting and click lookup all read
 * filteredIngredients, so a position always refers to the current filtered rows.
 */
package selletor.ordertaker.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.model.CategoryInfo;
import selletor.ordertaker.vishalstoremorbi.R;

public class IngredientAdapter extends RecyclerView.Adapter<IngredientAdapter.IngredientViewHolder> implements Filterable {

    /**
     * Receives the tapped entry itself, taken from the filtered list, rather than its index.
     */
    public interface OnIngredientClickListener {
        void onIngredientClick(CategoryInfo ingredient);
    }

    private List<CategoryInfo> allIngredients;
    private List<CategoryInfo> filteredIngredients;
    private OnIngredientClickListener clickListener;

    public IngredientAdapter(List<CategoryInfo> ingredients,
                             OnIngredientClickListener clickListener) {
        this.clickListener = clickListener;
        this.allIngredients = ingredients;
        // Both fields point to the same list until the first filter run, so until then the full
        // list is shown.
        this.filteredIngredients = ingredients;
    }

    @Override
    public void onBindViewHolder(IngredientViewHolder holder, int position) {
        CategoryInfo ingredient = filteredIngredients.get(position);
        holder.name.setText(ingredient.getName());

        // A null or empty category hides the line. Otherwise, category "Vegetables" is shown as
        // "in Vegetables".
        if(ingredient.getCategory()!=null && ingredient.getCategory().length()>0) {
            holder.category.setVisibility(View.VISIBLE);
            holder.category.setText("in "+ingredient.getCategory());
        }else{
            holder.category.setVisibility(View.GONE);
        }

        // fitCenter keeps the whole image inside the thumbnail, and ic_holder is shown until the
        // load finishes.
        RequestBuilder<Drawable> builder = Glide.with(holder.thumbnail)
                .load(ingredient.getImage())
                .apply(new RequestOptions().fitCenter().placeholder(R.drawable.ic_holder));
        // Both callbacks return false, so Glide still sets the result into the thumbnail by its
        // normal handling.
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.thumbnail.setImageDrawable(resource);
                return false;

            }
        });
        builder.into(holder.thumbnail);
    }

    @Override
    public IngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ingredient_search, parent, false);
        return new IngredientViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return filteredIngredients.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. As android.widget.Filter does, performFiltering runs on a
        // worker thread and publishResults runs on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<CategoryInfo> result;
                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself, not a copy.
                    result = allIngredients;
                } else {
                    List<CategoryInfo> filteredList = new ArrayList<>();
                    for (CategoryInfo row : allIngredients) {
                        // The name is matched as a case-insensitive substring. For example, the
                        // query "TOM" keeps "Tomato" and "Green tomato" but drops "Potato".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the list and calling notifyDataSetChanged together keeps getItemCount
                // and onBindViewHolder in step with the new rows.
                filteredIngredients = (ArrayList<CategoryInfo>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The class is inner, not static, so a click can reach the adapter's clickListener and
     * filteredIngredients.
     */
    public class IngredientViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView category;
        ImageView thumbnail;

        public IngredientViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            category = itemView.findViewById(R.id.category);
            TextView phone = itemView.findViewById(R.id.phone);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // The listener is set once per holder. The position is looked up at click time,
            // because the holder is later bound to other rows.
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onItemClicked(View view) {
            int position = getAdapterPosition();
            // The position is NO_POSITION when the holder's row has been removed or the data has
            // changed since the last layout; in that case the tap is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            clickListener.onIngredientClick(filteredIngredients.get(position));
        }
    }
}
