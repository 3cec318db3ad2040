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
import com.cynerix.links.AnalyticsKeys;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.exam.ExamManager;
import com.cynerix.modules.exam.model.YoutubeVideosPlaylist;
import com.cynerix.modules.youtubevideos.model.YoutubeLiveVideoData;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.modules.youtubevideos.widget.LatestVideosView;
import com.cynerix.modules.youtubevideos.widget.YouTubeLiveVideosView;
import com.cynerix.moengage.MoEngageTracker;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ImageHelper;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Shows playlist rows, a live-videos view and the latest videos for one exam.
 */
public class YoutubeVideosPlaylistListFragment extends BaseFragment
    implements View.OnClickListener, EventDispatcher.EventListener {

  private String examId;
  private LatestVideosView latestVideosView;
  private YouTubeLiveVideosView liveVideosView;
  private final String eventNames[] ={"ytlv_data_u" };
  private String languageId;

  @Override
  public void a(Bundle savedInstanceState) {
    super.a(savedInstanceState);
    f(true);

    Bundle bundle = k();
    if (bundle != null) {
      examId = bundle.getString("in_ex_id");
    }
    // A missing or empty exam id falls back to the exam selected in ExamManager.
    if (TextUtils.isEmpty(examId)) {
      examId = ExamManager.getInstance().getExamId();
    }

    languageId = ExamManager.getInstance().getLanguageId();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.content_playlist_list;
  }

  @Override
  protected void initViews(View view, Bundle savedInstanceState) {
    // Playlist rows come from ExamManager's current list. They are built once here and are not
    // refreshed by events.
    showPlaylists(ExamManager.getInstance().getYoutubeVideosPlaylists());

    liveVideosView = (YouTubeLiveVideosView) findView(R.id.youtubeLiveVideosView);
    liveVideosView.init(e(), examId);
    latestVideosView = (LatestVideosView) findView(R.id.latestVideoView);
    latestVideosView.setActivity(e());
    new LoadLatestVideosTask().execute(new Void[0]);
    new LoadLiveVideosTask().execute(new Void[0]);
    // Only live-video updates are listened for; the latest videos load once per view creation.
    MainApp.getInstance().getEventDispatcher().register(this,eventNames);
  }

  private void showPlaylists(List<YoutubeVideosPlaylist> playlists) {
    if (CollectionUtils.isEmpty(playlists)) {
      return;
    }
    LinearLayout llPlayList = (LinearLayout) findView(R.id.list_container);
    LayoutInflater inflater = Utils.getLayoutInflater((Activity) e());
    for (YoutubeVideosPlaylist playlist : playlists) {
      // Null entries are skipped rather than inflating empty rows.
      if (playlist == null) {
        continue;
      }
      View view = inflater.inflate(R.layout.youtube_videos_playlist_list_tuple, null);
      TextView tvTitle = (TextView) view.findViewById(R.id.title);
      tvTitle.setText(playlist.getDisplayName());
      // The tag carries the playlist to onClick; views without a tag ignore clicks.
      view.setTag(playlist);
      view.setOnClickListener(this);
      llPlayList.addView(view);
      SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.icon);
      ImageHelper.loadImage(playlist.getThumbnail(), imageView, 1);
    }
  }

  @Override public void onClick(View view) {
    Object tag = view.getTag();
    if (tag != null) {
      YoutubeVideosPlaylist youtubeVideosPlaylist = (YoutubeVideosPlaylist) tag;
      String label = AnalyticsKeys.createLink("YT", youtubeVideosPlaylist.getId());
      MoEngageTracker.trackEvent("youtube",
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
      Intent intent = new Intent(e(), YouTubeVideoListActivity.class);
      // These keys match the argument names YoutubeVideosListFragment reads.
      intent.putExtra("in_ex_id", examId);
      intent.putExtra("in_playlist_id", youtubeVideosPlaylist.getId());
      intent.putExtra("in_ex_name", youtubeVideosPlaylist.getDisplayName());

      AnalyticsTracker.trackEvent(e(), R.string.AE_YoutubeVideo_PlayList_OnItemClick, getScreenNameRes(),
          youtubeVideosPlaylist.getId());
      Utils.startActivity(e(), intent, R.string.AE_YoutubeVideo_PlayList_OnItemClick);
    }
  }

  @Override
  public void onEvent(String action, Object data) {
    if ("ytlv_data_u".equals(action)) {
      // Events can arrive after the view is destroyed or while u() is false. Such updates are
      // dropped, not queued.
      if (isViewDestroyed() || !u()) {
        return;
      }
      new LoadLiveVideosTask().execute(new Void[0]);
    }
  }

  @Override
  public void a() {
    // The latest-videos view is released and listening stops before super.a() runs.
    if (latestVideosView != null) {
      latestVideosView.release();
    }
    MainApp.getInstance().getEventDispatcher().unregister(this, eventNames);
    super.a();
  }

  private class LoadLatestVideosTask extends AsyncTask<Void, Void, List<YoutubeVideoData>> {

      @Override
      protected List<YoutubeVideoData> doInBackground(Void... params) {
          return AppDatabase.getInstance().getLatestYoutubeVideos(
                  examId,
                  languageId,
                  10
          );
      }

      @Override
      protected void onPostExecute(List<YoutubeVideoData> result) {
          // Same guard as in onEvent, since the query can outlast the view.
          if (isViewDestroyed() || !u()) {
              return;
          }
          if (latestVideosView != null) {
              latestVideosView.setVideos(e(), result,examId, languageId);
          }
      }
  }

  private class LoadLiveVideosTask extends AsyncTask<Void, Void, List<YoutubeLiveVideoData>> {

      @Override
      protected List<YoutubeLiveVideoData> doInBackground(Void... params) {
          // Live videos come from YoutubeVideoHelper, not the database query used for latest
          // videos.
          return YoutubeVideoHelper.getLiveVideos(examId);
      }

      @Override
      protected void onPostExecute(List<YoutubeLiveVideoData> result) {
          if (isViewDestroyed() || !u()) {
              return;
          }
          if (liveVideosView != null) {
              liveVideosView.setVideos(e(), result);
          }
      }
  }

    public int getScreenNameRes() {
        return R.string.AC_YoutubeVideo;
    }
}
