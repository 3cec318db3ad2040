/*
 * Builds the YouTube landing screen for one exam: a list of playlists from ExamDataProvider, a
 * latest-videos view and a live-videos view. onBindView inflates one tappable row per playlist,
 * then starts two background tasks that fill the two widget views. A "ytlv_data_u" event reloads
 * only the live videos. Tapping a playlist logs analytics and opens YouTubeVideoListActivity with
 * the exam id, playlist id and name under the same keys YoutubeVideosListFragment reads. Each task
 * and the event handler checks that the view exists and the fragment is added before touching
 * views.
 */
package com.cynerix.modules.youtubevideos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.AppDatabase;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.exam.model.YoutubeVideosPlaylist;
import com.cynerix.modules.youtubevideos.model.YoutubeLiveVideoData;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.modules.youtubevideos.widget.LatestVideosView;
import com.cynerix.modules.youtubevideos.widget.YouTubeLiveVideosView;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.Utils;
import android.widget.ImageView;

import java.util.List;

public class YoutubeVideosPlaylistListFragment extends BaseFragment
    implements View.OnClickListener, EventDispatcher.EventListener {

  private String examId;
  private LatestVideosView latestVideosView;
  private YouTubeLiveVideosView liveVideosView;
  /**
   * Registered at the end of onBindView and unregistered in onDestroyView.
   */
  private final String eventNames[] ={"ytlv_data_u" };
  private String languageId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    Bundle bundle = getArguments();
    if (bundle != null) {
      examId = bundle.getString("in_ex_id");
    }
    if (TextUtils.isEmpty(examId)) {
      examId = ExamDataProvider.getInstance().getSelectedCategoryId();
    }

    // The language is captured once and passed to both the latest-videos query and
    // latestVideosView.
    languageId = ExamDataProvider.getInstance().getSelectedLanguageId();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.content_playlist_list;
  }

  @Override
  protected void onBindView(View view, Bundle savedInstanceState) {
    // Playlists come from ExamDataProvider, not from the exam id resolved in onCreate. A null or
    // empty list leaves the container without rows.
    showPlaylists(ExamDataProvider.getInstance().getYoutubeVideosPlaylists());

    liveVideosView = (YouTubeLiveVideosView) findView(R.id.youtubeLiveVideosView);
    liveVideosView.init(getBaseActivity(), examId);
    latestVideosView = (LatestVideosView) findView(R.id.latestVideoView);
    latestVideosView.setActivity(getBaseActivity());
    new LoadLatestVideosTask().execute(new Void[0]);
    new LoadLiveVideosTask().execute(new Void[0]);
    MainApp.getInstance().getEventDispatcher().register(this,eventNames);
  }

  /**
   * Null entries are skipped. Each row's tag holds its playlist so onClick can recover it, and
   * rows are appended after any children the container already has.
   */
  private void showPlaylists(List<YoutubeVideosPlaylist> playlists) {
    if (CollectionUtils.isEmpty(playlists)) {
      return;
    }
    LinearLayout llPlayList = (LinearLayout) findView(R.id.list_container);
    LayoutInflater inflater = Utils.getLayoutInflater((Activity) getBaseActivity());
    for (YoutubeVideosPlaylist playlist : playlists) {
      if (playlist == null) {
        continue;
      }
      View view = inflater.inflate(R.layout.youtube_videos_playlist_list_tuple, null);
      TextView tvTitle = (TextView) view.findViewById(R.id.title);
      tvTitle.setText(playlist.getDisplayName());
      view.setTag(playlist);
      view.setOnClickListener(this);
      llPlayList.addView(view);
      ImageView imageView = (ImageView) view.findViewById(R.id.icon);
      ImageLoader.load(playlist.getThumbnail(), imageView, 1);
    }
  }

  @Override public void onClick(View view) {
    // Only playlist rows carry a tag, so a click on a view without one is ignored.
    Object tag = view.getTag();
    if (tag != null) {
      YoutubeVideosPlaylist youtubeVideosPlaylist = (YoutubeVideosPlaylist) tag;
      String label = DeepLinkBuilder.build("YT", youtubeVideosPlaylist.getId());
      AnalyticsTracker.trackEvent("youtube",
          "free",
          "",
          "",
          examId,
          "subject_wise_video_clicked", youtubeVideosPlaylist.getDisplayName(),
          "",
          youtubeVideosPlaylist.getLanguageId(),
          "",
          youtubeVideosPlaylist.getDisplayName(),
          "",
          "videos",
          true,
          "",0L,0L,
          label);
      Intent intent = new Intent(getBaseActivity(), YouTubeVideoListActivity.class);
      intent.putExtra("in_ex_id", examId);
      intent.putExtra("in_playlist_id", youtubeVideosPlaylist.getId());
      intent.putExtra("in_ex_name", youtubeVideosPlaylist.getDisplayName());

      // The screen-level analytics event fires just before the activity starts, tagged with the
      // same event resource used to start it.
      AnalyticsTracker.trackEvent(getBaseActivity(), R.string.AE_YoutubeVideo_PlayList_OnItemClick, getScreenNameRes(),
          youtubeVideosPlaylist.getId());
      Utils.startActivity(getBaseActivity(), intent, R.string.AE_YoutubeVideo_PlayList_OnItemClick);
    }
  }

  @Override
  public void onEvent(String action, Object data) {
    if ("ytlv_data_u".equals(action)) {
      // Events can arrive after the view is destroyed or while the fragment is not added. Such updates are
      // dropped, not queued.
      if (isViewDestroyed() || !isAdded()) {
        return;
      }
      new LoadLiveVideosTask().execute(new Void[0]);
    }
  }

  @Override
  public void onDestroyView() {
    // The latest-videos view is released and listening stops before super.onDestroyView() runs.
    if (latestVideosView != null) {
      // The latest-videos view is released here. Listening also stops here, so no event can start
      // a task against a destroyed view.
      latestVideosView.release();
    }
    MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
    super.onDestroyView();
  }

  private class LoadLatestVideosTask extends AsyncTask<Void, Void, List<YoutubeVideoData>> {

      @Override
      protected List<YoutubeVideoData> doInBackground(Void... params) {
          // Reads recent videos for this exam and language. The result goes to latestVideosView
          // unchanged, even when it is null or empty.
          return AppDatabase.getInstance().getLatestYoutubeVideos(
                  examId,
                  languageId,
                  10
          );
      }

      @Override
      protected void onPostExecute(List<YoutubeVideoData> result) {
          // The fragment can be detached or its view destroyed by the time the query returns, so
          // the result is dropped then.
          if (isViewDestroyed() || !isAdded()) {
              return;
          }
          if (latestVideosView != null) {
              latestVideosView.setVideos(getBaseActivity(), result,examId, languageId);
          }
      }
  }

  private class LoadLiveVideosTask extends AsyncTask<Void, Void, List<YoutubeLiveVideoData>> {

      @Override
      protected List<YoutubeLiveVideoData> doInBackground(Void... params) {
          // Live videos are fetched through YoutubeVideoHelper by exam id only, without the
          // language.
          return YoutubeVideoHelper.getLiveVideos(examId);
      }

      @Override
      protected void onPostExecute(List<YoutubeLiveVideoData> result) {
          if (isViewDestroyed() || !isAdded()) {
              return;
          }
          if (liveVideosView != null) {
              // The result is handed over as is, so an empty or null list is left to
              // YouTubeLiveVideosView to display.
              liveVideosView.setVideos(getBaseActivity(), result);
          }
      }
  }

    public int getScreenNameRes() {
        return R.string.AC_YoutubeVideo;
    }
}
