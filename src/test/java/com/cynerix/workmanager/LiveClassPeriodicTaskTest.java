package com.cynerix.workmanager;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.db.AppDatabase;
import com.cynerix.modules.videos.pojos.MyPackages;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** Live-class reminder: a stored live class starting soon is announced once, a later one not yet. */
@RunWith(RobolectricTestRunner.class)
public class LiveClassPeriodicTaskTest {

    @Test
    public void classStartingSoonIsAnnouncedOnce() throws Exception {
        long now = System.currentTimeMillis();
        AppDatabase.getInstance().saveMyPackage(new Gson().fromJson("{\"id\":901,\"title\":\"Live Maths\",\"chapter\":{\"videos\":["
                + "{\"title\":\"Algebra\",\"startTime\":" + (now + 10 * 60 * 1000) + "},"
                + "{\"title\":\"Geometry\",\"startTime\":" + (now + 3 * 60 * 60 * 1000) + "}]}}", MyPackages.class), true, true);

        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(MainApp.getInstance(), new androidx.work.Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build());
        }
        for (int run = 0; run < 2; run++) {
            OneTimeWorkRequest request = OneTimeWorkRequest.from(LiveClassPeriodicTask.class);
            WorkManager.getInstance(MainApp.getInstance()).enqueue(request);
            WorkInfo info = null;
            for (int i = 0; i < 200 && (info == null || !info.getState().isFinished()); i++) {
                Host.idle();
                info = WorkManager.getInstance(MainApp.getInstance()).getWorkInfoById(request.getId()).get();
            }
            Host.idle();
        }

        NotificationManager manager = (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Live Maths", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(true, shown.get(0).extras.getString(Notification.EXTRA_TEXT).startsWith("Algebra starts at "));
    }
}
