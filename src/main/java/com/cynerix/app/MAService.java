/*
 * When first created, the service schedules a task on a Timer to run at once and then every six
 * hours (6*3600*1000 = 21,600,000 ms), and cancels that task when destroyed. The Timer is static,
 * so every instance shares it. onStartCommand returns START_NOT_STICKY, so the system does not
 * recreate the service after killing it.
 */
package com.cynerix.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Service that schedules a periodic timer task every six hours
 */
public class MAService extends Service {

    private Context context;
    private static Timer scheduleTimer = new Timer();

    private TimerTask keepAliveTask;

    private class KeepAliveTask extends TimerTask{

        @Override
        public void run() {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
        // Scheduling happens in onCreate rather than onStartCommand, so repeated start requests do
        // not add further tasks.
        scheduleTask();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_NOT_STICKY;
    }

    private void scheduleTask(){

        keepAliveTask = new KeepAliveTask();
        scheduleTimer.scheduleAtFixedRate(keepAliveTask, 0, 6*3600*1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keepAliveTask != null) {
            keepAliveTask.cancel();
            // Drops cancelled tasks from the shared timer's queue.
            scheduleTimer.purge();
        }
        Toast.makeText(this, "Service Stopped ...", Toast.LENGTH_SHORT).show();
    }
}
