/*
 * Hosts the storefront e-book list fragment under a toolbar titled from the launching intent, and
 * listens on the app-wide EventDispatcher for app-bar elevation and feature-update events between
 * onCreate and onDestroy. Back presses go first to visible store, checkout or expiry fragments,
 * and buy-now requests turn into either a direct order or a payment sheet using the package id
 * from the intent.
 */
package com.cynerix.modules.storefront.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.EventListener;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment;
import com.cynerix.modules.nativestore.fragments.NativeStoreFragment2;
import com.cynerix.modules.nativestore.payment.BuyNowController;
import com.cynerix.modules.nativestore.popups.CheckoutFragment;
import com.cynerix.modules.nativestore.popups.NativeStorePopup;
import com.cynerix.utils.EventDispatcher;
import com.google.android.material.appbar.AppBarLayout;

import java.util.List;

import com.cynerix.app.databinding.ActivityEbookListBinding;

public class StorefrontEBookListActivity extends BaseActivity implements EventListener, EventDispatcher.EventListener, PaymentLauncher {

    /**
     * The same array is passed to register and unregister, so both calls cover exactly these
     * events.
     */
    private final String[] eventNames = new String[]{
            "app_bar_elevation",
            "app_feature_update_task",
    };

    private String packageName;
    private ActivityEbookListBinding binding;
    /**
     * -1 stays when the intent carries no INTENT_PACKAGE_ID and is then passed as-is into the
     * buy-now calls.
     */
    private int packageId = -1;

    public int getTitleResId() {
        return R.string.AC_EBook;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEbookListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (getIntent().hasExtra("INTENT_PACKAGE_NAME"))
            packageName = getIntent().getStringExtra("INTENT_PACKAGE_NAME");

        if (getIntent().hasExtra("INTENT_PACKAGE_ID"))
            packageId = getIntent().getIntExtra("INTENT_PACKAGE_ID", -1);

        setSupportActionBar(binding.toolbar);

        if (null != getSupportActionBar()) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Registration comes after the binding is set because the elevation handler uses binding.
        MainApp.getInstance().getEventDispatcher().register(this, eventNames);
        updateTitle(packageName);
        addListFragment(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
    }

    private void addListFragment(Bundle savedInstanceState) {
        StorefrontEbookListFragment ebookListFragment;

        // On first creation the fragment gets all intent extras as its arguments; after recreation
        // the fragment manager has already restored it, so it is looked up by tag rather than
        // built again.
        if (savedInstanceState == null) {
            Bundle data = getIntent().getExtras();
            ebookListFragment = StorefrontEbookListFragment.newInstance(data);
        } else {
            ebookListFragment = (StorefrontEbookListFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_STOREFRONT_EBOOK_LIST");
        }

        showFragment(ebookListFragment, R.id.fragment_container, null, "FRAGMENT_TAG_STOREFRONT_EBOOK_LIST");
    }


    @Override
    public void showToolbar() {
        binding.appBar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    @Override
    public void hideToolbar() {
        // Moving up by the bar's own height slides it fully off screen; showToolbar undoes this by
        // returning to 0.
        binding.appBar.animate().translationY(-binding.appBar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Events may arrive off the main thread, so each handler is posted to the UI thread; value
     * must be a Boolean for app_bar_elevation or the cast fails.
     */
    @Override
    public void onEvent(String event, final Object value) {
        if (event.equals("app_bar_elevation")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean show = (boolean) value;
                    float elevation = show ? 10 : 0;
                    binding.appBar.setElevation(elevation);
                }
            });
        } else if ("app_feature_update_task".equals(event)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Offers the press to each visible fragment of the listed types in the manager's order;
        // the first that consumes it ends the search and resets the app-bar elevation to 8.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (!fragments.isEmpty()) {
            for (Fragment f : fragments) {
                if (f != null && f.isVisible()) {
                    if (f instanceof ExpirePopupFragment
                            || f instanceof NativeStoreFragment
                            || f instanceof NativeStoreFragment2
                            || f instanceof CheckoutFragment
                            || f instanceof NativeStorePopup) {
                        // Each listed type is cast to BackPressHandler, so each must implement it.
                        if (((BackPressHandler) f).onBackPressed()) {
                            getAppBarLayout().setElevation(8);
                            return;
                        }
                    }
                }
            }
        }

        super.onBackPressed();
    }

    public AppBarLayout getAppBarLayout() {
        return binding.appBar;
    }


    public void updateTitle(String title) {
        // An empty or null title hides the whole app bar rather than showing a blank toolbar.
        if (TextUtils.isEmpty(title)) {
            binding.appBar.setVisibility(View.GONE);
        } else {
            binding.appBar.setVisibility(View.VISIBLE);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    /**
     * Free orders skip the payment sheet and launch the order at once with the stored product and
     * coupon; paid ones open the sheet anchored to the root coordinator layout.
     */
    @Override
    public void onBuyNowRequested() {
        BuyNowController buynow = BuyNowController.getInstance();
        if (buynow.isFreeOrder()) {
            PaymentLauncher.launchOrder(this, 2, buynow.getProduct(), buynow.getCouponCode(), buynow.getCouponValue(), -1, false, "", packageId);
        } else {
            buynow.openPaymentSheet(binding.rootCoordinatorLayout, packageId);
        }
    }
}
