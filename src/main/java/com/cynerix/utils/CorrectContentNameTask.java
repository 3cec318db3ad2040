/*
 * Renames content files whose names are bare integers into the prefixed names that
 * ContentTypeUtils produces, running in the background once per install while a non-cancelable
 * progress dialog blocks the activity. doInBackground returns false early if the completion flag
 * in preferences is set. Otherwise it renames test series, magazines and capsules, then sets the
 * flag. onPostExecute dismisses the dialog.
 */
package com.cynerix.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;

import java.io.File;

public class CorrectContentNameTask extends AsyncTask<Void, Void, Boolean> {

    private Activity activity;
    private ProgressDialog progressDialog;

    public CorrectContentNameTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        // The flag is set only after all three types are processed, so if the process dies partway
        // the whole pass runs again; files already renamed are then skipped because their names no
        // longer parse as integers.
        boolean isTaskCompleted = MainApp.getInstance().getBoolean("pref_correct_content_task_completed", false);
        if (isTaskCompleted) {
            return false;
        }

        // Update content data
        renameFilesOfType(ContentType.TEST_SERIES);
        renameFilesOfType(ContentType.MAGAZINES);
        renameFilesOfType(ContentType.CAPSULES);

        MainApp.getInstance().saveBoolean("pref_correct_content_task_completed", true);

        return true;
    }

    private void renameFilesOfType(ContentType contentType) {
        String folderPath = ContentTypeUtils.getContentFolderPath(contentType);
        File folder = new File(folderPath);

        if (folder.exists()) {
            File[] files = folder.listFiles();

            if (files != null) {
                for (File file : files) {
                    try {
                        String fileName = file.getName();
                        // Acts as a filter: a name that is not a plain int, such as
                        // ContentApp_Magazine_5.epub, throws NumberFormatException, which the
                        // catch below swallows, so that file is left alone.
                        Integer.parseInt(fileName);

                        File newFile;
                        // Test series are renamed without the .zip extension and into the internal
                        // folder, so "7" becomes ContentApp_Quiz_7. Other types get the prefix and
                        // extension in the current folder, so magazine "12" becomes
                        // ContentApp_Magazine_12.epub.
                        if (contentType.equals(ContentType.TEST_SERIES)) {
                            String folderPathNew = ContentTypeUtils.getContentFolderPath(contentType, false);
                            String fileNameNew = ContentTypeUtils.getContentFileNameWithoutExtension(contentType, fileName);
                            newFile = new File(folderPathNew, fileNameNew);
                        } else {
                            newFile = ContentTypeUtils.getContentFile(contentType, fileName);
                        }

                        boolean isSuccess = file.renameTo(newFile);

                        if (AppConfig.getInstance().isDebug()) {
                            Logger.d("RenameContentTask", isSuccess + " : " + file.getPath() + " => " + newFile.getPath());
                        }
                    } catch (Exception e) {
                        if (AppConfig.getInstance().isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
