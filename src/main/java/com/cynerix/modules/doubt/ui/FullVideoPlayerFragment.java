/*
 * Plays a doubt video full screen, locked to landscape, inside a dialog fragment. newInstance
 * packs the url, start position, playing state, id and a surface rotation into the arguments.
 * initViews reads them, switches to landscape with fullscreen window flags, and starts an
 * orientation listener. After 300 ms on the app's main handler, it creates the player through the
 * shared AudioPlayerManager and seeks to the start. Leaving the screen cancels any pending setup,
 * captures the position and play state, stops the shared player, posts the position to the host
 * screen, restores portrait and the window flags, and dismisses.
 */
package com.cynerix.modules.doubt.ui;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;
import com.cynerix.modules.doubt.util.AudioPlayerManager;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;

public class FullVideoPlayerFragment extends BaseDialogFragment implements BackPressHandler {
    @BindView(R.id.video_fl)
    public View video_fl;
    @BindView(R.id.video_toolbar)
    public View video_toolbar;
    @BindView(R.id.video_view)
    public PlayerView playerView;
    @BindView(R.id.exo_fullscreen_icon)
    public ImageView exoFullScreen;
    public OrientationEventListener orientationListener;
    public String docId;
    private Runnable playerSetupRunnable;
    /**
     * Mirrors the player controller's visibility onto the toolbar so both show and hide together.
     */
    public PlayerControlView.VisibilityListener visibilityListener = new PlayerControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            video_toolbar.setVisibility(visibility);
        }

    };

    @Override
    public int getLayoutId() {
        return R.layout.doubt_full_video_player_fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Cancels the delayed setup so that no player is created after this screen stops. If back
        // is pressed within 300 ms, the player is null here, so the position stays 0 and no event
        // is posted.
        if (playerSetupRunnable != null) {
            MainApp.getInstance().getMainHandler().removeCallbacks(playerSetupRunnable);
        }
        ExoPlayer player = AudioPlayerManager.getInstance().getVideoPlayer();
        int currentPosition = 0;
        boolean isPlaying = false;
        if (player != null) {
            // The position in milliseconds is narrowed to int, which holds any position under
            // about 24.8 days.
            currentPosition = (int) AudioPlayerManager.getInstance().getVideoPlayer().getCurrentPosition();
            // getPlayWhenReady reflects whether playback was wanted, so a video the user paused
            // reports false and nothing is sent back.
            isPlaying = AudioPlayerManager.getInstance().getVideoPlayer().getPlayWhenReady();
        }
        // Stopping comes after the reads above, because the position and play state must be
        // captured first.
        AudioPlayerManager.getInstance().stop();

        // Hand the playback position back to the screen the player was opened from
        if (getHostActivity() instanceof DoubtDetailsActivity) {
            ((DoubtDetailsActivity) getHostActivity()).getToolbar().setElevation(5);

            // The position is handed back only while playing, so a paused video leaves the
            // caller's own position untouched.
            if (isPlaying) {
                MainApp.getInstance().getEventDispatcher().post("doubt_video_update_details", Pair.create(docId, currentPosition));
            }
        } else {
            if (isPlaying) {
                MainApp.getInstance().getEventDispatcher().post("doubt_video_update_feed", Pair.create(docId, currentPosition));
            }
        }

        // Undoes what applyFullscreenLayout set. The orientation listener is disabled so it stops
        // changing the orientation after dismissal.
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        getHostActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        orientationListener.disable();
        dismiss();
        return true;
    }


    @OnClick({R.id.exo_fullscreen_icon, R.id.toolbar_back})
    public void exoPlayerIconClick() {
        onBackPressed();
    }

    /**
     * The orientation value is a rotation in degrees that initViews applies to the video surface.
     */
    public static FullVideoPlayerFragment newInstance(String videoUrl, long startPosition, boolean isPlaying, String id, int orientation) {
        FullVideoPlayerFragment feedVideoPlayerFragment = new FullVideoPlayerFragment();
        Bundle intentData = new Bundle();
        intentData.putString("url", videoUrl);
        intentData.putLong("start_time", startPosition);
        intentData.putString("id", id);
        intentData.putInt("orientation", orientation);
        intentData.putBoolean("playing", isPlaying);
        feedVideoPlayerFragment.setArguments(intentData);
        return feedVideoPlayerFragment;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        String videoUrl = bundle.getString("url");
        // Defaults to false, so a missing flag opens the video paused.
        boolean isPlaying = bundle.getBoolean("playing", false);
        long startTime = bundle.getLong("start_time");
        docId = bundle.getString("id");
        int orientation = bundle.getInt("orientation");

        // The listener has to be created before it is enabled two steps below.
        setupOrientationListener();
        applyFullscreenLayout();
        orientationListener.enable();

        // The rotation comes straight from the arguments and is 0 when absent.
        playerView.getVideoSurfaceView().setRotation(orientation);

        // Play-when-ready is set before prepare, and seekTo after prepare, so playback starts at
        // the handed-over millisecond position.
        playerSetupRunnable = new Runnable() {
            @Override
            public void run() {
                ExoPlayer player = AudioPlayerManager.getInstance().createPlayer(getHostActivity(), null);
                playerView.setPlayer(player);
                player.setPlayWhenReady(isPlaying);
                playerView.setControllerVisibilityListener(visibilityListener);
                Uri uri = Uri.parse(videoUrl);
                player.setMediaItem(MediaItem.fromUri(uri));
                player.prepare();
                player.seekTo(startTime);
            }
        };
        // The runnable is kept in a field so that onBackPressed and onDestroyView can remove it
        // while it is still pending.
        MainApp.getInstance().getMainHandler().postDelayed(playerSetupRunnable, 300);
    }

    /**
     * A player set up after the view is gone (the host recreated or closed within the 300 ms) would
     * never be released, so the pending setup is dropped with the view.
     */
    @Override
    public void onDestroyView() {
        MainApp.getInstance().getMainHandler().removeCallbacks(playerSetupRunnable);
        super.onDestroyView();
    }

    public final void setupOrientationListener() {
        orientationListener = new OrientationEventListener(this.getHostActivity()) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Once the device is turned to either landscape side, let the sensor drive the orientation
                if (isWithinRange(orientation, 90, 10) || isWithinRange(orientation, 270, 10)) {
                    // The listener can fire after the fragment has lost its host, so the host is
                    // checked first.
                    if (getHostActivity() != null) {
                        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        applyFullscreenLayout();
                    }
                }
            }

            public final boolean isWithinRange(int value, int degrees, int degreeError) {
                return value > degrees - degreeError && value < degrees + degreeError;
            }
        };
    }

    /**
     * Locks the screen to either landscape side, makes the player fill its parent, sets the
     * fullscreen window flag and shows the shrink icon. The icon's resource id is also stored as
     * the tag, so code reading the tag can tell which icon is shown.
     */
    public final void applyFullscreenLayout() {
        getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        playerView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        getHostActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        exoFullScreen.setImageResource(R.drawable.ic_fullscreen_shrink);
        exoFullScreen.setTag(R.drawable.ic_fullscreen_shrink);
    }

    public int getPlayerMode() {
        return 0;
    }
}
