/*
 * Plays one YouTube video in a dialog by adding a YouTubePlayerFragment to the host activity's
 * fragment manager. initViews takes the video id from saved state or the arguments and calls
 * initPlayer, which locks the host drawer and starts player initialization; the success callback
 * loads the current videoId and plays it once it has loaded. onBackPressed first leaves landscape
 * fullscreen, and otherwise it releases the player, unlocks the drawer and dismisses.
 * onDestroyView removes the player fragment again. The drawer calls need the host to be a
 * BaseDrawerActivity.
 */
package com.cynerix.modules.timeline.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.AppConfig;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import com.cynerix.analytics.Analytics;
import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseDialogFragment;

public class CustomYouTubePlayer extends BaseDialogFragment implements BackPressHandler {

    public YouTubePlayer youTubePlayer;
    public String videoId;
    /**
     * Both initialization callbacks, success and failure, set this flag, so back presses stop
     * being ignored once initialization ends either way.
     */
    public boolean isPlayerReady = false;
    /**
     * This fragment is added to the activity's fragment manager, not this dialog's, so
     * onDestroyView has to remove it by hand.
     */
    private YouTubePlayerFragment youTubeFragment;

    @Override
    public boolean onBackPressed() {
        // Until initialization reports back, the back press is consumed and the dialog stays open.
        if (!isPlayerReady) {
            return true;
        }
        try {
            int orientation = getResources().getConfiguration().orientation;
            // In landscape the first back press only leaves fullscreen and requests sensor
            // portrait. A later press in portrait closes the dialog.
            if (youTubePlayer != null && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                youTubePlayer.setFullscreen(false);
                getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                return true;
            }
            if(youTubePlayer != null) {
                youTubePlayer.release();
            }
            ((BaseDrawerActivity)getHostActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } catch (Exception e) {
            // Failures, including a host that is not a BaseDrawerActivity, are logged, and the
            // dialog is still dismissed below.
            AnalyticsLogger.getInstance().logException("Time Line YouTube", e);
        }
        dismiss();
        return true;
    }

    @OnClick({R.id.close})
    public void onClickClose() {
        Analytics.logEvent("feed","yt_feed_video_close", videoId);
        onBackPressed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.youtube_native_player;
    }

    @Override
    public void initViews(View v, Bundle savedInstanceState) {
        ButterKnife.bind(this, v);
        // The saved id takes precedence; the argument id is used only when there is no non-empty
        // saved id, as on first launch.
        if (savedInstanceState != null) {
            videoId = savedInstanceState.getString("id");
        }
        if (TextUtils.isEmpty(videoId) && getArguments() != null) {
            videoId = getArguments().getString("id");
        }
        initPlayer();
    }

    @Override
    public int getThemeResId() {
        return 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The id is stored under the same "id" key that initViews reads back on re-creation.
        outState.putString("id",videoId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        // Pause errors are ignored so that super.onPause always runs.
        if(youTubePlayer != null) {
            try {
                youTubePlayer.pause();
            } catch (Exception ignored) {

            }
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (youTubeFragment != null) {
            try {
                // commitAllowingStateLoss lets the removal go through even after the activity has
                // saved its state; any exception is dropped, and the field is cleared anyway.
                getHostActivity().getFragmentManager().beginTransaction()
                        .remove(youTubeFragment)
                        .commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
            youTubeFragment = null;
        }
        super.onDestroyView();
    }

    /**
     * Locks the drawer before adding the player; onBackPressed unlocks it.
     */
    public final void initPlayer() {
        // Any exception thrown during this setup is caught and ignored at the end of the method.
        try {
            ((BaseDrawerActivity)getHostActivity()).getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            youTubeFragment = YouTubePlayerFragment.newInstance();
            getHostActivity().getFragmentManager().beginTransaction()
                    .add(R.id.youtubeFragment, youTubeFragment)
                    .commitAllowingStateLoss();


            // The callback reads videoId when it runs, so an id set through loadVideo before
            // initialization finishes is the one that gets loaded.
            youTubeFragment.initialize(AppConfig.getInstance().getYoutubeApiKey(), new YouTubePlayer.OnInitializedListener() {

                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                    YouTubePlayer player, boolean wasRestored) {
                    isPlayerReady = true;
                    // For a restored player the video and state listener are not set again; only
                    // youTubePlayer is assigned.
                    if(!wasRestored) {
                        try {
                            player.loadVideo(videoId);
                        } catch (Exception ignored) {

                        }
                        // The player is stored only here, so until then loadVideo calls only
                        // update videoId.
                        youTubePlayer = player;
                        youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                            @Override
                            public void onLoading() {

                            }

                            @Override
                            public void onAdStarted() {

                            }

                            @Override
                            public void onLoaded(String videoId) {
                                // This videoId is the callback's parameter and shadows the field;
                                // playback starts only for a non-empty loaded id while a player is
                                // stored.
                                if(!TextUtils.isEmpty(videoId) && youTubePlayer != null) {
                                    youTubePlayer.play();
                                }
                            }

                            @Override
                            public void onVideoStarted() {

                            }

                            @Override
                            public void onVideoEnded() {

                            }

                            @Override
                            public void onError(YouTubePlayer.ErrorReason errorReason) {

                            }
                        });
                    } else {
                        youTubePlayer = player;
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                    YouTubeInitializationResult errorReason) {
                    // A failure also marks the player ready so back presses can close the dialog;
                    // youTubePlayer stays null, and the null checks skip every player call.
                    isPlayerReady = true;
                }

            });
        } catch (Exception e) {
        }
    }

    @OnClick({R.id.youtube_container})
    public void onClickView() {
    }

    /**
     * With no player yet, a new id waits in videoId for the initialization callback. Example:
     * loadVideo("a") called twice loads the video once.
     */
    public void loadVideo(String id) {
        // Ignores an empty id and the id already set.
        if (TextUtils.isEmpty(id) || id.equals(videoId)) {
            return;
        }
        videoId = id;
        if(youTubePlayer != null) {
            youTubePlayer.loadVideo(id);
        }
    }
}
