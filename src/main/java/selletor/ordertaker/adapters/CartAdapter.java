/*
 * Builds one read-only cart row per Product and fills it with image, brand, unit price, quantity
 * and line total. getView works out the unit price from the first stock entry: it takes off any
 * discount, then adds GST if the admin settings returned by MyPreferences enable it and the
 * product has a positive rate. It shows that price split into base and GST parts, and multiplies
 * it by the quantity summed over every stock entry. The edit, remove and selector controls are
 * always hidden, but each still gets the row position as a tag.
 */
package selletor.ordertaker.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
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

import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.vishalstoremorbi.R;

public class CartAdapter extends ArrayAdapter<Product> {

    /**
     * List given to the ArrayAdapter super constructor; the adapter renders from this list.
     */
    private List<Product> items;

    private Context context;
    private MyPreferences preferences;

    /**
     * Copy of the items taken when the adapter is built; later changes to the list are not
     * reflected here.
     */
    private ArrayList<Product> allItems;

    /**
     * The preferences object is created once here so every getView call can read the admin GST
     * settings without rebuilding it.
     */
    public CartAdapter(Context context, List<Product> items) {
        super(context, R.layout.item_product, items);
        new SparseBooleanArray();
        this.items = null;
        this.context = context;
        this.items = items;

        LayoutInflater.from(context);
        allItems = new ArrayList<Product>();
        allItems.addAll(this.items);

        preferences = new MyPreferences(this.context);

    }

