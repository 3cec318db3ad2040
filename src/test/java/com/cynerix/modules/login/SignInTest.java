package com.cynerix.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.stubserver.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** E-mail sign-in, registration and forgot password against the stub server; then Home opens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    private Activity login;

    @Before
    public void openLogin() {
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        login = Host.launch();
        assertTrue(login instanceof LoginActivity);
    }

    @Test
    public void wrongPasswordIsRefusedRightOneOpensHome() {
        login.findViewById(R.id.btn_log_in_using_email).performClick();
        DialogFragment dialog = dialog("emailLoginDialogFragment");
        type(dialog, R.id.editText_email, "demo@example.com");
        type(dialog, R.id.editText_password, "wrong");
        dialog.getDialog().findViewById(R.id.login).performClick();
        Host.idle();
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        assertNull(MainApp.getInstance().getUserToken());

        type(dialog, R.id.editText_password, "demo1234");
        dialog.getDialog().findViewById(R.id.login).performClick();
        assertSignedInAndHomeOpens("demo@example.com");
    }

    @Test
    public void registrationSignsTheNewUserIn() {
        login.findViewById(R.id.btn_log_in_using_email).performClick();
        dialog("emailLoginDialogFragment").getDialog().findViewById(R.id.register).performClick();
        DialogFragment dialog = dialog("emailRegistrationDialogFragment");
        type(dialog, R.id.editText_fullName, "New User");
        type(dialog, R.id.editText_email, "new@example.com");
        type(dialog, R.id.editText_password, "new12345");
        type(dialog, R.id.editText_confirm_password, "new12345");
        dialog.getDialog().findViewById(R.id.register).performClick();
        assertSignedInAndHomeOpens("new@example.com");
        assertEquals("New User", MainApp.getInstance().getSharedPref().getString("cpusername", null));
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheMailedOtp() {
        login.findViewById(R.id.btn_log_in_using_email).performClick();
        DialogFragment dialog = dialog("emailLoginDialogFragment");
        type(dialog, R.id.editText_email, "second@example.com");
        dialog.getDialog().findViewById(R.id.forgot).performClick();
        Host.idle();
        String otp = StubServer.otpFor("second@example.com");
        assertNotNull(otp);

        type(dialog("EmailEnterOTPDialogFragment"), R.id.editText_otp, otp);
        Host.idle();
        DialogFragment password = dialog("EmailEnterOTPDialogFragment");
        type(password, R.id.editText_password, "fresh5678");
        type(password, R.id.editText_confirm_passowrd, "fresh5678");
        password.getDialog().findViewById(R.id.login).performClick();
        assertSignedInAndHomeOpens("second@example.com");
    }

    @Test
    public void googleAndFacebookSignNobodyIn() {
        login.findViewById(R.id.btn_google_sign_in).performClick();
        login.findViewById(R.id.btn_fb_sign_in).performClick();
        Host.idle();
        assertNull(MainApp.getInstance().getUserToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aReplyWithoutTheUserSignsNobodyIn() {
        LoginActivity.RegisterResponse reply = new LoginActivity.RegisterResponse();
        reply.jwtToken = "token";
        LoginActivity activity = (LoginActivity) login;
        activity.onResponse(new CPGsonRequest<>(activity, server.baseUrl() + "/user/login", "{}", activity, LoginActivity.RegisterResponse.class), reply);
        Host.idle();
        assertNull(MainApp.getInstance().getUserToken());
        assertFalse(login.isFinishing());
    }

    private void assertSignedInAndHomeOpens(String email) {
        Host.idle();
        assertNotNull(MainApp.getInstance().getUserToken());
        assertEquals(email, MainApp.getInstance().getSharedPref().getString("cpuseremail", null));
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertTrue(Host.launch(next) instanceof HomeActivity);
    }

    private DialogFragment dialog(String tag) {
        Host.idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) login).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    private static void type(DialogFragment dialog, int id, String text) {
        ((EditText) dialog.getDialog().findViewById(id)).setText(text);
    }
}
