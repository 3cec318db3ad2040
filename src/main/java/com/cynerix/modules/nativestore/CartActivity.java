/*
 * Shows the shopping cart and routes its actions. A view model's cart data is observed, and each
 * successful load is turned into one flat item list for the adapter. Purchasable products come
 * first, in reverse order, then a header and the unpurchasable ones. When something can be bought,
 * optional coupon and coins rows follow, then a footer and an address row last. Adapter callbacks,
 * bottom-bar buttons and dispatcher events (registered in onCreate, unregistered in onDestroy)
 * open dialogs and fragments or update price, coupon and coins state. Buy-now checks address
 * needs, then goes either to checkout or, for a zero-price couponed cart, straight to order
 * confirmation.
 */
package com.cynerix.modules.nativestore;

import com.cynerix.modules.nativestore.view_models.CartData;
import com.cynerix.modules.nativestore.view_models.CartListMetaResponse;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.nativestore.adapters.CartAdapter;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment2;
import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.model.home.StoreCategoryData;
import com.cynerix.modules.nativestore.pojo.StoreCategoryListData;
import com.cynerix.modules.nativestore.ui.StoreCatView;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;
import com.cynerix.modules.nativestore.pojo.Pair;
import com.cynerix.modules.nativestore.popups.CheckoutFragment;
import com.cynerix.modules.nativestore.popups.NativeStorePopup;
import com.cynerix.modules.nativestore.view_models.CartViewModel;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;

import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.nativestore.model.CartItem;
import com.cynerix.modules.nativestore.model.AddressItem;
import com.cynerix.modules.nativestore.model.CoinsItem;
import com.cynerix.modules.nativestore.model.FooterItem;
import com.cynerix.modules.nativestore.model.SectionHeaderItem;
import com.cynerix.app.databinding.CartBinding;
import com.cynerix.analytics.Analytics;
import com.cynerix.modules.nativestore.adapters.ProductViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the PaymentLauncher that store fragments call back into, so buy-now and checkout
 * can be restarted from them.
 */
public class CartActivity extends BaseActivity implements EventDispatcher.EventListener, PaymentLauncher {

    private CartBinding binding;
    private CartAdapter adapter;
    /**
     * Rebuilt from scratch on each successful load. Whether it is empty decides if showEmptyCart
     * shows the empty view or only a toast, and the physical-product check in startBuyNow reads
     * it.
     */
    private List<CartItem> adapterItems = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private CartViewModel viewModel;
    /**
     * The same array is passed to register and unregister, so the dispatcher subscription stays in
     * step. onEvent has a branch for each of these five names.
     */
    private final String[] events = new String[]{
        "cart_price_calculated",
        "check_coins",
        "coupon_applied",
        "REFRESH_CART_NOW",
        "app_feature_update_task"
    };
    /**
     * Passed to addToCart as the list type; nothing in this class changes it from 1.
     */
    private int listType = 1;
    /**
     * Final price from the last coupon response that carried data. isFreeCart compares it with
     * zero.
     */
    private float couponAmount;
    /**
     * Null until a coupon is applied. While it is null, isFreeCart returns false whatever the
     * prices are.
     */
    private CartCouponResponse couponResponse;
    /**
     * first is the use-coins flag, second is (total usable coins, per-rupee coins). A new pair is
     * built with the flag false only when a load reports more than zero usable coins.
     */
    private Pair<Boolean, Pair<Float, Float>> coinsPair;
    /**
     * Raw product list from the last status-0 load. filterProductsByFlag iterates it, so callers
     * that filter it need a load to have delivered it first.
     */
    private ArrayList<CartProductData> cartProducts;
    /**
     * Kept so a second removal request made while the dialog is showing is ignored rather than
     * stacking another dialog.
     */
    private AlertDialog removeDialog;
    /**
     * Handed to the adapter in onCreate; the adapter calls these methods with adapter positions.
     */
    private CartActionListener actionListener = new CartActionListener() {
        // Type 1 takes the address from the last adapter row and opens NativeStoreFragment. Type 2
        // uses the locally saved address and opens NativeStoreFragment2. Any other value opens
        // nothing.
        @Override
        public void onEditAddress(int addressType) {
            BaseDialogFragment fragment = null;
            AddressRequest request = null;
            switch (addressType) {
                case 1:
                    // Relies on the address row being last. If the list ends with a product
                    // instead (only unpurchasable items), the request stays null and the fragment
                    // opens without an address.
                    CartItem item = adapter.getItems().get(adapter.getItems().size() - 1);
                    if (item instanceof AddressItem)
                        request = ((AddressItem) item).getAddress();
                    fragment = NativeStoreFragment.newInstance(request, 2, filterProductsByFlag(cartProducts, true));
                    break;
                case 2:
                    request = CartUtils.getSavedAddress();
                    fragment = NativeStoreFragment2.newInstance(request, 2, filterProductsByFlag(cartProducts, true));
                    break;
            }

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            }
        }

