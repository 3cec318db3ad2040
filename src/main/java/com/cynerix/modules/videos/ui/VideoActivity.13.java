package com.cynerix.modules.videos.ui;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.cynerix.app.ApiUrls;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.ContentDatabase;
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.basecomponent.PaymentLauncher;
import com.cynerix.modules.mycertificates.FeedbackRequest;
import com.cynerix.modules.mycertificates.FeedbackResponse;
import com.cynerix.modules.mycertificates.CertificateInfo;
import com.cynerix.modules.mycertificates.CertificateConfigResponse;
import com.cynerix.modules.mycertificates.CertificateStatusResponse;
import com.cynerix.modules.storefront.ui.EBookPolicyDialog;
import com.cynerix.modules.videos.doubleTapView.youtube.YouTubeOverlay;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PackageData;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.recordedvideos.PlayerDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsDialog;
import com.cynerix.modules.videos.recordedvideos.handouts.ui.HandoutsLandscapeDialog;
import com.cynerix.modules.videos.viewmodels.RecordedVideosPollsUseCase;
import com.cynerix.utils.Utils;
import com.cynerix.utils.EventDispatcher;
import com.google.android.exoplayer2.h3_2;
import com.google.android.exoplayer2.t_2;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.reactivex.rxjava3.disposables.Disposable;

import com.cynerix.analytics.Analytics;
import interaction.InteractionListener;
import network.CertificateApi;
import packagecache.Base64Codec;
import pdf.PdfHostListener;
import serialization.ApiField;

import java.util.ArrayList;
import java.util.Set;

import adapters.VideoListAdapter;

/**
 * Screen that plays package videos and lists the package's items. It also handles rating, handout
 * and player dialogs, and switches between portrait and landscape layouts.
 */
