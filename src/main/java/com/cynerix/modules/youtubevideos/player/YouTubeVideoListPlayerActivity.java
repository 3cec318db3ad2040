/*
 * Hosts a YouTube player fragment above a video list fragment, both added in onCreate, and hands
 * the launching intent's extras unchanged to the list fragment. The two static start methods are
 * the entry points: one describes an exam playlist, optionally limited to bookmarked videos, and
 * the other a single video inside a list type. While the activity is alive it listens for the app
 * feature update event and runs the update handler on the UI thread.
 */
package com.cynerix.modules.youtubevideos.player;

import android.os.Bundle;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.Utils;

import java.util.List;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class YouTubeVideoListPlayerActivity extends BaseActivity implements EventDispatcher.EventListener {

    /** Plays the list's video at the position: the exam's videos (of the playlist, or only the bookmarked ones). */
    public static void start(BaseActivity activity, String examId, String playlistId, int position,
                             boolean showOnlyBookmarked, int analyticsLabel) {
        // Every extra set here becomes the list fragment's arguments, since onCreate forwards
        // getIntent().getExtras() as they are.
        Intent intent = new Intent(activity, YouTubeVideoListPlayerActivity.class);
        intent.putExtra("in_ex_id", examId);
        intent.putExtra("in_playlist_id", playlistId);
        intent.putExtra("in_pos", position);
        intent.putExtra("show_only_bookmarked", showOnlyBookmarked);
        Utils.startActivity(activity, intent, analyticsLabel);
    }

    /** Plays the video of this id, at the position of the list of the type (2: the exam's live videos). */
    public static void start(BaseActivity activity, int position, String videoId, int listType, int analyticsLabel) {
        // This overload carries no exam or playlist id, only the position, the video id and the
        // list type.
        Intent intent = new Intent(activity, YouTubeVideoListPlayerActivity.class);
        intent.putExtra("in_pos", position);
        intent.putExtra("in_video_id", videoId);
        intent.putExtra("INTENT_YOUTUBE_VIDEO_LIST_TYPE", listType);
        Utils.startActivity(activity, intent, analyticsLabel);
    }
    public YouTubePlayerSupportFragment playerFragment;
    private final String[] taskKeys = {"app_feature_update_task"};

    @Override
    public void onEvent(String key, Object data) {
        if ("app_feature_update_task".equals(key)) {
            // runOnUiThread runs the handler on the main thread whichever thread delivered the
            // event, and runs it at once if the caller is already on that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleAppFeatureUpdate();
                }
            });
        }
    }

    @Override
    public int getTitleResource() {
        return R.string.AC_YoutubeVideo;
    }

    @Override
    public void onBackPressed() {
        // Each visible fragment that handles back presses gets the press first; the first one to
        // return true consumes it and the activity stays open.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && fragment instanceof BackPressHandler) {
                    if (((BackPressHandler) fragment).onBackPressed()) {
                        return;
                    }
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_with_single_frame_layout);
        // Registration uses the same taskKeys array that onDestroy unregisters, so the listener is
        // dropped when the activity goes away.
        MainApp.getInstance().getEventDispatcher().register(this, taskKeys);
        playerFragment = new YouTubePlayerSupportFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.youtube_fragment_container, playerFragment)
                .commit();

        addFragment(new YoutubeVideosListPlayerFragment(), R.id.fragment_container, getIntent().getExtras(), "FRAGMENT_VIDEOS_LIST");
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventDispatcher()
                .unregister(this, taskKeys);
        super.onDestroy();
    }
}
