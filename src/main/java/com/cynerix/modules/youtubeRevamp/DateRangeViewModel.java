package com.cynerix.modules.youtubeRevamp;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.youtubeRevamp.model.YoutubeFacetsData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeTopicsData;
import com.cynerix.modules.youtubeRevamp.model.YoutubeVideoData;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The video filter's state, shared by the video list screen and its filter sheet: the chosen date
 * range (millis, null when none) and the subject and topic facets of the selected exam's videos
 * (Resource2 status 0 with the data, 3 on an error), and one video for the list player.
 */
public class DateRangeViewModel extends ViewModel {
    private final MutableLiveData<Long> startDate = new MutableLiveData<>();
    private final MutableLiveData<Long> endDate = new MutableLiveData<>();
    private MutableLiveData<Resource2<YoutubeFacetsData>> subjectFacets;

    public MutableLiveData<Long> startDate() {
        return startDate;
    }

    public MutableLiveData<Long> endDate() {
        return endDate;
    }

    /** The subjects of the exam's videos, asked of the server on the first call. */
    public LiveData<Resource2<YoutubeFacetsData>> getSubjectFacets() {
        if (subjectFacets == null) {
            subjectFacets = new MutableLiveData<>();
            load("youtube/facets", null, YoutubeFacetsData.class, subjectFacets);
        }
        return subjectFacets;
    }

    /** The topics of one subject's videos. */
    public LiveData<Resource2<YoutubeTopicsData>> getTopics(String subject) {
        MutableLiveData<Resource2<YoutubeTopicsData>> topics = new MutableLiveData<>();
        load("youtube/topics", subject, YoutubeTopicsData.class, topics);
        return topics;
    }

    /**
     * One video by its YouTube id, as the search service answers it (a result of one hit):
     * status 0 with the data, 3 on an error.
     */
    public LiveData<com.cynerix.core.data.Resource> loadVideo(String youtubeId) {
        MutableLiveData<com.cynerix.core.data.Resource> video = new MutableLiveData<>();
        CPVolleyManager.addToQueue(new CPGsonRequest<>(MainApp.getInstance(), Request.Method.GET,
                com.cynerix.app.ApiUrls.Video.url.replace("<youtubeid>", youtubeId), new CPResponseListener<YoutubeVideoData>() {
            @Override
            public void onResponse(CPRequest<YoutubeVideoData> request, YoutubeVideoData response) {
                video.postValue(com.cynerix.core.data.Resource.of(response, 0));
            }

            @Override
            public void onErrorResponse(CPRequest<YoutubeVideoData> request, VolleyError error) {
                video.postValue(com.cynerix.core.data.Resource.of(null, 3));
            }
        }, YoutubeVideoData.class, null));
        return video;
    }

    private static <T extends com.cynerix.modules.basecomponent.ResponseMetadata> void load(
            String path, String subject, Class<T> type, MutableLiveData<Resource2<T>> out) {
        Map<String, String> params = new HashMap<>();
        params.put("categoriesTerm", ExamDataProvider.getInstance().getSelectedCategoryId());
        params.put("subject", subject);
        CPGsonRequest<T> request = new CPGsonRequest<>(MainApp.getInstance(), Request.Method.GET,
                AppConfig.BASE_URL + path, new CPResponseListener<T>() {
            @Override
            public void onResponse(CPRequest<T> request, T response) {
                if (response != null) {
                    out.postValue(new Resource2<>(response, 0));
                }
            }

            @Override
            public void onErrorResponse(CPRequest<T> request, VolleyError error) {
                out.postValue(new Resource2<>(null, 3));
            }
        }, type, params);
        CPVolleyManager.addToQueue(request);
    }
}
