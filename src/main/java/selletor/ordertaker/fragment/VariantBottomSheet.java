/*
 * Shows a bottom sheet where the user picks one value for each product variant and a quantity,
 * then adds the matching stock entry to a cart or invoice cache. On creation it reads the product
 * and flags from its arguments, derives the distinct variants and their values from the product's
 * stock entries, and renders one chip group per variant. Checking chips updates the shared options
 * and variantsByOption lists. Once every variant has a value, it finds the stock entry by SKU and
 * shows its price, storing the raw price fields as view tags. addToCart reads those tags and the
 * selections, checks stock and quantity limits, and writes a serialized copy of the product to one
 * of two application caches.
 */
package selletor.ordertaker.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import selletor.ordertaker.ActivityCart;
import selletor.ordertaker.ActivityRetailerProductDetail;
import selletor.ordertaker.MyApplication;
import selletor.ordertaker.customviews.MyChip;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.listeners.CartUpdateListener;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductVariant;
import selletor.ordertaker.model.IdValuePair;
import selletor.ordertaker.model.SelectedVariant;
import selletor.ordertaker.model.Variant;
import selletor.ordertaker.model.VariantValue;
import selletor.ordertaker.utils.DebugLog;
import selletor.ordertaker.utils.AnalyticsEvents;
import selletor.ordertaker.utils.ToastHelper;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.vishalstoremorbi.R;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Must be attached before its views are built, because the pricing, message and cart code use the
 * context, preferences and vibrator stored in onAttach.
 */
public class VariantBottomSheet extends BottomSheetDialogFragment {


