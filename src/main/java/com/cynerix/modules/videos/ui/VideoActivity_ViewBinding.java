/*
 * Wires the video screen's layout into a VideoActivity. The constructor looks up each required
 * view by id, casts it, and stores it in the activity's fields. Eight clickable views also get a
 * debounced click listener that forwards to a method on the activity, and the binding keeps its
 * own reference to each of those views. unbind() nulls the activity's view fields and then removes
 * the eight listeners through those kept references, so it must run after the constructor and
 * before the views are discarded.
 */
package com.cynerix.modules.videos.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared first in unbind(); a null value marks the binding as already released.
   */
  public VideoActivity target;

  /**
   * Kept here rather than read back from target.exoRew, because unbind() nulls that field before
   * it detaches this view's listener.
   */
  public View rewView;

  public View ffwdView;

  public View videoIvView;

  public View fullScreenView;

  public View playbackSpeedView;

  public View streamOptionView;

  public View topLayView;

  /**
   * The back button has no field on the activity, so this reference is the only way unbind() can
   * reach it to remove its listener.
   */
  public View toolbarBackView;

  /**
   * Lookups run top to bottom, and the first missing id or wrong type throws. Fields assigned
   * before the failure stay set and later ones stay unset.
   */
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType combines a lookup and a cast. The quoted description appears only in
    // the exception thrown when the id is absent or the view has another type.
    target.exoProgress = Utils.findRequiredViewAsType(source, R.id.exo_progress, "field 'exoProgress'", DefaultTimeBar.class);
    View view;
    // Plain findRequiredView is used here so the uncast view can both receive the listener and be
    // stored in rewView. castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.exo_rew, "field 'exoRew' and method 'onClickExoRew'");
    target.exoRew = Utils.castView(view, R.id.exo_rew, "field 'exoRew'", ImageButton.class);
    rewView = view;
    // The debouncing listener drops a second click that arrives before the previous click has been
    // re-enabled, so a fast double tap calls onClickExoRew once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickExoRew();
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_ffwd, "field 'exoFfwd' and method 'onClickExoFfwd'");
    target.exoFfwd = Utils.castView(view, R.id.exo_ffwd, "field 'exoFfwd'", ImageButton.class);
    ffwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickExoFfwd();
      }
    });
    target.emptyViewFrameLayout = Utils.findRequiredViewAsType(source, R.id.emptyViewContainer, "field 'emptyViewFrameLayout'", FrameLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressView'", ContentLoadingProgressBar.class);
    target.loadingMessage = Utils.findRequiredViewAsType(source, R.id.loading_message, "field 'loadingMessage'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.video_progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.video_iv, "field 'videoImageView' and method 'onVideoRetryClick'");
    target.videoImageView = Utils.castView(view, R.id.video_iv, "field 'videoImageView'", ImageView.class);
    videoIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onVideoRetryClick();
      }
    });
    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", PlayerView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.exo_fullscreen_icon, "field 'exoFullScreen' and method 'exoPlayerIconClick'");
    target.exoFullScreen = Utils.castView(view, R.id.exo_fullscreen_icon, "field 'exoFullScreen'", ImageView.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.exoPlayerIconClick();
      }
    });
    // These two are stored as plain View with no cast, so any widget type at these ids is
    // accepted.
    target.toolbarView = Utils.findRequiredView(source, R.id.video_toolbar, "field 'toolbarView'");
    target.mPlayerView = Utils.findRequiredView(source, R.id.video_fl, "field 'mPlayerView'");
    view = Utils.findRequiredView(source, R.id.playback_speed, "field 'playbackSpeed' and method 'onClickPlaybackSpeed'");
    target.playbackSpeed = Utils.castView(view, R.id.playback_speed, "field 'playbackSpeed'", TextView.class);
    playbackSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickPlaybackSpeed();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_stream_option, "field 'txtStreamQuality' and method 'playOption'");
    target.txtStreamQuality = Utils.castView(view, R.id.txt_stream_option, "field 'txtStreamQuality'", TextView.class);
    streamOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.playOption();
      }
    });
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumb'", SimpleDraweeView.class);
    target.playerStateTxt = Utils.findRequiredViewAsType(source, R.id.playerview_state, "field 'playerStateTxt'", TextView.class);
    target.dummyView = Utils.findRequiredViewAsType(source, R.id.dummyView, "field 'dummyView'", RelativeLayout.class);
    // Both a field and a click target. Unlike the other handlers, its handler receives the clicked
    // view as an argument.
    view = Utils.findRequiredView(source, R.id.top_lay, "field 'topView' and method 'onClickVideoPlay'");
    target.topView = Utils.castView(view, R.id.top_lay, "field 'topView'", RelativeLayout.class);
    topLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickVideoPlay(clickedView);
      }
    });
    target.tvExpireOn = Utils.findRequiredViewAsType(source, R.id.tv_expire_on, "field 'tvExpireOn'", TextView.class);
    target.tvExpireOnTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_expire, "field 'tvExpireOnTitle'", TextView.class);
    target.playingVideoTitle = Utils.findRequiredViewAsType(source, R.id.playing_video_title, "field 'playingVideoTitle'", TextView.class);
    target.playIcon = Utils.findRequiredView(source, R.id.playerview_icon, "field 'playIcon'");
    target.gradientView = Utils.findRequiredView(source, R.id.gradient_view, "field 'gradientView'");
    target.emptyState = Utils.findRequiredView(source, R.id.empty_state, "field 'emptyState'");
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'coordinatorLayout'", RelativeLayout.class);
    target.customController = Utils.findRequiredView(source, R.id.custom_controller, "field 'customController'");
    target.liveNow = Utils.findRequiredView(source, R.id.liveNow, "field 'liveNow'");
    // A method-only binding: the description names no field and nothing is stored on the activity.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onToolBarClick'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onToolBarClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoActivity target = this.target;
    // Returning when target is null makes a second unbind() a silent no-op instead of an
    // exception.
    if (target == null) {
      return;
    }
    // Nulling the binding's reference before clearing fields means a re-entrant unbind() hits the
    // guard above.
    this.target = null;
    target.exoProgress = null;
    target.exoRew = null;
    target.exoFfwd = null;
    target.emptyViewFrameLayout = null;
    target.progressView = null;
    target.loadingMessage = null;
    target.progressBar = null;
    target.videoImageView = null;
    target.playerView = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.exoFullScreen = null;
    target.toolbarView = null;
    target.mPlayerView = null;
    target.playbackSpeed = null;
    target.txtStreamQuality = null;
    target.thumb = null;
    target.playerStateTxt = null;
    target.dummyView = null;
    target.topView = null;
    target.tvExpireOn = null;
    target.tvExpireOnTitle = null;
    target.playingVideoTitle = null;
    target.playIcon = null;
    target.gradientView = null;
    target.emptyState = null;
    target.coordinatorLayout = null;
    target.customController = null;
    target.liveNow = null;
    // Removing each listener drops the anonymous class's hold on the activity, so the views no
    // longer keep it reachable. The kept view field is then nulled as well.
    rewView.setOnClickListener(null);
    rewView = null;
    ffwdView.setOnClickListener(null);
    ffwdView = null;
    videoIvView.setOnClickListener(null);
    videoIvView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    playbackSpeedView.setOnClickListener(null);
    playbackSpeedView = null;
    streamOptionView.setOnClickListener(null);
    streamOptionView = null;
    topLayView.setOnClickListener(null);
    topLayView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
