package com.cynerix.modules.storefront;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.home.HomeActivity;
import com.cynerix.stubserver.StubServer;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Signs a seeded user in at the stub server and opens Home as that user, as the login screen would leave it. */
public final class StoreSession {
    private StoreSession() {}

    public static Activity homeAs(StubServer server, String email, String password) throws Exception {
        return home(server, "/user/login", email, password);
    }

    /** Registers a new account at the stub server and opens Home as it. */
    public static Activity homeAsNewUser(StubServer server, String email) throws Exception {
        return home(server, "/user/register", email, "pass1234");
    }

    private static Activity home(StubServer server, String path, String email, String password) throws Exception {
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"" + email + "\",\"providerName\":\"email\",\"sec\":\"" + password + "\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        ExamDataHelper.getInstance().pull();
        Host.idle();
        ExamDataHelper.getInstance().saveExamAndLanguageId("1", "ENGLISH");
        // the exam list comes from the server: wait until the chosen exam is known before Home reads it
        for (int i = 0; i < 60 && ExamDataHelper.getInstance().getSelectedExam() == null; i++) {
            Host.idle();
        }
        MainApp.getInstance().saveString("cptoken", JsonParser.parseString(r.body()).getAsJsonObject().get("jwtToken").getAsString());
        Activity home = Host.launch();
        assertTrue(home instanceof HomeActivity);
        return home;
    }
}
