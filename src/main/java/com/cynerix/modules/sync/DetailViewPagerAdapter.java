/*
 * Shows a list of synced content items as swipeable pages. Each page has a WebView, like, comment,
 * share, bookmark and more controls, and an optional custom-format ad slot. instantiateItem
 * inflates a page, wires its WebView link routing and settings, and records the holder in
 * viewHolders by position. It then binds download state and feed stats; destroyItem drops the
 * holder again. Download state comes from DownloadManager2: content not yet fetched is enqueued
 * through ContentDownloaderService, finished content loads from its local file, and failures show
 * a retry layout. refreshItemById and refreshFooterById rebind one live page in place without
 * recreating it.
 */
package com.cynerix.modules.sync;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentDownloaderService;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.article.ArticleListActivity;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.googleads.GoogleAdsManager;
import com.cynerix.modules.googleads.GoogleDataModel;
import com.cynerix.modules.sync.contentdownloader.DownloadStatus;
import com.cynerix.modules.timeline.model.TopicData;
import com.cynerix.utils.ContentFileUtils;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.cynerix.widget.BaseWebViewClient;
import com.cynerix.widget.addaimageview.AddaImageView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import com.cynerix.analytics.Analytics;
import jsbridge.JsBridge;
import downloader.DownloadManager2;
import downloader.DownloadProgress;
import com.cynerix.utils.FeedTextFormatter;

public class DetailViewPagerAdapter extends PagerAdapter {

	/**
	 * Holders of the pages currently instantiated, keyed by pager position; entries are added in
	 * instantiateItem and removed in destroyItem, so a lookup for an off-screen position yields
	 * null.
	 */
	private final HashMap<Integer, DetailViewHolder> viewHolders = new HashMap<Integer, DetailViewHolder>();
	private final LayoutInflater inflater;
	private BaseActivity activity;
	private ContentType contentType;
	private List<BaseSyncData> items;
	private View.OnClickListener clickListener;
	/**
	 * User agent string set on every page's WebView in instantiateItem.
	 */
	String userAgent = "Mozilla/5.0 (Linux; Android 4.4.4; One Build/KTU84L.H4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.135 Mobile Safari/537.36";

	public DetailViewPagerAdapter(BaseActivity activity, ContentType contentType, List<BaseSyncData> items,
			View.OnClickListener clickListener) {
		this.activity = activity;
		this.contentType = contentType;
		this.items = items;
		this.clickListener = clickListener;
		inflater = Utils.getLayoutInflater(activity);
	}

	/**
	 * Refresh respective item if id matches
	 * 
	 * @param id
	 */
	public void refreshItemById(String id) {
		if (TextUtils.isEmpty(id)) {
			return;
		}

		// Scans a local reference so that a setItems call replacing the list cannot change which
		// list this loop walks.
		List<BaseSyncData> itemsTemp = items;
		if (CollectionUtils.isEmpty(itemsTemp)) {
			return;
		}
		// Linear search by id; the list index is also the pager position, which is the key used in
		// viewHolders.
		for (int i = 0, len = itemsTemp.size(); i < len; i++) {
			BaseSyncData baseSyncData = itemsTemp.get(i);
			if (id.equals(baseSyncData.getId())) {

				final DetailViewHolder viewHolder;
				if (viewHolders != null) {
					viewHolder = viewHolders.get(i);
				} else {
					viewHolder = null;
				}

				// Runs even when the page is not instantiated, because bindDownloadState returns
				// at once on a null holder; autoDownload false means a failed download shows the
				// retry layout instead of being re-enqueued.
				bindDownloadState(viewHolder, baseSyncData, false);
				if (viewHolder != null) {
					bindFeedStats(viewHolder, viewHolder.likeIcon, viewHolder.likeText, viewHolder.viewCountText, baseSyncData.getTopicData());
				}
				// Only the first item whose id matches is rebound.
				break; // Break when item received, to keep it optimize
			}
		}

	}

	/**
	 * Refresh footer if id matches
	 * 
	 * @param id
	 */
	public void refreshFooterById(String id) {
		// Unlike refreshItemById, this rebinds only the like, comment and view-count controls and
		// leaves download state and WebView content untouched.
		if (TextUtils.isEmpty(id)) {
			return;
		}

		List<BaseSyncData> itemsTemp = items;
		if (CollectionUtils.isEmpty(itemsTemp)) {
			return;
		}
		for (int i = 0, len = itemsTemp.size(); i < len; i++) {
			BaseSyncData baseSyncData = itemsTemp.get(i);
			if (id.equals(baseSyncData.getId())) {
				if (viewHolders != null && viewHolders.get(i) != null) {
					DetailViewHolder viewHolder = viewHolders.get(i);
					bindFeedStats(viewHolder, viewHolder.likeIcon, viewHolder.likeText, viewHolder.viewCountText, baseSyncData.getTopicData());
				}
				break; // Break when item received, to keep it optimize
			}
		}

	}

