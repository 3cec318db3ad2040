package com.cynerix.modules.nativestore.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.R;
import com.cynerix.modules.nativestore.CartUtils;
import com.cynerix.modules.nativestore.CategoryNameResolver;
import com.cynerix.modules.nativestore.ads.GoogleDfpAdData;
import com.cynerix.modules.nativestore.model.StoreProductData;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's product list: a row per product (title, category, price), an ad row where the list
 * holds one, and a loading row at the end while the next page loads. A tap on a product is reported
 * to the listener.
 */
public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ProductItemListener {
        void onProductClick(View view, int position, StoreProductData selectedProduct);
    }

    private static final int TYPE_PRODUCT = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_LOADER = 2;

    private final Context context;
    private final ProductItemListener listener;
    private final String analyticsSource;
    private final ArrayList<StoreProductData> items = new ArrayList<>();
    private boolean loading;

    public ProductAdapter(Context context, ProductItemListener listener, String analyticsSource) {
        this.context = context;
        this.listener = listener;
        this.analyticsSource = analyticsSource;
    }

    /** The list's rows (ads and products), which the screen may put an ad at the head of. */
    public ArrayList<StoreProductData> getItems() {
        return items;
    }

    public void addProducts(List<StoreProductData> products) {
        removeLoader();
        items.addAll(products);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        loading = false;
        notifyDataSetChanged();
    }

    public void clearProducts() {
        clearItems();
    }

    /** True when the list holds no product (an ad alone counts as none). */
    public boolean hasNoProducts() {
        for (StoreProductData item : items) {
            if (!(item instanceof GoogleDfpAdData)) {
                return false;
            }
        }
        return true;
    }

    public void addLoader() {
        if (!loading) {
            loading = true;
            notifyItemInserted(items.size());
        }
    }

    public void removeLoader() {
        if (loading) {
            loading = false;
            notifyItemRemoved(items.size());
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return TYPE_LOADER;
        }
        return items.get(position) instanceof GoogleDfpAdData ? TYPE_AD : TYPE_PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_PRODUCT) {
            return new ProductHolder(inflater.inflate(R.layout.item_store_product, parent, false));
        }
        View view = viewType == TYPE_LOADER
                ? inflater.inflate(R.layout.item_store_product_loader, parent, false)
                // Google's ad SDK is not in this build: an ad row shows nothing.
                : new View(context);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ProductHolder)) {
            return;
        }
        ProductHolder row = (ProductHolder) holder;
        StoreProductData product = items.get(position);
        row.title.setText(product.getTitle());
        CategoryNameResolver.setTagText(row.category, CategoryNameResolver.getCategoryName(context, product.getCategories()));
        row.price.setText(CartUtils.formatCurrency(0, CartUtils.toDisplayString(product.getPrice())));
        row.itemView.setOnClickListener(v -> listener.onProductClick(v, row.getBindingAdapterPosition(), product));
    }

    static class ProductHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView category;
        final TextView price;

        ProductHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.product_title);
            category = itemView.findViewById(R.id.product_category);
            price = itemView.findViewById(R.id.product_price);
        }
    }
}
