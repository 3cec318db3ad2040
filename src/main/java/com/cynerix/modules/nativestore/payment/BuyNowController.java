/*
 * Runs the native store's buy-now card. One shared controller holds the product, coupon, discount
 * and upgrade state, works out the payable price for whichever views a host binds, and takes a
 * purchase from the buy button through to an order. Each bind call stores the host activity and
 * views, and bindView then recomputes the price and wires the buttons; price changes are also
 * pushed through a LiveData pair to the group and secondary price blocks. A buy tap reaches
 * onPayClicked, which asks for an address or profile, places a free order at once, or opens the
 * payment sheet. From there the user goes to checkout, Paytm or Google Play billing, and part of
 * the state can be written to a Parcel and rebuilt from one.
 */
package com.cynerix.modules.nativestore.payment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cynerix.analytics.FacebookEvents;
import com.cynerix.utils.EventTracker;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.flutter.PurchaseBridgeActivity;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.nativestore.ComprehensivePackageActivity;
import com.cynerix.modules.nativestore.ProductDetailActivity;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment2;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.model.SubCategoriesData;
import com.cynerix.modules.nativestore.model.order.OrderCreateResponse;
import com.cynerix.modules.nativestore.pojo.AddressRequest;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;
import com.cynerix.modules.nativestore.pojo.Pair;
import com.cynerix.modules.nativestore.popups.PaymentGoogleDialog;
import com.cynerix.modules.nativestore.popups.PaymentGoogleInfoDialog;
import com.cynerix.modules.nativestore.popups.RepurchaseOptionDialog;
import com.cynerix.modules.nativestore.popups.NativeStorePopup;
import com.cynerix.modules.nativestore.popups.CheckoutFragment;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.utils.NotifyMeDialog;
import com.cynerix.utils.ToastHelper;
import com.google.gson.Gson;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

import com.cynerix.app.databinding.GroupPriceBinding;
import com.cynerix.app.databinding.SecondaryPriceBinding;

import com.cynerix.analytics.Analytics;


import com.cynerix.modules.nativestore.CartUtils;

/**
 * Hosts reach the controller as a process-wide singleton through getInstance, so setters called on
 * one screen are still seen by the next screen that binds. The Parcelable side builds a separate
 * instance that carries only the fields written in writeToParcel.
 */
public class BuyNowController implements Parcelable {
    /**
     * Created lazily by getInstance and never replaced in this class; reset and clearState empty
     * its fields but keep the object itself.
     */
    private static BuyNowController sInstance;
    /**
     * Rebuilds a controller through the protected Parcel constructor, which reads fields in
     * exactly the order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<BuyNowController> CREATOR = new Parcelable.Creator<BuyNowController>() {
        @Override
        public BuyNowController createFromParcel(Parcel source) {
            return new BuyNowController(source);
        }

        @Override
        public BuyNowController[] newArray(int size) {
            return new BuyNowController[size];
        }
    };
    /**
     * When true, every buy-now handler reports sourceTag (or a fixed live-class label if sourceTag
     * is empty) as the analytics source, instead of the host class name.
     */
    public boolean isLiveClassPdp;
    public String sourceTag;
    private String primaryId;
    private String secondaryId;
    /**
     * Public flag read through isPlanMatched(); reset sets it back to false.
     */
    public boolean isPlanMatched;
    /**
     * Emptied at the start of each billing connection and filled by launchGoogleBilling from the
     * server's create-order response, so it holds the order of the Play purchase that is currently
     * running.
     */
    public String orderId;
    /**
     * Replaced by every bind call and by onPaymentStatusChanged, so toasts, dialogs and fragment
     * transactions always go to the host that bound most recently. instanceof checks on it choose
     * between ProductDetailActivity and PurchaseBridgeActivity behaviour.
     */
    private FragmentActivity activity;
    private StoreProductData product;
    private View rootView;
    private View containerView;
    private StoreProductData.MultiPackageData multiPackageData;
    /**
     * Picks which branch of the switch in bindView builds the card: 0, 1 or 2. Any other value
     * leaves the action views as they were. It only changes through setBuyMode, refreshBuyNow,
     * reset and the Parcel constructor.
     */
    private int buyMode = 0;
    public BillingClient billingClient;
    public boolean isCleared = false;
    /**
     * first says whether the discount applies. second is a pair (amount, count) that
     * bindCouponPrice turns into a per-unit reduction amount / count. For example (300, 3) takes
     * 100 off the price when there is no coupon response. The default (true, (0, 0)) fails the
     * positive checks, so no reduction is made.
     */
    private Pair<Boolean, Pair<Float, Float>> discountInfo = new Pair<>(true, new Pair<>(0.0f, 0.0f));
    /**
     * Carries (payable price, strike price) as display strings. Each bind or coupon repricing sets
     * it, and the observers added by bindGroupPrice and bindSecondaryPrice redraw their price
     * blocks from it. An empty second value clears the strike price.
     */
    private MutableLiveData<Pair<String, String>> priceLiveData = new MutableLiveData<>();
    private Boolean skipNavigation = false;
    private Boolean isPackageUpgrade = false;
    /**
     * Subtracted from the computed price only while isPackageUpgrade is true. Results below zero
     * are clamped to 0, which is what lets isFreeOrder treat a fully covered upgrade as free.
     */
    private Float upgradeCredit = 0.0f;
    private String promoCode;
    private Boolean isCouponEnabled = false;
    /**
     * -1 until setPaymentMode is called; reset restores -1. Passed unchanged to the order and
     * Paytm launchers.
     */
    private int paymentMode = -1;
    /**
     * Id sent with analytics, the selection tracker, the order launchers and the course screens.
     * It can differ from product.getId(), which some calls pass alongside it.
     */
    private int productId = -1;
    /**
     * Records the productId given to setupProduct. Later calls to setProductId leave it unchanged.
     */
    private int lastPackageId = -1;
    private boolean isFromCart = false;

    /**
     * Only getInstance and the Parcel constructor create instances, so normal callers share one
     * object.
     */
    private BuyNowController() {
    }

    /**
     * Used only when buyMode is 1: true shows the buy button and coupon pricing, false shows the
     * secondary button with blank prices.
     */
    private boolean isRebuy;

    /**
     * When set, buy taps also send a repurchase event, the buy button keeps its current text, and
     * the Google Play route is skipped in openPaymentSheet.
     */
    private boolean repurchase;
    /** 1 once an order placed from here has completed (paid, or free), else 0. */
    private int paymentStatus;

