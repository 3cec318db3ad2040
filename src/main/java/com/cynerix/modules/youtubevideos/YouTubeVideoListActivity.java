/*
 * Shows a toolbar screen with one container, into which a YoutubeVideosListFragment is added and
 * given the launching intent's extras. initContent sets the toolbar title from those extras and
 * runs from onCreate, then again from onNewIntent once the new intent has replaced the old one.
 * While alive, the activity listens for the app feature update key and handles each such event on
 * the main thread.
 */
package com.cynerix.modules.youtubevideos;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.utils.EventDispatcher;

import com.cynerix.modules.onboarding.AppSession;

public class YouTubeVideoListActivity  extends BaseActivity implements EventDispatcher.EventListener {

    /**
     * The same array goes to register in onCreate and unregister in onDestroy, so both calls cover
     * the same keys.
     */
    private final String[] updateTaskKeys = {"app_feature_update_task"};

    @Override
    public int getAnalyticCategory() {
        return R.string.AC_YoutubeVideo;
    }

    @Override
    public void onEvent(String key, Object data) {
        if ("app_feature_update_task".equals(key)){
            // Posting to the UI thread makes onAppFeatureUpdated run there, whichever thread
            // delivered the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onAppFeatureUpdated();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_with_single_frame_layout);
        MainApp.getInstance().getEventManager().register(this, updateTaskKeys);
        Toolbar toolBar = (Toolbar)findViewById(R.id.toolbar);
        toolBar.setTitleTextColor(getResources().getColor(R.color.adda_black));
        // Only in night mode does the overflow popup get the night overlay; otherwise the theme
        // default stays.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            toolBar.setPopupTheme(R.style.AppTheme_PopupOverlay_Night);
        }
        setSupportActionBar(toolBar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        initContent(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        MainApp.getInstance().getEventManager().unregister(this, updateTaskKeys);
        super.onDestroy();
    }

    /**
     * The title is picked in order: the bookmarked flag wins and gives the favourites title.
     * Otherwise an empty or absent playlist id gives the all-videos title, and any other id is
     * looked up as a playlist name for the current user. For example, show_only_bookmarked false
     * with in_playlist_id "abc" shows the name stored for "abc". With no intent the title is not
     * touched.
     */
    private void initContent(Bundle savedInstanceState) {
        boolean isSavedPlaylist = false;
        Intent intent = getIntent();
        if (intent != null) {
            isSavedPlaylist = intent.getBooleanExtra("show_only_bookmarked", false);
            if (isSavedPlaylist) {
                if (getSupportActionBar() != null)
                    getSupportActionBar().setTitle(getString(R.string.favourites));
            } else {
                String playListId = intent.getStringExtra("in_playlist_id");
                if (TextUtils.isEmpty(playListId)) {
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(getString(R.string.all_videos));
                } else {
                    if (getSupportActionBar() != null)
                        getSupportActionBar().setTitle(AppSession.getPlaylistName(playListId, AppSession.getInstance().getUserId()));
                }
            }
        }

        // On recreation the fragment manager restores the earlier fragment, so one is added only
        // when there is no saved state.
        if (null == savedInstanceState) {
            YoutubeVideosListFragment fragment = new YoutubeVideosListFragment();
            addFragment(fragment
                    , R.id.fragment_container
                    , getIntent().getExtras()
                    , "FRAGMENT_TAG_QUIZ_LIST");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that initContent reads the new extras through getIntent.
        // Passing null makes it add a new list fragment built from them.
        setIntent(intent);
        initContent(null);
    }
}