    /**
     * When true, addToCart writes to the second cache without quantity limits or vibration, and
     * the button shows the add-to-invoice label.
     */
    private boolean invoiceMode;
    /**
     * When true, buildVariantViews ends by clicking the add button, so the default combination is
     * submitted as soon as the sheet is built.
     */
    private boolean autoAddToCart;
    private Button addButton;
    /**
     * Read from the sku argument and passed to AppUtils.findIndexByName to choose which stock
     * entry supplies the initial price and the preselected chips.
     */
    private String sourceName;
    private EditText quantityField;
    private TextView mrpView, discountView, salePriceView, messageView;
    private LinearLayout variantsContainer;
    private Context context;
    private CartUpdateListener updateListener;
    private Vibrator vibrator;
    private Product product;
    /**
     * One entry per distinct variant id, in first-seen order across the stock entries. Each entry
     * records whether a value is chosen and which one. Its indexes match variantsByOption and the
     * chip index tags.
     */
    private ArrayList<Variant> options;
    /**
     * For each entry of options, the distinct values that appear for that variant in any stock
     * entry, in the same order as that variant's chips.
     */
    private ArrayList<ArrayList<VariantValue>> variantsByOption;
    private MyPreferences preferences;
    /**
     * Shared by every chip group. Each chip carries its option index, its value index and its
     * VariantValue as tags, which tells this one listener which variant changed.
     */
    private ChipGroup.OnCheckedChangeListener variantCheckListener = new ChipGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(ChipGroup group, int checkedId) {

            // When no chip in the group is checked, the id finds no chip, and the else branch
            // clears that variant's choice.
            Chip chip = group.findViewById(checkedId);
            if (chip != null) {
                boolean isChecked = chip.isChecked();
                VariantValue opt = (VariantValue) chip.getTag(R.string.tag_data);
                int optionIndex = Integer.valueOf(chip.getTag(R.string.tag_index).toString());
                int childIndex = Integer.valueOf(chip.getTag(R.string.tag_index_child).toString());

                DebugLog.log("Selection", opt.getValueId() + " TO " + opt.getValueName());

                // The option's selected flag follows this chip. The loop below writes the chosen
                // value's id and name.
                options.get(optionIndex).setSelected(isChecked);

                // The changed chip's value gets isChecked and every sibling value gets the
                // opposite, so checking one value marks the others unselected.
                for (int y = 0; y < variantsByOption.get(optionIndex).size(); y++) {

                    if (y == childIndex) {
                        variantsByOption.get(optionIndex).get(y).setSelected(isChecked);
                        options.get(optionIndex).setSelectedValueId(variantsByOption.get(optionIndex).get(y).getValueId());
                        options.get(optionIndex).setSelectedValueName(variantsByOption.get(optionIndex).get(y).getValueName());
                    } else {
                        variantsByOption.get(optionIndex).get(y).setSelected(!isChecked);
                    }
                }

                boolean all = false;

                int i = 0;
                // After the loop, i is the index of the first variant without a value, or
                // options.size() when all have one. The prompt in the else branch reuses it.
                for (; i < options.size(); i++) {
                    if (!options.get(i).isSelected()) {
                        break;
                    }
                }

                // An empty options list never counts as complete here, so a product without
                // variants gets no price update from this listener.
                if (options.size() > 0 && i == options.size()) all = true;

                if (all) {
                    messageView.setText("");

                    int iStock = 0;
                    boolean isInStock = true;

                    if (options != null && options.size() > 0) {



                        // No match is assumed until a stock entry's SKU equals the combination
                        // built below.
                        isInStock = false;

                        ArrayList<IdValuePair> idValuePairs = new ArrayList<>();



                        // Pairs of variant id and chosen value id. Both ids are parsed as
                        // integers, so both must be numeric strings.
                        for (int j = 0; j < options.size(); j++) {

                            if (options.get(j).isSelected()) {

                                IdValuePair pair = new IdValuePair();
                                pair.setId(Integer.valueOf(options.get(j).getVariantId()));
                                pair.setValue(Integer.valueOf(options.get(j).getSelectedValueId()));
                                idValuePairs.add(pair);

                            }
                        }

                        // Stock SKUs are "P" + product id, followed by "-" + value id for each variant, sorted by variant id
                        Collections.sort(idValuePairs, new ProductIdComparator());

                        // Example: variant 7 with value 30 and variant 3 with value 12 sort to 3
                        // then 7, giving comb "-12-30".
                        String comb = "";


                        for (int j = 0; j < idValuePairs.size(); j++) {

                            DebugLog.log("Sorted", "" + idValuePairs.get(j).getValue());
                            DebugLog.log("Sorted ID", "" + idValuePairs.get(j).getId());
                            comb = comb + "-" + idValuePairs.get(j).getValue();

                        }

                        // Linear search that ignores case. On a match, the break leaves iStock
                        // pointing at that entry for the price code below.
                        for (iStock = 0; iStock < product.getStock().size(); iStock++) {

                            DebugLog.log("Actual: " + product.getProductId() + comb, "" + product.getStock().get(iStock).getSku());

                            if (product.getStock().get(iStock).getSku().equalsIgnoreCase("P" + product.getProductId() + comb)) {

                                isInStock = true;
                                break;

                            }

                        }

                        // Returning here leaves the price views and their tags from the previous
                        // combination. addToCart does its own stock lookup, so it will not add
                        // this combination.
                        if (!isInStock) {

                            messageView.setText(context.getResources().getString(R.string.selected_combo_oos));
                            return;

                        } else {
                            DebugLog.log("Stock Exists: ", "" + product.getStock().get(iStock).getSalePrice());
                        }

                    }


                    // With a positive MRP, the price is rebuilt from the sale price, discount and
                    // GST. Otherwise the else branch shows the raw sale price.
                    if (product.getStock().get(iStock).getMrp() != null && Double.valueOf(product.getStock().get(iStock).getMrp()) > 0) {

                        mrpView.setText("" + AppUtils.formatPriceAbsWhole(context, product.getStock().get(iStock).getMrp()));
                        mrpView.setPaintFlags(mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        mrpView.setTag(R.string.tag_data, product.getStock().get(iStock).getMrp());

                        double finalPrice = 0.0;
                        double price = Double.valueOf(product.getStock().get(iStock).getSalePrice());
                        double discountAmount = 0.0;

                        if (product.getStock().get(iStock).getDiscount() != null && Double.valueOf(product.getStock().get(iStock).getDiscount()) > 0) {

                            // A discountOnSale of "1" takes the percent off the sale price; any
                            // other value takes it off the MRP. Example: MRP 200, sale 180,
                            // discount 10. On sale this gives 18 off and 162; on MRP it gives 20
                            // off and 160.
                            if (product.getStock().get(iStock).getDiscountOnSale() != null && product.getStock().get(iStock).getDiscountOnSale().equalsIgnoreCase("1")) {

                                discountAmount = (Double.valueOf(product.getStock().get(iStock).getSalePrice()) * Double.valueOf(product.getStock().get(iStock).getDiscount()) / 100);
                            } else {

                                discountAmount = (Double.valueOf(product.getStock().get(iStock).getMrp()) * Double.valueOf(product.getStock().get(iStock).getDiscount()) / 100);
                            }

                        }

                        finalPrice = price - discountAmount;

                        boolean isGstEnabled;


                        // GST is applied only when the admin setting is "1" and the product has a
                        // positive rate.
                        isGstEnabled = (preferences.getAdminDetail().getGstEnabled() != null
                                && preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1")
                                && product.getGstRate() != null
                                && Double.valueOf(product.getGstRate()) > 0);

                        if (isGstEnabled) {

                            double gstRate = Double.valueOf(product.getGstRate());
                            boolean isGstIncluded = product.getGstIncluded() != null && product.getGstIncluded().equalsIgnoreCase("1");
                            double gstDiff = 0.0;

                            // An included rate extracts the tax already inside the price; an
                            // excluded rate computes tax on top. With rate 18, an included price
                            // of 118 gives 118*18/118 = 18, and an excluded price of 100 gives
                            // 100*18/100 = 18.
                            if (isGstIncluded) {

                                gstDiff = (finalPrice * gstRate) / (100 + gstRate);

                            } else {

                                gstDiff = (finalPrice * gstRate) / 100;
                            }

                            // The admin GstInclusive setting decides the basis shown. Inclusive
                            // adds the tax to prices that lack it, so 100 shows as 118. Otherwise
                            // the tax is removed from prices that contain it, so 118 shows as 100.
                            if (preferences.getAdminDetail().getGstInclusive() != null
                                    && preferences.getAdminDetail().getGstInclusive().equalsIgnoreCase("1")) {

                                if (!isGstIncluded) {

                                    finalPrice = finalPrice + gstDiff;
                                }

                            } else {

                                if (isGstIncluded) {

                                    finalPrice = finalPrice - gstDiff;
                                }
                            }

                        }



                        // The badge is hidden when the computed price is above the MRP, as can
                        // happen after GST is added.
                        if (product.getStock().get(iStock).getMrp() != null) {

                            if (finalPrice > Double.valueOf(product.getStock().get(iStock).getMrp())) {

                                discountView.setVisibility(View.INVISIBLE);

                            } else {

                                discountView.setVisibility(View.VISIBLE);
                            }

                        } else {


                            discountView.setVisibility(View.INVISIBLE);
                        }

                        // Percent below the MRP; the MRP is positive in this branch, so the
                        // division is defined. With MRP 200 and final price 162, this is 19 and
                        // shows as "19% OFF".
                        double dis = ((Double.valueOf(product.getStock().get(iStock).getMrp()) - Double.valueOf(finalPrice)) / Double.valueOf(product.getStock().get(iStock).getMrp())) * 100;

                        discountView.setText(String.format("%.0f", Math.abs(dis)) + "% OFF");

                        salePriceView.setText("" + AppUtils.formatPriceWithCurrency(context, "" + finalPrice));


                    } else {

                        // Without a positive MRP, the shown price is the stock sale price with no
                        // discount or GST applied. The MRP tag is cleared, so addToCart sends no
                        // MRP.
                        mrpView.setText("");
                        mrpView.setTag(R.string.tag_data, null);
                        discountView.setText("");
                        salePriceView.setText("" + AppUtils.formatPriceWithCurrency(context, "" + product.getStock().get(iStock).getSalePrice()));
                    }

                    // These tags hold the stock entry's raw sale price and discount fields, not
                    // the computed price. addToCart copies them into the cart item.
                    salePriceView.setTag(R.string.tag_data, product.getStock().get(iStock).getSalePrice());
                    salePriceView.setTag(R.string.tag_discount, product.getStock().get(iStock).getDiscount());
                    salePriceView.setTag(R.string.tag_discount_on_sale, product.getStock().get(iStock).getDiscountOnSale());

                } else {

                    // Names the first variant that still lacks a value.
                    messageView.setText(context.getResources().getString(R.string.please_choose) + " " + options.get(i).getVariantName());
                }

            } else {


                // The group carries its own option index as a tag because there is no chip to read
                // it from.
                int index = Integer.valueOf(group.getTag(R.string.tag_index).toString());

                options.get(index).setSelectedValueId("");
                options.get(index).setSelectedValueName("");
                options.get(index).setSelected(false);

                for (int y = 0; y < variantsByOption.get(index).size(); y++) {

                    variantsByOption.get(index).get(y).setSelected(false);
                }

                // With this variant now unselected, addToCart stops at its selection check and
                // shows the prompt naming the first variant without a value.
                addToCart();

            }
        }
    };

