/*
 * Uploads a local file to an S3-compatible bucket for each start intent and reports progress as
 * events. onHandleIntent builds a TopicData from the intent extras and passes it, with the
 * doubt-or-topic flag, to uploadTopicFile. That method picks the credential pair, bucket and
 * endpoint for the flag, queues a TransferUtility upload and attaches a listener. The listener
 * posts "doubt_upload_changed" events keyed by topic id. On completion or error it decrements the
 * shared UploadManager count and stops the service once that count is zero or below.
 */
package com.cynerix.modules.doubt.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.modules.timeline.model.TopicData;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;

import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.doubt.util.UploadManager;

import java.io.File;

/**
 * Each start intent is handled on IntentService's worker thread; the upload itself goes on after
 * onHandleIntent returns and reports back through the transfer listener.
 */
public class UploadService extends IntentService {

    /**
     * IntentService uses this name for its worker thread.
     */
    public UploadService() {
        super("UploadService");
    }

    /**
     * Returns without uploading, and without touching the UploadManager count, when the key lookup
     * for the chosen bucket gives null or fewer than two entries; otherwise it only queues the
     * transfer.
     */
    public final void uploadTopicFile(final TopicData topicData, boolean isDoubt) {
        android.net.Uri uri = android.net.Uri.parse(topicData.getFileUri());
        if (uri != null) {
            String s3Key = topicData.getS3Key();
            File file = new File(uri.getPath());
            String[] accessKeys;
            String bucketName;
            String bucketServer;
            if (isDoubt) {
                accessKeys = CloudKeyProvider.getDoubtKeys();
                if (accessKeys == null || accessKeys.length < 2)
                {
                    return;
                }
                bucketName = AppConfig.getInstance().getDoubtBucketName();
                bucketServer = AppConfig.getInstance().getDoubtBucketEndpoint();
            } else {
                accessKeys = CloudKeyProvider.getTopicKeys();
                if (accessKeys == null || accessKeys.length < 2)
                {
                    return;
                }
                bucketName = AppConfig.getInstance().getTopicBucketName();
                bucketServer = AppConfig.getInstance().getTopicBucketEndpoint();
            }
            // Entry 0 is the access key and entry 1 the secret; any entries past the second are
            // ignored.
            String accessKey = accessKeys[0];
            String secretKey = accessKeys[1];


            BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
            AmazonS3Client s3Client = new AmazonS3Client(credentials);
            // The endpoint is set on the client before the client goes to the builder, so every
            // upload through this TransferUtility goes to bucketServer.
            s3Client.setEndpoint(bucketServer);
            // defaultBucket supplies the bucket because the upload call below passes only the key,
            // the file and the ACL.
            TransferUtility transferUtility =
                    TransferUtility.builder()
                            .context(getApplicationContext())
                            .defaultBucket(bucketName)
                            .s3Client(s3Client)
                            .build();
            TransferObserver observer = transferUtility.upload(
                    s3Key,   /* this is the key for the object*/
                    file,
                    CannedAccessControlList.PublicRead        /* this grants the object to be accessed by every one */
            );

            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    // Only COMPLETED is acted on here; other state changes fall through without
                    // posting an event or decrementing the count.
                    if (TransferState.COMPLETED == state) {
                        // 1010 signals a finished upload
                        MainApp.getInstance().getEventDispatcher().post("doubt_upload_changed", Pair.create(topicData.getId(), 1010));
                        // The decrement comes before the count check so the last upload to finish
                        // sees zero and stops the service; with two uploads pending, the first
                        // completion leaves 1 and the second leaves 0.
                        UploadManager.getInstance().decrement();
                        if (UploadManager.getInstance().getCount() <= 0) {
                            stopSelf();
                        }
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // Float division keeps the fraction from truncating to 0 before scaling: 512
                    // of 2048 bytes gives 0.25 * 100 = 25. With bytesTotal 0 the float result is
                    // NaN or infinity, which the cast turns into 0 or Integer.MAX_VALUE.
                    int percentDone = (int) ((float) bytesCurrent / bytesTotal * 100);
                    MainApp.getInstance().getEventDispatcher().post("doubt_upload_changed", Pair.create(topicData.getId(), percentDone));
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Errors are only logged and counted down; no doubt_upload_changed event is
                    // posted on this path.
                    Log.e("UploadService", "Upload failed for transfer " + id, ex);
                    UploadManager.getInstance().decrement();
                    if (UploadManager.getInstance().getCount() <= 0) {
                        stopSelf();
                    }
                }

            });

        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Any exception, such as a missing extras bundle or a failure inside uploadTopicFile, is
        // logged and swallowed here instead of propagating out of the worker.
        try {
            Bundle extras = intent.getExtras();
            // A missing is_doubt extra defaults to true and selects the doubt bucket.
            boolean isDoubt = extras.getBoolean("is_doubt", true);
            // Only the topic id, topic URL and upload URL are set from the extras; uploadTopicFile
            // then reads the file URI and S3 key from this object.
            TopicData data = new TopicData(extras.getString("topic_id"));
            data.setTopicUrl(extras.getString("topic_url"));
            data.setUploadUrl(extras.getString("upload_url"));
            uploadTopicFile(data, isDoubt);
        } catch (Exception e) {
            Log.e("UploadService", "Could not start upload", e);
        }
    }
}
