package com.cynerix.modules.calendar;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.db.AppDatabase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Calendar: the stored batch classes show under their day, today's selected. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void todaysClassesAreShown() {
        Calendar today = Calendar.getInstance();
        AppDatabase.getInstance().getWritableDatabase().execSQL("INSERT OR REPLACE INTO t_calendar(day, events) VALUES (?, ?)", new Object[]{
                String.valueOf(today.getTimeInMillis()),
                "[{\"className\":\"Algebra batch\",\"startTime\":\"10:00\",\"endTime\":\"11:00\",\"facultyName\":\"R. Rao\",\"centerName\":\"Center A\"}]"});

        Activity calendar = Host.launch(new Intent(MainApp.getInstance(), CalendarActivity.class));

        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime());
        assertNotNull(Host.waitForText(calendar, day + " (1)"));
        assertNotNull(Host.findText(calendar.getWindow().getDecorView(), "Algebra batch\n10:00 - 11:00\nR. Rao, Center A"));
    }
}