    public VariantBottomSheet() {
    }

    /**
     * Case-insensitive linear search for a variant id in list. buildOptions uses it to keep one
     * Variant per id.
     */
    private boolean isOptionPresent(String optionValue, ArrayList<Variant> list) {

        DebugLog.log("COMPARE", optionValue);

        boolean option = false;

        for (int i = 0; i < list.size(); i++) {

            if (optionValue.equalsIgnoreCase(list.get(i).getVariantId())) {
                DebugLog.log("COMPARE-TO", optionValue + " TO " + list.get(i).getVariantId());
                option = true;
                break;
            }
        }

        return option;
    }

    private void onAddClicked(View view) {

        addToCart();

    }

    /**
     * Adds one to the quantity; empty text or any value below 1 becomes 1.0. Examples: "2.0"
     * becomes "3.0" and "0.5" becomes "1.0".
     */
    private void onPlusClicked(View view) {

        String qText = quantityField.getText().toString().trim();

        if (qText.length() > 0) {

            Double q = Double.valueOf(qText);

            if (q >= 1) {

                quantityField.setText("" + (q + 1.0));

            } else {

                quantityField.setText("1.0");
            }

        } else {

            quantityField.setText("1.0");
        }

        // Moves the cursor to the end of the rewritten text.
        quantityField.setSelection(quantityField.getText().toString().length());

    }

