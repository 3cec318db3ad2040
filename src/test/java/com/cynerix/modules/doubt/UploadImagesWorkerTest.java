package com.cynerix.modules.doubt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cynerix.Host;
import com.cynerix.app.MainApp;
import com.cynerix.modules.doubt.service.UploadService;
import com.cynerix.modules.doubt.util.UploadManager;
import com.cynerix.modules.doubt.workmanager.UploadImagesWorker;
import com.cynerix.stubserver.StubServer;
import com.cynerix.stubserver.UploadRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;

import com.google.gson.JsonParser;

/** Uploads: a doubt's picture goes to a signed address the stub server gives, and is stored there. */
@RunWith(RobolectricTestRunner.class)
public class UploadImagesWorkerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Host.server();
    }

    @Test
    public void doubtImageIsUploadedToItsSignedAddress() throws Exception {
        // Signed in as LoginActivity leaves it: the token the server gave.
        HttpResponse<String> login = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(server.baseUrl() + "/user/login"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"email\":\"demo@example.com\",\"providerName\":\"email\",\"sec\":\"demo1234\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
        MainApp.getInstance().saveString("cptoken", JsonParser.parseString(login.body()).getAsJsonObject().get("jwtToken").getAsString());
        File image = new File(MainApp.getInstance().getFilesDir(), "doubt_image.png");
        Files.write(image.toPath(), "doubt image bytes".getBytes());

        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(MainApp.getInstance(), new androidx.work.Configuration.Builder().setDefaultProcessName(android.app.Application.getProcessName()).build());
        }
        // The request UploadImagesWorker.enqueueUpload builds, less its CONNECTED constraint, which Robolectric's
        // JobScheduler does not run.
        Data input = new Data.Builder().putString("topic_url", image.getAbsolutePath()).putString("topic_id", "t-1")
                .putBoolean("is_doubt_edit", false).putString("upload_url", "doubt_image.png").putBoolean("is_doubt", true).build();
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(UploadImagesWorker.class).setInputData(input).build();
        WorkManager.getInstance(MainApp.getInstance()).enqueue(request);

        for (int i = 0; i < 40 && !UploadRoutes.uploaded("DOUBT_BUCKET", "doubt_image.png"); i++) {
            Host.idle();
        }
        assertTrue(String.valueOf(WorkManager.getInstance(MainApp.getInstance()).getWorkInfoById(request.getId()).get()),
                UploadRoutes.uploaded("DOUBT_BUCKET", "doubt_image.png"));

        // Two doubts asked one after the other, offline: each keeps its picture's upload queued.
        UploadImagesWorker.UploadScheduler.enqueueUpload(image.getAbsolutePath(), "t-2", "second.png", true, false);
        UploadImagesWorker.UploadScheduler.enqueueUpload(image.getAbsolutePath(), "t-3", "third.png", true, false);
        assertEquals(2, WorkManager.getInstance(MainApp.getInstance()).getWorkInfosByTag("UPLOAD_TO_S3_WORKER").get().size());
    }

    @Test
    public void aRefusedServiceUploadNoLongerCountsAsInFlight() throws Exception {
        MainApp.getInstance().putString("doubt_upload_access_key", "key");
        MainApp.getInstance().putString("doubt_upload_secret_key", "secret");
        File image = new File(MainApp.getInstance().getFilesDir(), "refused.png");
        Files.write(image.toPath(), "doubt image bytes".getBytes());
        int before = UploadManager.getInstance().getCount();
        UploadManager.getInstance().increment();
        // The storage service (here the stub server) refuses the transfer.
        Robolectric.buildService(UploadService.class).create().get().onHandleIntent(new android.content.Intent()
                .putExtra("topic_id", "t-9").putExtra("topic_url", android.net.Uri.fromFile(image).toString()).putExtra("upload_url", "refused.png"));
        for (int i = 0; i < 20 && UploadManager.getInstance().getCount() > before; i++) {
            Host.idle();
        }
        assertEquals(before, UploadManager.getInstance().getCount());
    }
}