        // Offline, only a toast is shown. Online, a one-item confirmation dialog opens for product
        // rows only; header, coupon, coins, footer and address rows are ignored.
        @Override
        public void onRemoveProduct(int position) {
            if (!Utils.isInternetAvailable()) {
                Toast.makeText(CartActivity.this, getResources().getString(R.string.no_internate_connection), Toast.LENGTH_SHORT).show();
            } else if (adapter != null) {
                CartItem item = adapter.getItems().get(position);
                if (item instanceof CartProductData) {
                    CartProductData productData = (CartProductData) item;
                    ArrayList<CartProductData> productDataList = new ArrayList<>();
                    productDataList.add(productData);
                    Analytics.trackCartEvent("remove_from_cart", "remove_from_cart_btn_clicked", CartActivity.class.getSimpleName(), productDataList, null);
                    showRemoveConfirm(productDataList);
                }
            }
        }

        @Override
        public void onRecalculate() {
            adapter.recalculate();
        }

        // Non-product rows are ignored. For a product, a small StoreProductData (id, title,
        // selling price, image) is built from the cart row and sent with the package id to the
        // detail screen, under a fixed category extra.
        @Override
        public void onProductClick(int adapterPosition) {
            CartItem item = adapter.getItems().get(adapterPosition);
            if (item instanceof CartProductData) {
                CartProductData productData = (CartProductData) item;
                Intent intent = new Intent(com.cynerix.modules.nativestore.CartActivity.this, ProductDetailActivity.class);
                intent.putExtra("cat", "TEST_SERIES");


                intent.putExtra("INTENT_PACKAGE_ID", productData.getId());
                StoreProductData storeProductData = new StoreProductData();
                storeProductData.setProductId(productData.getId());
                storeProductData.setTitle(productData.getTitle());
                storeProductData.setPrice(productData.getSellingPrice());
                storeProductData.setImgUrl(productData.getImageUrl());
                intent.putExtra("product_data", storeProductData);

                // The shared controller's product is cleared before launch, so the product reaches
                // the detail screen only through the intent extras.
                BuyNowController.getInstance().setProduct(null);
                Utils.launchActivity(com.cynerix.modules.nativestore.CartActivity.this, intent, R.string.A_NONE);
            }
        }

        // Collects every unpurchasable product into one confirmation. The dialog uses the plural
        // header for any count other than one, including zero.
        @Override
        public void onRemoveUnavailable() {
            ArrayList<CartProductData> productDataList = filterProductsByFlag(cartProducts, false);
            Analytics.trackCartEvent("remove_from_cart", "removeall_cart_btn_clicked", CartActivity.class.getSimpleName(), productDataList, null);
            showRemoveConfirm(productDataList);
        }

        // The shared pair's flag is changed in place, handed back to the adapter, and the whole
        // list is rebound. This is the same path the "check_coins" event takes.
        @Override
        public void onUseCoinsChanged(boolean isCheck) {
            coinsPair.first = isCheck;
            adapter.setCoinsData(coinsPair);
            refreshList();
        }

        // The popup gets the adapter's current coupons and coins data, so it shows what the last
        // load and coupon set.
        @Override
        public void onShowCoupons() {
            NativeStorePopup fragment = NativeStorePopup.newInstance(2, adapter.getCoupons(), 0, "", true, adapter.getCoinsData(), null);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    };


