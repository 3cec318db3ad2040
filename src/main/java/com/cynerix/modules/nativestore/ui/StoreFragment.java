/*
 * Builds the store home screen inside a HomeActivity. populateContent stacks an ad slot, a
 * StoreTabView and a StoreCatView in mainLayout and asks a StoreViewModel to fetch categories and
 * tabs; LiveData observers fill those views only when the result belongs to the currently selected
 * exam. Failed or offline results swap the scroll view for an error or offline layout in
 * frameLayout, whose retry button fetches again. The fragment listens on the app event dispatcher
 * for exam changes, ad loads and connectivity, handling them on the main thread, and the
 * configured store type chooses between this content and a single button that opens the
 * storefront.
 */
package com.cynerix.modules.nativestore.ui;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.nativestore.model.home.StoreCategoryData;
import com.cynerix.modules.nativestore.model.home.StoreTabData;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.modules.timeline.ui.HomeBannerAdView;
import com.cynerix.utils.Utils;

import com.cynerix.utils.AppLogger;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.modules.googleads.NativeAdManager;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.nativestore.ads.StoreAdHelper;
import com.cynerix.modules.nativestore.view_models.StoreViewModel;
import com.cynerix.modules.nativestore.ui.StoreTabView;

import java.util.List;

/**
 * Methods that touch views assume onBindView has run, since it binds the views and creates the
 * view model and, through populateContent, the tab and category views.
 */
