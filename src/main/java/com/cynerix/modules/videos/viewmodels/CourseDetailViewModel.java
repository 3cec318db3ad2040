package com.cynerix.modules.videos.viewmodels;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.app.AppConstants;
import com.cynerix.app.MainApp;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.videos.pojos.PackageDetailData;
import com.cynerix.modules.videos.pojos.PackageDetailResponse;
import com.cynerix.modules.videos.pojos.PackageWithDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoModule;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPRequestQueue;
import com.cynerix.volley.ResponseListener;
import com.android.volley.NetworkError;
import com.android.volley.VolleyError;

import io.reactivex.c_2;
import io.reactivex.d_2;
import io.reactivex.e_2;

import java.util.List;

/**
 * ViewModel that is also its own LifecycleOwner. It is STARTED from construction until onCleared
 * moves it to STOPPED, so observers bound to it stop receiving once the ViewModel is cleared.
 */
public class CourseDetailViewModel extends ViewModel implements LifecycleOwner {

    private MutableLiveData<Resource2<PackageWithDetail>> details;
    private LifecycleRegistry lifecycleRegistry;

    public CourseDetailViewModel() {

        MainApp.getInstance().getAppComponent().inject(this);
        lifecycleRegistry = new LifecycleRegistry(this);
        details = new MutableLiveData<>();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    /**
     * Posts the database copy first with status 2, then requests the package from the server. The
     * callback posts status 0 on success, or reposts the last data with status 3 or 4 on failure.
     * saveToDb decides whether the server copy is written back.
     */
    public void loadPackageDetail(final int packageId, final boolean saveToDb) {

        c_2.a(new e_2() {
                    @Override
                    public void a(d_2 emitter) {

                        // postValue rather than setValue, since LiveData allows postValue from any
                        // thread and this body runs inside the c_2 chain.
                        details.postValue(new Resource2<>(new PackageWithDetail(packageId, AppDatabase.getInstance().getPackageDetail(packageId)), 2));

                        // The id is appended as a path segment, e.g. packageId 42 gives URL +
                        // "/42".
                        String url = AppConstants.Videos.PackageDetail.URL + "/" + packageId;

                        CPRequestQueue.add(new CPGsonRequest<>(MainApp.getInstance().getApplicationContext(), url, createDetailCallback(packageId, saveToDb), PackageDetailResponse.class, null));
                    }
                }
        ).b(io.reactivex.e.a.a())
                .b();
    }

    public ResponseListener<PackageDetailResponse> createDetailCallback(final int packageId, final boolean saveToDb) {

        return new ResponseListener<PackageDetailResponse>() {
            @Override
            public void onResponse(CPRequest<PackageDetailResponse> request, PackageDetailResponse response) {

                // Every video's selected flag is cleared before saving and posting, so the stored
                // and posted copies never carry a selection.
                resetVideoStates(response.getData());

                if (saveToDb) {
                    AppDatabase.getInstance().savePackageDetail(packageId, response.getData(), true);
                }

                details.postValue(new Resource2<>(new PackageWithDetail(packageId, response.getData()), 0));
            }

            private void resetVideoStates(PackageDetailData data) {
                // A null or empty level (data, content, module list, chapter list, video list) is
                // skipped rather than throwing.
                if (data != null && data.getContent() != null && data.getContent().getModules() != null && data.getContent().getModules().size() != 0) {
                    for (int i = 0; i < data.getContent().getModules().size(); i++) {

                        VideoModule videoModule = data.getContent().getModules().get(i);
                        if (videoModule.getChapters() != null && videoModule.getChapters().size() != 0) {

                            List<VideoChapter> videoChapters = videoModule.getChapters();
                            for (int j = 0; j < videoChapters.size(); j++) {

                                if (videoChapters.get(j) != null && videoChapters.get(j).getVideos()!= null && videoChapters.get(j).getVideos().size() != 0) {
                                    List<VideoItem> videoItems = videoChapters.get(j).getVideos();
                                    if (videoItems != null && videoItems.size() != 0) {
                                        for (int k = 0; k < videoItems.size(); k++) {
                                            videoItems.get(k).setSelected(false);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(CPRequest<PackageDetailResponse> request, VolleyError error) {

                // Keeps the data already held and only changes the status: 4 for a NetworkError, 3
                // for any other VolleyError.
                if (error instanceof NetworkError) {
                    details.postValue(new Resource2<>(details.getValue().getData(), 4));
                } else {
                    details.postValue(new Resource2<>(details.getValue().getData(), 3));
                }

            }
        };
    }

    public LiveData<Resource2<PackageWithDetail>> getDetails() {
        return details;
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }
}