    /**
     * Both progress views are hidden on every emission, null included. Status 3 shows the empty
     * cart, 0 rebuilds the list, 5 shows the error view and 4 the offline view. Other statuses
     * only hide progress.
     */
    private Observer<Resource2<CartData>> createCartObserver() {
        return new Observer<Resource2<CartData>>() {
            @Override
            public void onChanged(Resource2<CartData> resource) {
                binding.progressBar.setVisibility(View.GONE);
                binding.removeProgress.getRoot().setVisibility(View.GONE);
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case 3:
                            showEmptyCart();
                            break;
                        case 0:
                            // For status 0 the resource's data is dereferenced without a check, so
                            // a success emission must carry data.
                            cartProducts = resource.getData().getCarts();
                            if (cartProducts != null && !cartProducts.isEmpty()) {
                                binding.emptyLayout.setVisibility(View.GONE);
                                binding.cartRecycler.setVisibility(View.VISIBLE);
                                binding.cartRecycler.setClickable(true);
                                // Cleared before rebuilding because onResume refreshes on every
                                // return; without it each refresh would append duplicate rows.
                                adapterItems.clear();
                                ArrayList<CartProductData> availableProducts = filterProductsByFlag(cartProducts, true);
                                Analytics.trackCartEvent("cart_opened", "cart_opened", CartActivity.class.getSimpleName(), availableProducts, null);

                                ArrayList<CartProductData> unAvailableProducts = filterProductsByFlag(cartProducts, false);
                                // Only the purchasable products are reversed. A server order A, B,
                                // C is shown as C, B, A, while unpurchasable products keep their
                                // order.
                                Collections.reverse(availableProducts);
                                adapterItems.addAll(availableProducts); // add all available products to list
                                if (!unAvailableProducts.isEmpty()) {
                                    adapterItems.add(new SectionHeaderItem()); // add section header
                                    adapterItems.addAll(unAvailableProducts);  // add all un-available products to list
                                }

                                // Title, coupon, coins, footer and address rows are added only
                                // when something can be bought. A cart with only unpurchasable
                                // items gets just the header and those products, so no address row
                                // ends the list. The title uses the plural form above one: 3
                                // products uses cart_with_counts with "3", and 1 uses
                                // cart_with_count.
                                if (!availableProducts.isEmpty()) {
                                    setTitle(availableProducts.size() > 1 ? getString(R.string.cart_with_counts, String.valueOf(availableProducts.size())) : getString(R.string.cart_with_count, String.valueOf(availableProducts.size())));
                                    ArrayList<CouponData> coupons = resource.getData().getCoupons();
                                    if (coupons != null && !coupons.isEmpty()) {
                                        adapter.setCoupons(coupons);
                                        // An empty CouponData is added only as the marker row for
                                        // the coupon section; the real coupons go to the adapter.
                                        adapterItems.add(new CouponData());
                                    }
                                    if (resource.getData().getTotalUsableCoins() > 0.0F) {
                                        // The flag starts false on every load, so a user's coin
                                        // choice does not survive a refresh.
                                        coinsPair = new Pair<>(false, new Pair<>(resource.getData().getTotalUsableCoins(), resource.getData().getPerRupeeCoins()));
                                        adapter.setCoinsData(coinsPair);
                                        adapterItems.add(new CoinsItem());
                                    } else {
                                        // Both the plain and the coupon-based coin data are
                                        // cleared, so openOrderConfirm sends no coin extras for
                                        // this cart.
                                        adapter.setCoinsData(null);
                                        adapter.setCouponCoinsData(null);
                                    }

                                    adapter.recalculate();
                                    adapterItems.add(new FooterItem());
                                    // The address row carries both the server's address and the
                                    // locally saved one. proceedToCheckout reads the saved one and
                                    // onEditAddress reads the server one.
                                    AddressItem addressItem = new AddressItem();
                                    addressItem.setAddress(resource.getData().getAddress());
                                    addressItem.setStoredAddress(CartUtils.getSavedAddress());

                                    adapterItems.add(addressItem);
                                }
                                // Also runs for an unpurchasable-only cart, so that list is still
                                // shown.
                                adapter.setItems(adapterItems);
                            } else {
                                // The list is cleared before showEmptyCart so that it takes the
                                // empty-view path instead of the toast path.
                                Analytics.trackCartEvent("cart_opened", "cart_opened", CartActivity.class.getSimpleName(), cartProducts, null);

                                adapterItems.clear();
                                showEmptyCart();
                                setTitle(R.string.cart);
                            }
                            break;
                        case 5:
                            showErrorContent();
                            break;
                        case 4:
                            showNoInternetView();
                            break;
                    }
                }
            }
        };
    }

    /**
     * If rows are already on screen, the call only shows an error toast and leaves the list as it
     * is. Otherwise it swaps in the empty layout and appends a browse-by-category view built from
     * locally stored JSON for the selected category. That view is skipped when the stored string
     * is empty or cannot be parsed.
     */
    private void showEmptyCart() {
        if (!adapterItems.isEmpty()) {
            Toast.makeText(this, R.string.some_error_occurred, Toast.LENGTH_SHORT).show();
        } else {
            binding.emptyLayout.setVisibility(View.VISIBLE);
            binding.emptyContent.removeAllViews();

            View emptyView = Utils.getLayoutInflater(this).inflate(R.layout.empty_cart, binding.emptyContent, false);

            binding.emptyContent.addView(emptyView);
            binding.cartRecycler.setVisibility(View.GONE);

            // get local Store data.
            long dbTime = System.currentTimeMillis();
            // The database read is timed, but the time is logged only when the read returned data.
            String storeCategoryData = ContentDatabase.getInstance().getStoreCategoryData(ExamDataProvider.getInstance().getSelectedCategoryId());

            if (!TextUtils.isEmpty(storeCategoryData)) {
                Analytics.logDbTime("CartActivityDBTime > getStoreCategoryData", System.currentTimeMillis() - dbTime);
                StoreCategoryListData categoryListData = Utils.fromJson(storeCategoryData, StoreCategoryListData.class);
                if (categoryListData != null) {
                    List<StoreCategoryData> categoryList = categoryListData.getStoreCategoryDataArrayList();
                    StoreCatView storeCatView = new StoreCatView(getBaseActivity(), CartActivity.class.getSimpleName(), getString(R.string.browse_by_product), false, false);
                    storeCatView.bindCategories(categoryList);
                    binding.emptyContent.addView(storeCatView
                    );
                }
            }
            // The bottom bar stays hidden until a price event or a coupon event makes it visible
            // again.
            binding.bottomBar.getRoot().setVisibility(View.GONE);
        }

    }

    /**
     * Returns the index of the first FooterItem, or 0 when there is none. For rows [P1, P2,
     * coupon, coins, footer, address] it returns 4.
     */
    private int findEmptyCartIndex() {
        List<CartItem> items = adapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FooterItem) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Event registration and the LiveData observer come before the adapter is created. LiveData
     * delivers only once the activity is started, which is after onCreate ends, so the observer
     * always finds the adapter set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        binding = CartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        MainApp.getInstance().getEventDispatcher().register(this, events);
        setSupportActionBar(binding.toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }

        setTitle(R.string.cart);
        // The factory's create builds a new view model on each call rather than fetching one
        // scoped to this activity, so each onCreate starts with a fresh instance.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance()).create(CartViewModel.class);
        viewModel.getCartData().observe(this, createCartObserver());

        Intent intent = getIntent();
        // The extra is a comma-separated id list: "12,34" becomes [12, 34]. Integer.parseInt
        // throws NumberFormatException on any piece that is not a plain integer, such as " 34"
        // with a space.
        if (intent.hasExtra("packageIds")) {
            String packageIds = intent.getStringExtra("packageIds");
            if (!TextUtils.isEmpty(packageIds)) {
                String[] ids = packageIds.split(",");
                List<Integer> pids = new ArrayList<>();
                for (String id : ids) {
                    pids.add(Integer.parseInt(id));
                }
                if (!pids.isEmpty()) {
                    viewModel.addToCart(pids, listType);
                    // Any add-to-cart response, success or not, triggers a cart refresh so the
                    // list reflects the additions.
                    viewModel.getCartResponseLiveData().observe(this, new Observer<Resource2<CartListMetaResponse>>() {
                        @Override
                        public void onChanged(Resource2<CartListMetaResponse> cartListMetaResponseResource) {
                            viewModel.refreshCart();
                        }
                    });
                }
            }
        }

        // setup recycler view
        layoutManager = new LinearLayoutManager(this);
        binding.cartRecycler.setLayoutManager(layoutManager);
        adapter = new CartAdapter(getBaseActivity(), actionListener);
        binding.cartRecycler.setAdapter(adapter);

        // The price-details button scrolls to and highlights the footer; buy-now starts the
        // checkout path.
        binding.bottomBar.priceDetailsButton.setOnClickListener(v -> onScrollClick(v));
        binding.bottomBar.buyNowButton.setOnClickListener(v -> onBuyNowClick(v));

    }

    private void onScrollClick(View view) {
        scrollToCartFooter();
    }

    private void onBuyNowClick(View view) {
        startBuyNow();
    }

    /**
     * Returns a new list in the input order, holding the products whose purchasable flag equals
     * isActive. It throws if products is null.
     */
    private ArrayList<CartProductData> filterProductsByFlag(List<CartProductData> products, boolean isActive) {
        ArrayList<CartProductData> finalData = new ArrayList<>();
        for (CartProductData item : products) {
            if (item.isPurchasable() == isActive) {
                finalData.add(item);
            }
        }

        return finalData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApp.getInstance().getEventDispatcher().unregister(this, events);
    }


    /**
     * The cart is refreshed on every return to the screen, for example after the order or detail
     * screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        viewModel.refreshCart();
    }

    @Override
    public int getScreenNameResId() {
        return R.string.AC_NS_CartActivity;
    }

    /**
     * Posting puts the full rebind on the recycler's message queue. A call made from inside an
     * adapter callback therefore does not notify while the recycler is still in its current pass.
     */
    private void refreshList() {
        binding.cartRecycler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Most branches move to the UI thread before touching views. "check_coins" does not, and
     * updates the adapter on the calling thread. The payload must be a Float for price events and
     * a Boolean for "check_coins": another type throws ClassCastException, and null throws on
     * unboxing.
     */
    @Override
    public void onEvent(String event, Object data) {
        switch (event) {
            case "cart_price_calculated":
                updatePriceText((float) data);
                break;
            case "coupon_applied":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.bottomBar.getRoot().setVisibility(View.VISIBLE);
                        // The coupon comes from the buy-now controller, not from the event
                        // payload.
                        applyCoupon(BuyNowController.getInstance().getCouponResponse());
                    }
                });
                break;
            case "REFRESH_CART_NOW":
                runOnUiThread(() -> {
                    if (viewModel != null) {
                        viewModel.refreshCart();
                    }

                });
                break;
            // Ignored when no coins row was built, because coinsPair is then still null.
            case "check_coins":
                if (coinsPair != null) {
                    coinsPair.first = (boolean) data;
                    adapter.setCoinsData(coinsPair);
                    refreshList();
                }
                break;
            case "app_feature_update_task":
                runOnUiThread(() -> onAppFeatureUpdate());
                break;
        }
    }


    /**
     * When the shared coupon response has data, the new price is also written back as its payable
     * price. The bottom bar is then shown with the formatted price.
     */
    private void updatePriceText(float price) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BuyNowController.getInstance().getCouponResponse() != null && BuyNowController.getInstance().getCouponResponse().getData() != null) {
                    BuyNowController.getInstance().getCouponResponse().getData().setPayablePrice(price);
                }
                binding.bottomBar.getRoot().setVisibility(View.VISIBLE);
                binding.bottomBar.priceText.setText(CartUtils.formatCurrency(1111, CartUtils.toDisplayString(price)));

            }
        });
    }

    /**
     * The container is cleared and shown every time, but the offline layout is inflated only when
     * the network really is down. Retry refreshes only once connected and otherwise does nothing.
     */
    private void showNoInternetView() {
        binding.cartRecycler.setVisibility(View.GONE);
        binding.emptyLayout.setVisibility(View.GONE);
        binding.errorContainer.setVisibility(View.VISIBLE);
        binding.errorContainer.removeAllViews();
        if (!(Utils.isNetworkConnected(this))) {
            Utils.getLayoutInflater(this).inflate(R.layout.internet_not_connected_store, binding.errorContainer, true);
            binding.errorContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNetworkConnected(CartActivity.this)) {
                        binding.errorContainer.setVisibility(View.GONE);
                        binding.progressBar.setVisibility(View.VISIBLE);
                        viewModel.refreshCart();
                    }
                }
            });
        }
    }

    /**
     * Returns at once while a dialog is showing. The layout is inflated before show, so the later
     * lookups find its views. Remove starts the removal and then dismisses the dialog; cancel only
     * dismisses it.
     */
    private void showRemoveConfirm(List<CartProductData> products) {
        if (removeDialog != null && removeDialog.isShowing()) {
            return;
        }
        // create dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.remove_product_layout, null);
        dialogBuilder.setView(layout);
        removeDialog = dialogBuilder.create();

        removeDialog.show();

        TextView sureRemoveHeader = layout.findViewById(R.id.sure_remove_header);
        sureRemoveHeader.setText(products.size() == 1 ? getResources().getString(R.string.want_to_remove_product) : getResources().getString(R.string.want_to_remove_products));
        layout.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDialog.dismiss();
            }
        });

        layout.findViewById(R.id.remove_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeProducts(products);
                removeDialog.dismiss();
            }
        });
    }

    /**
     * Reload refreshes when connected and otherwise switches to the offline view.
     */
    private void showErrorContent() {
        binding.cartRecycler.setVisibility(View.GONE);
        binding.emptyLayout.setVisibility(View.GONE);
        binding.errorContainer.setVisibility(View.VISIBLE);
        binding.errorContainer.removeAllViews();
        Utils.getLayoutInflater(this).inflate(R.layout.error_view, binding.errorContainer, true);
        TextView tv = binding.errorContainer.findViewById(R.id.emptyViewMessageTitle);
        tv.setText(getResources().getString(R.string.something_went_wrong));
        tv = binding.errorContainer.findViewById(R.id.emptyViewMessage);
        tv.setText(getResources().getString(R.string.error_loading_content));
        binding.errorContainer.findViewById(R.id.reload_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkConnected(CartActivity.this)) {
                    binding.errorContainer.setVisibility(View.GONE);
                    binding.progressBar.setVisibility(View.VISIBLE);
                    viewModel.refreshCart();
                } else {
                    showNoInternetView();
                }
            }
        });
    }


    /** The cart's products that can be bought, as the coupon panel prices them. */
    public ArrayList<CartProductData> getCartData() {
        return filterProductsByFlag(this.cartProducts, true);
    }

    /**
     * Does nothing when no product can be bought; the analytics event is sent only after that
     * check.
     */
    public void startBuyNow() {

        ArrayList<CartProductData> availableProducts = filterProductsByFlag(this.cartProducts, true);
        if (availableProducts.isEmpty()) {
            return;
        }

        Analytics.trackCartEvent("buy_now_btn_clicked", "buy_now_btn_clicked", CartActivity.class.getSimpleName(), filterProductsByFlag(this.cartProducts, true), null);

        // Carts with physical products need a saved "store_address" preference. Others need a
        // name and phone on the stored address. An address screen opens when these are missing
        // (it goes on to checkout once saved); otherwise checkout follows at once.
        if (CartUtils.containsPhysicalProduct(adapterItems)) {
            String addStr = MainApp.getInstance().getPreferenceString("store_address", null);

            if (TextUtils.isEmpty(addStr)) {
                openAddressPage(1);
                return;
            }
        } else {
            // The saved address is dereferenced directly, so getSavedAddress must return a
            // non-null object.
            AddressRequest addressRequest = CartUtils.getSavedAddress();
            if (TextUtils.isEmpty(addressRequest.getName()) || TextUtils.isEmpty(addressRequest.getPhone())) {
                openAddressFragment(addressRequest, 1);
                return;
            }
        }
        proceedToCheckout();
    }

    /**
     * The removal overlay stays visible until the cart observer's next emission hides it.
     */
    public void removeProducts(List<CartProductData> products) {
        binding.removeProgress.getRoot().setVisibility(View.VISIBLE);
        viewModel.removeFromCart(products);
    }


    /**
     * The bottom-bar price is set from the coupon's final price and the response is stored for
     * isFreeCart. When a coins row exists, a coupon-based coins pair flagged true is built from
     * the response's usable and per-rupee coins. The adapter then gets the response and the list
     * is rebound.
     */
    public void applyCoupon(CartCouponResponse cartCouponResponse) {
        applyCouponResponse(cartCouponResponse);
        couponResponse = cartCouponResponse;
        if (coinsPair != null) {
            Pair<Boolean, Pair<Float, Float>> pair = new Pair<>(true, new Pair<>(cartCouponResponse.getData().getUsableCoins(), cartCouponResponse.getData().getPerRupeeCoins()));
            adapter.setCouponCoinsData(pair);
        }

        adapter.setCouponResponse(couponResponse);

        refreshList();
    }

    /**
     * With no data in the response, neither couponAmount nor the price text changes.
     */
    private void applyCouponResponse(CartCouponResponse couponResponse) {
        String priceText = "";
        if (couponResponse.getData() != null) {
            couponAmount = couponResponse.getData().getFinalPrice();
            priceText = CartUtils.formatCurrency(1111, CartUtils.toDisplayString(couponResponse.getData().getFinalPrice()));
            binding.bottomBar.priceText.setText(priceText);
        }
    }


    /**
     * The availability check uses this activity's cart, while the product list sent in the extras
     * is the caller's. Coupon-based coin data wins over plain coin data when present. Coin extras
     * are added only when that pair's flag is true and its amount is above zero: a coupon pair
     * (true, (50, 10)) sends coins_used 50 and per_rupee_coin 10. use_coins always comes from the
     * plain pair's flag, the user's toggle.
     */
    public void openOrderConfirm(int pType, ArrayList<CartProductData> cartProducts, String cpCode, String referCode, int oldPackageId) {

        ArrayList<CartProductData> availableProducts = filterProductsByFlag(this.cartProducts, true);
        if (availableProducts.isEmpty()) {
            return;
        }

        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra("product_P_type", pType);
        intent.putExtra("product_cp_code", cpCode);
        intent.putExtra("product_refer_code", referCode);
        intent.putExtra("cart_price_zero", isFreeCart());
        intent.putExtra("oldPackageId", oldPackageId);

        if (adapter.getCouponCoinsData() != null) {
            if (adapter.getCouponCoinsData().first && adapter.getCouponCoinsData().second.first > 0) {
                intent.putExtra("coins_used", adapter.getCouponCoinsData().second.first);
                intent.putExtra("per_rupee_coin", adapter.getCouponCoinsData().second.second);
                intent.putExtra("use_coins", adapter.getCoinsData().first);
            }
        } else {
            if (adapter.getCoinsData() != null && adapter.getCoinsData().first && adapter.getCoinsData().second.first > 0) {
                intent.putExtra("coins_used", adapter.getCoinsData().second.first);
                intent.putExtra("per_rupee_coin", adapter.getCoinsData().second.second);
                intent.putExtra("use_coins", adapter.getCoinsData().first);
            }
        }
        intent.putParcelableArrayListExtra("cart_product_data", cartProducts);
        Utils.launchActivity(this, intent, R.string.A_NONE);
    }

    /**
     * Reads the raw "store_address" preference and parses it with Gson. The fragment gets null
     * when nothing is stored.
     */
    public void openAddressPage(int pType) {
        String addStr = MainApp.getInstance().getPreferences().getString("store_address", null);
        AddressRequest addressRequest = null;
        if (!TextUtils.isEmpty(addStr)) {
            addressRequest = MainApp.getInstance().getGson().fromJson(addStr, AddressRequest.class);
        }
        BaseDialogFragment fragment = NativeStoreFragment.newInstance(addressRequest, pType, filterProductsByFlag(this.cartProducts, true));
        getBaseActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
    }

    /**
     * The saved address is taken from the last adapter row when that row is the address row. A
     * free cart goes straight to order confirmation with type 2, empty strings in place of null
     * codes, and old package id -1. Otherwise the checkout fragment replaces whatever occupies the
     * container, while other screens here are added on top.
     */
    @Override
    public void proceedToCheckout() {
        AddressRequest addressRequest = null;
        CheckoutFragment fragment;
        CartItem item = adapter.getItems().get(adapter.getItems().size() - 1);
        if (item instanceof AddressItem)
            addressRequest = ((AddressItem) item).getStoredAddress();

        // cart price is zero, so go straight to order confirmation
        if (isFreeCart()) {
            openOrderConfirm(2, filterProductsByFlag(cartProducts, true), adapter.getCouponCode() != null ? adapter.getCouponCode() : "", adapter.getReferCode() != null ? adapter.getReferCode() : "", -1);
        } else {
            fragment = CheckoutFragment.newInstance(filterProductsByFlag(cartProducts, true), addressRequest, adapter.getCouponCode() != null ? adapter.getCouponCode() : "");
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /** The payment panel's choice: the order screen for the cart's products, with the applied coupon and referral code. */
    public void startPayment(int paymentType, ArrayList<CartProductData> products, String couponCode) {
        openOrderConfirm(paymentType, products, couponCode, adapter.getReferCode() != null ? adapter.getReferCode() : "", -1);
    }

    /**
     * The PaymentLauncher entry point; it runs the same checks as the buy-now button.
     */
    @Override
    public void onBuyNowRequested() {
        startBuyNow();
    }

    public void openAddressFragment(AddressRequest request, int productType) {
        BaseDialogFragment addressFragment = NativeStoreFragment2.newInstance(request, productType, filterProductsByFlag(this.cartProducts, true));
        getSupportFragmentManager().beginTransaction().add(R.id.container, addressFragment).commit();
    }

    /**
     * True only once a coupon response exists and its final price was exactly 0.0. A final price
     * of 0.5 gives false, and a cart with no coupon applied is never free here.
     */
    public boolean isFreeCart() {
        return couponResponse != null && couponAmount == 0;
    }

    /**
     * Updates the address row's server-side address. The list must not be empty, and the last
     * position is re-rendered even when that row is not an address.
     */
    public void setAddressOnLastItem(AddressRequest addressRequest) {
        CartItem item = adapter.getItems().get(adapter.getItems().size() - 1);
        if (item instanceof AddressItem) {
            ((AddressItem) item).setAddress(addressRequest);
        }

        adapter.notifyItemChanged(adapter.getItems().size() - 1);
    }

    /**
     * Same as setAddressOnLastItem but updates the stored address, the one proceedToCheckout
     * reads.
     */
    public void setAddressOnLastItemAndRefresh(AddressRequest addressRequest) {
        CartItem item = adapter.getItems().get(adapter.getItems().size() - 1);
        if (item instanceof AddressItem) {
            ((AddressItem) item).setStoredAddress(addressRequest);
        }

        adapter.notifyItemChanged(adapter.getItems().size() - 1);
    }

    /**
     * Highlights the footer when its holder is bound and is a ProductViewHolder. It scrolls to the
     * last row only when the footer is below the last visible position: footer 4 with row 2 last
     * visible scrolls, while row 5 visible returns early. With no footer the index is 0, so
     * usually no scroll happens.
     */
    public void scrollToCartFooter() {
        if (binding != null && adapter != null && adapter.getItems() != null) {
            int last = layoutManager.findLastVisibleItemPosition();
            int footerPosition = findEmptyCartIndex();
            RecyclerView.ViewHolder holder = binding.cartRecycler.findViewHolderForAdapterPosition(footerPosition);
            if (holder instanceof ProductViewHolder) {
                ((ProductViewHolder) holder).highlight();
            }
            if (footerPosition <= last)
                return;
            binding.cartRecycler.smoothScrollToPosition(adapter.getItems().size() - 1);
        }
    }

    /**
     * Visible store popups, address screens and checkout each get the back press first, in
     * fragment-manager order. The first one whose handler returns true consumes it; the cast needs
     * each of those four types to implement BackPressHandler.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && (fragment instanceof NativeStorePopup || fragment instanceof NativeStoreFragment || fragment instanceof CheckoutFragment || fragment instanceof NativeStoreFragment2)) {
                    BackPressHandler handler = (BackPressHandler) fragment;
                    if (handler.onBackPressed()) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    /**
     * Callbacks the cart adapter sends back to this activity; position arguments index the
     * adapter's item list.
     */
    public interface CartActionListener {
        void onEditAddress(int addressType);

        void onRemoveProduct(int position);

        void onRecalculate();

        void onProductClick(int adapterPosition);

        void onRemoveUnavailable();

        void onUseCoinsChanged(boolean isCheckedRadio);

        void onShowCoupons();
    }
}
