/*
 * Keeps the user's bookmarks in step between the server and the local ContentDatabase. Adding or
 * removing a bookmark goes to the server when online, or is stored as a pending record when
 * offline. sync() replays those records through saveBookmark and then syncAll() downloads every
 * content type again. Each fetch runs a blocking Retrofit call inside an Observable on the io
 * scheduler, writes the items to their table and posts a per-type event. All calls share one
 * apiService injected in the constructor, and sync() reaches the helper through getInstance().
 */
package com.cynerix.modules.bookmark.sync;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.cynerix.app.MainApp;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.exam.domain.ExamDataProvider;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.modules.quiz.QuestionList;
import com.cynerix.modules.sync.BaseSyncData;
import com.cynerix.modules.sync.SyncDataHelper;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;
import com.cynerix.utils.Utils;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.cynerix.analytics.Analytics;

import com.cynerix.feature.myContent.data.MyContentApiService;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

import com.google.gson.annotations.SerializedName;

public class BookMarkSyncHelper {
    /**
     * Assigned once inside the class lock in getInstance; being volatile, a thread that reads it
     * non-null also sees the fields set by the constructor, including apiService.
     */
    private static volatile BookMarkSyncHelper instance;
    /**
     * Type codes sent as contentType on upload and as the type argument of each fetch; quizType is
     * private, so outside code reaches quizzes only through the quiz-specific methods.
     */
    private static String quizType = "QT";
    public static String currentAffairType = "CA";
    public static String jobAlertType = "JA";
    public static String articleType = "AR";
    public static String youtubeType = "NYT";
    /**
     * Set by the app component's inject call in the constructor; every upload and fetch uses it.
     */
    @Inject
    MyContentApiService apiService;

    /**
     * MainApp's component must exist before this runs. sync() goes through getInstance, but the
     * constructor is public, so separate instances can also be made.
     */
    public BookMarkSyncHelper() {
        MainApp.getInstance().getAppComponent().inject(this);
    }

