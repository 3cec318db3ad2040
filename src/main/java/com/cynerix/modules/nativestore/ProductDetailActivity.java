/*
 * Shows one store package's detail page and runs its buy flow. onCreate reads the package id and
 * flags from the intent and observes the view model's product result; a result with data goes to
 * selectPackageById, which builds the header, then the content sections, then shows the buy-now
 * bar. The BuyNowController from getInstance holds the purchase state (buy mode, coupon answer,
 * coins choice) that the coupon, coins and buy-now views read back, and the dispatcher events
 * handled in onEvent redraw those views. A Play purchase goes through createOrder, then
 * handlePurchaseResult, then checkPurchaseStatus, which sets the purchased and expiry state and
 * redraws the bar. Deep links open content screens through handleDeepLink and the open helpers,
 * each of which finishes this page.
 */
package com.cynerix.modules.nativestore;

import com.cynerix.modules.nativestore.view_models.CoinsResponseData;
import com.cynerix.modules.nativestore.view_models.PackagePurchased;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.nativestore.model.CouponData;
import com.cynerix.modules.nativestore.model.FacultiesData;
import com.cynerix.modules.nativestore.model.StoreProductData;
import com.cynerix.modules.nativestore.model.SubCategoriesData;
import com.cynerix.modules.nativestore.model.faq.FAQData;
import com.cynerix.modules.nativestore.model.home.StoreTabData;
import com.cynerix.modules.nativestore.pojo.CartCouponResponse;
import com.cynerix.modules.nativestore.pojo.Pair;
import com.cynerix.modules.nativestore.view_models.ProductDetailViewModel;
import com.cynerix.modules.storefront.ui.StorefrontEBookListActivity;
import com.cynerix.modules.storefront.ui.StorefrontQuizListActivity;
import com.cynerix.modules.videos.ui.CourseDetailActivity;
import com.cynerix.utils.Utils;
import com.cynerix.widget.FlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.databinding.ProductDetailBinding;
import com.cynerix.utils.EventDispatcher;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.nativestore.fragments.AboutCourseFragment;
import com.cynerix.core.data.Resource;
import com.cynerix.modules.nativestore.ui.PackageSpinnerAdapter;
import com.cynerix.modules.nativestore.popups.NativeStorePopup;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.nativestore.ui.StoreTabView;
import com.cynerix.modules.nativestore.ui.TeachersView;
import com.cynerix.modules.nativestore.ui.ProductDetailContentView;
import com.cynerix.modules.nativestore.ui.NeedView;
import com.cynerix.modules.nativestore.ui.faq.FAQDetailFragment;
import com.cynerix.modules.nativestore.ui.faq.FAQView;
import com.cynerix.share.ShareHelper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cynerix.modules.nativestore.model.order.OrderCreateResponse;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener, EventDispatcher.EventListener, YouTubePlayer.OnInitializedListener, YouTubePlayer.PlayerStateChangeListener {

    public static final String TAG = ProductDetailActivity.class.getSimpleName();
    /**
     * Parses expiryDate in openEbookList, openQuizList and openVideoActivity; showExpiryInfo
     * writes the same pattern out, so both must change together. Parsing uses the device's default
     * locale and time zone.
     */
    public String dateFormatPattern = "yyyy-MM-dd HH:mm:ss";
    public ProductDetailBinding binding;
    public ProductDetailViewModel viewModel;
    public PackageSpinnerAdapter packageAdapter;
    /**
     * packageId starts from the intent extra (0 when absent) and changes when the spinner picks
     * another validity or when handleBack moves to the parent; parentPackageId keeps the intent
     * value, and 0 there means there is no parent to move to.
     */
    public int packageId, parentPackageId;
    public StoreProductData productData;
    /**
     * Set from checkPurchaseStatus's answer and cleared by handleBack when it switches packages;
     * together with isExpired it decides whether the coupon row shows and which buy mode the
     * controller gets.
     */
    public boolean alreadyPurchased;
    /**
     * Turned on by selectPackageById, by a purchase answer or by a REFRESH_BUY_NOW event; while it
     * is false, coupon and subcategory taps return early and bindProductInfo adds no expiry chip.
     */
    public boolean buyNowEnabled;
    /**
     * youTubePlayer is stored only by a non-restored initialization; isYouTubeReady follows the
     * outcome of the last initialization, and the play tap initializes again while either one is
     * missing.
     */
    public YouTubePlayer youTubePlayer;
    public boolean isYouTubeReady;
    public String category, deepLinkCategory, sourceScreen;
    public boolean fromDeepLink, fromAdda;
    public BuyNowController paymentHelper;
    /**
     * Rebuilt on every content pass by addCouponViews and createHeaderView, so older references
     * are replaced each time; they are null before the first product result, and the event
     * handlers and resetCouponView check for that.
     */
    public View offerView, coinsView, headerView, staticCoinsView;
    public boolean isExpired;
    /**
     * hasPendingRedirect is set by the first purchase answer for a deep link to an active
     * purchase, and later answers then run handleBack; isSwitchingPackage is set when handleBack
     * moves to the parent and stays set from then on, so handleBack does nothing afterwards.
     */
    public boolean hasPendingRedirect, isActionBarCollapsed, isSwitchingPackage;
    /**
     * Registered in onCreate and unregistered with the same array in onDestroy; onEvent switches
     * on these exact strings, so a key added here needs a case there.
     */
    public final String[] eventKeys = new String[]{"app_bar_elevation", "REFRESH_BUY_NOW", "check_coins", "coupon_applied"};
    public ArrayList<CouponData> coupons = new ArrayList<>();
    /**
     * Raw date text from the purchase answer, in dateFormatPattern form; when it is empty or null,
     * no expiry chip is shown.
     */
    public String expiryDate;
    /**
     * Posted 2 when a purchase check starts, then 0 for purchased, 1 for not purchased, or -1 when
     * the answer is empty and the view model's purchasedStatus is not false; onDestroy posts 1.
     * postValue accepts calls from any thread and delivers only the latest pending value.
     */
    public MutableLiveData<Integer> purchaseStatus = new MutableLiveData<>();
    /**
     * Opens the Maha Packs that hold this package (from the repurchase sheet); a pack bought there
     * answers RESULT_OK, and the page is loaded again so it shows what is now bought.
     */
    public final ActivityResultLauncher<Intent> mahaPackRecommendationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // Any other result code, as when the user leaves the pack screen without buying,
                // leaves the page unchanged.
                if (result.getResultCode() == RESULT_OK) {
                    loadProduct();
                }
            });

    /** The repurchase sheet's repurchase: this package bought again through the buy-now bar's own path. */
    public void onRepurchaseSelected() {
        paymentHelper.setRepurchase(true);
        // As buy now does, the purchase check runs first: its answer decides whether paying goes on.
        checkPurchaseStatus(packageId);
        // performClick runs the button's listener at once, with the repurchase flag already set
        // and before the purchase check above can answer.
        binding.buyNowLayout.getRoot().findViewById(R.id.buy_now_button).performClick();
    }

    public int getScreenNameRes() {
        return R.string.AC_NS_PDP;
    }

    //Internet not connected
    public final void showNoInternetView() {
        binding.progressView.setVisibility(View.GONE);
        binding.errorLayout.setVisibility(View.VISIBLE);
        binding.errorLayout.bringToFront();

        // Clearing first keeps a single error layout inside errorLayout when failures repeat, and
        // bringToFront above lifts it over the content.
        binding.errorLayout.removeAllViews();
        Utils.getInflater(this).inflate(R.layout.internet_not_connected_store, binding.errorLayout, true);
        // Retry goes back through loadProduct, which tests the connection again before asking the
        // view model.
        binding.errorLayout.findViewById(R.id.retry).setOnClickListener(v -> loadProduct());

    }

    public final void showErrorView() {
        binding.progressView.setVisibility(View.GONE);
        binding.errorLayout.setVisibility(View.VISIBLE);
        binding.errorLayout.bringToFront();

        binding.errorLayout.removeAllViews();
        Utils.getInflater(this).inflate(R.layout.error_view, binding.errorLayout, true);
        ((TextView) binding.errorLayout.findViewById(R.id.emptyViewMessageTitle)).setText(getResources().getString(R.string.something_went_wrong));
        ((TextView) binding.errorLayout.findViewById(R.id.emptyViewMessage)).setText(getResources().getString(R.string.error_loading_content));
        // This layout's button is reload_view, while the no-internet layout's is retry; both lead
        // to loadProduct.
        binding.errorLayout.findViewById(R.id.reload_view).setOnClickListener(v -> loadProduct());


    }

    public final void loadProduct() {
        // Clears the content and shows progress before asking again; without a connection it goes
        // straight to the no-internet view, whose retry returns here.
        if (Utils.isInternetAvailable()) {
            binding.errorLayout.setVisibility(View.GONE);
            binding.contentLayout.removeAllViews();
            binding.progressView.setVisibility(View.VISIBLE);
            viewModel.getStoreProduct(packageId);
        } else {
            showNoInternetView();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ProductDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Register for event bus events
        MainApp.getInstance().getEventDispatcher().register(this, eventKeys);

        // AndroidViewModelFactory.create builds a new instance on each call and stores it nowhere,
        // so this page gets its own view model each time onCreate runs.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance()).create(ProductDetailViewModel.class);
        // The controller from getInstance is reset before anything binds this page's views or
        // product to it.
        paymentHelper = BuyNowController.getInstance();
        paymentHelper.reset();
        packageId = getIntent().getIntExtra("INTENT_PACKAGE_ID", 0);
        parentPackageId = getIntent().getIntExtra("INTENT_PARENT_PACKAGE_ID", 0);
        sourceScreen = getIntent().getStringExtra("source_screen");
        fromAdda = getIntent().getBooleanExtra("from_adda", false);
        // Static pages skip the coins fetch and get a fixed buy state in selectPackageById, and
        // they show the static coins row in addCouponViews.
        viewModel.staticPdp = getIntent().getBooleanExtra("load_static_pdp", false);
        category = getIntent().getStringExtra("cat");
        deepLinkCategory = getIntent().getStringExtra("deep_link_product_category");
        // The collapsing toolbar's own title is off; AppBarOffsetRunnable sets the toolbar title
        // instead as the bar scrolls.
        binding.collapsingToolbar.setTitleEnabled(false);
        fromDeepLink = getIntent().getBooleanExtra("from_deeplink", false);
        //Set up toolbar
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Added after setSupportActionBar, because the posted runnables set titles and the back
        // arrow through getSupportActionBar.
        binding.appBarLayout.addOnOffsetChangedListener(new AppBarScrollListener(this));
        // The observer is attached once, to the LiveData this call returns, and is bound to this
        // activity's lifecycle.
        viewModel.getStoreProduct(packageId).observe(this, createProductObserver());
    }

    public void refreshPaymentState() {
        // Only the buy-now area in coordinatorLayout is redrawn: BuyNowController keeps no
        // pending payment to reopen.
        paymentHelper.refreshView();
    }

    public final Observer<Resource<StoreProductData>> createProductObserver() {
        return new Observer<Resource<StoreProductData>>() {
            @Override
            public void onChanged(Resource<StoreProductData> productResource) {
                if (productResource != null) {
                    // Status 0 with data builds the page, and status 0 with no data leaves for a
                    // category page; 3 also leaves; 4 and a null resource show the no-internet
                    // view; 5 shows the generic error; any other status changes nothing, so
                    // progress stays up.
                    switch (productResource.getStatus()) {
                        case 0: {
                            productData = productResource.getData();
                            if (productData != null) {
                                // The product's categories replace the intent's "cat" value; the
                                // text can hold several comma-separated names until
                                // loadProductDetail keeps only the first.
                                category = productData.getCategories();
                                AnalyticsLogger.trackProductEvent("product_detail", sourceScreen, productData, null, false);
                                selectPackageById(productData.getId());
                            } else {
                                openSearchResult();
                            }
                            break;
                        }
                        case 4: {
                            binding.progressView.setVisibility(View.GONE);
                            showNoInternetView();
                            break;
                        }
                        case 3: {
                            binding.progressView.setVisibility(View.GONE);
                            openSearchResult();
                            break;
                        }
                        case 5: {
                            showErrorView();
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    showNoInternetView();
                }
            }
        };
    }

    public final void openSearchResult() {

        // The deep link's category wins over the product's; with neither, NoResultActivity opens.
        // Each path finishes this page, so back does not return to a detail page with nothing to
        // show.
        if (fromDeepLink && !TextUtils.isEmpty(deepLinkCategory)) {
            CategoryNameResolver.openCategoryPage(this, deepLinkCategory, fromAdda);
            finish();
        } else if (!TextUtils.isEmpty(category)) {
            CategoryNameResolver.openCategoryPage(this, category, fromAdda);
            finish();
        } else {
            Intent intent = new Intent(getBaseActivity(), NoResultActivity.class);
            Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
            finish();
        }
    }

    public final void handleBack() {
        // Acts only for an unpublished product, and only until a switch has started. A child
        // package whose parent differs is replaced in place by the parent, with purchase and buy
        // state cleared; when the parent is the package itself, or there is none, the page leaves
        // through openSearchResult. Example: packageId 12 and parentPackageId 7 set packageId to 7
        // and request product 7; the parent's own purchase answer then finds isSwitchingPackage
        // set and does nothing here.
        if (!isSwitchingPackage && productData != null && !productData.isPublished()) {
            //Redirect to the parent package or to the category page
            if (parentPackageId > 0) {
                if (parentPackageId == packageId) {
                    openSearchResult();
                } else {
                    buyNowEnabled = false;
                    alreadyPurchased = false;
                    isSwitchingPackage = true;
                    packageId = parentPackageId;
                    viewModel.getStoreProduct(parentPackageId);
                }
            } else {
                openSearchResult();
            }
        }

    }

    /**
     * init must come before loadProductDetail: init inflates the header into headerView, which
     * bindProductInfo and setupVideoPlayer then fill. A normal page fetches coins for productId,
     * while a static page gets buy mode 2 and an unchecked zero-coins state without a request;
     * both then hide the loaders and show the app bar and the buy-now bar.
     */
    public final void selectPackageById(int productId) {
        buyNowEnabled = true;
        if (!viewModel.staticPdp) {
            fetchPackage(productId);
        } else {
            Pair<Boolean, Pair<Float, Float>> defaultValue = new Pair<>(false, new Pair<Float, Float>(0f, 0f));
            paymentHelper.setBuyMode(2, false);
            paymentHelper.setDiscountInfo(defaultValue, true);
        }
        binding.loadingLayout.getRoot().setVisibility(View.GONE);
        binding.progressView.setVisibility(View.GONE);
        binding.appBarLayout.setVisibility(View.VISIBLE);
        //populate info
        init();
        loadProductDetail(productData);
        binding.buyNowLayout.getRoot().setVisibility(View.VISIBLE);
    }

    // Opens the content screen requested by a deep link, or the package content listing
    public void handleDeepLink(int childPackageId) {
        // For a deep link, each content type first looks for its own item extras and opens that
        // item directly; without them it opens the package content listing for that type. Each
        // such path finishes this page, and an unknown category does nothing.
        if (fromDeepLink && !TextUtils.isEmpty(deepLinkCategory)) {
            switch (deepLinkCategory) {
                case "VIDEOS": {
                    String chapterName = getIntent().getStringExtra("chapterName");
                    String videoId = getIntent().getStringExtra("videoId");
                    String subject = getIntent().getStringExtra("selectedSubject");
                    // With only childPackageId above 0, openCourseDetail still runs, with no
                    // subject, chapter or video extras, and it passes packageId rather than the
                    // child id.
                    if (TextUtils.isEmpty(chapterName) && TextUtils.isEmpty(subject)
                            && TextUtils.isEmpty(videoId) && childPackageId <= 0) {
                        Intent intent = ComprehensivePackageActivity.createIntent(this, productData, deepLinkCategory, alreadyPurchased, isExpired);
                        Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
                        finish();
                        break;
                    }
                    openCourseDetail(subject, chapterName, videoId);
                    finish();
                    break;
                }
                case "TEST_SERIES": {
                    String bookId = getIntent().getStringExtra("in_book_id");
                    String quizMappingId = getIntent().getStringExtra("INTENT_QUIZ_MAPPING_ID");
                    if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(quizMappingId)) {
                        openQuizList(bookId, quizMappingId);
                        finish();
                        return;
                    }
                    if (childPackageId > 0) {
                        Intent intent = new Intent(this, StorefrontQuizListActivity.class);
                        // The quiz list is given its package ids as strings, whereas
                        // openCourseDetail passes packageId as an int.
                        intent.putExtra("INTENT_PACKAGE_ID", String.valueOf(childPackageId));
                        intent.putExtra("INTENT_PARENT_PACKAGE_ID", String.valueOf(parentPackageId));
                        intent.putExtra("intent_native_full_view", true);
                        intent.putExtra("already_purchased", alreadyPurchased);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        Utils.launchActivity(this, intent, R.string.AE_Deep_Link);
                        finish();
                    } else {
                        Intent intent = ComprehensivePackageActivity.createIntent(this, productData, deepLinkCategory, alreadyPurchased, isExpired);
                        Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
                        finish();
                    }
                    return;
                }
                case "ONLINE_LIVE_CLASSES": {
                    String videoId = getIntent().getStringExtra("videoId");
                    if (!TextUtils.isEmpty(videoId)) {
                        openVideoActivity(videoId);
                        finish();
                        return;
                    }
                    Intent intent = ComprehensivePackageActivity.createIntent(this, productData, deepLinkCategory, alreadyPurchased, isExpired);
                    Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
                    finish();
                    return;
                }
                case "EBOOKS": {
                    String ebookId = getIntent().getStringExtra("in_ebook_id");
                    if (!TextUtils.isEmpty(ebookId)) {
                        openEbookList(ebookId);
                        finish();
                        return;
                    }
                    Intent intent = ComprehensivePackageActivity.createIntent(this, productData, deepLinkCategory, alreadyPurchased, isExpired);
                    Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
                    finish();
                    return;
                }
                default:
                    break;
            }
        } else {
            // Without a deep link, a product whose categories equal BOOKS stays on this page; any
            // other product with subcategories opens the content listing marked purchased and
            // unexpired, with no category chosen, and this page stays open underneath.
            if (productData.getCategories().equalsIgnoreCase("BOOKS")) {
                return;
            }
            ArrayList<SubCategoriesData> categoriesDataList = productData.getSubCategories();
            if (categoriesDataList != null && !categoriesDataList.isEmpty()) {
                Intent intent = ComprehensivePackageActivity.createIntent(getBaseActivity(), productData, null, true, false);
                Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
            }
        }
    }

    public final void loadProductDetail(StoreProductData productData) {
        populateContent(productData);
        // category is cut to its first comma-separated name only after populateContent, which
        // therefore compares against the full text; for example, "VIDEOS,EBOOKS" becomes "VIDEOS"
        // here, and the share menu sees the short form.
        if (category.contains(",")) {

            String categoriesArray[] = category.split(",");
            if (categoriesArray.length > 0) {
                category = categoriesArray[0];
            }
        }
        // Only the first validity entry is bound; the spinner binds the one that gets picked. A
        // product with no validity list gets no info chips in the header at all.
        if (productData.getMultiValidity() != null) {
            bindProductInfo(headerView, productData, false, 0, (StoreProductData.MultiPackageData) productData.getMultiValidity().get(0));
        }
        setupVideoPlayer(headerView);
    }

    public final void setupVideoPlayer(View view) {
        ViewGroup videoLayout = (ConstraintLayout) view.findViewById(R.id.main_frame);
        // Without a video id, the player frame and its remove area are hidden and nothing is
        // initialized.
        if (TextUtils.isEmpty(productData.getVideoId())) {
            view.findViewById(R.id.lay_remove).setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            return;
        }

        // Integer math sizes the frame to three quarters of the screen width, so a 1080 px screen
        // gives 1080 * 3 / 4 = 810 px, with a height of 180 dp.
        int width = Utils.getScreenWidth() * 3 / 4;
        ViewGroup.LayoutParams params = videoLayout.getLayoutParams();

        params.width = width;
        params.height = (int) Utils.dpToPx(180.0F);
        FrameLayout frameLayout = view.findViewById(R.id.player_frame);
        initYouTubePlayer();
        SimpleDraweeView imageView = view.findViewById(R.id.video_thumb_iv);
        if (!TextUtils.isEmpty(productData.getVideoId()))
            imageView.setImageURI(getThumbnailUrl());
        FrameLayout playLayout = view.findViewById(R.id.lay_play);
        view.findViewById(R.id.lay_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bringToFront lifts the player frame over the thumbnail and the play button,
                // which are then hidden.
                frameLayout.bringToFront();
                playLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(getVideoId())) {
                    // Before the player is ready, or when loadVideo throws, the tap starts
                    // initialization again instead of loading; once a video loads, onLoaded plays
                    // it.
                    if (youTubePlayer == null || !isYouTubeReady) {
                        initYouTubePlayer();
                    } else {
                        try {
                            youTubePlayer.loadVideo(getVideoId());
                        } catch (Exception e) {
                            initYouTubePlayer();
                        }
                    }
                }
            }
        });

    }

    public final String getVideoId() {
        return productData.getVideoId();
    }

    /**
     * The thumbnail address depends only on the video id, so the image shows even before the
     * player has initialized.
     */
    public final String getThumbnailUrl() {
        return "http://img.youtube.com/vi/" + getVideoId() + "/0.jpg";
    }


    /**
     * These player state callbacks are left empty; of the state listener's methods, only onLoaded
     * acts.
     */
    @Override
    public void onLoading() {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }

    @Override
    public void onVideoEnded() {

    }


    //Youtube Player
    public final void initYouTubePlayer() {

        // Reuses the player fragment found by its tag, or adds a new one into the header's
        // youtube_fragment frame. This uses the platform fragment manager, separate from the
        // support manager that holds the about, FAQ and coupon fragments. commitAllowingStateLoss
        // lets the add go through even after state has been saved. Any failure, such as headerView
        // still being null, is recorded in Crashlytics and leaves the player uninitialized.
        try {
            FrameLayout playerFrame = headerView.findViewById(R.id.youtube_fragment);
            YouTubePlayerFragment playerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentByTag("Youtube_Fragment");

            if (playerFragment != null) {
                playerFragment.initialize(AppConfig.getInstance().getYoutubeApiKey(), this);
            } else {
                YouTubePlayerFragment youTubePlayerFragment = YouTubePlayerFragment.newInstance();
                youTubePlayerFragment.initialize(AppConfig.getInstance().getYoutubeApiKey(), this);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(playerFrame.getId(), youTubePlayerFragment, "Youtube_Fragment");
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onLoaded(String videoId) {

        // A loaded video starts playing straight away, and the playback position at that moment is
        // logged.
        if (youTubePlayer != null) {
            youTubePlayer.play();
            AnalyticsLogger.trackVideoEvent(ProductDetailActivity.class.getSimpleName(), youTubePlayer.getCurrentTimeMillis());
        }
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        isYouTubeReady = false;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        isYouTubeReady = true;
        // On a restored player, the reference and listener kept from before stay as they are; a
        // fresh player is stored, given these fullscreen control flags, and reports state changes
        // to this activity. isYouTubeReady is set in either case.
        if (!wasRestored) {
            youTubePlayer = player;
            player.setFullscreenControlFlags(2);
            youTubePlayer.setPlayerStateChangeListener(this);
        }
    }

    public final void init() {
        // Rebuilds the header from productData, then binds the product, the buy-now bar and the
        // coordinator into the controller through saveCoinsState.
        binding.headerLayout.removeAllViews();
        binding.headerLayout.addView(createHeaderView(productData));
        saveCoinsState();
    }

    public final void bindProductInfo(View view, StoreProductData productData, boolean isExtendPackage, int extendTime, StoreProductData.MultiPackageData packageData) {
        // Chips are rebuilt from scratch in this order: live-class start, seats and class timing
        // from the meta JSON, then language, then validity, and last, when buy is enabled, the
        // expired chip.
        FlowLayout flowLayout = view.findViewById(R.id.flow_layout);
        flowLayout.removeAllViews();

        StoreProductData.OLCMetaJson metaJson = productData.getOlcMetaJson();
        if (metaJson != null) {

            if (!TextUtils.isEmpty(metaJson.getStartAsString())) {
                addInfoChip(flowLayout, R.drawable.calender_check, getString(R.string.starts) + metaJson.getStartAsString(), getResources().getColor(R.color.white));
            }
            if (!TextUtils.isEmpty(metaJson.getSeats())) {
                String string = metaJson.getSeats() + getString(R.string.seats);
                addInfoChip(flowLayout, R.drawable.user_white, string, getResources().getColor(R.color.white));
            }

            if (!TextUtils.isEmpty(metaJson.getClassName())) {
                addInfoChip(flowLayout, R.drawable.clock_white, getString(R.string.class_timing) + metaJson.getClassName(), getResources().getColor(R.color.white));
            }
        }

        // Language is read from the activity's productData, not from the argument; every call in
        // this class passes that same object.
        if (!TextUtils.isEmpty(CategoryNameResolver.getLanguageText(this.productData))) {
            addInfoChip(flowLayout, R.drawable.ic_language, CategoryNameResolver.getLanguageText(this.productData), getResources().getColor(R.color.white));
        }

        // For a package picked in the spinner, validity comes from extendTime rather than from the
        // product, but the chip appears only when the product's own validity is above 0.
        if (isExtendPackage) {
            if (!TextUtils.isEmpty(getValidityText(productData, packageData))) {
                if (packageData.dualValidity) {
                    // Dual validity is halved with integer math: an extendTime of 12 shows "6+6",
                    // and an odd 9 shows "4+4".
                    int months = extendTime / 2;
                    addInfoChip(flowLayout, R.drawable.calender_white, getString(R.string.validity_in_months, months + "+" + months), getResources().getColor(R.color.white));
                } else {
                    addInfoChip(flowLayout, R.drawable.calender_white, getString(R.string.validity_in_months, String.valueOf(extendTime)), getResources().getColor(R.color.white));
                }
            }
        } else {
            if (!TextUtils.isEmpty(getValidityText(productData, packageData))) {
                addInfoChip(flowLayout, R.drawable.calender_white, getValidityText(productData, packageData), getResources().getColor(R.color.white));
            }
        }
        if (buyNowEnabled) {
            //set expiry date
            showExpiryInfo(view);
        }
    }

    public final String getValidityText(StoreProductData product, StoreProductData.MultiPackageData packageData) {
        // Returns empty when the product's validity is 0 or less, which callers use to skip the
        // chip; otherwise a validity of 6 fills the months string with "3+3" for dual validity and
        // with "6" when it is not dual. packageData is read only when validity is above 0.
        String validity = "";
        if (product.getValidity() > 0) {
            if (packageData.dualValidity) {
                int monthCount = (product.getValidity() / 2);
                validity = monthCount + "+" + monthCount;
                return getResources().getString(R.string.validity_in_months, validity);
            } else {
                return getResources().getString(R.string.validity_in_months, String.valueOf(product.getValidity()));
            }
        }
        return validity;
    }

    //Add pair of (icon, text) to flow layout of pdp header
    public final void addInfoChip(FlowLayout flowLayout, int resId, String text, int color) {

        // Inflated against the flow layout for its layout params but not attached there; addView
        // below attaches it, in call order.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.detail_header_item_layout, flowLayout, false);
        ((ImageView) view.findViewById(R.id.img_icon)).setImageResource(resId);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setTextColor(color);
        tv_title.setText(text);
        flowLayout.addView(view);
    }

    public final void populateContent(StoreProductData productData) {
        // Builds contentLayout from top to bottom in call order: validity spinner, coupon and
        // coins rows, the detail card, exams covered, faculty, requirements, then FAQ. Moving an
        // add call moves its section on screen.
        binding.contentLayout.removeAllViews();

        // A single validity entry shows no spinner; loadProductDetail still binds that entry to
        // the header.
        if (productData.getMultiValidity() != null && productData.getMultiValidity().size() > 1) {
            addPackageSpinner(productData.getMultiValidity());
        }
        //Add coupon layout, payment coins layout
        addCouponViews(productData);

        LayoutInflater inflater = Utils.getInflater(this);
        View detailView = inflater.inflate(R.layout.product_detail_content_view, null);

        View freeIncludedTitle = detailView.findViewById(R.id.free_content_title);
        if (productData.isFreeContentAvailable()) {
            freeIncludedTitle.setVisibility(View.VISIBLE);
        } else {
            freeIncludedTitle.setVisibility(View.GONE);
        }

        binding.contentLayout.addView(detailView);
        //Description
        if (TextUtils.isEmpty(productData.getDescription())) {
            detailView.findViewById(R.id.description_gp).setVisibility(View.GONE);
        }

        // Subcategories come from the activity's productData; the callers in this class pass that
        // same object as the argument.
        ArrayList<SubCategoriesData> categoriesDataList = this.productData.getSubCategories();
        detailView.findViewById(R.id.desc_view).setOnClickListener(this);

        // With no subcategories, the what-you-get group and the free-content title are hidden,
        // overriding the visibility chosen above from isFreeContentAvailable.
        if (categoriesDataList == null || categoriesDataList.isEmpty()) {
            detailView.findViewById(R.id.what_you_get_gp).setVisibility(View.GONE);
            freeIncludedTitle.setVisibility(View.GONE);
        }
        // Listing links are wired only when some subcategory is videos, live classes, ebooks or
        // test series; a list of only books hides show more. A null list still wires them, and the
        // click listener then returns early on it.
        if (categoriesDataList != null && isFreeOnly(categoriesDataList)) {
            detailView.findViewById(R.id.show_more).setVisibility(View.GONE);
        } else {
            detailView.findViewById(R.id.show_more).setOnClickListener(subCategoryClickListener);
            detailView.findViewById(R.id.header).setOnClickListener(subCategoryClickListener);
        }

        LinearLayout linearLayout = detailView.findViewById(R.id.content_des_linear_layout);
        ArrayList<StoreProductData.HLSObj> hlsContent = productData.getHlsObjects();

        // The HLS section shows only when at least one entry has non-empty HLS JSON; its header
        // and first divider are made visible for it.
        if (hlsContent != null && !hlsContent.isEmpty() && hasHlsContent(hlsContent)) {
            detailView.findViewById(R.id.header).setVisibility(View.VISIBLE);
            detailView.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
            ProductDetailContentView hlsContentView = new ProductDetailContentView(getBaseActivity());
            linearLayout.addView(hlsContentView);
            hlsContentView.setItems(hlsContent);
        }

        LinearLayout cardContainer = detailView.findViewById(R.id.container);
        View cardItem = null;

        if (categoriesDataList != null && !categoriesDataList.isEmpty()) {
            // A single subcategory gets a full-width card with 24 dp side and top margins (72 px
            // at density 3.0), tappable unless the product's categories equal BOOKS. Several
            // subcategories get 102 dp tiles in sortSubCategories order. Each card or tile is
            // tagged with its category for subCategoryClickListener.
            if (categoriesDataList.size() == 1) {
                cardItem = Utils.getInflater(this).inflate(R.layout.product_detail_test_series, null);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int horizontalGap = (int) (getResources().getDisplayMetrics().density * 24);
                params1.setMargins(horizontalGap, horizontalGap, horizontalGap, 0);
                cardItem.setLayoutParams(params1);
                bindSubCategoryView(cardItem, (categoriesDataList.get(0)), categoriesDataList.get(0).getCategory());
                cardItem.setTag(categoriesDataList.get(0).getCategory());
                if (!"BOOKS".equalsIgnoreCase(this.productData.getCategories())) {
                    cardItem.setOnClickListener(subCategoryClickListener);
                }

            } else {

                cardItem = Utils.getInflater(this).inflate(R.layout.product_detail_single_item, null);
                LinearLayout linearLayout1 = cardItem.findViewById(R.id.lay_main);

                // Subcategories outside the five known types are dropped by sortSubCategories and
                // get no tile.
                for (SubCategoriesData data : sortSubCategories(categoriesDataList)) {
                    View view = Utils.getInflater(this).inflate(R.layout.product_detail_ind_view, null);
                    bindSubCategoryView(view, data, data.getCategory());
                    int value = (int) (getResources().getDisplayMetrics().density * 102);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(value, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int topMargin = (int) (getResources().getDisplayMetrics().density * 10);
                    params1.setMargins(0, topMargin, topMargin, topMargin);
                    view.setLayoutParams(params1);
                    linearLayout1.addView(view);
                    view.setTag(data.getCategory());
                    view.setOnClickListener(subCategoryClickListener);
                }
            }
        }
        if (cardItem != null) {
            cardContainer.setVisibility(View.VISIBLE);
            cardContainer.addView(cardItem);
        } else {
            cardContainer.setVisibility(View.GONE);
        }
        addExamsCovered();

        // Faculty shows for live-class or video products; requirements show for live-class
        // products or for any product with a live-class subcategory.
        if (category.equals("ONLINE_LIVE_CLASSES") || category.equals("VIDEOS")) {
            addFacultySection();
        }
        if (category.equals("ONLINE_LIVE_CLASSES") || hasLiveClasses(this.productData.getSubCategories())) {
            addRequirementsSection();
        }
        addFaqSection();
        // updateToolbar clears the title and sets the scroll flags after every rebuild.
        updateToolbar();
    }

    public final void addExamsCovered() {
        ArrayList<StoreTabData> examList = productData.getExamTypes();
        if (examList != null && !examList.isEmpty()) {
            StoreTabView examsCoveredView = new StoreTabView(this, getString(R.string.exams_covered), false);
            examsCoveredView.setExams(examList);
            binding.contentLayout.addView(examsCoveredView);
        }
    }

    public final boolean hasHlsContent(ArrayList<StoreProductData.HLSObj> hlsContent) {
        // An empty list gives false; the loop stops at the first entry with non-empty HLS JSON.
        boolean hasValidContent = false;
        for (StoreProductData.HLSObj hlsObj : hlsContent) {
            if (!TextUtils.isEmpty(hlsObj.getHlsJson())) {
                hasValidContent = true;
                break;
            }
        }
        return hasValidContent;
    }


    public final void addCouponViews(StoreProductData productData) {
        offerView = Utils.getInflater(getBaseActivity()).inflate(R.layout.add_coupon_layout, null);
        // Hidden only for an enabled, purchased, unexpired package. Until checkPurchaseStatus
        // answers, alreadyPurchased is false, so the row starts visible and that answer may hide
        // it.
        if (buyNowEnabled && alreadyPurchased && !isExpired) {
            offerView.setVisibility(View.GONE);
        } else {
            offerView.setVisibility(View.VISIBLE);
        }

        bindOffersView(offerView, productData);
        binding.contentLayout.addView(offerView);
        // The coins row and the static coins row follow the coupon row, in that order;
        // refreshCoinsView then decides from the controller's discount state whether the coins
        // row's container shows.
        coinsView = Utils.getInflater(getBaseActivity()).inflate(R.layout.use_coins_layout, null);
        binding.contentLayout.addView(coinsView);
        staticCoinsView = Utils.getInflater(getBaseActivity()).inflate(R.layout.static_coins_layout, null);
        binding.contentLayout.addView(staticCoinsView);
        if (viewModel.staticPdp && staticCoinsView != null) {
            staticCoinsView.setVisibility(View.VISIBLE);
            staticCoinsView.findViewById(R.id.static_coin_container).setOnClickListener(this);
        }
        refreshCoinsView();
    }

    // Validity spinner for products sold in several packages
    public final void addPackageSpinner(ArrayList<StoreProductData.MultiPackageData> packages) {
        View spinnerView = Utils.getInflater(this).inflate(R.layout.multiple_package_layout, null);
        RelativeLayout spinnerLayout = spinnerView.findViewById(R.id.validaty_spinner_lyt);
        Spinner spinner = spinnerView.findViewById(R.id.validity_spinner);
        spinner.setAdapter(packageAdapter = new PackageSpinnerAdapter(this, R.layout.packagespinneritem, packages));
        // Every entry marked primary is selected in turn, so the last primary one wins; with none
        // marked, the first entry stays selected.
        for (int i = 0; i < packages.size(); i++) {
            if (Boolean.TRUE.equals(packages.get(i).getPrimary())) {
                spinner.setSelection(packageAdapter.getPosition(packages.get(i)));
            }
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                StoreProductData.MultiPackageData selectedItem = (StoreProductData.MultiPackageData) parent.getSelectedItem();
                // Spinners also report their first selection once laid out; comparing with
                // packageId makes that report, and a reselect of the current package, do nothing.
                // Example: with packageId 40, picking 41 clears the coupon, resets the coins row,
                // sets packageId to 41, fetches coins for 41 and rebuilds the header with 41's
                // validity.
                if (!String.valueOf(packageId).equalsIgnoreCase(String.valueOf(selectedItem.getId()))) {
                    // The coupon is cleared before packageId changes: a null coupon answer unbinds
                    // it from the buy-now bar, and the offer and coins rows return to their plain
                    // state.
                    paymentHelper.bindCouponState(getBaseActivity(), productData, null, binding.buyNowLayout.getRoot(), binding.coordinatorLayout, false, false);
                    resetCouponView();
                    updateCoinsDisplay(null, paymentHelper.getDiscountInfo());
                    packageAdapter.setSelectedItem(position, selectedItem);
                    packageId = selectedItem.getId();
                    paymentHelper.setMultiPackageData(selectedItem);
                    fetchPackage(packageId);
                    setToolbarTitle(productData.getTitle());
                    // The header is rebuilt from the same productData, so the title, image and
                    // language stay; only the validity chip follows the picked package.
                    binding.headerLayout.removeAllViews();
                    binding.headerLayout.addView(createHeaderView(productData));
                    bindProductInfo(headerView, productData, true, selectedItem.getValidity(), selectedItem);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        binding.contentLayout.addView(spinnerView);
    }

    public final void bindOffersView(View itemView, StoreProductData productData) {
        // The whole offers row opens the coupon popup through onClick; its count text starts at
        // the offers-available label, which resetCouponView also restores.
        View view = itemView.findViewById(R.id.offers_layout);
        view.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.offer_number)).setText(getString(R.string.offers_available_text));
    }

    public final void addFacultySection() {
        // Shown only when there is at least one faculty entry; 0 is passed to bindTeachers as
        // given.
        ArrayList<FacultiesData> facultiesData = productData.getFaculties();
        if (facultiesData != null && !facultiesData.isEmpty()) {
            TeachersView facultyView = new TeachersView(getBaseActivity());
            ArrayList<FacultiesData> facultiesData1 = productData.getFaculties();
            facultyView.bindTeachers(getString(R.string.who_will_teach_you), productData, facultiesData1, 0);
            binding.contentLayout.addView(facultyView);
        }
    }

    public final void addRequirementsSection() {
        // The list comes from app config, not from the product, so every product that qualifies
        // shows the same requirements.
        ArrayList<String> requirements = AppConfig.getInstance().getRequirementList();
        if (requirements != null && !requirements.isEmpty()) {
            NeedView requirementsView = new NeedView(getBaseActivity());
            binding.contentLayout.addView(requirementsView);
            requirementsView.bind(getString(R.string.you_will_need), requirements);
        }
    }

    public final void addFaqSection() {
        // Only FAQs with an answer are shown, and if none has one, the section is left out. A tap
        // flattens the app bar and opens FAQDetailFragment over coordinatorLayout with the
        // filtered list, its title and the tapped position; onBackPressed raises the bar to
        // elevation 16 again when that fragment handles back.
        if (productData.getFaqs() != null && !productData.getFaqs().isEmpty()) {
            final ArrayList<FAQData> faqList = filterFaqs(productData.getFaqs());
            if (!faqList.isEmpty()) {
                FAQView faqView = new FAQView(getBaseActivity());
                faqView.setClickListener(new FAQView.ClickListener() {
                    @Override
                    public void onFaqClick(int position, ArrayList<FAQData> faqlist) {
                        Fragment fragment = new FAQDetailFragment();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            try {
                                binding.appBarLayout.setElevation(0);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("pfaq_list", faqlist);
                        bundle.putString("title", getString(R.string.frequently_asked_questions));
                        bundle.putInt("pos", position);
                        fragment.setArguments(bundle);
                        getBaseActivity().getSupportFragmentManager().beginTransaction().replace(R.id.coordinatorLayout, fragment).commit();

                    }
                });
                binding.contentLayout.addView(faqView);
                faqView.bindFaqs(getString(R.string.frequently_asked_questions), faqList);
            }
        }
    }

    public final ArrayList<FAQData> filterFaqs(ArrayList<FAQData> faqList) {
        ArrayList<FAQData> tempList = new ArrayList<>();
        for (FAQData data : faqList) {
            if (!TextUtils.isEmpty(data.getAnswer())) {
                tempList.add(data);
            }
        }
        return tempList;
    }

    /**
     * Switches the offer row to its applied look, with the coupon code and its formatted discount,
     * hands the coupon to the controller for the buy-now bar, and makes the applied area a remove
     * button. The coins row then keeps the current use-coins choice but takes the coupon's usable
     * and total coins.
     */
    public final void applyCouponResponse(CartCouponResponse response) {

        ((ImageView) offerView.findViewById(R.id.img_offer)).setImageResource(R.drawable.ic_coupon_applied);
        offerView.findViewById(R.id.img_arrow).setVisibility(View.GONE);
        View offerLayout = offerView.findViewById(R.id.lay_applied);
        offerLayout.setVisibility(View.VISIBLE);
        ((TextView) offerView.findViewById(R.id.add_code)).setText(R.string.coupon_applied);
        ((TextView) offerView.findViewById(R.id.offer_number)).setText(response.getCouponCode());
        ((TextView) offerView.findViewById(R.id.tv_value)).setText(CategoryNameResolver.formatWithSymbol(2222, CategoryNameResolver.formatAmount(CategoryNameResolver.getPayableAmount(response.getData().getDiscount(), ((Boolean) paymentHelper.getDiscountInfo().first).booleanValue()))));
        paymentHelper.bindCouponState(getBaseActivity(), productData, response, binding.buyNowLayout.getRoot(), binding.coordinatorLayout, false, false);
        offerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing undoes the apply in reverse order: the controller drops the coupon, the
                // offer row resets, and the coins row returns to the controller's own state.
                paymentHelper.bindCouponState(getBaseActivity(), productData, null, binding.buyNowLayout.getRoot(), binding.coordinatorLayout, false, false);
                resetCouponView();
                updateCoinsDisplay(null, paymentHelper.getDiscountInfo());
            }
        });
        //update the coupon coins layout
        if (paymentHelper.getDiscountInfo() != null) {
            updateCoinsDisplay(new Pair<>((Boolean) paymentHelper.getDiscountInfo().first, new Pair<>(response.getData().getUsableCoins(), response.getData().getTotalCoins())), paymentHelper.getDiscountInfo());
        }

    }


    private void onCoinsCheckChanged(final CheckBox checkBox, CompoundButton buttonView, boolean isChecked) {
        // Only presses count: setCoinsText calls setChecked while an earlier listener is still
        // attached, and isPressed keeps those calls from rebinding the bar.
        if (buttonView.isPressed()) {
            checkBox.setChecked(isChecked);
            // The choice is written straight into the controller's discount pair, and bindActivity
            // redraws the buy-now bar from it.
            paymentHelper.getDiscountInfo().first = isChecked;
            paymentHelper.bindActivity(getBaseActivity(), binding.buyNowLayout.getRoot(), binding.coordinatorLayout, false, 0, sourceScreen);
        }
    }

    public final void setCheckBoxTouchLock(final boolean locked, CheckBox checkBox) {
        // Returning true from onTouch consumes every touch, so a locked box cannot be tapped;
        // returning false passes touches on to the box. Each call replaces the previous touch
        // listener.
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return locked;
            }
        });
    }

    public final void updateCoinsDisplay(Pair<Boolean, Pair<Float, Float>> userInput, Pair<Boolean, Pair<Float, Float>> defaultState) {
        // With a user input pair, zero usable coins greys the row, shows the default state's
        // count, unchecks and locks the box, and stops; otherwise the input's usable coins are
        // shown. Without input, the default state's choice and count are shown. The bold span
        // starts at the length of use_coins_text, so use_coins must begin with that text for the
        // count to be the bold part.
        String infoTxt = "";
        CheckBox checkBox = coinsView.findViewById(R.id.checkBox);
        TextView usableCoins = coinsView.findViewById(R.id.usable_coins_count);
        ImageView iconCoin = coinsView.findViewById(R.id.coins_icon);
        if (userInput != null) {
            checkBox.setChecked(userInput.first);
            // The Float count is unboxed for the comparison: 0.0 locks the row, while 0.5 is shown
            // through formatAmount.
            if (userInput.second.first == 0) {
                iconCoin.setBackground(getResources().getDrawable(R.drawable.ic_coin_disable));
                infoTxt = getString(R.string.use_coins, "" + defaultState.second.first);
                SpannableStringBuilder text = new SpannableStringBuilder(infoTxt);
                text.setSpan(new StyleSpan(Typeface.BOLD), getString(R.string.use_coins_text).length(), infoTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                usableCoins.setTextColor(getResources().getColor(R.color.payment_grey));
                usableCoins.setText(text);
                checkBox.setChecked(false);
                setCheckBoxTouchLock(true, checkBox);
                return;
            } else {
                infoTxt = getString(R.string.use_coins, CategoryNameResolver.formatAmount(userInput.second.first));
            }
        } else if (defaultState != null) {
            checkBox.setChecked(defaultState.first);
            infoTxt = getString(R.string.use_coins, CategoryNameResolver.formatAmount(defaultState.second.first));
        }
        SpannableStringBuilder text = new SpannableStringBuilder(infoTxt);
        text.setSpan(new StyleSpan(Typeface.BOLD), getString(R.string.use_coins_text).length(), infoTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        usableCoins.setTextColor(getResources().getColor(R.color.store_black));
        usableCoins.setText(text);
        iconCoin.setBackground(getResources().getDrawable(R.drawable.ic_coin));
        setCheckBoxTouchLock(false, checkBox);
    }


    //Call from event bus, runs on UI Thread
    @Override
    public void onEvent(final String key, final Object value) {

        // check_coins redraws the coins row and rebinds the bar; REFRESH_BUY_NOW switches to buy
        // mode 1 with an unchecked zero-coins state and hides the offer and static coins rows;
        // app_bar_elevation sets the elevation to 10 or 0; coupon_applied with true applies the
        // controller's stored coupon answer.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (key) {
                    case "check_coins":
                        refreshCoinsView();
                        paymentHelper.bindActivity(getBaseActivity(), binding.buyNowLayout.getRoot(), binding.coordinatorLayout, false, 0, sourceScreen);
                        break;
                    case "REFRESH_BUY_NOW":
                        // Only the type is checked; the Integer's value is not read, and a value
                        // of any other type is ignored.
                        if (value instanceof Integer) {
                            buyNowEnabled = true;
                            paymentHelper.setBuyMode(1, isExpired);
                            Pair<Boolean, Pair<Float, Float>> inititalState = new Pair<>(false, new Pair<Float, Float>(0f, 0f));
                            paymentHelper.setDiscountInfo(inititalState, true);
                            if (offerView != null)
                                offerView.setVisibility(View.GONE);
                            if (staticCoinsView != null) {
                                staticCoinsView.setVisibility(View.GONE);
                            }
                            refreshCoinsView();
                        }
                        break;
                    case "app_bar_elevation":
                        // The value must be a Boolean; a null fails on unboxing inside this
                        // runnable.
                        boolean addElevation = (Boolean) value;
                        binding.appBarLayout.setElevation(addElevation ? 10 : 0);
                        break;
                    case "coupon_applied":
                        if ((Boolean) value == true) {
                            applyCouponResponse(paymentHelper.getCouponResponse());
                        }
                        break;

                }
            }
        });
    }

    public void onCouponsLoaded(ArrayList<CouponData> couponData) {
        // The list is kept for the coupon popup opened in onClick and is also handed to the
        // controller.
        coupons = couponData;
        paymentHelper.setCouponList(couponData);

    }

    public void onCoinsUpdated(Pair<Boolean, Pair<Float, Float>> userInput, CoinsResponseData coinsData) {
        // A coins answer hides the static coins row, makes the user's choice the controller's
        // discount state, posts the raw answer to the view model's coinsResult and redraws the
        // coins row.
        if (staticCoinsView != null) {
            staticCoinsView.setVisibility(View.GONE);
        }
        paymentHelper.setDiscountInfo(userInput, true);
        viewModel.coinsResult.postValue(coinsData);
        refreshCoinsView();
    }

    public final void resetCouponView() {
        // Returns early before the offer row exists; otherwise it restores the arrow, the icon,
        // the hidden applied area and both texts that applyCouponResponse changed.
        if (offerView == null) {
            return;
        }
        offerView.findViewById(R.id.img_arrow).setVisibility(View.VISIBLE);
        ((ImageView) offerView.findViewById(R.id.img_offer)).setImageResource(R.drawable.ic_cat_offer_yellow);
        View appliedLayout = offerView.findViewById(R.id.lay_applied);
        appliedLayout.setVisibility(View.GONE);
        ((TextView) offerView.findViewById(R.id.add_code)).setText(getString(R.string.add_promocode));
        ((TextView) offerView.findViewById(R.id.offer_number)).setText(getString(R.string.offers_available_text));
    }

    public final void setToolbarTitle(String title) {
        // Does nothing before setSupportActionBar has run in onCreate.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public final void styleActionBar() {
        // The expanded style always uses the white title and white back arrow, whatever the theme.
        binding.toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_white);
        }
    }

    public final void openCourseDetail(String subjectId, String chapterId, String videoId) {

        // Extras are added only when non-empty, and the parent id only when above 0; the course
        // screen is always told the package is purchased.
        Intent intent = new Intent(this, CourseDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("INTENT_PACKAGE_ID", packageId);
        if (parentPackageId > 0) {
            intent.putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId);
        }
        if (!TextUtils.isEmpty(subjectId)) {
            intent.putExtra("selectedSubject", subjectId);
        }
        if (!TextUtils.isEmpty(chapterId)) {
            intent.putExtra("chapterName", chapterId);
        }
        if (!TextUtils.isEmpty(videoId)) {
            intent.putExtra("videoId", videoId);
        }

        intent.putExtra("contentType", false);
        intent.putExtra("already_purchased", true);
        Utils.launchActivity(this, intent, R.string.AE_Deep_Link);
        finish();

    }

    public final void openEbookList(String bookId) {

        Intent intent = new Intent(this, StorefrontEBookListActivity.class);
        intent.putExtra("INTENT_PACKAGE_ID", String.valueOf(packageId));
        if (!TextUtils.isEmpty(bookId))
            intent.putExtra("in_ebook_id", bookId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("INTENT_PACKAGE_NAME", productData.getTitle());
        intent.putExtra("already_purchased", true);
        intent.putExtra("INTENT_PACKAGE_EXPIRE", isExpired);
        // expiryDate is parsed with dateFormatPattern; text that does not parse leaves the expiry
        // time out, and the ebook list still opens. The package ids are sent as strings here.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
        Date expire = null;
        try {
            expire = simpleDateFormat.parse(expiryDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (expire != null) {
            intent.putExtra("INTENT_PACKAGE_EXPIRE_TIME", expire.getTime());
        }
        Utils.launchActivity(this, intent, R.string.AE_Deep_Link);
        finish();

    }

    public final void openQuizList(String bookId, String quizId) {

        Intent intent = new Intent(this, StorefrontQuizListActivity.class);
        intent.putExtra("already_purchased", true);
        intent.putExtra("INTENT_PACKAGE_NAME", productData.getTitle());
        intent.putExtra("INTENT_PACKAGE_EXPIRE", isExpired);
        // Expiry is handled as in openEbookList; the package id again goes as a string, and the
        // book and quiz mapping extras are added only when non-empty.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
        Date expire = null;
        try {
            expire = simpleDateFormat.parse(expiryDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (expire != null) {
            intent.putExtra("INTENT_PACKAGE_EXPIRE_TIME", expire.getTime());
        }
        intent.putExtra("INTENT_PACKAGE_ID", String.valueOf(packageId));
        if (!TextUtils.isEmpty(bookId))
            intent.putExtra("in_book_id", bookId);
        if (!TextUtils.isEmpty(quizId)) {
            intent.putExtra("INTENT_QUIZ_MAPPING_ID", quizId);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Utils.launchActivity(this, intent, R.string.AE_Deep_Link);
        finish();
    }

    public final void openVideoActivity(String videoId) {

        // The video screen takes its own key names (packageId, expire, expire_time) and
        // contentType true, unlike the course screen's INTENT_PACKAGE_ID and contentType false;
        // the expiry parse works as in openEbookList.
        Intent intent = new Intent(this, com.cynerix.modules.videos.ui.VideoActivity.class);
        intent.putExtra("packageId", packageId);
        intent.putExtra("INTENT_PARENT_PACKAGE_ID", parentPackageId);
        intent.putExtra("packageName", productData.getTitle());
        intent.putExtra("videoId", videoId);
        intent.putExtra("urlId", productData.getImgUrl());
        intent.putExtra("contentType", true);
        intent.putExtra("expire", isExpired);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
        Date expire = null;
        try {
            expire = simpleDateFormat.parse(expiryDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (expire != null) {
            intent.putExtra("expire_time", expire.getTime());
        }
        intent.putExtra("already_purchased", true);
        Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
        finish();
    }

    public final void showExpiryInfo(View headerView) {

        // Adds a red chip only for a purchased, expired package with a known expiry date. If the
        // date does not parse, the chip still appears, reading "Expired on " with no date; it is
        // added after any chips already in the flow layout.
        if (headerView == null) return;

        if (TextUtils.isEmpty(expiryDate)) {
            return;
        }

        String infoTxt = "";
        FlowLayout flowLayout = headerView.findViewById(R.id.flow_layout);
        if (alreadyPurchased && isExpired) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date expire = null;
            try {
                expire = simpleDateFormat.parse(expiryDate);
                infoTxt = Utils.formatDate(expire.getTime());

            } catch (ParseException e) {
                e.printStackTrace();
            }
            addInfoChip(flowLayout, R.drawable.ic_expiry, "Expired on " + infoTxt, getResources().getColor(R.color.red));
        }
    }

    public final void openAboutFragment(String desc) {

        // Opens the full description over coordinatorLayout with the app bar flattened;
        // onBackPressed lets this fragment handle back first.
        Fragment fragment = new AboutCourseFragment();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                binding.appBarLayout.setElevation(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("desc", desc);
        bundle.putString("title", getString(R.string.about_course));
        fragment.setArguments(bundle);
        getBaseActivity().getSupportFragmentManager().beginTransaction().replace(R.id.coordinatorLayout, fragment).commit();

    }

    @Override
    public void onBackPressed() {

        // Visible about, FAQ and coupon fragments get back first; when one reports that it handled
        // back, the app bar returns to elevation 16 and the page stays. Those fragment classes
        // must implement BackPressHandler, or the cast fails.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (!fragmentList.isEmpty()) {
            for (Fragment fragment : fragmentList) {
                if (fragment != null && fragment.isVisible()
                        && ((fragment instanceof AboutCourseFragment)
                        || (fragment instanceof FAQDetailFragment)
                        || (fragment instanceof NativeStorePopup))) {
                    if (((BackPressHandler) fragment).onBackPressed()) {
                        binding.appBarLayout.setElevation(16);
                        return;
                    }
                }
            }
        }

        try {
            // In landscape with a player, back does not leave the screen; the orientation is
            // switched to sensor portrait instead.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (youTubePlayer != null) {
                    youTubePlayer.setFullscreen(false);
                    getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    return;
                }
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The description button opens the about fragment when a description exists. The static
        // coins row, the arrow and the offers row all open the coupon popup, which does nothing
        // for an active purchase or before buy is enabled; the popup receives the loaded coupons,
        // the controller's discount state and the static-page flag.
        switch (v.getId()) {
            case R.id.desc_view: {
                AnalyticsLogger.trackProductEvent("full_product_description_i_btn_clicked", sourceScreen, productData, null, false);
                if (productData != null && productData.getDescription() != null) {
                    openAboutFragment(productData.getDescription());
                }
                break;
            }
            case R.id.static_coin_container:
            case R.id.img_arrow:
            case R.id.offers_layout: {
                if (alreadyPurchased && !isExpired) {
                    return;
                }
                if (!buyNowEnabled) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    try {
                        binding.appBarLayout.setElevation(0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                AnalyticsLogger.trackCouponEvent("coupon_code_btn_clicked", ProductDetailActivity.class.getSimpleName(), productData, 0, false, null);
                NativeStorePopup fragment = NativeStorePopup.newInstance(2, coupons, productData.getId(), productData.getCategories(), false, paymentHelper.getDiscountInfo(), productData, viewModel.staticPdp);
                getBaseActivity().getSupportFragmentManager().beginTransaction().replace(R.id.coordinatorLayout, fragment).commit();
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //Bind data to subcategory view
    public final void bindSubCategoryView(View view, SubCategoriesData subCategoriesData, String subCategory) {

        // Unknown subcategory names leave the view as inflated. Live-class durations show whole
        // hours when integral, so 12.0 gives "12 Hours" and 1.5 gives "1.5 Hours"; the other types
        // show their count.
        switch (subCategory) {
            case "VIDEOS": {
                if (subCategoriesData != null) {
                    ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(subCategoriesData.getCount()));
                }
                bindCategoryCard(view, "Video Lectures", R.drawable.ic_store_videocourses);
                break;
            }
            case "TEST_SERIES": {
                if (subCategoriesData != null) {
                    ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(subCategoriesData.getCount()));
                }
                bindCategoryCard(view, "Mock Tests", R.drawable.ic_store_mocktest);
                break;
            }
            case "ONLINE_LIVE_CLASSES": {
                if (subCategoriesData != null) {
                    if (subCategoriesData.getDuration() % 1 == 0) {
                        ((TextView) view.findViewById(R.id.count)).setText((int) subCategoriesData.getDuration() + " Hours");
                    } else {
                        ((TextView) view.findViewById(R.id.count)).setText(subCategoriesData.getDuration() + " Hours");
                    }
                }
                bindCategoryCard(view, "Live Classes", R.drawable.ic_store_liveclasses);
                break;
            }
            case "EBOOKS": {
                if (subCategoriesData != null) {
                    ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(subCategoriesData.getCount()));
                }
                bindCategoryCard(view, "E-Books", R.drawable.ic_store_ebooks);
                break;
            }
            case "BOOKS": {
                if (subCategoriesData != null) {
                    ((TextView) view.findViewById(R.id.count)).setText(String.valueOf(subCategoriesData.getCount()));
                }
                bindCategoryCard(view, "Printed Books", R.drawable.ic_store_printedbook);
                break;
            }
        }
    }

    //Bind title and icon to a category card
    public final void bindCategoryCard(View cardView, String category, int imageResId) {
        ((TextView) cardView.findViewById(R.id.category)).setText(category);
        cardView.findViewById(R.id.content_image).setBackgroundResource(imageResId);
    }

    public View.OnClickListener subCategoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the content listing on the tab named by the clicked view's tag, which
            // populateContent sets on each card and tile. Nothing happens before buy is enabled,
            // without product data or subcategories, or when only books are listed.
            if (!buyNowEnabled) {
                return;
            }
            //if product data is null should not perform any action
            if (productData == null) {
                return;
            }
            //Open subcategory
            ArrayList<SubCategoriesData> categoriesData = productData.getSubCategories();

            if (categoriesData == null || categoriesData.isEmpty()) {
                return;
            }
            if (isFreeOnly(categoriesData)) {
                return;
            }
            AnalyticsLogger.trackProductEvent("content_listing_opened", sourceScreen, productData, null, false);
            String subCategory = (String) v.getTag();

            Intent intent = ComprehensivePackageActivity.createIntent(ProductDetailActivity.this, productData, subCategory, alreadyPurchased, isExpired);
            Utils.launchActivity(getBaseActivity(), intent, R.string.A_NONE);
        }
    };

    public final boolean isFreeOnly(ArrayList<SubCategoriesData> categoriesData) {
        // True when no subcategory is videos, live classes, ebooks or test series, matched
        // case-insensitively; an empty list, or a list of only books, gives true.
        boolean isFreeOnly = true;
        for (SubCategoriesData data : categoriesData) {
            String category = data.getCategory();
            if (category.equalsIgnoreCase("VIDEOS") || category.equalsIgnoreCase("ONLINE_LIVE_CLASSES") || category.equalsIgnoreCase("EBOOKS") || category.equalsIgnoreCase("TEST_SERIES")) {
                isFreeOnly = false;
                break;
            }
        }
        return isFreeOnly;
    }



    public final ArrayList<SubCategoriesData> sortSubCategories(ArrayList<SubCategoriesData> categoriesData) {
        // Uses a fixed order of live classes, videos, test series, ebooks, then books, taking the
        // first match of each, so each type appears at most once and any other type is dropped.
        // Example: [EBOOKS, OTHER, VIDEOS] gives [VIDEOS, EBOOKS].
        ArrayList<SubCategoriesData> sorted = new ArrayList<>();

        if (findSubCategory(categoriesData, "ONLINE_LIVE_CLASSES") != null) {
            sorted.add(findSubCategory(categoriesData, "ONLINE_LIVE_CLASSES"));
        }

        if (findSubCategory(categoriesData, "VIDEOS") != null) {
            sorted.add(findSubCategory(categoriesData, "VIDEOS"));
        }
        if (findSubCategory(categoriesData, "TEST_SERIES") != null) {
            sorted.add(findSubCategory(categoriesData, "TEST_SERIES"));
        }
        if (findSubCategory(categoriesData, "EBOOKS") != null) {
            sorted.add(findSubCategory(categoriesData, "EBOOKS"));
        }
        if (findSubCategory(categoriesData, "BOOKS") != null) {
            sorted.add(findSubCategory(categoriesData, "BOOKS"));
        }
        return sorted;
    }

    public final boolean hasLiveClasses(ArrayList<SubCategoriesData> categoriesDataArrayList) {
        boolean isOlc = false;

        // Unlike findSubCategory, this skips a null list, null entries and null category names,
        // giving false for them.
        if (categoriesDataArrayList != null) {
            for (SubCategoriesData data : categoriesDataArrayList) {
                if (data != null && data.getCategory() != null && data.getCategory().equalsIgnoreCase("ONLINE_LIVE_CLASSES")) {
                    isOlc = true;
                    break;
                }
            }
        }

        return isOlc;
    }

    public final SubCategoriesData findSubCategory(ArrayList<SubCategoriesData> categoriesData, String subCategory) {
        // Matches case-insensitively and returns the first match, or null when none matches.
        for (SubCategoriesData data : categoriesData) {
            if (data.getCategory().equalsIgnoreCase(subCategory)) {
                return data;
            }
        }
        return null;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // Only replaces the stored intent; nothing reloads, so new extras take effect only where
        // code later reads getIntent, as handleDeepLink does.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public final View createHeaderView(StoreProductData productData) {

        // A fresh header is inflated on each call and stored in headerView, which
        // initYouTubePlayer, bindProductInfo and showExpiryInfo read later; the old header object
        // is replaced.
        headerView = getLayoutInflater().inflate(R.layout.live_class_detail_header, null);
        if (headerView != null) {

            TextView textView = headerView.findViewById(R.id.tv_recommended);
            CategoryNameResolver.setTagText(textView, productData.getRecommendedText());
            TextView textView1 = headerView.findViewById(R.id.tv_title);
            textView1.setText(productData.getTitle());

            SimpleDraweeView imageView = headerView.findViewById(R.id.lay_main);
            imageView.setImageURI(productData.getImgUrl());
            if (TextUtils.isEmpty(productData.getVideoId())) {
                headerView.findViewById(R.id.lay_remove).setVisibility(View.GONE);
                ((ConstraintLayout) headerView.findViewById(R.id.main_frame)).setVisibility(View.GONE);
            }
        }
        return headerView;

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_native_store, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        // Runs after each invalidateOptionsMenu, such as those from the offset runnable. Search is
        // always hidden; with isActionBarCollapsed true, which is the expanded style, the title is
        // cleared and the white share icon is used.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_share).setVisible(true);

        if (isActionBarCollapsed) {
            binding.toolbar.setTitle("");
            menu.findItem(R.id.action_share).setIcon(R.drawable.ic_share_whatsapp_white);
        } else {
            menu.findItem(R.id.action_share).setIcon(R.drawable.ic_share_whatsapp);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Home finishes the page at once, without the fragment and orientation handling in
        // onBackPressed.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share: {
                String filter = "";
                switch (category) {
                    case "ONLINE_LIVE_CLASSES":
                        filter = "STORE_LIVE_CLASSES";
                        break;
                    case "VIDEOS":
                        filter = "STORE_VIDEO_COURSES";
                        break;
                    case "TEST_SERIES":
                        filter = "STORE_TEST_SERIES";
                        break;
                    case "EBOOKS":
                        filter = "STORE_EBOOKS";
                        break;
                    case "BOOKS":
                        filter = "STORE_BOOKS";
                        break;

                }
                // A bitmap of the coordinator layout goes along as the share image; the shared id
                // is the product id and title joined by a slash, so 55 and "Algebra" give
                // "55/Algebra". A category outside the five listed shares with an empty filter.
                Bitmap imageBitmap = Utils.getViewBitmap(binding.coordinatorLayout, false);
                Uri image = Utils.getImageUri(getBaseActivity(), imageBitmap);
                AnalyticsLogger.trackProductEvent("share", sourceScreen, productData, null, false);
                ShareHelper.shareProduct(getBaseActivity(), filter, productData.getId() + "/" + productData.getTitle(), productData.getTitle(), "ws", ProductDetailActivity.class.getSimpleName(), image, true);
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page rebinds the controller to its buy-now bar every time it comes to the front;
        // when the controller reports isCleared, the coupon row is reset too.
        paymentHelper.bindActivity(getBaseActivity(), binding.buyNowLayout.getRoot(), binding.coordinatorLayout, false, 0, sourceScreen);
        if (paymentHelper.isCleared && offerView != null) {
            resetCouponView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts 1 to purchaseStatus, then unregisters with the same keys used to register, so the
        // dispatcher stops calling this page.
        purchaseStatus.postValue(1);
        MainApp.getInstance().getEventDispatcher().unregister(this, eventKeys);
    }

    // Checks whether the package is already purchased and updates the buy now state
    public void checkPurchaseStatus(int productId) {
        // When alreadyPurchased is already true, only this 2 is posted and no check runs.
        purchaseStatus.postValue(2);
        if (!alreadyPurchased) {
            // Each call attaches a new observer, bound to this page's lifecycle, to the LiveData
            // that call returns.
            viewModel.checkPackagePurchased(productId).observe(this, new Observer<PackagePurchased>() {
                @Override
                public void onChanged(PackagePurchased purchased) {
                    // State is 0 for purchased and 1 otherwise. With no result, it is 1 when
                    // viewModel.purchasedStatus holds false and -1 otherwise.
                    Integer state = 1;
                    buyNowEnabled = true;
                    if (purchased != null) {
                        alreadyPurchased = purchased.isPurchased();
                        isExpired = purchased.isExpired();
                        expiryDate = purchased.getExpiryDate();
                        // The expired chip is added to the current header as soon as an expired
                        // package with a date is known.
                        if (isExpired && !TextUtils.isEmpty(expiryDate)) {
                            showExpiryInfo(headerView);
                        }
                        if (alreadyPurchased) {
                            state = 0;
                        }
                        purchaseStatus.postValue(state);
                    } else {
                        alreadyPurchased = false;
                        if (viewModel.purchasedStatus != null
                                && viewModel.purchasedStatus.getValue() != null
                                && !viewModel.purchasedStatus.getValue().booleanValue()) {
                            purchaseStatus.postValue(state);
                        } else {
                            purchaseStatus.postValue(-1);
                        }
                    }
                    // Buy mode is 1 for purchased and 2 otherwise, passed with the expiry flag;
                    // refreshView then redraws the bar.
                    paymentHelper.setBuyMode(alreadyPurchased ? 1 : 2, isExpired);
                    paymentHelper.refreshView();
                    // The first answer for a deep link to an active purchase only sets
                    // hasPendingRedirect; every other answer runs handleBack, which acts only for
                    // unpublished products.
                    if (fromDeepLink && alreadyPurchased && !isExpired && !hasPendingRedirect) {
                        hasPendingRedirect = true;
                    } else {
                        handleBack();
                    }
                    binding.loadingLayout.getRoot().setVisibility(View.GONE);
                    refreshCoinsView();
                    // Follows the same rule as addCouponViews: the coupon row hides only for an
                    // active purchase.
                    if (offerView != null) {
                        if (alreadyPurchased && !isExpired) {
                            offerView.setVisibility(View.GONE);
                        } else {
                            offerView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    public final void fetchPackage(int productId) {
        // Coins arrive asynchronously through an observer bound to this page; each fetch attaches
        // a new one.
        viewModel.fetchCoins(productId).observe(this, data -> updateCoinsState(data));
    }

    private void updateCoinsState(CoinsResponseData data) {

        Pair<Boolean, Pair<Float, Float>> initialState;

        // A null answer counts as 0 usable and 0 total coins, which hides the coins row; any
        // earlier use-coins choice is replaced by unchecked, and the buy mode is set again from
        // the current purchase state.
        if (data != null) {
            initialState = new Pair<>(false, new Pair<Float, Float>(data.getUsableCoins(), data.getTotalCoins()));
        } else {
            initialState = new Pair<>(false, new Pair<Float, Float>(0f, 0f));
        }
        paymentHelper.setBuyMode(alreadyPurchased ? 1 : 2, isExpired);
        paymentHelper.setDiscountInfo(initialState, true);
        refreshCoinsView();

    }

    public final void saveCoinsState() {
        // Binds the product, the buy-now bar and the coordinator into the controller; init calls
        // it after every header rebuild.
        paymentHelper.bindProduct(getBaseActivity(), binding.buyNowLayout.getRoot(), productData, binding.coordinatorLayout, false, 0, sourceScreen);
    }

    public final void refreshCoinsView() {

        if (coinsView != null) {
            // The row shows only when the stored discount state has more than 0 usable coins. With
            // a coupon answer stored, the coupon's usable count is shown instead of the stored
            // one: a stored 50 with a coupon's 30 shows 30, while a stored 0 hides the row even
            // with a coupon.
            Pair<Boolean, Pair<Float, Float>> checked = paymentHelper.getDiscountInfo();

            if (checked != null && checked.second.first > 0 && paymentHelper.getCouponResponse() != null) {
                CartCouponResponse response = paymentHelper.getCouponResponse();
                coinsView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                setCoinsText(response.getData().getUsableCoins());
            } else if (checked != null && (checked.second.first > 0)) {
                coinsView.findViewById(R.id.container).setVisibility(View.VISIBLE);
                setCoinsText(checked.second.first);
            } else {
                coinsView.findViewById(R.id.container).setVisibility(View.GONE);
            }
        }
    }

    public final void setCoinsText(float coins) {
        // Sets the count text and the box from the controller's choice, tints the box, then
        // attaches a fresh change listener. Any exception here is swallowed and leaves the row as
        // it was.
        try {
            String infoTxt = getString(R.string.use_coins, CategoryNameResolver.formatAmount(coins));
            SpannableStringBuilder text = new SpannableStringBuilder(infoTxt);
            text.setSpan(new StyleSpan(Typeface.BOLD), getApplicationContext().getString(R.string.use_coins_text).length(), infoTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView usableCoins = coinsView.findViewById(R.id.usable_coins_count);
            usableCoins.setText(text);
            CheckBox checkBox = coinsView.findViewById(R.id.checkBox);
            checkBox.setChecked((Boolean) paymentHelper.getDiscountInfo().first);

            CategoryNameResolver.setCheckBoxTint(checkBox, getResources().getColor(R.color.payment_grey), getResources().getColor(R.color.coupon_green));

            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> ProductDetailActivity.this.onCoinsCheckChanged(checkBox, buttonView, isChecked));

        } catch (Exception ex) {
        }
    }

    //Show header toolbar according to recent config
    public void updateToolbar() {
        // Sets every app bar child to scroll and exit until collapsed, so the header collapses
        // down to the toolbar, then clears the title; the offset runnable sets titles from then
        // on.
        invalidateOptionsMenu();
        try {
            for (int i = 0; i < binding.appBarLayout.getChildCount(); i++) {
                AppBarLayout.LayoutParams layoutParams = ((AppBarLayout.LayoutParams) binding.appBarLayout.getChildAt(i).getLayoutParams());
                layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }

    }

    /** Buy now was tapped: the purchase check runs again, its answer decides whether paying goes on. */
    public void onBuyNowProduct(int productId) {
        checkPurchaseStatus(productId);
    }

    /** The address form (or the buyer's details) was saved after Buy now: the buy-now flow goes on to paying. */
    @Override
    public void continueWithPayment() {
        paymentHelper.continueWithPayment();
    }

    public void trackBuyNowClick(boolean fromBuyNowBar, String event) {
        AnalyticsLogger.trackProductEvent(event, sourceScreen, productData, null, false);
    }

    public void onViewCourseClicked() {
        AnalyticsLogger.trackProductEvent("view_course_button_clicked", sourceScreen, productData, null, false);
    }

    /**
     * Google Play is connected: the order is created unpaid on the server, then the Play purchase
     * of its product starts. Nothing is granted until the server has verified that purchase.
     */
    public void createOrder() {
        // The order request runs on the io scheduler and its answer is handled on the main thread,
        // where billing starts and toasts show. An answer without Google in-app data, or any
        // error, shows only the generic error toast.
        viewModel.createOrder(paymentHelper.getProduct(), "GOOGLE_IN_APP", paymentHelper.getPaymentMode(),
                        paymentHelper.getProductId(), paymentHelper.isPackageUpgrade(), paymentHelper.getPromoCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    OrderCreateResponse.OrderPaymentData data = response.getData();
                    if (data != null && data.getGoogleInAppResponse() != null) {
                        paymentHelper.launchGoogleBilling(data.getGoogleInAppResponse(), () -> { });
                    } else {
                        ToastHelper.show(this, R.string.something_went_wrong, ToastType.ERROR);
                    }
                }, error -> ToastHelper.show(this, R.string.something_went_wrong, ToastType.ERROR));
    }

    /**
     * Google Play's answer to the purchase: a bought product is sent to the server to verify, and
     * the page asks again whether the package is bought; a cancelled or failed purchase buys
     * nothing.
     */
    public void handlePurchaseResult(BillingResult billingResult, List purchases) {
        if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null && !purchases.isEmpty()) {
            // Only the first purchase and its first product are submitted, with the controller's
            // order id. A successful submit checks purchase status for the current packageId.
            Purchase purchase = (Purchase) purchases.get(0);
            viewModel.submitGooglePurchase(paymentHelper.orderId, purchase.getOriginalJson(),
                            purchase.getProducts().get(0), purchase.getPurchaseToken())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> checkPurchaseStatus(packageId),
                            error -> ToastHelper.show(this, R.string.something_went_wrong, ToastType.ERROR));
        } else {
            // The toast is posted to the UI thread, so this branch works from whichever thread
            // delivers the billing answer.
            runOnUiThread(() -> ToastHelper.show(this, R.string.something_went_wrong, ToastType.ERROR));
        }
    }

}
