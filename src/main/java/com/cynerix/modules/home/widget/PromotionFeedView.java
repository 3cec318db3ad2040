/*
 * Shows a single promotion card whose content comes from the PromotionCardData held by AppConfig,
 * and opens the promotion when tapped. init inflates the layout, makes the whole view the click
 * target, and fills it through updateData. updateData hides the view when there is no data or no
 * URL. onClick reads the config again rather than caching it, and openPromotion chooses the
 * browser, a YouTube player or the in-app web view by open type.
 */
package com.cynerix.modules.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.home.model.PromotionCardData;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.modules.youtube.YouTubeUtils;
import com.cynerix.utils.ImageLoaderUtils;

public class PromotionFeedView extends LinearLayout implements View.OnClickListener, HomeView {

    /*
     * Activity which contains this custom view
     */
    private Activity activity;

    public PromotionFeedView(Activity activity) {
        // Built on the application context; the stored activity is what starts the target screens.
        super(activity.getApplicationContext());
        this.activity = activity;
        init();
    }

    public void init() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.feed_item_promotion, this);
        // The whole card is the click target, not just the action button.
        setOnClickListener(this);
        updateData();
    }

    /**
     * Data is fetched again on every tap, so a tap acts on the current promotion even if
     * updateData has not run since it changed. A missing or empty URL makes the tap do nothing.
     */
    @Override
    public void onClick(View view) {
        PromotionCardData promotionCardData = AppConfig.getInstance().getPromotionCardData();
        if (promotionCardData != null && !TextUtils.isEmpty(promotionCardData.getUrl())) {
            openPromotion(promotionCardData.getOpenType(), promotionCardData.getTitle(), promotionCardData.getUrl());
        }
    }

    /**
     * Public so callers can refresh the card. The card shows only when data exists with a
     * non-empty URL, the same test onClick applies.
     */
    public void updateData() {
        PromotionCardData promotionCardData = AppConfig.getInstance().getPromotionCardData();
        if (promotionCardData != null && !TextUtils.isEmpty(promotionCardData.getUrl())) {
            ((TextView) findViewById(R.id.title)).setText(promotionCardData.getTitle());
            ((TextView) findViewById(R.id.description)).setText(promotionCardData.getDescription());
            ((TextView) findViewById(R.id.actionButton)).setText(promotionCardData.getButton());
            // ic_plc_promotion serves as both placeholder and error image.
            ImageLoaderUtils.displayImage(promotionCardData.getThumbnail(), (ImageView) findViewById(R.id.thumb), R.drawable.ic_plc_promotion, R.drawable.ic_plc_promotion);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Any open type other than the browser and YouTube constants, including null, falls through to
     * the in-app web view.
     */
    private void openPromotion(String openType, String title, String url) {
        if (PromotionCardData.OPEN_TYPE_WEB_BROWSER.equals(openType)) {
            openInBrowser(url);
        } else if (PromotionCardData.OPEN_TYPE_YOUTUBE_VIDEO.equals(openType)) {
            openYouTubeVideo(url);
        } else {
            openInWebView(title, url);
        }
    }

    private void openInWebView(String title, String url) {
        // The intent is built on the application instance but started from the activity. It is
        // skipped without notice once onDestroy has cleared the activity.
        Intent intent = new Intent(MainApp.getInstance(), WebViewActivity.class);
        intent.putExtra("intent_webpage_title", title);
        intent.putExtra("intent_webpage_url", url);
        intent.putExtra("IS_DANGAL", true);

        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    private void openInBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK puts the external viewer in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(url));
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    private void openYouTubeVideo(String url) {
        // The playback intent is built by YouTubeUtils from the promotion URL.
        Intent intent = YouTubeUtils.getPlayVideoIntent(url);
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        activity = null;
    }
}
