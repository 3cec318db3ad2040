/*
 * Binds the portrait player's frame, toolbar, player view and fullscreen icon into the fragment's
 * fields. Clicks on both the fullscreen icon and the toolbar back button go to the same
 * exoPlayerIconClick handler, which closes the player. The two clicked views are kept here so
 * unbind can remove their listeners. The fragment's fields stay set after unbind.
 */
package com.cynerix.modules.doubt.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;
import com.google.android.exoplayer2.ui.PlayerView;

public class FullVideoPlayerFragmentInPortraitMode_ViewBinding implements Unbinder {
    public View toolbarBackViewRef;
    public View exoFullScreenViewRef;

    public FullVideoPlayerFragmentInPortraitMode_ViewBinding(final FullVideoPlayerFragmentInPortraitMode fragment, View view) {
        fragment.video_fl = Utils.findRequiredView(view, R.id.video_fl, "field 'video_fl'");
        fragment.video_toolbar = Utils.findRequiredView(view, R.id.video_toolbar, "field 'video_toolbar'");
        fragment.playerView = Utils.findRequiredViewAsType(view, R.id.video_view, "field 'playerView'", PlayerView.class);
        // The description names both the field and the handler, so a missing-view error says what
        // needed the view.
        View exo_fullscreen_icon = Utils.findRequiredView(view, R.id.exo_fullscreen_icon, "field 'exoFullScreen' and method 'exoPlayerIconClick'");
        fragment.exoFullScreen = Utils.castView(exo_fullscreen_icon, R.id.exo_fullscreen_icon, "field 'exoFullScreen'", ImageView.class);
        exoFullScreenViewRef = exo_fullscreen_icon;
        exo_fullscreen_icon.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                fragment.exoPlayerIconClick();
            }
        });
        // The back button has a handler but no field, so it is kept only as a plain View for
        // unbinding.
        View toolbar_back_icon = Utils.findRequiredView(view, R.id.toolbar_back, "method 'exoPlayerIconClick'");
        toolbarBackViewRef = toolbar_back_icon;
        toolbar_back_icon.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View v) {
                fragment.exoPlayerIconClick();
            }
        });
    }


    /**
     * Clears both click listeners and this binder's references. The layout views themselves remain
     * bound in the fragment.
     */
    @Override
    public void unbind() {
        exoFullScreenViewRef.setOnClickListener(null);
        exoFullScreenViewRef = null;
        toolbarBackViewRef.setOnClickListener(null);
        toolbarBackViewRef = null;
    }
}
