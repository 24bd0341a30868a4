/*
 * Backs a list view with Brand rows, each showing a name and a Glide-loaded image. getView reuses
 * convertView when one is given and keeps its looked-up views in a BrandViewHolder stored as the
 * view's tag. It then rebinds the text, position tag, image and footer for each position. Clicks
 * go to one shared listener on the selector view, which reads the position from its tag.
 */
package selletor.ordertaker.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import selletor.ordertaker.model.Brand;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class BrandAdapter extends ArrayAdapter<Brand> {

    ArrayList<Brand> items;
    private boolean showSelection;
    private View.OnClickListener clickListener;
    Context context;

    /**
     * The context must be an Activity, because getView casts it to Activity to get the layout
     * inflater. getView inflates item_brand itself rather than the item_color resource passed to
     * super.
     */
    public BrandAdapter(Context context, ArrayList<Brand> items, boolean showSelection, View.OnClickListener clickListener) {
        super(context, R.layout.item_color, items);
        this.context = context;
        this.items = items;
        this.showSelection = showSelection;
        this.clickListener = clickListener;
    }

    @Override
    public Brand getItem(int position) {
        // getItem and getCount both read the stored list directly, so the number of rows shown
        // always matches items.size().
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        BrandViewHolder viewHolder;
        // Only a new row inflates the layout and attaches the listener. A recycled row already has
        // both, and its holder comes back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
             convertView = inflater.inflate(R.layout.item_brand, parent, false);
            viewHolder = new BrandViewHolder();


            viewHolder.price = convertView.findViewById(R.id.tvPrice);
            viewHolder.selectorView =  convertView.findViewById(R.id.viewSelector);
            viewHolder.selectorView.setVisibility(View.VISIBLE);
            viewHolder.selectorView.setOnClickListener(clickListener);
            viewHolder.footer =convertView.findViewById(R.id.viewFooter);
            viewHolder.brandImage = convertView.findViewById(R.id.ivBrand);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BrandViewHolder) convertView.getTag();
        }


        viewHolder.price.setText(items.get(position).getBrandName());
        // The position is tagged again on every bind because a recycled row may have been showing
        // another position.
        viewHolder.selectorView.setTag(com.razorpay.R.string.app_name, position);



        DebugLog.log("isSelection", "" + showSelection);

        // The anonymous listener can capture only a final or effectively final variable, so the
        // holder is copied into one here.
        final BrandViewHolder holder = viewHolder;
        RequestBuilder<Drawable> builder = Glide.with(viewHolder.brandImage.getContext())
                .load(items.get(position).getBrandImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_holder));
        // Both callbacks return false, so Glide still sets the result into brandImage by its
        // normal handling.
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.brandImage.setImageDrawable(resource);
                return false;

            }
        });
        builder.into(viewHolder.brandImage);

        // The last row keeps the footer's space, the others collapse it
        if (position == items.size() - 1) {
            // With four brands, only position 3 reaches here. INVISIBLE keeps the footer's height,
            // while GONE on the other rows takes none.
            viewHolder.footer.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.footer.setVisibility(View.GONE);
        }

        return convertView;

    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id changes whenever rows are inserted or removed before
        // it.
        return position;
    }

    /**
     * The holder is filled once when a row is inflated and is kept in that row's tag.
     */
    private static class BrandViewHolder {
        private TextView price, selectorView;
        private View footer;
        private ImageView brandImage;

    }

}
