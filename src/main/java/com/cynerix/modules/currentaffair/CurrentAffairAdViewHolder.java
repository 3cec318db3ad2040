/*
 * Draws a native ad into a current-affairs feed item. Each loadAd call claims the holder with a
 * new token and then takes one of three paths: it empties the container when ads are off, redraws
 * the cached ad for the unit, or starts a load. That load's callback caches the result and draws
 * it only while the claim still holds. inflateAdView turns the ad's Heading, Description and Image
 * values into an article_tuple row and gives the container a click action for the ad's Url.
 */
package com.cynerix.modules.currentaffair;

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
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.analytics.AnalyticsLogger;
import core.app.modules.ads.NativeAdCache;
import core.app.modules.feed.FeedViewHolder;
import core.app.modules.feed.model.FeedAdData;
import com.cynerix.share.ShareHelper;
import g.h.b.e.a.b;
import g.h.b.e.a.q.f_2;

public class CurrentAffairAdViewHolder extends FeedViewHolder {

    public BaseActivity activity;

    @BindView(R.id.ad_view_container)
    public LinearLayout adViewContainer;

    /**
     * Compared by reference in the load callback to tell whether the bind that started the request
     * is still current.
     */
    private Object adRequestToken;

    public CurrentAffairAdViewHolder(View view) {
        super(view);
        ButterKnife.a(this, view);
    }

    public void loadAd(FeedAdData data, BaseActivity activity) {

        this.activity = activity;
        // Replaced even on calls that return early, so a load pending from an earlier bind can no
        // longer draw here.
        final Object requestToken = new Object();
        adRequestToken = requestToken;

        if (!Utils.canShowAds()) {
            adViewContainer.setBackground(null);
            adViewContainer.removeAllViews();
            return;
        }

        // A null data object or an empty ad unit id or template id ends the call without touching
        // the container.
        if (data != null  && !TextUtils.isEmpty(data.getAdUnitId()) && !TextUtils.isEmpty(data.getTemplateId())) {

            if(NativeAdCache.getInstance().getAd(data.getAdUnitId()) == null) {

                b.a builder = new b.a(MainApp.getInstance().getApplicationContext(), data.getAdUnitId());

                g.h.b.e.a.q.f_2.b onContentAdLoadedListener = nativeContentAd -> {
                    // Caching precedes the token check, so a response for a stale bind still
                    // serves later binds of this unit.
                    NativeAdCache.getInstance().putAd(data.getAdUnitId(),nativeContentAd);

                    if (adRequestToken == requestToken) {
                        showAd(this, adViewContainer, nativeContentAd);
                    }
                };

                // The custom-click handler only logs, including the string it receives.
                builder.a(data.getTemplateId(), onContentAdLoadedListener, (nativeCustomTemplateAd, s) -> Log.i("MyApp", "A custom click just happened for " + s + "!"));

                g.h.b.e.a.b adLoader = builder.a();
                adLoader.a(Utils.getAdRequestBuilder((String) null, "current-affair", (String) null).a());
            }else
            {
                showAd(this, adViewContainer, NativeAdCache.getInstance().getAd(data.getAdUnitId()));
            }
        }
    }

    public static void showAd(CurrentAffairAdViewHolder caAdViewHolder,  ViewGroup parent, f_2 nativeContentAd) {
        caAdViewHolder.inflateAdView(parent, nativeContentAd);
    }

    public final void inflateAdView(ViewGroup parent, final f_2 nativeContentAd) {
        try {
            LayoutInflater vi = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root leaves layout params to addView, which applies the
            // container's defaults.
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

            // Because the listener lives on the container and is reset on each draw, only the ad
            // drawn last reacts to clicks.
            parent.setOnClickListener(v -> {

                if (nativeContentAd.h("Url") != null) {
                    String url = nativeContentAd.h("Url").toString();
                    final Uri uri = Uri.parse(url);
                    ShareHelper.getInstance().openUri(uri, getActivity(CurrentAffairAdViewHolder.this));
                    AnalyticsLogger.logAdClick(CurrentAffairListActivity.class.getSimpleName(),
                            nativeContentAd.h("Url").toString());
                }

                nativeContentAd.f("Image");
                nativeContentAd.f("Heading");
                nativeContentAd.f("Description");
            });

            // The old content is removed only here, after the new row is fully built, so a failure
            // above leaves it visible.
            parent.removeAllViews();
            parent.addView(generatedView);
        } catch (Exception e) {
            String id = null;
            if (nativeContentAd != null) {
                id = nativeContentAd.X();
            }
            AnalyticsLogger.getInstance().logError("DFP_ADS_EVENTS",
                    "Source_Screen : CurrentAffairAdViewHolder ," + " DFP_Id : " + id, e);
        }
    }

    /**
     * Returns null before the first loadAd.
     */
    public static BaseActivity getActivity(CurrentAffairAdViewHolder holder) {
        return holder.activity;
    }
}
