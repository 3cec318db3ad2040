/*
 * Keeps a package's store-bought tests in step between the store server, the device database and
 * the downloaded test files, and opens the screens that show them. Server lists are merged into or
 * pruned against the tests kept in ContentDatabase, and each test's downloaded "data" file is read
 * for its questions in a chosen language and for its "meta" details. Test state and results go to
 * and come from the server through queued Volley requests, whose outcomes are written to the
 * database and then published as pairs of flags on the app's pub-sub or event manager. The one
 * shared state is the static resultListener, which fetchResult reads when its answer arrives, so a
 * screen must set it before asking for a result.
 */
package com.cynerix.modules.storefront.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.core.util.Pair;
import android.text.TextUtils;

import com.cynerix.analytics.AnalyticsHelper;
import com.cynerix.app.Apis;
import com.cynerix.app.AppConfig;
import com.cynerix.app.ContentType;
import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.app.UserData;
import com.cynerix.db.ContentDatabase;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.exam.ExamDataHelper;
import com.cynerix.modules.exam.model.Language;
import com.cynerix.modules.quiz.UserChoiceData;
import com.cynerix.modules.storefront.model.StorefrontPackageQuizInfo;
import com.cynerix.modules.storefront.model.StorefrontQuestionList;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.storefront.model.StorefrontSubmittedUserChoiceData;
import com.cynerix.modules.storefront.model.StorefrontTestVideoSol;
import com.cynerix.modules.storefront.model.StorefrontUserChoiceData;
import com.cynerix.modules.storefront.ui.StorefrontBuyPackageActivity;
import com.cynerix.modules.sync.contentdownloader.ContentDownloadManager;
import com.cynerix.utils.CollectionUtils;
import com.cynerix.utils.Logger;
import com.cynerix.utils.Utils;
import com.cynerix.volley.CPGsonRequest;
import com.cynerix.volley.CPRequest;
import com.cynerix.volley.CPResponseListener;
import com.cynerix.volley.CPVolleyManager;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from resultListener; every method is static and reads the database, downloaded
 * files and selected language through app-wide singletons.
 */
public class StorefrontHelper {

    /**
     * Merges the server's tests of a package with those kept for it, matched by childId, and
     * returns them in the server's order. A status only moves forward (NOT_STARTED, then
     * INCOMPLETE, then COMPLETED), while link and title always come from the server. Tests only on
     * the server are added as they came. Tests kept only in the database are left out of the
     * result, and with no kept tests the server's list is returned unchanged.
     */
    public static List<StorefrontQuizData> getFinalListAfterModification(String packageId, StorefrontPackageQuizInfo storefrontPackageQuizInfo) {
        List<StorefrontQuizData> serverList;
        List<StorefrontQuizData> dbList = ContentDatabase.getInstance().fetchAllTestForAPackage(packageId);
        serverList = storefrontPackageQuizInfo.getStorefrontQuizDataListOfPackage();
        Logger.d("sf_ql",  "inside getFinalListAfterModification, server list -> " + serverList);
        Logger.d("sf_ql",  "inside getFinalListAfterModification, db list -> " + dbList);
        if (!CollectionUtils.isEmpty(dbList)) {
            List<StorefrontQuizData> finalList = new ArrayList<StorefrontQuizData>();
            Map<String, StorefrontQuizData> dbQuizMap = new HashMap<>();
            for (int i = 0; i < dbList.size(); i++) {
                StorefrontQuizData dbQuiz = dbList.get(i);
                // Keyed by childId, so when two kept rows share a childId the later one wins.
                dbQuizMap.put(dbQuiz.childId, dbQuiz);
            }
            Logger.d("sf_ql",  "inside getFinalListAfterModification, generated map -> " + dbQuizMap);
            for (int j = 0; j < serverList.size(); j++) {
                StorefrontQuizData serverQuiz = serverList.get(j);
                StorefrontQuizData dbQuiz = dbQuizMap.get(serverQuiz.childId);
                if (dbQuiz != null) {
                    // Only the three forward moves are taken. With kept INCOMPLETE and server
                    // COMPLETED the status becomes COMPLETED; with kept COMPLETED and server
                    // INCOMPLETE it stays COMPLETED, so a stale server answer can't undo local
                    // progress.
                    if (("NOT_STARTED".equals(dbQuiz.getStatus()) && "INCOMPLETE".equals(serverQuiz.getStatus())) ||
                            ("NOT_STARTED".equals(dbQuiz.getStatus()) && "COMPLETED".equals(serverQuiz.getStatus())) ||
                            ("INCOMPLETE".equals(dbQuiz.getStatus()) && "COMPLETED".equals(serverQuiz.getStatus()))) {
                        Logger.d("sf_ql",  "inside getFinalListAfterModification," +
                                "updating state, server -> " + serverQuiz + ", db ->" + dbQuiz);
                        dbQuiz.setStatus(serverQuiz.getStatus());
                    }
                    // These two are copied on every match, even when the status above was kept, so
                    // renamed tests and moved content show up.
                    dbQuiz.setContentLink(serverQuiz.getContentLink());
                    dbQuiz.setTitle(serverQuiz.getTitle());
                    finalList.add(dbQuiz);
                    dbList.remove(dbQuiz);
                } else {
                    // No kept row for this childId: the server object itself goes into the result,
                    // with its server status.
                    finalList.add(serverQuiz);
                }
            }
            Logger.d("sf_ql",  "inside getFinalListAfterModification, final list ->  " + finalList.toString());
            // The result follows the server's order and size; each kept object updated above is
            // the one placed in it.
            serverList = finalList;
        }
        return serverList;
    }

    /**
     * Takes the server's list as the package's whole list: the package's kept tests that it no
     * longer names are removed.
     */
    public static void syncPackageQuizzes(String packageId, List<StorefrontQuizData> quizDataList) {
        // The ids the server still names for the package; any kept test outside them is dropped
        // below.
        List<String> childIds = new ArrayList<>();
        for (StorefrontQuizData quizData : quizDataList) {
            childIds.add(quizData.childId);
        }
        List<StorefrontQuizData> dbList = ContentDatabase.getInstance().fetchAllTestForAPackage(packageId);
        // Nothing kept for the package means nothing to prune.
        if (dbList == null) {
            return;
        }
        for (StorefrontQuizData dbQuiz : dbList) {
            // A linear lookup per kept test, so the work grows with both list sizes.
            if (!childIds.contains(dbQuiz.childId)) {
                ContentDatabase.getInstance().removeStorefrontQuiz(dbQuiz.childId, packageId);
            }
        }
    }

