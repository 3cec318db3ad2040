package com.cynerix.modules.mycertificates;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.cynerix.ComposeTree;
import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.storefront.StoreSession;
import com.cynerix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** My certificates: the list shows the certificates the user generated. */
@RunWith(RobolectricTestRunner.class)
public class MyCertificatesListTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void theListShowsAGeneratedCertificate() throws Exception {
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        StubServer.grantPackage("demo@example.com", "9101");
        HttpResponse<String> generated = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().baseUrl() + "/api/v1/certificates/generate"))
                .header("X-JWT-Token", MainApp.getInstance().getUserToken()).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"packageId\":\"9101\",\"fields\":{\"Name\":\"Demo User\",\"Email\":\"demo@example.com\"}}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, generated.statusCode());

        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MyCertificatesListActivity.class));
        ComposeTree.waitForText(list, "Demo User");
        ComposeTree.waitForText(list, "Certificate of completion");
    }
}
