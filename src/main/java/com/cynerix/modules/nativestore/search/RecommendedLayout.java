/*
 * Shows a vertical strip of ad banners that stays hidden until showBanners gets at least one ad.
 * Each call empties the inner container and inflates one banner view per ad. Each banner's
 * thumbnail shows the ad's "Image" asset and records an impression. A click on the thumbnail
 * parses the ad's "Heading" text as a URI, passes it to the deep link handler and logs an
 * analytics event.
 */
package com.cynerix.modules.nativestore.search;

import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.Utils;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.util.List;

import com.cynerix.analytics.Analytics;

public class RecommendedLayout extends LinearLayout {

    private final BaseActivity activity;
    private final LayoutInflater inflater;

    public RecommendedLayout(BaseActivity activity) {
      super(activity);
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        setupLayout();
   }

    /**
     * Any exception while binding, such as a missing asset or view, is caught and reported with
     * the ad's template id. The banner view is still added without its image.
     */
    private void bindBannerImage(View view, final NativeCustomTemplateAd nativeAd, int position) {
        try {
            ImageView addaImageView = (ImageView) view.findViewById(R.id.thumb);
            if (nativeAd != null) {
                addaImageView.setImageURI(nativeAd.getImage("Image").getUri());
                // An impression is recorded every time the banner is bound, so each showBanners
                // call counts again.
                nativeAd.recordImpression();
                addaImageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // If the ad has no "Heading" text, the click does nothing.
                        if (nativeAd.getText("Heading") != null) {
                            String heading = nativeAd.getText("Heading").toString();
                            Log.d("heading", heading);
                            Uri uri = Uri.parse(heading);
                            DeepLinkBuilder.getInstance().handleUri(uri, getActivity());
                            Analytics.logEvent("search_list", heading);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // The template id is null when there is no ad to report.
            String link = nativeAd != null ? nativeAd.getCustomTemplateId() : null;
            AnalyticsLogger logger = AnalyticsLogger.getInstance();
            logger.logException("DFP_ADS_EVENTS", "Source_Screen : Native store Search , DFP_Id : " + link, e);
        }
	}

   private View createBannerView(NativeCustomTemplateAd banner, int position) {
        View bannerView = inflater.inflate(R.layout.search_banner_itemview, null, false);
      // A null entry in the list still adds a banner view, left unbound.
      if (banner != null) {
         bindBanner(banner, bannerView, position);
      }

		return bannerView;
	}

	private void setupLayout(){
		setOrientation(LinearLayout.VERTICAL);
		Utils.getLayoutInflater(getActivity()).inflate(R.layout.banner_itemview, this);
		setVisibility(View.GONE);
	}

   public void bindBanner(NativeCustomTemplateAd nativeAd, View bannerView, int position) {
        bindBannerImage(bannerView, nativeAd, position);

   }

	public void showBanners(List<NativeCustomTemplateAd> banners){
		// Repeated calls replace the banners rather than appending to them.
		ViewGroup parent = (LinearLayout)findViewById(R.id.linear_view);
		parent.removeAllViews();
		// An empty or null list leaves the panel's visibility unchanged, with its container now
		// empty.
		if(banners != null && banners.size() > 0){
			setVisibility(View.VISIBLE);
			int count = banners.size();
			for(int i = 0 ; i < count; i++){
				parent.addView(createBannerView(banners.get(i), i));
			}	
		}
	}

	private BaseActivity getActivity() {
		return activity;
	}

}
