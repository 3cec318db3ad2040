package com.cynerix.modules.nativestore.popups;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.nativestore.CartActivity;
import com.cynerix.modules.nativestore.ProductDetailActivity;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;
import com.cynerix.modules.nativestore.pojo.Pair;
import com.cynerix.modules.nativestore.ui.PriceDetailsView;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.CPTextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.nativestore.CartUtils;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.nativestore.view_models.CouponViewModel;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Coupon sheet shown over the cart or a product page. It lists coupons and applies one. On a
 * product page it also shows a price breakdown that reflects the applied coupon and any coins. It
 * listens on the event bus for "check_coins" while alive.
 */
public class NativeStorePopup extends BaseDialogFragment implements BackPressHandler, View.OnClickListener, EventDispatcher.EventListener {
    @BindView(R.id.bottom_view)
    public RelativeLayout bottomView;
    @BindView(R.id.close)
    public View close;
    @BindView(R.id.linearLayout)
    public LinearLayout linearLayout;
    @BindView(R.id.lay_main)
    public LinearLayout layMain;
    @BindView(R.id.header)
    public TextView header;
    @BindView(R.id.progressBar)
    public View progressBar;
    @BindView(R.id.price_details_view)
    public ViewGroup priceDetailsView;
    @BindView(R.id.main_layout)
    public LinearLayout mainLayout;
    @BindView(R.id.edittext_coupon)
    public EditText editTextCoupon;
    @BindView(R.id.apply_self_coupon)
    public TextView applySelfCoupon;
    @BindView(R.id.checkBox)
    public CheckBox checkBox;
    @BindView(R.id.usable_coins_count)
    public TextView usableCoinsCount;
    @BindView(R.id.use_coins_layout)
    public FrameLayout useCoinsLayout;
    @BindView(R.id.div1)
    public View divider;
    @BindView(R.id.div2)
    public View divider2;
    @BindView(R.id.progress_bar)
    public ContentLoadingProgressBar applyCouponProgressBar;
    public BuyNowController cartManager;
    public CouponViewModel viewModel;
    public StoreProductData productData;
    public final String[] observedKeys = {"check_coins"};
    public String appliedCouponCode;
    public boolean isApplyingCoupon = false;
    /**
     * first = whether coins are chosen. second.first = coin count. second.second is the divisor
     * that turns coins into money. For example, 500 coins with a divisor of 10 take 50 off the
     * payable amount.
     */
    public Pair<Boolean, Pair<Float, Float>> usableCoins;

