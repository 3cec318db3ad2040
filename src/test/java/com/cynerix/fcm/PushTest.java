package com.cynerix.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.modules.reportedQuestion.ReportedQuestionActivity;
import com.google.firebase.messaging.FcmBroadcastProcessor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

/** A data push with a deep link shows a notification whose tap opens the linked screen; a new token is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void deeplinkPushNotifiesAndItsTapOpensTheScreen() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        MainApp.getInstance().getSharedPref().edit().putLong("cpuserid", 1L).putString("cpusername", "Demo")
                .putString("cpuseremail", "demo@example.com").putString("cptoken", "token").commit();

        // A high-priority message (a foreground broadcast) as Firebase's receiver gets it; its processor starts the manifest's MESSAGING_EVENT service.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "gcm")
                .putExtra("google.message_id", "m1")
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("deeplink", "https://app.example/question-answer-doubts/42")
                .putExtra("title", "New answer")
                .putExtra("body", "Your doubt was answered");
        new FcmBroadcastProcessor(MainApp.getInstance()).process(push);

        NotificationManager manager = (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = Shadows.shadowOf(manager).getAllNotifications();
        for (int i = 0; i < 40 && shown.isEmpty(); i++) {
            Host.runServices();
            Host.idle();
            shown = Shadows.shadowOf(manager).getAllNotifications();
        }
        assertEquals(1, shown.size());
        assertEquals("New answer", Shadows.shadowOf(shown.get(0)).getContentTitle().toString());

        // The tap opens Home, which hands the link on to the question's answers and doubts page.
        Intent tap = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        Activity page = Host.launch(tap);
        assertTrue(page instanceof ReportedQuestionActivity);
        assertEquals("https://app.example/question-answer-doubts/42", page.getIntent().getStringExtra("deeplink_url"));
    }

    @Test
    public void newTokenIsSavedAndUploadedForTheSignedInUser() {
        MainApp.getInstance().saveString("cptoken", "token");
        MainApp.getInstance().getSharedPref().edit().putLong("cpuserid", 1L).putString("cpuseremail", "demo@example.com").putBoolean("setokse", false).apply();

        Robolectric.buildService(CPFcmListenerService.class).create().get().onNewToken("fcm-token-2");

        assertEquals("fcm-token-2", MainApp.getInstance().getString("deviceToken", null));
        // "setokse" is set once the server has taken the token.
        for (int i = 0; i < 40 && !MainApp.getInstance().getSharedPref().getBoolean("setokse", false); i++) {
            Host.idle();
        }
        assertTrue(MainApp.getInstance().getSharedPref().getBoolean("setokse", false));
    }
}