    /** True when the downloaded test's question data can't be read. */
    public static boolean isQuizDataCorrupted(String mappingId) {
        // A missing data file, or one with no entry for any app language, yields null and so
        // counts as corrupted; JSON errors raised as runtime exceptions while reading count as
        // corrupted too.
        try {
            return getQuestionMetadataFromFile(mappingId) == null;
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** Opens the downloaded test in the storefront quiz screen. */
    public static void openQuiz(Activity activity, StorefrontQuizData quizData) {
        // With no activity nothing opens; quizData is read without a check, so it must not be
        // null.
        if (activity == null) return;
        Intent intent = new Intent(activity, com.cynerix.modules.storefront.ui.StorefrontQuizActivity.class);
        intent.putExtra("INTENT_QUIZ_CHILD_ID", quizData.getChildId());
        intent.putExtra("INTENT_QUIZ_MAPPING_ID", quizData.getMappingId());
        intent.putExtra("INTENT_PACKAGE_ID", quizData.getPackageId());
        activity.startActivity(intent);
    }

    /**
     * Builds one database row per test, in list order, for a bulk insert; the list must not be
     * null.
     */
    public static ArrayList<ContentValues> getContentValueList(List<StorefrontQuizData> dataList) {
        ArrayList<ContentValues> contentValues = new ArrayList<>(dataList.size());
        for (StorefrontQuizData quizData : dataList) {
            contentValues.add(quizData.generateContentValues());
        }
        return contentValues;
    }

    /**
     * Maps the server status text to the list's display state: NOT_STARTED gives
     * TEST_NOT_ATTEMPTED, COMPLETED gives TEST_FINISHED, INCOMPLETE gives TEST_RESUME, COMING_SOON
     * gives COMING_SOON. Any other text also gives TEST_NOT_ATTEMPTED. The switch on a string
     * needs a non-null status.
     */
    public static Utils.TestStatus getTestStatus(StorefrontQuizData storefrontQuizData) {
        Utils.TestStatus testStatus;
        switch (storefrontQuizData.getStatus()) {
            case "NOT_STARTED":
                testStatus = Utils.TestStatus.TEST_NOT_ATTEMPTED;
                break;
            case "COMPLETED":
                testStatus = Utils.TestStatus.TEST_FINISHED;
                break;
            case "INCOMPLETE":
                testStatus = Utils.TestStatus.TEST_RESUME;
                break;
            case "COMING_SOON":
                testStatus = Utils.TestStatus.COMING_SOON;
                break;
            default:
                testStatus = Utils.TestStatus.TEST_NOT_ATTEMPTED;
                break;
        }
        return testStatus;
    }

    /**
     * Turns the tests into their childIds, in list order, as SQL selection arguments; null rather
     * than an empty array when CollectionUtils reports the list empty.
     */
    public static String[] getSelectionArgs(List<StorefrontQuizData> quizDataList) {
        String[] selectionArgs;
        if (CollectionUtils.isEmpty(quizDataList))
            selectionArgs = null;
        else {
            selectionArgs = new String[quizDataList.size()];
            for (int i = 0; i < quizDataList.size(); i++) {
                selectionArgs[i] = quizDataList.get(i).childId;
            }
        }
        return selectionArgs;
    }

    /**
     * The argument is passed on as the test's id. The question list is used without a check, so
     * the test's data file must exist and hold an entry for some app language.
     */
    public static String getTestDescriptionFromMetadata(String url) {
        StorefrontQuestionList storefrontQuestionList = getQuestionMetadataFromFile(url);
        return storefrontQuestionList.getTestDesc();
    }

    /**
     * Reads the test's downloaded "data" file, a JSON object keyed by upper-cased language id, and
     * parses the entry for the selected language into a question list. When that language has no
     * entry, the first app language in list order that has one is used. The result is null when
     * the file is missing, when no language matches, or when turning the entry into text runs out
     * of memory.
     */
    public static StorefrontQuestionList getQuestionMetadataFromFile(String childID) {
        StorefrontQuestionList storefrontQuestionList = null;
        File file = new File(Utils.getDownloadedQuizFolderPath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, childID) + File.separator + "data");
        if (!file.exists()) {
            Logger.e("MobileArjun", "getQuestionMetadataFromFile: metadata file not found:" + file.getPath());
        } else {
            JsonObject json = Utils.readJsonFromFile(file.getPath());
            Gson gson = new Gson();
            // The ids are upper-cased to match the file's keys, so a selected id of hi looks up
            // HI.
            String languageCode = ExamDataHelper.getInstance().getSelectedLanguageId().toUpperCase();
            JsonElement elementJson = json.get(languageCode);
            if (elementJson == null) {
                //Fall back to the first language that has metadata
                List<Language> languageList = ExamDataHelper.getInstance().getLanguageListAll();
                // The first language with an entry wins; if none has one, elementJson stays null
                // and the result below is null.
                for (Language lang : languageList) {
                    elementJson = json.get(lang.getId().toUpperCase());
                    if (elementJson != null) {
                        break;
                    }
                }
            }
            String metadata = null;
            try {
                // Turning a large entry into text can run out of memory. That case is reported
                // with the id and language and leaves metadata null instead of crashing.
                metadata = elementJson == null ? null : elementJson.toString();
            } catch (OutOfMemoryError e) {
                AnalyticsHelper.logCrash("OOM", "mappingId:- "+ childID + ", json :- " + json + ", language:- " + languageCode, e);
            }
            // Gson returns null for null input, so every failure above ends here as a null result
            // rather than an exception.
            storefrontQuestionList = gson.fromJson(metadata, StorefrontQuestionList.class);
        }

        return storefrontQuestionList;
    }

    /**
     * Parses the "meta" entry of the same "data" file into the test's details (sections and their
     * times among them). It returns null only when the file is missing; a file without "meta" is
     * not checked for.
     */
    public static UserData.StorefrontTestMetadata getTestMetadataFromFile(String childID) {
        UserData.StorefrontTestMetadata testMetadata = null;
        File file = new File(Utils.getDownloadedQuizFolderPath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, childID) + File.separator + "data");
        if (!file.exists()) {
            Logger.e("MobileArjun", "getQuestionMetadataFromFile: metadata file not found:" + file.getPath());
        } else {
            JsonObject json = Utils.readJsonFromFile(file.getPath());
            Gson gson = new Gson();
            String toString = json.get("meta").toString();
            testMetadata = gson.fromJson(toString, UserData.StorefrontTestMetadata.class);
        }

        return testMetadata;
    }

