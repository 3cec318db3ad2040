/*
 * Binds VideoViewHolder's player, thumbnail, toolbar and description views by id on top of the
 * base holder's bindings, and wires four click targets to its methods. The thumbnail starts
 * playback, the description opens its detail, the toolbar back button closes the inline video, and
 * the player's fullscreen icon opens the fullscreen fragment. Each lookup fails if the id is
 * missing from the row layout.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.app.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideoViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
  public View thumbnailView;

  public View descriptionView;

  public View toolbarBackView;

  public View fullscreenIconView;

  public VideoViewHolder_ViewBinding(final VideoViewHolder target, View source) {
    // The superclass binds the LCSViewHolder fields first, from the same source view.
    super(target, source);

    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", PlayerView.class);
    View view;
    // The thumbnail is both a holder field and the tap target that calls preparePlayer.
    view = Utils.findRequiredView(source, R.id.thumbnail, "field 'thumbnail' and method 'preparePlayer'");
    target.thumbnail = Utils.castView(view, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    thumbnailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.preparePlayer();
      }
    });
    target.videoView = Utils.findRequiredView(source, R.id.video_fl, "field 'videoView'");
    target.toolbarView = Utils.findRequiredView(source, R.id.video_toolbar, "field 'toolbarView'");
    target.videoImageView = Utils.findRequiredViewAsType(source, R.id.video_iv, "field 'videoImageView'", ImageView.class);
    target.thumContainer = Utils.findRequiredView(source, R.id.thumbnail_container, "field 'thumContainer'");
    view = Utils.findRequiredView(source, R.id.description, "field 'description' and method 'onClickDes'");
    target.description = Utils.castView(view, R.id.description, "field 'description'", TextView.class);
    descriptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDes();
      }
    });
    // toolbar_back and exo_fullscreen_icon are bound only as click targets. No holder field refers
    // to them; only this binding's own fields do.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onVideoClose'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.exo_fullscreen_icon, "method 'playVideoOnLandScapMode'");
    fullscreenIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.playVideoOnLandScapMode();
      }
    });
  }
}
