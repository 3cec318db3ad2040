/*
 * Runs the checkout confirmation screen. onCreate reads the order inputs from the launching intent
 * and, unless a billing flag says the order already exists, builds an order request for one
 * product or a cart and posts it to the API. The response picks the PayU, Paytm or Razorpay flow;
 * if it has none of these, the screen closes. Each gateway's success path, and any zero-amount
 * order, sets orderId and orderCompleted and then observes order details and top sellers through
 * the view model, whose success observer renders the purchase summary. Failure paths that report
 * through handlePaymentFailure post refresh events and finish the activity, and back navigation
 * depends on orderCompleted, isUpgrade and the controller's repurchase flag.
 */
package com.cynerix.modules.nativestore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.analytics.FacebookEvents;
import com.cynerix.utils.EventTracker;
import com.cynerix.app.AppConfig;
import com.cynerix.app.FirebaseRemoteConfig;
import com.cynerix.app.HelpAndSupportHelper;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.TestPassConfig;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.manager.EnvironmentManager;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.basecomponent.RatingUsWithStarsFragment;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.basecomponent.WatchRatingDialog;
import com.cynerix.modules.flutter_embed.helpers.PackagePurchaseHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.home.ShareBottomSheetReferAndEarnDialogFragment;
import com.cynerix.modules.myorder.MyOrdersListActivity;
import com.cynerix.modules.nativestore.model.CartProductData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.model.order.CategoryData;
import com.cynerix.modules.nativestore.model.order.MyOrderDetailData;
import com.cynerix.modules.nativestore.model.order.OrderCreateResponse;
import com.cynerix.modules.nativestore.payment.AppEnvironment;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.nativestore.pojo.TopSellerData;
import com.cynerix.modules.nativestore.view_models.MyOrderDetailViewModel;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.utils.AppLogger;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.TransactionManager;
import com.payumoney.core.PayUmoneyConfig;
import com.payumoney.core.PayUmoneySdkInitializer;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.cynerix.feature.myContent.data.MyContentApiService;
import com.cynerix.app.databinding.ActivityOrderConfirmBinding;
import com.cynerix.app.databinding.ItemTopSellerBinding;
import com.cynerix.modules.nativestore.util.PaymentUrls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.DisposableSingleObserver;

import org.json.JSONException;
import org.json.JSONObject;

import com.cynerix.modules.nativestore.payment.PurchaseStatus;
import com.cynerix.core.data.Resource;
import io.reactivex.schedulers.Schedulers;
import com.google.gson.annotations.SerializedName;
import com.cynerix.modules.nativestore.CartUtils;
import com.cynerix.modules.nativestore.ConnectionHelper;
import com.cynerix.modules.nativestore.StoreIntents;
import com.cynerix.analytics.Analytics;

/**
 * Razorpay checkout results arrive through onPaymentSuccess and onPaymentError. Dispatcher events
 * named in refreshEvents arrive through onEvent, registered in onCreate and unregistered in
 * onDestroy with the same array.
 */
public class OrderConfirmActivity extends BaseActivity implements PaymentResultListener, EventDispatcher.EventListener {
    /**
     * Set in showPurchaseSuccess to the first digital category found (or empty), then sent to the
     * home screen from the My Content link and from back navigation after an upgrade or
     * repurchase.
     */
    String purchaseType;
    /**
     * For Razor Pay
     */
    private String razorpayOrderId;

    /**
     * Filled by the inject(this) call at the start of onCreate, which must run before createOrder
     * uses this service.
     */
    @javax.inject.Inject
    MyContentApiService apiService;
    private MyOrderDetailViewModel orderDetailViewModel;
    /**
     * The same array is passed to register and unregister, so both calls always cover the same two
     * events.
     */
    private final String[] refreshEvents = new String[]{"app_feature_update_task", "deeplink_created"};

    private ActivityOrderConfirmBinding binding;
    private StoreProductData product;
    /**
     * When non-null and non-empty, the cart takes precedence over product in createOrder, but in
     * handlePaymentFailure and showPurchaseSuccess a non-null product is checked first.
     */
    private ArrayList<CartProductData> cartProducts;
    /**
     * Sent as the refOrderId query parameter only when isUpgrade is true.
     */
    private String orderNumber;

    /**
     * When this dialog is showing, a back press only dismisses it and does nothing else.
     */
    private AlertDialog progressDialog;

    private MyOrderDetailData orderDetail;

    private TopSellerData topSeller;
    private String category;
    private String productCpCode;
    private String deeplinkRoleIdentifier;
    private String deeplinkCouponCode;
    private String productReferCode;
    private ShareBottomSheetReferAndEarnDialogFragment shareDialog;

    /**
     * Defaults to -1 when the intent lacks "mainPackageId"; it is compared with the test pass
     * package id and reported in analytics.
     */
    private int mainPackageId;

    String examId;
    /**
     * Sent in the order request only when useCoins is true; otherwise 0.0f is sent even if the
     * intent carried a value.
     */
    private float coinsUsed;
    private float perRupeeCoin;
    private boolean useCoins;

    /**
     * Then it will be true if Current Generated order is Upgrade Order!
     */
    private boolean isUpgrade = false;

    private String orderId;

    /**
     * Becomes true once a gateway confirms payment, a zero-amount order is returned, or the
     * response carries no gateway section; onBackPressed reads it to decide whether to report a
     * purchase.
     */
    private boolean orderCompleted = false;

    private boolean isRepurchase = false;

    private String transactionId;

    private String paymentHash;

    /**
     * buyNowRazorpay is set for free single-product orders and passed to trackPurchase;
     * googleBilling comes from the "google_billing" extra and skips order creation in onCreate.
     */
    Boolean buyNowRazorpay = false, googleBilling = false;

    /**
     * Starts as an empty string, not null, so the check in onCreate depends only on googleBilling
     * unless this is reassigned.
     */
    String pendingStatus = "";


    /**
     * Read from "oldPackageId" in onCreate, with -1 when absent, and passed to the order request
     * builders.
     */
    int oldPackageId = -1;

    /**
     * After a completed single-product order, true makes back navigation return RESULT_OK to the
     * caller instead of opening the purchased product.
     */
    boolean isMahapackExist = false;
    private boolean isFreeLiveClass;
    private String sourceScreen;
    boolean certificationIncluded = false;

    /**
     * Retry entry used by the error and no-internet views: it hides the error container and
     * re-attaches both observers, or shows the no-internet view again while offline.
     */
    private void loadOrderDetails() {
        if (Utils.isInternetAvailable()) {
            binding.errorContainer.setVisibility(View.GONE);
            orderDetailViewModel.observeOrderDetails(orderId)
                    .observe(OrderConfirmActivity.this, orderDetailObserver());
            orderDetailViewModel.observeTopSeller(examId)
                    .observe(OrderConfirmActivity.this, topSellerObserver());
        } else {
            showNoInternetView();
        }
    }

    int paymentType = 1;

