// Stand-in for the ML Kit document scanner SDK (play-services-mlkit-document-scanner), which is not
// served here: the scanner's client.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;

public interface GmsDocumentScanner {
    Task<IntentSender> getStartIntentSender(Activity activity);
}
