package com.cynerix.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.cynerix.Host;
import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity;
import com.cynerix.db.ContentDatabase;
import com.cynerix.gcm.CPGCMListenerService;
import com.cynerix.modules.currentaffair.CurrentAffairListActivity;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.flutter_embed.CustomFlutterActivity;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.nativestore.TrackOrderActivity;
import com.cynerix.modules.referral.InviteNEarnAcitivity;
import com.cynerix.modules.quiz.list.FixedMockListActivity;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.modules.videos.ui.CourseDetailActivity;
import com.cynerix.modules.webview.WebViewActivity;
import com.cynerix.quiz.core.models.QuizSessionInitDetails;
import com.cynerix.quiz.core.models.quizpolicy.ServerType;
import com.cynerix.quiz.ui.activity.QuizActivity;
import com.cynerix.stubserver.StubServer;
import com.cynerix.ui.DownloadActivity;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Each kind of push the app handles is shown as a notification whose tap leads where the push says. */
@RunWith(RobolectricTestRunner.class)
public class PushTypesTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Before
    public void chooseExam() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().saveString("cptoken", "token");
    }

    @Test
    public void webViewPushOpensThePageInTheApp() {
        Intent tap = lastTap(gcm("{\"type\":\"WV\",\"ti\":\"Exam dates out\",\"des\":\"See the notice\",\"url\":\"https://example.org/notice\"}"),
                "Exam dates out");
        assertEquals(WebViewActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://example.org/notice", tap.getStringExtra("intent_webpage_url"));
    }

    @Test
    public void browserPushOpensTheLinkOutsideTheApp() {
        Intent tap = lastTap(gcm("{\"type\":\"WB\",\"ti\":\"Admit cards\",\"url\":\"https://example.org/admit\"}"), "Admit cards");
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.org/admit", tap.getDataString());
    }

    @Test
    public void videoPushOpensTheVideo() {
        Intent tap = lastTap(gcm("{\"type\":\"YV\",\"ti\":\"New lesson\",\"id\":\"abc123\"}"), "New lesson");
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://www.youtube.com/watch?v=abc123", tap.getDataString());
    }

    @Test
    public void acceptedInvitePushCountsTheReferralAndOpensInvites() {
        List<Notification> shown = gcm("{\"type\":\"RP\",\"rc\":1}");
        assertEquals(1, shown.size());
        Intent tap = savedIntent(shown.get(0));
        assertEquals(InviteNEarnAcitivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void forumPushOpensTheDoubtItIsAbout() {
        Intent tap = lastTap(fcm(new Intent().putExtra("notification_type", "2").putExtra("id", "c9").putExtra("topic_id", "500")
                .putExtra("title", "New answer").putExtra("body", "Someone answered your doubt")), "New answer");
        assertEquals("com.cynerix.modules.doubt.ui.DoubtDetailsActivity", tap.getComponent().getClassName());
        assertEquals("500", tap.getStringExtra("in_topic_id"));
        assertEquals("c9", tap.getStringExtra("in_notif_id"));
    }

    @Test
    public void otherNotificationPushOpensHome() {
        Intent tap = lastTap(fcm(new Intent().putExtra("notification_type", "7").putExtra("id", "n1")
                .putExtra("title", "Your streak").putExtra("body", "Keep going")), "Your streak");
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("source_screen", 0));
    }

    @Test
    public void contentPushSyncsTheListAndOpensIt() {
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(MainApp.getInstance(), new Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build());
        }
        List<Notification> shown = fcm(new Intent().putExtra("message", "{\"type\":\"CA\"}"));
        Intent tap = lastTap(shown, "New current affair");
        assertEquals(CurrentAffairListActivity.class.getName(), tap.getComponent().getClassName());
        String text = Shadows.shadowOf(shown.get(0)).getContentText().toString();
        assertTrue(text, text.equals("Central bank keeps the repo rate unchanged") || text.equals("New satellite launched for weather data"));
    }

    @Test
    public void actionPushOpensTheScreenItsActionNames() {
        Intent tap = lastTap(gcm("{\"type\":\"OA\",\"ti\":\"Your downloads\",\"des\":\"Read offline\",\"aj\":"
                + "\"{\\\"activityName\\\":\\\"com.cynerix.ui.DownloadActivity\\\",\\\"intentExtras\\\":"
                + "[{\\\"type\\\":\\\"int\\\",\\\"key\\\":\\\"in_pos\\\",\\\"value\\\":\\\"2\\\"}]}\"}"), "Your downloads");
        assertEquals(DownloadActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("in_pos", 0));
    }

    /** A "my-orders" deep link with no order id posts nothing; one with an id opens that order's tracking. */
    @Test
    public void orderDeeplinkPushOpensTheOrdersTracking() {
        sendFcm(deeplink("https://app.example/my-orders", "Order update"));
        List<Notification> shown = fcm(deeplink("https://app.example/my-orders?orderid=ORD-5001", "Your order shipped"));
        Intent tap = lastTap(shown, "Your order shipped");
        assertEquals(TrackOrderActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("ORD-5001", tap.getStringExtra("or_id"));
    }

    /** A batch deep link keeps the batch (first category only) and opens its course page. */
    @Test
    public void batchDeeplinkPushStoresTheBatchAndOpensItsCourse() {
        Intent tap = lastTap(fcm(deeplink("https://app.example/Batch/7100/VIDEOS,TESTS/7101/Bank_PO_Batch", "New batch")), "New batch");
        assertEquals(PurchaseActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(7101, tap.getIntExtra("PARENT_PACKAGE_ID", 0));
        assertEquals(7100, tap.getIntExtra("INTENT_MAIN_PARENT_PACKAGE_ID", 0));
        assertEquals("Bank PO Batch", tap.getStringExtra("PARENT_PACKAGE_NAME"));
        assertEquals(Collections.singletonList("VIDEOS"), tap.getStringArrayListExtra("CATEGORY"));

        assertEquals(Collections.singletonList("7101 Bank PO Batch"), storedBatch(7100));
    }

    /** A batch deep link of a book order only says so and opens Home; no batch is kept. */
    @Test
    public void bookOrderBatchPushOpensHomeAndKeepsNothing() {
        Intent tap = lastTap(fcm(deeplink("https://app.example/Batch/7200/BOOKS/7201/Exam_Books", "Books")), "Books");
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            Host.idle();
        }
        assertEquals(MainApp.getInstance().getString(R.string.this_is_a_book_order), ShadowToast.getTextOfLatestToast());
        assertTrue(batchRows(7200).isEmpty());
    }

    /** A streak challenge link opens the streak page in the Flutter host with the campaign and the session. */
    @Test
    public void streakDeeplinkPushOpensTheChallengePage() {
        Intent tap = lastTap(fcm(deeplink("https://app.example/streak/challengedetail/c77", "Streak challenge")), "Streak challenge");
        assertEquals(CustomFlutterActivity.class.getName(), tap.getComponent().getClassName());
        String route = tap.getStringExtra("route");
        assertTrue(route, route.startsWith("addaStreakDetailPage?token=token&"));
        assertTrue(route, route.endsWith("&campaignId=c77&isChallenge=true"));
    }

    /** A course link opens Home, which hands it on to the course's screen at the linked subject and chapter. */
    @Test
    public void courseDeeplinkPushOpensTheCourseAtItsChapter() {
        Intent tap = lastTap(fcm(deeplink("https://app.example/MyContent/PPkg_5001/CPkg_9101/SUB_Quantitative%20Aptitude/CHPT_Ratios",
                "New chapter")), "New chapter");
        Intent course = homeHandsOn(tap);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(9101, course.getIntExtra("INTENT_PACKAGE_ID", 0));
        assertEquals(5001, course.getIntExtra("INTENT_PARENT_PACKAGE_ID", 0));
        assertEquals("Quantitative Aptitude", course.getStringExtra("selectedSubject"));
        assertEquals("Ratios", course.getStringExtra("chapterName"));
        assertTrue(course.getBooleanExtra("INTENT_IS_FROM_DEEPLINKIMNG", false));
    }

    /**
     * A fixed mock's link opens Home, which hands it to the events list, which opens the mock as its row's tap
     * does (its start page); a live test's link likewise starts the live test in the test engine.
     */
    @Test
    public void eventDeeplinkPushesOpenTheFixedMockAndTheLiveTest() throws Exception {
        StoreSession.homeAsNewUser(Host.server(), "events-push-" + System.nanoTime() + "@example.com");
        Intent start = eventOpened(homeHandsOn(lastTap(fcm(deeplink("https://app.example/quiz/EVENTS/7150", "Mega mock")), "Mega mock")));
        assertEquals(WebViewActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("NOT_STARTED", start.getStringExtra("testState"));
        assertEquals(7150L, ((QuizSessionInitDetails) start.getParcelableExtra("quizSessionInitDetails")).getMappingId());

        ((NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        Intent test = eventOpened(homeHandsOn(lastTap(fcm(deeplink("https://app.example/quiz/EVENTS-LIVE-TEST/7152", "Live test")), "Live test")));
        assertEquals(QuizActivity.class.getName(), test.getComponent().getClassName());
        QuizSessionInitDetails session = test.getParcelableExtra("session_details");
        assertEquals(7152L, session.getMappingId());
        assertTrue(session.getServerType() instanceof ServerType.FixedMock);
    }

    /** A child package's batch link opens Home at once with the link, and Home hands it on to the batch's course page. */
    @Test
    public void childPackageBatchPushOpensItsCourseThroughHome() {
        fcm(deeplink("https://app.example/Batch/7300/VIDEOS/7301/SSC_Batch", "Child batch").putExtra("isNewPkgSubParent", "true"));
        Intent home = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        Intent course = homeHandsOn(home);
        assertEquals(PurchaseActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(7301, course.getIntExtra("PARENT_PACKAGE_ID", 0));
        assertEquals(7300, course.getIntExtra("INTENT_MAIN_PARENT_PACKAGE_ID", 0));
        assertEquals("SSC Batch", course.getStringExtra("PARENT_PACKAGE_NAME"));
    }

    /** Opens Home with the intent (as the tap or the handler starts it) and returns the screen it hands the link on to. */
    private static Intent homeHandsOn(Intent intent) {
        while (Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens an earlier step started
        }
        Robolectric.buildActivity(HomeActivity.class, intent).setup();
        Host.idle();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the events list with Home's intent and returns the screen it opens for the linked event. */
    private static Intent eventOpened(Intent list) {
        assertEquals(FixedMockListActivity.class.getName(), list.getComponent().getClassName());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(3));
        Robolectric.buildActivity(FixedMockListActivity.class, list).setup();
        Intent opened = null;
        for (int i = 0; i < 60 && opened == null; i++) {
            Host.idle();
            opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return opened;
    }

    private static Intent deeplink(String link, String title) {
        return new Intent().putExtra("deeplink", link).putExtra("title", title).putExtra("body", title);
    }

    /** The packages kept for a batch (parent package), once the handler's background insert has landed (or none after 10 s). */
    private static List<String> storedBatch(int parentPackageId) {
        long end = System.currentTimeMillis() + 10_000;
        List<String> rows = batchRows(parentPackageId);
        while (rows.isEmpty() && System.currentTimeMillis() < end) {
            Host.idle();
            rows = batchRows(parentPackageId);
        }
        return rows;
    }

    private static List<String> batchRows(int parentPackageId) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = MainApp.getInstance().getAppComponent().goldAddaDatabase().getOpenHelper().getReadableDatabase()
                .query("SELECT packageId, title FROM BatchPackageEntity WHERE parentPackageId = ?", new Object[]{parentPackageId})) {
            while (c.moveToNext()) {
                rows.add(c.getInt(0) + " " + c.getString(1));
            }
        }
        return rows;
    }

    /** A config push pulls the server's new push delay; a content push then waits for its alarm (receiver, wakeful service). */
    @Test
    public void contentPushWaitsForItsAlarmOnceAConfigPushSetsADelay() {
        StubServer.adminSetsConfig("pushInterval", 60_000);
        try {
            sendGcm("{\"type\":\"UA\"}");
            for (int i = 0; i < 40 && AppConfig.getInstance().getPushInterval() != 60_000; i++) {
                Host.idle();
            }
            assertEquals(60_000, AppConfig.getInstance().getPushInterval());

            ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) MainApp.getInstance().getSystemService(Context.ALARM_SERVICE));
            sendGcm("{\"type\":\"CA\"}");
            ShadowAlarmManager.ScheduledAlarm alarm = null;
            for (int i = 0; i < 40 && (alarm = alarms.peekNextScheduledAlarm()) == null; i++) {
                Host.idle();
            }
            assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + 60_000);
            assertTrue(Shadows.shadowOf((NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE))
                    .getAllNotifications().isEmpty());

            ContentDatabase.getInstance().clearTable("t_ca"); // the sandbox keeps the database: the items are new, as on a fresh install
            alarms.fireAlarm(alarm);
            assertEquals("New current affair", Shadows.shadowOf(shown().get(0)).getContentTitle().toString());
        } finally {
            StubServer.adminSetsConfig("pushInterval", 0);
            AppConfig.getInstance().pull();
            for (int i = 0; i < 40 && AppConfig.getInstance().getPushInterval() != 0; i++) {
                Host.idle();
            }
        }
    }

    /** A GCM message with the payload under "default", as the GCM receiver starts the listener service. */
    private static List<Notification> gcm(String payload) {
        sendGcm(payload);
        return shown();
    }

    private static void sendGcm(String payload) {
        MainApp.getInstance().startService(new Intent(MainApp.getInstance(), CPGCMListenerService.class)
                .putExtra("from", "sender").putExtra("default", payload));
        Host.runServices();
        Host.idle();
    }

    /** A high-priority FCM data message as Firebase's receiver gets it. */
    private static List<Notification> fcm(Intent data) {
        sendFcm(data);
        return shown();
    }

    private static void sendFcm(Intent data) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "gcm")
                .putExtra("google.message_id", "m" + System.nanoTime())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtras(data);
        new FcmBroadcastProcessor(MainApp.getInstance()).process(push);
    }

    private static List<Notification> shown() {
        NotificationManager manager = (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 40 && shown.isEmpty(); i++) {
            Host.runServices();
            Host.idle();
            shown = Shadows.shadowOf(manager).getAllNotifications();
        }
        return shown;
    }

    private static Intent lastTap(List<Notification> shown, String title) {
        assertEquals(1, shown.size());
        assertEquals(title, Shadows.shadowOf(shown.get(0)).getContentTitle().toString());
        return savedIntent(shown.get(0));
    }

    /** The screen the tap opens (with a back stack, the last of its intents). */
    private static Intent savedIntent(Notification notification) {
        Intent[] intents = Shadows.shadowOf(notification.contentIntent).getSavedIntents();
        return intents[intents.length - 1];
    }
}
