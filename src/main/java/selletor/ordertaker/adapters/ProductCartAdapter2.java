/*
 * Builds each row of a cart list from OrderItem objects: product image, name, quantity, optional
 * price and total, a priority badge, a barcode and SKU line, and stock variant text. getView
 * reuses rows through a ViewHolder stored as the view's tag and binds the item taken from
 * ArrayAdapter's backing list. It stamps the row position onto the selector, edit and remove views
 * so that the shared click listeners from the caller can tell which row was tapped. A separate
 * copy of the items, taken once at construction, decides which row is last. Images load
 * asynchronously with Glide while a progress bar shows.
 */
package selletor.ordertaker.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.model.OrderItem;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class ProductCartAdapter2 extends ArrayAdapter<OrderItem> {
    /**
     * Snapshot of the list taken at construction; it is only used to find the last row, and
     * nothing here updates it.
     */
    private ArrayList<OrderItem> items;
    private Context context;
    /**
     * Compact rows show only the name and quantity; full rows also show price and total.
     */
    private boolean compact;
    /**
     * Shared by all rows; each view carries its position under R.string.tag_index for these
     * listeners to read.
     */
    private View.OnClickListener removeListener, editListener, selectorListener;

    public ProductCartAdapter2(Context context, List<OrderItem> items,
                               View.OnClickListener editListener, View.OnClickListener removeListener,
                               boolean compact, View.OnClickListener selectorListener) {
        // The superclass keeps the given list for getItem and getCount; the layout passed here is
        // not the one getView inflates.
        super(context, R.layout.item_product, items);
        this.context = context;
        this.editListener = editListener;
        this.removeListener = removeListener;
        this.selectorListener = selectorListener;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.compact = compact;
    }

    /**
     * Caches the view lookups so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView title, description;
        TextView priority, quantity, barcode, price, total, selector, size, color, footer;
        ProgressBar progress;
        ImageButton editButton, removeButton;
        View descriptionView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false because the list view adds the row itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_cart_stock, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.descriptionView = convertView.findViewById(R.id.viewDescription);
            holder.quantity = (TextView) convertView.findViewById(R.id.tvQty);
            holder.priority = (TextView) convertView.findViewById(R.id.tvPriority);
            holder.barcode = (TextView) convertView.findViewById(R.id.tvBarcode);
            holder.price = (TextView) convertView.findViewById(R.id.tvPrice);
            holder.selector = (TextView) convertView.findViewById(R.id.tvSelector);
            holder.total = (TextView) convertView.findViewById(R.id.tvTotal);
            holder.color = (TextView) convertView.findViewById(R.id.tvColor);
            holder.size = (TextView) convertView.findViewById(R.id.tvSize);
            holder.footer = (TextView) convertView.findViewById(R.id.tvFooter);
            holder.description = (TextView) convertView.findViewById(R.id.tvDescription);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.pbDestinationImage);

            Button favouriteButton = (Button) convertView.findViewById(R.id.iBtnFavourite);

            holder.editButton = (ImageButton) convertView.findViewById(R.id.btnEdit);
            // Listeners are attached only when a row is first inflated; recycled rows keep them,
            // and only their position tags change on each bind.
            holder.editButton.setOnClickListener(editListener);
            holder.removeButton = (ImageButton) convertView.findViewById(R.id.btnRemove);
            holder.removeButton.setOnClickListener(removeListener);
            convertView.findViewById(R.id.flDestinationImage);

            holder.selector.setOnClickListener(selectorListener);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holderCopy = holder;
        OrderItem orderItem = getItem(position);
        DebugLog.log("ImageCart", orderItem.getProductImage());
        // Loads the first image's URL, or an empty string when the item has no images; the
        // placeholder shows until the load settles.
        RequestBuilder<Drawable> url = Glide.with(context)
                .load((orderItem.getImage() != null && orderItem.getImage().size()>0)?orderItem.getImage().get(0).getProductImage():"")
                .apply(new RequestOptions().placeholder(R.drawable.ic_holder));
        // The progress bar is shown on every bind and hidden again by either Glide callback.
        holder.progress.setVisibility(View.VISIBLE);
        url.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                holderCopy.progress.setVisibility(View.GONE);
                // Returning false lets Glide carry on with its normal failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Returning false also lets Glide set the drawable on the target itself.
                holderCopy.progress.setVisibility(View.GONE);
                holderCopy.icon.setImageDrawable(resource);
                return false;
            }
        });

        url.into(holder.icon);
        if (compact) {
            holder.title.setText(orderItem.getProductName());
            // Adding 0d widens the quantity to double for formatting and for the total.
            double qty = orderItem.getQty() + 0d;
            holder.quantity.setText(AppUtils.formatAmountDecimals(context, qty));
            holder.editButton.setTag(R.string.tag_index, Integer.valueOf(position));
            holder.removeButton.setTag(R.string.tag_index, Integer.valueOf(position));
        } else {
            holder.title.setText(orderItem.getProductName());
            holder.price.setText(AppUtils.formatPriceWithDecimals(context, orderItem.getPrice()));
            double qty = orderItem.getQty() + 0d;
            holder.quantity.setText(AppUtils.formatAmountDecimals(context, qty));
            // The total is price times quantity, e.g. price 12.5 and quantity 4 give 50.0, shown
            // in the app's price format.
            holder.total.setText(AppUtils.formatPriceWithDecimals(context, orderItem.getPrice() * qty));
            holder.editButton.setTag(R.string.tag_index, Integer.valueOf(position));
            holder.removeButton.setTag(R.string.tag_index, Integer.valueOf(position));
        }
        // The priority badge shows only when priority is "1", ignoring case; null or any other
        // value hides it.
        if (orderItem.getPriority() != null && orderItem.getPriority().equalsIgnoreCase("1"))
            holder.priority.setVisibility(View.VISIBLE);
        else holder.priority.setVisibility(View.GONE);
        // The barcode line is visible in every case, with four variants: barcode and alternate,
        // barcode only, alternate only, or SKU alone, e.g. "Barcode/QR: 123, SKU: A1".
        if (orderItem.getBarcode() != null && orderItem.getBarcode().length() > 0) {
            holder.barcode.setVisibility(View.VISIBLE);
            if (orderItem.getAlternateBarcode() != null && orderItem.getAlternateBarcode().length() > 0) {
                holder.barcode.setText("Barcode/QR: " + orderItem.getBarcode() + ", Alternate: " + orderItem.getAlternateBarcode() + ", SKU: " + orderItem.getSku());
            } else {
                holder.barcode.setText("Barcode/QR: " + orderItem.getBarcode() + ", SKU: " + orderItem.getSku());
            }
        } else if (orderItem.getAlternateBarcode() != null && orderItem.getAlternateBarcode().length() > 0) {
            holder.barcode.setVisibility(View.VISIBLE);
            holder.barcode.setText("Alternate Barcode/QR: " + orderItem.getAlternateBarcode() + ", SKU: " + orderItem.getSku());
        } else {
            holder.barcode.setVisibility(View.VISIBLE);
            holder.barcode.setText("SKU: " + orderItem.getSku());
        }
        // Set on every bind because a recycled view may still carry its previous position.
        holder.selector.setTag(R.string.tag_index, Integer.valueOf(position));

        // Edit and remove are hidden for every row, even though their tags are set above.
        holder.editButton.setVisibility(View.GONE);
        holder.removeButton.setVisibility(View.GONE);


        // Joins the variants as "name: value" pairs separated by commas, e.g. "Color: Red, Size:
        // M"; with no stock, the line is hidden.
        if (orderItem.getStock() != null && orderItem.getStock().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            holder.color.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderItem.getStock().size(); i++) {
                if (i == 0) {
                    stringBuilder.append(orderItem.getStock().get(i).getVariantName()).append(": ")
                            .append(orderItem.getStock().get(i).getValue());
                } else {
                    stringBuilder.append(", ").append(orderItem.getStock().get(i).getVariantName()).append(": ")
                            .append(orderItem.getStock().get(i).getValue());
                }
            }
            holder.color.setText(stringBuilder.toString());
        } else holder.color.setVisibility(View.GONE);
        // Both branches hide descriptionView; only the description text differs.
        if (orderItem.getBrand() != null) {
            holder.description.setText(orderItem.getBrand().getName());
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.description.setText("");
            holder.descriptionView.setVisibility(View.GONE);
        }
        holder.size.setVisibility(View.GONE);
        // The last row's footer is INVISIBLE and keeps its space, while other rows use GONE and
        // take none; the last index comes from the constructor snapshot.
        if (position == items.size() - 1) {
            holder.footer.setVisibility(View.INVISIBLE);
        } else holder.footer.setVisibility(View.GONE);
        return convertView;
    }
}
