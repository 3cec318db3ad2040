/*
 * Shows one custom-template native ad inside a timeline row. bind either reuses an ad object that
 * AdCache already holds under the feed's ad unit id, or starts a load that stores its result
 * there. Both paths end in showAd, which sets the row's top margin and passes the ad to inflateAd
 * to build, fill and attach the ad view and set its click handler. mBoundFeed records the feed
 * bound last, so a load that finishes after the holder was reused does not draw into the wrong
 * row.
 */
package com.cynerix.modules.timeline.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.model.DataModel;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.share.ShareHelper;
import com.cynerix.modules.ads.AdCache;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

public class AdsViewHolder extends RecyclerView.ViewHolder  {

    @BindView(R.id.ad_layout)
    public LinearLayout mLineaLayout;
    public BaseActivity activity;
    private DataModel mBoundFeed;


    public AdsViewHolder(BaseActivity baseActivity, View view) {
        super(view);
        this.activity = baseActivity;
        // Fills mLineaLayout with the ad_layout view through AdsViewHolder_ViewBinding; this must
        // happen before bind, because showAd reads that field.
        ButterKnife.bind(this, view);
    }

    public void bind(final DataModel feed, int pos, TimelineActionListener mTimelineActionListener) {
        mBoundFeed = feed;
        // Reuse an ad already loaded for this ad unit
        if (AdCache.getInstance().get(feed.getAdsData().getAdId()) != null) {
            showAd(AdCache.getInstance().get(feed.getAdsData().getAdId()));
        } else {
            // The load uses the application context rather than the activity and asks only for the
            // template id that the feed names for this ad unit.
            AdLoader.Builder builder = new AdLoader.Builder(MainApp.getInstance().getApplicationContext(),feed.getAdsData().getAdId());
            // The custom-click handler passed after the loaded listener is empty; taps are handled
            // by the container listener set in inflateAd.
            builder.forCustomTemplateAd(feed.getAdsData().getTemplateId(), new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
                @Override
                public void onCustomTemplateAdLoaded(NativeCustomTemplateAd adsObject) {
                    // The ad is cached even if the row has moved on, so the next bind for the same
                    // ad unit id shows it at once without a new request.
                    AdCache.getInstance().put(feed.getAdsData().getAdId(), adsObject);
                    // Reference comparison: if the holder was rebound to another DataModel while
                    // the load ran, this ad is not drawn over that row.
                    if (mBoundFeed == feed) {
                        showAd(adsObject);
                    }
                }
            }, (adsObject, assetName) -> {});
            builder.build().loadAd(Utils.getAdRequestBuilder(null, null, null).build());
        }
    }

    public final void showAd(final NativeCustomTemplateAd data) {
        // The 10dp top margin is applied only when the layout's params are RecyclerView's; any
        // other parent's params are left unchanged.
        if (mLineaLayout.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) mLineaLayout.getLayoutParams();
            marginLayoutParams.setMargins(0, (int) Utils.dpToPx(10.0f), 0, 0);
            mLineaLayout.setLayoutParams(marginLayoutParams);
        }
        if (mLineaLayout.getChildCount() > 1) {
            mLineaLayout.removeViewAt(1);
        }
        inflateAd(mLineaLayout, data);
    }

    public final void inflateAd(final ViewGroup viewGroup, final NativeCustomTemplateAd ad) {
        try {
            // Inflated with no parent, so the layout root's own layout attributes are not turned
            // into LayoutParams; addView below gives it the container's defaults.
            View adView = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timeline_ad_itemview, null);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) adView.findViewById(R.id.thumb);
            TextView titleText = (TextView) adView.findViewById(R.id.title);
            TextView ctaText = (TextView) adView.findViewById(R.id.tv_cta);
            RelativeLayout adDataLayout = (RelativeLayout) adView.findViewById(R.id.rl_ad_data);
            ImageView ctaArrow = (ImageView) adView.findViewById(R.id.tv_arrow);
            if (ad != null) {
                simpleDraweeView.setImageURI(ad.getImage("Image").getUri());
                // The whole text block is hidden when Heading is empty, so no blank title area is
                // left.
                if (!TextUtils.isEmpty(ad.getText("Heading"))) {
                    adDataLayout.setVisibility(View.VISIBLE);
                    titleText.setText(ad.getText("Heading"));
                } else {
                    adDataLayout.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(ad.getText("CTA"))) {
                    ctaText.setText(ad.getText("CTA"));
                    ctaText.setVisibility(View.VISIBLE);
                    ctaArrow.setVisibility(View.VISIBLE);
                } else {
                    ctaText.setVisibility(View.GONE);
                    ctaArrow.setVisibility(View.GONE);
                }
                // Recorded on every inflateAd call with this ad, including a rebind from the
                // cache.
                ad.recordImpression();
            }
            // The listener is set on the container, not on the inflated view, so a tap anywhere in
            // the row opens the Url asset and then reports the click on all three assets; with a
            // null ad a tap does nothing.
            viewGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (ad != null && ad.getText("Url") != null) {
                        Uri uri = Uri.parse(ad.getText("Url").toString());
                        ShareHelper.getInstance().openUri(uri,activity);
                        ad.performClick("Image");
                        ad.performClick("CTA");
                        ad.performClick("Heading");
                    }
                }
            });
            // Old children are removed only after the new view is built and filled, so an
            // exception above leaves the previous content in place.
            viewGroup.removeAllViews();
            viewGroup.addView(adView);
        } catch (Exception e) {
            // The exception is logged with the template id (null when there is no ad) and is not
            // rethrown.
            AnalyticsLogger.getInstance().logError("DFP_ADS_EVENTS", "Source_Screen : MagazineAdViewHolder , DFP_Id : " + (ad != null ? ad.getCustomTemplateId() : null), e);
        }
    }
}
