package com.cynerix.modules.videos;

import android.os.Build;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.utils.Utils;
import com.google.gson.annotations.SerializedName;

import lib.base.feature.video.model.PackageVideo;
import lib.base.urls.VideoPageUrl;
import lib.base.urls.VideoPlayerUrl;

import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Future;

public class VideoClassUtil {


    /**
     * Issues the same WorkManager call for the tags of types 3, 2 and 1; any exception is
     * swallowed, so callers never see a failure.
     */
    public static void cancelPackageWork(long pkgId, int index) {
        try {
            WorkManager.getInstance(MainApp.getInstance()).d(buildWorkTag(3, pkgId, index));
            WorkManager.getInstance(MainApp.getInstance()).d(buildWorkTag(2,pkgId,index));
            WorkManager.getInstance(MainApp.getInstance()).d(buildWorkTag(1,pkgId,index));
        } catch (Exception ex) {

        }
    }

    /**
     * Null in gives null out. Android's DEFAULT flag inserts line breaks, so output below API 26
     * can differ from the java.util encoder's for the same bytes.
     */
    public static String encodeBase64(byte[] bytes) {
        if (bytes != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Base64.getEncoder().encodeToString(bytes);
            } else {
                return android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
            }
        } else {
            return null;
        }
    }

    /**
     * Null in gives null out. The basic java.util decoder used on API 26+ throws
     * IllegalArgumentException on line breaks and other non-alphabet characters.
     */
    public static byte[] decodeBase64(String str) {
        if (str != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return Base64.getDecoder().decode(str);
            } else {
                return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
            }
        } else {
            return null;
        }
    }

    /**
     * Copies status onto new items from the first old item with the same id and returns newList
     * itself, changed in place. Example: old [5:X], new [5, 7] gives 5 status X; 7 keeps its own.
     * A null or empty oldList leaves newList untouched.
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
     * External URLs pass through unchanged. Otherwise the stream id wins over the video id; OLC
     * uses "vp" plus "&isOlc=true", others "id". Example: pkgId 12, stream "abc", non-OLC gives
     * VideoPlayerUrl.URL + "?id=abc&pkgId=12".
     */
    public static String buildVideoUrl(int pkgId, PackageVideo video, boolean isOlcType) {
        String originUrl;
        if (video.isExternalUrl()) {
            // External url video
            originUrl = video.getExternalUrl();
        } else {
            if (isOlcType) {
                originUrl = video.getStreamId() != null ? VideoPlayerUrl.URL + "?vp=" + video.getStreamId() + "&pkgId=" + pkgId + "&isOlc=true" :
                        VideoPageUrl.URL + "?vp=" + video.getVideoId() + "&pkgId=" + pkgId + "&isOlc=true";
            } else {
                originUrl = video.getStreamId() != null ? VideoPlayerUrl.URL + "?id=" + video.getStreamId() + "&pkgId=" + pkgId :
                        VideoPageUrl.URL + "?id=" + video.getVideoId() + "&pkgId=" + pkgId;
            }
        }
        return originUrl;
    }

    /**
     * False when content or its video list is null; true on the first playable video.
     */
    public static boolean hasPlayableVideo(MyPackages packages) {
        if (packages.getContent() != null && packages.getContent().getVideos() != null) {
            for (PackageVideo video : packages.getContent().getVideos()) {
                if (Utils.isVideoPlayable(video)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tags must match those used when the work was enqueued. Example: (2, 42, 3) gives "42ZERO3".
     * Any type other than 1–3 gives just the package id, ignoring the index.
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

    /**
     * Blocks the calling thread on the Future for the tag. No work for the tag, or any exception,
     * gives false.
     */
    public static boolean isWorkRunning(String workTag) {
        boolean isWorkRunning = false;
        Future workStatus = WorkManager.getInstance(MainApp.getInstance()).k(workTag);
        try {
            List<WorkInfo> workInfos = (List<WorkInfo>) workStatus.get();
            for (WorkInfo thisWorkInfo : workInfos) {
                // the state of the last listed work decides the result
                isWorkRunning = (thisWorkInfo.getState() == WorkInfo.State.RUNNING) |
                        (thisWorkInfo.getState() == WorkInfo.State.ENQUEUED);
            }
        } catch (Exception ex) {
            return false;
        }
        return isWorkRunning;
    }

    /**
     * Playable flags are refreshed first because the second sort reads them. Collections.sort is
     * stable, so the later sort is the primary key: playable before unplayable, and within each
     * group non-expired before expired. Swapping the two sorts would make expiry primary.
     */
    public static void sortPackages(List<MyPackages> mMyPackagesList) {

        if (mMyPackagesList == null) return;
        // refresh the playable flag of every package
        for (MyPackages packages : mMyPackagesList) {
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
     * Shifts positive live start and end times back by 5 h 30 min and marks packages and videos as
     * adjusted. The flag is not checked here, so a second call on the same list shifts again. Zero
     * or negative times are left as they are.
     */
    public static void adjustTimestamps(List<MyPackages> list) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MyPackages packages = list.get(i);
                if (packages != null) {
                    packages.setTimeAdjusted(true);
                    if (packages.getContent() != null && packages.getContent().getVideos() != null && packages.getContent().getVideos().size() > 0) {
                        List<PackageVideo> videos = packages.getContent().getVideos();
                        for (int j = 0; j < videos.size(); j++) {
                            videos.get(j).setTimeAdjusted(true);

                            // Adjust live start time for 5 h 30 min
                            if (videos.get(j).getLiveStartTime() > 0) {
                                // 5.5 × 3,600,000 ms = 19,800,000 = 1.98E07. Example:
                                // 1,700,000,000,000 becomes 1,699,980,200,000. Millisecond epochs
                                // fit exactly in a double, so the cast back to long loses nothing.
                                videos.get(j).setLiveStartTime((long) (videos.get(j).getLiveStartTime() - 1.98E07));
                            }

                            // Adjust live end time for 5 h 30 min
                            if (videos.get(j).getLiveEndTime() > 0) {
                                videos.get(j).setLiveEndTime((long) (videos.get(j).getLiveEndTime() - 1.98E07));
                            }
                        }
                    }
                }
            }
        }

    }
}
