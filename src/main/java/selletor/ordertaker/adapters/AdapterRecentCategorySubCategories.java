/*
 * Shows a list of Category2 entries as RecyclerView rows, each with a name, a description, an
 * image, an optional priority and an inactive label. onCreateViewHolder inflates the same layout
 * for every row, and onBindViewHolder fills it from the list entry at that position. Taps on each
 * row's selector view go to the listener passed in, which reads the row's data back from tags set
 * on the clicked view. Admin status comes from the MyPreferences instance created in the
 * constructor and is read again on every bind.
 */
package selletor.ordertaker.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.fragment.FragmentRetailerCategorySubPage;
import selletor.ordertaker.model.Category2;
import selletor.ordertaker.vishalstoremorbi.R;

public class AdapterRecentCategorySubCategories extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is stored by reference, so the rows reflect whatever that list holds when
     * the RecyclerView next binds.
     */
    private List<Category2> categories;
    private Context context;
    private MyPreferences preferences;
    private View.OnClickListener clickListener;

    /**
     * The preferences are built once here, so a bind does not create a new MyPreferences for each
     * row.
     */
    AdapterRecentCategorySubCategories(Context context, List<Category2> categories, View.OnClickListener clickListener) {
        this.categories = categories;
        this.context = context;
        this.clickListener = clickListener;
        preferences = new MyPreferences(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows and does not fail.
        return categories == null ? 0 : categories.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof MyViewHolder) {
            final Category2 category = categories.get(i);
            final MyViewHolder holder = (MyViewHolder) viewHolder;

            // The selector's tags carry everything a click handler needs: the position, id, name
            // and the whole Category2. The shared listener receives only the clicked View, so it
            // can tell which row was tapped without a reference to the holder.
            holder.tvSelect.setVisibility(View.VISIBLE);
            holder.tvSelect.setTag(R.string.tag_index, i);
            // The same position is stored again under a second key taken from the Razorpay
            // library's R class, so a listener reading either key gets the index.
            holder.tvSelect.setTag(com.razorpay.R.string.app_name, i);
            holder.tvSelect.setTag(R.string.tag_id, category.getId());
            holder.tvSelect.setTag(R.string.tag_name, category.getName());
            holder.tvSelect.setTag(R.string.tag_data, category);
            holder.tvSelect.setOnClickListener(clickListener);

            holder.tvTime.setText(category.getName());
            holder.tvDescription.setText(category.getDescription());

            // The priority is only shown to admins
            if(preferences.isAdmin() && category.getPriority()!=null && category.getPriority().length()>0) {
                holder.tvPriority.setVisibility(View.VISIBLE);
                holder.tvPriority.setText(category.getPriority());
            } else {
                // Both the visibility and the text are reset, so a holder that showed a priority
                // earlier carries none of it into this bind.
                holder.tvPriority.setVisibility(View.GONE);
                holder.tvPriority.setText("");
            }

            // Glide loads the category image into ivCategory with fitCenter scaling and shows
            // ic_holder until the load finishes.
            RequestBuilder<Drawable> builder = Glide.with(holder.ivCategory.getContext())
                    .load(category.getImage())
                    .apply(new RequestOptions().fitCenter().placeholder(R.drawable.ic_holder));
            // Both callbacks return false, so Glide completes its own handling; on success it also
            // sets the drawable on ivCategory.
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.ivCategory.setImageDrawable(resource);
                    return false;

                }
            });
            builder.into(holder.ivCategory);
            // A status of "1" hides the inactive label
            if(category.getStatus()!=null && category.getStatus().equalsIgnoreCase("1")) {
                holder.tvStatus.setVisibility(View.GONE);
            }else{
                // Any status other than "1", including null or "0", shows the inactive label.
                holder.tvStatus.setVisibility(View.VISIBLE);
            }

            // The footer is hidden on every row of this list.
            holder.viewFooter.setVisibility(View.GONE);
        } else if (viewHolder instanceof FragmentRetailerCategorySubPage.PostAdapter.LoadingViewHolder) {
            FragmentRetailerCategorySubPage.PostAdapter.LoadingViewHolder loadingViewHolder = (FragmentRetailerCategorySubPage.PostAdapter.LoadingViewHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

@NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_category_vendor_recent, viewGroup, false);
        return new MyViewHolder(itemView);

    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only at the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The field initialisers run after super(itemView) has assigned itemView, so tvTime,
     * tvDescription and tvSelect are found before the constructor body uses tvSelect. tvTime holds
     * the view with id tvPrice, which shows the category name.
     */
    @Keep
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTime = itemView.findViewById(R.id.tvPrice);
        private TextView tvDescription = itemView.findViewById(R.id.tvDescription);
        private TextView tvSelect = itemView.findViewById(R.id.viewSelector);
        private ImageView ivCategory;
        private TextView tvPriority;
        private TextView tvStatus;
        private View viewFooter;
        private MyViewHolder(View itemView) {
            super(itemView);
            tvSelect.setVisibility(View.VISIBLE);
            ivCategory = itemView.findViewById(R.id.ivIcon);
            tvPriority = itemView.findViewById(R.id.tvPriority);
            viewFooter = itemView.findViewById(R.id.viewFooter);
            tvStatus = itemView.findViewById(R.id.tvCategoryInactive);
            tvPriority = itemView.findViewById(R.id.tvPriority);
        }

    }
}
