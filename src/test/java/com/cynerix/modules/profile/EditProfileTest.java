package com.cynerix.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.login.VerifyPhoneAfterLoginOTPDialogFragment;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.ProfileRoutes;
import com.cynerix.stubserver.StubServer;
import com.cynerix.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Profile edit: a signed-in user renames themself on the edit-profile screen; the server and the app keep the name. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void savedNameReachesTheServer() throws Exception {
        StubServer server = Host.server();
        StoreSession.homeAsNewUser(server, "rename@example.com");
        Activity edit = Host.launch(new Intent(MainApp.getInstance(), EditProfileActivity.class));
        assertTrue("only its own bar shows", ((androidx.appcompat.app.AppCompatActivity) edit).getSupportActionBar() == null);

        edit.findViewById(R.id.editNameButton).performClick();
        ((EditText) edit.findViewById(R.id.nameEdit)).setText("Asha Verma");
        edit.findViewById(R.id.saveLayout).performClick();
        Host.idle();

        assertEquals("Asha Verma", MainApp.getInstance().getSharedPref().getString("cpusername", null));
        HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"rename@example.com\",\"providerName\":\"email\",\"sec\":\"pass1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals("Asha Verma", JsonParser.parseString(login.body()).getAsJsonObject()
                .getAsJsonObject("userInfo").get("name").getAsString());
    }

    /** Change password: new passwords that differ are refused in the dialog; the right current password changes it on the server. */
    @Test
    public void changedPasswordReplacesTheOldAtSignIn() throws Exception {
        StubServer server = Host.server();
        StoreSession.homeAsNewUser(server, "newpass@example.com");
        Activity edit = Host.launch(new Intent(MainApp.getInstance(), EditProfileActivity.class));

        tap(edit, R.id.changePasswordButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.current_pass)).setText("pass1234");
        ((EditText) dialog.findViewById(R.id.new_pass)).setText("word5678");
        ((EditText) dialog.findViewById(R.id.confirm_new_pass)).setText("word5679");
        dialog.findViewById(R.id.update).performClick();
        assertEquals(edit.getString(R.string.passwords_do_not_match),
                String.valueOf(((TextInputLayout) dialog.findViewById(R.id.confirm_new_pass_layout)).getError()));

        ((EditText) dialog.findViewById(R.id.confirm_new_pass)).setText("word5678");
        dialog.findViewById(R.id.update).performClick();
        for (int i = 0; i < 20 && dialog.isShowing(); i++) {
            Host.idle();
        }
        assertFalse(dialog.isShowing());
        assertEquals(400, login(server, "newpass@example.com", "pass1234").statusCode());
        assertEquals(200, login(server, "newpass@example.com", "word5678").statusCode());
    }

    /** Verify: a 10-digit number shows "Verify"; its tap sends an OTP, and the entered OTP shows the number verified. */
    @Test
    public void phoneIsVerifiedFromItsVerifyButton() throws Exception {
        StoreSession.homeAsNewUser(Host.server(), "verifyphone@example.com");
        MainApp app = MainApp.getInstance();
        // An installed app has a signing certificate (the OTP dialog reads its SMS hash from it).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        EditProfileActivity edit = (EditProfileActivity) Host.launch(new Intent(app, EditProfileActivity.class));
        assertFalse(edit.findViewById(R.id.verifiedIcon).isShown());

        ((EditText) edit.findViewById(R.id.phoneEdit)).setText("9812345670");
        tap(edit, R.id.verifyButton);
        Fragment dialog = null;
        for (int i = 0; i < 100 && dialog == null; i++) {
            Host.idle();
            dialog = edit.getSupportFragmentManager().findFragmentByTag("otpDialog");
        }
        ((VerifyPhoneAfterLoginOTPDialogFragment) dialog).sendVerifyRequest(ProfileRoutes.otpFor("9812345670"));
        for (int i = 0; i < 100 && !app.isMobileVerified(); i++) {
            Host.idle();
        }
        assertTrue(app.isMobileVerified());
        assertTrue(edit.findViewById(R.id.verifiedIcon).isShown());
        assertFalse(edit.findViewById(R.id.verifyButton).isShown());
    }

    /** Photo: the camera button offers a photo or the gallery; "take a photo" comes back to this screen, which opens the camera. */
    @Test
    public void cameraButtonOpensTheCamera() throws Exception {
        StoreSession.homeAsNewUser(Host.server(), "camera@example.com");
        MainApp app = MainApp.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Utils.getStoragePermission());
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
        ActivityController<EditProfileActivity> controller =
                Robolectric.buildActivity(EditProfileActivity.class, new Intent(app, EditProfileActivity.class)).setup();
        EditProfileActivity edit = controller.get();
        Host.idle();

        tap(edit, R.id.cameraButton);
        tap(edit, R.id.take_photo);
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), back.getComponent().getClassName());
        // The screen is single-top: the choice comes back to it as a new intent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP,
                app.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        controller.newIntent(back);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(edit).getNextStartedActivity().getAction());
    }

    /** A user's tap: the control, scrolled into view, shows a word or an image, and a touch at its middle lands on it. */
    private static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view instanceof TextView ? ((TextView) view).getText().length() > 0 : ((ImageView) view).getDrawable() != null);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = activity.getWindow().getDecorView();
        assertTrue(at[1] + view.getHeight() <= root.getHeight());
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HttpResponse<String> login(StubServer server, String email, String password) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"providerName\":\"email\",\"sec\":\"" + password + "\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
    }
}