    /**
     * Turns the filter dialog's choice code into the status text the list filters on. Codes 13, 14
     * and 15 give INCOMPLETE, COMPLETED and NOT_STARTED; anything else gives ALL. getQuizState
     * uses the same codes for the matching labels.
     */
    public static String getFilterTypeFromDialog(int which) {
        String quizFilterType;
        switch (which) {
            case 13:
                quizFilterType = "INCOMPLETE";
                break;
            case 14:
                quizFilterType = "COMPLETED";
                break;
            case 15:
                quizFilterType = "NOT_STARTED";
                break;
            default:
                quizFilterType = "ALL";
        }
        return quizFilterType;
    }

    /**
     * Posts the test's mappingId, packageId and new state text as a JSON body. Both success and
     * failure are only logged, so nothing local depends on the answer and the caller is never
     * told.
     */
    public static void sendQuizStateToServer(Activity activity, final StorefrontQuizData storefrontQuizData, UserChoiceData userChoiceData, String testState) {
        String url = Apis.Storefront.submitQuizStatus.URL;
        final JSONObject requestParams = new JSONObject();
        // A failed put is only printed, and whatever fields were added are still sent.
        try {
            requestParams.put("mappingId", storefrontQuizData.getMappingId());
            requestParams.put("packageId",storefrontQuizData.getPackageId());
            requestParams.put("testState", testState);
            Logger.d("test_sf_state",  "server call req params -> " + requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //send a request to server
        CPGsonRequest<ResponseMetadata> submitResultGsonRequest = new CPGsonRequest<>
                (activity, url, requestParams.toString(), new CPResponseListener<ResponseMetadata>() {
                    @Override
                    public void onResponse(CPRequest<ResponseMetadata> request, ResponseMetadata responseMetadata) {
                        handleStateResponse(request, responseMetadata);
                    }

                    @Override
                    public void onErrorResponse(CPRequest<ResponseMetadata> request, VolleyError error) {
                        Logger.d("test_sf_state",  "req failed -> " + requestParams);
                    }

                    public void handleStateResponse(CPRequest<ResponseMetadata> request, ResponseMetadata userChoiceResponse) {
                        Logger.d("test_sf_state",  "req success -> " + requestParams);
                    }

                }, ResponseMetadata.class);
        //add request to the volley queue
        CPVolleyManager.addToQueue(submitResultGsonRequest);
    }

    /**
     * Submits a finished test's answers as a JSON body and handles three outcomes. Accepted: the
     * kept state is marked synced (1). Refused because the test was already submitted: a normal
     * submit deletes the kept state row. Network failure: nothing in the database changes. Unless
     * isSilentSubmit is set, each outcome publishes "quiz_result_submitted_from_app" with a pair
     * of (call reached server, submit accepted): (true, true), (true, false) or (false, false). A
     * silent submit only changes the database, and only when the server accepts it.
     */
    public static void makeServerCallToSubmitTest(final String mappingId, final String packageId, JSONArray testStateResponse, Context context, final boolean isSilentSubmit) {
        String url = Apis.Storefront.submitQuizResult.URL;
        final JSONObject requestParams = new JSONObject();
        try {
            requestParams.put("mappingId", mappingId);
            requestParams.put("packageId", packageId);
            requestParams.put("testState", testStateResponse);
            Logger.d("test_sf_submit",  "req params -> " + requestParams);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //send a request to server
        CPGsonRequest<SubmitStorefrontTestResponse> submitResultGsonRequest = new CPGsonRequest<>
                (context, url, requestParams.toString(), new CPResponseListener<SubmitStorefrontTestResponse>() {
                    @Override
                    public void onResponse(CPRequest<SubmitStorefrontTestResponse> request, SubmitStorefrontTestResponse submitTestResponse) {
                        handleSubmitResponse(request, submitTestResponse);
                    }

                    @Override
                    public void onErrorResponse(CPRequest<SubmitStorefrontTestResponse> request, VolleyError error) {
                        Logger.d("test_sf_submit",  "req failed, error -> " + error);
                        // Only a normal submit reports failure, so a screen waiting on it can
                        // offer a retry; a silent background submit fails quietly and its row
                        // stays unsynced.
                        if(!isSilentSubmit) {
                            Logger.d("test_sf_submit",  "req was normal submit + failed , so firing pub sub for NIC ");
                            boolean isNetworkCallSuccessful = false;
                            boolean isSubmitAccepted = false;
                            Pair< Boolean, Boolean > pairToSend = new Pair<>(isNetworkCallSuccessful, isSubmitAccepted);
                            MainApp.getInstance().getPubSub().publish("quiz_result_submitted_from_app", pairToSend);
                        }
                    }

                    public void handleSubmitResponse(CPRequest<SubmitStorefrontTestResponse> request, SubmitStorefrontTestResponse submitTestResponse) {
                        if(submitTestResponse.isSuccess()) {
                            Logger.d("test_sf_submit",  "req was success + true, now going for DB value 1 ");

                            //update storefront state to 1
                            ContentDatabase.getInstance().updateStorefrontQuizSyncState(mappingId, packageId, 1);

                            if(!isSilentSubmit) {
                                Logger.d("test_sf_submit",  "req was normal submit, so firing pub sub ");
                                boolean isNetworkCallSuccessful = true;
                                boolean isSubmitAccepted = true;
                                Pair<Boolean, Boolean> pairToSend = new Pair<>(isNetworkCallSuccessful, isSubmitAccepted);
                                MainApp.getInstance().getPubSub().publish("quiz_result_submitted_from_app", pairToSend);
                            }
                        } else {
                            Logger.d("test_sf_submit",  "req was success + FALSE, already submitted on web");
                            // A silent submit that the server refuses leaves both the row and the
                            // subscribers untouched.
                            if(!isSilentSubmit) {

                                //already submitted from web, so remove this row from DB
                                Logger.d("test_sf_submit",  "req was normal submit, so deleting row and firing pub sub ");
                                // The server already holds a submission for this test, so the
                                // local attempt is dropped.
                                ContentDatabase.getInstance().removeUserAttemptedStorefrontQuizState(mappingId, packageId);

                                boolean isNetworkCallSuccessful = true;
                                boolean isSubmitAccepted = false;
                                Pair< Boolean, Boolean > pairToSend = new Pair<>(isNetworkCallSuccessful, isSubmitAccepted);
                                MainApp.getInstance().getPubSub().publish("quiz_result_submitted_from_app", pairToSend);
                            }
                        }
                    }

                }, SubmitStorefrontTestResponse.class);
        //add request to the volley queue
        CPVolleyManager.addToQueue(submitResultGsonRequest);
    }

    /**
     * Fetches a bought test's video solutions (base address and one path per question and language) and
     * posts "test_video_sol_feteched" with (1, solutions), or (0, null) when the call fails.
     */
    public static void fetchTestVideoSolutions(Context context, final String packageId, final String mappingId) {
        // Both ids go in the request's parameter map, not in a JSON body.
        HashMap<String, String> params = new HashMap<>();
        params.put("packageId", packageId);
        params.put("mappingId", mappingId);
        CPGsonRequest<ResponseTestVideoSol> request = new CPGsonRequest<>(context, Apis.Storefront.fetchTestVideoSolutions.URL,
                new CPResponseListener<ResponseTestVideoSol>() {
                    @Override
                    public void onResponse(CPRequest<ResponseTestVideoSol> request, ResponseTestVideoSol response) {
                        // A response counts only when it is present, flagged successful and
                        // carries data; otherwise the event is (0, null), the same as a network
                        // error.
                        boolean ok = response != null && response.isSuccess() && response.data != null;
                        MainApp.getInstance().getEventManager().post("test_video_sol_feteched",
                                new android.util.Pair<>(ok ? 1 : 0, ok ? response.data : null));
                    }

                    @Override
                    public void onErrorResponse(CPRequest<ResponseTestVideoSol> request, VolleyError error) {
                        MainApp.getInstance().getEventManager().post("test_video_sol_feteched",
                                new android.util.Pair<Integer, StorefrontTestVideoSol>(0, null));
                    }
                }, ResponseTestVideoSol.class, params);
        CPVolleyManager.addToQueue(request);
    }

    /**
     * The address of the solution of the question at this position (0-based; the paths are named by question
     * number) in the language given, else in any language; "" when the test has none for it.
     */
    public static String getVideoSolUrl(Context context, StorefrontTestVideoSol videoSol, int questionPosition, String languageId) {
        if (videoSol == null) {
            return "";
        }
        android.util.Pair<String, Map<Integer, java.util.Set<String>>> mapping = videoSol.getVideoSolutionMapping();
        // The map is keyed by 1-based question number, so position 0 reads key 1. A question with
        // no paths gives "".
        java.util.Set<String> paths = mapping.second.get(questionPosition + 1);
        if (paths == null || paths.isEmpty()) {
            return "";
        }
        // The default is the first path in the set's iteration order, used when no path names the
        // language.
        String chosen = paths.iterator().next();
        for (String path : paths) {
            // The language must be a whole path segment, matched without regard to case. A leading
            // "/" is added so a first segment also matches: for language hi, "q1/HI/a.mp4" becomes
            // "/q1/hi/a.mp4", which contains "/hi/". When several paths match, the last one
            // iterated wins.
            if (languageId != null && ("/" + path.toLowerCase()).contains("/" + languageId.toLowerCase() + "/")) {
                chosen = path;
            }
        }
        // A null base address is treated as empty, so the path alone is returned.
        return (mapping.first == null ? "" : mapping.first) + chosen;
    }

    /**
     * True when the server's state of the test is news to the kept one: it is known and not behind it
     * (NOT_STARTED, then INCOMPLETE, then COMPLETED).
     */
    public static boolean shouldUpdateServerState(String serverState, StorefrontQuizData quizData) {
        // An unknown state from the server is never taken.
        if (serverState == null) {
            return false;
        }
        List<String> order = java.util.Arrays.asList("NOT_STARTED", "INCOMPLETE", "COMPLETED");
        // Worked cases: server INCOMPLETE against kept COMPLETED is 1 < 2, so false; equal states
        // give true; COMING_SOON from the server gives false. With nothing kept the answer is
        // true. A kept state outside the list has index -1, so any known server state wins.
        return order.contains(serverState) && (quizData.getServerState() == null || order.indexOf(serverState) >= order.indexOf(quizData.getServerState()));
    }

    /**
     * Answer of the video-solution call; data holds the base address and per-question paths read
     * by getVideoSolUrl.
     */
    public static class ResponseTestVideoSol extends ResponseMetadata {
        @SerializedName("data")
        public StorefrontTestVideoSol data;
    }

    /**
     * A response whose data is a single address string.
     */
    public static class ResponseVideoSolUrl extends ResponseMetadata {
        @SerializedName("data")
        public String data;
    }

    /**
     * Answer of the submit call; isSuccess from ResponseMetadata tells accepted (true) from
     * already submitted (false).
     */
    public static class SubmitStorefrontTestResponse extends ResponseMetadata {
        @SerializedName("message")
        public String message;

        @SerializedName("earnedCoinInfo")
        public com.cynerix.modules.coin.pojo.EarnedCoinInfo earnedCoinInfo;

        /** The coins the submission earned, or null. */
        public com.cynerix.modules.coin.pojo.EarnedCoinInfo getEarnedCoinInfo() {
            return earnedCoinInfo;
        }
    }

    /**
     * Serializes the user's answers in the choice map's iteration order into the array sent by
     * makeServerCallToSubmitTest. A null choice becomes a JSON null placeholder, but a choice with
     * timeTaken 0 is left out entirely. So positions shift after skipped ones: entries c1 (5s), c2
     * (0s), null give [c1, null].
     */
    public static JSONArray generateSerializedChoiceList(UserChoiceData userChoiceData) {
        Logger.d("test_sf_state",  "inside API generateSerializedChoiceList, init userchoice ->  " + userChoiceData);
        JSONArray choiceJSONArray = new JSONArray();
        for (Map.Entry<Long, UserChoiceData.StorefrontChoice> entry : userChoiceData.getStorefrontChoiceMap().entrySet()) {
            UserChoiceData.StorefrontChoice choice = entry.getValue();
            if(null == choice) {
                choiceJSONArray.put(null);
            } else {
                if (choice.timeTaken != 0) {
                    choiceJSONArray.put(choice.getStorefrontSerialized());
                }
            }
        }
        Logger.d("test_sf_state",  "inside API generateSerializedChoiceList, seri userchoice ->  " + choiceJSONArray);
        return choiceJSONArray;
    }

    /**
     * Collapses language versions of the same test, grouped by mappingId in first-seen order, into
     * one entry each. A test with one version is kept whatever its language. With two or more,
     * only the version matching the selected language id is kept, and the test is left out when
     * none matches. Null or empty input gives null rather than an empty list.
     */
    public static List<StorefrontQuizData> getCompleteList(List<StorefrontQuizData> initialQuizDataList) {
        List<StorefrontQuizData> finalQuizDataList;
        if (CollectionUtils.isEmpty(initialQuizDataList)) {
            return null;
        }
        finalQuizDataList = new ArrayList<>();
        Map<String, ArrayList<StorefrontQuizData>> map = new LinkedHashMap<>();
        // generate map from all list
        for (StorefrontQuizData item : initialQuizDataList) {
            if (map.containsKey(item.getMappingId())) {
                ArrayList<StorefrontQuizData> list = map.get(item.getMappingId());
                list.add(item);
            } else {
                ArrayList<StorefrontQuizData> list = new ArrayList<>();
                list.add(item);
                map.put(item.getMappingId(), list);
            }
        }
        Logger.d("sf_ql",  "inside getCompleteList, map -> " + map.toString());
        // generate list from map by loop

        for (Map.Entry<String, ArrayList<StorefrontQuizData>> entry : map.entrySet()) {
            ArrayList<StorefrontQuizData> list = entry.getValue();
            //several language versions, so pick the selected language; single item is just added
            if (list.size() >= 2) {
                for (StorefrontQuizData data : list) {
                    //compare with current language id
                    if (data.getLanguageId().equals(ExamDataHelper.getInstance().getSelectedLanguageId())) {
                        finalQuizDataList.add(data);
                        break;
                    }
                }
            } else {
                finalQuizDataList.add(list.get(0));
            }
        }
        Logger.d("sf_ql",  "final list -> " + finalQuizDataList.toString());
        return finalQuizDataList;
    }

    /**
     * Opens the store's package list, the fragment route appended to the configured base address.
     * Below KitKat the address goes to an outside viewer through ACTION_VIEW; from KitKat on it
     * opens in StorefrontBuyPackageActivity with a title and the address.
     */
    public static Intent getBuyPackageScreenIntent(Context ctx) {
        String rawUrl = AppConfig.BASE_STOREFRONT_URL + "#/testseries/mlist";
        Intent intent;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawUrl));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent_webpage_title", Utils.getString(R.string.buy_test_series_actionbar_title));
            bundle.putString("intent_webpage_url", rawUrl);

            intent = new Intent(ctx, StorefrontBuyPackageActivity.class);
            intent.putExtras(bundle);
        }
        return intent;
    }

