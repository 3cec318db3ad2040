package com.cynerix.modules.paidcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.paidcontent.pdf.PaidPdfChaptersActivity;
import com.cynerix.modules.paidcontent.storage.PaidContentStorage;
import com.cynerix.modules.paidcontent.video.PaidVideoListActivity;

import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.PaidContentRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;

/**
 * The pre-loaded course's home (PaidContentHomeActivity) behind its check: a course the user has not
 * given details for, or not activated, leads to those screens first; the online activation holds
 * only for a course the server issued; then the home shows the course's tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidContentHomeTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    private static void putCourseOnDevice(String uid) throws Exception {
        MainApp.getInstance().getSharedPref().edit().putString("paid_content_current_uid", uid)
                .putString("paid_content_user_data_" + uid, "{\"ui\":\"" + uid + "\",\"pk\":\"5104\"}").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = PaidContentStorage.getCourseDir();
        assertTrue(dir.isDirectory() || dir.mkdirs());
        Files.write(new File(dir, "manifest.json").toPath(), ("{\"ver\":\"1\",\"course\":{\"courseName\":\"SSC CGL\","
                + "\"validity\":\"180\",\"video\":{\"subjects\":[{\"name\":\"Quant\",\"chapters\":[{\"name\":\"Ratio\","
                + "\"videos\":[{\"name\":\"Ratio basics\",\"path\":\"quant/ratio1.mp4\"}]}]}]},"
                + "\"pdf\":{\"subjects\":[{\"name\":\"Reasoning\",\"chapters\":[{\"name\":\"Puzzles\",\"pdfs\":[]}]}]}}}")
                .getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aConfirmedCourseOpensFromTheChooserAndPlaysAVideo() throws Exception {
        String uid = "UID-HOME-2";
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        putCourseOnDevice(uid);
        MainApp.getInstance().getSharedPref().edit().putString("paid_content_user_data_" + uid, "{\"ui\":\"" + uid
                + "\",\"pk\":\"5104\",\"name\":\"Asha Rao\",\"emailId\":\"asha@example.com\",\"mobileNumber\":\"9876543210\","
                + "\"activated\":true}").commit();
        File video = PaidContentStorage.getFile("quant/ratio1.mp4");
        assertTrue(video.getParentFile().mkdirs());
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24});
        PaidContentRoutes.issueCourse(uid, LocalDate.now().plusDays(180));
        PaidContentManager.sync();
        for (int i = 0; i < 40 && !PaidContentManager.isAccessible(); i++) {
            Host.idle();
        }

        // The chooser offers the activated course; choosing it opens the course's home.
        Activity chooser = Host.launch(new Intent(RuntimeEnvironment.getApplication(),
                OnBoardingAppVsPaidContentChooserActivity.class));
        assertNotNull(Host.waitForText(chooser, chooser.getString(R.string.use_course)));
        chooser.findViewById(R.id.activate_course).performClick();
        assertTrue(chooser.isFinishing());
        Activity course = Host.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PaidContentHomeActivity.class, course.getClass());

        // Videos tab: a subject opens its chapters, a chapter its videos, and a video plays over the list.
        ((View) Host.waitForText(course, "Quant").getParent()).performClick();
        Activity chapters = Host.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((View) Host.waitForText(chapters, "Ratio").getParent()).performClick();
        Activity videos = Host.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("1 video", String.valueOf(((PaidVideoListActivity) videos).getSupportActionBar().getSubtitle()));
        ((View) Host.waitForText(videos, "Ratio basics").getParent()).performClick();
        PopupWindow player = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(player.isShowing());
        assertNotNull(Host.findText(player.getContentView(), "Ratio basics"));
        assertNotNull(player.getContentView().findViewById(R.id.videoView));
    }

    private static void type(Activity activity, int id, String text) {

        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aCourseOpensOnlyOnceDetailedAndActivatedOnline() throws Exception {
        String uid = "UID-HOME-1";
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        putCourseOnDevice(uid);
        Intent home = new Intent(RuntimeEnvironment.getApplication(), PaidContentHomeActivity.class);

        // No details yet: the home sends the user to the details form and closes.
        Activity details = Host.launch(home);
        assertEquals(PaidContentEnterUserDetailsActivity.class, details.getClass());
        // The form names the course of the card's manifest, before any activation.
        assertEquals("SSC CGL", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("Valid for 180 days", ((TextView) details.findViewById(R.id.description)).getText().toString());
        type(details, R.id.editText_fullName, "Asha Rao");
        type(details, R.id.editText_email, "asha@example.com");
        type(details, R.id.editText_mobile_number, "12345");
        details.findViewById(R.id.activate).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        type(details, R.id.editText_mobile_number, "9876543210");
        details.findViewById(R.id.activate).performClick();
        assertTrue(details.isFinishing());
        assertEquals("Asha Rao", PaidContentManager.getUserData(uid).getName());

        // The activation asks the server, which has not issued this course: it is refused (468).
        Activity activation = Host.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(PaidContentActivationActivity.class, activation.getClass());
        PaidContentErrorDialogFragment dialog = null;
        for (int i = 0; i < 40 && dialog == null; i++) {
            Host.idle();
            dialog = (PaidContentErrorDialogFragment) ((FragmentActivity) activation).getSupportFragmentManager()
                    .findFragmentByTag("paidContentError");
        }
        assertNotNull(dialog);
        assertNotNull(Host.findText(dialog.getView(), "Validity Expired"));
        assertTrue(!PaidContentManager.isActivated(uid));


        // Once the server issued it, the dialog's retry activates it and the screen offers to continue.
        PaidContentRoutes.issueCourse(uid, LocalDate.now().plusDays(180));
        dialog.getView().findViewById(R.id.retry).performClick();
        View continueAction = activation.findViewById(R.id.continue_action);
        for (int i = 0; i < 40 && continueAction.getVisibility() != View.VISIBLE; i++) {
            Host.idle();
        }
        assertEquals(View.VISIBLE, continueAction.getVisibility());
        assertTrue(PaidContentManager.isAccessible());
        assertTrue(!activation.isFinishing());

        // The home shows the course: its videos, then its e-books, whose subject opens its chapters.
        continueAction.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaidContentHomeActivity.class.getName(), opened.getComponent().getClassName());
        Activity course = Host.launch(opened);
        assertEquals(PaidContentHomeActivity.class, course.getClass());
        assertNotNull(Host.waitForText(course, "Quant"));
        ((ViewPager) course.findViewById(R.id.pager)).setCurrentItem(1);
        View reasoning = Host.waitForText(course, "Reasoning");
        assertNotNull(reasoning);
        ((View) reasoning.getParent()).performClick();
        Intent chapters = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaidPdfChaptersActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("Reasoning", chapters.getStringExtra("in_pc_subject"));
    }
}
