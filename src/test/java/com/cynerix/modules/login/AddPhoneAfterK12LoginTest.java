package com.cynerix.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.Signature;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.flutter_embed.CustomFlutterActivity;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.stubserver.ProfileRoutes;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Add a phone after sign-in: AddPhoneAfterK12Login, run from its manifest entry's intent. */
@RunWith(RobolectricTestRunner.class)
public class AddPhoneAfterK12LoginTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    /** Registers a new account at the stub and keeps its session as LoginActivity does; returns its id. */
    private static long signInNewUser(String name) throws Exception {
        String email = name.replace(' ', '.') + System.nanoTime() + "@example.com";
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/register"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"name\":\"" + name
                        + "\",\"providerName\":\"email\",\"sec\":\"pass1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        JsonObject session = JsonParser.parseString(r.body()).getAsJsonObject();
        long id = session.getAsJsonObject("userInfo").get("id").getAsLong();
        MainApp.getInstance().getSharedPref().edit().putLong("cpuserid", id).putString("cpusername", name)
                .putString("cpuseremail", email).putString("cptoken", session.get("jwtToken").getAsString()).commit();
        return id;
    }

    @Test
    public void signedInUserWithoutPhoneVerifiesOneByOtp() throws Exception {
        long userId = signInNewUser("ravi kumar");
        // An installed app has a signing certificate (the OTP dialog reads its SMS hash from it).
        MainApp app = MainApp.getInstance();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        AddPhoneAfterK12Login screen = (AddPhoneAfterK12Login) Host.launch(
                new Intent(app, AddPhoneAfterK12Login.class).putExtra("registered", false));
        assertEquals("Hi Ravi Kumar", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());

        String phone = String.valueOf(9_000_000_000L + userId % 1_000_000_000L);
        ((EditText) screen.findViewById(R.id.editText_number)).setText(phone);
        screen.findViewById(R.id.btnVerify).performClick();
        Fragment dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Host.idle();
            dialog = screen.getSupportFragmentManager().findFragmentByTag("otpDialog");
        }
        assertTrue(dialog instanceof VerifyPhoneAfterLoginOTPDialogFragment);
        String otp = ProfileRoutes.otpFor(phone);
        assertNotNull(otp);

        ((VerifyPhoneAfterLoginOTPDialogFragment) dialog).sendVerifyRequest(otp);
        for (int i = 0; i < 100 && !app.isMobileVerified(); i++) {
            Host.idle();
        }
        assertTrue(app.isMobileVerified());
        assertEquals(phone, app.getUserMobile());
        assertEquals(phone, ProfileRoutes.verifiedMobile(userId));
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void justRegisteredUserIsGreetedAndCanChangeTheExamCategory() throws Exception {
        signInNewUser("asha");
        MainApp app = MainApp.getInstance();
        AddPhoneAfterK12Login screen = (AddPhoneAfterK12Login) Host.launch(
                new Intent(app, AddPhoneAfterK12Login.class).putExtra("registered", true));
        assertFalse(screen.findViewById(R.id.editText_number).isShown());
        assertTrue(((TextView) screen.findViewById(R.id.user_name)).getText().toString().startsWith("Hi Asha"));
        screen.findViewById(R.id.btnVerify).performClick();
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue("Continue leaves this screen for Home", screen.isFinishing());

        screen.findViewById(R.id.textview_change_exam_category).performClick();
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CustomFlutterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/examAndLanguageSelection", next.getStringExtra("route"));
        assertTrue(screen.isFinishing());
    }
}
