package com.cynerix.modules.profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
