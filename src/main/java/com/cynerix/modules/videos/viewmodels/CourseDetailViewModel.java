/*
 * Loads one package's course detail and reports progress and title for it, each on an RxJava io
 * thread. loadPackageDetail posts the detail cached in AppDatabase, then queues a server request.
 * Its callback, from createDetailCallback, clears every video's selection, optionally saves the
 * result and posts it; a failure re-posts the data already held with an error status. loadProgress
 * and getCourseTitle read only the local databases. The ViewModel is its own LifecycleOwner,
 * started when built and stopped in onCleared, and loadProgress writes its public fields just
 * before posting progressReady, so readers should take them after that signal.
 */
package com.cynerix.modules.videos.viewmodels;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.db.AppDatabase;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.mycertificates.CertificateStatus;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.PackageDetailResponse;
import com.cynerix.modules.videos.pojos.PackageWithDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.NetworkError;
import com.android.volley.VolleyError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CourseDetailViewModel extends ViewModel implements LifecycleOwner {

    /**
     * Holds the latest detail with a Resource2 status: 2 for the cached copy, 0 for the server's,
     * 4 after a NetworkError and 3 after any other request error.
     */
    private MutableLiveData<Resource2<PackageWithDetail>> details;
    private LifecycleRegistry lifecycleRegistry;

    /** The vod id of the video watched last (set by loadProgress; the screen clears it once used). */
    public String lastWatchedKey = "";
    /** Posted true each time loadProgress has counted the package's progress. */
    public MutableLiveData<Boolean> progressReady = new MutableLiveData<>();
    /**
     * Whole-number share of completed videos, set by loadProgress; 0 when the package has no
     * videos.
     */
    public int progressPercent;
    public int completedVideos;
    public int totalVideos;
    /** 1-based position of the last-watched video in the course. */
    public int lastWatchedNumber;
    /** The package's certificate, once one is known; null until then. */
    public CertificateStatus certificate;

    public CourseDetailViewModel() {

        MainApp.getInstance().getAppComponent().inject(this);
        lifecycleRegistry = new LifecycleRegistry(this);
        details = new MutableLiveData<>();
        // Starting the registry at once makes observers registered with this ViewModel as owner
        // active for its whole life; onCleared later moves it out of the started state.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    /**
     * Shows the cached detail first and then asks the server, so the screen has data while the
     * request runs; saveToDb decides whether the server's copy is written back to AppDatabase.
     */
    public void loadPackageDetail(final int packageId, final boolean saveToDb) {

        Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) {

                        // The cached detail may be null; it is still wrapped and posted with
                        // status 2.
                        details.postValue(new Resource2<>(new PackageWithDetail(packageId, AppDatabase.getInstance().getPackageDetail(packageId)), 2));

                        // The id is appended as a path segment, e.g. packageId 42 gives
                        // ".../videos/package-detail/42".
                        String url = AppConfig.BASE_URL + "videos/package-detail/" + packageId;

                        // The request is only queued here; its result arrives later through the
                        // listener built by createDetailCallback with the same packageId and
                        // saveToDb.
                        CPVolleyManager.addToQueue(new CPGsonRequest<>(MainApp.getInstance().getApplicationContext(), url, createDetailCallback(packageId, saveToDb), PackageDetailResponse.class, null));
                    }
                }
        ).subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Builds the listener for one package-detail request; it captures packageId and saveToDb so
     * the response is saved and posted under the right package.
     */
    public CPResponseListener<PackageDetailResponse> createDetailCallback(final int packageId, final boolean saveToDb) {

        return new CPResponseListener<PackageDetailResponse>() {
            @Override
            public void onResponse(CPRequest<PackageDetailResponse> request, PackageDetailResponse response) {

                // Runs before saving and posting, so both the stored and the posted detail carry
                // no selected video.
                resetVideoStates(response.getData());

                if (saveToDb) {
                    AppDatabase.getInstance().savePackageDetail(packageId, response.getData(), true);
                }

                details.postValue(new Resource2<>(new PackageWithDetail(packageId, response.getData()), 0));
            }

            // Walks subjects, then chapters, then videos, setting each video's selected flag to
            // false.
            private void resetVideoStates(PackageDetail data) {
                // A null or empty level (data, its body, subject list, chapter list, video list) is
                // skipped rather than throwing.
                if (data != null && data.getData() != null && data.getData().getSubjects() != null && data.getData().getSubjects().size() != 0) {
                    for (int i = 0; i < data.getData().getSubjects().size(); i++) {

                        VideoSubject videoModule = data.getData().getSubjects().get(i);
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

                // Either way the data already in details is kept, so a cached detail stays on
                // screen and only the status changes to 4 or 3.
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
        // Moves the owner out of the started state so observers tied to it stop receiving values
        // once the ViewModel is gone.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    /**
     * Counts the package's videos in its cached detail on an io thread: how many are complete, the
     * percentage, and which one was watched last (latest timestamp). Then posts progressReady.
     */
    public void loadProgress(final int packageId) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                // Uses only the cached detail; with none stored, every count and the percentage
                // come out 0.
                PackageDetail detail = AppDatabase.getInstance().getPackageDetail(packageId);
                int total = 0;
                int completed = 0;
                long lastTs = 0;
                if (detail != null && detail.getData() != null && detail.getData().getSubjects() != null) {
                    for (VideoSubject subject : detail.getData().getSubjects()) {
                        if (subject.getChapters() == null) continue;
                        for (VideoChapter chapter : subject.getChapters()) {
                            if (chapter.getVideos() == null) continue;
                            for (VideoItem video : chapter.getVideos()) {
                                total++;
                                if (video.isCompleted()) completed++;
                                // Strictly greater, so on a tie the earlier video keeps the mark
                                // and a timestamp of 0 or less is never picked; when none
                                // qualifies, lastWatchedKey and lastWatchedNumber keep their
                                // earlier values. Example: timestamps 5, 9, 3 in order give
                                // lastWatchedNumber 2.
                                if (video.getTimestamp() > lastTs) {
                                    lastTs = video.getTimestamp();
                                    lastWatchedKey = video.getVodId();
                                    // total has just been incremented for this video, so it equals
                                    // the video's 1-based position across subjects and chapters in
                                    // order.
                                    lastWatchedNumber = total;
                                }
                            }
                        }
                    }
                }
                totalVideos = total;
                completedVideos = completed;
                // Integer division rounds down: 2 of 3 completed gives 200 / 3 = 66.
                progressPercent = total == 0 ? 0 : completed * 100 / total;
                // Posted after all three counts are set, so an observer of progressReady reads
                // finished values.
                progressReady.postValue(Boolean.TRUE);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * The course's title: the stored package's, else the cached detail's; "" when neither has one.
     */
    public LiveData<String> getCourseTitle(final int packageId) {
        // A new LiveData per call; it gets its one value later from the io thread, so the caller
        // must observe it rather than read it at once.
        final MutableLiveData<String> title = new MutableLiveData<>();
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                MyPackages stored = ContentDatabase.getInstance().getMyPackage(packageId, false);
                PackageDetail detail = AppDatabase.getInstance().getPackageDetail(packageId);
                // Only a null stored title falls back, so a stored empty title wins over the
                // cached detail's title.
                String name = stored != null ? stored.getTitle() : null;
                if (name == null && detail != null) name = detail.getTitle();
                title.postValue(name == null ? "" : name);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
        return title;
    }
}