    /**
     * Chooses the request source and payment mode, then posts the order. A non-empty cart wins
     * over product. For a cart, cartPriceZero forces "RAZORPAY"; otherwise type 1 becomes "PAYTM"
     * and any other type goes through Utils.getPaymentModeName, so type 5 sends
     * Utils.getPaymentModeName(5). For a single product, a free order from BuyNowController also
     * forces "RAZORPAY".
     */
    private void createOrder(int paymentType) {
        JsonObject jsonObject = null;
        if (cartProducts != null && !cartProducts.isEmpty()) {
            if (cartPriceZero) {
                jsonObject = CartUtils.buildCartOrderRequest(cartProducts,
                        "RAZORPAY",
                        productCpCode,
                        productReferCode,
                        useCoins ? coinsUsed : 0.0f, oldPackageId, mainPackageId);
            } else {
                jsonObject = CartUtils.buildCartOrderRequest(cartProducts,
                        paymentType == 1 ? "PAYTM" : Utils.getPaymentModeName(paymentType),
                        productCpCode,
                        productReferCode,
                        useCoins ? coinsUsed : 0.0f, oldPackageId, mainPackageId);
            }
        } else if (product != null) {

            // A free single-product order also marks buyNowRazorpay, which later goes to the
            // purchase analytics.
            if (BuyNowController.getInstance().isFreeOrder()) {
                buyNowRazorpay = true;
                jsonObject = CartUtils.buildProductOrderRequest(product,
                        "RAZORPAY",
                        productCpCode,
                        productReferCode,
                        useCoins ? coinsUsed : 0.0f, oldPackageId, mainPackageId);
            } else {
                jsonObject = CartUtils.buildProductOrderRequest(product,
                        paymentType == 1 ? "PAYTM" : Utils.getPaymentModeName(paymentType),
                        productCpCode,
                        productReferCode,
                        useCoins ? coinsUsed : 0.0f, oldPackageId, mainPackageId);
            }
        }

        // Reached when there is neither a non-empty cart nor a product; nothing is posted and no
        // failure handling runs.
        if (jsonObject == null) {
            return;
        }
        // The query map stays empty unless this is an upgrade, in which case it carries the
        // original order number.
        HashMap<String, String> ordercreateQueryMap = new HashMap<>();
        if (isUpgrade) {
            ordercreateQueryMap.put("refOrderId", orderNumber);
        }
        // The repurchase endpoint is chosen only when the request builder added
        // "oldPurchasedPackageId". This local, not the field of the same name, is what
        // trackOrderCreated below reports.
        boolean isRepurchase = jsonObject.has("oldPurchasedPackageId");

        (isRepurchase ? apiService.createRepurchaseOrder(jsonObject) : apiService.createOrder(ordercreateQueryMap, jsonObject))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableSingleObserver<OrderCreateResponse>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(OrderCreateResponse response) {
                        // The overlay is hidden before any gateway UI opens, so it does not sit
                        // behind the payment screens.
                        binding.progressOverlay.setVisibility(View.GONE);
                        binding.loadingLayout.loader.stopLoading();
                        if (response != null) {
                            // Gateway sections are checked in the order PayU, Paytm, Razorpay; the
                            // first non-null one wins and returns. For each, paymentHash holds the
                            // amount as text and transactionId holds the gateway's order or
                            // transaction id.
                            OrderCreateResponse.PayUMoneyPaymentResponse payUResponse = response.getData().getPayUMoneyResponse();
                            if (payUResponse != null) {
                                paymentHash = payUResponse.getAmount();
                                transactionId = payUResponse.getTxnid();
                                trackOrderCreated(transactionId);
                                handlePayUResponse(payUResponse);
                                return;
                            }
                            OrderCreateResponse.PayTmMoneyPaymentResponse paytmResponse = response.getData().getPayTmResponse();
                            if (paytmResponse != null) {
                                paymentHash = paytmResponse.getTxnAmount();
                                transactionId = paytmResponse.getOrderId();
                                trackOrderCreated(transactionId);
                                handlePaytmResponse(paytmResponse);
                                return;
                            }

                            OrderCreateResponse.RazorPayCreateOrderResponse razporPayCrateOrderResponse = response.getData().getRazorPayResponse();

                            if (razporPayCrateOrderResponse != null) {
                                // The Razorpay amount and order id are converted with
                                // String.valueOf before being stored.
                                paymentHash = String.valueOf(razporPayCrateOrderResponse.getAmount());
                                transactionId = String.valueOf(razporPayCrateOrderResponse.getOrderId());
                                trackOrderCreated(transactionId);
                                openRazorpayCheckout(razporPayCrateOrderResponse, paymentType);
                                return;
                            }
                            // No gateway section was returned, so the order is treated as already
                            // done: the purchase-status event is posted, orderCompleted makes
                            // onBackPressed report it, and the screen closes. The error toast
                            // appears only when the server message is empty.
                            String message = response.getMessage();
                            orderCompleted = true;
                            MainApp.getInstance().getEventDispatcher().post("pdp_purchased_status_updated", true);
                            onBackPressed();
                            if (TextUtils.isEmpty(message)) {
                                ToastHelper.show(getActivityContext(), "No response from our server !!", ToastType.ERROR);
                            }
                        }
                    }

                    // The orderId parameter is not used; the call reports the transactionId field,
                    // which each branch sets just before calling this, and sends product id 0 for
                    // cart orders.
                    public void trackOrderCreated(String orderId) {

                        Analytics.trackOrderCreated(sourceScreen, paymentType, product,
                                productCpCode, isRepurchase, mainPackageId, product != null ? product.getId() : 0, isFreeLiveClass, transactionId);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The log line depends on the logging flag, but the toast and
                        // handlePaymentFailure always run, so a failed create request always ends
                        // the activity.
                        if (AppConfig.isLoggingEnabled()) {
                            AppLogger.log("create Order", "create Order call failed " + e.getMessage());
                        }
                        String message = getResources().getString(R.string.some_error_occurred);
                        Toast.makeText(OrderConfirmActivity.this.getActivityContext(), message, Toast.LENGTH_SHORT).show();
                        handlePaymentFailure("order creation failed");
                    }
                });
    }

    /**
     * Common failure exit. It always refreshes coins, marks the purchase as unsuccessful, sets
     * PurchaseStatus as updated and finishes. A non-null product is reported and REFRESH_BUY_NOW
     * is posted; otherwise, for a non-null cart, REFRESH_CART_NOW is posted and a cart failure is
     * reported. The error argument may be null, as in the fallback at the end of onActivityResult.
     */
    private void handlePaymentFailure(String error) {
        MainApp.getInstance().getEventDispatcher().post("REFRESH_COINS", true);
        PackagePurchaseHelper.setPurchaseSuccessful(false);
        if (this.product != null) {
            Analytics.trackPurchaseFailed("purchase_frontend_failed", OrderConfirmActivity.class.getSimpleName(), product, error, false, mainPackageId, product.getId(), certificationIncluded, transactionId);
            EventTracker.instance.trackFailed(this.product, error, mainPackageId);
            MainApp.getInstance().getEventDispatcher().post("REFRESH_BUY_NOW", null);
        } else if (cartProducts != null) {
            MainApp.getInstance().getEventDispatcher().post("REFRESH_CART_NOW", null);
            Analytics.trackCartPurchaseFailed("purchase_frontend_failed", "purchase_frontend_failed", "CartActivity", cartProducts, error);
        }
        PurchaseStatus.setUpdated(true);
        finish();
    }

    /**
     * Each call returns a new observer, so every re-observe adds another one. A progress dialog is
     * dismissed 3000 ms later, with a null re-check inside the runnable. Status 0 clears the
     * buy-now state and shows success when the detail has at least one package; 3 and 5 show the
     * error view; 4 shows the no-internet view; any other status only hides the loading views.
     */
    private Observer<Resource<MyOrderDetailData>> orderDetailObserver() {
        return new Observer<Resource<MyOrderDetailData>>() {
            @Override
            public void onChanged(Resource<MyOrderDetailData> resource) {
                if (progressDialog != null) {
                    MainApp.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }, 3000);
                }
                binding.loadingContainer.setVisibility(View.GONE);
                binding.loadingLayout.message.setVisibility(View.GONE);
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case 0: {

                            BuyNowController.getInstance().clearState();
                            orderDetail = resource.getData();
                            if (orderDetail != null && orderDetail.getPackages().size() > 0) {
                                // Only the first package is read, and it is cast to
                                // StoreProductData, so its categories alone decide which sections
                                // appear.
                                List<CategoryData> categories = ((StoreProductData) orderDetail.getPackages().get(0)).getCategoryData();
                                showPurchaseSuccess(categories);
                            }
                            break;
                        }
                        case 3: {
                            showErrorView();
                            break;
                        }
                        case 5: {
                            showErrorView();
                            break;
                        }
                        case 4: {
                            showNoInternetView();
                            break;
                        }
                    }
                }
            }
        };
    }

    /**
     * Maps the app's payment type to the method that Razorpay prefills: 2 and 3 both give "card",
     * 4 "netbanking", 5 "upi", 6 "emi" and 7 "wallet". Type 1 and any unknown type give "", which
     * leaves the method unset.
     */
    private String paymentMethodName(int paymentType) {
        String method;
        switch (paymentType) {
            case 2:
            case 3:
                method = "card";
                break;
            case 4:
                method = "netbanking";
                break;
            case 6:
                method = "emi";
                break;
            case 5:
                method = "upi";
                break;
            case 7:
                method = "wallet";
                break;
            default:
                method = "";
                break;
        }
        return method;
    }

    private String getOrderDescription() {
        return "Govt job in your pocket";
    }

    /**
     * The span covers only the original text, and the added trailing space stays uncoloured. For
     * example, "valid for " with 10 characters becomes an 11-character string with a span over 0
     * to 10.
     */
    private SpannableString createColoredText(String text, int color) {
        SpannableString spannable = new SpannableString(text + " "); // added space so that text not glued
        spannable.setSpan(
                new ForegroundColorSpan(color),
                0, text.length(),
                0);
        return spannable;
    }

    private Observer<Resource<TopSellerData>> topSellerObserver() {
        return this::onTopSellersLoaded;
    }

    /**
     * Read from "cart_price_zero"; when true, cart orders are created with the "RAZORPAY" mode
     * whatever payment type was chosen.
     */
    private boolean cartPriceZero;

    /**
     * Ignores null or non-zero statuses. On success it also clears the buy-now controller state,
     * hides the section when there are no products, and otherwise fills the title with the saved
     * wrapper exam name and attaches a new adapter.
     */
    private void onTopSellersLoaded(Resource<TopSellerData> resource) {
        if (resource == null || resource.getStatus() != 0) {
            return;
        }
        BuyNowController.getInstance().clearState();
        topSeller = resource.getData();

        // topSeller is checked for null before getProducts is called, so an empty response hides
        // the section without throwing.
        if (topSeller == null || resource.getData() == null || topSeller.getProducts().isEmpty()) {
            binding.topSellerSection.container.setVisibility(View.GONE);
            return;
        }
        // Top seller found!
        binding.topSellerSection.title.setText(getString(R.string.top_seller, MainApp.getInstance().getPrefString("pref_selected_wrapper_exam_name", "")));
        binding.topSellerSection.container.setVisibility(View.VISIBLE);
        TopSellerAdapter adapter = new TopSellerAdapter(topSeller);
        binding.topSellerSection.recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the test pass when the purchased main package is the configured test pass package or
     * the controller reports a plan match; otherwise it opens the live classes category.
     */
    private void onStartLearningClicked(View view) {
        Analytics.trackClick("ppc_start_learning", OrderConfirmActivity.class.getSimpleName(), "fresh_desk");
        if (TestPassConfig.Companion.getTestPassPackageId() == mainPackageId) {
            openTestPass();
        } else {
            if (BuyNowController.getInstance().isPlanMatched()) {
                openTestPass();
            } else {
                DeepLinkBuilder.getInstance()
                        .openCategory(this, 0, "ONLINE_LIVE_CLASSES");
            }
        }
    }

    /**
     * The native help screen needs both the native-help flag (Boolean.TRUE.equals treats null as
     * off) and remote-config variant "A", compared case-insensitively. Otherwise the help URL
     * opens in a web view with a loader.
     */
    private void openHelpAndSupport() {
        if (Boolean.TRUE.equals(AppConfig.getInstance().isNativeHelpEnabled()) && FirebaseRemoteConfig.helpAndSupportVariant().equalsIgnoreCase("A")) {
            Analytics.trackClick("help_and_support_clicked", "order_confirm_screen", "examplelearn");
            HelpAndSupportHelper.helpNSupportClicked(this);
        } else {
            Analytics.trackClick("help_and_support_clicked", "order_confirm_screen", "fresh_desk");
            Bundle bundle = new Bundle();
            bundle.putString("intent_webpage_title", getString(R.string.nav_home_help));
            bundle.putString("intent_webpage_url", AppConfig.getInstance().getHelpUrl());
            bundle.putBoolean("SHOW_LOADER", true);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtras(bundle);
            Utils.launchActivity(this, intent, R.string.AE_Nav_Help);
        }
    }

    /**
     * The watch-rating dialog is shown before the star-rating fragment passed in is dismissed.
     */
    public void openWatchRatingDialog(RatingUsWithStarsFragment fragment) {
        WatchRatingDialog dialog = new WatchRatingDialog();
        dialog.show(getSupportFragmentManager(), dialog.getTag());
        fragment.dismiss();
    }

    /**
     * The package id is put into the map as a string; the title is left empty and the source
     * screen is this class name.
     */
    public void openTestPass() {
        Map map = new HashMap<>();
        map.put("testPassPackageId", "" + mainPackageId);
        map.put("testPassTitle", "");
        map.put("sourceScreen", OrderConfirmActivity.class.getSimpleName());
        Utils.openTestPass(this, map);
    }


    /**
     * Only a successful PayU result returns early after loading details. Any other path (another
     * request code, a cancelled result, missing data, a null PayU response or a JSON parse error)
     * falls through to the payment-fail toast and handlePaymentFailure(null).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MainActivity", "request code " + requestCode + " resultcode " + resultCode);
        // PayU result
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK && data != null) {


            TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE);

            ResultModel resultModel = data.getParcelableExtra("result");

            if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                if (transactionResponse.getTransactionStatus().equals(TransactionResponse.TransactionStatus.SUCCESSFUL)) {


                    // The PayU response is nested: the outer object's "result" field is itself a
                    // JSON string, and its "txnid" becomes the order id used to load details.
                    String payuResponse = transactionResponse.getPayuResponse();
                    try {
                        JSONObject jo = new JSONObject(payuResponse);
                        String info = jo.getString("result");
                        JSONObject innerJo = new JSONObject(info);
                        orderId = innerJo.getString("txnid");
                        setTitle(getResources().getString(R.string.order_id, orderId));
                        orderDetailViewModel.observeOrderDetails(orderId)
                                .observe(OrderConfirmActivity.this, orderDetailObserver());
                        orderDetailViewModel.observeTopSeller(examId)
                                .observe(OrderConfirmActivity.this, topSellerObserver());
                        orderCompleted = true;
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A non-successful status ends the flow and passes the status name as the
                    // failure reason.
                    handlePaymentFailure(transactionResponse.getTransactionStatus().toString());
                    return;
                }
            }
        }
        ToastHelper.show(this, getString(R.string.payment_fail), ToastType.ERROR);
        handlePaymentFailure(null);
    }

    /**
     * A showing progress dialog absorbs the press. A completed order sets payment status 1 on the
     * controller. For normal purchases, a completed single product posts REFRESH_BUY_NOW with its
     * id, then either returns RESULT_OK (when a main pack exists) or opens the purchased product
     * before the default back. Upgrades and repurchases go to the home screen's My Content
     * instead, and super is not called.
     */
    @Override
    public void onBackPressed() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            return;
        }

        if (orderCompleted) {
            BuyNowController.getInstance().setPaymentStatus(1);
        }
        if (!isUpgrade && !BuyNowController.getInstance().isRepurchase()) {
            if (product != null && orderCompleted) {
                MainApp.getInstance().getEventDispatcher().post("REFRESH_BUY_NOW",
                        product.getId());
                if (isMahapackExist) {
                    setResult(Activity.RESULT_OK, new Intent());
                } else {
                    ConnectionHelper.openPurchasedProduct(OrderConfirmActivity.this, product);
                }
            }
            super.onBackPressed();

        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("source_screen", 3);
            intent.putExtra("from_order_screen", true);
            intent.putExtra("is_coming_from_upgrade", isUpgrade);
            intent.putExtra("purchase_type", purchaseType);
            Utils.launchActivity(OrderConfirmActivity.this, intent, R.string.title_my_content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection and event registration come first, so apiService is ready before createOrder
        // and onDestroy's unregister has a matching register.
        MainApp.getInstance().getAppComponent().inject(this);
        MainApp.getInstance().getEventDispatcher().register(this, refreshEvents);
        binding = ActivityOrderConfirmBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A selected state exam id takes priority; the wrapper exam id is used only when the state
        // id is empty.
        if (MainApp.getInstance().getPrefString("pref_selected_state_exam_id", "").isEmpty()) {
            examId = MainApp.getInstance().getPrefString("pref_selected_wrapper_exam_id", "");
        } else {
            examId = MainApp.getInstance().getPrefString("pref_selected_state_exam_id", "");
        }

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setVisibility(View.GONE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            binding.toolbar.setTitle(orderId);
        }
        binding.loadingLayout.message.setText("Loading Order Details");
        binding.loadingLayout.loader.startLoading();
        // Every order input is read before any branch uses it; missing extras fall back to false,
        // 0, null or -1.
        googleBilling = getIntent().getBooleanExtra("google_billing", false);
        orderId = getIntent().getStringExtra("order_id");
        product = getIntent().getParcelableExtra("product_data");
        cartProducts = getIntent().getParcelableArrayListExtra("cart_product_data");
        coinsUsed = getIntent().getFloatExtra("coins_used", 0);
        perRupeeCoin = getIntent().getFloatExtra("per_rupee_coin", 0);
        useCoins = getIntent().getBooleanExtra("use_coins", false);
        category = getIntent().getStringExtra("cat");
        productCpCode = getIntent().getStringExtra("product_cp_code");
        deeplinkRoleIdentifier = getIntent().getStringExtra("deeplink_role_identifier");
        deeplinkCouponCode = getIntent().getStringExtra("deeplink_coupon_code");
        productReferCode = getIntent().getStringExtra("product_refer_code");
        cartPriceZero = getIntent().getBooleanExtra("cart_price_zero", false);

        /**
         * Repurchase Case
         */
        oldPackageId = getIntent().getIntExtra("oldPackageId", -1);
        // "is_coming_from_upgrade" controls the refOrderId parameter, the analytics source and
        // back navigation.
        isMahapackExist = getIntent().getBooleanExtra("is_mahapack_exist", false);
        isUpgrade = getIntent().getBooleanExtra("is_coming_from_upgrade", false);
        orderNumber = getIntent().getStringExtra("order_number");
        mainPackageId = getIntent().getIntExtra("mainPackageId", -1);
        isRepurchase = getIntent().getBooleanExtra("is_repurchase", false);
        isFreeLiveClass = getIntent().getBooleanExtra("is_free_live_class", false);
        sourceScreen = getIntent().getStringExtra("source_screen");
        // certificationIncluded keeps its false default unless the extra is present.
        if (getIntent().hasExtra("certificationIncluded")) {
            certificationIncluded = getIntent().getBooleanExtra("certificationIncluded", false);
        }

        // Applied to the single product, so this extra presumes "product_data" was also supplied.
        if (getIntent().hasExtra("product_primary_category")) {
            product.setPrimaryCategory(getIntent().getStringExtra("product_primary_category"));
        }

        // -1 when the extra is missing, which leads to the failure path just below.
        int paymentType = getIntent().getIntExtra("product_P_type", -1);
        binding.topSellerSection.recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Created directly through the factory rather than scoped to this activity, so every
        // onCreate gets a fresh view model.
        orderDetailViewModel = ViewModelProvider.AndroidViewModelFactory
                .getInstance(MainApp.getInstance())
                .create(MyOrderDetailViewModel.class);

        // The redirect overlay stays visible while the order is being created; createOrder's
        // success callback hides it.
        binding.progressOverlay.setVisibility(View.VISIBLE);
        binding.redirectLayout.message.setText(getResources().getString(R.string.redirect_to_payment_getway));
        binding.redirectLayout.message.setVisibility(View.VISIBLE);


        // A missing or negative payment type aborts with an error toast and the failure path,
        // which finishes the activity.
        if (paymentType < 0) {
            ToastHelper.show(this, getString(R.string.some_error_occurred), ToastType.ERROR);
            handlePaymentFailure("amount < 0");
            return;
        }

        // With neither a product nor a cart there is nothing to order, so the screen closes
        // without any failure reporting.
        if (product == null && cartProducts == null) {
            finish();
            return;
        }
        binding.supportSection.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHelpAndSupport();
            }
        });

        binding.supportSection.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReferral();
            }
        });
        binding.booksSection.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderDetail is null until the detail observer has loaded data, so a click before
                // then passes null to analytics and to the intent builder.
                Analytics.trackOrderDetailsClicked(OrderConfirmActivity.class.getSimpleName(), orderDetail);
                Intent intend = StoreIntents.orderDetailIntent(OrderConfirmActivity.this.getApplicationContext(), orderDetail, orderId);
                Utils.launchActivity(OrderConfirmActivity.this.getActivityContext(), intend, R.string.A_NONE);
            }

        });

        binding.orderInfo.myOrdersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.trackEvent("my_orders_clicked", OrderConfirmActivity.class.getSimpleName());
                Intent intent = new Intent(OrderConfirmActivity.this, MyOrdersListActivity.class);
                Utils.launchActivity(OrderConfirmActivity.this, intent, R.string.nav_home_my_order);
            }
        });

        // With billing already done, no order is created; details are loaded directly for the
        // "order_id" extra.
        if (googleBilling && pendingStatus != null) {
            binding.progressOverlay.setVisibility(View.GONE);
            binding.errorContainer.setVisibility(View.GONE);
            orderDetailViewModel.observeOrderDetails(orderId)
                    .observe(OrderConfirmActivity.this, orderDetailObserver());
            orderDetailViewModel.observeTopSeller(examId)
                    .observe(OrderConfirmActivity.this, topSellerObserver());
        } else {
            // Otherwise the order request starts here and checkout-started analytics is sent for
            // the product or cart.
            createOrder(paymentType);
            Analytics.trackCheckoutStarted(product, cartProducts);
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering before super matches the register in onCreate. The Razorpay data clear and
        // the RESULT_OK are wrapped so any exception from them is ignored.
        MainApp.getInstance().getEventDispatcher().unregister(this, refreshEvents);
        super.onDestroy();
        try {
            Checkout.clearUserData(this);
            setResult(Activity.RESULT_OK, new Intent());
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getScreenNameResId() {
        return R.string.AC_NS_OrderConfirmActivity;
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {

        if (!TextUtils.isEmpty(razorpayOrderId)) {
            orderId = razorpayOrderId;
            setTitle(getResources().getString(R.string.order_id, orderId));
            binding.orderInfo.orderIdText.setText(orderId);
            binding.toolbar.setVisibility(View.VISIBLE);
            binding.loadingLayout.message.setVisibility(View.VISIBLE);
            MainApp.getInstance().putPrefBoolean("ppc_coachmark_trigger", true);
            MainApp.getInstance().putPrefBoolean("refresh_my_content", true);
            orderCompleted = true;
            orderDetailViewModel.observeOrderDetails(orderId)
                    .observe(OrderConfirmActivity.this, orderDetailObserver());
            orderDetailViewModel.observeTopSeller(examId)
                    .observe(OrderConfirmActivity.this, topSellerObserver());
        }

    }

    @Override
    public void onPaymentError(int code, String response) {
        Log.e("razor", String.valueOf(code) + response);
        ToastHelper.show(getActivityContext(), getResources().getString(R.string.payment_error), ToastType.ERROR);
        handlePaymentFailure(response);

    }


    /**
     * A Paytm amount of zero or less means there is nothing to pay, so the order is treated as
     * complete and details load at once. Otherwise a Paytm order starts with request code 9999,
     * and app invoke is enabled only outside debug mode. Float.parseFloat throws on a null or
     * non-numeric amount.
     */
    private void handlePaytmResponse(OrderCreateResponse.PayTmMoneyPaymentResponse paytmResponse) {
        if (Float.parseFloat(paytmResponse.getTxnAmount()) <= 0) {
            orderId = paytmResponse.getOrderId();
            setTitle(getResources().getString(R.string.order_id, orderId));
            orderCompleted = true;
            orderDetailViewModel.observeOrderDetails(orderId)
                    .observe(OrderConfirmActivity.this, orderDetailObserver());
            orderDetailViewModel.observeTopSeller(examId)
                    .observe(OrderConfirmActivity.this, topSellerObserver());
            return;
        }

        String callBackUrl = EnvironmentManager.INSTANCE.getPaytmBaseUrl();
        PaytmOrder params = new PaytmOrder(paytmResponse.getOrderId(), paytmResponse.getMid(),
                paytmResponse.getTxnToken(), String.valueOf(paytmResponse.getTxnAmount()), paytmResponse.getCallbackUrl());
        TransactionManager Order = new TransactionManager(params, paytmCallback);
        Order.setAppInvokeEnabled(!AppConfig.isDebugMode());
        // The path is appended directly to the environment base URL, so the base must end with a
        // slash.
        Order.setShowPaymentUrl(callBackUrl + "theia/api/v1/showPaymentPage");
        Order.startTransaction(OrderConfirmActivity.this, 9999);
    }

    /**
     * As in the Paytm handler, an amount of zero or less skips the gateway and loads details at
     * once. Otherwise the PayU parameters are filled from the server response: only udf1 carries a
     * value and udf2 to udf10 are empty.
     */
    private void handlePayUResponse(OrderCreateResponse.PayUMoneyPaymentResponse payUResponse) {
        if (Float.valueOf(payUResponse.getAmount()) <= 0) {
            orderId = payUResponse.getTxnid();
            setTitle(getResources().getString(R.string.order_id, orderId));
            orderCompleted = true;
            orderDetailViewModel.observeOrderDetails(orderId)
                    .observe(OrderConfirmActivity.this, orderDetailObserver());
            orderDetailViewModel.observeTopSeller(examId)
                    .observe(OrderConfirmActivity.this, topSellerObserver());
            return;
        }

        PayUmoneyConfig payUmoneyConfig = PayUmoneyConfig.getInstance();
        payUmoneyConfig.setDoneButtonText("ok");
        payUmoneyConfig.setPayUmoneyActivityTitle("Payment");

        PayUmoneySdkInitializer.PaymentParam.Builder builder = new PayUmoneySdkInitializer.PaymentParam.Builder();
        builder.setIsDebug(true);
        String Rtxnid = payUResponse.getTxnid();
        String mPhone = payUResponse.getPhone();
        String pinfo = payUResponse.getProductinfo();
        String mFirstname = payUResponse.getFirstname();
        String memail = payUResponse.getEmail();
        String udf3 = payUResponse.getUdf1();
        String fUrl = payUResponse.getFurl();
        String sUrl = payUResponse.getSurl();
        AppEnvironment appEnvironment = ((MainApp) getApplication()).getAppEnvironment();
        builder.setAmount(payUResponse.getAmount()).setTxnId(Rtxnid).setPhone(mPhone).setProductName(pinfo).setFirstName(mFirstname).setEmail(memail).setfUrl(fUrl).setsUrl(sUrl)
                .setUdf1(udf3).setUdf2("").setUdf3("").setUdf4("").setUdf5("").setUdf6("").setUdf7("")
                .setUdf8("").setUdf9("").setUdf10("")
                .setIsDebug(AppConfig.isDebugMode()).setKey(appEnvironment.merchant_Key())
                .setMerchantId(appEnvironment.merchant_ID());

        // The hash comes from the server and is set only after build succeeds. If build throws,
        // paymentParam stays null, the failure path runs and the PayU flow never starts.
        String hashstring = payUResponse.getHash();
        PayUmoneySdkInitializer.PaymentParam paymentParam = null;
        try {
            paymentParam = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            handlePaymentFailure(e.toString());
        }
        if (paymentParam != null) {
            try {
                paymentParam.setMerchantHash(hashstring);
                PayUmoneyFlowManager.startPayUMoneyFlow(paymentParam, OrderConfirmActivity.this, R.style.PayUTheme, true);
            } catch (Exception e) {
                Log.e("payU Error", e.toString());
                handlePaymentFailure(e.toString());
            }
        }
    }


    /**
     * A zero or negative amount takes the same shortcut as the other gateways. Otherwise it opens
     * Razorpay checkout, and any exception while building options or opening shows the payment
     * error and runs the failure path.
     */
    private void openRazorpayCheckout(OrderCreateResponse.RazorPayCreateOrderResponse razporPayCrateOrderResponse, int paymentType) {

        if (razporPayCrateOrderResponse.getAmount() <= 0) {
            orderId = razporPayCrateOrderResponse.getOrderId();
            setTitle(getResources().getString(R.string.order_id, orderId));
            orderCompleted = true;
            orderDetailViewModel.observeOrderDetails(orderId)
                    .observe(OrderConfirmActivity.this, orderDetailObserver());
            orderDetailViewModel.observeTopSeller(examId)
                    .observe(OrderConfirmActivity.this, topSellerObserver());
            return;
        }

        final Checkout co = new Checkout();

        try {
            JSONObject options = new JSONObject();
            options.put("name", "ExampleLearn");
            // Kept in a field because onPaymentSuccess uses it, not the payment id, as the order
            // id to load.
            razorpayOrderId = razporPayCrateOrderResponse.getOrderId();
            options.put("description", getOrderDescription());
            options.put("image", "https://storecdn.shop.example/app_logo.svg");
            options.put("currency", razporPayCrateOrderResponse.getCurrency());

            // "order_id" takes getId() while razorpayOrderId and the notes use getOrderId(), so
            // the two ids stay separate.
            options.put("order_id", razporPayCrateOrderResponse.getId());
            options.put("amount", razporPayCrateOrderResponse.getAmount());

            JSONObject preFill = new JSONObject();
            preFill.put("email", MainApp.getInstance().getUserEmail());
            preFill.put("name", MainApp.getInstance().getUserName());
            // A saved alternate order phone, when non-empty, is prefilled instead of the account
            // phone.
            if (!TextUtils.isEmpty(MainApp.getInstance().getPrefString("alternate_order_phone", ""))) {
                preFill.put("contact", MainApp.getInstance().getPrefString("alternate_order_phone", ""));
            } else {
                preFill.put("contact", MainApp.getInstance().getUserPhone());
            }

            String paymentMethodName = paymentMethodName(paymentType);
            // The method is prefilled only when paymentMethodName maps the type, so type 1 or an
            // unknown type leaves the choice open.
            if (!TextUtils.isEmpty(paymentMethodName)) {
                preFill.put("method", paymentMethodName);
            }

            options.put("prefill", preFill);

            JSONObject e = new JSONObject();
            e.put("orderId", razporPayCrateOrderResponse.getOrderId());
            options.put("notes", e);
            co.open(this, options);

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.payment_error), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            handlePaymentFailure("order creation failed");
        }


    }


    /**
     * Every error callback shows the payment error and runs the failure path. Only onTransactionResponse
     * carries a transaction result.
     */
    PaytmPaymentTransactionCallback paytmCallback = new PaytmPaymentTransactionCallback() {
        @Override
        public void networkNotAvailable() {
            // Unlike the other callbacks, this one shows the no-connection message rather than the
            // payment error.
            ToastHelper.show(getActivityContext(), getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
            handlePaymentFailure("network connection");
        }

        @Override
        public void onTransactionCancel(String errorMessage, Bundle bundle) {
            ToastHelper.show(getActivityContext(), getResources().getString(R.string.payment_error), ToastType.ERROR);
            handlePaymentFailure(errorMessage);
        }

        @Override
        public void clientAuthenticationFailed(String errorMessage) {
            ToastHelper.show(getActivityContext(), getResources().getString(R.string.payment_error), ToastType.ERROR);
            handlePaymentFailure(errorMessage);
        }

        @Override
        public void someUIErrorOccurred(String errorMessage) {
            ToastHelper.show(getActivityContext(), getResources().getString(R.string.payment_error), ToastType.ERROR);
            handlePaymentFailure(errorMessage);
        }

        @Override
        public void onErrorLoadingWebPage(int errorCode, String errorMessage, String failingUrl) {
            ToastHelper.show(getActivityContext(), getResources().getString(R.string.payment_error), ToastType.ERROR);
            handlePaymentFailure(errorMessage);
        }


        @Override
        public void onTransactionResponse(Bundle bundle) {
            if (bundle != null) {
                String responseCode = bundle.getString("STATUS");

                if ("TXN_FAILURE".equalsIgnoreCase(responseCode)) {
                    ToastHelper.show(getActivityContext(), getResources().getString(R.string.payment_error), ToastType.ERROR);
                    handlePaymentFailure(responseCode);
                    return;
                }

                binding.progressOverlay.setVisibility(View.VISIBLE);
                verifyPaytmTransaction(bundle);
            } else {
                ToastHelper.show(getActivityContext(), getResources().getString(R.string.payment_error), ToastType.ERROR);
                handlePaymentFailure("null response from paytm");
            }
        }
    };

    /**
     * The server verification decides the result. Only a "TXN_SUCCESS" status, ignoring case,
     * completes the order; any other status runs the failure path with that status, and a null
     * response is routed to onError. The observer disposes itself after handling either outcome.
     */
    private void verifyPaytmTransaction(Bundle bundle) {
        DisposableSingleObserver observer = new DisposableSingleObserver<PaytmServerResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(PaytmServerResponse response) {
                if (response != null) {
                    binding.progressOverlay.setVisibility(View.GONE);
                    if (response.getData().status.equalsIgnoreCase("TXN_SUCCESS")) {
                        orderId = response.getData().orderId;
                        setTitle(getResources().getString(R.string.order_id, orderId));
                        orderCompleted = true;
                        orderDetailViewModel.observeOrderDetails(orderId)
                                .observe(OrderConfirmActivity.this, orderDetailObserver());
                        orderDetailViewModel.observeTopSeller(examId)
                                .observe(OrderConfirmActivity.this, topSellerObserver());
                    } else {
                        ToastHelper.show(getActivityContext(), getResources().getString(R.string.payment_error), ToastType.ERROR);
                        handlePaymentFailure(response.getData().status);
                    }
                    dispose();
                } else {
                    onError(new Exception());
                }

            }

            @Override
            public void onError(Throwable e) {
                String message = getResources().getString(R.string.some_error_occurred);
                Toast.makeText(OrderConfirmActivity.this.getActivityContext(), message, Toast.LENGTH_SHORT).show();
                handlePaymentFailure(e.getMessage());
                dispose();
            }
        };

        // Copies 14 gateway fields from the Paytm bundle into the request body under the same key
        // names.
        JsonObject body = new JsonObject();
        body.addProperty("ORDERID", bundle.getString("ORDERID"));
        body.addProperty("STATUS", bundle.getString("STATUS"));
        body.addProperty("CHECKSUMHASH", bundle.getString("CHECKSUMHASH"));
        body.addProperty("BANKNAME", bundle.getString("BANKNAME"));
        body.addProperty("TXNAMOUNT", bundle.getString("TXNAMOUNT"));
        body.addProperty("TXNDATE", bundle.getString("TXNDATE"));
        body.addProperty("MID", bundle.getString("MID"));
        body.addProperty("TXNID", bundle.getString("TXNID"));
        body.addProperty("RESPCODE", bundle.getString("RESPCODE"));
        body.addProperty("PAYMENTMODE", bundle.getString("PAYMENTMODE"));
        body.addProperty("BANKTXNID", bundle.getString("BANKTXNID"));
        body.addProperty("CURRENCY", bundle.getString("CURRENCY"));
        body.addProperty("GATEWAYNAME", bundle.getString("GATEWAYNAME"));
        body.addProperty("RESPMSG", bundle.getString("RESPMSG"));

        // The call goes through the app component's API service, not the injected apiService
        // field.
        MainApp.getInstance().getAppComponent()
                .getApiService()
                .verifyPaytmTransaction(PaymentUrls.PAYTM_STATUS, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * The event key is the selected exam id plus "_purchased", sent with an empty payload; a
     * missing preference gives the key " _purchased".
     */
    private void logPurchasedEvent() {
        // Log purchased event here!
        Bundle payload = new Bundle();
        String key = MainApp.getInstance().getDefaultPreferences().getString("pref_selected_exam_id", " ").concat("_purchased");
        AnalyticsTracker.logEvent(key, payload);
    }

    /**
     * The container is always shown and cleared, but the offline layout and retry button are added
     * only while the device reports no connection; if it reports one, the container is shown
     * empty.
     */
    private void showNoInternetView() {
        binding.errorContainer.setVisibility(View.VISIBLE);
        binding.errorContainer.removeAllViews();
        if (!Utils.isInternetAvailable()) {
            LayoutInflater inflater = Utils.getLayoutInflater(this);
            inflater.inflate(R.layout.internet_not_connected_store, binding.errorContainer, true);
            binding.errorContainer.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadOrderDetails();
                }
            });
        }
    }

    /**
     * Callers pass only an orderDetail with at least one package. Purchase tracking through
     * EventTracker runs only until the user is first marked as paid; the paid flag is then set
     * true.
     */
    private void showPurchaseSuccess(List<CategoryData> categories) {

        PackagePurchaseHelper.setPurchaseSuccessful(true);
        if (!MainApp.getInstance().getPrefBoolean("is_paid_user_", false)) {
            EventTracker.instance.trackPurchased(product, orderDetail.getAmount(), orderId,
                    orderDetail.getCoupon(), mainPackageId);
        }

        setTitle(getResources().getString(R.string.order_id, orderId));
        binding.orderInfo.orderIdText.setText(orderId);
        binding.toolbar.setVisibility(View.VISIBLE);
        binding.loadingLayout.message.setVisibility(View.VISIBLE);

        MainApp.getInstance().putPrefBoolean("ppc_coachmark_trigger", true);
        MainApp.getInstance().putPrefBoolean("refresh_my_content", true);
        MainApp.getInstance().putPrefBoolean("tooltip_upgrade_shown", false);
        MainApp.getInstance().putPrefBoolean("is_paid_user_", true);
        // The next paid-status check is set for 03:00:00 the next day, local time. For example, a
        // call at 22:15 stores the time for 03:00 the following morning.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 3);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.add(Calendar.DATE, 1);
        MainApp.getInstance().putPrefLong("paid_user_update_time_interval", date.getTimeInMillis());

        PurchaseStatus.setUpdated(true);
        Analytics.trackPurchase(product, cartProducts, orderDetail.getAmount() + "", buyNowRazorpay);
        FacebookEvents.CheckOutEvents.INSTANCE.purchasedEvent(
                String.valueOf(mainPackageId), orderId, orderDetail.getAmount());
        // A non-null product is reported before the cart. For free live classes the source is
        // sourceScreen, or "free_liveclassPDP" when it is null or empty. Otherwise a non-empty
        // sourceScreen wins over "package upgrade" or the product detail class name.
        if (product != null) {
            String purchaseSource;
            if (isFreeLiveClass) {
                purchaseSource = (sourceScreen == null || sourceScreen.isEmpty() ? "free_liveclassPDP" : sourceScreen);
            } else {
                purchaseSource =
                        isUpgrade ?
                                "package upgrade"
                                : ProductDetailActivity.class.getSimpleName();
                purchaseSource = (sourceScreen != null && !TextUtils.isEmpty(sourceScreen) ? sourceScreen : purchaseSource);
            }

            Analytics.trackPurchasePaid("purchase_frontend_paid", purchaseSource, product, null, false,
                    orderDetail.getAmount() + "", coinsUsed, perRupeeCoin, orderId, BuyNowController.getInstance().isRepurchase(), mainPackageId, product.getId(),
                    certificationIncluded, isFreeLiveClass, deeplinkCouponCode, deeplinkRoleIdentifier);
            logPurchasedEvent();
            MainApp.getInstance().getEventDispatcher().post("item_purchased", product.getCategories());
        } else if (cartProducts != null) {
            // Cart purchases report "package upgrade" for upgrades and "purchase_frontend_paid"
            // otherwise.
            String screenName = isUpgrade ? "package upgrade" :
                    "purchase_frontend_paid";
            Analytics.trackCartPurchasePaid("purchase_frontend_paid",
                    screenName, "CartActivity", cartProducts, null, coinsUsed, perRupeeCoin, BuyNowController.getInstance().isRepurchase(), isFreeLiveClass, deeplinkCouponCode, deeplinkRoleIdentifier);
            logPurchasedEvent();
        }
        // Alternates grey labels and black values taken from the first package and the order
        // amount, giving a sentence with title, validity in months and rupee amount.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        binding.successLayout.setVisibility(View.VISIBLE);
        binding.orderInfo.congratsText.setText(getString(R.string.congratulation) + " " + MainApp.getInstance().getUserName() + "!");
        builder.append(createColoredText("containing ", getResources().getColor(R.color.adda_grey)));
        builder.append(createColoredText(((StoreProductData) orderDetail.getPackages().get(0)).getTitle(), getResources().getColor(R.color.adda_black)));
        builder.append(createColoredText("valid for ", getResources().getColor(R.color.adda_grey)));
        builder.append(createColoredText(((StoreProductData) orderDetail.getPackages().get(0)).getValidity() + " months", getResources().getColor(R.color.adda_black)));
        builder.append(createColoredText("is successfully purchased for ", getResources().getColor(R.color.adda_grey)));
        builder.append(createColoredText("\u20B9 " + orderDetail.getAmount(), getResources().getColor(R.color.adda_black)));
        binding.orderInfo.detailsText.setText(builder, TextView.BufferType.SPANNABLE);
        // The first digital category in list order sets type; later ones do not change it. BOOKS
        // shows the books section, and every other category, including unknown ones, shows the
        // digital section. For example, [BOOKS, VIDEOS] shows both sections with type "VIDEOS".
        // The rate and share listeners are set again on each pass.
        String type = "";
        if (categories != null && categories.size() > 0) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories.get(i).getCategory().equals("EBOOKS")) {

                    if (type.isEmpty()) {
                        type = "EBOOKS";
                    }

                }
                if (categories.get(i).getCategory().equals("TEST_SERIES")) {
                    if (type.isEmpty()) {
                        type = "TEST_SERIES";
                    }

                }
                if (categories.get(i).getCategory().equals("VIDEOS")) {
                    if (type.isEmpty()) {
                        type = "VIDEOS";
                    }
                }
                if (categories.get(i).getCategory().equals("ONLINE_LIVE_CLASSES")) {
                    if (type.isEmpty()) {
                        type = "ONLINE_LIVE_CLASSES";
                    }
                }
                if (categories.get(i).getCategory().equals("BOOKS")) {
                    binding.booksSection.container.setVisibility(View.VISIBLE);
                    binding.booksSection.title.setText(
                            ((StoreProductData) orderDetail.getPackages()
                                    .get(0))
                                    .getTitle());
                    ImageLoader.load(((StoreProductData) orderDetail.getPackages()
                            .get(0))
                            .getImgUrl(), binding.booksSection.image, 6);
                } else {
                    binding.digitalSection.container.setVisibility(View.VISIBLE);
                    binding.accessContentText.setVisibility(View.VISIBLE);
                    binding.accessContentHint.setVisibility(View.VISIBLE);
                    binding.digitalSection.title.setText(
                            ((StoreProductData) orderDetail.getPackages()
                                    .get(0))
                                    .getTitle());
                    ImageLoader.load(((StoreProductData) orderDetail.getPackages()
                            .get(0))
                            .getImgUrl(), binding.digitalSection.image, 6);
                }


                binding.rateShareSection.message.setText(Utils.getRatingMessage(getActivityContext()));
                binding.rateShareSection.rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.rateUs(OrderConfirmActivity.this);
                    }
                });
                binding.rateShareSection.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareReferral();
                    }
                });
            }

            // The fixed span offsets need the string to reach at least 38 characters; a shorter
            // one makes setSpan throw.
            SpannableString s = new SpannableString(getString(R.string.access_mycontent) + " ");
            purchaseType = type;
            // Characters 28 to 38 of the text act as the link to My Content
            s.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.dark_red));
                }

                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(OrderConfirmActivity.this, HomeActivity.class);
                    intent.putExtra("source_screen", 3);
                    intent.putExtra("from_order_screen", true);
                    intent.putExtra("purchase_type", purchaseType);
                    Utils.launchActivity(OrderConfirmActivity.this, intent, R.string.title_my_content);
                }
            }, 28, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.accessContentText.setText(s);
            // LinkMovementMethod makes the clickable span respond to taps.
            binding.accessContentText.setMovementMethod(LinkMovementMethod.getInstance());
            binding.digitalSection.startLearningButton.setOnClickListener(this::onStartLearningClicked);
        }
        // With no matching digital category, or no categories at all, the stored purchase type is
        // "ONLINE_LIVE_CLASSES".
        MainApp.getInstance().putPrefString("purchase_type", type.isEmpty() ? "ONLINE_LIVE_CLASSES" : type);

        // The rating dialog gets the first package id and the coupon, or "" when there is none.
        RatingUsWithStarsFragment rateDialog = RatingUsWithStarsFragment.Companion.newInstance(String.valueOf(((StoreProductData) orderDetail.getPackages().get(0)).getId()), 1, orderDetail.getCoupon() != null ? orderDetail.getCoupon() : "");
        rateDialog.show(getSupportFragmentManager(), rateDialog.getTag());
    }

    /**
     * Replaces any earlier error content with the generic error layout, and its reload button
     * re-runs loadOrderDetails.
     */
    private void showErrorView() {
        binding.errorContainer.setVisibility(View.VISIBLE);
        binding.errorContainer.removeAllViews();
        LayoutInflater inflater = Utils.getLayoutInflater(this);
        inflater.inflate(R.layout.error_view, binding.errorContainer, true);
        TextView emptyViewMessageTitle = (TextView) binding.errorContainer.findViewById(R.id.emptyViewMessageTitle);
        emptyViewMessageTitle.setText(getResources().getString(R.string.something_went_wrong));
        TextView emptyViewMessage = (TextView) binding.errorContainer.findViewById(R.id.emptyViewMessage);
        emptyViewMessage.setText(getResources().getString(R.string.error_loading_content));
        binding.errorContainer.findViewById(R.id.reload_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrderDetails();
            }
        });
    }

    /**
     * Only works for a single product with a non-empty comma-separated categories string, using
     * the first entry trimmed: "VIDEOS, EBOOKS" gives "VIDEOS". The dialog is kept in a field so a
     * later "deeplink_created" event can give it the link.
     */
    private void shareReferral() {
        if (product == null || product.getCategories() == null || product.getCategories().isEmpty()) {
            return;
        }
        String category = product.getCategories().split(",")[0].trim();
        String referCode = MainApp.getInstance().getPreferenceString("cpReferralCode", "");
        Spannable spannable = Utils.getReferralText(getActivityContext(), referCode);
        shareDialog = new ShareBottomSheetReferAndEarnDialogFragment(product.getImgUrl(), product.getTitle(), spannable, null);
        Utils.shareProduct(this, OrderConfirmActivity.class.getSimpleName(), product, mainPackageId, spannable.toString(), shareDialog, category);
    }

    @Override
    public void onEvent(String eventName, Object payload) {
        if ("app_feature_update_task".equals(eventName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onAppFeatureUpdate();
                }
            });
        } else if ("deeplink_created".equals(eventName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri deepLinkUri = (Uri) payload;
                    if (shareDialog != null && shareDialog.isVisible()) {
                        shareDialog.setDeeplinkUri(deepLinkUri);
                    }
                }
            });
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Holds the product list from the top-seller data that was loaded; rows are inflated from the
     * parent's context.
     */
    public class TopSellerAdapter extends RecyclerView.Adapter<BaseViewHolder> {
        private LayoutInflater inflater = Utils.getLayoutInflater(OrderConfirmActivity.this);
        private final List<StoreProductData> products;

        TopSellerAdapter(TopSellerData data) {
            this.products = data.getProducts();
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            TopSellerViewHolder.bindProduct((TopSellerViewHolder) holder, products.get(position));
        }


        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new TopSellerViewHolder(ItemTopSellerBinding.inflate(inflater, parent, false));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }

    /**
     * The root view's tag first holds this holder, and bind replaces it with the product, which
     * onClick then reads.
     */
    public class TopSellerViewHolder extends BaseViewHolder implements View.OnClickListener {

        private ItemTopSellerBinding binding;

        TopSellerViewHolder(ItemTopSellerBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.getRoot().setTag(this);
            this.binding.getRoot().setClickable(true);
            this.binding.getRoot().setOnClickListener(this);
        }

        static void bindProduct(TopSellerViewHolder holder, StoreProductData product) {
            holder.bind(product);
        }

        private void bind(StoreProductData product) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            binding.getRoot().setTag(product);
            // A null title shows a single space instead.
            String productName = product.getTitle() != null ? product.getTitle() : " ";

            binding.title.setText(productName);
            String price = product.getPrice() + "";
            binding.price.setText(price);

            // The discount text falls back to "0" when the product has no default coupon.
            String percentage = product.getDefaultCoupons() != null ? product.getDefaultCoupons().getDiscountValue() + "" : "0";

            binding.discount.setText(
                    percentage + " " + getString(R.string.percent_off));
            String couponCode = "";
            if (product.getDefaultCoupons() != null) {
                couponCode = product.getDefaultCoupons().getCode();
            }
            // A coupon shows "use" plus the code in green. Without one, the coupon row becomes
            // INVISIBLE rather than GONE, so it keeps its space while the no-coupon view shows.
            if (!couponCode.equals("")) {
                binding.couponLayout.setVisibility(View.VISIBLE);
                binding.noCouponView.setVisibility(View.GONE);
                builder.append(createColoredText(
                        getString(R.string._use) + "",
                        getResources().getColor(R.color.adda_black)
                ));
                builder.append(createColoredText(
                        couponCode,
                        getResources().getColor(R.color.coupon_green)));
                binding.couponText.setText(builder, TextView.BufferType.SPANNABLE);


            } else {
                binding.couponLayout.setVisibility(View.INVISIBLE);
                binding.noCouponView.setVisibility(View.VISIBLE);
            }


            ImageLoader.load(product.getImgUrl(), binding.image, 6);
        }

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof StoreProductData) {
                StoreProductData product = (StoreProductData) v.getTag();
                Analytics.trackProductClick("product_click",
                        OrderConfirmActivity.class.getSimpleName(),
                        product, null, true, mainPackageId, product.getId());
                ConnectionHelper.openProduct(OrderConfirmActivity.this, product, OrderConfirmActivity.class.getSimpleName());
            }
        }
    }


}
