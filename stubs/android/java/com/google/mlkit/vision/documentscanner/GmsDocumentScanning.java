// Stand-in for the ML Kit document scanner SDK (play-services-mlkit-document-scanner), which is not
// served here. There is no camera scanner: the intent sender it hands out opens the scanner action
// (ACTION_SCAN), which no activity of this build answers; whoever answers it returns the scanned
// page image files in the result (see GmsDocumentScanningResult).
package com.google.mlkit.vision.documentscanner;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.tasks.Tasks;

public final class GmsDocumentScanning {
    public static final String ACTION_SCAN = "com.google.mlkit.vision.documentscanner.SCAN";

    private GmsDocumentScanning() {
    }

    public static GmsDocumentScanner getClient(GmsDocumentScannerOptions options) {
        return activity -> {
            Intent scan = new Intent(ACTION_SCAN).setPackage(activity.getPackageName())
                    .putExtra("pageLimit", options.pageLimit);
            return Tasks.forResult(PendingIntent.getActivity(activity, 0, scan,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
        };
    }
}
