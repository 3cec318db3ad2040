package com.cynerix.modules.paidcontent;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cynerix.app.MainApp;
import com.cynerix.modules.paidcontent.model.DeviceFingerprint;
import com.cynerix.modules.paidcontent.model.PaidContentCourse;
import com.cynerix.modules.paidcontent.model.PaidContentManifest;
import com.cynerix.modules.paidcontent.model.PaidContentUserData;
import com.cynerix.modules.paidcontent.storage.PaidContentStorage;
import com.cynerix.modules.paidcontent.model.ValidityState;
import com.cynerix.workmanager.WorkManagerHelper;
import com.google.gson.Gson;

/**
 * The pre-loaded paid course of this device: which course (uid) it is, the user data its activation
 * saved, and the validity the server last reported. Kept in the app's preferences, per uid.
 */
public class PaidContentManager {

    public static final String VALIDITY_CHANGED_EVENT = "paid_content_validity_changed";

    private static final String KEY_CURRENT_UID = "paid_content_current_uid";
    private static final String KEY_USER_DATA = "paid_content_user_data_";
    private static final String KEY_ON_RESUME_SYNC = "paid_content_on_resume_sync_";
    private static final String KEY_VALIDITY_STATE = "paid_content_validity_state_";
    private static final String KEY_ITEMS_INVALID = "paid_content_items_invalid_";
    private static final String KEY_VALIDITY_SYNCED = "paid_content_validity_synced";
    private static final String KEY_COURSE_OPENED = "paid_content_course_opened_";

    private static SharedPreferences prefs() {
        return MainApp.getInstance().getSharedPref();
    }

    /**
     * Checks the activated course's validity with the server; with no course activated on this
     * device there is nothing to check.
     */
    public static void sync() {
        if (isActivated(getCurrentUid())) {
            PaidContentValiditySyncTask.startSync(MainApp.getInstance());
        }
    }

    /** The uid of the course on this device, or null when there is none. */
    public static String getCurrentUid() {
        return prefs().getString(KEY_CURRENT_UID, null);
    }

    public static String getUserKey() {
        return getCurrentUid();
    }

    public static PaidContentUserData getUserData(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        String json = prefs().getString(KEY_USER_DATA + uid, null);
        return json == null ? null : new Gson().fromJson(json, PaidContentUserData.class);
    }

    /** The user data of the course on this device (its quiz offer among it), or null when there is none. */
    public static PaidContentUserData getQuizInfo() {
        return getUserData(getCurrentUid());
    }

    /** The path of one of the course's files (a name relative to its folder). */
    public static String getFilePath(String name) {
        return PaidContentStorage.getFile(name).getAbsolutePath();
    }

    /** The store package that a course's package key names: the store knows it by that key as its id. */
    public static String getPackageId(String packageKey) {
        return packageKey;
    }

    public static boolean isActivated(String uid) {
        PaidContentUserData userData = getUserData(uid);
        return userData != null && userData.isActivated();
    }

    /**
     * Whether the course on this device may be opened: activated here, confirmed by the server's
     * last validity check, and not refused since (464, 467 or 468).
     */
    public static boolean isAccessible() {
        String uid = getCurrentUid();
        if (!isActivated(uid)) {
            return false;
        }
        ValidityState state = getValidityState();
        return state.getExtraInfo() != null && !state.isSubscriptionInvalid() && !state.isRegistrationInvalid()
                && !prefs().getBoolean(KEY_ITEMS_INVALID + uid, false);
    }

    public static boolean isOnResumeSync(String uid) {
        return prefs().getBoolean(KEY_ON_RESUME_SYNC + uid, false);
    }

    public static void setOnResumeSync(String uid, boolean onResumeSync) {
        prefs().edit().putBoolean(KEY_ON_RESUME_SYNC + uid, onResumeSync).apply();
    }

    /** The validity last reported for the current course (a new one when none was saved). */
    public static ValidityState getValidityState() {
        String json = prefs().getString(KEY_VALIDITY_STATE + getUserKey(), null);
        return json == null ? new ValidityState() : new Gson().fromJson(json, ValidityState.class);
    }

    public static void saveValidityState(String uid, ValidityState state) {
        prefs().edit().putString(KEY_VALIDITY_STATE + uid, new Gson().toJson(state)).apply();
    }

    public static void setItemsInvalid(String uid, boolean invalid) {
        prefs().edit().putBoolean(KEY_ITEMS_INVALID + uid, invalid).apply();
    }

    public static void setValiditySynced(boolean synced) {
        prefs().edit().putBoolean(KEY_VALIDITY_SYNCED, synced).apply();
    }

    public static void notifyValidityChanged() {
        MainApp.getInstance().getEventDispatcher().post(VALIDITY_CHANGED_EVENT, getUserKey());
    }

    /** The uid the screens and the error report name the course by. */
    public static String getPaidContentToken() {
        return getCurrentUid();
    }

    /** The course's manifest, read only while the course may be opened (see PaidContentStorage). */
    public static PaidContentManifest getManifest() {
        return PaidContentStorage.loadManifest();
    }

    /** The course of the manifest, or null while it can't be read. */
    public static PaidContentCourse getCourse() {
        PaidContentManifest manifest = getManifest();
        return manifest == null ? null : manifest.getCourse();
    }

    /** The course settings (title, validity) of the manifest. */
    public static PaidContentCourse getConfig() {
        return getCourse();
    }

    /** Whether this device holds a course: its uid is set and its files' storage holds its manifest. */
    public static boolean isPaidContentAvailable() {
        return !TextUtils.isEmpty(getCurrentUid()) && PaidContentStorage.isStorageAvailable()
                && PaidContentStorage.getFile("manifest.json").isFile();
    }

    public static boolean isAccessValid() {
        return isPaidContentAvailable();
    }

    public static boolean isPurchased() {
        return isActivated(getCurrentUid());
    }

    public static boolean isStorageAvailable() {
        return PaidContentStorage.isStorageAvailable();
    }

    /**
     * An activation code typed in (the offline activation). Checking one on the device takes the
     * issuer's key, which the app does not hold, so no code passes here; the course is activated
     * online (ActivationReporter).
     */
    public static boolean isValidActivationCode(String activationCode) {
        return false;
    }

    public static void saveUserData(String uid, PaidContentUserData userData) {
        prefs().edit().putString(KEY_USER_DATA + uid, new Gson().toJson(userData)).apply();
    }

    public static void setCourseOpened(String uid, boolean opened) {
        prefs().edit().putBoolean(KEY_COURSE_OPENED + uid, opened).apply();
    }

    public static DeviceFingerprint getDeviceFingerprint() {
        return new DeviceFingerprint(android.os.Build.FINGERPRINT);
    }

    /** The course home checks the course on every resume: it may have been refused since. */
    public static boolean shouldCheckAccess() {
        return true;
    }

    /**
     * The course home resumed: the server checks the activated course again (a resume sync), in
     * the background (PaidAuthorSyncTask).
     */
    public static void onHomeResumed() {
        String uid = getCurrentUid();
        if (isActivated(uid)) {
            setOnResumeSync(uid, true);
            WorkManagerHelper.enqueuePaidContentSync();
        }
    }

    /** The course home got a new intent: the validity counts as not synced until the next check. */
    public static void resetState() {
        setValiditySynced(false);
    }
}
