package com.cynerix.alarm;

import android.app.IntentService;
import android.content.Intent;

public class SimpleWakefulService extends IntentService {

    public SimpleWakefulService(){
        super("SimpleWakeFulService");
    }

    /**
     * The name argument is ignored; the worker thread is always named "SimpleWakeFulService".
     */
    public SimpleWakefulService(String name) {
        super("SimpleWakeFulService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    //BOTH PROCESS TASKS() AND PROCESS EXPIRED TASK() RUN UNDER THE WAKE LOCK
    //TAKEN BY THE RECEIVER; ONLY ONE OF THEM IS CALLED
        if(intent != null){
            // Any exception is swallowed so the finally block still runs and the wake lock is
            // released.
            try{
               //CHECK IF THE TASK HAS EXPIRED OR NOT

               if(Math.abs(intent.getLongExtra(CPAlarmManager.ALARM_TIME, 0) - System.currentTimeMillis())<10*60*1000){
                   CPAlarmManager.processTasks(intent, this);
               }else{
                   CPAlarmManager.processExpiredTask(intent, this);
               }
            }catch(Exception e){
               e.printStackTrace();
            }finally {
                // Release the wakeful lock grabbed by AlarmBroadcastReceiver.
                //this releases the lock grabbed in on Receive()
                AlarmBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }
}