public class VideoActivity extends BaseActivity implements EventDispatcher.EventListener, VideoListAdapter.Callback, EBookPolicyDialog.PolicyDialogListener
		, InteractionListener
		, com.google.android.exoplayer2.offline.d_2.d_3 , PdfHostListener
		, DialogInterface.OnCancelListener, h3_2.d_2,
		PaymentLauncher {

	private Disposable disposable;
	private TextView infoTextView;
	private PlayerDialog playerDialog;
	private HandoutsDialog handoutsDialog;
	SwipeRefreshLayout refreshLayout;
	private HandoutsLandscapeDialog handoutsLandscapeDialog;
	AppCompatImageView fullscreenButton;
	private YouTubeOverlay youTubeOverlay;
	View emptyStateView;
	View emptyState;
	AppCompatImageView backButton;
	AppCompatImageView offlineButton;
	private ConstraintLayout nextClassLayout;
	AppCompatImageView doubtButton;
	private ConstraintLayout landscapeLayout;
	TextView titleTextView;
	View controlsBar;
	CertificateApi apiService;
	AppCompatImageView doubtIcon;
	MyContentUseCase myContentUseCase;
	AppCompatImageView playbackSpeedLandButton;
	private AppBarLayout appBarLayout;
	RecordedVideosPollsUseCase pollsUseCase;
	AppCompatImageView captionsButton;
	AppCompatImageView fullscreenButton3;
	AppCompatImageView collapseButton;
	private ExtendedFloatingActionButton doubtRoomFab;
	TextView subtitleTextView;
	private String mainParentPackageName;
	private boolean isPublished,isLocalCopy;
	private boolean isAwaitingSync;
	private boolean isLoading2;
	private t_2 player;
	private LiveClassRatingDialog ratingDialog;
	private PackageData packageData;
	private LiveClassRatingBottomSheetFragment ratingBottomSheet;
	DefaultTimeBar timeBar;
	FrameLayout playerContainer;
	private boolean isControlsVisible;
	private boolean isContentLoading;
	ProgressBar progressBar;
	private boolean isPendingCertificate;
	ImageView thumbnailView;
	PlayerView playerView;
	private boolean isFullscreen = false;
	private boolean isPlayPending = false;
	/**
	 * Event keys kept as one array. The names mix snake case and upper case and must match the
	 * dispatcher's keys exactly.
	 */
	private String eventNames[] = {"app_bar_elevation", "video_download_add", "live_class_end", "video_download_remove", "video_download_change", "pckd_data_changed", "check_coins",
			"video_download_state", "drm_license_updated", "package_quiz_certificate_generated"

			, "COMMENT_UPDATE_VIDEO", "app_feature_update_task"

	};
	private Handler handler = new Handler();
	private int pendingIndex2 = -1;
	Boolean isPlaying = isAutoPlay = Boolean.FALSE;
	private boolean hasVideoTabs = false;
	private boolean isSeekEnabled = false;
	private boolean isAutoPlay3 = true;
	public boolean isAutoPlay4 = false;
	private boolean isRated = false;
	public String currentVideoId2 = "";
	int currentIndex;

	/**
	 * Response wrapper for package content; the payload is read from the "data" field.
	 */
	public static class ResponsePackageList extends ResponseMetadata {
		@ApiField(value = "data")
		MyPackages data;
	}

	/**
	 * Fetches package content from GET_PACKAGE_CONTENT + "/" + packageId, e.g. id 42 gives
	 * ".../42". The request runs on the io scheduler and results arrive on the main thread, so the
	 * callbacks can touch views.
	 */
	private void loadPackage(int packageId) {

		String url = ApiUrls.GET_PACKAGE_CONTENT + "/" + packageId;
		MainApp.getInstance().getNetwork().getApiService()
				.getPackageContent(url)
				.subscribeOn(schedulers.WorkSchedulers.io())
				.observeOn(mainthread.MainThreadSchedulers.mainThread())
				.subscribe(new observers.ResultObserver<ResponsePackageList>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(ResponsePackageList response) {
						// The refresh spinner is stopped on both the success and the error path.
						refreshLayout.setRefreshing(false);
						// With no package data the FAB is hidden and nothing is bound or written
						// to the database.
						if (response.data == null) {
							hideFab(VideoActivity.this);
							return;
						}
						bindPackage(VideoActivity.this, response.data, true);

						// The DRM license is requested with the package id as a string and applied
						// only when non-null, so an existing license is kept.
						myContentUseCase.fetchDrmLicense(""+getCurrentPackage(VideoActivity.this).getId(), 0 , "")
								.observe(VideoActivity.this, drmLicense -> applyDrmLicense(drmLicense));

						// Preference, cache and database writes run off the main thread. This
						// stream never emits and only completes; the adapter is updated in
						// onComplete back on the main thread.
						setDisposable(VideoActivity.this, reactive.Stream.create(new reactive.StreamSource<Boolean>() {
							@Override
							public void subscribe(reactive.StreamEmitter<Boolean> e) throws Exception {
								// Only download-enabled packages are stored locally and mark the
								// paid-user preference.
								if (isDownloadEnabled(VideoActivity.this)) {
									boolean b = true;
									MainApp.getInstance().setBooleanPreference("is_paid_user_", b);
									ArrayList<MyPackages> packages = new ArrayList<>();
									packages.add(getCurrentPackage(VideoActivity.this));
									Base64Codec.storePackages(packages);
									Base64Codec.indexPackages(packages);
									long time = System.currentTimeMillis();
									MainApp.getInstance().getMemoryCache().put("live_package_update", getCurrentPackage(VideoActivity.this));
									// Appending "" turns a null state into "null", so the equals
									// check never throws and only "1" sets the popup flag.
									String tt = ContentDatabase.getInstance().getNotifPopupState("" + getCurrentPackage(VideoActivity.this).getId()) + "";
									if (tt.equals("1")) {
										getCurrentPackage(VideoActivity.this).setShowNotifPopup(1);
									}
									// The notification flag is set both ways, so a stale true is
									// cleared when the stored state is not "1".
									String t = ContentDatabase.getInstance().getNotificationState("" + getCurrentPackage(VideoActivity.this).getId()) + "";
									if (t.equals("1")) {
										getCurrentPackage(VideoActivity.this).setNotification(true);
									} else {
										getCurrentPackage(VideoActivity.this).setNotification(false);
									}
									// Saved after both flags are set, so the stored copy includes
									// them.
									ContentDatabase.getInstance().savePackage(getCurrentPackage(VideoActivity.this), true, false);
									// Elapsed milliseconds for the whole database sync block.
									Analytics.logDuration("VideoActivity DBTime > SyncCall", System.currentTimeMillis() - time);
								}
								e.onComplete();
							}
						}).subscribeOn(schedulers.WorkSchedulers.io()).observeOn(mainthread.MainThreadSchedulers.mainThread()).subscribeWith(new observers.ResultObserver<Boolean>() {
							@Override
							public void onComplete() {
								getVideoAdapter(VideoActivity.this).setPackageData(getPackageId(VideoActivity.this),
										getPackageNameOf(VideoActivity.this), isLiveClass(VideoActivity.this), isShowingExpiry(VideoActivity.this),
										isDownloadEnabled(VideoActivity.this), getCurrentPackage(VideoActivity.this).getChapter());
								// A chapter with an item list reloads the videos. Otherwise the
								// player is hidden and the FAB is shown.
								if (getCurrentPackage(VideoActivity.this).getChapter() != null && getCurrentPackage(VideoActivity.this).getChapter().getItems() != null) {
									reloadVideosFor(VideoActivity.this);
									// For live classes the item state is refreshed when a request
									// is pending or data is already loaded.
									if (isLiveClass(VideoActivity.this) && (isRequestPendingFor(VideoActivity.this) || isDataLoadedFor(VideoActivity.this)))
										updateItemState(VideoActivity.this, getPackageId(VideoActivity.this), false);
								} else {
									playerContainer.setVisibility(View.GONE);
									updateFabVisibility(VideoActivity.this, true);

								}
								// The held disposable is released once the sync has finished.
								if (getDisposables(VideoActivity.this) != null) {
									getDisposables(VideoActivity.this).dispose();
								}
							}

							@Override
							public void onNext(Boolean aBoolean) {

							}

							@Override
							public void onError(Throwable e) {
								Analytics.logError("VideoActivity", e.getMessage(), "Failed in method syncCall attribute mpackageId " + packageId);
								// The FAB is hidden only while the activity is alive, the list
								// holds at most one item, and the empty state is not already
								// showing.
								if (!Utils.isActivityFinishing(getHostActivity()) && getVideoAdapter(VideoActivity.this).getItemCount() <= 1 && emptyState.getVisibility() != View.VISIBLE) {
									hideFab(VideoActivity.this);
								}
							}
						}));

					}

					private void applyDrmLicense(String drmLic) {
						if (drmLic != null) {
							getCurrentPackage(VideoActivity.this).setDrmLicense(drmLic);
						}
					}

					@Override
					public void onError(Throwable e) {

						Analytics.logError("VideoActivity", e.getMessage(), "Failed in method syncCall");
						refreshLayout.setRefreshing(false);
						// The same check runs 1500 ms later. The activity may have finished by
						// then, hence the finishing test inside.
						MainApp.getInstance().getMainHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!Utils.isActivityFinishing(getHostActivity()) && getVideoAdapter(VideoActivity.this).getItemCount() <= 1 && emptyState.getVisibility() != View.VISIBLE) {
									hideFab(VideoActivity.this);
								}
							}
						}, 1500);
					}
				});
	}

	/**
	 * Static accessors like this one let other classes read or change this activity's private
	 * state.
	 */
	static boolean isLoadingContentOf(VideoActivity videoActivity) {
		return videoActivity.isContentLoading;
	}

	static void setPlayPending(VideoActivity videoActivity, boolean b) {
		videoActivity.isPlayPending = b;
	}

	static void resetPlayback(VideoActivity videoActivity) {
		videoActivity.hidePlayerControls();
	}

	private void onBackClicked(View view) {
		shareVideo();
	}

	/**
	 * newMode 2 is landscape, the value of Configuration.ORIENTATION_LANDSCAPE. Any other value
	 * takes the portrait path.
	 */
	private void setOrientationMode(int newMode) {
		// Tint state 0 matches no case in setControlTint, so every control button gets the light
		// background.
		setControlTint(0);
		// Rating dialogs are closed before the layout changes. Any failure while closing is logged
		// and swallowed so the switch still completes.
		try {
			if (ratingDialog != null) {
				isAutoPlay4 = false;
				ratingDialog.dismiss();
				ratingDialog.closeFeedbackDialog();
			}
			if (ratingBottomSheet != null) {
				isAutoPlay4 = false;
				ratingBottomSheet.dismiss();
				ratingBottomSheet.dismissFeedbackSheet();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//Landscape Mode
		if (newMode == 2){
			nextClassLayout.setVisibility(View.GONE);
			landscapeLayout.setVisibility(View.VISIBLE);
			if(hasVideoTabs)
				doubtRoomFab.setVisibility(View.GONE);
			if (playerDialog!=null && playerDialog.isVisible()) {
				playerDialog.dismissAllowingStateLoss();
				dismissOpenDialogs();
			}
			if (handoutsDialog != null && handoutsDialog.isVisible()){
				handoutsDialog.dismissAllowingStateLoss();
				dismissOpenDialogs();
			}
			// In landscape the player and the double-tap overlay fill the parent, and
			// FLAG_FULLSCREEN hides the status bar.
			playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			youTubeOverlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullscreenButton.setImageResource(R.drawable.ic_full_screen);
			// The image is the same in both modes; only the tag records which mode the button is
			// in.
			fullscreenButton.setTag(R.drawable.ic_fullscreen_shrink);

			// While isLoading2 is set, exitLandscapeMode runs and the control visibility changes
			// below are skipped.
			if(isLoading2){
				exitLandscapeMode();
				return;
			}

			controlsBar.setVisibility(View.VISIBLE);
			emptyStateView.setVisibility(View.GONE);
			fullscreenButton3.setVisibility(View.GONE);
			collapseButton.setVisibility(View.VISIBLE);

		} else {
			// Layout heights are adjusted 500 ms after leaving landscape instead of at once.
			handler.postDelayed(() -> adjustLayoutHeights(), 500);
			nextClassLayout.setVisibility(View.VISIBLE);
			landscapeLayout.setVisibility(View.GONE);
			if(hasVideoTabs)
				doubtRoomFab.setVisibility(View.VISIBLE);
			if (handoutsLandscapeDialog != null && handoutsLandscapeDialog.isVisible()) {
				handoutsLandscapeDialog.dismissAllowingStateLoss();
				dismissOpenDialogs();
			}
			// A 16:9 player height from the screen width, e.g. 1080 * 9 / 16 = 607 with integer
			// division. Multiplying first keeps the fraction from being lost.
			playerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth()*9/16));
			youTubeOverlay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.getScreenWidth()*9/16));
			// The app bar is given the same height as the player.
			appBarLayout.getLayoutParams().height = Utils.getScreenWidth()*9/16;
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fullscreenButton.setImageResource(R.drawable.ic_full_screen);
			fullscreenButton.setTag(R.drawable.ic_fullscreen_expand);

			if(isLoading2){
				exitLandscapeMode();
				return;
			}
			controlsBar.setVisibility(View.GONE);
			emptyStateView.setVisibility(View.VISIBLE);
			fullscreenButton3.setVisibility(View.VISIBLE);
			collapseButton.setVisibility(View.GONE);



		}

	}

	private void postFeedback(FeedbackRequest feedback) {

		MainApp.getInstance().getNetwork().getApiService()
				.submitFeedback(feedback)
				.subscribeOn(schedulers.WorkSchedulers.io())
				.observeOn(mainthread.MainThreadSchedulers.mainThread())
				.subscribe(new observers.ResultObserver<FeedbackResponse>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(FeedbackResponse feedbackFormResponse) {

					}

					@Override
					public void onError(Throwable e) {

					}
				});
	}

	static boolean isSeekEnabledOf(VideoActivity videoActivity) {
		return videoActivity.isSeekEnabled;
	}

	static void setDownloadSuccess(VideoActivity videoActivity, boolean rated) {
		videoActivity.isRated = rated;
	}

	static void applyVideoDetails(VideoActivity videoActivity, VideoItem offlineItem) {
		videoActivity.showVideoDetails(offlineItem);
	}

	/**
	 * Fetches certificate status for the package. isShowing picks whether the action button is
	 * refreshed or the playback state is applied.
	 */
	private void fetchVideoDetails(int packageId, boolean isShowing){
		MainApp.getInstance().getNetwork().getApiService()
				.getCertificateStatus(packageId)
				.subscribeOn(schedulers.WorkSchedulers.io())
				.observeOn(mainthread.MainThreadSchedulers.mainThread())
				.subscribe(new observers.ResultObserver<CertificateStatusResponse>() {
					@Override
					public void onComplete() {

					}

					@Override
					public void onNext(CertificateStatusResponse model) {

						setLiveClassInfo(VideoActivity.this, model.getStatus());
						// Item state is updated only when no certificate manager is set yet.
						if(getCertificateManager(VideoActivity.this) == null){
							updateItemState(VideoActivity.this, packageId, isShowing);
						}

						if(isShowing){
							refreshActionButton(VideoActivity.this, null, true);
						}else {
							applyPlaybackState(VideoActivity.this, packageId);
						}
					}

					@Override
					public void onError(Throwable e) {

					}
				});

	}


	private void onFullscreenClicked(View view) {
		handleFullscreenToggle();
	}

	static boolean isAwaitingSyncOf(VideoActivity videoActivity) {
		return videoActivity.isAwaitingSync;
	}

	static void setPendingCertificate(VideoActivity videoActivity, boolean isPendingCertificate) {
		videoActivity.isPendingCertificate = isPendingCertificate;
	}

	static void clearDialogState(VideoActivity videoActivity) {
		videoActivity.dismissOpenDialogs();
	}

	/**
	 * Fetches certificate config. Only the entry matching the package kind is used:
	 * "ONLINE_LIVE_CLASS" for live classes and "VIDEOS" otherwise. Other keys are ignored.
	 */
	private void loadRecordedCourses(int packageId) {

		apiService.getCertificateConfig(packageId)
			.subscribeOn(schedulers.WorkSchedulers.io())
			.observeOn(mainthread.MainThreadSchedulers.mainThread())
			.subscribe(new observers.ResultObserver<CertificateConfigResponse>() {
				@Override
				public void onComplete() {
					
				}

				@Override
				public void onNext(CertificateConfigResponse response) {
					setCertificateCache(VideoActivity.this, response.getData().getCertificates());
					// Stops when no cached map is present after the certificates are set.
					if(getCachedHandouts(VideoActivity.this) == null) return;
					// The key set is cast unchecked to Set<String>; a non-string key would fail
					// here.
					for(String type : (Set<String>) getCachedHandouts(VideoActivity.this).keySet()){
						switch (type){
							case "ONLINE_LIVE_CLASS" :
								if(isLiveClass(VideoActivity.this)){
									setDownloadTracker(VideoActivity.this, (CertificateInfo) getCachedHandouts(VideoActivity.this).get(type));
								}
								break;
							case "VIDEOS":
								if(!isLiveClass(VideoActivity.this)){
									setDownloadTracker(VideoActivity.this, (CertificateInfo) getCachedHandouts(VideoActivity.this).get(type));
								}
								break;
							default: break;
						}
					}

					if(isLiveClass(VideoActivity.this)){
						refreshState(VideoActivity.this);
					}else {
						// A recorded package with exactly one stored item refreshes state. More
						// items, or no stored detail, updates progress with null.
						PackageDetail detail = ContentDatabase.getInstance().getPackageDetail(packageId);
						if(detail != null){
							if(detail.getContent().getItems().size() == 1) {
								refreshState(VideoActivity.this);
							} else {
								updateVideoProgressFor(VideoActivity.this,null);
							}
						} else {
							updateVideoProgressFor(VideoActivity.this,null);
						}
					}
				}

				@Override
				public void onError(Throwable e) {

				}
			});
	}

	private void onShareClicked(View view) {
		showPlaybackSpeedPanel();
	}



	/**
	 * 1 marks captions and playback speed, 2 marks back and doubt icon, and 3 marks offline and
	 * doubt button with the darker background. Every other button, or all of them for any other
	 * value, gets the light one.
	 */
	private void setControlTint(int colorState){
		if(colorState == 1){
			captionsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
			playbackSpeedLandButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
		} else {
			captionsButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
			playbackSpeedLandButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
		}
		if(colorState == 2){
			backButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
			doubtIcon.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
		} else {
			backButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
			doubtIcon.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
		}
		if(colorState == 3){
			offlineButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
			doubtButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg)));
		} else {
			offlineButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
			doubtButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.custom_controls_bg_light)));
		}
	}

	static boolean isControlsVisibleOf(VideoActivity videoActivity) {
		return videoActivity.isControlsVisible;
	}

	static void setAutoScroll(VideoActivity videoActivity, boolean isAutoPlay3) {
		videoActivity.isAutoPlay3 = isAutoPlay3;
	}

	static void loadPackageById(VideoActivity videoActivity, int i5) {
		videoActivity.loadPackage(i5);
	}
}
