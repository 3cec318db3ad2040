package com.cynerix.modules.bookmark.quiz;

import android.os.AsyncTask;

import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;

public class QuizDataCorrectionTask extends AsyncTask<Void, Void, Void> {

    /**
     * Installs upgrading from version code 72 or lower run the migration; 72 runs it, 73 does not.
     */
    private static final int THRESHOLD_VERSION_CODE = 72;

    /**
     * Starts the one time exam id migration when upgrading from an old version
     * and the migration has not been completed yet.
     *
     * @return always false
     */
    public static boolean executeTask() {
        if (MainApp.getInstance().getOldVersionCode() <= THRESHOLD_VERSION_CODE && !isTaskCompleted()) {
            // do one time stuff
            new QuizDataCorrectionTask().execute();
        }
        // Returns false whether or not the task started.
        return false;
    }

    @Override protected Void doInBackground(Void... params) {
        ContentDatabase.getInstance().migrateExamIdToExamRelationTable();
        // The flag is saved only after the migration returns. If the process dies midway, the
        // migration runs again, so it must tolerate a rerun.
        saveTaskCompleted();
        return null;
    }

    public static boolean isTaskCompleted() {
        return MainApp.getInstance().getBoolean("pref_is_exam_id_migration_completed", false);
    }

    public static void saveTaskCompleted() {
        MainApp.getInstance().saveBoolean("pref_is_exam_id_migration_completed", true);
    }
}
