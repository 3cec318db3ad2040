/*
 * Fills the timeline's promotion card with either Google banner ads or the app's own promotions,
 * chosen by the home ad type in AppConfig. Every decision reads shared singletons at bind time:
 * AppConfig, AdLoader and BannerAdManager. When there is content, the card's top margin is 54 dp
 * if AppConfig has no header items and 8 dp otherwise. When there is nothing to show, the card
 * stays 43 dp tall if there are no header items and is hidden if there are.
 */
package com.cynerix.modules.timeline.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.googleads.GoogleDataModel;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.modules.timeline.ui.HomeBannerAdView;
import com.cynerix.utils.Utils;

import common.app.modules.timeline.listener.TimelineActionListener;
import common.app.modules.ads.AdLoader;
import common.app.modules.ads.BannerAdManager;
import common.app.modules.home.promotion.PromotionAdView;

public class PromotionCardViewHolder extends BaseViewHolder {

    @BindView(R.id.promotion_card)
    public LinearLayout promotionView;
    @BindView(R.id.promotion_card_layout)
    public LinearLayout promotionViewContainer;

    /**
     * Created once per holder and reused across binds. promotionView is emptied before this view
     * is added, because adding a view that still has a parent throws.
     */
    public HomeBannerAdView bannerAdView;

    public PromotionCardViewHolder(BaseActivity activity, View view) {
        super(activity, view);
        ButterKnife.bind(this, view);
        bannerAdView = new HomeBannerAdView(activity);
    }

    public void bindWithListener(final DataModel data, int pos, TimelineActionListener actionListener) {
        bookMarks.setVisibility(View.GONE);
        // Type 1 takes the Google banner path; any other value builds a PromotionAdView.
        if (AppConfig.getInstance().getHomeAdType() == 1) {
            GoogleDataModel googleData = AdLoader.getGoogleDataModel();
            if (googleData != null && googleData.getAdData() != null) {
                // With at least one banner ad, the reused banner view shows them; otherwise ads
                // are requested and a single-promotion layout is inflated in its place.
                if (BannerAdManager.getInstance().getBannerAds() != null && BannerAdManager.getInstance().getBannerAds().size() > 0) {
                    bannerAdView.setAds(BannerAdManager.getInstance().getBannerAds());
                    promotionView.removeAllViews();
                    promotionView.addView(bannerAdView);
                } else {
                    AdLoader.requestAds();
                    LayoutInflater layoutInflater = Utils.getLayoutInflater((Activity) activity);
                    ViewGroup view = (ViewGroup) layoutInflater.inflate(R.layout.fragment_feed_ad_item_promotion_single, null);
                    promotionView.removeAllViews();
                    promotionView.addView(view);
                }
                promotionView.setVisibility(View.VISIBLE);

                // The cast needs promotionViewContainer to be laid out directly by a RecyclerView;
                // setMargins changes that params object in place.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) promotionViewContainer.getLayoutParams();
                if (AppConfig.getInstance().getHeaderItems() == null || AppConfig.getInstance().getHeaderItems().isEmpty()) {
                    layoutParams.setMargins(0, (int) Utils.dpToPx(54), 0, 0);
                } else {
                    layoutParams.setMargins(0, (int) Utils.dpToPx(8), 0, 0);
                }
            } else {
                if (AppConfig.getInstance().getHeaderItems() == null || AppConfig.getInstance().getHeaderItems().size() == 0) {
                    promotionView.setVisibility(View.VISIBLE);
                    promotionView.getLayoutParams().height = (int) Utils.dpToPx(43);
                } else {
                    promotionView.setVisibility(View.GONE);
                }
            }
        } else {

            // A new PromotionAdView is made, added and initialized on every bind, replacing the
            // card's previous content before the promotions are checked.
            final PromotionAdView promotionAdView = new PromotionAdView(activity);
            promotionView.removeAllViews();
            promotionView.addView(promotionAdView);
            promotionAdView.initialize();
            if (AppConfig.getInstance().getPromotions() != null && AppConfig.getInstance().getPromotions().size() != 0) {
                promotionView.setVisibility(View.VISIBLE);
                // With promotions present, the card is 161 dp tall and follows the same margin
                // rule as the banner path.
                promotionView.getLayoutParams().height = (int) Utils.dpToPx(161);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) promotionViewContainer.getLayoutParams();
                if (AppConfig.getInstance().getHeaderItems() == null || AppConfig.getInstance().getHeaderItems().isEmpty()) {
                    layoutParams.setMargins(0, (int) Utils.dpToPx(54), 0, 0);
                } else {
                    layoutParams.setMargins(0, (int) Utils.dpToPx(8), 0, 0);
                }
                promotionAdView.showPromotions();
            } else {

                if (AppConfig.getInstance().getHeaderItems() == null || AppConfig.getInstance().getHeaderItems().size() == 0) {
                    promotionView.setVisibility(View.VISIBLE);
                    promotionView.getLayoutParams().height = (int) Utils.dpToPx(43);
                } else {
                    promotionView.setVisibility(View.GONE);
                }
            }
        }
    }
}