    /** A test-series package's tests (StorefrontQuizListActivity), by its store id, under its title. */
    public static Intent getPackageIntent(Context ctx, String packageId, String title) {
        Intent intent = new Intent(ctx, com.cynerix.modules.storefront.ui.StorefrontQuizListActivity.class);
        intent.putExtra("INTENT_PACKAGE_ID", packageId);
        intent.putExtra("INTENT_PACKAGE_NAME", title);
        return intent;
    }

    /** The web store at url, in StorefrontBuyPackageActivity (host: the store's domain the caller picked for it). */
    public static Intent getStorefrontIntent(Context ctx, String url, String host) {
        Bundle bundle = new Bundle();
        // The caller's host is shown as the page title.
        bundle.putString("intent_webpage_title", host);
        bundle.putString("intent_webpage_url", url);
        Intent intent = new Intent(ctx, StorefrontBuyPackageActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Opens the web report of one test in the same way as getBuyPackageScreenIntent, with
     * testName, packageId and mappingId joined into the fragment path as given.
     */
    public static Intent getViewDetailReportScreenIntent(Context ctx, String testName, String packageId, String mappingId) {
        String rawUrl = AppConfig.BASE_STOREFRONT_URL + "#/myTestAnalysis/testName=" + testName + "/packageId=" + packageId + "/mappingId="+ mappingId;
        Intent intent;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rawUrl));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("intent_webpage_title", Utils.getString(R.string.storefront_view_solution_page_title));
            bundle.putString("intent_webpage_url", rawUrl);
            // Only this intent sets this flag; the buy-package and store intents leave it out.
            bundle.putBoolean("IS_STOREFRONT_TEST_ANALYSIS", true);

            intent = new Intent(ctx, StorefrontBuyPackageActivity.class);
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * True only when metadata, its sections and the first section are all present and the first
     * section's time is 0. Only the first section is checked, and a present sections array is
     * expected to hold at least one entry.
     */
    public static boolean isSectionMovable(UserData.StorefrontTestMetadata metadata) {
        //sections are movable when the first section has no time limit
        if(metadata != null && metadata.getSections() != null && metadata.getSections()[0] != null && metadata.getSections()[0].getSecTime() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The display name wins; a null or empty one falls back to the section's subject.
     */
    public static String getSubjectName(UserData.StorefrontTestMetadata.Section section) {
        //fall back to subject when the display name is missing
        if(!TextUtils.isEmpty(section.getSecDN())) {
            return section.getSecDN();
        } else {
            return section.getSubject();
        }
    }

    /**
     * Same fallback as getSubjectName, for the section's own subject field.
     */
    public static String getSecSubject(UserData.StorefrontTestMetadata.Section section) {
        //fall back to subject when the section subject is missing
        if(!TextUtils.isEmpty(section.getSecSubject())) {
            return section.getSecSubject();
        } else {
            return section.getSubject();
        }
    }

    /**
     * Fetches the in-progress answers of a test that was not submitted. On success they are
     * converted and written to the database with the submitted flag false, on an AsyncTask worker
     * so neither step runs on the response thread. Every outcome publishes
     * "quiz_user_choice_updated" as (answers or null, (call succeeded, false)); the second flag is
     * always false here and always true in fetchSubmittedUserChoiceStoreQuizData.
     */
    public static void fetchUpdatedUserChoiceStoreQuizData(final Context context, final StorefrontQuizData quizData) {
        String url = Apis.Storefront.fetchQuizStatus.URL;
        HashMap<String, String> params = new HashMap<>();
        params.put("mappingId", quizData.getMappingId());
        params.put("packageId", quizData.getPackageId());

        //send a request to server
        CPGsonRequest<StorefrontUserChoiceDataResponse> fetchUserChoiceDataRequest = new CPGsonRequest<>
                (context, url, new CPResponseListener<StorefrontUserChoiceDataResponse>() {
                    @Override
                    public void onResponse(CPRequest<StorefrontUserChoiceDataResponse> request, StorefrontUserChoiceDataResponse userChoiceResponse) {
                        handleUserChoiceResponse(request, userChoiceResponse);
                    }

                    @Override
                    public void onErrorResponse(CPRequest<StorefrontUserChoiceDataResponse> request, VolleyError error) {
                        Logger.d("test_sf_state",  "call response fetchUserChoiceDataRequest fail, firing pubsub " + quizData.getMappingId());

                            // set origin and is success parameter in pubsub
                            boolean isTestQuizSubmitted = false;
                            boolean isNetworkCallSuccessful = false;
                            Pair< UserChoiceData, Pair<Boolean, Boolean> > pairToSend = new Pair<>
                                (null, new Pair<>(isNetworkCallSuccessful, isTestQuizSubmitted));
                        MainApp.getInstance().getPubSub().publish("quiz_user_choice_updated", pairToSend);
                    }

                    public void handleUserChoiceResponse(CPRequest<StorefrontUserChoiceDataResponse> request, final StorefrontUserChoiceDataResponse userChoiceResponse) {
                        // isSuccess false means the server holds no state for this test; that is
                        // still a successful call, so it publishes (null, (true, false)).
                        if(userChoiceResponse.isSuccess()) {

                            //convert to client usable data
                            new AsyncTask<Void, Void, Void>(){
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Convert to client side response
                                    Logger.d("test_sf_state",  "call response fetchUserChoiceDataRequest, res-> " + userChoiceResponse.userChoiceData);
                                    // Turns the server's choice list into the app's
                                    // UserChoiceData, tagged with this test's three ids.
                                    UserChoiceData clientConvertedUC =  UserChoiceDataConvertor.getServerToCLientConvertedUserChoiceData
                                            (quizData.getChildId(), quizData.getMappingId(), quizData.getPackageId(), userChoiceResponse.userChoiceData.getChoiceArrayList());
                                    Logger.d("test_sf_state",  "call response fetchUserChoiceDataRequest, res-> userdata convertor " + clientConvertedUC);

                                    //update it in DB
                                    ContentDatabase db = ContentDatabase.getInstance();
                                    db.updateUserChoiceDataInDB(quizData.getPackageId(), quizData.getMappingId(), clientConvertedUC, false);

                                    // set origin and is success parameter in pubsub
                                    boolean isTestQuizSubmitted = false;
                                    boolean isNetworkCallSuccessful = true;
                                    Pair< UserChoiceData, Pair<Boolean, Boolean> > pairToSend = new Pair <>(clientConvertedUC, new Pair<>(isNetworkCallSuccessful, isTestQuizSubmitted));

                                    //inform pub subs to fetch this data and reflect on the UI
                                    MainApp.getInstance().getPubSub().publish("quiz_user_choice_updated", pairToSend);

                                    return null;
                                }
                            }.execute();
                        } else {
                            Logger.d("test_sf_submit",  "call response fetchUserChoiceDataRequest, no row on server for this test, error" + quizData.getMappingId());

                            // set origin and is success parameter in pubsub
                            boolean isTestQuizSubmitted = false;
                            boolean isNetworkCallSuccessful = true;
                            Pair< UserChoiceData, Pair<Boolean, Boolean> > pairToSend = new Pair <>(null, new Pair<>(isNetworkCallSuccessful, isTestQuizSubmitted));
                            MainApp.getInstance().getPubSub().publish("quiz_user_choice_updated", pairToSend);
                        }
                    }

                }, StorefrontUserChoiceDataResponse.class, params);
        //add request to the volley queue
        CPVolleyManager.addToQueue(fetchUserChoiceDataRequest);
    }

    /**
     * Data is read through getChoiceArrayList by the converter above; the field is
     * package-private.
     */
    public static class StorefrontUserChoiceDataResponse extends ResponseMetadata {
        @SerializedName("data")
        StorefrontUserChoiceData userChoiceData;
    }

    /**
     * The submitted counterpart of fetchUpdatedUserChoiceStoreQuizData. It calls the
     * submitted-state endpoint, writes to the database with the submitted flag true, and publishes
     * the second flag as true in every outcome.
     */
    public static void fetchSubmittedUserChoiceStoreQuizData(final Context context, final String childId, final String mappingId, final String packageId) {
        String url = Apis.Storefront.fetchSubmittedQuizState.URL;
        HashMap<String, String> params = new HashMap<>();
        params.put("mappingId", mappingId);
        params.put("packageId", packageId);

        //send a request to server
        CPGsonRequest<StorefrontSubmittedUserChoiceDataResponse> fetchUserChoiceDataRequest = new CPGsonRequest<>
                (context, url, new CPResponseListener<StorefrontSubmittedUserChoiceDataResponse>() {
                    @Override
                    public void onResponse(CPRequest<StorefrontSubmittedUserChoiceDataResponse> request, StorefrontSubmittedUserChoiceDataResponse userChoiceResponse) {
                        handleSubmittedResponse(request, userChoiceResponse);
                    }

                    @Override
                    public void onErrorResponse(CPRequest<StorefrontSubmittedUserChoiceDataResponse> request, VolleyError error) {
                        Logger.d("test_sf_state",  "call response fetchUserChoiceDataRequest fail, firing pubsub "+ mappingId);

                        // set origin and is success parameter in pubsub
                        boolean isTestQuizSubmitted = true;
                        boolean isNetworkCallSuccessful = false;
                        Pair< UserChoiceData, Pair<Boolean, Boolean> > pairToSend = new Pair <>(null, new Pair<>(isNetworkCallSuccessful, isTestQuizSubmitted));

                        //inform pub subs to fetch this data and reflect on the UI
                        MainApp.getInstance().getPubSub().publish("quiz_user_choice_updated", pairToSend);
                    }

                    public void handleSubmittedResponse(CPRequest<StorefrontSubmittedUserChoiceDataResponse> request, final StorefrontSubmittedUserChoiceDataResponse userChoiceResponse) {
                        if(userChoiceResponse.isSuccess()) {

                            //convert to client usable data
                            new AsyncTask<Void, Void, Void>(){
                                @Override
                                protected Void doInBackground(Void... params) {
                                    // Convert to client side response
                                    Logger.d("test_sf_state",  "call response fetchUserChoiceDataRequest, res-> " + userChoiceResponse.userChoiceData);
                                    UserChoiceData clientConvertedUC =  UserChoiceDataConvertor.getServerToCLientConvertedUserChoiceData
                                            (childId, mappingId, packageId, userChoiceResponse.userChoiceData.getChoiceArrayList());
                                    Logger.d("test_sf_state",  "call response fetchUserChoiceDataRequest, res-> userdata convertor " + clientConvertedUC);

                                    //update it in DB
                                    ContentDatabase db = ContentDatabase.getInstance();
                                    // The true flag stores these answers as the submitted ones,
                                    // unlike the in-progress fetch.
                                    db.updateUserChoiceDataInDB(packageId, mappingId, clientConvertedUC, true);

                                    // set origin and is success parameter in pubsub
                                    boolean isTestQuizSubmitted = true;
                                    boolean isNetworkCallSuccessful = true;
                                    Pair< UserChoiceData, Pair<Boolean, Boolean> > pairToSend = new Pair <>(clientConvertedUC, new Pair<>(isNetworkCallSuccessful, isTestQuizSubmitted));

                                    //inform pub subs to fetch this data and reflect on the UI
                                    MainApp.getInstance().getPubSub().publish("quiz_user_choice_updated", pairToSend);

                                    return null;
                                }
                            }.execute();
                        } else {
                            Logger.d("test_sf_submit",  "call response fetchUserChoiceDataRequest, no row on server for this test, error" + mappingId);

                            // set origin and is success parameter in pubsub
                            boolean isTestQuizSubmitted = true;
                            boolean isNetworkCallSuccessful = true;
                            Pair< UserChoiceData, Pair<Boolean, Boolean> > pairToSend = new Pair <>(null, new Pair<>(isNetworkCallSuccessful, isTestQuizSubmitted));
                            MainApp.getInstance().getPubSub().publish("quiz_user_choice_updated", pairToSend);
                        }
                    }

                }, StorefrontSubmittedUserChoiceDataResponse.class, params);
        //add request to the volley queue
        CPVolleyManager.addToQueue(fetchUserChoiceDataRequest);
    }

    /**
     * Same shape as StorefrontUserChoiceDataResponse, read for the submitted answers.
     */
    public static class StorefrontSubmittedUserChoiceDataResponse extends ResponseMetadata {
        @SerializedName("data")
        StorefrontSubmittedUserChoiceData userChoiceData;
    }

    /**
     * True when both lists hold the same tests regardless of order. Both are sorted by mappingId
     * and then compared element by element with StorefrontQuizData's own equals. Both null count
     * as equal; one null, or different sizes, count as unequal.
     */
    public static boolean equalLists(List<StorefrontQuizData> one, List<StorefrontQuizData> two){
        if (one == null && two == null){
            return true;
        }

        if((one == null && two != null)
                || one != null && two == null
                || one.size() != two.size()){
            return false;
        }

        //to avoid messing the order of the lists we will use a copy
        one = new ArrayList<>(one);
        two = new ArrayList<>(two);

        Collections.sort(one, new Comparator<StorefrontQuizData>() {
            @Override
            public int compare(StorefrontQuizData lhs, StorefrontQuizData rhs) {
                // Ordering uses mappingId only, so two versions with the same mappingId keep their
                // relative order from the copy.
                return compareByMappingId(lhs, rhs);
            }

            public int compareByMappingId(StorefrontQuizData lhs, StorefrontQuizData rhs) {
                return lhs.getMappingId().compareTo(rhs.getMappingId());
            }
        });
        Collections.sort(two, new Comparator<StorefrontQuizData>() {
            @Override
            public int compare(StorefrontQuizData lhs, StorefrontQuizData rhs) {
                return compareByMappingId(lhs, rhs);
            }

            public int compareByMappingId(StorefrontQuizData lhs, StorefrontQuizData rhs) {
                return lhs.getMappingId().compareTo(rhs.getMappingId());
            }
        });
        return one.equals(two);
    }

    /**
     * Display label for the same filter codes as getFilterTypeFromDialog: 13, 14, 15, else all.
     */
    public static String getQuizState(int quizState) {
        String quizType;
        switch (quizState) {
            case 13:
                quizType = Utils.getString(R.string.storefront_quiz_incomplete);
                break;
            case 14:
                quizType = Utils.getString(R.string.storefront_quiz_complete);
                break;
            case 15:
                quizType = Utils.getString(R.string.storefront_quiz_not_started);
                break;
            default:
                quizType = Utils.getString(R.string.storefront_quiz_all);
                break;
        }
        return quizType;
    }

    /**
     * Wipes all store test data: the download manager's in-memory status map, then the package,
     * test and test-state tables, then the downloaded files folder for this content type.
     */
    public static void clearStorefrontData() {
        ContentDownloadManager.getInstance().removeAllStorefrontQuizStatusFromMap();
        ContentDatabase.getInstance().removeAllPackages();
        ContentDatabase.getInstance().removeAllStorefrontQuizes();
        ContentDatabase.getInstance().removeAllStorefrontQuizStates();
        ContentDownloadManager.getInstance().emptyDownloadedContentTypeFolder(ContentType.STOREFRONT_PACKAGE_TEST_SERIES);
    }

    /** The screen waiting for a result-awaited test's leaderboard (fetchResult answers it). */
    public static com.cynerix.modules.storefront.ui.StorefrontQuizSubmitFragment.ResultListener resultListener;

    /** The test as this device keeps it: its downloaded questions and details, and the user's kept answers. */
    public static com.cynerix.modules.storefront.model.StoresQuestions getStoredQuestions(String mappingId) {
        // The data file's presence is checked here, so a missing file gives null questions and
        // details, while the kept answers are read from the database either way.
        File data = new File(Utils.getDownloadedQuizFolderPath(ContentType.STOREFRONT_PACKAGE_TEST_SERIES, mappingId) + File.separator + "data");
        return new com.cynerix.modules.storefront.model.StoresQuestions(data.exists() ? getQuestionMetadataFromFile(mappingId) : null,
                data.exists() ? getTestMetadataFromFile(mappingId) : null, ContentDatabase.getInstance().getKeptTestState(mappingId));
    }

    /** The kept test's question list; an empty one when its questions are not on the device. */
    public static StorefrontQuestionList toQuestionList(com.cynerix.modules.storefront.model.StoresQuestions questions) {
        // Never returns null, so callers can read the list without a check.
        return questions.getQuestionList() != null ? questions.getQuestionList() : new StorefrontQuestionList();
    }

    /**
     * Fetches the user's answers of a test from the store server (those of the submission when submitted), keeps them
     * as the test's state, and posts "quiz_user_choice_downloaded" with (answers kept, (call succeeded, submitted));
     * the answers are null when the server has none.
     */
    public static void syncQuiz(Context context, final String childId, final String mappingId, final String packageId, final boolean submitted) {
        // Each call sends the same two ids; submitted picks the endpoint, and both answers are
        // parsed with the submitted response type.
        HashMap<String, String> params = new HashMap<>();
        params.put("mappingId", mappingId);
        params.put("packageId", packageId);
        String url = submitted ? Apis.Storefront.fetchSubmittedQuizState.URL : Apis.Storefront.fetchQuizStatus.URL;
        CPVolleyManager.addToQueue(new CPGsonRequest<>(context, url, new CPResponseListener<StorefrontSubmittedUserChoiceDataResponse>() {
            @Override
            public void onResponse(CPRequest<StorefrontSubmittedUserChoiceDataResponse> request, StorefrontSubmittedUserChoiceDataResponse response) {
                // Choices stay null when the server reports failure or sends no data. Then nothing
                // is kept, and the event still reports the call as succeeded.
                ArrayList<UserChoiceData.StorefrontChoice> choices = response.isSuccess() && response.userChoiceData != null
                        ? response.userChoiceData.getChoiceArrayList() : null;
                if (choices != null) {
                    // Stores the server's raw choice list as JSON, with no conversion to
                    // UserChoiceData as in the two fetch methods, and goes through the event
                    // manager rather than the pub-sub.
                    ContentDatabase.getInstance().keepTestState(mappingId, packageId, new Gson().toJson(choices), submitted);
                }
                MainApp.getInstance().getEventManager().post("quiz_user_choice_downloaded",
                        new android.util.Pair<>(choices, new android.util.Pair<>(true, submitted)));
            }

            @Override
            public void onErrorResponse(CPRequest<StorefrontSubmittedUserChoiceDataResponse> request, VolleyError error) {
                MainApp.getInstance().getEventManager().post("quiz_user_choice_downloaded",
                        new android.util.Pair<>(null, new android.util.Pair<>(false, submitted)));
            }
        }, StorefrontSubmittedUserChoiceDataResponse.class, params));
    }

    /**
     * Asks the store server for a result-awaited test's published result and tells resultListener: the result
     * ("result": marks, score, cutoff...) with its toppers, or no result and the server's status (404/403 while
     * the result is not published).
     */
    public static void fetchResult(String childId, final String mappingId, final String packageId) {
        // Uses the application context, so no screen needs to be alive for the request to run.
        HashMap<String, String> params = new HashMap<>();
        params.put("mappingId", mappingId);
        params.put("packageId", packageId);
        CPVolleyManager.addToQueue(new CPGsonRequest<>(MainApp.getInstance(), Apis.Storefront.fetchLeaderboard.URL, new CPResponseListener<LeaderboardResponse>() {
            @Override
            public void onResponse(CPRequest<LeaderboardResponse> request, LeaderboardResponse response) {
                // resultListener is read when the answer arrives, not when the request is made.
                // With no listener set at that moment, the result is dropped.
                if (resultListener != null) {
                    List<com.cynerix.modules.storefront.testanalysis.model.Topper> toppers = response.toppers == null
                            ? new ArrayList<>() : java.util.Arrays.asList(response.toppers);
                    resultListener.onLeaderboardResult(response.data, 200, toppers);
                }
            }

            @Override
            public void onErrorResponse(CPRequest<LeaderboardResponse> request, VolleyError error) {
                if (resultListener != null) {
                    // The HTTP status when the server answered, such as 404 or 403 before the
                    // result is published, and 0 when no response arrived at all; toppers are null
                    // here.
                    resultListener.onLeaderboardResult(null, error.networkResponse != null ? error.networkResponse.statusCode : 0, null);
                }
            }
        }, LeaderboardResponse.class, params));
    }

    /** A result-awaited test's time is up: its published result is asked for. */
    public static void publishResult(String packageId, String mappingId) {
        // The mappingId is passed in the childId place as well.
        fetchResult(mappingId, mappingId, packageId);
    }

    /**
     * The result comes as a raw JsonObject and is handed to the listener unparsed; toppers come as
     * an array.
     */
    public static class LeaderboardResponse extends ResponseMetadata {
        @SerializedName("data")
        JsonObject data;
        @SerializedName("toppers")
        com.cynerix.modules.storefront.testanalysis.model.Topper[] toppers;
    }
}
