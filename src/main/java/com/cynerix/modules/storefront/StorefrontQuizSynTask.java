/*
 * Resubmits completed storefront quizzes whose stored state is not yet marked as synced. execute
 * hands a Runnable to CPHandlerUtils and returns. The Runnable walks the completed-quiz cursor and
 * looks up the quiz-state row for each (m_id, p_id) pair. When that row's synced value is 0, it
 * parses test_state as a JSON array and passes it to StorefrontHelper.makeServerCallToSubmitTest
 * with the last flag set to true. Both cursors are closed in finally blocks.
 */
package com.cynerix.modules.storefront;

import android.content.Context;
import android.database.Cursor;

import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.storefront.utils.StorefrontHelper;
import com.cynerix.utils.CPHandlerUtils;
import com.cynerix.utils.Logger;

import org.json.JSONArray;

public class StorefrontQuizSynTask {

    /**
     * The context is captured by the Runnable and used only for the submit call, so the work runs
     * after this method has returned.
     */
    public static void execute(final Context context) {
        CPHandlerUtils.getInstance().postRunnable(new Runnable() {
            @Override
            public void run() {
                // A null cursor means there is nothing to scan, and the Runnable ends without
                // doing anything.
                Cursor cursor = ContentDatabase.getInstance().getAllCompletedStorefrontQuiz();
                if (cursor != null) {

                    try {
                        while (cursor.moveToNext()) {
                            // These reads sit outside the inner try, so a failure here reaches the
                            // outer catch and stops the whole scan, not just this quiz.
                            String mappingId = cursor.getString(cursor.getColumnIndex("m_id"));
                            String packageId = cursor.getString(cursor.getColumnIndex("p_id"));
                            // The state cursor is opened before the inner try so that its finally
                            // block can close it whether or not the submit throws.
                            Cursor mappingCursor = ContentDatabase.getInstance().getQuizStateCursor(mappingId, packageId);
                            try {
                            // A pair with no quiz-state row is skipped, and the scan goes on
                            // with the later completed quizzes.
                            if (mappingCursor != null && mappingCursor.moveToNext()) {
                                // Only a synced value of exactly 0 triggers a submit; any other
                                // value is treated as already sent.
                                int synced = mappingCursor.getInt(mappingCursor.getColumnIndex("synced"));

                                if (synced == 0) {
                                    String state = mappingCursor.getString(mappingCursor.getColumnIndex("test_state"));
                                    // A malformed test_state throws here and skips only this quiz;
                                    // the loop goes on with the next one.
                                    JSONArray testJson = new JSONArray(state);
                                    Logger.d("## main_app", "submitting via sync call mapping " + mappingId + ", package " + packageId);
                                    StorefrontHelper.makeServerCallToSubmitTest(mappingId, packageId, testJson, context, true);
                                }
                            } else {
                                continue;
                            }
                            } catch (Exception e) {
                                // Any failure while handling this quiz, including one from the
                                // submit call, is printed and the loop moves on to the next row.
                                e.printStackTrace();
                            } finally {
                                // Closing the state cursor inside each iteration keeps at most one
                                // state cursor open alongside the outer one.
                                if (mappingCursor != null) {
                                    mappingCursor.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }

                    }

                }

            }
        });
    }

}
