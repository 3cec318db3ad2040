/*
 * Drives paged syncing of a quiz list as the user scrolls: each scroll to the oldest end asks
 * SyncDataHelper for older items, and loadMore can also be called for the newest items. Requests
 * are keyed by a store key built from the quiz type and subject, and newest requests are throttled
 * by wait times that SyncDataHelper checks.
 */
package com.cynerix.modules.quiz.list;

import android.content.Context;
import android.text.TextUtils;

import com.cynerix.app.AppConfig;
import com.cynerix.app.MainApp;
import com.cynerix.modules.basecomponent.EndlessRecyclerViewScrollListener;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;

import java.util.HashMap;

public class QuizEndlessRecyclerViewScrollListener extends EndlessRecyclerViewScrollListener {


    private String quizType;
    private int syncId;

    private String examId;
    private String subjectId;

    public QuizEndlessRecyclerViewScrollListener(Context context, int syncId, String examId, String subjectId, String quizType) {
        super(context);
        this.syncId = syncId;
        this.quizType = quizType;
        this.examId = examId;
        this.subjectId = subjectId;

        String storeKey = null;
        if (!TextUtils.isEmpty(quizType)) {
            storeKey = Utils.append(storeKey, quizType);
        }
        if (!TextUtils.isEmpty(subjectId)) {
            storeKey = Utils.append(storeKey, subjectId);
        }

        String key = ExamDataHelper.getInstance().getSelectedLanguageId();
        // If the stored flag for this sync id, language, exam and store key is true, fetching at
        // the oldest end starts out closed; a missing flag reads as false.
        boolean isLazyFetch = MainApp.getInstance().getBoolean(SyncDataHelper.getCompleteKey(syncId, SyncDataHelper.getKeyIsOldestClose(key, examId), storeKey), false);
        setIsOldestEndFetchingClosed(isLazyFetch);
    }

    @Override
    public void onLoadOldestMore(long mCurrentFirstItemTimeStamp) {
        loadMore(false, false);
    }


    public boolean loadMore(boolean isNewestCall, boolean isFromPullToRefresh) {

        boolean isSyncRequested = false;

        if (AppConfig.getInstance().isDebug()) {
            Logger.d("ScrollListener", " load more : mExamId : " + examId + " mSubjectId : " + subjectId);
        }


        String storeKey = Utils.append(Utils.append(null, quizType), subjectId);

        // Older-item requests always go through. A newest request goes through if it is a pull to
        // refresh and 120000 ms (two minutes) have passed, or if the regular newest wait time has
        // passed.
        boolean randomCall = false;
        if (isFromPullToRefresh) {
            randomCall = SyncDataHelper.isWaitTimeOverForNewestPullToRefreshCall(syncId, storeKey, 120000L);
        }

        randomCall = randomCall || !isNewestCall || SyncDataHelper.isWaitTimeOverForNewest(syncId, storeKey);

        if (!randomCall) {
            return false;
        }


        HashMap<String, String> params = new HashMap<String, String>();

        // The quiz type takes precedence: when a type is given, the subject is not sent. examId is
        // always sent.
        if (!TextUtils.isEmpty(quizType)) {
            params.put("type", quizType);
        } else {
            params.put("subject", subjectId);
        }
        params.put("examId", examId);

        SyncDataHelper.syncData(getContext(), syncId, isNewestCall, params, storeKey, false);
        isSyncRequested = true;
        // True only when a sync was started; false means a newest call was throttled.
        return isSyncRequested;
    }


}
