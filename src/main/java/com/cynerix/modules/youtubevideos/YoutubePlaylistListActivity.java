/*
 * Builds the drawer screen for YouTube playlists: it inflates a single-frame layout, sets the
 * title, initializes YoutubeVideoHelper, clears two per-category markers and shows the playlist
 * fragment.
 */
package com.cynerix.modules.youtubevideos;

import android.os.Bundle;
import android.view.ViewGroup;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseDrawerActivity;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.utils.Utils;

public class YoutubePlaylistListActivity extends BaseDrawerActivity {
    @Override
    protected int getScreenNameResId() {
        return R.string.AC_YoutubeVideo;
    }

    @Override
    protected void onBindView(ViewGroup container, Bundle savedInstanceState) {

        getLayoutInflater().inflate(R.layout.content_single_frame_layout, container);

        setTitle(Utils.getString(R.string.videos));

        YoutubeVideoHelper.initialize();

        String key = "pvuc" + ExamDataProvider.getInstance().getSelectedCategoryId();
        // The -1 default makes a missing key count as unset: the first visit for category 12
        // writes 0 to "pvuc12" and posts the event; later visits find 0 and post nothing.
        if (MainApp.getInstance().getInt(key, -1) != 0) {
            MainApp.getInstance().putInt(key, 0);
            MainApp.getInstance().getEventDispatcher().post("time_line_strip_update", null);
        }

        String key2 = "plvuc" + ExamDataProvider.getInstance().getSelectedCategoryId();

        // Posts only while the flag is true, then clears it so the event goes out once.
        if (MainApp.getInstance().getBoolean(key2, false)) {
            MainApp.getInstance().putBoolean(key2, false);
            MainApp.getInstance().getEventDispatcher().post("time_line_strip_update", null);
        }

        // Intent extras are passed on to the fragment, which is tagged "playlist".
        addFragment(new YoutubeVideosPlaylistListFragment(), R.id.fragment_container, getIntent().getExtras(), "playlist");
    }
}
