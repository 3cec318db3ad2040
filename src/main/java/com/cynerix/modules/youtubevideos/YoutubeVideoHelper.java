package com.cynerix.modules.youtubevideos;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.exam.model.YoutubeVideosPlaylist;
import com.cynerix.modules.youtubevideos.model.YoutubeLiveVideoData;
import com.cynerix.utils.AsyncTask;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The selected exam's YouTube playlists (youtube/playlists, kept in ContentDatabase for the playlist screen) and
 * its live streams (youtube/live, kept here per exam; "ytlv_data_u" is posted when they come in).
 */
public final class YoutubeVideoHelper {

    private static final Map<String, List<YoutubeLiveVideoData>> liveVideos = new ConcurrentHashMap<>();

    private YoutubeVideoHelper() {
    }

    /** Fetches the selected exam's playlists and live streams. */
    public static void initialize() {
        final String examId = ExamDataProvider.getInstance().getSelectedCategoryId();
        final String languageId = ExamDataProvider.getInstance().getSelectedLanguageId();
        if (TextUtils.isEmpty(examId) || TextUtils.isEmpty(languageId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("examId", examId);
        params.put("language", languageId);
        CPVolleyManager.addToQueue(new CPGsonRequest<>(MainApp.getInstance(), Request.Method.GET,
                AppConfig.BASE_URL + "youtube/playlists", new CPResponseListener<PlaylistsResponse>() {
            @Override
            public void onResponse(CPRequest<PlaylistsResponse> request, final PlaylistsResponse response) {
                if (response == null || response.data == null) {
                    return;
                }
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        ContentDatabase.getInstance().saveYoutubePlaylists(examId, languageId, response.data);
                        return null;
                    }
                }.execute(new Void[0]);
            }

            @Override
            public void onErrorResponse(CPRequest<PlaylistsResponse> request, VolleyError error) {
            }
        }, PlaylistsResponse.class, params));

        Map<String, String> liveParams = new HashMap<>();
        liveParams.put("examId", examId);
        CPVolleyManager.addToQueue(new CPGsonRequest<>(MainApp.getInstance(), Request.Method.GET,
                AppConfig.BASE_URL + "youtube/live", new CPResponseListener<LiveVideosResponse>() {
            @Override
            public void onResponse(CPRequest<LiveVideosResponse> request, LiveVideosResponse response) {
                liveVideos.put(examId, response == null || response.data == null ? new ArrayList<>() : response.data);
                MainApp.getInstance().getEventDispatcher().post("ytlv_data_u", examId);
            }

            @Override
            public void onErrorResponse(CPRequest<LiveVideosResponse> request, VolleyError error) {
            }
        }, LiveVideosResponse.class, liveParams));
    }

    /** The exam's live and scheduled streams as last fetched (null before the first answer). */
    public static List<YoutubeLiveVideoData> getLiveVideos(String examId) {
        return examId == null ? null : liveVideos.get(examId);
    }

    static class PlaylistsResponse extends com.cynerix.modules.basecomponent.ResponseMetadata {
        List<YoutubeVideosPlaylist> data;
    }

    static class LiveVideosResponse extends com.cynerix.modules.basecomponent.ResponseMetadata {
        List<YoutubeLiveVideoData> data;
    }
}
