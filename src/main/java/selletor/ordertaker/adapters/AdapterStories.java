/*
 * Shows a list of Story images as RecyclerView rows, loading each image URL with Glide. Each row's
 * selector view is tagged with the row index and with the parentPosition given at construction.
 * One shared click listener can therefore tell both which story was tapped and which outer row the
 * list belongs to.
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

import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.customviews.stories.model.Story;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.vishalstoremorbi.R;

public class AdapterStories extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Story> stories;
    private View.OnClickListener clickListener;
    /**
     * This is the position of the outer row that holds this list, and the same value is tagged on
     * every item.
     */
    private int parentPosition;

    public AdapterStories(Context context, int parentPosition, List<Story> stories, View.OnClickListener clickListener, boolean hasReachedEnd) {
        this.stories = stories;
        this.clickListener = clickListener;
        new MyPreferences(context);
        this.parentPosition = parentPosition;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return stories == null ? 0 : stories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        if (viewHolder instanceof MyViewHolder) {
            final Story story = stories.get(i);
            final MyViewHolder holder = (MyViewHolder) viewHolder;
            // The index and the parent index are stored on the view rather than the holder,
            // because the click listener receives only the clicked View.
            holder.tvSelector.setTag(R.string.tag_index, i);
            holder.tvSelector.setTag(R.string.tag_index_parent, parentPosition);
            holder.tvSelector.setOnClickListener(clickListener);
            // centerCrop fills the image view and crops any overflow, with ic_holder shown until
            // the load completes.
            RequestBuilder<Drawable> builder = Glide.with(holder.imageView.getContext())
                    .load(story.getImageUrl())
                    .apply(new RequestOptions().centerCrop().placeholder(R.drawable.ic_holder));
            // Both callbacks return false, so Glide applies the loaded image, or its failure
            // handling, to imageView itself.
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;

                }
            });
            builder.into(holder.imageView);
        } else if (viewHolder instanceof ActivityRetailerProductDetail.PostAdapter.ProgressHolder) {
            ActivityRetailerProductDetail.PostAdapter.ProgressHolder loadingViewHolder = (ActivityRetailerProductDetail.PostAdapter.ProgressHolder) viewHolder;
            loadingViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_story, viewGroup, false);
        return new MyViewHolder(itemView);

    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is reused only at
        // the position it was created for.
        return position;
    }

    @Keep
    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These initialisers run after the super constructor has assigned itemView, so the lookups
         * find views in the inflated item_story layout. tvSelector is the view with id
         * viewContainerPlayer.
         */
        ImageView imageView = itemView.findViewById(R.id.ivStory);
        TextView tvSelector = itemView.findViewById(R.id.viewContainerPlayer);

        MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
