/*
 * Shows a live-class notification from a background WorkManager job, using the package id, title,
 * url, description, start time and notification type passed in as input data. When the type is 1
 * and a network is up, it requests the package details, saves them, and shows the live-class
 * notification only if the package has videos and none of them starts at the given time. Every
 * other path, including request errors and empty responses, builds the notification from the video
 * chapter stored locally for that package. On the network path the notification comes from the
 * request listener callbacks, not from doWork itself.
 */
package com.cynerix.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.cynerix.db.AppDatabase;
import com.cynerix.modules.videos.VideoClassUtil;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.VideoChapter;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.ui.VideoActivity;
import com.cynerix.utils.IntentFactory;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPRequestQueue;
import com.cynerix.volley.CPResponseListener;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class LiveClassNotificationService extends Worker {
    public LiveClassNotificationService(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            Data data = getInputData();
            // Missing keys give 0 for the id and type, 0L for the start time and null for the
            // strings, and these values are passed on unchecked.
            int packId = data.getInt("id", 0);
            String packTitle = data.getString("pkg_title");
            String url = data.getString("url");
            String description = data.getString("desc");
            long clsStartTime = data.getLong("start_time", 0L);
            int nType = data.getInt("n_type", 0);
            // Only type 1 with a live connection takes the network path; for example, type 2 while
            // online still goes to the local fallback.
            if (nType == 1 && isNetworkAvailable(getApplicationContext())) {
                fetchPackageAndNotify(packId, packTitle, url, description, clsStartTime);
            } else {
                // other notification type or no connection: use the locally stored chapter
                showFallbackNotification(packId, packTitle, url, description);
            }
            return ListenableWorker.Result.failure();
        } finally {
            // The finally block runs on every exit from the try, including exceptions, and cancels
            // this worker's own work id and then prunes finished work, blocking on each
            // operation's result; any failure there is swallowed so it cannot replace the return
            // value.
            try {
                WorkManager.getInstance().cancelWorkById(getId()).getResult().get();
                WorkManager.getInstance().pruneWork().getResult().get();
            } catch (Exception ex) {
                //ignore
            }
        }
    }

    private boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A missing active network counts as offline; a connection that is still being set up
        // counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    private void showVideoNotification(int packId, String packName, String url, String description, VideoChapter vVideo) {
        // The package name fills the title and several intent arguments, and the url doubles as
        // the notification's type key within the fixed "general" group.
        boolean isDpTextNotification = false;
        String groupKey = "general";
        String typeKey= url;
        Utils.showNotification(
                packId,
                packName,
                description,
                IntentFactory.videoClassIntent(getApplicationContext(), packId, packName, vVideo, packName, packName, "", url, VideoActivity.FROM_NOTIFICATION, true, false, 0L, true, false),
                isDpTextNotification,
                groupKey,
                typeKey);
    }

    private void fetchPackageAndNotify(final int packId, final String packName, final String url, final String description, final long clsStartTime) {
        // The details endpoint takes the package id appended directly, e.g. id 42 gives
        // DETAILS_URL followed by "42".
        String requestUrl = AppConstants.Api.Packages.DETAILS_URL + packId;
        CPRequest<com.cynerix.modules.videos.ResponsePackageList> request = new CPGsonRequest<>(
                getApplicationContext(),
                requestUrl,
                new CPResponseListener<com.cynerix.modules.videos.ResponsePackageList>() {
                    @Override
                    public void onResponse(CPRequest<com.cynerix.modules.videos.ResponsePackageList> request, com.cynerix.modules.videos.ResponsePackageList response) {
                        if (response != null) {
                            MyPackages pkg = response.getData();
                            // The single returned package is wrapped in a list so it can go
                            // through the same list-based update, save and notify calls; it is
                            // stored before any check on its videos.
                            ArrayList<MyPackages> packList = new ArrayList<>();
                            packList.add(pkg);
                            VideoClassUtil.updatePackages(packList);
                            AppDatabase.getInstance().savePackages(packList, true);
                            MyPackages foundPack = findUnseenClass(packList, clsStartTime, packId);
                            // Null covers both the case where the class at this start time is
                            // already listed and the case where the package has no videos, so both
                            // show the local-chapter notification.
                            if (foundPack == null) {
                                showFallbackNotification(packId, packName, url, description);
                            } else {
                                VideoClassUtil.showLiveClassNotification(getApplicationContext(), packList);
                            }
                        } else {
                            //no response
                            showFallbackNotification(packId, packName, url, description);
                        }
                    }

                    @Override
                    public void onErrorResponse(CPRequest<com.cynerix.modules.videos.ResponsePackageList> request, VolleyError volleyError) {
                        // A failed request behaves like an empty response and falls back to the
                        // stored chapter.
                        showFallbackNotification(packId, packName, url, description);
                    }
                },
                com.cynerix.modules.videos.ResponsePackageList.class,
                null
        );
        CPRequestQueue.addRequest(request);
    }

    // Returns the matching package when none of its videos starts at the given time, else null.
    private MyPackages findUnseenClass(List<MyPackages> packages, long targetStartTime, int targetPackageId) {
        if(packages != null && packages.size() >0) {
            for (int i=0; i<packages.size(); i++) {
                MyPackages pack = packages.get(i);
                // Null entries and other package ids are skipped; the first match that has videos
                // decides the result.
                if (pack != null && pack.getId() == targetPackageId) {
                    // A matching package with no chapter or an empty video list does not return
                    // here, so the loop continues and can end at the final null.
                    if (pack.getChapter() != null && pack.getChapter().getVideos() != null && pack.getChapter().getVideos().size() > 0) {
                        List<VideoItem> videos = pack.getChapter().getVideos();
                        for (int j = 0; j < videos.size(); j++) {
                            VideoItem itm = videos.get(j);
                            // Start times must be exactly equal: with target 1000, videos at 900
                            // and 1000 give null, while videos at 900 and 1100 reach
                            // handleNewClass and return the package.
                            if (itm.getStartTime() == targetStartTime) {
                                return null;
                            }
                        }
                        // handleNewClass runs only on this path, once a class at the target start
                        // time is known to be absent.
                        VideoClassUtil.handleNewClass(targetStartTime, pack.getId());
                        return pack;
                    }
                }
            }
        }
        return null;
    }

    private void showFallbackNotification(int packId, String packName, String url, String description) {
        // The chapter is looked up by package id in the local database and passed straight into
        // the notification intent.
        VideoChapter vChap = AppDatabase.getInstance().getVideoChapter(packId);
        showVideoNotification(packId, packName, url, description, vChap);
    }
}
