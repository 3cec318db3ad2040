/*
 * Background worker that, on each run, hands the packages from getMyPackages(true) to
 * VideoClassUtil.processLiveClasses.
 */
package com.cynerix.workmanager;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynerix.db.AppDatabase;
import com.cynerix.modules.videos.VideoClassUtil;

public class LiveClassPeriodicTask extends Worker {

    public LiveClassPeriodicTask(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        VideoClassUtil.processLiveClasses(getApplicationContext(),AppDatabase.getInstance().getMyPackages(true));
        // Reported without checking the processing outcome; only an exception thrown above skips
        // it.
        return Result.success();
    }
}
