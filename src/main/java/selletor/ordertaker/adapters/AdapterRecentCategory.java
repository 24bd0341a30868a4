/*
 * Binds a list of CategoryTree rows, each showing the category name, a show-all button and a
 * tappable label, an optional promo image loaded with Glide, and a nested horizontal RecyclerView.
 * The nested list shows the category's subcategories through AdapterRecentCategorySubCategories
 * when there are any, and otherwise its products through AdapterRecentCategoryProducts with nested
 * set to false. The caller supplies the three click listeners. The show-all listener finds out
 * which category was tapped from the view tags set during binding. Each row's view type is its
 * position, so RecyclerView only reuses a holder for the same position.
 */
package selletor.ordertaker.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import selletor.ordertaker.model.CategoryTree;
import selletor.ordertaker.vishalstoremorbi.R;

public class AdapterRecentCategory extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<CategoryTree> categories;
    /**
     * Shared by the show-all button and the tappable label. It reads tag_index, tag_id, tag_name
     * and tag_data from whichever view was clicked.
     */
    private View.OnClickListener onShowAllClick;
    /**
     * Passed unchanged to every nested subcategory adapter built in onBindViewHolder.
     */
    private View.OnClickListener onSubCategoryClick;
    /**
     * Passed unchanged to every nested product adapter. Those adapters are built with nested
     * false, so a product card opens the detail screen itself and this listener only serves their
     * favourite buttons.
     */
    private View.OnClickListener onProductClick;

    //Constructor
    public AdapterRecentCategory(Context context, List<CategoryTree> categories,
                                 View.OnClickListener onItemClick,
                                 View.OnClickListener onItemClickSubcategory,
                                 View.OnClickListener onItemClickProduct) {
        this.categories = categories;
        this.context = context;
        this.onShowAllClick = onItemClick;
        this.onSubCategoryClick = onItemClickSubcategory;
        this.onProductClick = onItemClickProduct;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be created before the data arrives.
        return categories == null ? 0 : categories.size();

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {

            // Tags are keyed by string resource ids so that several values can sit on one view.
            // Both clickable views get the same four tags, so the shared listener reads them the
            // same way whichever view was tapped.
            final CategoryTree category = categories.get(position);

            MyViewHolder holder0 = ((MyViewHolder) holder);

            holder0.tvSelector.setVisibility(View.VISIBLE);
            holder0.tvSelector.setTag(R.string.tag_index, position);
            holder0.tvSelector.setTag(R.string.tag_id, category.getId());
            holder0.tvSelector.setTag(R.string.tag_name, category.getName());
            holder0.tvSelector.setTag(R.string.tag_data, category);
            holder0.tvSelector.setOnClickListener(onShowAllClick);

            holder0.tvName.setText(category.getName());

            holder0.tvSelectorImage.setTag(R.string.tag_index, position);
            holder0.tvSelectorImage.setTag(R.string.tag_id, category.getId());
            holder0.tvSelectorImage.setTag(R.string.tag_name, category.getName());
            holder0.tvSelectorImage.setTag(R.string.tag_data, category);
            holder0.tvSelectorImage.setOnClickListener(onShowAllClick);

            // The constructor asks for reverseLayout true, but the next line resets it to false.
            // Items therefore run from the start edge.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
            layoutManager.setReverseLayout(false);
            layoutManager.setStackFromEnd(false);

            // A fresh layout manager is attached on every bind, replacing whatever the reused
            // holder had before.
            holder0.mRecyclerView.setLayoutManager(layoutManager);

            // The promo area shows only when the alternate image URL is non-null and non-empty.
            // Otherwise it is set to GONE and takes no space.
            if (!(category.getCategoryImageAlternate() == null) && category.getCategoryImageAlternate().length() > 0) {
                //Load image
                final MyViewHolder holder1 = ((MyViewHolder) holder);

                holder1.viewPromo.setVisibility(View.VISIBLE);

                // FIT_CENTER applies while the placeholder shows. onResourceReady switches to
                // FIT_XY, so the loaded image is stretched to fill the view.
                holder1.ivPromo.setScaleType(ImageView.ScaleType.FIT_CENTER);
                RequestBuilder<Drawable> result = Glide.with(holder1.ivPromo.getContext())
                        .load(category.getCategoryImageAlternate())
                        .apply(new RequestOptions()
                                .fitCenter()
                                .placeholder(R.drawable.ic_holder)
                        );
                result.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model,
                                                Target<Drawable> target,
                                                boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        ((MyViewHolder) holder).ivPromo.setScaleType(ImageView.ScaleType.FIT_XY);
                        ((MyViewHolder) holder).ivPromo.setImageDrawable(resource);
                        // Returning false also lets Glide set the resource on the target. The
                        // drawable set just above is then applied a second time.
                        return false;
                    }
                });
                result.into(holder1.ivPromo);

            } else {
                final MyViewHolder holder1 = ((MyViewHolder) holder);
                holder1.viewPromo.setVisibility(View.GONE);
            }
            holder0.ivPromo.setAdjustViewBounds(false);

            // A non-empty subcategory list wins. Products are shown only when the subcategory list
            // is null or empty, and the row position is passed along as the product adapter's
            // categoryIndex.
            if (category.getSubcategories() != null && category.getSubcategories().size() > 0) {

                AdapterRecentCategorySubCategories recentCategorySubCategories = new AdapterRecentCategorySubCategories(context, category.getSubcategories(), onSubCategoryClick);
                holder0.mRecyclerView.setAdapter(recentCategorySubCategories);

            } else {
                //Show products
                AdapterRecentCategoryProducts recentCategoryProducts = new AdapterRecentCategoryProducts(context, position, category.getProducts(), onProductClick, false);
                holder0.mRecyclerView.setAdapter(recentCategoryProducts);

            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_category_recent, viewGroup, false);
        return new MyViewHolder(v);
    }

    /**
     * Because the type is unique per position, RecyclerView keeps a separate holder pool per row
     * and never rebinds one row's nested list into another position.
     */
    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type
        return position;
    }

    @Keep
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvSelectorImage;
        private TextView tvName;
        private Button tvSelector;

        private ImageView ivPromo;
        private View viewPromo;
        private RecyclerView mRecyclerView; // Declaring RecyclerView

        /**
         * All views are looked up once here. The bind method reuses them on every bind.
         */
        MyViewHolder(View itemView) {
            super(itemView);

            tvSelectorImage = itemView.findViewById(R.id.tvSelectorImage);
            tvName = itemView.findViewById(R.id.tvCategoryRecent);
            tvSelector = itemView.findViewById(R.id.btnShowAllRecent);
            mRecyclerView = itemView.findViewById(R.id.messageRecyclerView);
            ivPromo = itemView.findViewById(R.id.ivCategoryRecent);
            viewPromo = itemView.findViewById(R.id.viewCategoryPromo);
        }
    }
}
