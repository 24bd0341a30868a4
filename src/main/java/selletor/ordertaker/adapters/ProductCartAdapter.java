/*
 * Binds each cart Product to an item_cart row by pricing it from its first added-stock entry,
 * adjusting for discount and GST, multiplying by the quantity summed over all added-stock entries,
 * and showing the product image through Glide. Rows are reused through a CartViewHolder kept as
 * the view's tag, so the four click listeners are attached only when a row is first inflated.
 * Every bind then writes the row position into the tags of the edit, remove and selector views,
 * which is how those shared listeners tell rows apart. Admin GST settings are read from
 * MyPreferences on each bind.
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

public class ProductCartAdapter extends ArrayAdapter<Product> {

    /**
     * Same list handed to ArrayAdapter, so getItem(position) in getView reads from it.
     */
    private List<Product> products = null;
    /**
     * Separate list filled in the constructor with the items present at that moment; items added
     * to or removed from products later are not reflected here.
     */
    private ArrayList<Product> productsCopy;

    /**
     * One listener instance serves every row; it is attached once per inflated row and must read
     * the view's tag_index tag to find the row.
     */
    private View.OnClickListener editListener;
    private View.OnClickListener removeListener;
    private View.OnClickListener selectListener;
    private View.OnClickListener selectImageListener;
    private Context context;
    /**
     * Queried on every getView call for the admin GST flags.
     */
    private MyPreferences preferences;

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private static class CartViewHolder {

        TextView title;
        TextView quantity;
        ImageView image;
        View descriptionView;
        TextView description;
        TextView price;
        TextView total;
        TextView color;
        TextView size;
        TextView outOfStock;
        TextView outOfStockQty;
        TextView gst;
        TextView selector;
        TextView selectorImage;
        ProgressBar progressBar;

        ImageButton editButton;
        ImageButton removeButton;
    }

    public ProductCartAdapter(
            Context context,
            List<Product> products,
            View.OnClickListener editListener,
            View.OnClickListener removeListener,
            View.OnClickListener selectListener,
            View.OnClickListener selectImageListener) {

        // getView inflates its own layout, so the layout passed here is not used for the rows this
        // class produces.
        super(context, R.layout.item_product, products);
        new SparseBooleanArray();
        this.products = null;
        this.context = context;
        this.products = products;
        LayoutInflater.from(context);

        this.editListener = editListener;
        this.removeListener = removeListener;
        this.selectListener = selectListener;
        this.selectImageListener = selectImageListener;

        this.productsCopy = new ArrayList<Product>();
        this.productsCopy.addAll(products);

        this.preferences = new MyPreferences(this.context);
    }

    /**
     * Prefers the limit on the stock entry at index position, falls back to the product-level
     * limit, and returns 0 (treated as no limit) when neither is a positive number; e.g. stock ""
     * and product "10" gives 10.0. A non-numeric string makes Double.valueOf throw
     * NumberFormatException.
     */
    private double getMaxQty(Product product, int position) {

        if (product.getStock().get(position).getMaximumQty() != null && product.getStock().get(position).getMaximumQty().length() > 0 && Double.valueOf(product.getStock().get(position).getMaximumQty()) > 0) {

            return Double.valueOf(product.getStock().get(position).getMaximumQty());

        } else if (product.getMaximumQty() != null && product.getMaximumQty().length() > 0 && Double.valueOf(product.getMaximumQty()) > 0) {

            return Double.valueOf(product.getMaximumQty());
        } else {

            return 0;
        }
    }

    /**
     * Mirrors getMaxQty for the lower limit: stock entry first, then product, else 0.
     */
    private double getMinQty(Product product, int position) {

        if (product.getStock().get(position).getMinimumQty() != null && product.getStock().get(position).getMinimumQty().length() > 0 && Double.valueOf(product.getStock().get(position).getMinimumQty()) > 0) {

            return Double.valueOf(product.getStock().get(position).getMinimumQty());

        } else if (product.getMinimumQty() != null && product.getMinimumQty().length() > 0 && Double.valueOf(product.getMinimumQty()) > 0) {

            return Double.valueOf(product.getMinimumQty());
        } else {

            return 0;
        }
    }

    /**
     * Uses limits from getStock() index 0, while the quantity comes from getStockAdd(); the
     * minimum is checked first, so quantity 3 with min 5 and max 2 shows "You need to order at
     * least 5.0 quantity.". When neither limit applies, the text is left as the caller set it.
     */
    private void showQuantityWarning(Product product, double quantity, TextView outOfStockQty) {

        double minQty = getMinQty(product, 0);
        double maxQty = getMaxQty(product, 0);

        if (minQty > 0 && quantity < minQty) {

            outOfStockQty.setText("You need to order at least " + minQty + " quantity.");
        } else if (maxQty > 0 && quantity > maxQty) {

            outOfStockQty.setText("You can order maximum " + maxQty + " quantity.");
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;

        CartViewHolder holder;

        // Fresh row: inflate, cache the children and attach the listeners; recycled rows keep all
        // of these.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            view = inflater.inflate(R.layout.item_cart, parent, false);

            holder = new CartViewHolder();

            holder.image = (ImageView) view.findViewById(R.id.ivIcon);
            holder.title = (TextView) view.findViewById(R.id.tvTitle);
            holder.quantity = (TextView) view.findViewById(R.id.tvQty);
            holder.descriptionView = view.findViewById(R.id.viewDescription);
            holder.gst = (TextView) view.findViewById(R.id.tvGST);
            holder.price = (TextView) view.findViewById(R.id.tvPrice);
            holder.total = (TextView) view.findViewById(R.id.tvTotal);
            holder.color = (TextView) view.findViewById(R.id.tvColor);
            holder.size = (TextView) view.findViewById(R.id.tvSize);
            holder.outOfStock = (TextView) view.findViewById(R.id.tvOOS);
            holder.outOfStockQty = (TextView) view.findViewById(R.id.tvOOSQty);
            holder.description = (TextView) view.findViewById(R.id.tvDescription);
            holder.progressBar = (ProgressBar) view.findViewById(R.id.pbDestinationImage);

            Button favouriteButton = (Button) view.findViewById(R.id.iBtnFavourite);

            holder.editButton = (ImageButton) view.findViewById(R.id.btnEdit);
            holder.editButton.setOnClickListener(this.editListener);

            holder.removeButton = (ImageButton) view.findViewById(R.id.btnRemove);
            holder.removeButton.setOnClickListener(this.removeListener);

            holder.selector = view.findViewById(R.id.tvSelector);
            holder.selector.setOnClickListener(this.selectListener);

            holder.selectorImage = view.findViewById(R.id.tvSelectorImage);
            holder.selectorImage.setOnClickListener(this.selectImageListener);

            view.setTag(holder);

        } else {

            // Recycled row: the holder and its listeners are already in place, and only the
            // content below is rebound.
            holder = (CartViewHolder) convertView.getTag();

            view = convertView;
        }

        final Product chatInboxDetailItem = getItem(position);

        DebugLog.log("ImageCart", chatInboxDetailItem.getProductImage());
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(chatInboxDetailItem.getProductImage()).apply(new RequestOptions().placeholder(R.drawable.ic_holder));
        final CartViewHolder finalHolder = holder;
        // Shown on every bind, because a recycled row may have hidden it after an earlier load;
        // both listener callbacks hide it again.
        holder.progressBar.setVisibility(View.VISIBLE);
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                finalHolder.progressBar.setVisibility(View.GONE);

                // Returning false lets Glide still pass the failure on to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                finalHolder.progressBar.setVisibility(View.GONE);
                finalHolder.image.setImageDrawable(resource);

                // Returning false lets Glide also apply the drawable to the ImageView target.
                return false;
            }
        });

        requestBuilder.into(holder.image);

        holder.title.setText(chatInboxDetailItem.getName());

        if (chatInboxDetailItem.getBrand() != null) {

            holder.description.setText(chatInboxDetailItem.getBrand().getName());
            holder.descriptionView.setVisibility(View.VISIBLE);
        } else {

            holder.description.setText("");
            holder.descriptionView.setVisibility(View.GONE);
        }

        // The unit price comes only from the first added-stock entry; an empty list throws
        // IndexOutOfBoundsException.
        double priceNet = Double.valueOf(chatInboxDetailItem.getStockAdd().get(0).getPriceSale());

        double discount = 0;

        // Discount is a percentage of the sale price when "discount on sale" is set, otherwise of the MRP
        if (chatInboxDetailItem.getStockAdd().get(0).getDiscount() != null && Double.valueOf(chatInboxDetailItem.getStockAdd().get(0).getDiscount()) > 0) {

            // Example: sale 200, MRP 250, discount 10 gives 20 when discountOnSale is "1" and 25
            // otherwise, leaving finalPrice at 180 or 175.
            discount = chatInboxDetailItem.getStockAdd().get(0).getDiscountOnSale() != null && chatInboxDetailItem.getStockAdd().get(0).getDiscountOnSale().equalsIgnoreCase("1") ? Double.valueOf(chatInboxDetailItem.getStockAdd().get(0).getPriceSale()) * Double.valueOf(chatInboxDetailItem.getStockAdd().get(0).getDiscount()) / 100 : Double.valueOf(chatInboxDetailItem.getStockAdd().get(0).getPriceMrp()) * Double.valueOf(chatInboxDetailItem.getStockAdd().get(0).getDiscount()) / 100;
        }

        double finalPrice = priceNet - discount;

        boolean includeGST = false;

        // GST applies only when the admin flag is "1" and the product's rate parses to a positive
        // number.
        if (preferences.getAdminDetail().getGstEnabled() != null && preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1") && chatInboxDetailItem.getGstRate() != null && Double.valueOf(chatInboxDetailItem.getGstRate()) > 0) {

            includeGST = true;
        }

        if (includeGST) {

            double gstAmount;
            double priceFinal;

            double rate = Double.valueOf(chatInboxDetailItem.getGstRate());

            if (chatInboxDetailItem.getGstIncluded() != null && chatInboxDetailItem.getGstIncluded().equalsIgnoreCase("1")) {

                DebugLog.log("GST Calculation Starts: ", "Included");

                // The price already contains GST, so its share is backed out: 118 at 18% gives
                // 118*18/118 = 18, a net price of 100, and priceFinal stays 118.
                gstAmount = (finalPrice * rate) / (rate + 100);
                DebugLog.log("Calculated GST: ", gstAmount + "");

                DebugLog.log("Price GST: ", gstAmount + "");
                DebugLog.log("Price: ", finalPrice + "");

                priceFinal = finalPrice;
                finalPrice = finalPrice - gstAmount;

                DebugLog.log("Price Without GST: ", finalPrice + "");
                DebugLog.log("Price Final: ", priceFinal + "");
            } else {

                DebugLog.log("GST Calculation Starts: ", "Not Included");
                // GST is added on top: 100 at 18% gives 18, so priceFinal becomes 118.
                gstAmount = (finalPrice * rate) / 100;

                DebugLog.log("Calculated GST: ", gstAmount + "");

                DebugLog.log("Price GST: ", gstAmount + "");
                DebugLog.log("Price: ", finalPrice + "");
                DebugLog.log("Price Without GST: ", finalPrice + "");

                priceFinal = finalPrice + gstAmount;

                DebugLog.log("Price Final: ", priceFinal + "");
            }

            if (preferences.getAdminDetail().getGstInclusive() != null && preferences.getAdminDetail().getGstInclusive().equalsIgnoreCase("1")) {

            }

            // The GST amount is shown inside the price text, so the separate label is cleared.
            holder.gst.setText("");

            // Renders as net + GST (rate% GST), e.g. 100 + 18 (18% GST), using the formatter's
            // currency style.
            holder.price.setText(AppUtils.formatPriceWithDecimals(context, finalPrice) + " + " + AppUtils.formatPriceWithDecimals(context, gstAmount) + " (" + chatInboxDetailItem.getGstRate() + "% GST)");

            // The total is based on the price including GST
            finalPrice = priceFinal;
        } else {

            holder.price.setText(AppUtils.formatPriceWithDecimals(context, finalPrice));
            holder.gst.setText("");
        }

        // Quantity is the sum over every added-stock entry, while the unit price uses only entry
        // 0; entries of 2 and 3 give 5, and at 118 the total shows 590.
        double qty = 0;
        for (int i = 0; i < chatInboxDetailItem.getStockAdd().size(); i++) {

            qty += Double.parseDouble(chatInboxDetailItem.getStockAdd().get(i).getQty());
        }

        holder.quantity.setText(AppUtils.formatAmountAbs(context, qty));
        holder.total.setText(AppUtils.formatPriceWithDecimals(context, finalPrice * qty));

        // Rewritten on every bind because recycled rows would otherwise carry an old position to
        // the listeners.
        holder.editButton.setTag(R.string.tag_index, position);
        holder.removeButton.setTag(R.string.tag_index, position);

        // Edit and remove stay hidden in this row layout, so the selector views are the only
        // clickable controls shown.
        holder.editButton.setVisibility(View.GONE);
        holder.removeButton.setVisibility(View.GONE);
        holder.selector.setVisibility(View.VISIBLE);

        holder.selector.setTag(R.string.tag_index, position);
        // Stores the same position under a second tag key, so a listener can read it with either
        // key.
        holder.selector.setTag(com.razorpay.R.string.app_name, position);

        holder.selectorImage.setTag(R.string.tag_index, position);
        holder.selectorImage.setTag(com.razorpay.R.string.app_name, position);

        // Builds a "Name: Value, Name: Value" line from the first added-stock entry's variants,
        // e.g. "Color: Red, Size: M"; with no variants the line is hidden.
        if (chatInboxDetailItem.getStockAdd().get(0).getStockVariant() != null && chatInboxDetailItem.getStockAdd().get(0).getStockVariant().size() > 0) {

            StringBuilder variants = new StringBuilder();
            holder.color.setVisibility(View.VISIBLE);

            for (int i = 0; i < chatInboxDetailItem.getStockAdd().get(0).getStockVariant().size(); i++) {

                if (i == 0) {

                    variants.append(chatInboxDetailItem.getStockAdd().get(0).getStockVariant().get(i).getVariantName());
                    variants.append(": ");
                    variants.append(chatInboxDetailItem.getStockAdd().get(0).getStockVariant().get(i).getValue());
                } else {

                    variants.append(", ");
                    variants.append(chatInboxDetailItem.getStockAdd().get(0).getStockVariant().get(i).getVariantName());
                    variants.append(": ");
                    variants.append(chatInboxDetailItem.getStockAdd().get(0).getStockVariant().get(i).getValue());
                }
            }

            holder.color.setText(variants.toString());
        } else {

            holder.color.setVisibility(View.GONE);
        }

        holder.size.setVisibility(View.GONE);

        // The out-of-stock label's visibility follows isAvailable() of the first added-stock
        // entry.
        if (chatInboxDetailItem.getStockAdd().get(0).isAvailable()) {

            holder.outOfStock.setVisibility(View.VISIBLE);
        } else {

            holder.outOfStock.setVisibility(View.GONE);
        }

        // The featured flag controls whether the quantity-limit warning row is shown; its text is
        // cleared first so a recycled row does not keep an earlier message when the quantity is
        // within limits.
        if (chatInboxDetailItem.getStockAdd().get(0).isFeatured()) {

            holder.outOfStockQty.setVisibility(View.VISIBLE);
            holder.outOfStockQty.setText("");

            // Checks only the first entry's quantity, not the summed qty shown in the row.
            showQuantityWarning(chatInboxDetailItem, Double.valueOf(chatInboxDetailItem.getStockAdd().get(0).getQty()), holder.outOfStockQty);
        } else {

            holder.outOfStockQty.setVisibility(View.GONE);
        }

        return view;
    }
}
