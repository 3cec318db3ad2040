package com.cynerix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.cynerix.workmanager.LiveClassPeriodicTask;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

/**
 * Live-class reminder: a stored live class starting later than the notice gets its reminder queued by the
 * periodic live-class task; when its time comes the reminder asks the server for the package (not served here)
 * and announces the class from what is stored.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassNotificationServiceTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void laterClassIsRemindedAtItsTime() throws Exception {
        long now = System.currentTimeMillis();
        AppDatabase.getInstance().saveMyPackage(new Gson().fromJson("{\"id\":9911,\"title\":\"Live Physics\",\"chapter\":{\"videos\":["
                + "{\"title\":\"Optics\",\"startTime\":" + (now + 15 * 60 * 1000 + 8000) + "}]}}", MyPackages.class), true, true);
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(MainApp.getInstance(), new androidx.work.Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build());
        }
        WorkManager workManager = WorkManager.getInstance(MainApp.getInstance());
        OneTimeWorkRequest request = OneTimeWorkRequest.from(LiveClassPeriodicTask.class);
        workManager.enqueue(request);
        for (int i = 0; i < 200 && !workManager.getWorkInfoById(request.getId()).get().getState().isFinished(); i++) {
            Host.idle();
        }

        // queued, not shown yet
        List<WorkInfo> reminders = workManager.getWorkInfosByTag("9911FIRST0").get();
        assertEquals(1, reminders.size());
        assertEquals(WorkInfo.State.ENQUEUED, reminders.get(0).getState());
        NotificationManager manager = (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, find(manager));

        // its time comes (the notice before the class): some seconds from now
        Notification shown = null;
        for (int i = 0; i < 120 && (shown = find(manager)) == null; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Host.idle();
            Thread.sleep(100);
        }
        assertNotNull(shown);
        assertTrue(shown.extras.getString(Notification.EXTRA_TEXT).startsWith("Optics starts at "));
    }

    private static Notification find(NotificationManager manager) {
        for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
            if ("Live Physics".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                return n;
            }
        }
        return null;
    }
}
