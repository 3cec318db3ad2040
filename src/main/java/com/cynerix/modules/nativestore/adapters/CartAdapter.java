package com.cynerix.modules.nativestore.adapters;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.CartActivity;
import com.cynerix.modules.nativestore.CartUtils;
import com.cynerix.modules.nativestore.model.AddressItem;
import com.cynerix.modules.nativestore.model.CartItem;
import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.model.CoinsItem;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.model.FooterItem;
import com.cynerix.modules.nativestore.model.SectionHeaderItem;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;
import com.cynerix.modules.nativestore.pojo.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's rows: the products (available ones, then those that can't be bought under their header), the
 * coupon and coins rows, the price details and the delivery address. Taps go to the cart's action listener;
 * the price to pay is posted as "cart_price_calculated" whenever it is worked out again.
 */
public class CartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int PRODUCT = 0;
    private static final int SECTION_HEADER = 1;
    private static final int COUPON = 2;
    private static final int COINS = 3;
    private static final int FOOTER = 4;
    private static final int ADDRESS = 5;

    private final BaseActivity activity;
    private final CartActivity.CartActionListener listener;
    private List<CartItem> items = new ArrayList<>();
    private ArrayList<CouponData> coupons;
    /** Whether the user uses coins, with the coin count and how many coins make a rupee. */
    private Pair<Boolean, Pair<Float, Float>> coinsData;
    /** The same, as the applied coupon's answer gives it. */
    private Pair<Boolean, Pair<Float, Float>> couponCoinsData;
    private CartCouponResponse couponResponse;

    public CartAdapter(BaseActivity activity, CartActivity.CartActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public List<CartItem> getItems() {
        return items;
    }

    public void setItems(List<CartItem> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
        recalculate();
    }

    public ArrayList<CouponData> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<CouponData> coupons) {
        this.coupons = coupons;
    }

    public Pair<Boolean, Pair<Float, Float>> getCoinsData() {
        return coinsData;
    }

    public void setCoinsData(Pair<Boolean, Pair<Float, Float>> coinsData) {
        this.coinsData = coinsData;
        recalculate();
    }

    public Pair<Boolean, Pair<Float, Float>> getCouponCoinsData() {
        return couponCoinsData;
    }

    public void setCouponCoinsData(Pair<Boolean, Pair<Float, Float>> couponCoinsData) {
        this.couponCoinsData = couponCoinsData;
    }

    public void setCouponResponse(CartCouponResponse couponResponse) {
        this.couponResponse = couponResponse;
        recalculate();
    }

    public String getCouponCode() {
        return couponResponse != null ? couponResponse.getCouponCode() : null;
    }

    public String getReferCode() {
        return couponResponse != null && couponResponse.getData() != null ? couponResponse.getData().getReferralCode() : null;
    }

    /** The available products' selling prices added up. */
    private float sellingTotal() {
        float total = 0;
        for (CartItem item : items) {
            if (item instanceof CartProductData && ((CartProductData) item).isPurchasable()) {
                total += ((CartProductData) item).getSellingPrice();
            }
        }
        return total;
    }

    /** What the chosen coins take off: the coins at their rupee rate, never more than the price. */
    private float coinsValue(float price) {
        if (coinsData == null || !coinsData.first || coinsData.second.second <= 0) {
            return 0;
        }
        return Math.min(price, coinsData.second.first / coinsData.second.second);
    }

    /** The price to pay: the applied coupon's price when there is one, else the products less the coins. */
    private float payable() {
        if (couponResponse != null && couponResponse.getData() != null) {
            return couponResponse.getData().getFinalPrice();
        }
        float total = sellingTotal();
        return total - coinsValue(total);
    }

    /** Works the price to pay out again and posts it ("cart_price_calculated"), for the bottom bar. */
    public void recalculate() {
        MainApp.getInstance().getEventDispatcher().post("cart_price_calculated", payable());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        CartItem item = items.get(position);
        if (item instanceof SectionHeaderItem) return SECTION_HEADER;
        if (item instanceof CouponData) return COUPON;
        if (item instanceof CoinsItem) return COINS;
        if (item instanceof FooterItem) return FOOTER;
        if (item instanceof AddressItem) return ADDRESS;
        return PRODUCT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case SECTION_HEADER:
                return new Row(inflater.inflate(R.layout.cart_section_header, parent, false));
            case COUPON:
                return new Row(inflater.inflate(R.layout.cart_coupon_item, parent, false));
            case COINS:
                return new Row(inflater.inflate(R.layout.cart_coins_item, parent, false));
            case FOOTER:
                return new ProductViewHolder(inflater.inflate(R.layout.cart_price_details, parent, false));
            case ADDRESS:
                return new Row(inflater.inflate(R.layout.cart_address_item, parent, false));
            default:
                return new Row(inflater.inflate(R.layout.cart_product_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CartItem item = items.get(position);
        View view = holder.itemView;
        if (holder instanceof ProductViewHolder) {
            bindPriceDetails((ProductViewHolder) holder);
        } else if (item instanceof CartProductData) {
            CartProductData product = (CartProductData) item;
            ((TextView) view.findViewById(R.id.product_title)).setText(product.getTitle());
            ((TextView) view.findViewById(R.id.product_price)).setText(price(product.getSellingPrice()));
            TextView mrp = view.findViewById(R.id.product_mrp);
            mrp.setVisibility(product.getMaximumRetailPrice() > product.getSellingPrice() ? View.VISIBLE : View.GONE);
            mrp.setText(price(product.getMaximumRetailPrice()));
            mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            TextView reason = view.findViewById(R.id.product_reason);
            reason.setVisibility(product.isPurchasable() ? View.GONE : View.VISIBLE);
            reason.setText(product.getReason());
            view.setOnClickListener(v -> listener.onProductClick(holder.getAdapterPosition()));
            view.findViewById(R.id.delete_product).setOnClickListener(v -> listener.onRemoveProduct(holder.getAdapterPosition()));
        } else if (item instanceof SectionHeaderItem) {
            view.findViewById(R.id.remove_all).setOnClickListener(v -> listener.onRemoveUnavailable());
        } else if (item instanceof CouponData) {
            TextView applied = view.findViewById(R.id.applied_coupon);
            String code = getCouponCode();
            applied.setVisibility(code != null ? View.VISIBLE : View.GONE);
            applied.setText(activity.getString(R.string.cart_coupon_applied, code));
            view.setOnClickListener(v -> listener.onShowCoupons());
        } else if (item instanceof CoinsItem) {
            CheckBox useCoins = view.findViewById(R.id.use_coins);
            useCoins.setOnCheckedChangeListener(null);
            useCoins.setChecked(coinsData != null && coinsData.first);
            useCoins.setText(activity.getString(R.string.cart_use_coins, coinsData != null ? CartUtils.formatCoins(coinsData.second.first) : "0"));
            useCoins.setOnCheckedChangeListener((button, checked) -> listener.onUseCoinsChanged(checked));
        } else if (item instanceof AddressItem) {
            AddressRequest address = ((AddressItem) item).getAddress();
            AddressRequest contact = ((AddressItem) item).getStoredAddress();
            ((TextView) view.findViewById(R.id.delivery_address)).setText(address != null && address.getAddressString() != null
                    ? address.getAddressString() : activity.getString(R.string.cart_no_address));
            ((TextView) view.findViewById(R.id.contact_details)).setText(contact != null && contact.getName() != null
                    ? contact.getName() + "\n" + (contact.getPhone() != null ? contact.getPhone() : "") : activity.getString(R.string.cart_no_contact));
            view.findViewById(R.id.edit_address).setOnClickListener(v -> listener.onEditAddress(1));
            view.findViewById(R.id.edit_contact).setOnClickListener(v -> listener.onEditAddress(2));
        }
    }

    private void bindPriceDetails(ProductViewHolder holder) {
        float mrp = 0;
        float selling = 0;
        for (CartItem item : items) {
            if (item instanceof CartProductData && ((CartProductData) item).isPurchasable()) {
                mrp += Math.max(((CartProductData) item).getMaximumRetailPrice(), ((CartProductData) item).getSellingPrice());
                selling += ((CartProductData) item).getSellingPrice();
            }
        }
        float couponDiscount = couponResponse != null && couponResponse.getData() != null ? couponResponse.getData().getDiscount() : 0;
        holder.totalPrice.setText(price(mrp));
        holder.discount.setText(price(mrp - selling));
        holder.couponDiscount.setText(price(couponDiscount));
        holder.coinsDiscount.setText(price(coinsValue(selling)));
        holder.payable.setText(price(payable()));
    }

    private static String price(float amount) {
        return CartUtils.formatCurrency(1111, CartUtils.toDisplayString(amount));
    }

    /** A row whose views are looked up when it is bound. */
    static class Row extends RecyclerView.ViewHolder {
        Row(View itemView) {
            super(itemView);
        }
    }
}
