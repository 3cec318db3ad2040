/*
 * Shows a swipeable banner of native custom template ads, one ViewPager page per ad, with a tab
 * strip as the page indicator. setPromotions copies the ads into the promotions list that
 * PromotionsAdapter also reads, so a refresh clears and refills that one list and notifies the
 * adapter. autoScrollRunnable moves to the next page on the app's main handler and posts itself
 * again every autoScrollDelay ms. The host activity's lifecycle stops the loop on pause and
 * restarts it on resume. currentPage is shared with the page-change listener, so a manual swipe
 * becomes the start of the next automatic step.
 */
package com.cynerix.modules.timeline.ui;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.utils.Utils;
import android.widget.ImageView;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import com.cynerix.analytics.Analytics;

public class HomeBannerAdView extends LinearLayout implements LifecycleObserver {
    /**
     * Host activity, used to inflate layouts, observe the lifecycle and route deep links; once
     * appInDestroyState nulls it, setPromotions no longer starts the auto scroll.
     */
    private BaseActivity activity;
    private final int autoScrollDelay = 5000; //Default auto scroll delay
    /**
     * Handed by reference to PromotionsAdapter; setPromotions refills it in place rather than
     * replacing it, so the adapter sees the new ads.
     */
    private List<NativeCustomTemplateAd> promotions = new ArrayList<NativeCustomTemplateAd>();
    /**
     * Advances one page per tick and reposts itself, so it runs until removeCallbacks is called.
     * The early returns end the loop without reposting when the pager or a non-empty adapter is
     * missing.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            ViewPager viewPagerPromotions = (ViewPager) HomeBannerAdView.this.findViewById(R.id.viewPagerPromotions);
            if (viewPagerPromotions == null) {
                return;
            }
            PagerAdapter adapter = viewPagerPromotions.getAdapter();
            if (adapter == null || adapter.getCount() < 1) {
                return;
            }

            // With 3 pages currentPage runs 0, 1, 2, 0. After the last page the next tick wraps
            // back to 0.
            if (adapter.getCount() - 1 <= currentPage) {
                currentPage = 0;//Back to first page.
            } else {
                currentPage++;
            }

            viewPagerPromotions.setCurrentItem(currentPage, true);
            MainApp.getInstance().getMainHandler().postDelayed(this, autoScrollDelay);
        }
    };
    private int currentPage = 0;

    public HomeBannerAdView(BaseActivity activity) {
        super(activity);
        this.activity = activity;
        setupView();
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Loads the ad's "Image" asset into the thumb view and records an impression. The click
     * listener is set even for a null ad, and onPromotionClicked then does nothing. Any exception,
     * such as a missing image asset, destroys the ad and leaves the page without an image or click
     * listener.
     */
    private void bindPromotionItem(View feedItem, NativeCustomTemplateAd promotion,
                                   int position) {
        try {
            ImageView image = (ImageView) feedItem.findViewById(R.id.thumb);
            if (promotion != null) {
                image.setImageDrawable(promotion.getImage("Image").getDrawable());
                promotion.recordImpression();
            }
            image.setOnClickListener(v -> {
                onPromotionClicked(promotion, position, v);
            });
        } catch (Exception e) {
            if (promotion != null) {
                promotion.destroy();
            }
        }
    }


    private void setupView() {
        MainApp.getInstance().getMainHandler().removeCallbacks(autoScrollRunnable);
        setOrientation(VERTICAL);
        LayoutInflater inflater = Utils.getInflater(getActivity());
        // Passing this as root attaches the inflated layout to this view, so later findViewById
        // calls here find the pager and the tabs.
        View view = inflater.inflate(R.layout.feed_item_promotions, this);
        View relativeLayout = view.findViewById(R.id.relativeLayout);
        ViewGroup.LayoutParams relativeLayoutLayoutParams = relativeLayout.getLayoutParams();
        relativeLayoutLayoutParams.height = (int) Utils.dpToPx(21f);
    }