    /**
     * Always consumes back. Dismissal waits until the slide-out animation ends, and the keyboard
     * is hidden before the dialog goes away.
     */
    @Override
    public boolean onBackPressed() {
        Animation slide_down = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_out_down);
        slide_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Utils.hideKeyboard(getActivity());
                dismiss();
                // Sent only after the sheet has been dismissed.
                MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomView.startAnimation(slide_down);
        return true;
    }
    @OnClick(R.id.bottom_view)
    public void onClick() {

    }
    @OnClick(R.id.close)
    public void onCloseViewClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // While a coupon request is running, every tap is dropped so a second apply cannot race
        // the first.
        if (isApplyingCoupon) {
            return;
        }
        Utils.hideKeyboard(getActivity());

        switch (v.getId()) {
            case R.id.apply_self_coupon:
                String coupon = editTextCoupon.getText().toString().trim();
                // Blank or whitespace-only input shows an error and sends no request.
                if (TextUtils.isEmpty(coupon)) {
                    ToastHelper.show(getActivity(), getActivity().getString(R.string.please_enter_valid_coupon), ToastType.ERROR);
                } else {
                    applySelfCoupon.setVisibility(View.GONE);
                    applyCouponProgressBar.setVisibility(View.VISIBLE);
                    // Kept for the analytics events logged when the reply arrives.
                    appliedCouponCode = coupon;
                    isApplyingCoupon = true;
                    applyCoupon(coupon, applyCouponProgressBar, applySelfCoupon);
                }
                break;

            case R.id.apply_coupon:
                // Both tags are set in populateCoupons: the plain tag holds the coupon, and the
                // R.color.black key holds its row view.
                CouponData data = (CouponData) v.getTag();
                View couponItem = (View) v.getTag(R.color.black);
                ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) couponItem.findViewById(R.id.progress_bar);
                TextView textView = (TextView) couponItem.findViewById(R.id.apply_coupon);
                appliedCouponCode = data.getCouponCode();
                isApplyingCoupon = true;
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                applyCoupon(data.getCouponCode(), progressBar, textView);
                break;
        }
    }

    public final Observer<Resource2<CartCouponResponse>> createApplyCallback(final ContentLoadingProgressBar progressBar, final TextView textView) {
        return new Observer<Resource2<CartCouponResponse>>() {
            @Override
            public void onChanged(Resource2<CartCouponResponse> resource) {
                if (resource == null) {
                    return;
                }
                // Statuses other than 0, 3 and 4 are ignored, so the spinner stays visible until
                // one of those arrives.
                switch (resource.getStatus()) {
                    case 0:
                        // Status 0 only counts as success when an applied coupon comes back. Any
                        // other status 0 reply is treated as an invalid coupon.
                        if (resource.getData() != null && resource.getData().getData() != null && resource.getData().getData().getCouponValue() != null) {
                            isApplyingCoupon = false;
                            ToastHelper.show(getBaseActivity(), getString(R.string.coupon_applied), ToastType.INFO);
                            // The response is stored before closing, because updatePriceDetails
                            // and other screens read it back from CartManager.
                            cartManager.setCouponResponse(resource.getData());
                            if (getBaseActivity() instanceof CartActivity) {
                                Analytics.trackCartCouponEvent("coupon_code_successfully_applied", CartActivity.class.getSimpleName(), ((CartActivity) getActivity()).getCartData(), resource.getData().getData(), true, appliedCouponCode);
                                MainApp.getInstance().getEventDispatcher().post("coupon_applied", true);
                            } else {
                                Analytics.trackProductCouponEvent("coupon_code_successfully_applied", getActivity().getClass().getSimpleName(), productData, resource.getData().getData().getFinalPrice(), true, appliedCouponCode);
                                MainApp.getInstance().getEventDispatcher().post("coupon_applied", true);
                            }
                            // Closing on success skips resetting the row's spinner, because the
                            // sheet goes away.
                            onBackPressed();
                        } else {
                            handleApplyFailure(getString(R.string.invalid_coupon), progressBar, textView);
                            if (getBaseActivity() instanceof CartActivity) {
                                Analytics.trackCartCouponEvent("coupon_code_incorrect", CartActivity.class.getSimpleName(), ((CartActivity) getActivity()).getCartData(), null, false, appliedCouponCode);
                            } else {
                                Analytics.trackProductCouponEvent("coupon_code_incorrect", ProductDetailActivity.class.getSimpleName(), productData, 0.0f, false, appliedCouponCode);
                            }
                        }
                        break;
                    case 3:
                        handleApplyFailure(getActivity().getString(R.string.invalid_coupon), progressBar, textView);
                        break;
                    case 4:
                        handleApplyFailure(getActivity().getString(R.string.internet_is_not_connected), progressBar, textView);
                        break;
                }
            }
        };
    }

    /**
     * Restores the row's button, clears the busy flag so taps work again, and shows the message.
     */
    public final void handleApplyFailure(String s, ContentLoadingProgressBar progressBar, TextView textView) {
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        isApplyingCoupon = false;
        ToastHelper.show(getActivity(), s, ToastType.ERROR);
    }

    /**
     * Fires for this fragment's own "check_coins" posts as well. View work is moved onto the UI
     * thread.
     */
    @Override
    public void onEvent(String key, Object value) {
        if ("check_coins".equals(key) && value != null) {
            // Relies on usableCoins having been set in initView.
            usableCoins.first = (boolean) value;
            if (getBaseActivity() != null) {
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The price breakdown exists only outside the cart, so only that case is
                        // recalculated.
                        if (getArguments() != null && !getArguments().getBoolean("from_cart")) {
                            updatePriceDetails();
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onDestroy() {
        // Must use the same keys that initView registered.
        MainApp.getInstance().getEventDispatcher().unregister(this, observedKeys);
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.coupon_popup_fragment;
    }

    public int getDialogTheme() {
        return 0;
    }

    /**
     * caller 2 enables manual entry and the coins checkbox; caller 1 hides the apply buttons.
     * coupon_list and usable_coins are read only when fromCart is true.
     */
    public static NativeStorePopup newInstance(int caller, ArrayList<CouponData> couponData, int productId, String category, boolean fromCart, Pair<Boolean, Pair<Float, Float>> usableCoins, StoreProductData productData) {
        NativeStorePopup couponPopupFragment = new NativeStorePopup();
        Bundle bundle = new Bundle();
        bundle.putInt("coupon_type", caller);
        bundle.putParcelableArrayList("coupon_list", couponData);
        // Stored as a string because applyCoupon and loadCoupons take the id as a string.
        bundle.putString("product_id", "" + productId);
        bundle.putString("product_category", category);
        bundle.putBoolean("from_cart", fromCart);
        bundle.putSerializable("usable_coins", usableCoins);
        bundle.putParcelable("store_product_data", productData);
        couponPopupFragment.setArguments(bundle);
        return couponPopupFragment;
    }

    /** The coupon list of the product page (static pages ask for the same list). */
    public static NativeStorePopup newInstance(int caller, ArrayList<CouponData> couponData, int productId, String category, boolean fromCart, Pair<Boolean, Pair<Float, Float>> usableCoins, StoreProductData productData, boolean staticPdp) {
        return newInstance(caller, couponData, productId, category, fromCart, usableCoins, productData);
    }

    /** The coupon list of the buy-now bar. */
    public static NativeStorePopup newInstance(int caller, ArrayList<CouponData> couponData, int productId, String category, boolean fromCart, Pair<Boolean, Pair<Float, Float>> usableCoins, StoreProductData productData, Boolean couponEnabled, Boolean showDiscount, float price, int couponPercent, String analyticsSource, Boolean isPackageUpgrade, Boolean skipNavigation, Float upgradeCredit, int parentProductId, boolean isLiveClassPdp, String sourceTag) {
        return newInstance(caller, couponData, productId, category, fromCart, usableCoins, productData);
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance()).create(CouponViewModel.class);
        cartManager = BuyNowController.getInstance();
        MainApp.getInstance().getEventDispatcher().register(this, observedKeys);
        // Changes the host activity's window so it resizes around the keyboard.
        if (null != getActivity() && null != getActivity().getWindow()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            int caller = bundle.getInt("coupon_type");
            String productId = bundle.getString("product_id");
            String category = bundle.getString("product_category");
            productData = bundle.getParcelable("store_product_data");
            boolean fromCart = bundle.getBoolean("from_cart");
            // The cart passes its coin state in, while product pages use the state held by
            // CartManager.
            if (fromCart) {
                usableCoins = (Pair<Boolean, Pair<Float, Float>>) bundle.getSerializable("usable_coins");
            } else {
                usableCoins = cartManager.getDiscountInfo();
            }

            if (caller == 2) {
                header.setText(getString(R.string.coupons));
                applySelfCoupon.setOnClickListener(this);
                editTextCoupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        boolean handled = false;
                        // Either the Done action or an Enter key-down submits the same way as
                        // tapping apply.
                        if (actionId == EditorInfo.IME_ACTION_DONE ||
                                event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                            onClick(applySelfCoupon);
                            handled = true;
                        }
                        return handled;
                    }
                });
                editTextCoupon.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Uses the full colour after two characters and the same colour with 0x99
                        // alpha (about 60% opacity) below that. This is visual only, since a
                        // one-character code can still be submitted.
                        if (s.toString().length() > 1) {
                            applySelfCoupon.setTextColor(Color.parseColor("#ef3d56"));
                        } else {
                            applySelfCoupon.setTextColor(Color.parseColor("#99ef3d56"));


                        }

                    }
                });
                CartUtils.tintCheckBox(checkBox, getBaseActivity().getResources().getColor(R.color.payment_grey), getBaseActivity().getResources().getColor(R.color.coupon_green));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // isPressed() separates a real user toggle from the setChecked calls in
                        // bindPriceDetails and populateCoupons. Without this check, those calls
                        // would post "check_coins" again, and this fragment's own onEvent
                        // would rebind prices in a loop.
                        if (checkBox.isPressed()) {
                            checkBox.setChecked(isChecked);
                            // This fragment also receives this post through onEvent, which
                            // triggers the price rebind.
                            MainApp.getInstance().getEventDispatcher().post("check_coins", isChecked);
                        }

                    }
                });
            }

            // The cart passes its list in. Other screens reuse CartManager's cached list and fetch
            // only when it is null or empty.
            if (fromCart) {
                ArrayList<CouponData> list = bundle.getParcelableArrayList("coupon_list");
                if (null != list && !list.isEmpty())
                    populateCoupons(list, caller, fromCart);
            } else {
                ArrayList<CouponData> list = cartManager.getCouponList();
                if (list != null && !list.isEmpty())
                    populateCoupons(list, caller, fromCart);
                else
                    fetchCoupons(productId, caller, category, fromCart);
            }


        }
        // setAnimation plays when the view is first drawn, not at once.
        Animation slide_up = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.slide_in_up);
        bottomView.setAnimation(slide_up);
    }

    public final void updatePriceDetails() {
        bindPriceDetails(cartManager.getProduct(), cartManager.getCouponResponse());
    }

    /**
     * Payable starts from the product price and is then overridden by the server total once a
     * coupon exists. Example: list 1000 and selling 800 give subtotal 1000, discount 200 and
     * payable 800. With no coupon and 500 coins at 10 chosen, payable drops to 750.
     */
    public final void bindPriceDetails(StoreProductData data, CartCouponResponse cartCouponResponse) {
        if (data == null)
            return;

        int subTotal = 0;
        float payable = 0;
        int discount = 0;

        // Subtotal is the larger of the two prices. When selling exceeds list, discount goes
        // negative, so it is hidden and never subtracted.
        subTotal += (data.getMaxPrice() > data.getSellingPrice() ? data.getMaxPrice() : data.getSellingPrice());
        discount += data.getMaxPrice() - data.getSellingPrice();

        PriceDetailsView priceDetailsView = new PriceDetailsView(this.priceDetailsView);
        priceDetailsView.priceDetails.setVisibility(View.GONE);
        priceDetailsView.subTotalAmount.setText(CartUtils.formatWithCode(1111, new String[]{CartUtils.formatAmount(subTotal)}));
        payable += subTotal;
        if (discount > 0) {
            priceDetailsView.discountGroup.setVisibility(View.VISIBLE);
            priceDetailsView.discountAmount.setText(CartUtils.formatWithCode(2222, new String[]{CartUtils.formatAmount(discount)}));
            payable -= discount;

        } else
            priceDetailsView.discountGroup.setVisibility(View.GONE);

        if (cartCouponResponse != null) {
            priceDetailsView.couponGroup.setVisibility(View.VISIBLE);
            priceDetailsView.couponHeader.setText(getBaseActivity().getString(R.string.coupon, cartCouponResponse.getCouponCode()));
            priceDetailsView.couponDiscount.setText(CartUtils.formatWithCode(2222, new String[]{CartUtils.formatAmount(cartCouponResponse.getData().getDiscount())}));
            // From here the server amount replaces the local calculation, so subtotal and discount
            // no longer feed the total.
            payable = cartCouponResponse.getData().getFinalPrice();
            if (usableCoins != null && usableCoins.first) {
                String useCoins;
                // The server applied no coins with this coupon, so the checkbox is forced off and
                // locked against touches.
                if (cartCouponResponse.getData().getTotalUsedCoins() == 0F) {//coins count 0
                    priceDetailsView.coinsGroup.setVisibility(View.GONE);
                    useCoins = getBaseActivity().getString(R.string.use_coins, CartUtils.formatAmount(usableCoins.second.first));
                    useCoinsLayout.findViewById(R.id.coins_icon).setBackground(getBaseActivity().getResources().getDrawable(R.drawable.ic_coin_disable));
                    usableCoinsCount.setTextColor(getBaseActivity().getResources().getColor(R.color.payment_grey));
                    checkBox.setChecked(false);
                    blockCheckBoxTouch(true);

                } else {
                    useCoins = getBaseActivity().getString(R.string.use_coins, CartUtils.formatAmount(cartCouponResponse.getData().getTotalUsedCoins()));
                    priceDetailsView.coinsGroup.setVisibility(View.VISIBLE);
                    priceDetailsView.coinsDiscount.setText(CartUtils.formatWithCode(2222, new String[]{CartUtils.formatAmount(cartCouponResponse.getData().getTotalUsedCoins() / cartCouponResponse.getData().getPerRupeeCoins())}));
                    checkBox.setChecked(true);
                    blockCheckBoxTouch(false);

                }
                SpannableStringBuilder finalUseCoins = new SpannableStringBuilder(useCoins);
                // The bold span starts where the use_coins_text prefix ends. This relies on the
                // formatted use_coins string beginning with that exact prefix; a shorter string
                // would break the span range.
                finalUseCoins.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), getBaseActivity().getString(R.string.use_coins_text).length(), useCoins.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                usableCoinsCount.setText(finalUseCoins);
            } else {
                priceDetailsView.coinsGroup.setVisibility(View.GONE);
                // The server total already has coins taken off. With coins unchecked, that value
                // is added back. Example: payable 700, 500 coins at 10, gives 750.
                if (cartCouponResponse.getData().getTotalUsedCoins() > 0) {
                    payable += cartCouponResponse.getData().getTotalUsedCoins() / cartCouponResponse.getData().getPerRupeeCoins();
                }
            }
        } else {
            priceDetailsView.couponGroup.setVisibility(View.GONE);
            if (usableCoins != null && usableCoins.first) {
                if (usableCoins.second.first > 0) {
                    priceDetailsView.coinsGroup.setVisibility(View.VISIBLE);
                    priceDetailsView.coinsDiscount.setText(CartUtils.formatWithCode(2222, new String[]{CartUtils.formatAmount(usableCoins.second.first / usableCoins.second.second)}));
                    payable -= usableCoins.second.first / usableCoins.second.second;
                } else {
                    priceDetailsView.coinsGroup.setVisibility(View.GONE);
                }

            } else {
                priceDetailsView.coinsGroup.setVisibility(View.GONE);
            }
        }
        priceDetailsView.amountPayableAmount.setText(CartUtils.formatWithCode(1111, new String[]{CartUtils.formatAmount(payable)}));

    }

    // true consumes touches so the user cannot toggle the checkbox
    public final void blockCheckBoxTouch(boolean touch) {
        // Replaces any earlier touch listener, so a later call with false unlocks the box again.
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touch;
            }
        });
    }

    /**
     * Null or empty data still sets up the coins and price sections, but adds no coupon rows. One
     * row per coupon is appended to layMain.
     */
    public final void populateCoupons(ArrayList<CouponData> data, int caller, boolean fromCart) {
        LayoutInflater inflater = getBaseActivity().getLayoutInflater();
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        // The coins row appears only when a positive coin count is known, and otherwise its
        // divider is hidden with it.
        if (usableCoins != null) {
            if (usableCoins.second.first > 0) {
                useCoinsLayout.setVisibility(View.VISIBLE);
                checkBox.setChecked(usableCoins.first);
                String coins = getBaseActivity().getString(R.string.use_coins, CartUtils.formatAmount(usableCoins.second.first));
                SpannableStringBuilder usableCoinsString = new SpannableStringBuilder(coins);
                usableCoinsString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), getContext().getString(R.string.use_coins_text).length(), coins.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                usableCoinsCount.setText(usableCoinsString);

            } else {
                divider2.setVisibility(View.GONE);
                useCoinsLayout.setVisibility(View.GONE);
            }

        } else {
            divider2.setVisibility(View.GONE);
            useCoinsLayout.setVisibility(View.GONE);
        }
        if (!fromCart) {
            priceDetailsView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            updatePriceDetails();
        } else {
            priceDetailsView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        if (null != data && !data.isEmpty()) {

            for (CouponData couponData : data) {
                View viewLay = inflater.inflate(R.layout.coupon_item_layout, null);
                TextView textDisc = (TextView) viewLay.findViewById(R.id.textView_price);
                // Matched case-insensitively. "free" passes the discount value to formatWithCode
                // as its code, and any other type is shown as a rupee amount.
                if (couponData.getDiscountType().equalsIgnoreCase("percentOff")) {
                    textDisc.setText(CartUtils.joinText(new String[]{"" + couponData.getDiscountValue(), "%"}));
                } else if (couponData.getDiscountType().equalsIgnoreCase("free")) {
                    textDisc.setText(CartUtils.formatWithCode(couponData.getDiscountValue(), new String[0]));
                } else {
                    textDisc.setText(CartUtils.joinText(new String[]{getString(R.string.rs_symbol) + couponData.getDiscountValue()}));
                }

                TextView textView = (TextView) viewLay.findViewById(R.id.textView_couponCode);
                textView.setText(couponData.getCouponCode());
                CPTextView applyCouponBtn = (CPTextView) viewLay.findViewById(R.id.apply_coupon);
                applyCouponBtn.setTag(couponData);
                // R.color.black serves only as a unique tag key, which onClick reads back.
                applyCouponBtn.setTag(R.color.black,viewLay);
                applyCouponBtn.setOnClickListener(this);
                // Caller 1 shows a view-only list.
                if (caller == 1) {
                    applyCouponBtn.setVisibility(View.GONE);
                }
                layMain.addView(viewLay);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The spinner stays up until a status 0, 3 or 4 arrives. Results are cached on the product
     * page, or in CartManager elsewhere, so the next open can skip the fetch.
     */
    public final void fetchCoupons(String productId, final int caller, String category, final boolean fromCart) {
        progressBar.setVisibility(View.VISIBLE);
        viewModel.getCouponsLiveData().observe(this, new Observer<Resource2<ArrayList<CouponData>>>() {
            @Override
            public void onChanged(Resource2<ArrayList<CouponData>> resource) {
                mainLayout.setVisibility(View.VISIBLE);
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case 0:
                            progressBar.setVisibility(View.GONE);
                            if (resource.getData() != null) {
                                populateCoupons(resource.getData(), caller, fromCart);
                                if (getActivity() instanceof ProductDetailActivity)
                                    ((ProductDetailActivity) getActivity()).onCouponsLoaded(resource.getData());
                                else
                                    cartManager.setCouponList(resource.getData());

                            } else {
                                // A success with no data still reveals the layout, with no coupon
                                // rows.
                                populateCoupons(null, caller, fromCart);
                            }
                            break;
                        case 3:
                            progressBar.setVisibility(View.GONE);
                            populateCoupons(null, caller, fromCart);
                            break;
                        // No connection only shows a toast, and the coupon list stays empty.
                        case 4:
                            progressBar.setVisibility(View.GONE);
                            ToastHelper.show(getBaseActivity(), getString(R.string.no_internet_connection), ToastType.DEFAULT);
                            break;
                    }

                }
            }
        });
        viewModel.loadCoupons(productId, category);
    }

    /**
     * The cart builds the request from its cart data, and other screens use the product_id
     * argument. The click event is logged before the request goes out.
     */
    public final void applyCoupon(String coupon, final ContentLoadingProgressBar progressBar, final TextView textView) {
        JSONObject body;
        if (getActivity() instanceof CartActivity) {
            body = CartUtils.buildCouponRequest(((CartActivity) getActivity()).getCartData(), coupon, true);
            Analytics.trackCartCouponEvent("coupon_code_applyButton_clicked", CartActivity.class.getSimpleName(), ((CartActivity) getActivity()).getCartData(), null, false, coupon);

        } else {
            Analytics.trackProductCouponEvent("coupon_code_applyButton_clicked", getActivity().getClass().getSimpleName(), productData, 0.0f, false, coupon);
            body = CartUtils.buildCouponRequest(getArguments().getString("product_id"), coupon, true);
        }
        viewModel.applyCoupon(body, coupon).observe(this, createApplyCallback(progressBar, textView));
    }

}
