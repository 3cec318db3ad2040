package com.cynerix.modules.youtubevideos.player;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BackPressHandler;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.EventDispatcher;

import java.util.List;

import com.cynerix.feature.myContent.data.api.MyContentDataDao;
import youtube.YouTubePlayerFragment;

public class YouTubeVideoListPlayerActivity extends BaseActivity implements EventDispatcher.EventListener {
    public YouTubePlayerFragment listFragment;
    private final String[] taskKeys = {"app_feature_update_task"};

    @Override
    public void onEvent(String key, Object data) {
        // Only the feature-update key is acted on. The work is posted with runOnUiThread so it
        // runs on the main thread whichever thread dispatches the event.
        if ("app_feature_update_task".equals(key)) {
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
        // The first visible fragment implementing BackPressHandler that returns true consumes the
        // press; otherwise default back handling runs.
        List<Fragment> fragments = getSupportFragmentManager().C0();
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
        // Registered with the same key array that onDestroy unregisters; keep both in step.
        MainApp.getInstance().getEventDispatcher().register(this, taskKeys);
        listFragment = new YouTubePlayerFragment();
        // The player fragment gets its own container, separate from the list fragment added next.
        getSupportFragmentManager().r()
                .b(R.id.youtube_fragment_container, listFragment)
                .j();

        // The list fragment receives this activity's intent extras as its arguments.
        addFragment(new MyContentDataDao(), R.id.fragment_container, getIntent().getExtras(), "FRAGMENT_VIDEOS_LIST");
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventDispatcher()
                .unregister(this, taskKeys);
        super.onDestroy();
    }
}
