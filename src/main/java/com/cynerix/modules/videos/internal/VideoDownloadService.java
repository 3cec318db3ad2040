/*
 * Runs ExoPlayer's download service for video downloads and posts a notification when a download
 * completes or fails. Each request's data carries a PurchaseRecord as UTF-8 JSON, and its json
 * field holds a VideoItem. onDownloadChanged parses both to get the title and the DRM flag, and on
 * completion it logs analytics through trackDownloadPurchase. getDownloadManager registers the
 * service as a listener, which is what routes state changes to onDownloadChanged.
 */
package com.cynerix.modules.videos.internal;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.videos.pojos.PurchaseRecord;
import com.cynerix.modules.videos.pojos.VideoItem;
import com.cynerix.utils.IntentFactory;
import com.cynerix.utils.Utils;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.scheduler.PlatformScheduler;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.util.NotificationUtil;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.List;

import com.cynerix.analytics.Analytics;

public class VideoDownloadService extends DownloadService implements DownloadManager.Listener {
    /**
     * Channel for the foreground progress notification and for the completion and failure
     * notifications.
     */
    private static final String CHANNEL_ID = "download_channel";
    private Gson gson = new Gson();
    private DownloadNotificationHelper notificationHelper = new DownloadNotificationHelper(MainApp.getInstance().getApplicationContext(), CHANNEL_ID);


    public VideoDownloadService() {
        // The foreground notification uses id 1 and is refreshed every 1000 ms. The channel's name
        // and description both come from the same string resource.
        super(1, 1000L,
                CHANNEL_ID, R.string.exo_download_notification_channel_name,
                R.string.exo_download_notification_channel_name);
    }

    /**
     * A titleId of 0 leaves the title out, and a null intent or message is skipped. The message
     * shows as expandable big text, and the notification cancels itself when tapped.
     */
    private static NotificationCompat.Builder buildNotification(
            Context context,
            int iconId,
            String channelId,
            PendingIntent contentIntent,
            String message,
            int titleId) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconId);
        if (titleId != 0) {
            notificationBuilder.setContentTitle(context.getResources().getString(titleId));
        }
        if (contentIntent != null) {
            notificationBuilder.setContentIntent(contentIntent);
        }
        if (message != null) {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        notificationBuilder.setColor(Utils.getColorCompat(context.getResources(), R.color.colorPrimary, null));

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(MainApp.getInstance().getResources(), R.drawable.ic_app_launcher_icon));
        return notificationBuilder;
    }

    /**
     * Maps the record's JSON to a VideoItem and logs a content event and a purchase event. The
     * purchase event's last id is the vod id when the video has an alternate id, otherwise the
     * video id.
     */
    private void trackDownloadPurchase(PurchaseRecord item) {
        VideoItem video = gson.fromJson(item.getJson(), VideoItem.class);
        Analytics.logContentEvent("paid", "videos", "",
                video.getTitle(),
                "", video.getVideoId(), "", "download_service", String.valueOf(item.getPurchaseId()), "", 0L, 0L, "", true, "");
        Analytics.logPurchaseEvent("inapp", "paid", String.valueOf(item.getPurchaseId()), "", "", "", ExamDataProvider.getInstance().getSelectedCategoryId(),
                "video_downloaded", "", video.getTitle(),
                "", "", "", "my_videos", true, "purchased", 0L, 0L, "", "download_service", video.hasAlternateId() ? video.getVodId() : video.getVideoId(), null);
    }

    @Override
    protected PlatformScheduler getScheduler() {
        // A scheduler is created only while the SDK level is in 21..30 inclusive. Outside that range null
        // is returned, so the service runs without one.
        return Util.SDK_INT >= 21 && Util.SDK_INT <= 30 ? new PlatformScheduler(this, 1) : null;
    }

    /**
     * Called by the download manager on each state change. Only completed and failed downloads
     * build a notification. Any other state, or a parse error, leaves it null, and
     * NotificationUtil.setNotification with null cancels the notification under the computed id.
     */
    @Override
    public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
        Notification notification = null;
        boolean DRM_Exist = false;

        Gson gson = new Gson();
        if (download.state == Download.STATE_COMPLETED) {
            try {
                // The json field inside the PurchaseRecord is parsed a second time into a
                // VideoItem to get the title and the DRM flag.
                PurchaseRecord p = gson.fromJson(Util.fromUtf8Bytes(download.request.data), PurchaseRecord.class);
                String pk_id = (gson.fromJson(p.getJson(), VideoItem.class)).getTitle();
                DRM_Exist = (gson.fromJson(p.getJson(), VideoItem.class)).isDrmProtected();
                // Analytics are logged only for completed downloads, and only when parsing got
                // this far.
                trackDownloadPurchase(p);
                notification =
                        buildNotification(
                                this,
                                R.drawable.ic_stat_notification,
                                CHANNEL_ID,
                                IntentFactory.getLauncherPendingIntent(MainApp.getInstance()),
                                pk_id,
                                R.string.exo_download_completed).build();

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (download.state == Download.STATE_FAILED) {
            try {
                PurchaseRecord p = gson.fromJson(Util.fromUtf8Bytes(download.request.data), PurchaseRecord.class);
                String pk_id = (gson.fromJson(p.getJson(), VideoItem.class)).getTitle();
                DRM_Exist = (gson.fromJson(p.getJson(), VideoItem.class)).isDrmProtected();
                notification =
                        buildNotification(
                                this,
                                R.drawable.ic_stat_notification,
                                CHANNEL_ID,
                                IntentFactory.getLauncherPendingIntent(MainApp.getInstance()),
                                pk_id,
                                R.string.exo_download_failed).build();

            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("Floating Decimal Exception");
                e.printStackTrace();
            }
        }

        // The id starts at 1, or at 11 for DRM-protected videos, and the digits of the last URI
        // path segment are appended to it. For example, a DRM video with segment "ab12" goes 11,
        // 111, 1112, and a non-DRM video with "v45" goes 1, 14, 145.
        int notificationId = 1;
        if (DRM_Exist) {
            notificationId = 11;
        }
        Uri uri = download.request.uri;
        if (uri != null) {
            // Append the digits of the last path segment to the id
            String[] splUri = uri.toString().split("/");
            String pId = splUri[splUri.length - 1];
            int i = 0;
            // Appending stops once the id reaches 214748364 ((2147483647 - 7) / 10), so one more
            // digit cannot overflow, or the segment ends. Non-digit characters are skipped.
            while ((i < pId.length()) && (notificationId < ((2147483647 - 7) / 10))) {
                if (Character.isDigit(pId.charAt(i))) {
                    notificationId *= 10;
                    notificationId += Character.getNumericValue(pId.charAt(i));
                }
                i++;
            }
        } else {
            // Without a URI, the id is the start time in ms divided by 10^15.
            notificationId = (int) (download.startTimeMs / (1000L * 1000000L * 1000L));
        }
        NotificationUtil.setNotification(this, notificationId, notification);
    }

    @Override
    protected DownloadManager getDownloadManager() {
        // Registering here is what delivers state changes to onDownloadChanged.
        DownloadManager downloadManager = DrmHelper.getDownloadManager(MainApp.getInstance());
        downloadManager.addListener(this);
        return downloadManager;
    }

    @Override
    protected Notification getForegroundNotification(List<Download> downloads, int notMetRequirements) {

        // Lists the current downloads and opens the launcher when tapped; it has no message.
        return notificationHelper.buildProgressNotification(this, R.drawable.ic_stat_notification, IntentFactory.getLauncherPendingIntent(MainApp.getInstance()), null, downloads);

    }
}
