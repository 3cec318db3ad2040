package com.cynerix;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cynerix.app.R;

import com.cynerix.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher under Robolectric with MainApp, against the stub server (started here
 * unless -Dcynerix.server names one). Prints which activity shows and writes its screenshot to
 * target/start.png (or -Dstart.png=PATH).
 * With -Dstart.user=EMAIL:PASSWORD it answers the start's gates as a first-time user does: the first exam and
 * language of the onboarding lists, then the e-mail sign-in; Home then syncs its feed from the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (System.getProperty("cynerix.server") == null) {
            server = StubServer.start(0);
            System.setProperty("cynerix.server", server.baseUrl());
        }
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            System.clearProperty("cynerix.server");
        }
    }

    @Test
    public void start() throws Exception {
        Activity shown = Host.launch();
        String user = System.getProperty("start.user");
        if (user != null) {
            shown = signIn(firstExamAndLanguage(shown), user.split(":", 2));
        }
        String png = System.getProperty("start.png", "target/start.png");
        Host.screenshot(shown, png);
        System.out.println("Showing: " + shown.getClass().getName() + " (screenshot: " + png + ")");
    }

    private static Activity firstExamAndLanguage(Activity onboarding) {
        for (int step = 0; step < 2; step++) {
            Host.idle();
            ((ViewGroup) onboarding.findViewById(R.id.list_container)).getChildAt(0).performClick();
        }
        return Host.launch(org.robolectric.Shadows.shadowOf(onboarding).getNextStartedActivity());
    }

    private static Activity signIn(Activity login, String[] user) {
        login.findViewById(R.id.btn_log_in_using_email).performClick();
        Host.idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager()
                .findFragmentByTag("emailLoginDialogFragment");
        View form = dialog.getDialog().findViewById(R.id.login).getRootView();
        ((EditText) form.findViewById(R.id.editText_email)).setText(user[0]);
        ((EditText) form.findViewById(R.id.editText_password)).setText(user[1]);
        form.findViewById(R.id.login).performClick();
        Host.idle();
        Activity home = Host.launch(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        for (int i = 0; i < 5; i++) {
            Host.idle();
        }
        return home;
    }
}
