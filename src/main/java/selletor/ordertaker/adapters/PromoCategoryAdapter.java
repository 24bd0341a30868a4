/*
 * Shows Notification items as a list of promo image tiles. Each row's selector view carries the
 * shared click listener plus the row index as a tag, and that tag is refreshed on every bind. An
 * item whose id is "-1" shows the bundled promo drawable. Other items load their notification
 * image through Glide and fall back to the promo drawable when loading fails.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import selletor.ordertaker.model.Notification;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class PromoCategoryAdapter extends ArrayAdapter<Notification> {

    /**
     * Backing list, also given to ArrayAdapter; getItem and getCount read it directly, so changes
     * to it show up on the next refresh.
     */
    ArrayList<Notification> categories;
    Context context;
    View.OnClickListener clickListener;

    public PromoCategoryAdapter(Context context, ArrayList<Notification> categories, View.OnClickListener clickListener) {
        super(context, R.layout.item_promo_category, categories);

        this.context = context;
        this.categories = categories;
        this.clickListener = clickListener;
    }

    @Override
    public Notification getItem(int i) {
        // An index outside the list throws IndexOutOfBoundsException.
        return categories.get(i);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so it changes when items move.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        PromoViewHolder holder;

        if (view == null) {

            // The adapter must be built with an Activity context; any other Context makes this
            // cast throw ClassCastException.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            view = inflater.inflate(R.layout.item_promo_category, viewGroup, false);
            holder = new PromoViewHolder();

            holder.selector = view.findViewById(R.id.viewSelector);
            holder.selector.setVisibility(View.VISIBLE);
            // Attached only once per inflated row; the listener identifies the row by the tag set
            // on each bind.
            holder.selector.setOnClickListener(this.clickListener);

            holder.icon = view.findViewById(R.id.ivIcon);
            holder.footer = view.findViewById(R.id.viewFooter);

            view.setTag(holder);

        } else {

            holder = (PromoViewHolder) view.getTag();
        }

        // Reset on every bind because a recycled row would otherwise report its previous index.
        holder.selector.setTag(com.razorpay.R.string.app_name, i);

        holder.icon.setAdjustViewBounds(false);
        // An id of "-1" marks the built-in promo entry, which uses the local promo icon
        if (categories.get(i).getId().equalsIgnoreCase("-1")) {

            // The bundled drawable is both the image loaded and the placeholder, so the tile never
            // appears blank.
            RequestBuilder<Drawable> requestBuilder = Glide.with(holder.icon.getContext()).load(R.drawable.ic_promo).apply(((RequestOptions) new RequestOptions().fitCenter()).placeholder(R.drawable.ic_promo));
            PromoViewHolder holderRef = holder;
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    DebugLog.logInt("Failed", i);

                    holderRef.icon.setImageResource(R.drawable.ic_promo);

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    DebugLog.logInt("Ready", i);

                    holderRef.icon.setImageDrawable(resource);

                    return false;
                }
            });

            requestBuilder.into(holder.icon);
        } else {

            RequestBuilder<Drawable> requestBuilder = Glide.with(holder.icon.getContext()).load(categories.get(i).getNotificationImage()).apply(((RequestOptions) new RequestOptions().fitCenter()).placeholder(R.drawable.ic_holder));
            PromoViewHolder holderRef = holder;
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                    DebugLog.logInt("Failed", i);

                    // A failed remote image falls back to the bundled promo icon instead of
                    // keeping the placeholder.
                    holderRef.icon.setImageResource(R.drawable.ic_promo);

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                    DebugLog.logInt("Ready", i);

                    // Returning false lets Glide also set the drawable on the target.
                    holderRef.icon.setImageDrawable(resource);

                    return false;
                }
            });

            requestBuilder.into(holder.icon);
        }

        if (i == categories.size() - 1) {

            holder.footer.setVisibility(View.GONE);
        } else {

            holder.footer.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Child views cached per row and stored in the view's tag so recycled rows skip the lookups.
     */
    static class PromoViewHolder {

        public TextView selector;
        public ImageView icon;
        public View footer;
    }
}
