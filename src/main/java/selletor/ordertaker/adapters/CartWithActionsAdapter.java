/*
 * Builds one cart row per OrderLine, with edit, remove, selector and selector-image click
 * listeners supplied by the caller. getView takes the unit price from the line's own sale price,
 * MRP and discount fields. It adds GST only if the Order settings passed in enable it and the
 * line's Product has a positive rate. The line total is that price times the line's quantity.
 * Listeners are attached once when a row is inflated, and each bind writes the current position
 * into the control tags, so the handlers can tell which line was tapped.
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

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.OrderLine;
import selletor.ordertaker.model.Order;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class CartWithActionsAdapter extends ArrayAdapter<OrderLine> {

    /**
     * Backing list shared with the ArrayAdapter super constructor.
     */
    private List<OrderLine> items;

    private Context context;

    /**
     * Snapshot taken in the constructor; its size, not the live list, decides which row counts as
     * last.
     */
    private ArrayList<OrderLine> allItems;

    /**
     * Caller-supplied handlers, bound to the row controls when a row is first inflated.
     */
    private android.view.View.OnClickListener selectorListener, selectorImageListener, editListener, removeListener;

    /**
     * Order settings whose admin data switches GST on; a null value simply disables GST.
     */
    private Order settings;

    public CartWithActionsAdapter(Context context, List<OrderLine> items, android.view.View.OnClickListener editListener, android.view.View.OnClickListener removeListener, android.view.View.OnClickListener selectorListener, android.view.View.OnClickListener selectorImageListener, Order settings) {
        super(context, R.layout.item_product, items);
        this.context = context;
        this.items = items;

        LayoutInflater.from(context);

        this.editListener = editListener;
        this.removeListener = removeListener;

        this.selectorListener = selectorListener;
        this.selectorImageListener = selectorImageListener;

        allItems = new ArrayList<OrderLine>();
        allItems.addAll(this.items);

        new MyPreferences(this.context);

        this.settings = settings;
    }

    /**
     * Each OrderLine must have a Product, and a discount string that parses as a number when
     * present, or getView throws.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;

        final ViewHolder holder;

        // The listeners are set only on new rows because recycled rows already carry them; only
        // the position tags change between binds.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.item_cart, parent, false);
            holder = new ViewHolder();
            holder.image = row.findViewById(R.id.ivIcon);
            holder.title = row.findViewById(R.id.tvTitle);
            CardView cardCart = row.findViewById(R.id.cardCart);
            holder.quantity = row.findViewById(R.id.tvQty);
            holder.descriptionView = row.findViewById(R.id.viewDescription);
            holder.price = row.findViewById(R.id.tvPrice);
            holder.total = row.findViewById(R.id.tvTotal);
            holder.color = row.findViewById(R.id.tvColor);
            holder.size = row.findViewById(R.id.tvSize);
            holder.footer = row.findViewById(R.id.tvFooter);
            holder.description = row.findViewById(R.id.tvDescription);
            holder.progress = row.findViewById(R.id.pbDestinationImage);
            Button favouriteButton = row.findViewById(R.id.iBtnFavourite);
            holder.editButton = row.findViewById(R.id.btnEdit);
            holder.editButton.setOnClickListener(editListener);
            holder.removeButton = row.findViewById(R.id.btnRemove);
            holder.removeButton.setOnClickListener(removeListener);
            holder.selector = row.findViewById(R.id.tvSelector);
            holder.selector.setOnClickListener(selectorListener);
            holder.selectorImage = row.findViewById(R.id.tvSelectorImage);
            holder.selectorImage.setOnClickListener(selectorImageListener);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // The name, brand and GST rate come from the Product, while price, discount, quantity and
        // variants come from the OrderLine.
        OrderLine orderLine = getItem(position);
        Product item = orderLine.getProduct();

        DebugLog.log("ImageCart", orderLine.getImage());

        // Glide loads the line's own image URL, with a placeholder until it arrives.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)

                .load(orderLine.getImage())
                // any options
                .apply(new RequestOptions().placeholder(R.drawable.ic_holder));

// set up the listener
        final ViewHolder finalHolder = holder;
        // The spinner shows on every bind and is hidden by whichever listener callback fires.
        holder.progress.setVisibility(View.VISIBLE);
        requestBuilder.listener(new RequestListener<Drawable>() {

            // Returning false leaves Glide's default failure handling for the target in place.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                finalHolder.progress.setVisibility(View.GONE);
                return false;
            }

            // Returning false lets Glide also set the drawable on the ImageView target.
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                finalHolder.progress.setVisibility(View.GONE);
                finalHolder.image.setImageDrawable(resource);
                return false;
            }
        });
        requestBuilder.into(holder.image);

        holder.title.setText(item.getName());

        // Collapsing the block when there is no brand stops a recycled row showing old text.
        if (item.getBrand() != null) {
            holder.description.setText(item.getBrand().getName());
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.description.setText("");
            holder.descriptionView.setVisibility(View.GONE);
        }

        double price = orderLine.getSalePrice();
        double discount = 0;
        // The percentage applies to the sale price if discount-on-sale is "1", otherwise to the
        // MRP. For example, 10% of a sale price of 200 gives a unit price of 180, and 10% of an
        // MRP of 250 gives 175.
        if (orderLine.getDiscount() != null && Double.valueOf(orderLine.getDiscount()) > 0) {
            if (orderLine.getDiscountOnSale() != null && orderLine.getDiscountOnSale().equalsIgnoreCase("1")) {
                discount = orderLine.getSalePrice() * Double.valueOf(orderLine.getDiscount()) / 100;
            } else {
                discount = orderLine.getMrp() * Double.valueOf(orderLine.getDiscount()) / 100;
            }
        }

        price = price - discount;

        // The null checks on settings and admin data mean a missing Order just shows the net price
        // without GST.
        boolean cGST = (settings != null && settings.getAdminData() != null && settings.getAdminData().getGstEnabled() != null && settings.getAdminData().getGstEnabled().equalsIgnoreCase("1")) && (item.getGstRate() != null && Double.valueOf(item.getGstRate()) > 0);
        if (cGST) {
            double calculatedGST = 0;
            double calculatedGSTIncluded = 0;
            double calculatedGSTNotIncluded = 0;
            double priceFinal = 0;
            double priceBeforeGST = 0;
            double gstRate = Double.valueOf(item.getGstRate());

            boolean gstInclusive = (item.getGstIncluded() != null && item.getGstIncluded().equalsIgnoreCase("1"));
            // The inclusive case takes the tax out of the price: 118 at 18% gives 18 GST and a
            // base of 100. The exclusive case adds it: 100 at 18% gives 18 GST and a final price
            // of 118.
            if (gstInclusive) {
                calculatedGSTIncluded = (price * gstRate) / (100 + gstRate);
                calculatedGST = calculatedGSTIncluded;
                priceBeforeGST = price;
                priceBeforeGST = (priceBeforeGST - calculatedGST);
                priceFinal = price;
            } else {
                calculatedGSTNotIncluded = (price * gstRate) / 100;
                calculatedGST = calculatedGSTNotIncluded;
                priceBeforeGST = price;
                priceFinal = priceBeforeGST + calculatedGST;
            }

            // Both branches show the same "base + GST (rate% GST)" text.
            boolean bLine = settings.getAdminData().getGstLine() != null && settings.getAdminData().getGstLine().equalsIgnoreCase("1");
            if (bLine) {
                holder.price.setText(AppUtils.formatPriceWithDecimals(context, priceBeforeGST) + " + " + AppUtils.formatPriceWithDecimals(context, calculatedGST) + " (" + item.getGstRate() + "% GST)");
            } else {
                holder.price.setText(AppUtils.formatPriceWithDecimals(context, priceBeforeGST) + " + " + AppUtils.formatPriceWithDecimals(context, calculatedGST) + " (" + item.getGstRate() + "% GST)");

            }
            // The total below is computed from the final price, which includes GST.
            price = priceFinal;
        } else {
            holder.price.setText(AppUtils.formatPriceWithDecimals(context, price));
        }


        // Quantity comes only from the OrderLine. For example, a qty of 3 with a final price of
        // 118 gives a total of 354.
        double quantity = 0;
        quantity = quantity + orderLine.getQty();
        holder.quantity.setText(AppUtils.formatAmountAbs(context, quantity));
        holder.total.setText(AppUtils.formatPriceWithDecimals(context, (price * quantity)));

        // The tags are refreshed on every bind so the shared listeners read this row's current
        // position, not that of the row the view was recycled from.
        holder.editButton.setTag(R.string.tag_index, position);
        holder.removeButton.setTag(R.string.tag_index, position);

        holder.selector.setTag(R.string.tag_index, position);
        holder.selectorImage.setTag(R.string.tag_index, position);

        // The edit and remove buttons stay hidden even though listeners are attached.
        holder.editButton.setVisibility(View.GONE);
        holder.removeButton.setVisibility(View.GONE);

        // A non-empty variant list whose first entry is not null is shown as comma-separated
        // "name: value" pairs. In all other cases the label is hidden.
        if (orderLine.getVariant() != null && orderLine.getVariant().size() > 0) {
            if (orderLine.getVariant().get(0) != null) {

                if (orderLine.getVariant().size() > 0) {

                    StringBuilder builder = new StringBuilder();
                    holder.color.setVisibility(View.VISIBLE);

                    for (int i = 0; i < orderLine.getVariant().size(); i++) {
                        if (i == 0) {
                            builder.append(orderLine.getVariant().get(i).getVariantName()).append(": ").append(orderLine.getVariant().get(i).getValue());
                        } else {
                            builder.append(", ").append(orderLine.getVariant().get(i).getVariantName()).append(": ").append(orderLine.getVariant().get(i).getValue());
                        }

                    }

                    holder.color.setText(builder.toString());
                } else {
                    holder.color.setVisibility(View.GONE);
                }

            } else {
                holder.color.setVisibility(View.GONE);
            }
        } else {
            holder.color.setVisibility(View.GONE);
        }


        holder.size.setVisibility(View.GONE);

        // The footer is hidden whether or not this row is the last one.
        int lastIndex = allItems.size() - 1;

        if (position == lastIndex) {
            holder.footer.setVisibility(View.GONE);

        } else {
            holder.footer.setVisibility(View.GONE);

        }

        return row;
    }

    /**
     * Caches the child views, including the selector image and footer, for reuse across binds.
     */
    private static class ViewHolder {

        ImageView image;
        TextView title;
        TextView quantity;
        TextView price;
        TextView total;
        ImageButton editButton;
        ImageButton removeButton;
        TextView selector;
        TextView selectorImage;
        TextView color;
        TextView size;
        TextView description;
        ProgressBar progress;
        TextView footer;
        View descriptionView;
    }

}