    /**
     * Works out the payable amount and savings lines, preferring a server coupon response and
     * falling back to discountInfo. It writes displayPrice, payableAmount, the price LiveData and
     * the repurchase dialog price, so every screen shows the same figure.
     */
    private void bindCouponPrice(Companion view, CartCouponResponse priceDetail) {
        if (priceDetail != null) {
            // Savings shown in the "you saved" text and used for the percentage;
            // discountInfo.first is passed so CartUtils can decide how the coupon discount counts.
            float calculateSavings = CartUtils.calculateSavings(priceDetail.getPriceDetails().getDiscount(), discountInfo.first);
            float totalPrice = priceDetail.getPriceDetails().getFinalPrice();
            // When the discount flag is off, one unit's share of the total is added back. For
            // example finalPrice 900, totalAmount 200 and unitCount 4 give perPrice 50 and a price
            // of 950. The unit-count check keeps the division from being by zero.
            if (!discountInfo.first) {
                if (priceDetail.getPriceDetails().getUnitCount() > 0) {
                    if (priceDetail.getPriceDetails().getTotalAmount() > 0) {
                        float perPrice = (float) (priceDetail.getPriceDetails().getTotalAmount()) / priceDetail.getPriceDetails().getUnitCount();
                        setBasePrice(priceDetail.getPriceDetails().getTotalAmount());
                        totalPrice = totalPrice + perPrice;
                    }
                }
            }
            // An upgrade credit larger than the price gives 0 instead of a negative amount. For
            // example 950 - 1000 gives 0, and 950 - 300 gives 650.
            if (isPackageUpgrade) {
                float differenceAmount = totalPrice - upgradeCredit;
                if (differenceAmount < 0) {
                    totalPrice = 0.0f;
                } else {
                    totalPrice = differenceAmount;
                }
            }
            displayPrice = CartUtils.toDisplayString(totalPrice);
            view.savingsContainer.setVisibility(View.VISIBLE);
            payableAmount = totalPrice;
            view.priceText.setText(CartUtils.formatCurrency(1111, CartUtils.toDisplayString(totalPrice)));
            Pair<String, String> returnPrice = new Pair<>(CartUtils.toDisplayString(totalPrice), CartUtils.toDisplayString(product.getPrice()));
            priceLiveData.setValue(returnPrice);
            RepurchaseOptionDialog.Companion.updatePrice(CartUtils.toDisplayString(payableAmount));
            view.mrpText.setText("\u20b9" + product.getPrice());
            // Rounded share of savings in the product price. For example savings of 100 on a price
            // of 1000 gives 10. A product price of 0 would make this a float division by zero.
            int percentOff = Math.round((calculateSavings / product.getPrice()) * 100);
            view.percentOffText.setText("(" + percentOff + BuyNowController.getInstance().activity.getResources().getString(R.string.percent_off2) + ")");
            view.savedText.setVisibility(View.GONE);
            String savings = CartUtils.formatSavingsText(activity.getString(R.string.you_saved) + " " + CartUtils.formatCurrency(1111, CartUtils.toDisplayString(calculateSavings)));
            view.savedText.setText(savings);
        } else {
            // With no coupon response, the discount is used only when its flag is on and both
            // amount and count are positive. Then price 1000 with (300, 3) gives perPrice 100 and
            // a total of 900, before any upgrade credit.
            if (discountInfo != null && discountInfo.first && discountInfo.second.first > 0
                    && discountInfo.second.second > 0) {
                float perPrice = (this.discountInfo.second.first / this.discountInfo.second.second);
                setBasePrice(this.discountInfo.second.first);
                String savingsInLocale = CartUtils.toDisplayString(perPrice);
                float totalPrice = product.getPrice() - perPrice;
                if (isPackageUpgrade) {
                    totalPrice = totalPrice - upgradeCredit;
                }
                // Displayed, payable and LiveData values are all clamped to 0 here, while the
                // unclamped total is only used in these checks.
                displayPrice = CartUtils.toDisplayString(totalPrice < 0 ? 0 : totalPrice);
                view.savingsContainer.setVisibility(View.VISIBLE);
                payableAmount = totalPrice < 0 ? 0 : totalPrice;
                view.priceText.setText(CartUtils.formatCurrency(1111, CartUtils.toDisplayString(totalPrice < 0 ? 0 : totalPrice)));
                RepurchaseOptionDialog.Companion.updatePrice(CartUtils.toDisplayString(payableAmount));
                Pair<String, String> returnPrice = new Pair<>(CartUtils.toDisplayString(totalPrice < 0 ? 0 : totalPrice), CartUtils.toDisplayString(product.getPrice() < 0 ? 0 : product.getPrice()));
                priceLiveData.setValue(returnPrice);
                view.mrpText.setText("\u20b9" + product.getPrice());
                int percentOff = Math.round((perPrice / product.getPrice()) * 100);
                view.percentOffText.setText("(" + percentOff + BuyNowController.getInstance().activity.getResources().getString(R.string.percent_off2) + ")");
                view.savedText.setVisibility(View.GONE);
                String savings = CartUtils.formatSavingsText(activity.getString(R.string.you_saved) + " " + CartUtils.formatCurrency(1111, savingsInLocale));
                view.savedText.setText(savings);
            } else if (!showDiscount) {
                view.savingsContainer.setVisibility(View.GONE);
                view.savedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called back on the UI thread once a Play product-details query has been handled, whether or
     * not the billing sheet opened.
     */
    public interface CompletionCallback {
        void onComplete();
    }

    /**
     * Forwards Play purchase results to whichever of the two known hosts is bound; any other host
     * drops them.
     */
    private void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        if (activity instanceof ProductDetailActivity) {
            ((ProductDetailActivity) activity).handlePurchaseResult(billingResult, purchases);
        } else if (activity instanceof PurchaseBridgeActivity) {
            ((PurchaseBridgeActivity) activity).handlePurchaseResult(billingResult, purchases);
        }
    }

    /**
     * Clears orderId and ends any previous connection before building a new client, so only one
     * billing client stays connected. Purchase updates are routed to the product page or the
     * purchase bridge when one hosts this controller; other hosts ignore them.
     */
    private void startBillingFlow() {
        orderId = "";
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases)).build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A successful connection asks the host to create the server order, which later
                // comes back through launchGoogleBilling; a failed setup only shows a toast.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (activity instanceof ProductDetailActivity)
                        ((ProductDetailActivity) activity).createOrder();
                    else if (activity instanceof PurchaseBridgeActivity)
                        ((PurchaseBridgeActivity) activity).createOrder();
                } else {
                    // The toast is posted through runOnUiThread, so showing it does not depend on
                    // which thread delivered the setup result.
                    activity.runOnUiThread(() -> showGooglePlayError());
                }
            }

            private void showGooglePlayError() {
                ToastHelper.show(activity.getBaseContext(), "Some error occurred on Google Play.", ToastType.ERROR);
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    //Handle purchase status if it returns -1 or 0
    private boolean handlePurchaseStatus() {
        // Returns true when the host's purchase status is -1 (failure) or 0 (already purchased): a
        // toast has then been shown and the caller must not start a payment.
        // PurchaseBridgeActivity always gets status 2 and other hosts get none, so for both this
        // returns false and payment goes ahead.
        LiveData<Integer> purchaseStatus;
        if (activity instanceof ProductDetailActivity) {
            purchaseStatus = ((ProductDetailActivity) activity).purchaseStatus;
        } else if (activity instanceof PurchaseBridgeActivity) {
            purchaseStatus = new MutableLiveData<>(2);
        } else {
            purchaseStatus = null;
        }
        if (purchaseStatus != null) {
            switch (purchaseStatus.getValue().intValue()) {
                case -1:
                    activity.runOnUiThread(() -> showFailureToast());
                    return true;
                case 0:
                    activity.runOnUiThread(() -> showAlreadyPurchasedToast());
                    return true;
                default:
                    return false;
            }
        }
        return false;
    }

    private void showAlreadyPurchasedToast() {
        ToastHelper.show(activity.getBaseContext(), R.string.already_purchased_start_learning, ToastType.ERROR);
    }

    private void showFailureToast() {
        ToastHelper.show(activity.getBaseContext(), R.string.something_went_wrong, ToastType.ERROR);
    }

    /**
     * Target of the delayed runnables posted by the buy buttons; it only calls onPayClicked.
     */
    private void proceedPayment() {
        onPayClicked();
    }

    /**
     * Opens the address form in the given container. The form is pre-filled from the address JSON
     * saved under "store_address", or gets null when nothing is saved, and the product is passed
     * along so the flow can continue to payment.
     */
    private void showAddressFragment(FragmentActivity activity, View container) {
        String addressJson = MainApp.getInstance().getPreferenceString("store_address", null);
        NativeStoreFragment fragment = NativeStoreFragment.newInstance(TextUtils.isEmpty(addressJson) ? null : new Gson().fromJson(addressJson, AddressRequest.class), 1, product);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment)
                .commit();
    }

    private void showProfileFragment(FragmentActivity activity, View container) {
        // Used for non-shippable products when no saved address string exists, so the buyer's
        // details are collected before paying.
        NativeStoreFragment2 fragment = NativeStoreFragment2.newInstance(CartUtils.getSavedAddress(), 1, product);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment)
                .commit();
    }

    /**
     * Central render step. It always stores the activity, root and container, even when data is
     * null, so later rebinds and payment steps have views to work with. With data it resets the
     * price to the product price minus any upgrade credit, lays out the buttons for buyMode and
     * attaches the click handlers. Every setter that rebinds ends up here.
     */
    private void bindView(FragmentActivity activity, View rootView, StoreProductData data, View container, CartCouponResponse priceDetail) {
        this.activity = activity;
        this.rootView = rootView;
        this.containerView = container;
        if (data != null) {
            this.product = data;
            Companion view = new Companion(rootView, container);

            // Starts as the raw product price; bindCouponPrice overwrites it in the branches that
            // reprice.
            displayPrice = String.valueOf(data.getPrice());

            view.savingsContainer.setVisibility(View.VISIBLE);
            view.savedText.setVisibility(View.GONE);
            // Base price before coupons. For example price 500 with an upgrade credit of 700 gives
            // -200, which the next lines show and store as 0.
            float totalPrice = data.getPrice() - ((isPackageUpgrade) ? upgradeCredit : 0);
            String formattedPrice = String.valueOf(totalPrice < 0 ? 0 : totalPrice);
            payableAmount = totalPrice < 0 ? 0 : totalPrice;
            view.priceText.setText(CartUtils.formatCurrency(1111, formattedPrice));
            RepurchaseOptionDialog.Companion.updatePrice(CartUtils.toDisplayString(payableAmount));
            // Empty strike part, so the observed price blocks clear their strike-through text
            // until a coupon or discount reprices.
            Pair<String, String> returnPrice = new Pair<>(formattedPrice, "");
            priceLiveData.setValue(returnPrice);
            view.loader.setVisibility(View.GONE);
            // Mode 0 only shows the primary action view. Mode 1 with isRebuy and mode 2 show the
            // buy button and reprice through bindCouponPrice. Mode 1 without isRebuy shows the
            // secondary button and blanks the observed prices.
            switch (buyMode) {
                case 0:
                    view.primaryActionView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    view.primaryActionView.setVisibility(View.GONE);
                    if (isRebuy) {
                        if (view.dividerView != null) {
                            view.dividerView.setVisibility(View.GONE);
                        }
                        view.secondaryButton.setVisibility(View.GONE);
                        view.buyNowButton.setVisibility(View.VISIBLE);
                        if (!repurchase)
                            view.buyNowButton.setText(activity.getString(R.string.buy_again));
                        // The coupon row is hidden for an upgrade that leaves nothing to pay;
                        // otherwise it stays visible.
                        view.couponRow.setVisibility(isPackageUpgrade && !(payableAmount > 0) ? View.GONE : View.VISIBLE);
                        bindCouponPrice(view, couponResponse);
                    } else {
                        if (view.dividerView != null) {
                            view.dividerView.setVisibility(View.VISIBLE);
                        }
                        view.couponButton.setVisibility(View.GONE);
                        view.secondaryButton.setVisibility(View.VISIBLE);
                        view.buyNowButton.setVisibility(View.GONE);
                        if (!showDiscount) {
                            view.savingsContainer.setVisibility(View.GONE);
                            view.savedText.setVisibility(View.GONE);
                        }
                        // Blank pair, so the observed group or secondary price blocks show no
                        // prices in this layout.
                        Pair<String, String> updatedPrices = new Pair<>(
                                "",
                                ""
                        );
                        priceLiveData.setValue(updatedPrices);
                        view.couponRow.setVisibility(View.GONE);
                        view.couponButton.setOnClickListener(null);
                    }
                    break;
                case 2:
                    view.primaryActionView.setVisibility(View.GONE);
                    if (view.dividerView != null) {
                        view.dividerView.setVisibility(View.GONE);
                    }
                    view.secondaryButton.setVisibility(View.GONE);
                    view.buyNowButton.setVisibility(View.VISIBLE);
                    view.couponRow.setVisibility(isPackageUpgrade && !(payableAmount > 0) ? View.GONE : View.VISIBLE);
                    if (!repurchase)
                        view.buyNowButton.setText(activity.getString(R.string.buy_now));
                    bindCouponPrice(view, couponResponse);
                    break;
            }
            // Opens the coupon popup in the container, passing the current discount, upgrade and
            // navigation state so it can reprice and report back. The coupon list is handed over
            // empty.
            view.couponButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", false);
                    Analytics.trackCouponClick("coupon_code_btn_clicked", ProductDetailActivity.class.getSimpleName(), data, 0, false, null, isFromCart, productId, data.getId());
                    ArrayList<CouponData> couponList = new ArrayList<>();
                    NativeStorePopup fragment = NativeStorePopup.newInstance(2, couponList, data.getId(), data.getCategories(), false, discountInfo, data, isCouponEnabled, showDiscount, data.getPrice(), couponPercent, analyticsSource, isPackageUpgrade, skipNavigation, upgradeCredit, productId, isLiveClassPdp, sourceTag);
                    activity.getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), fragment)
                .commit();
                }
            });
            // Shared buy-now path. Nothing happens unless NotifyMeDialog allows it, in which case
            // analytics are sent and the product page is told. On that page, when neither
            // skipNavigation nor repurchase is set, the button text is blanked and the loader
            // shown while payment starts.
            view.buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotifyMeDialog.canOpen(activity)) {
                        FacebookEvents.CheckOutEvents.INSTANCE.buyNowButtonClickedEvent(String.valueOf(productId));
                        if (activity instanceof ProductDetailActivity) {
                            ((ProductDetailActivity) activity).trackBuyNowClick(true, "buy_now_button_clicked");
                        }
                        // The analytics source is, in order: the live-class tag, a fixed
                        // live-class label, "package upgrade", or the host class name.
                        String sourceLabel = "";
                        if (isLiveClassPdp) {
                            if (sourceTag != null && !sourceTag.isEmpty()) {
                                sourceLabel = sourceTag;
                            } else {
                                sourceLabel = "free_liveclassPDP";
                            }
                        } else {
                            sourceLabel = isPackageUpgrade ? "package upgrade" : activity.getClass().getSimpleName();
                        }
                        Analytics.trackBuyNow("buy_now_btn_clicked", sourceLabel, data, null, false, productId, data.getId(), isLiveClassPdp);
                        if (repurchase) {
                            Analytics.trackRepurchase("Repurchase", true, getProduct().getTitle(), getProduct().getId(), getProduct().getPrice());
                        }
                        MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", false);
                        if (activity instanceof ProductDetailActivity) {
                            if (!skipNavigation && !repurchase) {
                                ((ProductDetailActivity) activity).onBuyNowProduct(data.getId());
                                if (!repurchase)
                                    view.buyNowButton.setText("");
                                view.loader.setVisibility(View.VISIBLE);
                            }
                        }

                        // Without skipNavigation, or when repurchasing, payment starts after the
                        // configured delay on the main looper. Otherwise onPayClicked runs at
                        // once.
                        int buttonDelay = AppConfig.getInstance().getButtonDelay();
                        if (!skipNavigation || repurchase) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> proceedPayment(), buttonDelay);
                        } else
                            onPayClicked();
                    } else {
                        // When NotifyMeDialog refuses, only an error toast built from two string
                        // resources is shown.
                        showErrorToast(activity, activity.getResources().getString(R.string.web_view_not_supported) + ", " + activity.getResources().getString(R.string.please_open_on_website));
                    }
                }
            });
            // Acts only in buyMode 1. Books stop here, products without sub-categories do nothing,
            // and the rest open either the product detail screen or ComprehensivePackageActivity,
            // depending on getMahaPack() and isNewPkg().
            view.viewCourseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buyMode == 1) {
                        Analytics.trackCourseAction("view_course_button_clicked", isPackageUpgrade ? "package upgrade" : activity.getClass().getSimpleName(), data, productId, "");
                        if (data.getCategories().equalsIgnoreCase("BOOKS")) {
                            return;
                        }
                        ArrayList<SubCategoriesData> roomSubjects = data.getSubCategories();
                        if (roomSubjects != null && !roomSubjects.isEmpty()) {
                            if (data.getMahaPack() == true || data.isNewPkg()) {
                                if (activity instanceof ProductDetailActivity)
                                    ((ProductDetailActivity) activity).onViewCourseClicked();
                                Utils.openProductDetail(activity, activity, productId, data.getTitle(), data.getMahaPack(), data.getCategories(), data.isPublished(), true, "");

                            } else {
                                Intent intent = ComprehensivePackageActivity.newIntent(activity, data,
                                        null, true, false, productId);
                                Utils.launchActivity(activity, intent, R.string.A_NONE);
                            }
                        }
                    }
                }
            });
            // Leaves the card through the host's back handling, skipped once the activity is
            // destroyed so no back press goes to a dead host.
            view.exploreMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.trackCourseAction("explore_more_courses_clicked", isPackageUpgrade ? "package upgrade" : activity.getClass().getSimpleName(), data, productId, "buy_now_card");
                    if (!activity.isDestroyed()) {
                        activity.onBackPressed();
                    }
                }
            });
        }
    }

    //Get single instance for the class
    public static BuyNowController getInstance() {
        // Lazy creation with the check repeated inside the lock, so threads that race on the first
        // call end up sharing one instance.
        if (sInstance == null) {
            synchronized (BuyNowController.class) {
                if (sInstance == null) {
                    sInstance = new BuyNowController();
                }
            }
        }
        return sInstance;
    }

    private void showErrorToast(Context context, String message) {
        ToastHelper.show(context, message, ToastType.ERROR);
    }

    /**
     * Copies the chosen package's fields onto the current product in place, then redraws with the
     * stored views. A null package only updates the stored views.
     */
    private void bindMultiPackage(FragmentActivity activity, View rootView, StoreProductData.MultiPackageData data, View container) {
        this.activity = activity;
        this.rootView = rootView;
        this.containerView = container;
        if (data != null) {
            applyMultiPackage(product, data);
            refreshView();
        }
    }

    /**
     * Returns Unit so it can serve as the Kotlin callback of PaymentGoogleInfoDialog; the return
     * value is always null. Google billing needs internet and a clear purchase status before a
     * connection starts. Paytm needs a bound activity and a clear status. Any other choice opens
     * checkout in the view's container.
     */
    private Unit onPaymentTypeSelected(View v, PaymentGoogleInfoDialog.PaymentType paymentType) {
        if (paymentType.equals(PaymentGoogleInfoDialog.PaymentType.GOOGLE_BILLING)) {
            if (Utils.isInternetAvailable()) {
                if (!handlePurchaseStatus()) {
                    startBillingFlow();
                }
            } else {
                ToastHelper.show(activity, "Please connect to internet", ToastType.DEFAULT);
            }
        } else if (paymentType.equals(PaymentGoogleInfoDialog.PaymentType.PAYTM)) {
            // This local promo code is the coupon value from the server response. The field set by
            // setPromoCode is passed separately as this.promoCode.
            String promoCode = "";
            if (couponResponse != null) {
                if (couponResponse.getPriceDetails() != null) {
                    if (couponResponse.getPriceDetails().getCouponValue() != null) {
                        promoCode = couponResponse.getPriceDetails().getCouponValue();
                    }
                }
            }
            if (activity == null) {
                return null;
            }
            if (!handlePurchaseStatus()) {
                // The Paytm checkout is recorded in the tracker only after the launch call, and
                // only when the purchase status check passed.
                PaymentLauncher.launchPaytm(activity, "", false, 1, product, couponCode, promoCode, paymentMode, true, isPackageUpgrade, this.promoCode, productId, product.isCertificationIncluded(), isLiveClassPdp, primaryId, secondaryId, "");
                EventTracker.getInstance().trackCheckout(product, productId);
            }
        } else {
            String promoCode = "";
            if (couponResponse != null) {
                if (couponResponse.getPriceDetails() != null) {
                    if (couponResponse.getPriceDetails().getCouponValue() != null) {
                        promoCode = couponResponse.getPriceDetails().getCouponValue();
                    }
                }
            }
            // The view passed to the dialog callback supplies the container id that the checkout
            // fragment replaces.
            CheckoutFragment checkoutFragment = CheckoutFragment.newInstance(product.copy(), couponCode);
            activity.getSupportFragmentManager().beginTransaction()
                .replace(v.getId(), checkoutFragment)
                .commit();
        }
        return null;
    }

    /**
     * Draws one (price, strike) pair from priceLiveData into a group price block. A null or empty
     * strike value clears the old strike text instead of leaving it.
     */
    private static void bindStrikePrice(GroupPriceBinding view, Pair<String, String> price) {
        view.priceBlock.priceText.setText(CartUtils.formatCurrency(1111, price.first));
        if (price.second != null && !price.second.isEmpty()) {
            view.priceBlock.strikePriceText.setText(CartUtils.formatCurrency(1111, price.second));
        } else {
            view.priceBlock.strikePriceText.setText("");
        }
    }

    /**
     * Same rendering as bindStrikePrice, for the secondary price layout.
     */
    private static void bindStrikePriceAlt(SecondaryPriceBinding view, Pair<String, String> price) {
        view.priceBlock.priceText.setText(CartUtils.formatCurrency(1111, price.first));
        if (price.second != null && !price.second.isEmpty()) {
            view.priceBlock.strikePriceText.setText(CartUtils.formatCurrency(1111, price.second));
        } else {
            view.priceBlock.strikePriceText.setText("");
        }
    }

    /**
     * Opens the store purchase URL from AppConfig in whatever app handles ACTION_VIEW. If no app
     * can, the exception is only printed and the user stays where they are.
     */
    private Unit openExternalUrl() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getInstance().getStoreConfig().getPurchaseUrl()));
            activity.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adapter for PaymentGoogleDialog's second action: it opens the payment type dialog for the
     * same view and returns Unit.
     */
    private Unit showPaymentOptions(View view) {
        showPaymentInfoDialog(view);
        return null;
    }

    /**
     * Launches the Play purchase sheet for the first product the query returned. An OK result with
     * no products shows an error toast, and a non-OK result shows nothing. In every case the
     * callback runs afterwards on the UI thread.
     */
    private void onProductDetailsResponse(
            CompletionCallback completionCallback,
            BillingResult responseCode,
            List<ProductDetails> purchasableProducts
    ) {
        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (!purchasableProducts.isEmpty()) {
                ProductDetails productDetails = purchasableProducts.get(0);
                if (productDetails != null) {
                    ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build());
                    BillingFlowParams billingFlowParams = BillingFlowParams
                            .newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();
                    // billingClient is the client built by startBillingFlow; its listener later
                    // sends the purchase result to the host.
                    billingClient.launchBillingFlow(activity, billingFlowParams);
                }

            } else {
                activity.runOnUiThread(() -> showGenericError());
            }
        }
        // Reached on every path, including failures, so the caller can always stop its progress
        // UI.
        activity.runOnUiThread(completionCallback::onComplete);
    }

    private void showGenericError() {
        ToastHelper.show(activity.getBaseContext(), R.string.something_went_wrong, ToastType.ERROR);
    }

    private void onPayClicked() {
        // Only works on the product page with a known purchase status; other hosts get no action
        // here. Statuses 1 and 2 continue to payment, -1 shows a toast and any other status does
        // nothing.
        if (activity instanceof ProductDetailActivity && ((ProductDetailActivity) activity).purchaseStatus.getValue() != null) {
            int purchaseStatus = ((ProductDetailActivity) activity).purchaseStatus.getValue().intValue();
            switch (purchaseStatus) {
                case 1:
                case 2:
                    Analytics.trackPayClicked("pay_btn_clicked", activity.getClass().getSimpleName(), product, null, false, productId, product.getId());
                    // Shippable goods first collect an address. Other goods need a saved address
                    // string, or the profile form opens. Only then does a free order go straight
                    // to the order launcher, while a paid one opens the payment sheet.
                    if (product.isShippable()) {
                        showAddressFragment(activity, containerView);
                    } else {
                        if ((CartUtils.getSavedAddress().getAddressString() == null) || TextUtils.isEmpty(CartUtils.getSavedAddress().getAddressString())) {
                            showProfileFragment(activity, containerView);
                        } else {
                            if (isFreeOrder()) {
                                // Mode 2 order launch with product and coupon values read through
                                // the shared instance.
                                PaymentLauncher.launchOrder(activity, 2, sInstance.getProduct(), sInstance.getCouponCode(), sInstance.getCouponValue(), paymentMode, isPackageUpgrade, promoCode, productId);
                            } else
                                openPaymentSheet(containerView, productId);
                        }
                    }
                    break;
                case -1:
                    ToastHelper.show(activity.getBaseContext(), R.string.something_went_wrong, ToastType.ERROR);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The delivery address or the buyer's details were saved on the way to paying: a free order
     * is placed at once, any other opens the payment sheets in the stored container.
     */
    public void continueWithPayment() {
        if (isFreeOrder()) {
            PaymentLauncher.launchOrder(activity, 2, product, couponCode, couponValue, paymentMode, isPackageUpgrade, promoCode, productId);
        } else {
            openPaymentSheet(containerView, productId);
        }
    }

    /**
     * Affects pricing only at the next bind or repricing, when upgradeCredit is subtracted.
     */
    public void setPackageUpgrade(boolean isPackageUpgrade) {
        this.isPackageUpgrade = isPackageUpgrade;
    }

    public void setCouponEnabled(boolean isCouponEnabled) {
        this.isCouponEnabled = isCouponEnabled;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setRepurchase(boolean repurchase) {
        this.repurchase = repurchase;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setPaymentMode(int paymentMode) {
        this.paymentMode = paymentMode;
    }

    public Boolean isPackageUpgrade() {
        return isPackageUpgrade;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    public String getCouponCode() {
        return couponCode;
    }

    /**
     * Overrides the computed amount that isFreeOrder reads. The next bind or repricing overwrites
     * it again.
     */
    public void setPayableAmount(float payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getSecondaryId() {
        return secondaryId;
    }

    /**
     * Rebinds the product this controller already holds, keeping the current coupon response, with
     * new display options from the host.
     */
    public void bindActivity(BaseActivity activity, View rootView, View container, Boolean showDiscount, int couponPercent, String analyticsSource) {
        this.activity = activity;
        this.showDiscount = showDiscount;
        this.couponPercent = couponPercent;
        this.analyticsSource = analyticsSource;
        bindView(activity, rootView, product, container, couponResponse);
    }

    /**
     * Binds a new product; the activity and views are stored by bindView itself.
     */
    public void bindProduct(BaseActivity activity, View rootView, StoreProductData data, View container, Boolean showDiscount, int couponPercent, String analyticsSource) {
        this.showDiscount = showDiscount;
        this.couponPercent = couponPercent;
        this.analyticsSource = analyticsSource;
        bindView(activity, rootView, data, container, couponResponse);
    }

    /**
     * Sets up a group price block. The price starts as the raw product price and the
     * strike-through flag is added to the existing paint flags. Later prices come from
     * priceLiveData for as long as the activity's lifecycle lets the observer run. Each call adds
     * another observer.
     */
    public void bindGroupPrice(BaseActivity activity, GroupPriceBinding viewHolder, StoreProductData data) {
        if (data != null) {
            this.product = data;

            displayPrice = String.valueOf(data.getPrice());
            viewHolder.priceBlock.priceText.setText(CartUtils.formatCurrency(1111, String.valueOf(data.getPrice())));
            viewHolder.priceBlock.strikePriceText.setPaintFlags(viewHolder.priceBlock.strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            priceLiveData.observe(activity, emiPrice -> bindStrikePrice(viewHolder, emiPrice));

            // Same buy flow as the main card, but without the loader, and repurchase does not
            // force the delayed path here: only skipNavigation decides it.
            viewHolder.priceBlock.buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotifyMeDialog.canOpen(activity)) {
                        String sourceLabel = "";
                        if (isLiveClassPdp) {
                            if (sourceTag != null && !sourceTag.isEmpty()) {
                                sourceLabel = sourceTag;
                            } else {
                                sourceLabel = "free_liveclassPDP";
                            }
                        } else {
                            sourceLabel = isPackageUpgrade ? "package upgrade" : activity.getClass().getSimpleName();
                        }
                        Analytics.trackBuyNow("buy_now_btn_clicked", sourceLabel, data, null, false, productId, data.getId(), isLiveClassPdp);
                        if (repurchase) {
                            Analytics.trackRepurchase("Repurchase", true, getProduct().getTitle(), getProduct().getId(), getProduct().getPrice());
                        }
                        MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", false);
                        if (activity instanceof ProductDetailActivity) {
                            if (!skipNavigation)
                                ((ProductDetailActivity) activity).onBuyNowProduct(data.getId());
                        }

                        int buttonDelay = AppConfig.getInstance().getButtonDelay();
                        if (!skipNavigation) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> proceedPayment(), buttonDelay);
                        } else
                            onPayClicked();
                    } else {
                        showErrorToast(activity, activity.getResources().getString(R.string.web_view_not_supported) + ", " + activity.getResources().getString(R.string.please_open_on_website));
                    }
                }
            });
            // Same rules as the main card's view-course button, without the analytics event.
            viewHolder.priceBlock.viewCourseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buyMode == 1) {
                        if (data.getCategories().equalsIgnoreCase("BOOKS")) {
                            return;
                        }
                        ArrayList<SubCategoriesData> roomSubjects = data.getSubCategories();
                        if (roomSubjects != null && !roomSubjects.isEmpty()) {
                            if (data.getMahaPack() == true || data.isNewPkg()) {
                                if (activity instanceof ProductDetailActivity)
                                    ((ProductDetailActivity) activity).onViewCourseClicked();
                                Utils.openProductDetail(activity, activity, productId, data.getTitle(), data.getMahaPack(), data.getCategories(), data.isPublished(), true, "");

                            } else {
                                Intent intent = ComprehensivePackageActivity.newIntent(activity, data,
                                        null, true, false, productId);
                                Utils.launchActivity(activity, intent, R.string.A_NONE);
                            }
                        }
                    }
                }
            });
        }
    }

    public boolean isRepurchase() {
        return repurchase;
    }

    /**
     * Secondary-layout counterpart of bindGroupPrice: same price setup, observer and buy and
     * view-course handlers.
     */
    public void bindSecondaryPrice(BaseActivity activity, SecondaryPriceBinding viewHolder, StoreProductData data) {
        if (data != null) {
            this.product = data;
            displayPrice = String.valueOf(data.getPrice());

            viewHolder.priceBlock.priceText.setText(CartUtils.formatCurrency(1111, String.valueOf(data.getPrice())));
            viewHolder.priceBlock.strikePriceText.setPaintFlags(viewHolder.priceBlock.strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            priceLiveData.observe(activity, emiPrice -> bindStrikePriceAlt(viewHolder, emiPrice));

            viewHolder.priceBlock.buyNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NotifyMeDialog.canOpen(activity)) {
                        String sourceLabel = "";
                        if (isLiveClassPdp) {
                            if (sourceTag != null && !sourceTag.isEmpty()) {
                                sourceLabel = sourceTag;
                            } else {
                                sourceLabel = "free_liveclassPDP";
                            }
                        } else {
                            sourceLabel = isPackageUpgrade ? "package upgrade" : activity.getClass().getSimpleName();
                        }
                        Analytics.trackBuyNow("buy_now_btn_clicked", sourceLabel, data, null, false, productId, data.getId(), isLiveClassPdp);
                        if (repurchase) {
                            Analytics.trackRepurchase("Repurchase", true, getProduct().getTitle(), getProduct().getId(), getProduct().getPrice());
                        }
                        MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", false);
                        if (activity instanceof ProductDetailActivity) {
                            if (!skipNavigation)
                                ((ProductDetailActivity) activity).onBuyNowProduct(data.getId());
                        }

                        int buttonDelay = AppConfig.getInstance().getButtonDelay();
                        if (!skipNavigation) {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> proceedPayment(), buttonDelay);
                        } else
                            onPayClicked();
                    } else {
                        showErrorToast(activity, activity.getResources().getString(R.string.web_view_not_supported) + ", " + activity.getResources().getString(R.string.please_open_on_website));
                    }
                }
            });
            viewHolder.priceBlock.viewCourseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (buyMode == 1) {
                        if (data.getCategories().equalsIgnoreCase("BOOKS")) {
                            return;
                        }
                        ArrayList<SubCategoriesData> roomSubjects = data.getSubCategories();
                        if (roomSubjects != null && !roomSubjects.isEmpty()) {
                            if (data.getMahaPack() == true || data.isNewPkg()) {
                                if (activity instanceof ProductDetailActivity)
                                    ((ProductDetailActivity) activity).onViewCourseClicked();
                                Utils.openProductDetail(activity, activity, productId, data.getTitle(), data.getMahaPack(), data.getCategories(), data.isPublished(), true, "");

                            } else {
                                Intent intent = ComprehensivePackageActivity.newIntent(activity, data,
                                        null, true, false, productId);
                                Utils.launchActivity(activity, intent, R.string.A_NONE);
                            }
                        }
                    }
                }
            });
        }
    }

    public int getProductId() {
        return productId;
    }

    /**
     * Stores the product and pricing inputs without rebinding. productId also becomes
     * lastPackageId, and the promoCode argument is stored as couponValue, not in the promoCode
     * field.
     */
    public void setupProduct(StoreProductData data, String couponCode, int productId, float basePrice, Pair<Boolean, Pair<Float, Float>> discountInfo, String promoCode) {
        this.discountInfo = discountInfo;
        this.productId = productId;
        this.lastPackageId = productId;
        this.product = data;
        this.couponCode = couponCode;
        this.basePrice = basePrice;
        this.couponValue = promoCode;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    /**
     * Stores the course id in secondaryId, which getSecondaryId and the Paytm launch read.
     */
    public void setCouponInfo(String couponCode, String courseId) {
        this.couponCode = couponCode;
        this.secondaryId = courseId;
    }

    public int getLastPackageId() {
        return lastPackageId;
    }

    /**
     * Copies the coupon code and, when present, the coupon value from the response and redraws. A
     * response whose price details have no value keeps the previous couponValue. A null response
     * clears both.
     */
    public void setCouponResponse(CartCouponResponse couponResponse) {
        this.couponResponse = couponResponse;
        if (couponResponse != null) {
            couponCode = couponResponse.getCouponCode();
            if (couponResponse.getPriceDetails() != null && couponResponse.getPriceDetails().getCouponValue() != null) {
                couponValue = couponResponse.getPriceDetails().getCouponValue();
            }
        } else {
            couponCode = null;
            couponValue = null;
        }
        bindView(activity, rootView, product, containerView, couponResponse);
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public Pair<Boolean, Pair<Float, Float>> getDiscountInfo() {
        return discountInfo;
    }

    public void setBasePrice(float basePrice) {
        this.basePrice = basePrice;
    }

    public String getCouponValue() {
        return couponValue;
    }

    /**
     * Takes effect at the next bind; nothing is redrawn here.
     */
    public void setBuyMode(int buyMode, boolean isRebuy) {
        this.buyMode = buyMode;
        this.isRebuy = isRebuy;
    }

    public CartCouponResponse getCouponResponse() {
        return couponResponse;
    }

    /**
     * Records the selection, then chooses the route. A normal purchase with a positive Android
     * price goes through the Google Play info dialogs. Upgrades, repurchases and products without
     * one go straight to checkout. For example an upgrade with androidPrice 499 still opens
     * checkout.
     */
    public void openPaymentSheet(View view, int productId) {
        EventTracker.getInstance().trackSelection(product, multiPackageData, productId);
        if (!isPackageUpgrade && !repurchase && product.getAndroidPrice() != null &&
                product.getAndroidPrice() > 0) {
            showPurchaseInfo(view);
        } else {
            // Refreshes couponValue from the latest response before checkout reads the controller
            // state.
            if (couponResponse != null) {
                if (couponResponse.getPriceDetails() != null) {
                    if (couponResponse.getPriceDetails().getCouponValue() != null) {
                        couponValue = couponResponse.getPriceDetails().getCouponValue();
                    }
                }
            }
            // Checkout replaces whatever the given view's container holds.
            CheckoutFragment checkoutFragment = CheckoutFragment.newInstance(product.copy(), couponCode);
            activity.getSupportFragmentManager().beginTransaction()
                .replace(view.getId(), checkoutFragment)
                .commit();
        }
    }

    public StoreProductData getProduct() {
        return product;
    }

    /** The screen the payment sheet is opened from, as analytics is told. */
    public void openPaymentSheetSource(String source) {
        this.analyticsSource = source;
    }

    public boolean getComingFromUpgrade() {
        return Boolean.TRUE.equals(isPackageUpgrade);
    }

    /**
     * A host with no product page of its own (PurchaseBridgeActivity) shows the sheets in its
     * container; mode 1 opens the payment sheet for the product set on this controller at once.
     */
    public void bindView(int mode, FragmentActivity activity, View container) {
        this.activity = activity;
        this.containerView = container;
        if (mode == 1) {
            // Needs a product already set on this controller, since its id is read here.
            openPaymentSheet(container, product.getId());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Shows the Play explainer dialog while the "show_purchase_info_dialog" preference is true
     * (the default). Its actions open the purchase URL or the payment type dialog. With the
     * preference off, the type dialog opens directly.
     */
    public void showPurchaseInfo(View view) {
        if (MainApp.getInstance().getBoolean("show_purchase_info_dialog", true)) {
            PaymentGoogleDialog paymentGoogleDialog = PaymentGoogleDialog.Companion.newInstance();
            paymentGoogleDialog.setActions(() -> openExternalUrl(), () -> showPaymentOptions(view));
            paymentGoogleDialog.show(activity.getSupportFragmentManager(), "payment");
        } else {
            showPaymentInfoDialog(view);
        }
    }

    public float getBasePrice() {
        return basePrice;
    }

    public int getBuyMode() {
        return buyMode;
    }

    /**
     * Needs the billing client connected by startBillingFlow. The server's order id is kept, and
     * its SKU is queried as a single one-time ("inapp") product; the answer goes to
     * onProductDetailsResponse with the caller's callback.
     */
    public void launchGoogleBilling(OrderCreateResponse.GoogleCreateOrderResponse response, CompletionCallback callback) {
        orderId = response.getOrderId();
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(response.getSkuId())
                .setProductType("inapp")
                .build());

        QueryProductDetailsParams billingFlowParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        billingClient.queryProductDetailsAsync(billingFlowParams, (responseCode, purchasableProducts) -> onProductDetailsResponse(callback, responseCode, purchasableProducts));

    }

    public boolean isPlanMatched() {
        return isPlanMatched;
    }

    /**
     * Switches to mode 1 without rebuy, the secondary-button layout with blank prices, and redraws
     * with the stored views and coupon.
     */
    public void refreshBuyNow() {
        setBuyMode(1, false);
        bindView(activity, rootView, product, containerView, couponResponse);
    }

    /**
     * With a coupon response, any payable amount of exactly 0 is free. Without one, only an
     * upgrade fully covered by credit is. For example a product priced 0 with no coupon and no
     * upgrade is not free here. Repricing clamps to 0.0f, which makes the exact comparison hold.
     */
    public boolean isFreeOrder() {
        if (couponResponse != null) {
            return payableAmount == 0;
        } else {
            return (isPackageUpgrade && payableAmount == 0);
        }
    }

    /**
     * Writes the package's id, title, prices, description, Android price and tags into the given
     * product object, so every holder of that object sees the package. Empty tags become null. The
     * product must be non-null whenever packageData is.
     */
    public void applyMultiPackage(StoreProductData product, StoreProductData.MultiPackageData packageData) {
        if (packageData != null) {
            product.setProductId(packageData.getId());
            product.setTitle(packageData.getTitle());
            product.setMaxPrice(packageData.getMrp());
            product.setPrice(packageData.getSp());
            product.setDescription(packageData.getDesc());

            product.setDescription(packageData.getDesc());
            product.setAndroidPrice(packageData.getAndroidPrice());
            if (packageData.getTags() != null && !packageData.getTags().isEmpty()) {
                product.setTags(packageData.getTags());
            } else {
                product.setTags(null);
            }
        }
    }

    /**
     * Also kept for openPaymentSheet, which sends it to the selection tracker.
     */
    public void setMultiPackageData(StoreProductData.MultiPackageData multiPackageData) {
        this.multiPackageData = multiPackageData;
        bindMultiPackage(activity, rootView, multiPackageData, containerView);
    }

    /**
     * A logged-in user (non-null userId) takes the product's default coupon code and percentage
     * when one exists. A guest or a product without a default coupon gets no code. couponValue
     * comes from the response when present. The showDiscount argument is applied last, so it is
     * the value left after this call.
     */
    public void bindWithCoupon(BaseActivity activity, StoreProductData product, CartCouponResponse couponResponse, View rootView, View containerView, String userId, boolean showDiscount, boolean isFromCart) {
        this.couponResponse = couponResponse;
        this.isFromCart = isFromCart;

        if (userId != null) {
            if (product.getDefaultCoupons() != null) {
                couponCode = product.getDefaultCoupons().getCode();
                this.showDiscount = true;
                this.couponPercent = product.getDefaultCoupons().getDiscountValue();

            } else {
                couponCode = null;
                this.showDiscount = false;
            }
        } else {
            couponCode = null;
        }
        if (this.couponResponse != null) {
            if (this.couponResponse.getPriceDetails() != null) {
                if (this.couponResponse.getPriceDetails().getCouponValue() != null) {
                    couponValue = this.couponResponse.getPriceDetails().getCouponValue();
                }
            }
        }
        this.showDiscount = showDiscount;
        bindView(activity, rootView, product, containerView, this.couponResponse);
    }

    /**
     * Takes the code, value and showDiscount only from a response with price details. Any other
     * response, or none, clears the code and value and leaves showDiscount unchanged. Then
     * redraws.
     */
    public void bindCouponState(BaseActivity activity, StoreProductData product, CartCouponResponse couponResponse, View rootView, View containerView, boolean showDiscount, boolean isFromCart) {
        this.couponResponse = couponResponse;
        this.isFromCart = isFromCart;
        if (couponResponse != null && couponResponse.getPriceDetails() != null) {
            this.showDiscount = showDiscount;
            couponCode = couponResponse.getCouponCode();
            if (this.couponResponse != null) {
                if (this.couponResponse.getPriceDetails() != null) {
                    if (this.couponResponse.getPriceDetails().getCouponValue() != null) {
                        couponValue = this.couponResponse.getPriceDetails().getCouponValue();
                    }
                }
            }
        } else {
            couponCode = null;
            couponValue = null;
        }
        bindView(activity, rootView, product, containerView, this.couponResponse);
    }

    /**
     * Redraws with every stored value, for callers that changed state through setters that do not
     * rebind.
     */
    public void refreshView() {
        bindView(activity, rootView, product, containerView, couponResponse);
    }

    /**
     * Payment step driven by a status the host passes in, with the target container given
     * explicitly. Unlike onPayClicked, a free order with a saved address returns here without
     * placing an order. The Integer status is unboxed by the switch.
     */
    public void onPaymentStatusChanged(Integer purchaseStatus, FragmentActivity activity, View view) {
        this.activity = activity;
        switch (purchaseStatus) {
            case 1:
            case 2:
                Analytics.trackPayClicked("pay_btn_clicked", activity.getClass().getSimpleName(), product, null, false, productId, product.getId());
                if (product.isShippable()) {
                    showAddressFragment(this.activity, view);
                } else {
                    if ((CartUtils.getSavedAddress().getAddressString() == null) || TextUtils.isEmpty(CartUtils.getSavedAddress().getAddressString())) {
                        showProfileFragment(this.activity, view);
                    } else {
                        if (isFreeOrder()) {
                            return;
                        }
                        openPaymentSheet(view, productId);
                    }
                }
                break;
            case -1:
                ToastHelper.show(activity.getBaseContext(), R.string.something_went_wrong, ToastType.ERROR);
                break;
            default:
                break;
        }
    }

    /**
     * Buy path for hosts that do not use the bound buy button. It has the same analytics and
     * navigation as the card, and the delay applies only without skipNavigation.
     */
    public void onBuyNowClicked() {
        if (NotifyMeDialog.canOpen(activity)) {
            String sourceLabel = "";
            if (isLiveClassPdp) {
                if (sourceTag != null && !sourceTag.isEmpty()) {
                    sourceLabel = sourceTag;
                } else {
                    sourceLabel = "free_liveclassPDP";
                }
            } else {
                sourceLabel = isPackageUpgrade ? "package upgrade" : activity.getClass().getSimpleName();
            }
            Analytics.trackBuyNow("buy_now_btn_clicked", sourceLabel, product, null, false, productId, product.getId(), isLiveClassPdp);
            if (repurchase) {
                Analytics.trackRepurchase("Repurchase", true, getProduct().getTitle(), getProduct().getId(), getProduct().getPrice());
            }
            MainApp.getInstance().getEventDispatcher().post("app_bar_elevation", false);
            if (activity instanceof ProductDetailActivity) {
                if (!skipNavigation)
                    ((ProductDetailActivity) activity).onBuyNowProduct(product.getId());
            }

            int buttonDelay = AppConfig.getInstance().getButtonDelay();
            if (!skipNavigation) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> proceedPayment(), buttonDelay);
            } else
                onPayClicked();
        } else {
            showErrorToast(activity, activity.getResources().getString(R.string.web_view_not_supported) + ", " + activity.getResources().getString(R.string.please_open_on_website));
        }
    }

    /**
     * The selected type is sent back with the same view, whose id serves as the checkout
     * container.
     */
    public void showPaymentInfoDialog(View view) {
        PaymentGoogleInfoDialog.Companion.newInstance(type -> onPaymentTypeSelected(view, type)).show(activity.getSupportFragmentManager(), "payment1");
    }

    /**
     * Clears purchase-specific state between products. It keeps the bound activity and views, ids,
     * promo code, upgrade flag and credit, skipNavigation, showDiscount, payableAmount, isCleared
     * and orderId.
     */
    public void reset() {
        this.paymentStatus = 0;
        this.couponResponse = null;
        this.couponCode = null;
        this.couponValue = null;
        this.product = null;
        this.multiPackageData = null;
        this.buyMode = 0;
        this.discountInfo = new Pair<>(true, new Pair<>(0.0f, 0.0f));
        this.isRebuy = false;
        this.couponList = null;
        this.basePrice = 0.0f;
        this.repurchase = false;
        this.paymentMode = -1;
        isPlanMatched = false;
    }

    /**
     * Removes only the coupon and marks the controller as cleared; the product and prices are kept
     * until the next bind.
     */
    public void clearState() {
        this.couponResponse = null;
        this.couponCode = null;
        this.couponValue = null;
        isCleared = true;
    }

    public void setProduct(StoreProductData data) {
        product = data;
    }

    public void setUpgradeCredit(Float upgradeCredit) {
        this.upgradeCredit = upgradeCredit;
    }

    public void setSkipNavigation(boolean skipNavigation) {
        this.skipNavigation = skipNavigation;
    }

    /**
     * Stores the new discount pair and redraws only when isDiscountOn is true; otherwise it is
     * used at the next bind.
     */
    public void setDiscountInfo(Pair<Boolean, Pair<Float, Float>> discountPair, boolean isDiscountOn) {
        discountInfo = discountPair;
        if (isDiscountOn) {
            bindView(activity, rootView, product, containerView, couponResponse);
        }
    }

    private ArrayList<CouponData> couponList;

    /**
     * Set by setupProduct, setBasePrice and repricing; reset returns it to 0.
     */
    private float basePrice;

    /**
     * Last computed price as a display string, written on each bind and repricing.
     */
    private String displayPrice;

    /**
     * Public payable amount after coupons, discount and upgrade credit, never below 0 when set by
     * binding. isFreeOrder and the repurchase dialog read it.
     */
    public float payableAmount;

    private String couponValue;

    /**
     * May be null until a bind call sets it, and a Parcel can restore null.
     */
    private Boolean showDiscount;

    /**
     * Coupon sent with orders and checkout. It is set from responses, default coupons and
     * setCouponInfo, and cleared by reset and clearState.
     */
    private String couponCode;

    private String extraInfo;

    private String extraTag;

    private String extraArgs;

    private String analyticsSource;

    private CartCouponResponse couponResponse;

    /**
     * Discount percent handed to the coupon popup; bindWithCoupon may take it from the product's
     * default coupon.
     */
    private int couponPercent;

    public ArrayList<CouponData> getCouponList() {
        return couponList;
    }

    public void setCouponList(ArrayList<CouponData> coupons) {
        this.couponList = coupons;
    }

    /**
     * The second argument, named couponCode, is stored as secondaryId, not as the coupon code.
     */
    public void setIds(String primaryId, String couponCode) {
        this.primaryId = primaryId;
        this.secondaryId = couponCode;
    }

    // Nullable Booleans are written as one byte: 0 = null, 1 = true, 2 = false
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor field for field. Adding or moving
        // a field on one side only shifts every value read after it.
        dest.writeParcelable(this.product, flags);
        dest.writeInt(this.buyMode);
        dest.writeByte(this.isRebuy ? (byte) 1 : (byte) 0);
        dest.writeByte(this.repurchase ? (byte) 1 : (byte) 0);
        dest.writeString(this.couponCode);
        dest.writeString(this.couponValue);
        dest.writeByte(this.isCleared ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.couponList);
        dest.writeFloat(this.basePrice);
        dest.writeString(this.displayPrice);
        dest.writeByte((byte) (skipNavigation == null ? 0 : skipNavigation ? 1 : 2));
        dest.writeByte((byte) (isPackageUpgrade == null ? 0 : isPackageUpgrade ? 1 : 2));
        // Presence byte first: 0 means null with no float after it, 1 is followed by the credit.
        if (upgradeCredit == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeFloat(upgradeCredit);
        }
        dest.writeString(this.promoCode);
        dest.writeByte((byte) (isCouponEnabled == null ? 0 : isCouponEnabled ? 1 : 2));
        dest.writeInt(this.paymentMode);
        dest.writeString(this.extraInfo);
        dest.writeString(this.extraTag);
        dest.writeString(this.extraArgs);
        dest.writeFloat(this.payableAmount);
        dest.writeByte((byte) (showDiscount == null ? 0 : showDiscount ? 1 : 2));
        dest.writeInt(this.couponPercent);
        dest.writeInt(this.productId);
        dest.writeString(this.analyticsSource);
    }

    /**
     * Reads in writeToParcel's order. Plain booleans take any non-zero byte as true. The nullable
     * Boolean bytes map 0 to null, 1 to true and anything else to false.
     */
    protected BuyNowController(Parcel in) {
        this.product = in.readParcelable(StoreProductData.class.getClassLoader());
        this.buyMode = in.readInt();
        this.isRebuy = in.readByte() != 0;
        this.repurchase = in.readByte() != 0;
        this.couponCode = in.readString();
        this.couponValue = in.readString();
        this.isCleared = in.readByte() != 0;
        this.couponList = in.createTypedArrayList(CouponData.CREATOR);
        this.basePrice = in.readFloat();
        this.displayPrice = in.readString();
        byte tmpSkipNavigation = in.readByte();
        skipNavigation = tmpSkipNavigation == 0 ? null : tmpSkipNavigation == 1;
        byte tmpIsPackageUpgrade = in.readByte();
        isPackageUpgrade = tmpIsPackageUpgrade == 0 ? null : tmpIsPackageUpgrade == 1;
        // The presence byte decides whether a float follows, keeping the reads aligned for the
        // fields after it.
        if (in.readByte() == 0) {
            upgradeCredit = null;
        } else {
            upgradeCredit = in.readFloat();
        }
        this.promoCode = in.readString();
        byte tmpIsCouponEnabled = in.readByte();
        isCouponEnabled = tmpIsCouponEnabled == 0 ? null : tmpIsCouponEnabled == 1;
        this.paymentMode = in.readInt();
        this.extraInfo = in.readString();
        this.extraTag = in.readString();
        this.extraArgs = in.readString();
        this.payableAmount = in.readFloat();
        byte tmpShowDiscount = in.readByte();
        showDiscount = tmpShowDiscount == 0 ? null : tmpShowDiscount == 1;
        this.couponPercent = in.readInt();
        this.productId = in.readInt();
        this.analyticsSource = in.readString();
    }

}
