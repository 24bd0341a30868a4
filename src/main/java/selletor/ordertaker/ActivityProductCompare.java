package selletor.ordertaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import selletor.ordertaker.constants.ExtraKeys;
import selletor.ordertaker.data.MyPreferences;
import selletor.ordertaker.details2.DetailsViewModel;
import selletor.ordertaker.model.CategoryGroup;
import selletor.ordertaker.model.Product;
import selletor.ordertaker.model.ProductFilter;
import selletor.ordertaker.model.ProductVariant;
import selletor.ordertaker.model.SelectedVariant;
import selletor.ordertaker.model2.StoreResponse;
import selletor.ordertaker.utils.AppUtils;
import selletor.ordertaker.utils.NetworkUtils;
import selletor.ordertaker.vishalstoremorbi.R;

/**
 * Compares the two products picked on the store home (extras product and productSecond). Both are
 * loaded in full by id (product_detail) and set side by side: image, name, brand, price, MRP,
 * options, availability, description and each specification field either has. Tapping an image
 * opens that product's detail.
 */
public class ActivityProductCompare extends ActivityMyBase {
    private Context context;
    private MyPreferences preferences;
    private final Product[] products = new Product[2];
    private final boolean[] loaded = new boolean[2];
    private ProgressBar progressBar;
    private TextView emptyText;
    private View contentView;
    private TableLayout table;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_compare);
        context = this;
        preferences = new MyPreferences(context);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(AppUtils.applyCustomFont(this, getString(R.string.compare_products), getResources().getColor(R.color.colorTitleActionBar)));
        }
        toolbar.setNavigationIcon(R.drawable.vc_arrow_back);

        progressBar = findViewById(R.id.progressBar);
        emptyText = findViewById(R.id.tvEmpty);
        contentView = findViewById(R.id.viewContent);
        table = findViewById(R.id.tableCompare);
        contentView.setVisibility(View.GONE);

        products[0] = (Product) getIntent().getSerializableExtra(ExtraKeys.product);
        products[1] = (Product) getIntent().getSerializableExtra(ExtraKeys.productSecond);
        if (products[0] == null || products[1] == null || products[0].getProductId() == null || products[1].getProductId() == null) {
            showError(getString(R.string.product_not_found));
        } else if (!NetworkUtils.isConnected(context)) {
            showError(getString(R.string.no_internet));
        } else {
            DetailsViewModel viewModel = ViewModelProviders.of(this).get(DetailsViewModel.class);
            // Each call hands out its own result, so both are observed from the one view model.
            for (int i = 0; i < 2; i++) {
                final int index = i;
                viewModel.details(preferences.getAdminDetail().getId(), preferences.getRequestToken(), products[i].getProductId(), !preferences.isLoggedIn());
                viewModel.getDetailsResult().observe(this, response -> onProductLoaded(index, response));
            }
        }
    }

    private void onProductLoaded(int index, StoreResponse response) {
        if (response != null && "1".equals(response.getSuccess()) && response.getStore() != null) {
            products[index] = response.getStore();
            loaded[index] = true;
            if (loaded[0] && loaded[1]) {
                showComparison();
            }
        } else {
            showError(response == null || response.getMessage().isEmpty() ? getString(R.string.error_message) : response.getMessage());
            if (response != null) {
                AppUtils.checkStoreStatusSafe(response.getErrorReason(), context, false);
            }
        }
    }

    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(message);
    }

    private void showComparison() {
        progressBar.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        showImage(findViewById(R.id.ivProduct1), products[0]);
        showImage(findViewById(R.id.ivProduct2), products[1]);

        table.removeAllViews();
        addRow(getString(R.string.compare_name), products[0].getName(), products[1].getName());
        addRow(getString(R.string.compare_brand), brandOf(products[0]), brandOf(products[1]));
        addRow(getString(R.string.compare_price), priceOf(products[0]), priceOf(products[1]));
        addRow(getString(R.string.mrp), mrpOf(products[0]), mrpOf(products[1]));
        addRow(getString(R.string.compare_category), products[0].getCategoryName(), products[1].getCategoryName());
        addRow(getString(R.string.compare_options), optionsOf(products[0]), optionsOf(products[1]));
        addRow(getString(R.string.compare_availability), availabilityOf(products[0]), availabilityOf(products[1]));
        addRow(getString(R.string.compare_description), products[0].getDescription(), products[1].getDescription());
        // Every specification field either product has gets a row, in the order first met.
        LinkedHashSet<String> fieldNames = new LinkedHashSet<>();
        fieldNames.addAll(fieldsOf(products[0]));
        fieldNames.addAll(fieldsOf(products[1]));
        for (String name : fieldNames) {
            addRow(name, fieldValue(products[0], name), fieldValue(products[1], name));
        }
    }

    private void showImage(ImageView imageView, final Product product) {
        String image = product.getImages() == null || product.getImages().isEmpty() ? product.getProductImage()
                : product.getImages().get(AppUtils.findDefaultOptionIndex(product.getImages())).getProductImage();
        Glide.with(imageView.getContext()).load(image == null ? "" : image)
                .apply(new RequestOptions().placeholder(R.drawable.ic_holder)).into(imageView);
        imageView.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityRetailerProductDetail.class);
            intent.putExtra(ExtraKeys.product, product);
            startActivity(intent);
        });
    }

    private void addRow(String label, String first, String second) {
        TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.item_compare_row, table, false);
        ((TextView) row.findViewById(R.id.tvLabel)).setText(label);
        ((TextView) row.findViewById(R.id.tvFirst)).setText(first == null || first.isEmpty() ? "--" : first);
        ((TextView) row.findViewById(R.id.tvSecond)).setText(second == null || second.isEmpty() ? "--" : second);
        table.addView(row);
    }

    private String brandOf(Product product) {
        return product.getBrand() == null ? "" : product.getBrand().getBrandName();
    }

    private String priceOf(Product product) {
        double price = ActivityRetailerProductDetail.finalPrice(preferences, product);
        return price < 0 || ActivityRetailerProductDetail.isPriceHidden(preferences, product) ? "" : AppUtils.formatPriceWithDecimals(context, price);
    }

    private String mrpOf(Product product) {
        if (product.getStock() == null || product.getStock().isEmpty() || ActivityRetailerProductDetail.isPriceHidden(preferences, product)) {
            return "";
        }
        double mrp = ActivityRetailerProductDetail.toDouble(product.getStock().get(AppUtils.findPrimaryIndex(product.getStock())).getPriceMrp());
        return mrp > 0 ? AppUtils.formatPriceWithDecimals(context, mrp) : "";
    }

    /**
     * The distinct option values across the stock entries, such as "Red, Blue, L".
     */
    private String optionsOf(Product product) {
        LinkedHashSet<String> values = new LinkedHashSet<>();
        if (product.getStock() != null) {
            for (ProductVariant stock : product.getStock()) {
                if (stock.getStockVariant() != null) {
                    for (SelectedVariant variant : stock.getStockVariant()) {
                        if (variant.getValue() != null && variant.getValue().length() > 0) {
                            values.add(variant.getValue());
                        }
                    }
                }
            }
        }
        return TextUtils.join(", ", values);
    }

    private String availabilityOf(Product product) {
        if (product.getStock() != null) {
            for (ProductVariant stock : product.getStock()) {
                if (ActivityRetailerProductDetail.toDouble(stock.getQty()) > 0) {
                    return getString(R.string.in_stock);
                }
            }
        }
        return getString(R.string.out_of_stock);
    }

    private ArrayList<String> fieldsOf(Product product) {
        ArrayList<String> names = new ArrayList<>();
        if (product.getGroup() != null) {
            for (CategoryGroup group : product.getGroup()) {
                if (group.getFields() != null) {
                    for (ProductFilter field : group.getFields()) {
                        if (field.getName() != null && !ActivityRetailerProductDetail.fieldValue(field).isEmpty()) {
                            names.add(field.getName());
                        }
                    }
                }
            }
        }
        return names;
    }

    private String fieldValue(Product product, String name) {
        if (product.getGroup() != null) {
            for (CategoryGroup group : product.getGroup()) {
                if (group.getFields() != null) {
                    for (ProductFilter field : group.getFields()) {
                        if (name.equals(field.getName())) {
                            return ActivityRetailerProductDetail.fieldValue(field);
                        }
                    }
                }
            }
        }
        return "";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
