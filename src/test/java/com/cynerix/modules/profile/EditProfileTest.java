package com.cynerix.modules.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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

        edit.findViewById(R.id.changePasswordButton).performClick();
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

    private static HttpResponse<String> login(StubServer server, String email, String password) throws Exception {
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"providerName\":\"email\",\"sec\":\"" + password + "\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
    }
}
