package com.cynerix.modules.youtubevideos;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.utils.AsyncTask;
import com.cynerix.utils.UpdateEvent;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages a YouTube video list in from the server (youtube/videos) into the local store: newer videos on a refresh,
 * older ones when the list is scrolled to its end, until the server has no older ones (then the list's sync key is
 * set). Each stored page posts "youtube_video_item_added"; a refresh that finds nothing new posts
 * "no_new_youtube_video_added".
 */
public class VideosPager extends RecyclerView.OnScrollListener {

    private final Context context;
    private final int syncType;
    private final String examId;
    private final String playlistId;
    private final int pageSize;
    private boolean loading;

    public VideosPager(Context context, int syncType, String examId, String playlistId) {
        this.context = context;
        this.syncType = syncType;
        this.examId = examId;
        this.playlistId = playlistId;
        this.pageSize = 20;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (dy > 0 && layoutManager instanceof LinearLayoutManager && adapter != null
                && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= adapter.getItemCount() - 2) {
            loadVideos(false, false);
        }
    }

    /**
     * Asks the server for newer (newest) or older videos. Nothing is asked while a page is on its way, offline, or
     * (older) once the list is complete, unless force. Returns whether a request was sent.
     */
    public boolean loadVideos(boolean newest, boolean force) {
        String languageId = ExamDataProvider.getInstance().getSelectedLanguageId();
        if (loading || TextUtils.isEmpty(examId) || TextUtils.isEmpty(languageId) || !Utils.isInternetConnected()) {
            return false;
        }
        final String completeKey = SyncDataHelper.getSyncKey(syncType,
                SyncDataHelper.getExamLanguageKey(languageId, examId), Utils.getOrDefault("", playlistId));
        final String newestKey = completeKey + "_newest";
        final String oldestKey = completeKey + "_oldest";
        final boolean complete = MainApp.getInstance().getBoolean(completeKey, false);
        if (!newest && complete && !force) {
            return false;
        }
        long newestAt = MainApp.getInstance().getLong(newestKey, 0L);
        long oldestAt = MainApp.getInstance().getLong(oldestKey, 0L);
        final boolean firstPage = newestAt == 0L;
        Map<String, String> params = new HashMap<>();
        params.put("examId", examId);
        params.put("language", languageId);
        params.put("size", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(playlistId)) {
            params.put("playlistId", playlistId);
        }
        if (!firstPage) {
            params.put("updatedAt", String.valueOf(newest ? newestAt : oldestAt));
            params.put("isForward", String.valueOf(newest));
        }
        loading = true;
        CPVolleyManager.addToQueue(new CPGsonRequest<>(context, Request.Method.GET, AppConfig.BASE_URL + "youtube/videos",
                new CPResponseListener<YoutubeVideoPage>() {
                    @Override
                    public void onResponse(CPRequest<YoutubeVideoPage> request, YoutubeVideoPage response) {
                        new StorePageTask(response == null ? null : response.getData(), newest, firstPage,
                                newestKey, oldestKey, completeKey).execute(new Void[0]);
                    }

                    @Override
                    public void onErrorResponse(CPRequest<YoutubeVideoPage> request, VolleyError error) {
                        loading = false;
                        MainApp.getInstance().getEventDispatcher().post("no_new_youtube_video_added", null);
                    }
                }, YoutubeVideoPage.class, params));
        return true;
    }

    /** One page of the server's video list. */
    public static class YoutubeVideoPage extends com.cynerix.modules.basecomponent.ResponseMetadata {
        private List<YoutubeVideoData> data;

        public List<YoutubeVideoData> getData() {
            return data;
        }
    }

    /** Stores a page off the main thread and moves the list's marks: newest and oldest change time seen. */
    private class StorePageTask extends AsyncTask<Void, Void, Integer> {
        private final List<YoutubeVideoData> videos;
        private final boolean newest;
        private final boolean firstPage;
        private final String newestKey;
        private final String oldestKey;
        private final String completeKey;

        StorePageTask(List<YoutubeVideoData> videos, boolean newest, boolean firstPage, String newestKey,
                      String oldestKey, String completeKey) {
            this.videos = videos;
            this.newest = newest;
            this.firstPage = firstPage;
            this.newestKey = newestKey;
            this.oldestKey = oldestKey;
            this.completeKey = completeKey;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int count = videos == null ? 0 : videos.size();
            if (count > 0) {
                ContentDatabase.getInstance().saveYoutubeVideos(videos);
                long newestAt = MainApp.getInstance().getLong(newestKey, 0L);
                long oldestAt = MainApp.getInstance().getLong(oldestKey, Long.MAX_VALUE);
                for (YoutubeVideoData video : videos) {
                    newestAt = Math.max(newestAt, video.getUpdatedAt());
                    oldestAt = Math.min(oldestAt, video.getUpdatedAt());
                }
                MainApp.getInstance().saveLong(newestKey, newestAt);
                MainApp.getInstance().saveLong(oldestKey, oldestAt);
            }
            if ((firstPage || !newest) && count < pageSize) {
                MainApp.getInstance().putBoolean(completeKey, true);
            }
            return count;
        }

        @Override
        protected void onPostExecute(Integer count) {
            loading = false;
            if (count > 0) {
                MainApp.getInstance().getEventDispatcher().post("youtube_video_item_added", new UpdateEvent(count));
            } else {
                MainApp.getInstance().getEventDispatcher().post(newest ? "no_new_youtube_video_added" : "youtube_video_item_added", null);
            }
        }
    }
}