public class StoreFragment extends BaseFragment
        implements EventDispatcher.EventListener {

    /*Views*/
    @BindView(R.id.lay_main)
    LinearLayout mainLayout;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;
    @BindView(R.id.go_to_store)
    View goToStore;

    /**
     * Recreated by each populateContent; the observers and showErrorIfNoData read their lists to
     * decide whether an error or offline view is needed.
     */
    private StoreTabView storeTabView;
    private StoreCatView categoryView;
    private StoreViewModel storeViewModel;
    /**
     * The same array is used to register in onBindView and to unregister in onDestroy, and
     * onEvent switches on these names.
     */
    private final String[] eventNames = {"exam_change", "HOME_AD_LOADED", "net_con"};
    /**
     * Each animator has one entry for the empty state set, so it applies in every state and
     * animates the app bar elevation to a fixed value: 0 for the flat one, 10 for the elevated
     * one.
     */
    private StateListAnimator flatAnimator;
    private StateListAnimator elevatedAnimator;
    /**
     * Replaced by a new instance on every populateContent call, even when it is not added to the
     * layout; refreshBannerAd then inserts it at index 0.
     */
    HomeBannerAdView bannerAdView;


    @Override
    public void onBindView(final View view, Bundle savedInstanceState) {
        // The "is_recreated" flag written by onSaveInstanceState marks a restore after recreation,
        // and in that case this fragment is set again as the HomeActivity's current fragment.
        if (getBaseActivity() instanceof HomeActivity && savedInstanceState != null &&
                savedInstanceState.getBoolean("is_recreated", false)) {
            ((HomeActivity) getBaseActivity()).setCurrentFragment(this);
        }
        AppLogger.log("sdfksbdfkbjsd", "store");
        ButterKnife.bind(this, view);
        MainApp.getInstance().getEventDispatcher().register(this, eventNames);
        // The factory's create builds the view model once, rather than reusing one from a
        // provider, and observers from an earlier view are removed before observing again.
        if (storeViewModel == null) {
            // AndroidViewModelFactory needs the Application, which MainApp's instance supplies.
            storeViewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(MainApp.getInstance())
                    .create(StoreViewModel.class);
        }
        storeViewModel.getCategoryLiveData().removeObservers(this);
        storeViewModel.getTabLiveData().removeObservers(this);
        storeViewModel.getCategoryLiveData().observe(this, createExamObserver());
        storeViewModel.getTabLiveData().observe(this, createTabObserver());
        // The order matters. setupElevationAnimators needs scrollView bound, and populateContent
        // creates storeTabView and categoryView, which the observers dereference in error cases.
        // updateVisibility then applies the store type to the finished layout.
        setupElevationAnimators();
        populateContent();
        updateVisibility();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Read back in onBindView after recreation to restore the current-fragment link.
        outState.putBoolean("is_recreated", true);
        super.onSaveInstanceState(outState);
    }

    private Observer<Resource2<StoreViewModel.CategoryResult>> createExamObserver() {
        return new Observer<Resource2<StoreViewModel.CategoryResult>>() {
            @Override
            public void onChanged(@Nullable Resource2<StoreViewModel.CategoryResult> resource) {
                if (resource != null) {
                    // Statuses 0 and 2 carry data. A result whose exam id differs from the
                    // selected exam is ignored, so a response for an exam the user has switched
                    // away from does not overwrite the list.
                    switch (resource.getStatus()) {
                        case 0:
                        case 2:
                            if (resource.getData() != null) {
                                StoreViewModel.CategoryResult categoryData = resource.getData();
                                if (categoryData.getExamId().equalsIgnoreCase(
                                        com.cynerix.modules.exam.domain.ExamDataProvider.getInstance().getSelectedExamId())) {
                                    setStoreCategories(categoryData.getCategories());
                                }
                            }
                            break;
                        case 3:
                            showErrorIfNoData();
                            // With a connection the error view alone is enough; offline, control
                            // continues into the case below.
                            if (Utils.isNetworkConnected((Context) getActivity())) break;
                            // falls through when offline to also show the offline view when no categories are loaded
                        case 4:
                            // The offline view replaces the content only when no categories have
                            // been bound, so categories already shown stay visible.
                            if (categoryView.getStoreCategoryDataList() == null)
                                showNoInternet();
                            break;
                    }
                }
            }
        };
    }

    private Observer<Resource2<StoreViewModel.TabResult>> createTabObserver() {
        return new Observer<Resource2<StoreViewModel.TabResult>>() {
            @Override
            public void onChanged(@Nullable Resource2<StoreViewModel.TabResult> resource) {
                if (resource != null) {
                    switch (resource.getStatus()) {
                        case 0:
                        case 2:
                            if (resource.getData() != null) {
                                StoreViewModel.TabResult storeData = resource.getData();
                                if (storeData.getExamId().equalsIgnoreCase(
                                        com.cynerix.modules.exam.domain.ExamDataProvider.getInstance().getSelectedExamId())) {
                                    setStoreTabs(storeData.getTabs());
                                }
                            }
                            break;
                        // As with categories, the offline view appears only when no tabs have been
                        // bound yet.
                        case 4:
                            if (storeTabView.getStoreTabDataList() == null)
                                showNoInternet();
                            break;
                        // Statuses 3 and 5 both try the error view, which appears only if both
                        // tabs and categories are empty.
                        case 3:
                        case 5:
                            showErrorIfNoData();
                            break;
                    }
                }
            }
        };
    }

    @OnClick(R.id.go_to_store)
    public void onStoreButtonClick() {
        // The host depends only on whether the configured store URL contains "store": such a URL
        // gets "store.shop.example", any other gets "shop.example".
        String host = AppConfig.getInstance().getStoreUrl().contains("store") ? "store.shop.example" : "shop.example";
        Intent intent = StorefrontHelper.getStorefrontIntent(getActivity(), AppConfig.getInstance().getStoreUrl(), host);
        Utils.startActivity(getBaseActivity(), intent, -1);
    }

    private void setStoreTabs(List<StoreTabData> storeTabDataList) {
        // A null tab list shows the tab view's no-data state.
        if (storeTabDataList == null) {
            storeTabView.showNoData();
        } else {
            storeTabView.setExams(storeTabDataList);
        }
    }

    private void setStoreCategories(List<StoreCategoryData> storeCategoryDataList) {
        // Null is forwarded unchanged, so categoryView decides how an empty result looks.
        if (storeCategoryDataList == null) {
            categoryView.bindCategories(null);
        } else {
            categoryView.bindCategories(storeCategoryDataList);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_home;
    }

    @Override
    public void onDestroy() {
        // Uses the same eventNames array as register, so every event registered in onBindView is
        // removed.
        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
        super.onDestroy();
    }

    @Override
    public void onEvent(final String eventName, final Object data) {
        // Handling is posted to the main handler so view changes run on the main thread, whatever
        // thread the dispatcher calls from.
        MainApp.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                switch (eventName) {
                    // An exam change marks ads available again and rebuilds all content, which
                    // refetches tabs and categories for the new exam.
                    case "exam_change":
                        StoreAdHelper.setAdsAvailable(true);
                        rebuildView();
                        break;
                    case "HOME_AD_LOADED":
                        refreshBannerAd();
                        break;
                    case "net_con":
                        // With no cached ads, ads are marked unavailable; otherwise the cached ads
                        // are given to the current bannerAdView.
                        if (NativeAdManager.getInstance().getCachedAds() == null || NativeAdManager.getInstance().getCachedAds().isEmpty()) {
                            StoreAdHelper.setAdsAvailable(false);
                        } else {
                            if (NativeAdManager.getInstance().getCachedAds() != null && NativeAdManager.getInstance().getCachedAds() != null) {
                                bannerAdView.setAds(NativeAdManager.getInstance().getCachedAds());
                            }
                        }
                        break;
                }
            }
        });
    }

    public void scrollToTop() {
        // Guards against a call before the views are bound.
        if (scrollView != null) {
            scrollView.fullScroll(View.FOCUS_UP);
        }
    }

    private void setupElevationAnimators() {
        elevatedAnimator = new StateListAnimator();
        elevatedAnimator.addState(new int[]{},
                ObjectAnimator.ofFloat(((HomeActivity) getBaseActivity()).getAppBar(), "elevation", 10f));
        flatAnimator = new StateListAnimator();
        flatAnimator.addState(new int[]{}, ObjectAnimator.ofFloat(((HomeActivity) getBaseActivity()).getAppBar(), "elevation", 0f));
        ((HomeActivity) getBaseActivity()).getAppBar().setStateListAnimator(flatAnimator);

        // Add scroll listener
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // StateListAnimator and setStateListAnimator exist from API 21 on. At the top
                // (scrollY 0) the bar goes flat, and any other offset elevates it.
                if (Build.VERSION.SDK_INT >= 21) {
                    if (scrollY == 0) {
                        ((HomeActivity) getBaseActivity()).getAppBar().setStateListAnimator(flatAnimator);
                    } else {
                        ((HomeActivity) getBaseActivity()).getAppBar().setStateListAnimator(elevatedAnimator);
                    }
                }
            }
        });
    }

    public void updateVisibility() {
        // Public and callable before binding, so it returns without change while any of these
        // views is unset.
        if (frameLayout == null || scrollView == null || goToStore == null)
            return;
        // Store type 0 shows the native content; any other value hides it and shows only the
        // go-to-store button.
        if (AppConfig.getInstance().getStoreType() == 0) {
            frameLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            goToStore.setVisibility(View.GONE);
        } else {
            frameLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            goToStore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show no internet layout
     */
    private void showNoInternet() {
        // The frame is cleared first so repeated calls never stack layouts. The offline layout is
        // inflated only when the device is offline; otherwise the frame stays visible and empty.
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.removeAllViews();
        if (!Utils.isNetworkConnected((Context) getActivity())) {
            Utils.getLayoutInflater(getActivity()).inflate(R.layout.internet_not_connected_store, frameLayout, true);

            View reloadView = frameLayout.findViewById(R.id.retry);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    // Retry shows the content again and refetches both lists; if the device is
                    // still offline, it calls showNoInternet again to re-inflate the offline
                    // layout.
                    if (Utils.isNetworkConnected((Context) getActivity())) {
                        storeViewModel.fetchCategories();
                        storeViewModel.fetchTabs();
                    } else {
                        showNoInternet();
                    }
                }
            });
        }
    }

    /**
     * Shown only when neither tabs nor categories have data
     */
    private void showErrorIfNoData() {
        // Both views are checked so that one failed request does not hide content the other one
        // loaded.
        if (storeTabView.getStoreTabList() == null && categoryView.getStoreCategoryDataList() == null) {
            scrollView.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);
            frameLayout.removeAllViews();

            Utils.getLayoutInflater(getActivity()).inflate(R.layout.error_view, frameLayout, true);

            TextView errorTitleView = frameLayout.findViewById(R.id.emptyViewMessageTitle);
            errorTitleView.setText(getResources().getString(R.string.something_went_wrong));
            TextView errorView = frameLayout.findViewById(R.id.emptyViewMessage);
            errorView.setText(getResources().getString(R.string.error_loading_content));

            View reloadView = frameLayout.findViewById(R.id.reload_view);
            // Same retry flow as the offline view: refetch when connected, otherwise fall back to
            // the offline layout.
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    frameLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    if (Utils.isNetworkConnected((Context) getActivity())) {
                        storeViewModel.fetchCategories();
                        storeViewModel.fetchTabs();
                    } else {
                        showNoInternet();
                    }
                }
            });
        }
    }


    private void rebuildView() {
        // Clears every child, including the ad slot, before populateContent creates fresh views
        // and fetches again.
        mainLayout.removeAllViews();
        populateContent();
    }

    private void refreshBannerAd() {
        // Returns when the fragment is not added or its activity is gone or destroyed, since the
        // layout may no longer be usable.
        if (getActivity() == null || getActivity().isDestroyed() || !isAdded()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Index 0 is the ad slot because populateContent adds it first. If it already
                // holds the banner, only its ads are replaced; if it holds the single-promotion
                // layout, that layout is swapped for the banner.
                if (mainLayout.getChildAt(0) instanceof HomeBannerAdView) {
                    bannerAdView.setAds(NativeAdManager.getInstance().getCachedAds());
                } else {
                    mainLayout.removeViewAt(0);
                    mainLayout.addView(bannerAdView, 0);
                    bannerAdView.setAds(NativeAdManager.getInstance().getCachedAds());
                }
            }
        });
    }

    private void populateContent() {
        // A new banner view is made on every call, so any earlier banner is dropped along with the
        // old children.
        bannerAdView = new HomeBannerAdView(getBaseActivity());
        List<com.google.android.gms.ads.formats.NativeCustomTemplateAd> nativeAdsList = NativeAdManager.getInstance().getCachedAds();
        // Without cached ads, the single-promotion layout fills the ad slot and ads are flagged
        // unavailable; with ads, the banner takes the slot.
        if (nativeAdsList == null || nativeAdsList.size() == 0) {
            StoreAdHelper.setAdsAvailable(false);
            ViewGroup adViewLayout = (ViewGroup) Utils.getLayoutInflater((Activity) getBaseActivity())
                    .inflate(R.layout.fragment_feed_ad_item_promotion_single, null);
            mainLayout.addView(adViewLayout);
        } else {
            mainLayout.addView(bannerAdView);
            bannerAdView.setAds(nativeAdsList);
        }
        // Children are added in a fixed order: ad slot, tabs, categories.
        storeTabView = new StoreTabView(getBaseActivity(), getString(R.string.find_products_by_exam), true);
        storeTabView.initialize();
        mainLayout.addView(storeTabView);
        categoryView = new StoreCatView(getBaseActivity(), "StoreHomeActivity",
                getString(R.string.browse_by_product), false, true);
        mainLayout.addView(categoryView);
        // Results of these fetches arrive through the observers set up in onBindView.
        storeViewModel.fetchCategories();
        storeViewModel.fetchTabs();

        // TextUtils.isEmpty treats a missing (null) and an empty "store_address" preference alike,
        // so either one triggers an address fetch.
        if (TextUtils.isEmpty(
                MainApp.getInstance().getStringPref("store_address", null))) {
            storeViewModel.fetchStoreAddress();
        }
    }
}
