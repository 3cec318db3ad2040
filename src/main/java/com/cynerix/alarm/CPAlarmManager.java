/*
 * Schedules, cancels and dispatches the app's sync alarms. The set methods build a broadcast
 * intent with action com.cynerix.START_ALARM limited to this package, put the request code under
 * INTENT_EXTRA and wrap it in a PendingIntent keyed by that same code. SimpleWakefulService routes
 * an intent carrying these extras to processTasks when its ALARM_TIME is within ten minutes of
 * now, and to processExpiredTask otherwise. Both dispatchers switch on the request code and start
 * a SyncDataHelper.syncData call built from the intent's extras, so each request-code constant
 * serves as both PendingIntent identity and dispatch key.
 */
package com.cynerix.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cynerix.app.MainApp;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;

import java.util.HashMap;

/**
 * Schedules broadcasts with action "com.cynerix.START_ALARM" and routes them back by the request
 * code carried in INTENT_EXTRA.
 */
public class CPAlarmManager {

    /**
     * One request code per sync type. Alarms with different codes coexist, while reusing a code
     * for the same kind of intent replaces the earlier alarm.
     */
    public static final int REQUESTCODE_SYNC_PUSH_TYPE_CURRENT_AFFAIRS = 3456;
    public static final int REQUESTCODE_SYNC_PUSH_TYPE_JOB_ALERTS      = 3457;
    public static final int REQUESTCODE_SYNC_PUSH_TYPE_MAGAZINES       = 3458;
    public static final int REQUESTCODE_SYNC_PUSH_TYPE_CAPSULES       = 3459;
    public static final int REQUESTCODE_SYNC_PUSH_TYPE_TEST_SERIES       = 3460;
    public static final int REQUESTCODE_SYNC_PUSH_TYPE_ARTICLES       = 3461;
    /**
     * Returned by the dispatchers when INTENT_EXTRA is missing; its case does nothing, so such an
     * intent starts no sync.
     */
    public static final int REQUESTCODE_DEFAULT = 0;
    public static final String TAG = "CPAlarmManager";

    public static final String INTENT_EXTRA = "intent_extra"; // the request code of the alarm
    /**
     * Only setAlarmWithIntent writes this. Repeating alarms lack it, so SimpleWakefulService reads
     * 0, which is far more than ten minutes from now, and takes processExpiredTask.
     */
    public static final String ALARM_TIME = "time"; //the alarm time

    /**
     * One-shot alarm whose intent carries only the extras that setAlarmWithIntent adds.
     */
    public static void setAlarm(Context ctx, long timeInMillis, int requestCode, boolean isElapsedTime){
        setAlarmWithIntent(ctx, timeInMillis, requestCode, isElapsedTime, new Intent());
    }

