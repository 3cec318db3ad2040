/*
 * Keeps the user's package list and per-video watch state in step with the server. loadMyPackages
 * posts status 1, then the list cached in AppDatabase with status 2, and when asked queues a
 * request whose shared callback, packagesCallback, post-processes the server list, posts it with
 * status 0, saves it and, for courses, hands it to VideoClassUtil; a failure re-posts the held
 * list with status 4 or 3. syncVideos merges newer server watch records into the cached package
 * detail or chapter, saves it and posts a "pckd_data_changed" event. updateNotification reports
 * through packageUpdates or messages, and announceNextList links fetchPackages to the next server
 * list.
 */
package com.cynerix.modules.videos.viewmodels;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.text.TextUtils;

import com.cynerix.app.AppConstants;
import com.cynerix.app.MainApp;
import com.cynerix.db.AppDatabase;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.videos.VideoClassUtil;
import com.cynerix.modules.videos.internal.Resource2;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.MyPackagesResponse;
import com.cynerix.modules.videos.pojos.PackageDetail;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.pojos.VideoSubject;
import com.cynerix.modules.videos.pojos.WatchRecord;
import com.cynerix.modules.videos.pojos.VideoSyncResponse;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPRequestQueue;
import com.cynerix.volley.CPResponseListener;
import com.android.volley.NetworkError;
import com.android.volley.VolleyError;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VideoCourseViewModel extends ViewModel implements LifecycleOwner {

    /**
     * Current package list with its Resource2 status; it also supplies the data re-posted on
     * errors and the list markPackageOpened changes.
     */
    private MutableLiveData<Resource2<List<MyPackages>>> packages;
    private LifecycleRegistry lifecycleRegistry;

    public VideoCourseViewModel() {

        MainApp.getInstance().getAppComponent().inject(this);
        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        packages = new MutableLiveData<>();
    }

    /**
     * Each call replaces the whole list, but the same LiveData is returned every time, so callers
     * can keep observing one instance.
     */
    public LiveData<Resource2<List<MyPackages>>> loadMyPackages(final boolean fetchRemote, final boolean isCourse) {

        // setValue must run on the main thread, so this method and fetchPackages must be called
        // from it; status 1 is set before any background work starts.
        packages.setValue(new Resource2<>(null, 1));

        Observable.create(new ObservableOnSubscribe<List<MyPackages>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<MyPackages>> emitter) {

                        Resource2 cached_resource = new Resource2<>(AppDatabase.getInstance().getMyPackages(isCourse), 2);
                        packages.postValue(cached_resource);

                        // Without fetchRemote only the cached list is posted and announceNextList
                        // is not consumed.
                        if (fetchRemote) {
                            String url = isCourse ? AppConstants.Videos.MyCourses.URL : AppConstants.Videos.MyPackages.URL;
                            CPGsonRequest<MyPackagesResponse> request = new CPGsonRequest<>(MainApp.getInstance().getApplicationContext(), url,
                                    packagesCallback, MyPackagesResponse.class, null);

                            // One packagesCallback serves both kinds of list, so the kind travels
                            // with the request and is read back in onResponse.
                            request.setExtra(isCourse);
                            CPRequestQueue.addRequest(request);
                        }
                    }
                }
        ).subscribeOn(Schedulers.io())
                .subscribe();

        return packages;
    }

    /**
     * Shared listener for every package-list request; it casts the request's extra to boolean, so
     * each request must carry the Boolean set in loadMyPackages.
     */
    private CPResponseListener<MyPackagesResponse> packagesCallback = new CPResponseListener<MyPackagesResponse>() {
        @Override
        public void onResponse(CPRequest<MyPackagesResponse> request, MyPackagesResponse response) {

            boolean isCourse = (boolean) request.getExtra();

            if (isCourse) {
                // Courses go through VideoClassUtil; other packages only have their new flag
                // cleared.
                VideoClassUtil.handleCoursePackages(response.getData());
            } else {
                clearPackageFlags(response.getData());
            }

            Resource2<List<MyPackages>> resource = new Resource2<>(response.getData(), 0);

            packages.postValue(resource);
            // Only the first server list after a pull to refresh is announced; clearing the flag
            // stops later loads from repeating the message.
            if (announceNextList) {
                announceNextList = false;
                messages.postValue(new StatusMessage(3, MainApp.getInstance().getString(com.cynerix.app.R.string.your_course_are_up_to_date)));
            }

            // Saved after posting, so the screen updates without waiting on the database write;
            // the next cached load returns this list.
            AppDatabase.getInstance().saveMyPackages(response.getData(), isCourse);

            if (isCourse) {
                VideoClassUtil.processLiveClasses(MainApp.getInstance().getApplicationContext(), resource.getData());
            }
        }

        @Override
        public void onErrorResponse(CPRequest<MyPackagesResponse> request, VolleyError error) {

            if (error instanceof NetworkError) {
                // The list already held is kept and only the status changes to 4 or 3, so cached
                // rows stay visible.
                packages.postValue(new Resource2<>(packages.getValue().getData(), 4));
            } else {
                packages.postValue(new Resource2<>(packages.getValue().getData(), 3));
            }
        }

        // Sets new to false on each non-null package; a null or empty list is left alone.
        private void clearPackageFlags(List<MyPackages> packages) {

            if (packages != null && packages.size() > 0) {
                for (int i = 0; i < packages.size(); i++) {

                    MyPackages myPackage = packages.get(i);
                    if (myPackage != null) {
                        myPackage.setNew(false);
                    }
                }
            }
        }

    };

    /**
     * Fetches watch records for packageId and merges them into local storage; isVideoChapter says
     * whether packageId names a cached video chapter or a cached package detail. Example:
     * packageId 7 requests AppConstants.VideoSync.URL with "?packageId=7" appended.
     */
    public void syncVideos(final int packageId, final boolean isVideoChapter) {

        CPResponseListener<VideoSyncResponse> videoSyncResponseResponseListener = new CPResponseListener<VideoSyncResponse>() {
            @Override
            public void onResponse(CPRequest<VideoSyncResponse> request, VideoSyncResponse response) {

                // Both branches do nothing when the response holds no records or nothing usable is
                // cached for the id, so no save or event happens then.
                if (isVideoChapter) {
                    VideoChapter videoChapter = AppDatabase.getInstance().getVideoChapter(packageId);
                    if (response != null && response.getData() != null
                            && response.getData().size() != 0
                            && videoChapter != null
                            && videoChapter.getVideos() != null
                            && videoChapter.getVideos().size() != 0) {

                        applyStatusToChapter(packageId, videoChapter, response.getData());
                    }
                } else {
                    PackageDetail packageDetail = AppDatabase.getInstance().getPackageDetail(packageId);
                    if (response != null
                            && response.getData() != null
                            && response.getData().size() != 0
                            && packageDetail != null
                            && packageDetail.getContent() != null
                            && packageDetail.getContent().getSubjects() != null
                            && packageDetail.getContent().getSubjects().size() != 0) {

                        applyStatusToDetail(packageId, packageDetail, response.getData());
                    }
                }
            }

            // A failed sync leaves every cached status as it was.
            @Override
            public void onErrorResponse(CPRequest<VideoSyncResponse> request, VolleyError error) {
            }

            // Compares every cached video against every record, so the work grows with videos
            // times records.
            private void applyStatusToDetail(int packageId, PackageDetail packageDetail, List<WatchRecord> videoStatusItems) {
                List<VideoSubject> videoModules = packageDetail.getContent().getSubjects();
                for (int i = 0; i < videoModules.size(); i++) {
                    if (videoModules.get(i) != null && videoModules.get(i).getChapters() != null) {
                        List<VideoChapter> videoChapters = videoModules.get(i).getChapters();
                        for (int j = 0; j < videoChapters.size(); j++) {

                            if (videoChapters.get(j).getVideos() != null) {
                                List<VideoItem> videoItemsList = videoChapters.get(j).getVideos();
                                for (int k = 0; k < videoItemsList.size(); k++) {
                                    for (int l = 0; l < videoStatusItems.size(); l++) {

                                        String videoId;
                                        // A video is matched by videoId, falling back to vodId
                                        // when videoId is empty; a video with neither is never
                                        // matched.
                                        if (TextUtils.isEmpty(videoItemsList.get(k).getVideoId())) {
                                            videoId = videoItemsList.get(k).getVodId();
                                        } else {
                                            videoId = videoItemsList.get(k).getVideoId();
                                        }

                                        // Matching ignores case, so "AbC" and "abc" count as the
                                        // same video.
                                        if (!TextUtils.isEmpty(videoId) && videoId.equalsIgnoreCase(videoStatusItems.get(l).getVideoId())) {
                                            // Check Last modified
                                            if (videoStatusItems.get(l).getLastModified() > videoItemsList.get(k).getLastModified()) {
                                                // Only a record newer than the video's lastModified
                                                // is applied, and the video takes that time too, so
                                                // the newest of several matching records wins in any
                                                // order: against local 100, records 120 then 150 end
                                                // at 150, and 150 then 120 also end at 150.
                                                videoItemsList.get(k).setStatus(videoStatusItems.get(l).getStatus());
                                                videoItemsList.get(k).setLastModified(videoStatusItems.get(l).getLastModified());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Saved before the event is posted, so listeners that reload from AppDatabase see
                // the merged statuses.
                AppDatabase.getInstance().savePackageDetail(packageId, packageDetail, false);

                // Posted whenever a merge ran, even when no record was newer.
                MainApp.getInstance().getEventDispatcher().post("pckd_data_changed", packageId);
            }

            // Same merge as applyStatusToDetail, applied to the videos of one cached chapter and
            // saved with saveVideoChapter.
            private void applyStatusToChapter(int packageId, VideoChapter videoChapter, List<WatchRecord> videoStatusItems) {
                List<VideoItem> videoItemsList = videoChapter.getVideos();
                for (int k = 0; k < videoItemsList.size(); k++) {
                    for (int l = 0; l < videoStatusItems.size(); l++) {

                        String videoId;

                        if (TextUtils.isEmpty(videoItemsList.get(k).getVideoId())) {
                            videoId = videoItemsList.get(k).getVodId();
                        } else {
                            videoId = videoItemsList.get(k).getVideoId();
                        }

                        if (!TextUtils.isEmpty(videoId) && videoId.equalsIgnoreCase(videoStatusItems.get(l).getVideoId())) {
                            // Check Last modified
                            if (videoStatusItems.get(l).getLastModified() > videoItemsList.get(k).getLastModified()) {
                                videoItemsList.get(k).setStatus(videoStatusItems.get(l).getStatus());
                                videoItemsList.get(k).setLastModified(videoStatusItems.get(l).getLastModified());
                            }
                        }
                    }
                }

                AppDatabase.getInstance().saveVideoChapter(packageId, videoChapter, false);

                MainApp.getInstance().getEventDispatcher().post("pckd_data_changed", packageId);
            }
        };

        String videoSyncUrl = AppConstants.VideoSync.URL + "?packageId=" + packageId;
        CPGsonRequest<VideoSyncResponse> request = new CPGsonRequest<>(MainApp.getInstance().getApplicationContext(),
                videoSyncUrl, null, videoSyncResponseResponseListener
                , VideoSyncResponse.class);

        // Queued without waiting; results arrive in the listener built above.
        CPRequestQueue.addRequest(request);

    }

    /** Messages for the screen to show (type 3: a notice in a toast). */
    private final MutableLiveData<StatusMessage> messages = new MutableLiveData<>();

    /** A package of the list that changed, at its position. */
    private final MutableLiveData<PackageUpdate<MyPackages>> packageUpdates = new MutableLiveData<>();

    /** Set by a pull to refresh: the next server list is announced as up to date. */
    private volatile boolean announceNextList;

    public LiveData<Resource2<List<MyPackages>>> getPackagesLiveData() {
        return packages;
    }

    public LiveData<StatusMessage> getMessageLiveData() {
        return messages;
    }

    public LiveData<PackageUpdate<MyPackages>> getPackageUpdateLiveData() {
        return packageUpdates;
    }

    /**
     * Loads the user's live-class (isLive) or video-course packages as loadMyPackages does; a pull to
     * refresh (fromPull) has the server's list announced as up to date once it arrives.
     */
    public void fetchPackages(boolean fetchRemote, boolean isLive, boolean fromPull) {
        // Set before the load starts, so the callback of the request it queues sees it; the field
        // is volatile so that write is visible there.
        announceNextList = fromPull;
        // isLive is passed as loadMyPackages' isCourse argument.
        loadMyPackages(fetchRemote, isLive);
    }

    /** The package was opened from the list: it no longer shows as new in the list held here. */
    public void markPackageOpened(int packageId, boolean isLive) {
        // Nothing happens before a list has been posted.
        Resource2<List<MyPackages>> current = packages.getValue();
        if (current == null || current.getData() == null) {
            return;
        }
        for (MyPackages myPackage : current.getData()) {
            if (myPackage != null && myPackage.getId() == packageId) {
                // Changes the object inside the held list in place and posts nothing, so observers
                // get no new value; the change shows next time the list is drawn from this data.
                myPackage.setNew(false);
            }
        }
    }

    /**
     * Turns the class reminders of a live-class package on or off: kept locally and sent to the server
     * (videos/notify). Once the server took it, the package at position shows the new state; a failure
     * is told as a message.
     */
    public void updateNotification(final String packageId, final boolean notificationOn, final int position, final MyPackages myPackage) {
        // Example: packageId "15" turned on sends packageId=15 and flag=1; turned off sends
        // flag=0.
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("packageId", packageId);
        params.put("flag", notificationOn ? "1" : "0");
        MainApp.getInstance().getAppComponent().getApiService().updateNotifyStatus(params, new com.google.gson.JsonObject())
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    // Runs only after the server call succeeds; the stored flag uses the same 1 or
                    // 0.
                    ContentDatabase.getInstance().updateNotifyStatus(packageId, notificationOn ? 1 : 0);
                    myPackage.setNotification(notificationOn);
                    // The position lets the screen refresh only the row of the changed package.
                    packageUpdates.postValue(new PackageUpdate<>(position, myPackage));
                }, error -> messages.postValue(new StatusMessage(3,
                        MainApp.getInstance().getString(com.cynerix.app.R.string.something_went_wrong))));
    }

    /** A package of the list and its position there. */
    public static class PackageUpdate<T> {
        private final int position;
        private final T item;

        public PackageUpdate(int position, T item) {
            this.position = position;
            this.item = item;
        }

        public int getPosition() {
            return position;
        }

        public T getPackage() {
            return item;
        }

        @Override
        public String toString() {
            return "PackageUpdate{position=" + position + ", package=" + item + "}";
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes observers registered with this ViewModel as owner before stopping its lifecycle.
        packages.removeObservers(this);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }
}
