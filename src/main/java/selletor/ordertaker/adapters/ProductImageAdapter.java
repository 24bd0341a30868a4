/*
 * Lists ProductColor images, each row with a Glide-loaded image, a priority marker and buttons for
 * select, edit, delete, products and more. getView inflates and wires a row only when no
 * convertView is given, and keeps the row's views in a ProductViewHolder stored as its tag. On
 * every call it tags each clickable view with the row position and refreshes the image, the
 * priority marker and the footer. The listeners come from the caller and learn which row was
 * tapped from that position tag.
 */
package selletor.ordertaker.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import selletor.ordertaker.model.ProductColor;
import selletor.ordertaker.vishalstoremorbi.R;

public class ProductImageAdapter extends ArrayAdapter<ProductColor> {

    ArrayList<ProductColor> products;
    /**
     * Each action has one listener shared by every row, and deleteListener serves both the delete
     * button and the delete-image button.
     */
    View.OnClickListener editListener, deleteListener, selectListener, productsListener, moreListener;
    boolean useAltLayout;
    Context context;

    /**
     * The context must be an Activity, because getView casts it to Activity to get the layout
     * inflater.
     */
    public ProductImageAdapter(Context context, ArrayList<ProductColor> products,
                               boolean useAltLayout, View.OnClickListener selectListener,
                               View.OnClickListener editListener, View.OnClickListener deleteListener,
                               View.OnClickListener productsListener, View.OnClickListener moreListener) {
        super(context, R.layout.item_product_image, products);
        this.context = context;
        this.products = products;
        this.useAltLayout = useAltLayout;
        this.selectListener = selectListener;
        this.editListener = editListener;
        this.deleteListener = deleteListener;
        this.productsListener = productsListener;
        this.moreListener = moreListener;
    }

    @Override
    public ProductColor getItem(int position) {
        return products.get(position);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ProductViewHolder viewHolder;
        // Only this path finds the views and attaches listeners. A recycled row keeps its wiring,
        // and its holder comes back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            if (useAltLayout)
                convertView = inflater.inflate(R.layout.item_product_image, parent, false);
            else
                convertView = inflater.inflate(R.layout.item_product_image, parent, false);

            viewHolder = new ProductViewHolder();

            viewHolder.price = convertView.findViewById(R.id.tvPrice);
            viewHolder.description =  convertView.findViewById(R.id.tvDescription);
            viewHolder.selectorView =  convertView.findViewById(R.id.viewSelector);
            viewHolder.deleteImageButton =  convertView.findViewById(R.id.btnDeleteImage);
            viewHolder.selectorView.setVisibility(View.VISIBLE);
            viewHolder.selectorView.setOnClickListener(selectListener);
            viewHolder.image =  convertView.findViewById(R.id.ivIcon);
            viewHolder.priority =  convertView.findViewById(R.id.tvPriority);
            viewHolder.footer =convertView.findViewById(R.id.viewFooter);
            CardView cardView=convertView.findViewById(R.id.cardView);
            viewHolder.deleteButton = convertView.findViewById(R.id.btnDelete);
            viewHolder.editButton =  convertView.findViewById(R.id.btnEdit);
            viewHolder.productsButton =  convertView.findViewById(R.id.btnProducts);
            viewHolder.moreButton=convertView.findViewById(R.id.btnMore);
            viewHolder.editButton.setOnClickListener(editListener);
            viewHolder.deleteButton.setOnClickListener(deleteListener);
            // Both delete views carry the same position tag, so deleteListener handles a tap on
            // either one the same way.
            viewHolder.deleteImageButton.setOnClickListener(deleteListener);
            viewHolder.productsButton.setOnClickListener(productsListener);
            viewHolder.moreButton.setOnClickListener(moreListener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        // The price and description views are hidden on every bind, so each row shows only the
        // image and its controls.
        viewHolder.price.setVisibility(View.GONE);
        viewHolder.description.setVisibility(View.GONE);
        // Every clickable view gets the current position under the same key from the Razorpay
        // library's R class. The tag is set again on each bind, because a recycled row still holds
        // its previous position.
        viewHolder.selectorView.setTag(com.razorpay.R.string.app_name, position);
        viewHolder.productsButton.setTag(com.razorpay.R.string.app_name, position);
        viewHolder.editButton.setTag(com.razorpay.R.string.app_name, position);
        viewHolder.deleteButton.setTag(com.razorpay.R.string.app_name, position);
        viewHolder.deleteImageButton.setTag(com.razorpay.R.string.app_name, position);
        viewHolder.moreButton.setTag(com.razorpay.R.string.app_name, position);
        final ProductViewHolder holder = viewHolder;
        // Glide loads the product image with ic_holder as its placeholder, and the listener below
        // leaves Glide's normal handling in place by returning false.
        RequestBuilder<Drawable> builder = Glide.with(viewHolder.image.getContext())
                .load(products.get(position).getProductImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_holder));
        builder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                holder.image.setImageDrawable(resource);
                return false;

            }
        });
        builder.into(viewHolder.image);

        // Only a priority of "1", in any letter case, shows the marker; null, "0" or an empty
        // value hide it.
        if (products.get(position).getPriority() != null && products.get(position).getPriority().equalsIgnoreCase("1")) {
            viewHolder.priority.setVisibility(View.VISIBLE);
        } else {
            viewHolder.priority.setVisibility(View.GONE);
        }
        if (position == products.size() - 1) {
            // In a list of three products, only position 2 reaches here. INVISIBLE keeps the
            // footer's space, while GONE on the other rows drops it.
            viewHolder.footer.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.footer.setVisibility(View.GONE);
        }

        // The more button is hidden on every bind, even though it is still wired to moreListener
        // and tagged with the position.
        viewHolder.moreButton.setVisibility(View.GONE);
        return convertView;

    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id changes whenever rows are inserted or removed before
        // it.
        return position;
    }

    /**
     * The holder is filled once when a row is inflated and is kept in that row's tag for reuse.
     */
    static class ProductViewHolder {
        public TextView price, selectorView;
        public TextView description;
        public TextView priority;
        public View footer;
        public ImageView image;
        public Button editButton, deleteButton, productsButton;
        private ImageButton moreButton;
        public ImageButton deleteImageButton;
    }

}
