/*
 * Puts a native ad into an ad row's container. loadAd records a fresh request token and then does
 * one of three things: it clears the container when Utils.canShowAds() is false, redraws the ad
 * NativeAdCache holds for the ad unit id, or requests a new ad. Every draw goes through showAd to
 * inflateAdView, which swaps in an article_tuple row built from the ad's Image, Heading and
 * Description values.
 */
package com.cynerix.modules.article;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.googleads.GoogleAdData;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.analytics.AnalyticsLogger;
import core.app.modules.ads.NativeAdCache;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.share.ShareHelper;
import g.h.b.e.a.b;
import g.h.b.e.a.q.f_2;

public class ArticleAdViewHolder extends BaseViewHolder {

    public BaseActivity activity;

    @BindView(R.id.ad_view_container)
    public LinearLayout adViewContainer;

    /**
     * Identity of the latest loadAd call; a load callback draws only if its captured token is
     * still this exact object, so a recycled holder does not show an ad requested for an earlier
     * bind.
     */
    private Object adRequestToken;

    public ArticleAdViewHolder(View view) {
        super(view);
        ButterKnife.a(this, view);
    }

    public void loadAd(GoogleAdData googleAdData, BaseActivity activity) {
        this.activity = activity;
        // Stored before any early return, so even a bind that shows no ad invalidates callbacks
        // still pending from the previous bind.
        final Object requestToken = new Object();
        adRequestToken = requestToken;

        if (!Utils.canShowAds()) {
            adViewContainer.setBackground(null);
            adViewContainer.removeAllViews();
            return;
        }

        if (googleAdData != null  && !TextUtils.isEmpty(googleAdData.getAdUnitId()) && !TextUtils.isEmpty(googleAdData.getTemplateId())) {

            // Keyed by ad unit id: after one ad arrives for a unit, later binds for that unit
            // redraw that same object without a new request.
            if(NativeAdCache.getInstance().getAd(googleAdData.getAdUnitId()) == null) {

                b.a builder = new b.a(MainApp.getInstance().getApplicationContext(), googleAdData.getAdUnitId());

                g.h.b.e.a.q.f_2.b onContentAdLoadedListener = nativeContentAd -> {
                    // Show the ad.

                    NativeAdCache.getInstance().putAd(googleAdData.getAdUnitId(),nativeContentAd);
                    // The ad is cached before this check, so a response for a stale bind is still
                    // kept for later binds, only not drawn here.
                    if (adRequestToken == requestToken) {
                        showAd(this, adViewContainer, nativeContentAd);
                    }

                };

                builder.a(googleAdData.getTemplateId(), onContentAdLoadedListener, (nativeCustomTemplateAd, s) -> {
                    Log.i("MyApp", "A custom click just happened for !");
                });

                b adLoader = builder.a();
                // "notes-articles" is the only non-null argument to the shared request builder.
                adLoader.a(Utils.getAdRequestBuilder((String) null, "notes-articles", (String) null).a());
            }else
            {
                showAd(this, adViewContainer, NativeAdCache.getInstance().getAd(googleAdData.getAdUnitId()));
            }
        }
    }

    public static void showAd(ArticleAdViewHolder articleViewHolder,  ViewGroup parent, f_2 nativeContentAd) {
        articleViewHolder.inflateAdView(parent, nativeContentAd);
    }

    /**
     * Builds a new row on every call; if anything throws before the final swap, the container
     * keeps its old children and the exception is logged, not rethrown.
     */
    public final void inflateAdView(ViewGroup parent, final f_2 nativeContentAd) {
        try {
            LayoutInflater vi = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the layout's root layout_ attributes are dropped, and addView below
            // gives the row the container's default layout params.
            View generatedView = vi.inflate(R.layout.article_tuple, null);

            SimpleDraweeView image = generatedView.findViewById(R.id.thumb);
            TextView heading = generatedView.findViewById(R.id.title);
            TextView description = generatedView.findViewById(R.id.description);

            if (nativeContentAd != null) {
                image.setImageURI(nativeContentAd.g("Image").d());
                heading.setText(nativeContentAd.h("Heading"));
                description.setText(nativeContentAd.h("Description"));

                nativeContentAd.i();
            }

            // Set on the container and replaced on each draw, so clicks act on the ad drawn last;
            // a null Url value skips opening and logging.
            parent.setOnClickListener(v -> {

                if (nativeContentAd.h("Url") != null) {
                    String url = nativeContentAd.h("Url").toString();
                    final Uri uri = Uri.parse(url);
                    ShareHelper.getInstance().openUri(uri, getActivity(ArticleAdViewHolder.this));
                    AnalyticsLogger.logAdClick(CurrentAffairListActivity.class.getSimpleName(),
                            nativeContentAd.h("Url").toString());
                }


                nativeContentAd.f("Image");
                nativeContentAd.f("Heading");
                nativeContentAd.f("Description");
            });

            parent.removeAllViews();
            parent.addView(generatedView);
        } catch (Exception e) {
            String id = null;
            if (nativeContentAd != null) {
                id = nativeContentAd.X();
            }
            AnalyticsLogger.getInstance().logError("DFP_ADS_EVENTS",
                    "Source_Screen : ArticleAdViewHolder ," + " DFP_Id : " + id, e);
        }
    }

    public static BaseActivity getActivity(ArticleAdViewHolder holder) {
        return holder.activity;
    }
}