    /**
     * Packs the arguments that onCreate reads back. productSku is stored under the sku key and
     * becomes sourceName; autoAddToCart is stored under the isPos key. The product goes in as a
     * Serializable.
     */
    public static VariantBottomSheet newInstance(boolean isInvoiceMode, Product product, String productSku, boolean autoAddToCart) {
        final Bundle args = new Bundle();
        args.putSerializable(ExtraKeys.product, product);
        args.putString(ExtraKeys.sku, productSku);
        args.putBoolean(ExtraKeys.isInvoice, isInvoiceMode);
        args.putBoolean(ExtraKeys.isPos, autoAddToCart);
        final VariantBottomSheet fragment = new VariantBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the variant model and chips from the product's stock, then shows the default stock
     * entry's price and checks its chips. Needs the views found in onCreateView and the context
     * from onAttach.
     */
    private void buildVariantViews() {

        variantsContainer.removeAllViews();

        // Replaces the lists the chip listener indexes into, so it must run before any chip is
        // created.
        options = buildOptions();

        variantsByOption = new ArrayList<>();

        for (int i = 0; i < options.size(); i++) {

            ArrayList<VariantValue> values = new ArrayList<>();


            for (int j = 0; j < product.getStock().size(); j++) {

                for (int k = 0; k < product.getStock().get(j).getVariants().size(); k++) {

                    VariantValue option = new VariantValue();

                    option.setVariantId(product.getStock().get(j).getVariants().get(k).getVariantId());
                    option.setVariantName(product.getStock().get(j).getVariants().get(k).getVariantName());
                    option.setValueId(product.getStock().get(j).getVariants().get(k).getValueId());
                    option.setValueName(product.getStock().get(j).getVariants().get(k).getValueName());

                    DebugLog.log("CheckChip", option.getVariantName() + "  " + options.get(i).getVariantName());

                    // Duplicates are detected by value id only within this variant's list. A value
                    // is kept only when its variant id matches the current option.
                    boolean isAlreadyAdded = false;

                    for (int y = 0; y < values.size(); y++) {
                        if (values.get(y).getValueId().equalsIgnoreCase(option.getValueId())) {
                            isAlreadyAdded = true;
                            break;
                        }
                    }

                    if (!isAlreadyAdded) {

                        if (options.get(i).getVariantId().equalsIgnoreCase(option.getVariantId())) {
                            values.add(option);
                        }
                    }
                }
            }

            for (int j = 0; j < values.size(); j++) {

                DebugLog.log("Added" + i, values.get(j).getValueName() + "\nVariant: " + options.get(i).getVariantName() + " = " + values.get(j).getVariantName());

            }

            variantsByOption.add(values);

        }

        ArrayList<Chip> chips = new ArrayList<>();

        for (int i = 0; i < options.size(); i++) {

            // One inflated row per variant, holding its name and a chip group for its values.
            View view = getLayoutInflater().inflate(R.layout.item_product_variant_selection, null);

            ((TextView) view.findViewById(R.id.tvSelectorVariant)).setText(options.get(i).getVariantName());

            ChipGroup chipGroupVariants = (ChipGroup) view.findViewById(R.id.chipGroupVariants);
            chipGroupVariants.removeAllViews();

            for (int j = 0; j < variantsByOption.get(i).size(); j++) {

                Chip chip = new MyChip(context);
                chip.setCheckable(true);
                chip.setChecked(false);

                ChipGroup.LayoutParams params = new ChipGroup.LayoutParams(ChipGroup.LayoutParams.WRAP_CONTENT, ChipGroup.LayoutParams.WRAP_CONTENT);
                chip.setLayoutParams(params);

                chip.setText(variantsByOption.get(i).get(j).getValueName().trim());

                // The index tags let the shared listener map a chip back to options and
                // variantsByOption. tag_sku holds the value id used further down to preselect
                // chips.
                chip.setTag(R.string.tag_index, i);
                chip.setTag(R.string.tag_index_child, j);
                chip.setTag(R.string.tag_id, variantsByOption.get(i).get(j).getValueId());
                chip.setTag(R.string.tag_data, variantsByOption.get(i).get(j));

                DebugLog.logInt("CHIP TAG INDEX", i);
                DebugLog.logInt("CHIP TAG INDEX CHILD", j);

                DebugLog.log("CHIP ID", variantsByOption.get(i).get(j).getVariantId());
                DebugLog.log("CHIP ID CHILD", variantsByOption.get(i).get(j).getValueId());

                chip.setTag(R.string.tag_sku, variantsByOption.get(i).get(j).getValueId());

                // The listener reads this group index tag when no chip is checked.
                chipGroupVariants.setTag(R.string.tag_index, i);

                chipGroupVariants.setOnCheckedChangeListener(variantCheckListener);

                chipGroupVariants.addView(chip);

                chips.add(chip);
            }

            variantsContainer.addView(view);
        }

        if (product.getStock() != null && product.getStock().size() > 0) {

            // Index that AppUtils.findIndexByName picks from the stock list for sourceName. It
            // supplies the initial price and the chips to preselect.
            int indexDefault = AppUtils.findIndexByName(product.getStock(), sourceName);

            // Applies the same discount and GST steps as the chip listener, here to the default
            // entry.
            if (product.getStock().get(indexDefault).getMrp() != null && Double.valueOf(product.getStock().get(indexDefault).getMrp()) > 0) {

                mrpView.setTag(R.string.tag_data, product.getStock().get(indexDefault).getMrp());

                double finalPrice = 0.0;
                double price = Double.valueOf(product.getStock().get(indexDefault).getSalePrice());
                double discountAmount = 0.0;

                if (product.getStock().get(indexDefault).getDiscount() != null && Double.valueOf(product.getStock().get(indexDefault).getDiscount()) > 0) {

                    if (product.getStock().get(indexDefault).getDiscountOnSale() != null && product.getStock().get(indexDefault).getDiscountOnSale().equalsIgnoreCase("1")) {

                        discountAmount = (Double.valueOf(product.getStock().get(indexDefault).getSalePrice()) * Double.valueOf(product.getStock().get(indexDefault).getDiscount()) / 100);
                    } else {

                        discountAmount = (Double.valueOf(product.getStock().get(indexDefault).getMrp()) * Double.valueOf(product.getStock().get(indexDefault).getDiscount()) / 100);
                    }
                }

                finalPrice = price - discountAmount;

                boolean isGstEnabled;


                isGstEnabled = (preferences.getAdminDetail().getGstEnabled() != null
                        && preferences.getAdminDetail().getGstEnabled().equalsIgnoreCase("1")
                        && product.getGstRate() != null
                        && Double.valueOf(product.getGstRate()) > 0);

                if (isGstEnabled) {

                    double gstRate = Double.valueOf(product.getGstRate());
                    boolean isGstIncluded = product.getGstIncluded() != null && product.getGstIncluded().equalsIgnoreCase("1");
                    double gstDiff = 0.0;

                    if (isGstIncluded) {

                        gstDiff = (finalPrice * gstRate) / (100 + gstRate);

                    } else {

                        gstDiff = (finalPrice * gstRate) / 100;
                    }

                    if (preferences.getAdminDetail().getGstInclusive() != null
                            && preferences.getAdminDetail().getGstInclusive().equalsIgnoreCase("1")) {

                        if (!isGstIncluded) {

                            finalPrice = finalPrice + gstDiff;
                        }

                    } else {

                        if (isGstIncluded) {

                            finalPrice = finalPrice - gstDiff;
                        }
                    }

                }

                // No null check on the MRP is needed, because this branch already required a
                // positive MRP.
                if (finalPrice > Double.valueOf(product.getStock().get(indexDefault).getMrp())) {

                    discountView.setVisibility(View.INVISIBLE);

                } else {

                    discountView.setVisibility(View.VISIBLE);
                }

                double dis = ((Double.valueOf(product.getStock().get(indexDefault).getMrp()) - Double.valueOf(finalPrice)) / Double.valueOf(product.getStock().get(indexDefault).getMrp())) * 100;


                // Unlike the listener, a zero difference clears both the badge text and the
                // struck-through MRP, so a price equal to the MRP shows alone.
                if (Math.abs(dis) > 0) {

                    discountView.setText(String.format("%.0f", Math.abs(dis)) + "% OFF");

                    mrpView.setText("" + AppUtils.formatPriceAbsWhole(context, product.getStock().get(indexDefault).getMrp()));
                    mrpView.setPaintFlags(mrpView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                } else {

                    discountView.setText("");
                    mrpView.setText("");
                }

                salePriceView.setText("" + AppUtils.formatPriceWithCurrency(context, "" + finalPrice));


            } else {

                mrpView.setText("");
                discountView.setText("");
                salePriceView.setText("" + AppUtils.formatPriceWithCurrency(context, "" + product.getStock().get(indexDefault).getSalePrice()));
            }

            // These tags feed addToCart, so an immediate add or the auto-add below uses this
            // entry's raw prices.
            salePriceView.setTag(R.string.tag_data, product.getStock().get(indexDefault).getSalePrice());
            salePriceView.setTag(R.string.tag_discount, product.getStock().get(indexDefault).getDiscount());
            salePriceView.setTag(R.string.tag_discount_on_sale, product.getStock().get(indexDefault).getDiscountOnSale());


            // A chip is checked when its value id matches any value of the default entry. Matching
            // ignores case and does not compare variant ids.
            if (chips.size() > 0) {

                for (int i = 0; i < chips.size(); i++) {

                    for (int j = 0; j < product.getStock().get(indexDefault).getVariants().size(); j++) {

                        DebugLog.log("VARIANT TAG", chips.get(i).getTag(R.string.tag_sku).toString());
                        DebugLog.log("VARIANT TAG TO", product.getStock().get(indexDefault).getVariants().get(j).getValueId());


                        if (chips.get(i).getTag(R.string.tag_sku).toString().equalsIgnoreCase(product.getStock().get(indexDefault).getVariants().get(j).getValueId())) {

                            chips.get(i).setChecked(true);
                        }

                    }
                }
            }

        } else {

            // With no stock entries, nothing is priced and no sale price tag is set.
            mrpView.setText("");
            discountView.setText("");
        }

        // Runs last, after the default chips are checked, so the click sees whatever selection
        // that checking produced.
        if (autoAddToCart) {
            addButton.performClick();
        }
    }


    /**
     * Validates the selection and quantity, resolves the stock entry by SKU, and builds one
     * ProductVariant from the selections and the price tags. It then adds or updates a serialized
     * copy of the product in the first cache, or in the second cache in invoice mode. Each failing
     * check sets a message or toast and returns before any cache write.
     */
    private void addToCart() {

        Boolean all = false;

        int nonSelectedIndex = 0;
        int i = 0;

        // A product with no variants counts as fully selected and uses the bare product SKU.
        if (options != null && options.size() > 0) {

            for (; i < options.size(); i++) {
                if (!options.get(i).isSelected()) {
                    nonSelectedIndex = i;
                    break;
                }
            }

            if (i == options.size()) all = true;

        } else {

            all = true;
        }

        if (all) {

            messageView.setText("");

            // The quantity text must be non-empty and parse to a positive number.
            if (quantityField.getText().toString().length() > 0 && Double.valueOf(quantityField.getText().toString()) > 0) {

                messageView.setText("");

                // Starts as "P" plus the product id. The variant suffix is appended only after a
                // matching in-stock entry is found.
                String sku = "P" + product.getProductId();
                // Stays 0 for products without variants, so the limit checks below read the first
                // stock entry.
                int currentProductStockInventoryIndex = 0;
                String minQ = "";
                String maxQ = "";

                if (options != null && options.size() > 0) {

                    ArrayList<IdValuePair> idValuePairs = new ArrayList<>();

                    // Every option is selected at this point, so each one contributes a pair.
                    for (int k = 0; k < options.size(); k++) {

                        IdValuePair pair = new IdValuePair();
                        pair.setValue(Integer.valueOf(options.get(k).getSelectedValueId()));
                        pair.setId(Integer.valueOf(options.get(k).getVariantId()));

                        idValuePairs.add(pair);

                    }

                    Collections.sort(idValuePairs, new ProductIdComparator());

                    String comb = "";

                    for (int k = 0; k < idValuePairs.size(); k++) {

                        DebugLog.log("Sorted", "" + idValuePairs.get(k).getValue());
                        DebugLog.log("Sorted ID", "" + idValuePairs.get(k).getId());
                        comb = comb + "-" + idValuePairs.get(k).getValue();

                    }

                    boolean isInStock = false;

                    // Unlike the listener, a match here also needs a positive stock quantity, so
                    // an entry with zero stock counts as unavailable.
                    for (currentProductStockInventoryIndex = 0; currentProductStockInventoryIndex < product.getStock().size(); currentProductStockInventoryIndex++) {

                        DebugLog.log("Actual: " + product.getProductId() + comb, "" + product.getStock().get(currentProductStockInventoryIndex).getSku());

                        if (product.getStock().get(currentProductStockInventoryIndex).getSku().equalsIgnoreCase("P" + product.getProductId() + comb)
                                && product.getStock().get(currentProductStockInventoryIndex).getStockQuantity() != null
                                && Double.valueOf(product.getStock().get(currentProductStockInventoryIndex).getStockQuantity()) > 0) {

                            maxQ = product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity();
                            minQ = product.getStock().get(currentProductStockInventoryIndex).getMinQuantity();

                            isInStock = true;
                            break;
                        }
                    }

                    if (!isInStock) {

                        // The admin setting chooses between the out-of-stock text and the
                        // not-available text.
                        if (preferences.getAdminDetail().getShowOutOfStockMessage() != null
                                && preferences.getAdminDetail().getShowOutOfStockMessage().equalsIgnoreCase("1")) {

                            messageView.setText(context.getResources().getString(R.string.selected_combo_oos));
                        } else {

                            messageView.setText(context.getResources().getString(R.string.selected_combo_na));
                        }

                        return;

                    }

                    sku = sku + comb;
                }

                // The cart item is a single ProductVariant carrying the typed quantity, SKU,
                // limits and price fields. minQ and maxQ stay empty for products without variants.
                ArrayList<ProductVariant> inventories = new ArrayList<>();
                ProductVariant inventoryAdd = new ProductVariant();

                inventoryAdd.setQuantity(quantityField.getText().toString());
                inventoryAdd.setSku(sku);

                inventoryAdd.setMinQuantity(minQ);
                inventoryAdd.setMaxQuantity(maxQ);

                if (mrpView.getTag(R.string.tag_data) != null) {

                    inventoryAdd.setMrp(mrpView.getTag(R.string.tag_data).toString());
                }

                // Requires the sale price tag set by buildVariantViews or the chip listener.
                inventoryAdd.setSalePrice(salePriceView.getTag(R.string.tag_data).toString());

                if (salePriceView.getTag(R.string.tag_discount) != null) {

                    inventoryAdd.setDiscount(salePriceView.getTag(R.string.tag_discount).toString());
                }

                if (salePriceView.getTag(R.string.tag_discount_on_sale) != null) {

                    inventoryAdd.setDiscountOnSale(salePriceView.getTag(R.string.tag_discount_on_sale).toString());
                }

                // This local list shadows the options field, which is reached as this.options
                // below.
                ArrayList<SelectedVariant> options = new ArrayList<>();

                if (this.options != null && this.options.size() > 0) {

                    for (int k = 0; k < this.options.size(); k++) {

                        SelectedVariant option = new SelectedVariant();

                        option.setValueName(this.options.get(k).getSelectedValueName());
                        option.setValueId(this.options.get(k).getSelectedValueId());
                        option.setVariantName(this.options.get(k).getVariantName());
                        option.setVariantId(this.options.get(k).getVariantId());

                        options.add(option);
                    }

                    inventoryAdd.setVariants(options);
                }

                // The first non-null image becomes the product image carried into the cart.
                for (int k = 0; k < product.getImages().size(); k++) {

                    if (product.getImages().get(k) != null) {

                        product.setProductImage(product.getImages().get(k).getImage());

                        DebugLog.log("IMAGE", product.getImages().get(k).getImage() + " FOR " + product.getImages().get(k).getId());
                        break;
                    }
                }

                inventories.add(inventoryAdd);

                DebugLog.log("CHECK-BEFORE", "" + MyApplication.getInstance().getFirstCache().containsProduct(product));

                // Changes the fragment's own product. The clone below snapshots it, so later
                // changes in this sheet do not reach the cached copy.
                product.setStockAdd(inventories);

                if (!invoiceMode) {

                    // Not yet in the first cache: the limits apply to the typed quantity alone,
                    // then the product is added.
                    if (!MyApplication.getInstance().getFirstCache().containsProduct(product)) {

                        double quantity = Double.valueOf(quantityField.getText().toString().trim());


                        if (quantity > 0 && product.getStock() != null && product.getStock().size() > 0) {


                            // Limits fall back from the stock entry to the product, and 0 means no
                            // limit. Example: entry minimum empty and product minimum 5, so a
                            // quantity of 3 is refused.
                            double minQuantity = getMinQuantity(product, currentProductStockInventoryIndex);
                            double maxQuantity = getMaxQuantity(product, currentProductStockInventoryIndex);


                            // Admin users skip the limit checks.
                            if (!preferences.isAdmin()) {


                                if (minQuantity > 0 && quantity < minQuantity) {

                                    ToastHelper.showShortToast(context, "You need to order at least " + minQuantity + " quantity.");
                                    return;
                                }

                                if (maxQuantity > 0 && quantity > maxQuantity) {

                                    ToastHelper.showShortToast(context, "You can order maximum " + maxQuantity + " quantity.");
                                    return;
                                }
                            }
                        }


                        AnalyticsEvents.addToCart(context, product);

                        Product cartProduct = SerializationUtils.clone(product);

                        MyApplication.getInstance().getFirstCache().addProduct(cartProduct);

                        Toast.makeText(context, product.getName() + " added.", Toast.LENGTH_SHORT).show();


                        // Vibrates for 200 ms, using VibrationEffect on API 26 and later and the
                        // older call below that.
                        final int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= Build.VERSION_CODES.O) {

                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {

                            vibrator.vibrate(200);
                        }


                        if (updateListener != null) {
                            updateListener.onCartUpdated(true);
                        }

                        if (getActivity() != null && getActivity() instanceof ActivityRetailerProductDetail) {

                            ((ActivityRetailerProductDetail) getActivity()).refreshCart();
                        }

                        if (getActivity() != null && getActivity() instanceof ActivityCart) {

                            ((ActivityCart) getActivity()).refreshCart();
                        }



                    } else {


                        // Already in the cart: the limit applies to the cached quantity plus the
                        // typed one. Example: 4 cached plus 2 typed gives 6, which an entry
                        // maximum of 5 refuses.
                        double total = Double.valueOf(quantityField.getText().toString().trim()) + MyApplication.getInstance().getFirstCache().getProductQuantity(product);

                        if (!preferences.isAdmin() && total > 0) {

                            // Only the stock entry's limits are checked here, with no fallback to
                            // the product's order limits.
                            if (product.getStock().get(currentProductStockInventoryIndex).getMinQuantity() != null && product.getStock().get(currentProductStockInventoryIndex).getMinQuantity().length() > 0 && total < Double.valueOf(product.getStock().get(currentProductStockInventoryIndex).getMinQuantity())) {

                                ToastHelper.showShortToast(context, "You need to order at least " + product.getStock().get(currentProductStockInventoryIndex).getMinQuantity() + " quantity.");
                                return;


                            } else if (product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity() != null && product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity().length() > 0 && Double.valueOf(product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity()) > 0 && total > Double.valueOf(product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity())) {

                                ToastHelper.showShortToast(context, "You can order maximum " + product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity() + " quantity.");
                                return;

                            }


                        }


                        Product cartProduct = SerializationUtils.clone(product);

                        MyApplication.getInstance().getFirstCache().updateProduct(cartProduct);

                        Toast.makeText(context, product.getName() + " updated.", Toast.LENGTH_LONG).show();

                        if (updateListener != null) {
                            updateListener.onCartUpdated(true);
                        }

                        final int sdk = Build.VERSION.SDK_INT;
                        if (sdk >= Build.VERSION_CODES.O) {

                            vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {

                            vibrator.vibrate(200);
                        }

                        if (getActivity() != null && getActivity() instanceof ActivityRetailerProductDetail) {

                            ((ActivityRetailerProductDetail) getActivity()).refreshCart();
                        }

                        if (getActivity() != null && getActivity() instanceof ActivityCart) {

                            ((ActivityCart) getActivity()).refreshCart();
                        }


                    }
                } else {

                    // Invoice mode writes to the second cache, marks the copy new with "1", and
                    // applies no quantity limits, vibration or update listener.
                    if (!MyApplication.getInstance().getSecondCache().containsProduct(product)) {

                        Product cartProduct = SerializationUtils.clone(product);
                        cartProduct.setNew("1");

                        MyApplication.getInstance().getSecondCache().addProduct(cartProduct);

                        Toast.makeText(context, product.getName() + " added.", Toast.LENGTH_SHORT).show();

                        if (getActivity() != null && getActivity() instanceof ActivityRetailerProductDetail) {

                            ((ActivityRetailerProductDetail) getActivity()).refreshCart();
                        }

                        if (getActivity() != null && getActivity() instanceof ActivityCart) {

                            ((ActivityCart) getActivity()).refreshCart();
                        }


                    } else {

                        Product cartProduct = SerializationUtils.clone(product);
                        cartProduct.setNew("1");

                        MyApplication.getInstance().getSecondCache().updateProduct(cartProduct);

                        Toast.makeText(context, product.getName() + " updated.", Toast.LENGTH_LONG).show();

                        if (getActivity() != null && getActivity() instanceof ActivityRetailerProductDetail) {

                            ((ActivityRetailerProductDetail) getActivity()).refreshCart();
                        }

                        if (getActivity() != null && getActivity() instanceof ActivityCart) {

                            ((ActivityCart) getActivity()).refreshCart();
                        }


                    }
                }

            } else {

                messageView.setText(context.getResources().getString(R.string.please_add_quantity));
            }

        } else {

            messageView.setText(context.getResources().getString(R.string.please_choose) + " " + options.get(nonSelectedIndex).getVariantName());
        }
    }

    /**
     * Returns the stock entry's positive maximum, else the product's positive maximum order
     * quantity, else 0 for no limit.
     */
    private double getMaxQuantity(Product product, int currentProductStockInventoryIndex) {

        double maxQuantity = 0.0;

        if (product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity() != null && product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity().length() > 0 && Double.valueOf(product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity()) > 0) {

            maxQuantity = Double.valueOf(product.getStock().get(currentProductStockInventoryIndex).getMaxQuantity());

        } else if (product.getMaxOrderQuantity() != null && product.getMaxOrderQuantity().length() > 0 && Double.valueOf(product.getMaxOrderQuantity()) > 0) {

            maxQuantity = Double.valueOf(product.getMaxOrderQuantity());
        }

        return maxQuantity;
    }

    /**
     * Same fallback as getMaxQuantity, applied to minimums.
     */
    private double getMinQuantity(Product product, int currentProductStockInventoryIndex) {

        double minQuantity = 0.0;

        if (product.getStock().get(currentProductStockInventoryIndex).getMinQuantity() != null && product.getStock().get(currentProductStockInventoryIndex).getMinQuantity().length() > 0 && Double.valueOf(product.getStock().get(currentProductStockInventoryIndex).getMinQuantity()) > 0) {

            minQuantity = Double.valueOf(product.getStock().get(currentProductStockInventoryIndex).getMinQuantity());

        } else if (product.getMinOrderQuantity() != null && product.getMinOrderQuantity().length() > 0 && Double.valueOf(product.getMinOrderQuantity()) > 0) {

            minQuantity = Double.valueOf(product.getMinOrderQuantity());
        }

        return minQuantity;
    }

    /**
     * Collects one Variant per distinct variant id across all stock entries, in encounter order,
     * keeping the id and name of the first occurrence.
     */
    private ArrayList<Variant> buildOptions() {

        ArrayList<Variant> variants = new ArrayList<>();

        for (int i = 0; i < product.getStock().size(); i++) {

            for (int j = 0; j < product.getStock().get(i).getVariants().size(); j++) {

                if (!isOptionPresent(product.getStock().get(i).getVariants().get(j).getVariantId(), variants)) {

                    Variant variant = new Variant();

                    variant.setVariantId(product.getStock().get(i).getVariants().get(j).getVariantId());
                    variant.setVariantName(product.getStock().get(i).getVariants().get(j).getVariantName());
                    variants.add(variant);

                }
            }
        }

        return variants;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context, preferences and vibrator stay null until the sheet is attached. The
        // listener, pricing and cart code all depend on them.
        this.context = context;
        preferences = new MyPreferences(context);
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Optional. When set, it is notified after each add or update to the first cache.
     */
    public void setUpdateListener(CartUpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            product = (Product) getArguments().getSerializable(ExtraKeys.product);
            sourceName = getArguments().getString(ExtraKeys.sku);
            invoiceMode = getArguments().getBoolean(ExtraKeys.isInvoice);
            autoAddToCart = getArguments().getBoolean(ExtraKeys.isPos);
        }

        // A saved state overrides the arguments, restoring the values onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            product = (Product) savedInstanceState.getSerializable(ExtraKeys.product);
            sourceName = savedInstanceState.getString(ExtraKeys.sku);
            invoiceMode = savedInstanceState.getBoolean(ExtraKeys.isInvoice);
            autoAddToCart = savedInstanceState.getBoolean(ExtraKeys.isPos);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_bottom_sheet_detail, container, false);

        mrpView = (TextView) view.findViewById(R.id.tvPriceMRP);
        discountView = (TextView) view.findViewById(R.id.tvPriceDiscount);
        salePriceView = (TextView) view.findViewById(R.id.tvPriceSale);

        messageView = (TextView) view.findViewById(R.id.tvEmptyStock);

        variantsContainer = (LinearLayout) view.findViewById(R.id.viewVariants);
        quantityField = (EditText) view.findViewById(R.id.edQuantity);
        // Default quantity before any plus or minus press.
        quantityField.setText("1.0");

        addButton = (Button) view.findViewById(R.id.btnAddToCart);

        if (invoiceMode) {

            addButton.setText(context.getResources().getString(R.string.add_to_invoice));
        } else {

            addButton.setText(context.getResources().getString(R.string.add_to_cart));
        }

        addButton.setOnClickListener(v -> onAddClicked(v));

        // Both lists start empty so they exist before buildVariantViews replaces them.
        variantsByOption = new ArrayList<>();
        options = new ArrayList<>();

        view.findViewById(R.id.btnPlus).setOnClickListener(v -> onPlusClicked(v));


        // Subtracts one only when the value is above 1, so "1.0" stays and "1.5" becomes "0.5".
        // Empty text, or a value at or below 1, resets to 1.0.
        view.findViewById(R.id.btnMinus).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String qText = quantityField.getText().toString().trim();

                if (qText.length() > 0) {

                    Double q = Double.valueOf(qText);

                    if (q > 1) {

                        quantityField.setText("" + (q - 1.0));

                    } else {

                        quantityField.setText("1.0");
                    }

                } else {

                    quantityField.setText("1.0");
                }

                quantityField.setSelection(quantityField.getText().toString().length());
            }
        });

        // Runs last, because it uses every view found above and may click the add button.
        buildVariantViews();

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the same four values under the argument keys that onCreate reads back.
        outState.putSerializable(ExtraKeys.product, product);
        outState.putSerializable(ExtraKeys.sku, sourceName);
        outState.putSerializable(ExtraKeys.isInvoice, invoiceMode);
        outState.putSerializable(ExtraKeys.isPos, autoAddToCart);
        super.onSaveInstanceState(outState);
    }

    @Override
    public int getTheme() {
        return R.style.BottomSheetDialogTheme;
    }


    /**
     * Orders pairs by ascending variant id, so the SKU suffix does not depend on the order of
     * variants in options.
     */
    public class ProductIdComparator implements Comparator<IdValuePair> {

        @Override
        public int compare(IdValuePair p1, IdValuePair p2) {

            return p1.getId().compareTo(p2.getId());
        }
    }
}