	/**
	 * Only swaps the reference; because getItemPosition returns POSITION_NONE, a later
	 * notifyDataSetChanged recreates every page from the new list.
	 */
	public void setItems(List<BaseSyncData> items) {
		this.items = items;
	}

	/**
	 * Only pages still held in viewHolders are reached; pages already destroyed were removed from
	 * the map.
	 */
	public void releaseWebViews() {
		if (viewHolders == null) {
			return;
		}
		for (DetailViewHolder viewHolder : viewHolders.values()) {
			if (viewHolder != null && viewHolder.webView != null) {
				Utils.refreshWebViewSettings(viewHolder.webView);
			}
		}
	}

	/**
	 * Sets comment-control visibility, the like and comment counts and the like icon from the
	 * topic data; the tablet layout splits the formatted text into separate counts, while the
	 * phone layout shows the whole text plus a view count.
	 */
	private void bindFeedStats(DetailViewHolder viewHolder, ImageView imgLike, TextView txtLike, TextView txtViewCount,
			TopicData data) {
		final String TOTAL_VIEWS = "CA";
		// Comment controls are hidden in offline mode, with no signed-in user id, with no topic
		// data or topic id, or when the topic position is 2.
		boolean isOffline = AppConfig.getInstance().isOfflineMode() || TextUtils.isEmpty(MainApp.getInstance().getUserId()) || data == null
				|| TextUtils.isEmpty(data.getId()) || data.getPosition() == 2;

		if (isOffline) {
			viewHolder.commentButton.setVisibility(View.GONE);
			viewHolder.commentIcon.setVisibility(View.GONE);
			viewHolder.commentText.setVisibility(View.GONE);
		} else {
			viewHolder.commentButton.setVisibility(View.VISIBLE);
			viewHolder.commentIcon.setVisibility(View.VISIBLE);
			viewHolder.commentText.setVisibility(View.VISIBLE);

		}

		String strLikeAndComment = FeedTextFormatter.format(this.activity, data, 1);
		if (this.activity.getResources().getBoolean(R.bool.isTablet)) {

			String txtLikeCommnet = "";
			String txtComment = "";
			// The three "be the first" prompts carry no numbers, so both counts show "0" instead
			// of being split from the text.
			if (strLikeAndComment.equals(this.activity.getString(R.string.be_the_first_one_to_answer))
					|| strLikeAndComment.equals(this.activity.getString(R.string.be_the_first_one_to_comment))
					|| strLikeAndComment.equals(this.activity.getString(R.string.be_the_first_one_to_reply)))  {
				txtComment = "0";
				txtLikeCommnet = "0";
			} else {
				// Takes word 0 as the comment count and word 3 as the like count; for a formatted
				// text such as "5 Comments | 12 Likes", that gives "5" and "12".
				txtComment = strLikeAndComment.split(" ")[0];
				txtLikeCommnet = strLikeAndComment.split(" ")[3];
			}

			txtLike.setText(txtLikeCommnet);
			viewHolder.commentCountText.setText(txtComment);
		} else {
			// The phone layout still sets the view-count text, but hides it when data is null or
			// the view count is zero.
			String strViewCount = FeedTextFormatter.formatKey(TOTAL_VIEWS, this.activity, data);
			txtLike.setText(strLikeAndComment);
			if (data == null || data.getViews() == 0) {
				txtViewCount.setVisibility(View.GONE);
			} else {
				txtViewCount.setVisibility(View.VISIBLE);
			}
			txtViewCount.setText(strViewCount);
		}
		// A null topic shows the not-liked icon.
		if (data != null && data.isLiked()) {
			imgLike.setImageResource(R.drawable.ic_feed_liked);
		} else {
			imgLike.setImageResource(R.drawable.ic_feed_like);
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// Removing the holder keeps the refresh methods and getWebView from touching a page that
		// is leaving the pager.
		viewHolders.remove(position);
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be destroyed and re-instantiated on notifyDataSetChanged, which
		// re-runs bindDownloadState with autoDownload true.
		return POSITION_NONE;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public Object instantiateItem(ViewGroup container, int position) {
		final BaseSyncData data = items.get(position);
		final View contentView = inflater.inflate(R.layout.synclist_item_detail_webview, container, false);
		final DetailViewHolder holder = new DetailViewHolder(contentView);
		container.addView(contentView);
		final WebView webView = holder.webView;
        // Exposes a JsBridge object to page scripts under the name "cpandroidjsbridge".
        webView.addJavascriptInterface(new JsBridge(activity,webView),"cpandroidjsbridge");
		webView.setWebViewClient(new BaseWebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				try{
					// Hides the spinner that is shown when navigation starts in the final else
					// branch below.
					holder.progressBar.setVisibility(View.GONE);
				}catch (Exception e){}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
				try {

				    if(TextUtils.isEmpty(mUrl)){
                        return super.shouldOverrideUrlLoading(view, mUrl);
                    }
				    // Because && binds tighter than ||, any URL containing "activity" goes to
				    // deep-link handling in every mode, while the listed hosts and path keywords
				    // go there only when deep-link mode is 0. The deep-link handler gets the first
				    // try; if it declines, http(s) URLs open outside the app.
				    if (mUrl.contains("activity")|| AppConfig.getInstance().getDeepLinkMode()==0
                            && (mUrl.contains(DeepLinkBuilder.PRIMARY_HOST) || mUrl.contains("my-cart")
                            || mUrl.contains("checkout") || mUrl.contains("product-ebooks")
                            || mUrl.contains("product-books") || mUrl.contains("comprehensive-videos")
                            || mUrl.contains("product-testseries") || mUrl.contains("product-comprehensive-video")
                            || mUrl.contains("product-onlineliveclasses") || mUrl.contains("mock-tests")
                            || mUrl.contains("books") || mUrl.contains("ebooks")
                            || mUrl.contains("video-classes") || mUrl.contains("online-coaching")
                            || mUrl.contains("live-classes") || mUrl.contains("videos")
                            || mUrl.contains("video-package") || mUrl.contains("my-videos")
                            || mUrl.contains("my-live-class") || mUrl.contains("my-mock-test")
                            || mUrl.contains("my-ebooks") || mUrl.contains("test-series-portal")
                            || mUrl.contains(DeepLinkBuilder.SECONDARY_HOST))) {
                        Uri uri = Uri.parse(mUrl);
                        return DeepLinkBuilder.getInstance().handleUri(uri, activity) || openRemoteUrlOutside(mUrl);
                    }else if(!Utils.isNetworkAvailable(MainApp.getInstance().getApplicationContext())){
                        ToastHelper.show(activity,activity.getResources().getString(R.string.no_internate_connection),ToastType.ERROR);
                        return true;
                    } else if (mUrl.contains(".pdf") || mUrl.contains(".PDF")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(mUrl), "application/pdf");
                        activity.startActivity(intent);
                        return true;
                    } else {
						holder.progressBar.setVisibility(View.VISIBLE);
                        if (mUrl.startsWith("intent://")) {
                            Intent intent = Intent.parseUri(mUrl, Intent.URI_INTENT_SCHEME);
                            if (intent != null) {
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setComponent(null);
                                intent.setSelector(null);
                                webView.stopLoading();
                                PackageManager packageManager = activity.getPackageManager();
                                if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                                    webView.goBack();
                                    activity.startActivity(intent);
                                    return true;
                                }
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (!TextUtils.isEmpty(fallbackUrl)) {
                                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
                                    if (storeIntent.resolveActivity(packageManager) != null) {
                                        activity.startActivity(storeIntent);
                                        webView.goBack();
                                    }
                                    return true;
                                }
                                holder.progressBar.setVisibility(View.GONE);
                                return true;
                            }
                        }
                        // Any other http(s) URL opens outside the app; only non-web schemes, and
                        // intent URLs whose parse yields null, reach the default handling.
                        if (openRemoteUrlOutside(mUrl)) {
                            holder.progressBar.setVisibility(View.GONE);
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, mUrl);
                    }
				} catch (Exception e) {
				}
				// Reached when a step above throws, for example Intent.parseUri rejecting a
				// malformed intent URL; the same external open is tried before falling back to the
				// default.
				return openRemoteUrlOutside(mUrl) || super.shouldOverrideUrlLoading(view, mUrl);
			}
		});

		// 广告
		showAdIfAvailable(holder.adContainer,data);

		WebSettings settings = webView.getSettings();
		if (settings != null) {
			// File access lets the WebView load downloaded content, which bindDownloadState opens
			// through a file URL.
			settings.setAllowFileAccess(true);
			settings.setJavaScriptEnabled(true);
			settings.setBuiltInZoomControls(true);
			settings.setDisplayZoomControls(false);
			settings.setUserAgentString(userAgent);
			Utils.refreshWebViewSettings(webView);
			settings.setDomStorageEnabled(true);
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
		}
		// Remote debugging is a static, process-wide WebView switch, turned on only in debug mode.
		if (AppConfig.getInstance().isDebugMode()) WebView.setWebContentsDebuggingEnabled(true);
		// Registered before binding so that refreshItemById and getWebView can find this page from
		// now on.
		viewHolders.put(position, holder);

		// autoDownload true makes a previously failed download retry at once when the network is
		// available.
		bindDownloadState(holder, data, true);
		setClickListeners(holder, data);
		bindFeedStats(holder, holder.likeIcon, holder.likeText, holder.viewCountText, data.getTopicData());
		return contentView;
	}

	/**
	 * All six controls share the one listener given to the constructor, so that listener has to
	 * tell them apart by the clicked view.
	 */
	private void setClickListeners(DetailViewHolder holder, final BaseSyncData data) {
		holder.shareButton.setOnClickListener(clickListener);
		holder.likeIcon.setOnClickListener(clickListener);
		holder.bookmarkButton.setOnClickListener(clickListener);
		holder.likeText.setOnClickListener(clickListener);
		holder.commentButton.setOnClickListener(clickListener);
		holder.moreButton.setOnClickListener(clickListener);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page's key object is the root view that instantiateItem inflated and returned.
		return view == object;
	}

	/**
	 * Spinner and retry visibility start as GONE and are applied after the switch, so each state
	 * hides whatever it does not turn on. Retry listeners are replaced on every bind, and each one
	 * hides the retry layout before re-enqueuing.
	 */
	private void bindDownloadState(final DetailViewHolder holder, final BaseSyncData data, final boolean autoDownload) {
		if (holder == null) {
			return;
		}
		int visibleRefresh = View.GONE;
		int visibleProgress = View.GONE;

		final DownloadStatus downloadStatus = DownloadManager2.getInstance().getStatus(contentType, data.id);
		switch (downloadStatus) {
		case DOWNLOAD_NOT_STARTED:
			// With no network, nothing is enqueued; the retry button defers the download until the
			// user taps it.
			if (Utils.isNetworkAvailable(activity)) {
				holder.webView.clearHistory();
				startDownload(data.getDownloadUrl(), data.getId());
			} else {
				visibleRefresh = View.VISIBLE;
				holder.retryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.retryLayout.setVisibility(View.GONE);
						startDownload(data.getDownloadUrl(), data.getId());
					}
				});
			}

			break;
		case DOWNLOAD_DOWNLOADING:
			DownloadProgress downloadProgress = DownloadManager2.getInstance().getProgress(contentType, data.id);
			// Progress is floored at 15 percent: no progress record or 7 percent shows 15, while
			// 40 percent shows 40.
			int visibleProgressCount = 15;
			if (downloadProgress != null && downloadProgress.getPercent() >= visibleProgressCount) {
				visibleProgressCount = downloadProgress.getPercent();
			}
			holder.progressBar.setIndeterminate(false);
			holder.progressBar.setProgress(visibleProgressCount);

			visibleProgress = View.VISIBLE;
			break;
		case DOWNLOAD_FAILED:
			// Differs from DOWNLOAD_NOT_STARTED only in that the automatic retry also needs
			// autoDownload, so refreshItemById shows retry rather than re-enqueuing a failure.
			if (autoDownload && Utils.isNetworkAvailable(activity)) {
				holder.webView.clearHistory();
				startDownload(data.getDownloadUrl(), data.getId());
			} else {
				visibleRefresh = View.VISIBLE;
				holder.retryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.retryLayout.setVisibility(View.GONE);
						startDownload(data.getDownloadUrl(), data.getId());
					}
				});
			}

			break;
		case DOWNLOAD_SUCCESS:
			File file = ContentFileUtils.getFile(contentType, data.id);
			// A success status with no file on disk clears the stored file record, offers retry
			// and logs an exception.
			if (file.exists()) {
				String filePath = "file:///" + file;
				holder.webView.loadUrl(filePath);
			} else {
				ContentFileUtils.clearFile(contentType, data.id);
				visibleRefresh = View.VISIBLE;
				holder.retryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.retryLayout.setVisibility(View.GONE);
						startDownload(data.getDownloadUrl(), data.getId());
					}
				});
				AnalyticsLogger.getInstance().logException("File Not Exist Even After Download ",
						new Exception("Download File Not Found"));

			}
			break;
		default:
			break;
		}

		// Applied here, after the switch, so every status sets both views on each bind.
		holder.progressBar.setVisibility(visibleProgress);
		holder.retryLayout.setVisibility(visibleRefresh);
	}

    /**
     * Returns null for any position that is not currently instantiated.
     */
    public WebView getWebView(int position){
        if(viewHolders.containsKey(position)){
            return  viewHolders.get(position).webView;
        }
        return null;

    }

    private void startDownload(String url, String id) {
        ContentDownloaderService.enqueueDownload(contentType, url, id, null);
    }

    private boolean openRemoteUrlOutside(String url) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            AnalyticsLogger.getInstance().logException("Unable to open link", e);
        }
        return true;
    }

    /**
     * Only the first content-detail entry of the current ad model is used; a null model, a null or
     * empty list, or a null first entry loads no ad and leaves the container as it is.
     */
    private void showAdIfAvailable(final ViewGroup container, final BaseSyncData data) {
        GoogleDataModel model = GoogleAdsManager.getCurrentModel();
        if (model != null && model.getContentDetail() != null) {
            List<GoogleDataModel.ContentItem> contentItems = model.getContentDetail();
            if (contentItems != null && !contentItems.isEmpty() && contentItems.get(0) != null) {
                loadAd(contentItems.get(0), container,data);
            }
        }
    }

    private void loadAd(final GoogleDataModel.ContentItem item, final ViewGroup container, final BaseSyncData data) {
            // Built on the application context with the item's id as ad unit; loaded custom-format
            // ads go to showAdView, and custom clicks go to ignoreAdEvent.
            AdLoader adLoader = new AdLoader.Builder(MainApp.getInstance().getApplicationContext(), item.getItemId()).forCustomFormatAd(item.getTmpId(),nativeAd -> showAdView(container, nativeAd), (NativeCustomFormatAd nativeAd, String adId) ->ignoreAdEvent(nativeAd, adId))
                    .build();

            // Maps the adapter's content type to a label for the ad request; any other type sends
            // an empty label.
            String analyticsContenType = "";
            switch (contentType) {
                case ARTICLES:
                    analyticsContenType = "notes-articles";
                    break;
                case CAPSULES:
                    analyticsContenType = "capsule";
                    break;
                case MAGAZINES:
                    analyticsContenType = "magazine";
                    break;
                case CURRENT_AFFAIRS:
                    analyticsContenType = "current-affair";
                    break;
                case JOB_ALERTS:
                    analyticsContenType = "job-alert";
                    break;
                default:
            }

            // The request carries the item id, the type label and the item title.
            adLoader.loadAd(Utils.createAdRequestBuilder(data.id,  analyticsContenType, data.title).build());
    }

    private static void ignoreAdEvent(NativeCustomFormatAd nativeAd, String adUnitID) {
        // Custom clicks need no extra handling here.
    }

    private  void showAdView(final ViewGroup container, final NativeCustomFormatAd nativeAd) {
        bindAdView(container, nativeAd);
    }

    private void bindAdView(final ViewGroup container, final NativeCustomFormatAd nativeAd) {
        try {
            // The container is made visible first; any exception while binding is logged under
            // "DFP_ADS_EVENTS" instead of propagating, and the container stays visible.
            container.setVisibility(View.VISIBLE);
            AddaImageView imageView = ((AddaImageView) container.findViewById(R.id.thumb));
            if (nativeAd != null) {
                imageView.loadImage(nativeAd.d("Image").b());
                nativeAd.b();
            }

            // On tap, a non-null "Heading" value is parsed as a URI, routed through the deep-link
            // handler and logged as an analytics event under the ArticleListActivity name.
            imageView.setOnClickListener(v -> {
                if (nativeAd.c("Heading") != null) {
                    Log.d("heading", nativeAd.c("Heading").toString());
                        Uri uri = Uri.parse(nativeAd.c("Heading").toString());
                        DeepLinkBuilder.getInstance().handleUri(uri,activity);
                        Analytics.logEvent(ArticleListActivity.class.getSimpleName(), nativeAd.c("Heading").toString());
                    }
                nativeAd.e("Image");
            });
        } catch (Exception e) {
            String adUnitID = null;
            adUnitID = nativeAd != null ? nativeAd.a() : null ;
            AnalyticsLogger.getInstance().logError("DFP_ADS_EVENTS", "Source_Screen : ArticleDetailsAdViewHolder , DFP_Id : " + adUnitID, e);
        }
    }

}
