package com.cynerix.modules.nativestore.popups;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.CartActivity;
import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import com.cynerix.utils.Utils;

import com.cynerix.analytics.Analytics;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;

import java.util.ArrayList;

/**
 * Dialog listing payment methods for either one store product or a cart, depending on which
 * factory built it. The chosen method is handed to the host activity.
 */
public class CheckoutFragment extends BaseDialogFragment implements BackPressHandler, View.OnClickListener {
    @BindView(R.id.close)
    public View close;
    @BindView(R.id.header)
    public TextView header;
    @BindView(R.id.lay_debit)
    public LinearLayout lay_debit;
    @BindView(R.id.lay_credit)
    public LinearLayout lay_credit;
    @BindView(R.id.lay_paytm)
    public LinearLayout lay_paytm;

    @BindView(R.id.layout_netbanking)
    public LinearLayout layout_netbanking;
    @BindView(R.id.layout_upi)
    public LinearLayout layout_upi;
    @BindView(R.id.layout_emi)
    public LinearLayout layout_emi;
    @BindView(R.id.layout_other_wallet)
    public LinearLayout layout_otherWallets;

    @BindView(R.id.bottom_view)
    public LinearLayout bottomView;
    @BindView(R.id.top_view)
    public View topView;

    @BindView(R.id.lay_main)
    public LinearLayout layMain;
    public StoreProductData storeProduct;
    public ArrayList<CartProductData> cartProducts;
    public String couponCode;

    /**
     * Single-product entry. No cart list is stored, so cartProducts reads back as null in
     * initViews.
     */
    public static CheckoutFragment newInstance(StoreProductData data, String coupon) {
        CheckoutFragment paymentFragment = new CheckoutFragment();
        Bundle bundle = new Bundle();
        bundle.putString("COUPON", coupon);
        bundle.putParcelable("STORE_PRODUCT_DATA", data);
        paymentFragment.setArguments(bundle);
        return paymentFragment;

    }

    /**
     * Cart entry. No store product is stored, so storeProduct reads back as null in initViews.
     */
    public static CheckoutFragment newInstance(ArrayList<CartProductData> cartProducts, AddressRequest addressRequest, String coupon) {
        CheckoutFragment bottomSheetDialogFragment = new CheckoutFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("address_request", addressRequest);
        bundle.putString("COUPON", coupon);
        bundle.putParcelableArrayList("CART_PRODUCT_DATA", cartProducts);
        bottomSheetDialogFragment.setArguments(bundle);
        return bottomSheetDialogFragment;
    }

    public int getThemeResId() {
        return 0;
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed. The dialog is dismissed only after the bottom view has slid
        // out, and the app bar elevation event follows the dismiss.
        Animation bottom2down = AnimationUtils.loadAnimation(getSafeContext(), R.anim.slide_out_down);
        bottom2down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
                MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Animation topViewFadeOut = AnimationUtils.loadAnimation(getSafeContext(), R.anim.fadeout);
        topView.startAnimation(topViewFadeOut);
        bottomView.startAnimation(bottom2down);

        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.payment_popup_fragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            storeProduct = (StoreProductData) getArguments().getParcelable("STORE_PRODUCT_DATA");
            cartProducts = getArguments().getParcelableArrayList("CART_PRODUCT_DATA");
            couponCode = getArguments().getString("COUPON");
        }

        lay_credit.setOnClickListener(this);
        lay_debit.setOnClickListener(this);
        lay_paytm.setOnClickListener(this);
        layout_netbanking.setOnClickListener(this);
        layout_upi.setOnClickListener(this);
        layout_emi.setOnClickListener(this);
        layout_otherWallets.setOnClickListener(this);

        // Waits for the first layout pass so layMain has a measured height. The listener removes
        // itself, so this runs once.
        layMain.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layMain.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The entry animation runs only for content shorter than half the screen, e.g. 800
                // px on a 1920 px screen. Taller content shows up without it.
                if (layMain.getMeasuredHeight() < Utils.getScreenHeight() / 2) {
                    Animation up2down = new Animation() {
                        @Override
                        public void applyTransformation(float interpolatedTime, Transformation t) {
                            bottomView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };
                    up2down.setDuration(300);
                    bottomView.startAnimation(up2down);

                    Animation bottom2up = new AlphaAnimation(0, 1);
                    bottom2up.setDuration(300);
                    topView.setAnimation(bottom2up);
                }
            }
        });

        // Below the configured SDK version only the Paytm option stays visible
        try {
            // If reading the config throws, the exception is dropped and every option stays
            // visible.
            if (Build.VERSION.SDK_INT < (AppConfig.getInstance().getMinPaymentSdkVersion())) {
                lay_credit.setVisibility(View.GONE);
                lay_debit.setVisibility(View.GONE);

                layout_netbanking.setVisibility(View.GONE);
                layout_upi.setVisibility(View.GONE);
                layout_emi.setVisibility(View.GONE);
                layout_otherWallets.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    @OnClick(R.id.top_view)
    public void onViewClick() {
    }

    /**
     * Also bound to top_view. The binding calls this before onViewClick, so a tap outside the
     * sheet closes it.
     */
    @OnClick({R.id.close, R.id.top_view})
    public void onCloseViewClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Codes passed on: 1 Paytm, 2 credit, 3 debit, 4 netbanking, 5 UPI, 6 EMI, 7 other wallet.
        // A view with no matching case leaves -1, which is still passed on.
        int paymentType = -1;
        switch (view.getId()) {
            case R.id.lay_credit: {
                paymentType = 2;
                break;
            }
            case R.id.lay_debit: {
                paymentType = 3;
                break;
            }
            // Paytm returns early but ends the same way as the others. The only difference is
            // that, outside the cart, it logs after starting the payment rather than before.
            case R.id.lay_paytm: {
                paymentType = 1;
                if (getActivity() instanceof CartActivity) {
                    ((CartActivity) getActivity()).startPayment(paymentType, cartProducts, couponCode);
                    Analytics.logPaymentSelection(CheckoutFragment.class.getSimpleName(), paymentType, cartProducts, couponCode);
                } else if (getActivity() != null) {
                    ((BaseActivity) getActivity()).startPayment(paymentType, storeProduct, couponCode);
                    Analytics.logPaymentSelection(CheckoutFragment.class.getSimpleName(), paymentType, storeProduct, couponCode);
                }
                dismiss();
                return;
            }
            case R.id.layout_netbanking: {
                paymentType = 4;
                break;
            }
            case R.id.layout_upi: {
                paymentType = 5;
                break;
            }
            case R.id.layout_emi: {
                paymentType = 6;
                break;
            }
            case R.id.layout_other_wallet: {
                paymentType = 7;
                break;
            }

        }

        // A CartActivity host gets the cart list. Any other host must be a BaseActivity for the
        // cast to succeed, and it gets the single product. With no activity nothing starts, but
        // the dialog is still dismissed.
        if (getActivity() instanceof CartActivity) {
            ((CartActivity) getActivity()).startPayment(paymentType, cartProducts, couponCode);
            Analytics.logPaymentSelection(CheckoutFragment.class.getSimpleName(), paymentType, cartProducts, couponCode);
        } else if (getActivity() != null) {
            Analytics.logPaymentSelection(CheckoutFragment.class.getSimpleName(), paymentType, storeProduct, couponCode);
            ((BaseActivity) getActivity()).startPayment(paymentType, storeProduct, couponCode);

        }
        dismiss();
    }
}