    /**
     * Every Product shown must have at least one stock entry, and its price, discount and quantity
     * strings must parse as numbers. Otherwise getView throws while binding the row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        ViewHolder holder;

        // A recycled row already holds its ViewHolder in its tag, so the view lookups run only
        // when a row is first inflated.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            row = inflater.inflate(R.layout.item_cart, parent, false);
            holder = new ViewHolder();
            holder.image = row.findViewById(R.id.ivIcon);
            holder.title = row.findViewById(R.id.tvTitle);
            holder.quantity = row.findViewById(R.id.tvQty);
            holder.descriptionView = row.findViewById(R.id.viewDescription);
            holder.gstText = row.findViewById(R.id.tvGST);
            holder.price = row.findViewById(R.id.tvPrice);
            holder.total = row.findViewById(R.id.tvTotal);
            holder.color = row.findViewById(R.id.tvColor);
            holder.size = row.findViewById(R.id.tvSize);
            holder.outOfStock = row.findViewById(R.id.tvOOS);
            holder.description = row.findViewById(R.id.tvDescription);
            holder.progress = row.findViewById(R.id.pbDestinationImage);
            Button favouriteButton = row.findViewById(R.id.iBtnFavourite);
            holder.editButton = row.findViewById(R.id.btnEdit);
            holder.removeButton = row.findViewById(R.id.btnRemove);
            holder.selector = row.findViewById(R.id.tvSelector);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        Product item = getItem(position);

        DebugLog.log("ImageCart", item.getProductImage());

        // Glide shows the placeholder until the image loads or fails.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)

                .load(item.getProductImage())
                // any options
                .apply(new RequestOptions().placeholder(R.drawable.ic_holder));

// set up the listener
        final ViewHolder finalHolder = holder;
        // The spinner is shown for every bind and hidden by either listener callback, so a
        // recycled row never keeps the state of its old image.
        holder.progress.setVisibility(View.VISIBLE);
        requestBuilder.listener(new RequestListener<Drawable>() {

            // Returning false lets Glide still apply its own error handling to the target.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                finalHolder.progress.setVisibility(View.GONE);
                return false;
            }

            // Returning false means Glide also delivers the drawable to the ImageView target, as
            // well as the explicit set below.
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                finalHolder.progress.setVisibility(View.GONE);
                finalHolder.image.setImageDrawable(resource);
                return false;
            }
        });
        requestBuilder.into(holder.image);

        holder.title.setText(item.getName());
        // The description block collapses when there is no brand, so a recycled row does not show
        // the previous product's brand.
        if (item.getBrand() != null) {
            holder.description.setText(item.getBrand().getName());
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            holder.description.setText("");
            holder.descriptionView.setVisibility(View.GONE);
        }

        // Only the first stock entry sets the unit price, the discount and the variants, even when
        // several entries add to the quantity.
        double price = Double.valueOf(item.getStockAdd().get(0).getPriceSale());
        double discount = 0;
        // The discount percentage applies to the sale price when the discount-on-sale flag is "1"
        // and to the MRP otherwise. For example, at 10% with sale 200 and MRP 250, that gives 20
        // or 25.
        if (item.getStockAdd().get(0).getDiscount() != null && Double.valueOf(item.getStockAdd().get(0).getDiscount()) > 0) {
            if (item.getStockAdd().get(0).getDiscountOnSale() != null && item.getStockAdd().get(0).getDiscountOnSale().equalsIgnoreCase("1")) {
                discount = Double.valueOf(item.getStockAdd().get(0).getPriceSale()) * Double.valueOf(item.getStockAdd().get(0).getDiscount()) / 100;
            } else {
                discount = Double.valueOf(item.getStockAdd().get(0).getPriceMrp()) * Double.valueOf(item.getStockAdd().get(0).getDiscount()) / 100;
            }
        }

        // With the example above the net unit price becomes 180 (sale base) or 175 (MRP base).
        price = price - discount;

        // GST applies only when the admin GST flag is "1" and the product rate parses above zero.
        // A null admin detail here would throw.
        boolean cGST = (preferences.getAdminDetail().getGstEnabled() != null && preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1")) && (item.getGstRate() != null && Double.valueOf(item.getGstRate()) > 0);
        if (cGST) {
            double calculatedGST = 0;
            double calculatedGSTIncluded = 0;
            double calculatedGSTNotIncluded = 0;
            double priceFinal = 0;
            double priceBeforeGST = 0;
            double gstRate = Double.valueOf(item.getGstRate());

            boolean gstInclusive = (item.getGstIncluded() != null && item.getGstIncluded().equalsIgnoreCase("1"));
            // For an inclusive price the tax is taken out of the price. For example, 118 at 18%
            // gives 118*18/118 = 18 GST and a base of 100, and the final price stays 118.
            if (gstInclusive) {
                DebugLog.log("GST Calculation Starts: ", "Included");
                calculatedGSTIncluded = (price * gstRate) / (100 + gstRate);

                DebugLog.log("Calculated GST: ", calculatedGSTIncluded + "");

                calculatedGST = calculatedGSTIncluded;

                DebugLog.log("Price GST: ", calculatedGST + "");

                priceBeforeGST = price;

                DebugLog.log("Price: ", priceBeforeGST + "");

                priceBeforeGST = (priceBeforeGST - calculatedGST);

                DebugLog.log("Price Without GST: ", priceBeforeGST + "");

                priceFinal = price;

                DebugLog.log("Price Final: ", priceFinal + "");
            } else {
                // For an exclusive price the tax is added on top. For example, 100 at 18% gives 18
                // GST and a final price of 118.
                DebugLog.log("GST Calculation Starts: ", "Not Included");
                calculatedGSTNotIncluded = (price * gstRate) / 100;

                DebugLog.log("Calculated GST: ", calculatedGSTNotIncluded + "");

                calculatedGST = calculatedGSTNotIncluded;

                DebugLog.log("Price GST: ", calculatedGST + "");

                priceBeforeGST = price;

                DebugLog.log("Price: ", priceBeforeGST + "");

                DebugLog.log("Price Without GST: ", priceBeforeGST + "");

                priceFinal = priceBeforeGST + calculatedGST;

                DebugLog.log("Price Final: ", priceFinal + "");
            }

            // Both branches produce the same "base + GST (rate% GST)" text and clear the separate
            // GST label.
            boolean bLine = preferences.getAdminDetail().getGstLine() != null && preferences.getAdminDetail().getGstLine().equalsIgnoreCase("1");
            if (bLine) {
                holder.gstText.setText("");
                holder.price.setText(AppUtils.formatPriceWithDecimals(context, priceBeforeGST) + " + " + AppUtils.formatPriceWithDecimals(context, calculatedGST) + " (" + item.getGstRate() + "% GST)");
            } else {
                holder.gstText.setText("");
                holder.price.setText(AppUtils.formatPriceWithDecimals(context, priceBeforeGST) + " + " + AppUtils.formatPriceWithDecimals(context, calculatedGST) + " (" + item.getGstRate() + "% GST)");

            }
            // The line total below uses the GST-inclusive final price.
            price = priceFinal;
        } else {
            // Without GST the net discounted price is shown as-is.
            holder.price.setText(AppUtils.formatPriceWithDecimals(context, price));
            holder.gstText.setText("");
        }

        // The quantity is the sum of qty over all stock entries. For example, entries of "2" and
        // "3" give 5, and with a final price of 118 the total is 590.
        double quantity = 0;
        for (int i = 0; i < item.getStockAdd().size(); i++) {
            quantity = quantity + Double.parseDouble(item.getStockAdd().get(i).getQty());
        }
        holder.quantity.setText(AppUtils.formatAmountAbs(context, quantity));
        holder.total.setText(AppUtils.formatPriceWithDecimals(context, (price * quantity)));

        // The position is stored under a resource-id key so any click handler can map a button
        // back to its row.
        holder.editButton.setTag(R.string.tag_index, position);
        holder.removeButton.setTag(R.string.tag_index, position);

        // These controls stay hidden in this adapter; the selector also gets the position under a
        // second key.
        holder.editButton.setVisibility(View.GONE);
        holder.removeButton.setVisibility(View.GONE);

        holder.selector.setVisibility(View.GONE);
        holder.selector.setTag(R.string.tag_index, position);
        holder.selector.setTag(com.razorpay.R.string.app_name, position);

        // Variants of the first stock entry are joined as "name: value" pairs separated by commas,
        // such as "Color: Red, Size: M".
        if (item.getStockAdd().get(0).getStockVariant() != null && item.getStockAdd().get(0).getStockVariant().size() > 0) {

            StringBuilder builder = new StringBuilder();
            holder.color.setVisibility(View.VISIBLE);

            for (int i = 0; i < item.getStockAdd().get(0).getStockVariant().size(); i++) {
                if (i == 0) {
                    builder.append(item.getStockAdd().get(0).getStockVariant().get(i).getVariantName()).append(": ").append(item.getStockAdd().get(0).getStockVariant().get(i).getValue());
                } else {
                    builder.append(", ").append(item.getStockAdd().get(0).getStockVariant().get(i).getVariantName()).append(": ").append(item.getStockAdd().get(0).getStockVariant().get(i).getValue());
                }

            }

            holder.color.setText(builder.toString());
        } else {
            holder.color.setVisibility(View.GONE);
        }

        holder.size.setVisibility(View.GONE);

        // The out-of-stock label is made visible when the first stock entry reports isAvailable()
        // as true, and hidden otherwise.
        if (item.getStockAdd().get(0).isAvailable()) {
            holder.outOfStock.setVisibility(View.VISIBLE);
        } else {
            holder.outOfStock.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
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
        TextView color;
        TextView size;
        TextView outOfStock;
        TextView description;
        TextView gstText;
        ProgressBar progress;
        View descriptionView;
    }

}
