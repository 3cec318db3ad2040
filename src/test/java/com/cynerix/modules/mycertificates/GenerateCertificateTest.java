package com.cynerix.modules.mycertificates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.Shadows;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/** Generate a certificate: the form of a bought course shows the fields the server asks for, and Submit generates it and opens it. */
@RunWith(RobolectricTestRunner.class)
public class GenerateCertificateTest {
    @BeforeClass
    public static void startServer() throws Exception {
        Host.server();
    }

    @Test
    public void submittingTheFormGeneratesTheCertificate() throws Exception {
        StoreSession.homeAs(Host.server(), "demo@example.com", "demo1234");
        StubServer.grantPackage("demo@example.com", "9101");

        // The intent CourseDetailActivity builds for a course whose certificate is not generated yet.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerateCertificateActivity.class)
                .putExtra("PACKAGE_ID", "9101").putExtra("CERTIFICATE_TYPE", "Certificate of completion")
                .putExtra("MODE", "GENERATE_CERTIFICATE");
        Activity form = Host.launch(intent);
        ComposeTree.waitForText(form, "Name");
        ComposeTree.clickText(form, "SUBMIT");

        Intent opened = null;
        for (int i = 0; i < 40 && opened == null; i++) {
            Host.idle();
            opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Host.server().baseUrl() + "/app/certificates/1-9101.pdf", String.valueOf(opened.getData()));
        assertTrue(form.isFinishing());
        assertTrue(HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Host.server().baseUrl() + "/api/v1/certificates"))
                .header("X-JWT-Token", MainApp.getInstance().getUserToken()).build(), HttpResponse.BodyHandlers.ofString())
                .body().contains("\"packageId\":9101"));
    }
}