    /**
     * Mutates the caller's intent: action, package, request code and time are overwritten before
     * it is wrapped. Any other extras it holds, such as examId or showPushNotification, travel
     * with the alarm to the dispatchers.
     */
    public static void setAlarmWithIntent(Context ctx, long timeInMillis,
                                          int requestCode, boolean isElapsedTime,
                                          Intent intent) {
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        intent.setAction("com.cynerix.START_ALARM");
        intent.setPackage(ctx.getPackageName());
        intent.putExtra(INTENT_EXTRA, requestCode);
        intent.putExtra(ALARM_TIME, timeInMillis);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this request
        // code, so the latest examId and time win. A mutability flag such as FLAG_IMMUTABLE is
        // required for apps targeting Android 12 and later.
        PendingIntent pi = PendingIntent.getBroadcast(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // From KitKat on, set() may be deferred and batched by the system, so setExact is used to
        // fire at timeInMillis.
        if (Utils.isKitkatOrHigher()) {
            // isElapsedTime only chooses whether the alarm wakes the device: true gives
            // RTC_WAKEUP, and false gives RTC, which waits until the device is awake. timeInMillis
            // is read as wall-clock milliseconds in both cases.
            am.setExact(!isElapsedTime ? AlarmManager.RTC : AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        } else {
            am.set(!isElapsedTime ? AlarmManager.RTC : AlarmManager.RTC_WAKEUP, timeInMillis, pi);
        }
    }

    /**
     * Repeats every intervalTimeInMillis from initialAlarmTime, with slack chosen by the system.
     * The intent carries only the request code, so the dispatchers see no examId or subjectId, and
     * showPushNotification falls back to true.
     */
    public static void setInExactRepeating(int requestCode, Context context,
                                           long initialAlarmTime,
                                           long intervalTimeInMillis,
                                           boolean isElapsedTime){
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.cynerix.START_ALARM");
        intent.setPackage(context.getPackageName());
        intent.putExtra(INTENT_EXTRA,requestCode);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if(isElapsedTime){
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, initialAlarmTime, intervalTimeInMillis, pendingIntent);
        }else{
            am.setInexactRepeating(AlarmManager.RTC, initialAlarmTime, intervalTimeInMillis, pendingIntent);
        }

    }

    /**
     * Rebuilds an intent equal to the scheduled one; PendingIntent matching ignores extras, so
     * action, package and request code decide the match. FLAG_NO_CREATE yields null when no such
     * PendingIntent exists, and then nothing is cancelled.
     */
    public static void cancelAlarm(Context context, int requestCode){
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("com.cynerix.START_ALARM");
        intent.setPackage(context.getPackageName());
        intent.putExtra(INTENT_EXTRA,requestCode);
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if(pi != null){
           am.cancel(pi);
        }
    }

    /**
     * Current affairs and job alerts pass only the notification flag; the other types also pass a
     * parameter map and a key string built from examId. showPushNotification defaults to true, and
     * a missing examId or subjectId arrives as null.
     */
    public static void processTasks(Intent intent, Context context){
        int requestCode = intent.getIntExtra(CPAlarmManager.INTENT_EXTRA, CPAlarmManager.REQUESTCODE_DEFAULT);
        switch (requestCode){
            case REQUESTCODE_SYNC_PUSH_TYPE_CURRENT_AFFAIRS:{
                Logger.d("adda_gcm", "Going for SyncDataHelper.syncData for REQUESTCODE_SYNC_PUSH_TYPE_CURRENT_AFFAIRS");
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 1, true, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_JOB_ALERTS:{
                Logger.d("adda_gcm", "Going for SyncDataHelper.syncData for REQUESTCODE_SYNC_PUSH_TYPE_JOB_ALERTS");
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 2, true, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_MAGAZINES:{
                Logger.d("adda_gcm", "Going for SyncDataHelper.syncData for REQUESTCODE_SYNC_PUSH_TYPE_MAGAZINES");
                HashMap<String, String> parameters = new HashMap<>();
                String examId = intent.getStringExtra("examId");
                parameters.put("examId", examId);
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 4, true, parameters, examId, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_CAPSULES: {
                Logger.d("adda_gcm", "Going for SyncDataHelper.syncData for REQUESTCODE_SYNC_PUSH_TYPE_CAPSULES");
                HashMap<String, String> parameters = new HashMap<>();
                String examId = intent.getStringExtra("examId");
                parameters.put("examId", examId);
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 6, true, parameters, examId, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_TEST_SERIES:{
                Logger.d("adda_gcm", "Going for SyncDataHelper.syncData for REQUESTCODE_SYNC_PUSH_TYPE_TEST_SERIES");
                HashMap<String, String> parameters = new HashMap<>();
                String examId = intent.getStringExtra("examId");
                String subjectFilter = intent.getStringExtra("subjectId");
                parameters.put("examId", examId);
                parameters.put("subject", subjectFilter);
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                // The key joins both ids as text, e.g. examId "12" and subjectId "7" give "127",
                // while the map sends subjectId under the name "subject".
                SyncDataHelper.syncData(MainApp.getInstance(), 5, true, parameters, examId+subjectFilter, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_ARTICLES:{
                Logger.d("adda_gcm", "Going for SyncDataHelper.syncData for REQUESTCODE_SYNC_PUSH_TYPE_ARTICLES");
                HashMap<String, String> parameters = new HashMap<>();
                String examId = intent.getStringExtra("examId");
                parameters.put("examId", examId);
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 3, true, parameters, examId, displayNoti);
                break;
            }case REQUESTCODE_DEFAULT: {

            }
        }
    }


    /**
     * Runs the same dispatch as processTasks for alarms whose ALARM_TIME is ten minutes or more
     * from now, including repeating alarms that carry no time; only the job-alerts branch logs.
     */
    public static void processExpiredTask(Intent intent, Context context){
        int requestCode = intent.getIntExtra(CPAlarmManager.INTENT_EXTRA, REQUESTCODE_DEFAULT);
        switch (requestCode){
            case REQUESTCODE_SYNC_PUSH_TYPE_CURRENT_AFFAIRS:{
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 1, true, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_JOB_ALERTS:{
                Logger.d("adda_gcm", "Going for SyncDataHelper.syncData for REQUESTCODE_SYNC_PUSH_TYPE_JOB_ALERTS");
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 2, true, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_MAGAZINES:{
                HashMap<String, String> parameters = new HashMap<>();
                String examId = intent.getStringExtra("examId");
                parameters.put("examId", examId);
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 4, true, parameters, examId, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_CAPSULES: {
                HashMap<String, String> parameters = new HashMap<>();
                String examId = intent.getStringExtra("examId");
                parameters.put("examId", examId);
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 6, true, parameters, examId, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_TEST_SERIES:{
                HashMap<String, String> parameters = new HashMap<>();
                String examId = intent.getStringExtra("examId");
                String subjectFilter = intent.getStringExtra("subjectId");
                parameters.put("examId", examId);
                parameters.put("subject", subjectFilter);
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 5, true, parameters, examId+subjectFilter, displayNoti);
                break;
            }case REQUESTCODE_SYNC_PUSH_TYPE_ARTICLES:{
                HashMap<String, String> parameters = new HashMap<>();
                String examId = intent.getStringExtra("examId");
                parameters.put("examId", examId);
                boolean displayNoti = intent.getBooleanExtra("showPushNotification", true);
                SyncDataHelper.syncData(MainApp.getInstance(), 3, true, parameters, examId, displayNoti);
                break;
            }case REQUESTCODE_DEFAULT: {
            }
        }
    }
}
