/*
 * Runs a one-time bookmark table correction on a background thread for installs upgraded from
 * version code 72 or lower. Completion is recorded in a saved boolean so the correction is not
 * started again.
 */
package com.cynerix.modules.bookmark;

import android.os.AsyncTask;

import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;

public class BookmarkDataCorrectionTask extends AsyncTask<Void, Void, Void> {
    private static final String PREF_BM_DATA_CORRECTION_COMPLETED = "pref_bookmark_data_correction_completed" ;
    public static boolean executeTask() {
        // Both conditions must hold: an upgrade from 72 or lower, and no saved completion flag.
        if(MainApp.getInstance().getOldVersionCode() <= 72 && !isTaskCompleted()) {
            new BookmarkDataCorrectionTask().execute();
        }
        // Returns false whether or not the task was started.
        return false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ContentDatabase.getInstance().correctBookmarkTableUpdate();
        // The flag is saved only after the correction returns, so if it throws, the flag stays
        // unset and executeTask will start it again.
        saveTaskCompleted();
        return null;
    }

    public static boolean isTaskCompleted() {
        return MainApp.getInstance().getBoolean(PREF_BM_DATA_CORRECTION_COMPLETED,false);
    }

    public static void saveTaskCompleted() {
        MainApp.getInstance().saveBoolean(PREF_BM_DATA_CORRECTION_COMPLETED,true);
    }
}
