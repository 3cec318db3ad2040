/*
 * Static helpers behind the video-package list and its live-class alerts. handleCoursePackages
 * shifts the class times of a fetched list and then orders it. processLiveClasses announces each
 * class due within LIVE_CLASS_NOTICE_MS once, recording it through handleNewClass. For later
 * classes it queues WorkManager reminders under buildWorkTag tags, which isWorkRunning checks and
 * cancelPackageWork cancels. Other helpers do Base64 on any API level, carry local status onto
 * fresh lists and build player URLs.
 */
package com.cynerix.modules.videos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cynerix.app.LiveClassNotificationService;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.modules.videos.ui.CourseDetailActivity;
import com.cynerix.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class VideoClassUtil {


    /**
     * Cancels work under the three tags buildWorkTag makes for this package and index (for package
     * 12, index 0: 12THIRD0, 12ZERO0, 12FIRST0); any exception is swallowed, so a failed cancel
     * stays silent.
     */
    public static void cancelPackageWork(long pkgId, int index) {
        try {
            WorkManager.getInstance(MainApp.getInstance()).cancelAllWorkByTag(buildWorkTag(3, pkgId, index));
            WorkManager.getInstance(MainApp.getInstance()).cancelAllWorkByTag(buildWorkTag(2,pkgId,index));
            WorkManager.getInstance(MainApp.getInstance()).cancelAllWorkByTag(buildWorkTag(1,pkgId,index));
        } catch (Exception ex) {

        }
    }

    public static String encodeBase64(byte[] bytes) {
        if (bytes != null) {
            // java.util.Base64 needs API 26; its basic encoder emits one unbroken line, while
            // android.util.Base64 with DEFAULT breaks lines every 76 characters and adds a
            // trailing newline, so output differs by device version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Base64.getEncoder().encodeToString(bytes);
            } else {
                return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
            }
        } else {
            return null;
        }
    }

    public static byte[] decodeBase64(String encoded) {
        if (encoded != null) {
            // On API 26+ the basic decoder throws IllegalArgumentException on line breaks and
            // other non-alphabet characters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Base64.getDecoder().decode(encoded);
            } else {
                return android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
            }
        } else {
            return null;
        }
    }

    /**
     * Edits the new items in place by id and returns newList itself; the first old match wins.
     * Example: old [id 4, status S], new [id 4, id 7] gives id 4 status S, id 7 untouched. A null
     * or empty oldList, or a null newList, changes nothing.
     */
    public static List<MyPackages> copyPackageStatus(List<MyPackages> oldList, List<MyPackages> newList) {
        if (oldList != null && !oldList.isEmpty() && newList != null) {
            for (int i = 0; i < newList.size(); i++) {
                MyPackages newItem = newList.get(i);
                for (int j = 0; j < oldList.size(); j++) {
                    if (newItem.getId() == oldList.get(j).getId()) {
                        newItem.setStatus(oldList.get(j).getStatus());
                        break;
                    }
                }
            }
        }
        return newList;
    }

    /**
     * External URLs pass through unchanged. Otherwise the stream (VOD) id wins over the video id; OLC
     * uses "vp" plus "&isOlc=true", others "id". Example: pkgId 12, stream "abc", non-OLC gives
     * VideoPlayerUrl.URL + "?id=abc&pkgId=12".
     */
    public static String buildVideoUrl(int pkgId, VideoItem video, boolean isOlcType) {
        String originUrl;
        if (video.isExternalUrl()) {
            // External url video
            originUrl = video.getExternalUrl();
        } else {
            if (isOlcType) {
                // Example: OLC, pkgId 12, no stream id, video id v9 gives VideoPageUrl.URL +
                // "?vp=v9&pkgId=12&isOlc=true".
                originUrl = video.getVodId() != null ? VideoPlayerUrl.URL + "?vp=" + video.getVodId() + "&pkgId=" + pkgId + "&isOlc=true" :
                        VideoPageUrl.URL + "?vp=" + video.getVideoId() + "&pkgId=" + pkgId + "&isOlc=true";
            } else {
                originUrl = video.getVodId() != null ? VideoPlayerUrl.URL + "?id=" + video.getVodId() + "&pkgId=" + pkgId :
                        VideoPageUrl.URL + "?id=" + video.getVideoId() + "&pkgId=" + pkgId;
            }
        }
        return originUrl;
    }

    /**
     * A missing chapter, or a missing or empty video list, gives false; packages itself must not
     * be null.
     */
    public static boolean hasPlayableVideo(MyPackages packages) {
        if (packages.getChapter() != null && packages.getChapter().getVideos() != null) {
            for (VideoItem video : packages.getChapter().getVideos()) {
                if (Utils.isVideoPlayable(video)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Example: (1, 12, 3) gives "12FIRST3", type 2 gives "12ZERO3", type 3 gives "12THIRD3"; any
     * other type gives just "12", without the index.
     */
    public static String buildWorkTag(int downloadType, long packageId, int videoIndex) {
        String pendingWorkType = "" + packageId;
        if (downloadType == 1) {
            pendingWorkType = packageId + "FIRST" + videoIndex;
        } else if (downloadType == 2) {
            pendingWorkType = packageId + "ZERO" + videoIndex;
        }else if (downloadType == 3) {
            pendingWorkType = packageId + "THIRD" + videoIndex;
        }
        return pendingWorkType;
    }

    public static boolean isWorkRunning(String workTag) {
        boolean isWorkRunning = false;
        // get() below blocks the calling thread until WorkManager returns the work for the tag.
        Future workStatus = WorkManager.getInstance(MainApp.getInstance()).getWorkInfosByTag(workTag);
        try {
            List<WorkInfo> workInfos = (List<WorkInfo>) workStatus.get();
            for (WorkInfo thisWorkInfo : workInfos) {
                // any listed work still running or queued decides the result
                isWorkRunning |= (thisWorkInfo.getState() == WorkInfo.State.RUNNING) |
                        (thisWorkInfo.getState() == WorkInfo.State.ENQUEUED);
            }
        } catch (Exception ex) {
            // A failure while waiting, such as an interrupt, counts as not running.
            return false;
        }
        return isWorkRunning;
    }

    public static void sortPackages(List<MyPackages> mMyPackagesList) {

        if (mMyPackagesList == null) return;
        // refresh the playable flag of every package
        for (MyPackages packages : mMyPackagesList) {
            // Playable flags are refreshed first because the second sort reads them.
            packages.setPlayable(hasPlayableVideo(packages));
        }

        // expired packages go last
        Collections.sort(mMyPackagesList, new Comparator<MyPackages>() {
            @Override
            public int compare(MyPackages object, MyPackages object2) {
                if (object.isExpired() && !object2.isExpired()) {
                    return 1;
                } else if (!object.isExpired() && object2.isExpired()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // packages without a playable video go last
        Collections.sort(mMyPackagesList, new Comparator<MyPackages>() {
            @Override
            public int compare(MyPackages object, MyPackages object2) {
                if (!object.isPlayable() && object2.isPlayable()) {
                    return 1;
                } else if (object.isPlayable() && !object2.isPlayable()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Marks every non-null package and its videos as adjusted and moves each positive start and
     * end time back by 1.98E07 ms (19,800,000 ms); nothing here reads the flags, so each call
     * shifts the times again.
     */
    public static void adjustTimestamps(List<MyPackages> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MyPackages packages = list.get(i);
                if (packages != null) {
                    packages.setTimeAdjusted(true);
                    if (packages.getChapter() != null && packages.getChapter().getVideos() != null && packages.getChapter().getVideos().size() > 0) {
                        List<VideoItem> videos = packages.getChapter().getVideos();
                        for (int j = 0; j < videos.size(); j++) {
                            videos.get(j).setTimeAdjusted(true);

                            // Adjust live start time for 5 h 30 min
                            if (videos.get(j).getStartTime() > 0) {
                                // Example: start 100,000,000 becomes 80,200,000; the double result
                                // is cast back to long.
                                videos.get(j).setStartTime((long) (videos.get(j).getStartTime() - 1.98E07));
                            }

                            // Adjust live end time for 5 h 30 min
                            if (videos.get(j).getEndTime() > 0) {
                                videos.get(j).setEndTime((long) (videos.get(j).getEndTime() - 1.98E07));
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Readies a fetched list of live-class packages for showing: their class times moved to local time
     * (adjustTimestamps), then sorted (sortPackages).
     */
    public static void handleCoursePackages(List<MyPackages> packages) {
        adjustTimestamps(packages);
        sortPackages(packages);
    }

    /** How long before its start a live class is announced: the period of LiveClassPeriodicTask. */
    public static final long LIVE_CLASS_NOTICE_MS = 15 * 60 * 1000L;

    /**
     * SharedPreferences file holding one true flag per announced class, keyed by handleNewClass.
     */
    private static final String PREF_ANNOUNCED_CLASSES = "live_class_announced";

    /**
     * Announces, once each, the classes of the stored live-class packages that start within the next
     * LIVE_CLASS_NOTICE_MS. Expired packages are passed over.
     */
    public static void processLiveClasses(Context context, List<MyPackages> liveClasses) {
        if (liveClasses == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (MyPackages pack : liveClasses) {
            if (pack == null || pack.hasExpired() || pack.getChapter() == null || pack.getChapter().getVideos() == null) {
                continue;
            }
            for (int index = 0; index < pack.getChapter().getVideos().size(); index++) {
                VideoItem video = pack.getChapter().getVideos().get(index);
                long startTime = video.getStartTime();
                // Example, now 1,000,000: start 1,600,000 is 600,000 ms away, within 900,000, so
                // it is announced unless already recorded; handleNewClass comes last, so a class
                // is recorded only once it is due.
                if (startTime > now && startTime - now <= LIVE_CLASS_NOTICE_MS && handleNewClass(startTime, pack.getId())) {
                    showLiveClassNotification(context, pack, video);
                } else if (startTime - now > LIVE_CLASS_NOTICE_MS) {
                    scheduleClassReminder(context, pack, video, index, startTime - LIVE_CLASS_NOTICE_MS - now);
                }
            }
        }
    }

    /**
     * Queues the reminder of a later class (LiveClassNotificationService, tagged buildWorkTag(1, package,
     * index)) to run delayMillis from now, once: a reminder still queued for the class is kept. The reminder
     * refreshes the package from the server first (n_type 1).
     */
    public static void scheduleClassReminder(Context context, MyPackages pack, VideoItem video, int index, long delayMillis) {
        // The tag uses the video's position in the list, so reordering the list gives the same
        // class another tag.
        String workTag = buildWorkTag(1, pack.getId(), index);
        // Queued work counts as running, so repeated calls before the reminder fires enqueue
        // nothing new.
        if (isWorkRunning(workTag)) {
            return;
        }
        // 12-hour time with AM/PM marker in the device locale, from the start time as epoch
        // milliseconds.
        String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(video.getStartTime());
        Data data = new Data.Builder()
                .putInt("id", pack.getId())
                .putString("pkg_title", pack.getTitle())
                .putString("url", "live_class_" + video.getStartTime())
                .putString("desc", context.getString(R.string.live_class_starts_at, video.getTitle(), time))
                .putLong("start_time", video.getStartTime())
                .putInt("n_type", 1)
                .build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(LiveClassNotificationService.class)
                .setInputData(data)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .addTag(workTag)
                .build();
        WorkManager.getInstance(MainApp.getInstance()).enqueue(request);
    }

    /**
     * Keeps the locally kept state (copyPackageStatus) of the stored live-class packages on the
     * packages just fetched; a null entry is passed over.
     */
    public static void updatePackages(List<MyPackages> packages) {
        // The stored list is read once for all fetched packages; packages itself must not be null.
        List<MyPackages> stored = AppDatabase.getInstance().getMyPackages(true);
        for (MyPackages pack : packages) {
            if (pack != null) {
                // copyPackageStatus edits pack in place, so its return value is not needed.
                copyPackageStatus(stored, Collections.singletonList(pack));
            }
        }
    }

    /**
     * Announces the next class (the first to start from now on) of each package that has one.
     */
    public static void showLiveClassNotification(Context context, List<MyPackages> packages) {
        long now = System.currentTimeMillis();
        for (MyPackages pack : packages) {
            if (pack == null || pack.getChapter() == null || pack.getChapter().getVideos() == null) {
                continue;
            }
            VideoItem next = null;
            for (VideoItem video : pack.getChapter().getVideos()) {
                // Strict comparisons: a class starting exactly now is skipped, and of equal start
                // times the first in the list is kept. The notice window, expiry and
                // handleNewClass are not consulted here, so a class can be announced again.
                if (video.getStartTime() > now && (next == null || video.getStartTime() < next.getStartTime())) {
                    next = video;
                }
            }
            if (next != null) {
                showLiveClassNotification(context, pack, next);
            }
        }
    }

    /**
     * Records the class of the package starting at startTime as announced; false when it was already.
     */
    public static boolean handleNewClass(long startTime, int packageId) {
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(PREF_ANNOUNCED_CLASSES, Context.MODE_PRIVATE);
        // Example: package 12 starting at 1,600,000 gives key "12_1600000"; keys are never removed
        // here.
        String key = packageId + "_" + startTime;
        if (prefs.getBoolean(key, false)) {
            return false;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a call right after already sees the key.
        prefs.edit().putBoolean(key, true).apply();
        return true;
    }

    /**
     * Notifies the class's start time; a tap opens the package's course screen.
     */
    public static void showLiveClassNotification(Context context, MyPackages pack, VideoItem video) {
        // The package id travels as an int extra under "INTENT_PACKAGE_ID", the title as
        // "courseName".
        Intent intent = new Intent(context, CourseDetailActivity.class)
                .putExtra("INTENT_PACKAGE_ID", pack.getId())
                .putExtra("courseName", pack.getTitle());
        String time = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(video.getStartTime());
        // The last argument, "live_class_" plus the start time, is the same string
        // scheduleClassReminder stores as url.
        Utils.showNotification(
                pack.getId(),
                pack.getTitle(),
                context.getString(R.string.live_class_starts_at, video.getTitle(), time),
                intent,
                true,
                "general",
                "live_class_" + video.getStartTime());
    }
}
