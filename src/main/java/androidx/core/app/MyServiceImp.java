/*
 * Abstract WorkManager worker base whose constructor only passes the context and parameters on to
 * Worker.
 */
package androidx.core.app;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public abstract class MyServiceImp extends Worker {
    public MyServiceImp(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
    }
}
