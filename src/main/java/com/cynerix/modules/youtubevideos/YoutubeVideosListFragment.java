/*
 * Shows a list of YouTube videos for one exam and playlist: either every stored video or only the
 * bookmarked ones, read from AppDatabase on a background task. onCreate reads the arguments;
 * onBindView builds the RecyclerView and a VideosPager scroll listener, then LoadVideosTask fills
 * or updates the VideosAdapter. Only the full-list mode registers for the
 * "youtube_video_item_added" and "no_new_youtube_video_added" events and uses the pager for
 * reloads, which lead to a database reload or an offline view with a retry button. Item taps log
 * analytics and open a player. The per-item popup menu toggles a bookmark or shares the video.
 */
package com.cynerix.modules.youtubevideos;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynerix.analytics.AnalyticsTracker;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.AppDatabase;
import com.cynerix.deeplink.DeepLinkBuilder;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.basecomponent.BaseFragment;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoLoaderData;
import com.cynerix.modules.youtubevideos.player.YouTubeVideoListPlayerActivity;
import com.cynerix.share.ShareHelper;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.EventDispatcher;
import com.cynerix.utils.ToastHelper;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.UpdateEvent;
import com.cynerix.utils.Utils;

import java.util.List;

public class YoutubeVideosListFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, VideosAdapter.VideosAdapterListener,
    EventDispatcher.EventListener {

  /**
   * When true, rows come only from bookmarks, onEvent ignores every event, refreshVideos never
   * reaches the pager, and an empty result shows the bookmark empty view instead of the offline
   * view.
   */
  protected boolean showOnlyBookmarked;
  protected SwipeRefreshLayout swipeRefresh;

  private String examId;
  private String playlistId;
  private String languageId;
  private String examName;
  private RecyclerView recyclerView;
  private VideosPager videosPager;
  /**
   * Defaults to true when there are no arguments or no "SHOW_LOADER" key. When false, the progress
   * bar is hidden as soon as the view is bound.
   */
  private boolean showLoader;
  /**
   * These names are registered in onBindView, only in full-list mode, and unregistered in
   * onDestroyView. onEvent matches actions against the same literals.
   */
  private final String [] eventNames    = {"youtube_video_item_added","no_new_youtube_video_added"};

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    if (bundle != null) {
      examId = bundle.getString("in_ex_id");
      showOnlyBookmarked = bundle.getBoolean("show_only_bookmarked");
      playlistId = bundle.getString("in_playlist_id");
      examName = bundle.getString("in_ex_name");
      showLoader = bundle.getBoolean("SHOW_LOADER",true);
    } else {
        showLoader=true;
    }


    // A missing or empty exam id falls back to the exam currently selected in ExamDataProvider.
    if (TextUtils.isEmpty(examId)) {
      examId = ExamDataProvider.getInstance().getSelectedCategoryId();
    }
    // The language is captured once here. The database reads in LoadVideosTask and the share
    // action use this field, not a fresh lookup.
    languageId = ExamDataProvider.getInstance().getSelectedLanguageId();

  }

  @Override
  public void onResume() {
    super.onResume();

    // The adapter stays null until the first LoadVideosTask result arrives, so no redraw happens
    // before that.
    VideosAdapter videosAdapter = (VideosAdapter) recyclerView.getAdapter();
    if (videosAdapter != null) {
      videosAdapter.notifyDataSetChanged();
    }

    refreshVideos(false);

    // A fresh database read on every resume reloads rows that changed while the fragment was
    // paused.
    new LoadVideosTask().execute(new Void[0]);
  }

  /**
   * Returns whatever VideosPager.loadVideos reports. It returns false in bookmark-only mode or
   * before onBindView has created the pager, and onRefresh relies on that false to stop the
   * spinner itself.
   */
  public boolean refreshVideos(boolean force) {
    if (!showOnlyBookmarked && videosPager != null) {
      return videosPager.loadVideos(true, force);
    }
    return false;
  }

  @Override protected int getLayoutId() {
    return R.layout.youtube_item_list;
  }

  @Override
  protected void onBindView(View view, Bundle savedInstanceState) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
    // The pager gets the exam and playlist read in onCreate. It is also added as the scroll
    // listener, so scrolling goes through it.
    videosPager = new VideosPager(getBaseActivity(), 8, examId, playlistId);
    recyclerView.addOnScrollListener(videosPager);

    swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_refresh_layout);
    // Only the full-list mode listens for sync events and passes this fragment as the refresh
    // listener, so a pull reaches onRefresh.
    if (!showOnlyBookmarked) {
      MainApp.getInstance().getEventDispatcher().register(this, eventNames);
      getBaseActivity().setupSwipeRefresh(swipeRefresh, this, true);
    } else {
      getBaseActivity().setupSwipeRefresh(swipeRefresh);
    }

    if(!showLoader) {
      findView(R.id.progressBar).setVisibility(View.GONE);
    }

    // onResume also starts a LoadVideosTask, so the first display can be loaded twice in quick
    // succession.
    new LoadVideosTask().execute(new Void[0]);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    MainApp.getInstance().getEventDispatcher().unregister(this,eventNames);
  }

  @Override
  public void onEvent(final String action, Object data) {
    // This drops events that arrive while the fragment has no activity or is detached, because the
    // handlers below call getBaseActivity().
    if (getActivity() == null || !isAdded()) {
      return;
    }
    if (showOnlyBookmarked) {
      return;
    }
    if ("youtube_video_item_added".equals(action)) {
      // The database reload runs for every "item added" event. The extra adapter redraw, posted to
      // the UI thread, runs only when the payload is an UpdateEvent.
      new LoadVideosTask().execute(new Void[0]);
      getBaseActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          if (data instanceof UpdateEvent) {
            refreshAdapter();
          }
        }
      });
    } else if ("no_new_youtube_video_added".equals(action)) {
      getBaseActivity().runOnUiThread(new Runnable() {
        @Override public void run() {
          showNoConnectionView();
        }
      });
    }
  }

  private void refreshAdapter(){

    if (showOnlyBookmarked) {
      return;
    }

    // Refresh the adapter
    VideosAdapter adapter = (VideosAdapter) recyclerView.getAdapter();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private void showNoConnectionView() {
    getBaseActivity().setRefreshing(swipeRefresh, false);
    VideosAdapter videosAdapter = (VideosAdapter) recyclerView.getAdapter();
    // The offline view replaces only an empty list. If rows are already shown, a "no new video"
    // event just stops the refresh spinner.
    if (!showOnlyBookmarked && (videosAdapter == null || videosAdapter.getItemCount() == 0)) {
      findView(R.id.progressBar).setVisibility(View.GONE);
      FrameLayout fl = (FrameLayout) findView(R.id.emptyViewContainer);
      fl.removeAllViews();

      // The layout is inflated straight into the container. Its retry button routes through
      // onClick to retryLoad.
      Utils.getLayoutInflater((Activity) getBaseActivity()).inflate(R.layout.internet_not_connected, fl, true);
      View retryBtn = fl.findViewById(R.id.retry);
      retryBtn.setOnClickListener(this);
    }
  }

  @Override public void onItemClick(View view, int position, String id, final VideoViewHolder holder) {
    // The deep-link label joins the playlist id and video id, so playlist P and video V give the
    // path "P/V" under type "YT".
    YoutubeVideoData youtubeVideoData = (YoutubeVideoData) ((VideosAdapter) recyclerView.getAdapter()).getItems()
        .get(position);
    String label = DeepLinkBuilder.build("YT", playlistId+"/"+youtubeVideoData.getVideoId());
    AnalyticsTracker.trackEvent("youtube",
        "free",
        "",
        "",
        examId,
        "video_opened",
        "",
        youtubeVideoData.getTitle(),
        ExamDataProvider.getInstance().getSelectedLanguageId(),
        youtubeVideoData.getVideoId(),
        examName,
        "",
        "videos",
        true,
        "",0L,0L,
        label);
    recyclerView.getAdapter().notifyDataSetChanged();
    // Player type 0 opens the in-app list player at this position with the bookmark flag. Any
    // other value hands the clicked id to YoutubeIntents.
    if (AppConfig.getInstance().getYoutubePlayerType() == 0) {
      YouTubeVideoListPlayerActivity.start(getBaseActivity(), examId, playlistId, position, showOnlyBookmarked,
          R.string.AE_YoutubeVideo_List_Page_OnItemClick);
    } else {
      YoutubeIntents.openVideo(getBaseActivity(), id, R.string.AE_YoutubeVideo_List_Page_OnItemClick);
    }
    // The second analytics event adds the bookmark-page flag only in bookmark-only mode, plus the
    // holder id and position.
    Bundle bundle = new Bundle();
    if (showOnlyBookmarked) {
      bundle.putBoolean(Utils.getString(R.string.AK_BookmarkedPage), true);
    }
    bundle.putString(Utils.getString(R.string.AK_ID),holder.id);
    bundle.putInt(Utils.getString(R.string.AK_Position), position);
    AnalyticsTracker.trackEvent(getBaseActivity(), R.string.AE_YoutubeVideo_List_Page_OnItemClick, getScreenNameRes(),bundle);
  }

  @Override public void showVideoMenu(final View demolist, final int position, String id,
      final VideoViewHolder holder, final boolean isBookmarked) {

    LayoutInflater inflater = (LayoutInflater) demolist.getContext()
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View popupView = inflater.inflate(R.layout.video_menu_tuple, null);
    ImageView imgBookMark = (ImageView) popupView.findViewById(R.id.img_video_bookmark);
    imgBookMark.setSelected(isBookmarked);
    final PopupWindow popupWindow = new PopupWindow(demolist.getContext());
    popupView.findViewById(R.id.lay_bookmark).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // This writes the inverse of isBookmarked, the state captured when the menu opened. The
        // analytics bundle below records the old state.
        AppDatabase.getInstance().setBookmark("t_youtube_videos_v2", holder.id, !isBookmarked);
        Bundle bundle = new Bundle();
        if(showOnlyBookmarked) {
          bundle.putBoolean(Utils.getString(R.string.AK_BookmarkedPage), true);
        }
        bundle.putBoolean(Utils.getString(R.string.AK_Bookmark),isBookmarked);
        bundle.putString(Utils.getString(R.string.AK_ID),holder.id);
        bundle.putInt(Utils.getString(R.string.AK_Position),position);
        AnalyticsTracker.trackEvent(getBaseActivity(), R.string.AE_YoutubeVideo_List_Page_Bookmark_OnItemClick, getScreenNameRes(), bundle);
        if (!isBookmarked) {
          ToastHelper.show(getBaseActivity(), R.string.added_to_bookmark, ToastType.INFO_BOTTOM);
        } else {
          ToastHelper.show(getBaseActivity(), R.string.removed_from_bookmark, ToastType.INFO_BOTTOM);
        }
        //refresh adapter
        new LoadVideosTask().execute(new Void[] {});
        popupWindow.dismiss();
      }
    });
    popupView.findViewById(R.id.lay_share).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Share reads a fresh list from the database and takes the row at the adapter position. A
        // null or empty result shares nothing but still dismisses the popup.
        List<YoutubeVideoData> youtubeVideoDatas =
            AppDatabase.getInstance().getYoutubeVideos(examId, languageId, playlistId, showOnlyBookmarked);

        if (youtubeVideoDatas != null && !youtubeVideoDatas.isEmpty()) {
          YoutubeVideoData youtubeVideoData = youtubeVideoDatas.get(position);
          if (youtubeVideoData != null) {
            ShareHelper.share((BaseActivity) demolist.getContext(), "YT",
                playlistId + "/" + youtubeVideoData.getVideoId(), youtubeVideoData.getTitle(), "ws",
                "detail_page");
          }
        }
        popupWindow.dismiss();
      }
    });
    popupWindow.setContentView(popupView);
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setFocusable(true);
    // A background drawable together with setFocusable(true) lets an outside touch or the back key
    // dismiss the popup.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.showAsDropDown(holder.moreOptionsView);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.retry) {
      retryLoad();
    }
  }

  /**
   * This clears the offline view, shows the progress bar again and asks the pager for a non-forced
   * load.
   */
  private void retryLoad() {
    FrameLayout fl = (FrameLayout) findView(R.id.emptyViewContainer);
    fl.removeAllViews();
    findView(R.id.progressBar).setVisibility(View.VISIBLE);
    refreshVideos(false);
  }

  @Override public void onRefresh() {
    // This is a forced pager reload. If it reports false, the spinner is stopped here; otherwise
    // LoadVideosTask or showNoConnectionView turns it off later.
    boolean fetchedData = refreshVideos(true);
    if (!fetchedData) {
      getBaseActivity().setRefreshing(swipeRefresh, false);
    }
  }

  public int getScreenNameRes() {
    return R.string.AC_YoutubeVideo;
  }

  private class LoadVideosTask extends AsyncTask<Void, Void, List<YoutubeVideoData>> {

    /**
     * Any exception, including a null list from the database hitting add, makes the task return
     * null. onPostExecute treats null as an empty list.
     */
    @Override protected List<YoutubeVideoData> doInBackground(Void... arg0) {
      List<YoutubeVideoData> videos = null;
      try {
        if (showOnlyBookmarked) {
          videos = AppDatabase.getInstance().getYoutubeVideos(examId, languageId, playlistId, true);
        } else {
          videos = AppDatabase.getInstance().getYoutubeVideos(examId, languageId, playlistId, false);

          // Show a loading row while the list is not fully synced and the device is online
          if (
                  !MainApp.getInstance()
                          .getBoolean(SyncDataHelper.getSyncKey(8,
                                  SyncDataHelper.getExamLanguageKey(ExamDataProvider.getInstance().getSelectedLanguageId(), examId),
                                  Utils.getOrDefault("", playlistId)), false)
                          && Utils.isInternetConnected()) {
            // A flag stored under a sync key for this exam, language and playlist marks the list
            // as fully synced. While that flag is false and the device is online, one
            // YoutubeVideoLoaderData row is appended after the stored rows.
            videos.add(new YoutubeVideoLoaderData());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }

      return videos;
    }

    @Override protected void onPostExecute(List<YoutubeVideoData> result) {
      // The task can finish after the view is gone. In that case it touches no views.
      if (isViewDestroyed()) {
        return;
      }

      FrameLayout fl = (FrameLayout) findView(R.id.emptyViewContainer);
      fl.removeAllViews();

      // On an empty result, full-list mode only stops the spinner and leaves the progress bar as
      // it is, while bookmark-only mode shows its empty view with the "videos" wording.
      if (CollectionUtils.isEmpty(result)) {
        if (showOnlyBookmarked) {
          Utils.getLayoutInflater((Activity) getBaseActivity()).inflate(R.layout.empty_view_bookmarks, fl, true);
          ((TextView) findView(R.id.emptyView).findViewById(R.id.emptyViewMessage)).setText(
              getBaseActivity().getResources()
                  .getString(R.string.empty_bookmark_description,
                      getBaseActivity().getResources().getString(R.string.videos)));
          fl.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        } else {
          setSwipeRefreshing(swipeRefresh, false);
        }
      } else {
        findView(R.id.progressBar).setVisibility(View.GONE);
      }

      VideosAdapter adapter = (VideosAdapter) recyclerView.getAdapter();
      if (adapter == null) {
        // The adapter is created once, from the first result even if that result is null. Later
        // results go through setVideos.
        adapter = new VideosAdapter(getBaseActivity(), result);
        adapter.setListener(YoutubeVideosListFragment.this);
        recyclerView.setAdapter(adapter);
      } else {
        adapter.setVideos(result);
      }

      setSwipeRefreshing(swipeRefresh,false);
    }

    private void setSwipeRefreshing(SwipeRefreshLayout swipeRefresh, boolean refreshing) {
      getBaseActivity().setRefreshing(swipeRefresh, refreshing);
    }
  }

  /** Its tab was tapped again: back to the top of the list. */
  public void onTabReselected() {
    // recyclerView is null until onBindView runs, so a reselect before then does nothing.
    if (recyclerView != null) {
      recyclerView.smoothScrollToPosition(0);
    }
  }
}
