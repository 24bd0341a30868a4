/*
 * Binds Product cards showing name, brand, veg marker, price with a struck-through MRP and a
 * discount percentage, an offer label, an out-of-stock badge, a favourite button and a
 * Glide-loaded image. The price comes from the stock entry chosen by AppUtils.findPrimaryIndex:
 * the sale price minus a percentage discount, then adjusted for GST using admin flags that are
 * read once from MyPreferences in the constructor. The nested flag decides click handling. In
 * nested mode the card uses the caller's listener with categoryIndex in tag_index, and the
 * favourite button is hidden. In non-nested mode the card opens ActivityRetailerProductDetail,
 * while the favourite button uses the caller's listener and gets the parent index under
 * tag_index_parent.
 */
package selletor.ordertaker.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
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
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

public class AdapterRecentCategoryProducts extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<Product> products;
    private View.OnClickListener onItemClick;
    /**
     * Position of the parent category row. Depending on nested, it is written into click tags
     * under tag_index or tag_index_parent.
     */
    private int categoryIndex;
    private boolean nested;
    private MyPreferences preferences;
    /**
     * Enables the out-of-stock check. When false, products that have stock entries never show the
     * out-of-stock badge.
     */
    private boolean showOutOfStock;
    /**
     * True when the price-with-GST admin setting is "1". In binding, true makes the shown price
     * include GST and false makes it exclude GST.
     */
    private boolean gstExclusive;
    /**
     * True when the billing-with-GST admin setting is "1". GST adjustment happens only when this
     * is true.
     */
    private boolean showGst;

    //Constructor
    public AdapterRecentCategoryProducts(Context context, int categoryIndex, List<Product> products, View.OnClickListener onItemClick, boolean nested) {
        this.nested = nested;
        this.products = products;
        this.context = context;
        this.onItemClick = onItemClick;
        this.categoryIndex = categoryIndex;
        preferences = new MyPreferences(context);

        // The admin flags are read once, so a settings change needs a new adapter. Each flag is
        // true only for "1" compared case-insensitively, and a null value counts as false.
        showOutOfStock =
                !(preferences.getAdminDetail().getStockEnabled() == null) &&
                        preferences.getAdminDetail().getStockEnabled().equalsIgnoreCase("1");

        gstExclusive = !(preferences.getAdminDetail().getPriceWithGstEnabled() == null) &&
                preferences.getAdminDetail().getPriceWithGstEnabled().equalsIgnoreCase("1");

        showGst = !(preferences.getAdminDetail().getBillingWithGstEnabled() == null) &&
                preferences.getAdminDetail().getBillingWithGstEnabled().equalsIgnoreCase("1");
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();

    }

    /**
     * Reads the Product stored on itemView under the com.razorpay.R.string.app_name key during
     * binding. It opens the detail screen only when NetworkUtils reports a connection, and
     * otherwise shows the internet toast.
     */
    private void openProductDetail(View view) {
        if (NetworkUtils.isConnected(context)) {
            Product product = (Product) view.getTag(com.razorpay.R.string.app_name);
            Intent i = new Intent(context, ActivityRetailerProductDetail.class);
            i.putExtra(ExtraKeys.product, product);
            context.startActivity(i);

        } else {
            Toast.makeText(context, context.getResources().getString(R.string.internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof MyViewHolder) {

            final Product product = products.get(position);

            // One-element arrays reset to zero on each bind. They hold the price, discount and
            // percentage while the branches below work them out.
            final double[] itemPrice = {0};
            final double[] discountValue = {0};
            final double[] discountPercentage = {0};

            final MyViewHolder holder0 = ((MyViewHolder) holder);

            // Only a favourite value of "1", compared case-insensitively, shows the filled icon.
            // Null or any other value shows the outline icon.
            if (products.get(position).getFavourite() != null && products.get(position).getFavourite().equalsIgnoreCase("1")) {
                holder0.ivDelete.setImageResource(R.drawable.vc_favorite_done);

            } else {
                holder0.ivDelete.setImageResource(R.drawable.vc_favorite);

            }

            holder0.ivDelete.setVisibility(View.VISIBLE);
            holder0.ivDelete.setTag(R.string.tag_index, position);
            holder0.ivDelete.setTag(com.razorpay.R.string.app_name, product.getProductId());
            holder0.ivDelete.setTag(R.string.tag_id, product.getProductId());
            holder0.ivDelete.setTag(R.string.tag_name, product.getName());
            holder0.ivDelete.setTag(R.string.tag_data, product);

            // In nested mode tag_index is overwritten with the parent index and the button is
            // hidden. In non-nested mode tag_index keeps the product position and the parent index
            // goes under tag_index_parent, so the listener can locate both the category and the
            // product.
            if (nested) {
                holder0.ivDelete.setTag(R.string.tag_index, categoryIndex);
                holder0.ivDelete.setVisibility(View.GONE);
            } else {
                holder0.ivDelete.setTag(R.string.tag_index_parent, categoryIndex);
                holder0.ivDelete.setVisibility(View.VISIBLE);
            }

            holder0.ivDelete.setOnClickListener(onItemClick);

            holder0.itemView.setTag(R.string.tag_id, product.getProductId());
            holder0.itemView.setTag(R.string.tag_name, product.getName());
            // The Product object under this key is what openProductDetail reads back.
            holder0.itemView.setTag(com.razorpay.R.string.app_name, product);
            holder0.itemView.setTag(R.string.tag_index, position);

            holder0.tvName.setText(product.getName());

            // Setting the brand to INVISIBLE rather than GONE keeps its space, so card layouts
            // stay aligned with or without a brand.
            if (product.getBrand() != null) {
                holder0.tvBrand.setText(product.getBrand().getBrandName());
                holder0.tvBrand.setVisibility(View.VISIBLE);
            } else {
                holder0.tvBrand.setText("");
                holder0.tvBrand.setVisibility(View.INVISIBLE);
            }

            // Any non-empty type other than "veg" (case-insensitive) gets the non-veg icon. The
            // marker is hidden only when the type is null or empty.
            if (product.getProductType() != null && product.getProductType().length() > 0) {
                if (product.getProductType().equalsIgnoreCase("veg")) {
                    holder0.ivProductType.setImageResource(R.drawable.ic_veg);
                } else {
                    holder0.ivProductType.setImageResource(R.drawable.ic_veg_no);
                }
                holder0.ivProductType.setVisibility(View.VISIBLE);

            } else {
                holder0.ivProductType.setVisibility(View.GONE);
            }

            if (product.getStock() != null && product.getStock().size() > 0) {

                //if PriceMRP is more than 0
                int index = AppUtils.findPrimaryIndex(product.getStock());

                // The full price block runs only when the primary stock entry has a numeric MRP
                // above zero. The MRP and discount strings are parsed with Double.valueOf, which
                // throws NumberFormatException on non-numeric text.
                if (!(product.getStock().get(index).getPriceMrp() == null) && Double.valueOf(product.getStock().get(index).getPriceMrp()) > 0) {

                    // Prices are shown unless priceHide is "1". Logged-in users whose role is not
                    // "Customer" always see them.
                    if ((product.getPriceHide() == null || !product.getPriceHide().equalsIgnoreCase("1")) || (preferences.isLoggedIn() && !preferences.getUserRole().equalsIgnoreCase("Customer"))) {
                        holder0.tvMRP.setVisibility(View.VISIBLE);
                        holder0.tvDiscount.setVisibility(View.VISIBLE);
                        holder0.tvPrice.setVisibility(View.VISIBLE);
                    } else {
                        holder0.tvMRP.setVisibility(View.INVISIBLE);
                        holder0.tvDiscount.setVisibility(View.INVISIBLE);
                        holder0.tvPrice.setVisibility(View.INVISIBLE);
                    }

                    double priceSale = Double.valueOf(product.getStock().get(index).getPriceSale());

                    discountValue[0] = 0;
                    // The discount is a percentage of the sale price when discountOnSale is "1",
                    // and of the MRP otherwise. Example: sale price 200, MRP 250, discount 10
                    // gives 20 on sale or 25 on MRP.
                    if (!(product.getStock().get(index).getDiscount() == null) && Double.valueOf(product.getStock().get(index).getDiscount()) > 0) {

                        if (!(product.getStock().get(index).getDiscountOnSale() == null) && product.getStock().get(index).getDiscountOnSale().equalsIgnoreCase("1")) {
                            discountValue[0] = Double.valueOf(product.getStock().get(index).getPriceSale()) * Double.valueOf(product.getStock().get(index).getDiscount()) / 100;
                        } else {
                            discountValue[0] = Double.valueOf(product.getStock().get(index).getPriceMrp()) * Double.valueOf(product.getStock().get(index).getDiscount()) / 100;
                        }
                    }
                    if (!(product.getStock().get(index).getStockVariant() == null) && product.getStock().get(index).getStockVariant().size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < product.getStock().get(index).getStockVariant().size(); i++) {
                            if (i == 0) {
                                stringBuilder.append(product.getStock().get(index).getStockVariant().get(i).getValue());
                            } else {
                                stringBuilder.append(", ");
                                stringBuilder.append(product.getStock().get(index).getStockVariant().get(i).getValue());
                            }
                        }
                        holder0.tvVariant.setText(stringBuilder.toString());
                        holder0.tvVariant.setVisibility(View.GONE);

                    } else {
                        holder0.tvVariant.setVisibility(View.GONE);
                    }
                    // Continuing the example with the discount on sale: 200 - 20 = 180.
                    itemPrice[0] = priceSale - discountValue[0];

                    boolean isGstApplicable = false;

                    // GST is considered only when billing with GST is enabled and the product's
                    // rate parses to more than zero.
                    if (showGst) {
                        if (!(product.getGstRate() == null) && Double.valueOf(product.getGstRate()) > 0) {
                            isGstApplicable = true;
                        }
                    }

                    if (isGstApplicable) {
                        Double gstRate = Double.valueOf(product.getGstRate());
                        boolean isGstIncluded = !(product.getGstIncluded() == null) && product.getGstIncluded().equalsIgnoreCase("1");

                        double gstAmt;
                        // For a price that already includes GST, the GST share is
                        // price*rate/(100+rate): 180 at 18% gives 180*18/118 ≈ 27.46. For a price
                        // without GST, it is price*rate/100: 180*18/100 = 32.4.
                        if (isGstIncluded) {
                            gstAmt = (itemPrice[0] * gstRate / (100 + gstRate));
                            DebugLog.log("GST-INCLUDED", gstAmt + "");
                        } else {
                            gstAmt = (itemPrice[0] * gstRate / 100);
                            DebugLog.log("GST-INCLUDED-NOTE", gstAmt + "");
                        }
                        // Only a mismatch changes the price. With gstExclusive true, a price
                        // without GST becomes 180 + 32.4 = 212.4. With it false, a GST-inclusive
                        // price becomes 180 - 27.46 ≈ 152.54. Matching cases stay at 180.
                        if (gstExclusive) {
                            if (!isGstIncluded) {
                                itemPrice[0] += gstAmt;
                            }
                        } else {
                            if (isGstIncluded) {
                                itemPrice[0] -= gstAmt;
                            }
                        }

                        // A price above the MRP hides the discount badge. The percentage below
                        // would be negative, but its absolute value is still written as text.
                        if (itemPrice[0] > Double.valueOf(product.getStock().get(index).getPriceMrp())) {
                            holder0.tvDiscount.setVisibility(View.INVISIBLE);
                        } else if (product.getPriceHide() == null || !product.getPriceHide().equalsIgnoreCase("1") ||
                                (preferences.isLoggedIn() && !preferences.getUserRole().equalsIgnoreCase("Customer"))) {
                            holder0.tvDiscount.setVisibility(View.VISIBLE);
                        } else {
                            holder0.tvDiscount.setVisibility(View.INVISIBLE);
                        }

                        // Percentage off the MRP: (250 - 212.4) / 250 * 100 ≈ 15.04, which is
                        // formatted with no decimals as "15% OFF".
                        discountPercentage[0] = ((Double.valueOf(product.getStock().get(index).getPriceMrp()) - Double.valueOf(itemPrice[0]))
                                / Double.valueOf(product.getStock().get(index).getPriceMrp())) * 100;

                        // When the percentage is exactly zero, both the MRP and discount texts are
                        // cleared, so no struck-through MRP appears.
                        if (Math.abs(discountPercentage[0]) > 0) {
                            holder0.tvDiscount.setText(String.format("%.0f", (Math.abs(discountPercentage[0]))) + "% OFF");
                            holder0.tvMRP.setText((AppUtils.formatMrp(context, product.getStock().get(index).getPriceMrp())));
                            holder0.tvMRP.setPaintFlags(holder0.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            holder0.tvDiscount.setText("");
                            holder0.tvMRP.setText("");
                        }
                    } else {
                        // Without GST the same visibility and percentage rules apply to the
                        // discounted sale price, e.g. (250 - 180) / 250 * 100 = 28, shown as "28%
                        // OFF".
                        if (Double.valueOf(itemPrice[0]) > Double.valueOf(product.getStock().get(index).getPriceMrp())) {
                            holder0.tvDiscount.setVisibility(View.INVISIBLE);
                        } else if (((product.getPriceHide() == null || !product.getPriceHide().equalsIgnoreCase("1")) ||
                                (preferences.isLoggedIn() && !preferences.getUserRole().equalsIgnoreCase("Customer")))
                        ) {
                            holder0.tvDiscount.setVisibility(View.VISIBLE);
                        } else {
                            holder0.tvDiscount.setVisibility(View.INVISIBLE);
                        }

                        discountPercentage[0] = ((Double.valueOf(product.getStock().get(index).getPriceMrp()) - Double.valueOf(itemPrice[0]))
                                / Double.valueOf(product.getStock().get(index).getPriceMrp())) * 100;

                        //If there is a discount available
                        if (Math.abs(discountPercentage[0]) > 0) {
                            holder0.tvDiscount.setText(String.format("%.0f", (Math.abs(discountPercentage[0]))) + "% OFF");
                            holder0.tvMRP.setText((AppUtils.formatMrp(context, product.getStock().get(index).getPriceMrp())));
                            holder0.tvMRP.setPaintFlags(holder0.tvMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        } else {
                            holder0.tvMRP.setText("");
                            holder0.tvDiscount.setText("");
                        }
                    }

                    holder0.tvPrice.setText(AppUtils.formatPriceWithDecimals(context, itemPrice[0]));

                    // The offer tag follows the raw stock discount, not the computed percentage.
                    // Any discount above zero shows it, even if GST pushed the price past the MRP.
                    if (!(product.getStock().get(index).getDiscount() == null) && Double.valueOf(product.getStock().get(index).getDiscount()) > 0) {
                        holder0.tvOnOffer.setVisibility(View.VISIBLE);

                    } else {
                        holder0.tvOnOffer.setVisibility(View.GONE);
                    }

                } else {
                    // With a missing or zero MRP, the MRP and discount views stay visible but
                    // empty, and tvPrice is not set in this branch.
                    holder0.tvMRP.setVisibility(View.VISIBLE);
                    holder0.tvDiscount.setVisibility(View.VISIBLE);
                    holder0.tvDiscount.setText("");
                    holder0.tvMRP.setText("");
                    holder0.tvOnOffer.setVisibility(View.GONE);
                }

                // A non-empty product label replaces the offer text and forces the tag visible,
                // whatever the discount.
                if (product.getProductLabel() != null && product.getProductLabel().length() > 0) {
                    holder0.tvOnOffer.setText(product.getProductLabel());
                    holder0.tvOnOffer.setVisibility(View.VISIBLE);
                }

                // Reset to the normal colour because the no-stock branch turns the price red.
                holder0.tvPrice.setTextColor(context.getResources().getColor(R.color.colorTextPrimary));

                boolean isStockAvailable = true;

                // Availability counts every stock entry, not just the primary one. Any entry whose
                // quantity parses above zero makes the product available.
                if (showOutOfStock) {
                    isStockAvailable = false;
                    for (int a = 0; a < product.getStock().size(); a++) {
                        if (!(product.getStock().get(a).getQty() == null) && Double.valueOf(product.getStock().get(a).getQty()) > 0) {
                            isStockAvailable = true;
                            break;
                        }
                    }
                }
                if (isStockAvailable) {
                    holder0.tvOOS.setVisibility(View.GONE);
                } else {
                    holder0.tvOOS.setVisibility(View.VISIBLE);
                }

            } else {
                // With no stock entries the price shows "--" in red. The out-of-stock badge
                // appears only when stock tracking is enabled.
                holder0.tvVariant.setVisibility(View.GONE);
                if (showOutOfStock) {
                    holder0.tvOOS.setVisibility(View.VISIBLE);
                } else {
                    holder0.tvOOS.setVisibility(View.GONE);
                }
                holder0.tvPrice.setText("--");
                holder0.tvPrice.setTextColor(context.getResources().getColor(R.color.my_red));
                holder0.tvMRP.setVisibility(View.VISIBLE);
                holder0.tvDiscount.setVisibility(View.VISIBLE);
                holder0.tvDiscount.setText("");
                holder0.tvMRP.setText("");
            }

            // Nested cards report the parent category index under tag_index to the caller's
            // listener. Non-nested cards open the detail screen directly.
            if (nested) {
                holder0.itemView.setTag(R.string.tag_index, categoryIndex);
                holder0.itemView.setOnClickListener(onItemClick);
            } else {
                holder0.itemView.setOnClickListener(this::openProductDetail);
            }

            holder0.tvFooter.setVisibility(View.GONE);

            // The main image is the index chosen by AppUtils.findDefaultOptionIndex. It is only
            // read from the list when the list is non-null and non-empty.
            int mainImagePosition = AppUtils.findDefaultOptionIndex(product.getImages());

            RequestBuilder<Drawable> result = Glide.with(holder0.ivLogo.getContext())
                    .load(product.getImages() == null || product.getImages().size() == 0 ? "" :
                            product.getImages().get(mainImagePosition).getProductImage())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_holder)
                    );

            result.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e,
                                            Object model,
                                            Target<Drawable> target,
                                            boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource,
                                               Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource,
                                               boolean isFirstResource) {
                    // The drawable is set here, and returning false lets Glide set it on the
                    // target as well.
                    holder0.ivLogo.setImageDrawable(resource);
                    return false;
                }
            });
            result.into(holder0.ivLogo);

        } else if (holder instanceof ActivityRetailerProductDetail.PostAdapter.ProgressHolder) {
            ActivityRetailerProductDetail.PostAdapter.ProgressHolder progressHolder = (ActivityRetailerProductDetail.PostAdapter.ProgressHolder) holder;
            progressHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_retailer_product_reco, viewGroup, false);
        return new MyViewHolder(v);
    }

    /**
     * Unique view types per position mean each holder is rebound only for its own position.
     */
    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type
        return position;
    }

    @Keep
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvBrand;

        TextView tvPrice;
        TextView tvMRP;
        TextView tvDiscount;
        TextView tvFooter;
        TextView tvOnOffer;
        TextView tvOOS;
        TextView tvVariant;
        ImageView ivLogo;
        ImageView ivProductType;
        ImageButton ivDelete;

        MyViewHolder(View view) {
            super(view);

            tvName = itemView.findViewById(R.id.name);
            tvBrand = itemView.findViewById(R.id.brand);
            tvPrice = itemView.findViewById(R.id.price);
            tvMRP = itemView.findViewById(R.id.mrp);
            tvDiscount = itemView.findViewById(R.id.discount);
            tvFooter = itemView.findViewById(R.id.tvFooter);
            tvOnOffer = itemView.findViewById(R.id.tvOnOffer);
            tvOOS = itemView.findViewById(R.id.tvOOS);
            ivLogo = itemView.findViewById(com.razorpay.R.id.image);
            ivProductType = itemView.findViewById(R.id.ivProductType);
            ivDelete = itemView.findViewById(R.id.favorite_button);
            tvVariant = itemView.findViewById(R.id.variant);

        }
    }
}