    /**
     * When the ad has a "Heading" text, it is parsed as a URI and routed through DeepLinkBuilder,
     * and the click is logged with its page position. Clicks on the Image, CTA and Heading assets
     * are then reported for any non-null ad, with or without a heading.
     */
    private void onPromotionClicked(NativeCustomTemplateAd promo, int position, View v) {
        if (promo != null && promo.getText("Heading") != null) {
            Uri uri = Uri.parse(promo.getText("Heading").toString());
            DeepLinkBuilder.getInstance().handleUri(uri, activity);
            Analytics.logBannerClick(position, promo.getText("Heading").toString(), HomeActivity.class.getSimpleName());
        }
        if (promo != null) {
            promo.performClick("Image");
            promo.performClick("CTA");
            promo.performClick("Heading");
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void appInDestroyState() {
        if (!activity.isDestroyed()) {
            activity = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInPauseState() {
        MainApp.getInstance().getMainHandler().removeCallbacks(autoScrollRunnable);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInResumeState() {
        // Removing first keeps at most one tick pending. Two pending ticks would each repost, and
        // the pager would advance twice per delay.
        MainApp.getInstance().getMainHandler().removeCallbacks(autoScrollRunnable);
        startAutoScroll();
    }

    public void bindItem(NativeCustomTemplateAd item, View convertView, int position) {
        bindPromotionItem(convertView, item, position);
    }

    public void startAutoScroll() {
        MainApp.getInstance().getMainHandler().postDelayed(autoScrollRunnable, autoScrollDelay);
    }

    public void setPromotions(List<NativeCustomTemplateAd> promotions) {
        if (this.promotions == null) {
            this.promotions = new ArrayList<NativeCustomTemplateAd>();
        }
        this.promotions.clear();

        ViewPager viewPagerPromotions = (ViewPager) findViewById(R.id.viewPagerPromotions);
        MainApp.getInstance().getMainHandler().removeCallbacks(autoScrollRunnable);
        // A null or empty input removes the adapter, so the banner has no pages and the auto
        // scroll stays stopped.
        if ((null == promotions) || promotions.size() <= 0) {
            viewPagerPromotions.setAdapter(null);
        } else {
            this.promotions.addAll(promotions);
            PagerAdapter promotionsAdapter = viewPagerPromotions.getAdapter();
            // The existing adapter already holds this.promotions, so notifying it is enough to
            // show the refilled list.
            if (promotionsAdapter != null) {
                promotionsAdapter.notifyDataSetChanged();
            } else {
                // Runs on the first non-empty call, or the first one after an empty call removed
                // the adapter. It builds the adapter, links the tabs to the pager, shows the
                // banner and starts tracking the selected page.
                promotionsAdapter = new PromotionsAdapter(this.promotions);
                viewPagerPromotions.setAdapter(promotionsAdapter);
                TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayoutPromotions);
                tabLayout.setupWithViewPager(viewPagerPromotions);
                tabLayout.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);
                viewPagerPromotions
                        .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                            @Override
                            public void onPageScrollStateChanged(int arg0) {
                            }

                            @Override
                            public void onPageScrolled(int arg0, float arg1,
                                                       int arg2) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                currentPage = position;
                            }
                        });

            }

            // Scrolls only with two or more ads and a host at least RESUMED. With a single ad, or
            // when called while paused, the loop is left for appInResumeState to start.
            if (this.promotions.size() > 1 && activity != null
                    && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                startAutoScroll();
            }
        }
    }

    /** The banner's ads as the ad cache holds them: one page each. */
    public void setAds(List<NativeCustomTemplateAd> ads) {
        setPromotions(ads);
    }

    private BaseActivity getActivity() {
        return activity;
    }

    class PromotionsAdapter extends PagerAdapter {
        private final List<NativeCustomTemplateAd> promotions;

        public PromotionsAdapter(List<NativeCustomTemplateAd> promotions) {
            this.promotions = promotions;
        }

        @Override
        public int getCount() {
            return promotions == null ? 0 : promotions.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates a fresh page for each position without attaching it, then binds the ad at
            // that position. A position past the list's end binds null instead.
            LayoutInflater inflater = Utils.getInflater(getActivity());
            ViewGroup feedItem = (ViewGroup) inflater.inflate(R.layout.fragment_feed_ad_item_promotion_single, container,
                    false);
            try {
                if (promotions != null && !promotions.isEmpty() && position < promotions.size()) {
                    NativeCustomTemplateAd promotion = promotions.get(position);
                    bindItem(promotion, feedItem, position);
                } else {
                    bindItem(null, feedItem, position);
                }
            } catch (Exception e) {
                // A binding failure is logged, and the page is still added, so the pager keeps a
                // page at this position.
                AnalyticsLogger.getInstance().logException(e);
            }
            container.addView(feedItem);
            return feedItem;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild pages that already exist, so they
            // bind the current list.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Pages are keyed by their own view, so removing the object removes the page.
            // isViewFromObject relies on the same identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