    /**
     * Removes the bookmark on the server with a blocking call, and once the server replies with a
     * body, deletes the local record for contentId.
     */
    private void uploadBookmarkSync(Context context, String contentType, String contentId) {
        final JsonObject params = buildParams(contentId, contentType);
        // Executes the request synchronously on a background scheduler
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    Response<BookMarksResponse> res = apiService.removeBookmark(params).execute();
                    // An HTTP error or empty body skips the delete, leaving any stored record in
                    // place, and the emitter is not completed.
                    if (res.isSuccessful() && res.body() != null) {
                        long startTimeDBCall = System.currentTimeMillis();
                        ContentDatabase.getInstance().removeBookmarkDataById(contentId);
                        long endTimeDBCall = System.currentTimeMillis();
                        // Elapsed milliseconds for the delete, e.g. start 1000 and end 1035 logs
                        // 35.
                        long diff = endTimeDBCall - startTimeDBCall;
                        Analytics.logDuration("BookMarkSyncHelperDBTime > removeBookmarkDataById", diff);
                        emitter.onComplete();
                    }
                } catch (IOException e) {
                    // Network failures are only printed; nothing is retried here, and any stored
                    // record stays for the next sync().
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static BookMarkSyncHelper getInstance() {
        if (instance == null) {
            synchronized (BookMarkSyncHelper.class) {
                if (instance == null) {
                    instance = new BookMarkSyncHelper();
                }
            }
        }
        return instance;
    }









    /**
     * Body for the removal call, holding the content id and type under the BookMarkKeys names.
     */
    private JsonObject buildParams(String contentId, String contentType) {
        JsonObject params = new JsonObject();
        params.addProperty(BookMarkKeys.contentIdKey, contentId);
        params.addProperty(BookMarkKeys.contentTypeKey, contentType);
        return params;
    }

    /**
     * JSON property names shared by both upload paths.
     */
    public static class BookMarkKeys {
        public static String contentIdKey = "contentId";
        public static String contentTypeKey = "contentType";
    }

    /**
     * Saves the bookmark on the server through an Rx call rather than a blocking one; its body has
     * the same two keys as buildParams.
     */
    private void uploadBookmark(Context context, String contentType, String contentId) {
        JsonObject m = new JsonObject();
        m.addProperty(BookMarkKeys.contentTypeKey, contentType);
        m.addProperty(BookMarkKeys.contentIdKey, contentId);
        // Because of observeOn, onNext and the database delete inside it run on the main thread.
        apiService.saveBookmark(m)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BookMarksResponse>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(BookMarksResponse response) {
                        // Any reply counts as success here: the body is not checked before the
                        // local record for contentId is deleted.
                        long startTimeDBCall = System.currentTimeMillis();
                        ContentDatabase.getInstance().removeBookmarkDataById(contentId);
                        long endTimeDBCall = System.currentTimeMillis();
                        long diff = endTimeDBCall - startTimeDBCall;
                        Analytics.logDuration("BookMarkSyncHelperDBTime > removeBookmarkDataById", diff);
                    }

                    // Errors are dropped, so a failed save leaves any stored record for the next
                    // sync().
                    @Override
                    public void onError(Throwable e) {

                    }
                });

    }

    /**
     * Downloads article bookmarks, marks each as bookmarked, writes them to t_article and posts
     * ar_bookmarks_sync; the whole body runs on the io scheduler.
     */
    private void fetchArticleBookmarks() {
        // With no user id nothing is requested and no event is posted; the same guard opens every
        // fetch method.
        if (TextUtils.isEmpty(MainApp.getInstance().getUserId())) {
            return;
        }
        final String type = articleType;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    Response<BookMarksARResponse> res = apiService.fetchArticles(type).execute();
                    // An HTTP error, null body or null list ends the work silently: no write, no
                    // event, no completion.
                    if (res.isSuccessful() && res.body() != null) {
                        ArrayList<ArticleData> articlesList = BookMarksARResponse.getArticles(res.body());
                        if (articlesList != null) {
                            ArrayList<ContentValues> calAffValues = new ArrayList<>();
                            HashMap<String, BaseSyncData> hashMapJobAlerts = new HashMap<>();
                            // Null entries are skipped. The map keeps one item per id while the
                            // list keeps every row, so two items with id "7" give one map entry
                            // but two ContentValues.
                            for (BaseSyncData article : articlesList) {
                                if (article != null) {
                                    article.setBookMarked(true);
                                    hashMapJobAlerts.put(article.getId(), article);
                                    calAffValues.add(article.toContentValues());
                                }
                            }
                            // Built from the id map for the currently selected category; it goes
                            // with the new rows into the replace call for the same table.
                            List<ContentValues> updatedJobAlerts = SyncDataHelper.getUpdatedValues(ExamDataProvider.getInstance().getSelectedCategoryId(), "t_article", hashMapJobAlerts);
                            long startTimeDBCall = System.currentTimeMillis();
                            ContentDatabase.getInstance().replaceOrInsertTableDataForSyncList(calAffValues, "t_article", updatedJobAlerts);
                            long endTimeDBCall = System.currentTimeMillis();
                            long diff = endTimeDBCall - startTimeDBCall;
                            Analytics.logDuration("BookMarkSyncHelperDBTime > replaceOrInsertTableDataForSyncList 3", diff);
                            // Posted only after the write has returned, so listeners that reload
                            // t_article read the stored rows.
                            MainApp.getInstance().getEventDispatcher().post("ar_bookmarks_sync", null);
                            emitter.onComplete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Same flow as the article fetch, for t_ca with the ca_bookmarks_sync event, except that
     * completion depends only on a successful HTTP status.
     */
    private void fetchCurrentAffairBookmarks() {
        if (TextUtils.isEmpty(MainApp.getInstance().getUserId())) {
            return;
        }
        final String type = currentAffairType;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    Response<BookMarksCAResponse> res = apiService.fetchCurrentAffairs(type).execute();
                    if (res.isSuccessful()) {
                        if (res.body() != null) {
                            ArrayList<CurrentAffairData> currentAffairList = BookMarksCAResponse.getCurrentAffairs(res.body());
                            if (currentAffairList != null) {
                                ArrayList<ContentValues> calAffValues = new ArrayList<>();
                                HashMap<String, BaseSyncData> hashMapJobAlerts = new HashMap<>();
                                for (CurrentAffairData data : currentAffairList) {
                                    if (data != null) {
                                        data.setBookMarked(true);
                                        hashMapJobAlerts.put(data.getId(), data);
                                        calAffValues.add(data.toContentValues());
                                    }
                                }
                                List<ContentValues> updatedJobAlerts = SyncDataHelper.getUpdatedValues(ExamDataProvider.getInstance().getSelectedCategoryId(), "t_ca", hashMapJobAlerts);

                                long startTimeDBCall = System.currentTimeMillis();
                                ContentDatabase.getInstance().replaceOrInsertTableDataForSyncList(calAffValues, "t_ca", updatedJobAlerts);
                                long endTimeDBCall = System.currentTimeMillis();
                                long diff = endTimeDBCall - startTimeDBCall;
                                Analytics.logDuration("BookMarkSyncHelperDBTime > replaceOrInsertTableDataForSyncList 2", diff);

                                MainApp.getInstance().getEventDispatcher().post("ca_bookmarks_sync", null);
                            }
                        }
                        // Reached for any successful response, including a null body or list, in
                        // which case nothing is written and no event is posted.
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Same flow as the article fetch, for t_ja with the ja_bookmarks_sync event; it completes only
     * after a non-null list has been written.
     */
    private void fetchJobAlertBookmarks() {
        if (TextUtils.isEmpty(MainApp.getInstance().getUserId())) {
            return;
        }
        final String type = jobAlertType;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    Response<BookMarksJAResponse> res = apiService.fetchJobAlerts(type).execute();
                    if (res.isSuccessful() && res.body() != null) {
                        ArrayList<JobAlertData> jobAlertList = BookMarksJAResponse.getJobAlerts(res.body());
                        if (jobAlertList != null) {
                            ArrayList<ContentValues> jobAlertValues = new ArrayList<>();
                            HashMap<String, BaseSyncData> hashMapJobAlerts = new HashMap<>();
                            for (BaseSyncData jobAlert : jobAlertList) {
                                if (jobAlert != null) {
                                    jobAlert.setBookMarked(true);
                                    hashMapJobAlerts.put(jobAlert.getId(), jobAlert);
                                    jobAlertValues.add(jobAlert.toContentValues());
                                }
                            }
                            //save in db
                            List<ContentValues> updatedJobAlerts = SyncDataHelper.getUpdatedValues(ExamDataProvider.getInstance().getSelectedCategoryId(), "t_ja", hashMapJobAlerts);
                            long startTimeDBCall = System.currentTimeMillis();
                            ContentDatabase.getInstance().replaceOrInsertTableDataForSyncList(jobAlertValues, "t_ja", updatedJobAlerts);
                            long endTimeDBCall = System.currentTimeMillis();
                            long diff = endTimeDBCall - startTimeDBCall;
                            Analytics.logDuration("BookMarkSyncHelperDBTime > replaceOrInsertTableDataForSyncList", diff);
                            MainApp.getInstance().getEventDispatcher().post("ja_bookmarks_sync", null);
                            if (!emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Starts all five fetches when a network is available; each subscribes on the io scheduler and
     * returns at once, so they run in parallel and finish in no fixed order.
     */
    public void syncAll() {
        if (Utils.isNetworkAvailable(MainApp.getInstance().getApplicationContext())) {
            // Set before any fetch has finished and whether or not they succeed.
            MainApp.getInstance().putBoolean("bookmark_sync", true);
            fetchYoutubeBookmarks();
            fetchArticleBookmarks();
            fetchJobAlertBookmarks();
            fetchCurrentAffairBookmarks();
            fetchQuizBookmarks(0);
        }
    }

    /**
     * Sends the changes stored while offline (saveBookmarkData), each removed from the store once
     * the server has it, then fetches every type again.
     */
    public static void sync() {
        // Uses the shared instance, so replayed uploads go through its injected apiService.
        BookMarkSyncHelper helper = getInstance();
        if (Utils.isOnline()) {
            // Each pending row is read by position: pending[1] is passed as the type, pending[0]
            // as the id, and only "1" in pending[2] replays a removal; any other value replays a
            // save.
            for (String[] pending : ContentDatabase.getInstance().getPendingBookmarkData()) {
                // saveBookmark checks isOnline again, so if the device drops offline mid-loop the
                // row is stored again rather than sent.
                helper.saveBookmark(pending[1], pending[0], "1".equals(pending[2]));
            }
        }
        // Runs whether or not the device was online above, and does not wait for the replayed
        // uploads, which run asynchronously.
        helper.syncAll();
    }

    /**
     * Online it uploads with the quiz type; offline it stores a pending save record that sync()
     * later replays.
     */
    public void saveQuizBookmark(String contentId) {
        if (Utils.isOnline()) {
            uploadBookmark(MainApp.getInstance().getApplicationContext(), quizType, contentId);
        } else {
            long startTimeDBCall = System.currentTimeMillis();
            ContentDatabase.getInstance().saveBookmarkData(contentId, quizType, false);
            long endTimeDBCall = System.currentTimeMillis();
            long diff = endTimeDBCall - startTimeDBCall;
            Analytics.logDuration("BookMarkSyncHelperDBTime > saveBookmarkData", diff);
        }
    }

    /**
     * Refetches one table's bookmarks by name; only t_ca, t_ja and t_article are handled, so any
     * other name, including the video table, does nothing.
     */
    public void syncTable(String tableName) {
        switch (tableName) {
            case "t_ca":
                fetchCurrentAffairBookmarks();
                break;
            case "t_ja":
                fetchJobAlertBookmarks();
                break;
            case "t_article":
                fetchArticleBookmarks();
                break;
            default:
                break;
        }
    }

    /**
     * Downloads quiz bookmarks and updates the quiz bookmark table row by row, posting
     * Qt_bookmarks_sync when done.
     */
    public void fetchQuizBookmarks(int index) {
        if (TextUtils.isEmpty(MainApp.getInstance().getUserId())) {
            return;
        }
        final String type = quizType;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    Response<BookMarksQTResponse> res = apiService.fetchQuizBookmarks(type).execute();
                    if (res.isSuccessful()) {
                        if (res.body() != null) {
                            // The list comes straight from the body's data field, not through a
                            // static getter like the other fetches.
                            ArrayList<BookMarkQuiz> quizes = res.body().data;
                            if (quizes != null) {
                                // The timer wraps the whole loop, so the logged value is the total
                                // for all rows, not one update.
                                long startTimeDBCall = System.currentTimeMillis();
                                for (BookMarkQuiz bookMarkQuiz : quizes) {
                                    if (bookMarkQuiz != null) {
                                        QuestionList.QuestionData questionData = bookMarkQuiz.getQuestionData();
                                        // Entries with no question data are skipped; each question
                                        // is stored as JSON, and the bookmark id is passed as
                                        // text.
                                        if (questionData != null) {
                                            String qData = Utils.toJson(questionData);
                                            ContentDatabase.getInstance().updateQuizBookmarkTable(questionData.getId(), BookMarkQuiz.getBookmarkId(bookMarkQuiz) + "", qData,
                                                    BookMarkQuiz.getSubjectId(bookMarkQuiz), false, BookMarkQuiz.getLanguageId(bookMarkQuiz),
                                                    1, true, BookMarkQuiz.getUpdatedAt(bookMarkQuiz), BookMarkQuiz.isCalculatorUsed(bookMarkQuiz),
                                                    BookMarkQuiz.getTestId(bookMarkQuiz), BookMarkQuiz.isVideoSolutionAvailable(bookMarkQuiz));
                                        }
                                    }
                                }
                                long endTimeDBCall = System.currentTimeMillis();
                                long diff = endTimeDBCall - startTimeDBCall;
                                Analytics.logDuration("BookMarkSyncHelperDBTime > updateQuizBookmarkTable", diff);
                                // The event is also posted below for a null list or body, so
                                // listeners hear back on any successful response, but onComplete
                                // is called only on this path.
                                MainApp.getInstance().getEventDispatcher().post("Qt_bookmarks_sync", null);
                                if (!emitter.isDisposed()) {
                                    emitter.onComplete();
                                }
                            } else {
                                MainApp.getInstance().getEventDispatcher().post("Qt_bookmarks_sync", null);
                            }
                        } else {
                            MainApp.getInstance().getEventDispatcher().post("Qt_bookmarks_sync", null);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Same flow as the current-affairs fetch, writing to t_youtube_videos_v2 and posting
     * yt_bookmarks_sync; completion depends only on a successful HTTP status.
     */
    public void fetchYoutubeBookmarks() {
        if (TextUtils.isEmpty(MainApp.getInstance().getUserId())) {
            return;
        }
        final String type = youtubeType;
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                try {
                    Response<BookMarksYTResponse> res = apiService.fetchVideos(type).execute();
                    if (res.isSuccessful()) {
                        if (res.body() != null) {
                            ArrayList<YoutubeVideoData> videosList = BookMarksYTResponse.getVideos(res.body());
                            if (videosList != null) {
                                ArrayList<ContentValues> jobAlertValues = new ArrayList<>();
                                HashMap<String, BaseSyncData> hashMapJobAlerts = new HashMap<>();
                                for (BaseSyncData youTubeData : videosList) {
                                    if (youTubeData != null) {
                                        youTubeData.setBookMarked(true);
                                        hashMapJobAlerts.put(youTubeData.getId(), youTubeData);
                                        jobAlertValues.add(youTubeData.toContentValues());
                                    }
                                }
                                //save in db
                                List<ContentValues> updatedJobAlerts = SyncDataHelper.getUpdatedValues(ExamDataProvider.getInstance().getSelectedCategoryId(), "t_youtube_videos_v2", hashMapJobAlerts);
                                long startTimeDBCall = System.currentTimeMillis();
                                ContentDatabase.getInstance().replaceOrInsertTableDataForSyncList(jobAlertValues, "t_youtube_videos_v2", updatedJobAlerts);
                                long endTimeDBCall = System.currentTimeMillis();
                                long diff = endTimeDBCall - startTimeDBCall;
                                Analytics.logDuration("BookMarkSyncHelperDBTime > replaceOrInsertTableDataForSyncList 1", diff);
                                MainApp.getInstance().getEventDispatcher().post("yt_bookmarks_sync", null);
                            }
                        }
                        if (!emitter.isDisposed()) {
                            emitter.onComplete();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Online it removes through the blocking server call; offline it stores a pending record with
     * the removal flag set.
     */
    public void removeQuizBookmark(String contentId) {
        if (Utils.isOnline()) {
            uploadBookmarkSync(MainApp.getInstance().getApplicationContext(), quizType, contentId);
        } else {
            long startTimeDBCall = System.currentTimeMillis();
            ContentDatabase.getInstance().saveBookmarkData(contentId, quizType, true);
            long endTimeDBCall = System.currentTimeMillis();
            long diff = endTimeDBCall - startTimeDBCall;
            Analytics.logDuration("BookMarkSyncHelperDBTime > saveBookmarkData", diff);
        }
    }

    /**
     * General entry point for any type code: online, isRemove picks the blocking removal or the Rx
     * save; offline, the request is kept with its flag for sync() to replay.
     */
    public void saveBookmark(String contentType, String contentId, boolean isRemove) {
        if (Utils.isOnline()) {
            if (isRemove) {
                uploadBookmarkSync(MainApp.getInstance().getApplicationContext(), contentType, contentId);
            } else {
                uploadBookmark(MainApp.getInstance().getApplicationContext(), contentType, contentId);
            }
        } else {
            // Stored locally until it can be synced
            long startTimeDBCall = System.currentTimeMillis();
            ContentDatabase.getInstance().saveBookmarkData(contentId, contentType, isRemove);
            long endTimeDBCall = System.currentTimeMillis();
            long diff = endTimeDBCall - startTimeDBCall;
            Analytics.logDuration("BookMarkSyncHelperDBTime > saveBookmarkData", diff);
        }
    }


}
