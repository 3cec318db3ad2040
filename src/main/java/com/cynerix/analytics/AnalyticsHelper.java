/*
 * Sends app events, screen views and crash reports to Firebase through static calls that share one
 * FirebaseAnalytics instance. initialize stores that instance only when Google Play services is
 * available. Until then, every method that would send something returns without sending, so
 * earlier calls are dropped rather than queued. Overloads taking resource ids resolve them to
 * strings and delegate to the String versions, and event names are built by joining category and
 * content type with SEPARATOR.
 */
package com.cynerix.analytics;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynerix.app.MainApp;
import com.cynerix.exception.DeliberateCrashException;
import com.cynerix.utils.Utils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {

    public static final String KEY_UTM_SOURCE = "utm_source";
    public static final String KEY_UTM_MEDIUM = "utm_medium";
    public static final String KEY_INVITE_CODE = "invite_code";
    public static final String SEPARATOR = "_";
    /**
     * Null until initialize succeeds; its nullness is the initialisation check used on every
     * logging path.
     */
    private static FirebaseAnalytics analytics;

    /**
     * The event name is "Referral_" plus the non-empty parts joined by "_", e.g. "google", "cpc"
     * and any invite code give "Referral_google_cpc_invite_code". The invite code adds the fixed
     * word invite_code, not its value, and when all three are empty no event is logged.
     */
    public static void logReferral(String referrerSource, String medium, String inviteCode){
        if(analytics != null){
            StringBuilder sb = null;
            if(!TextUtils.isEmpty(referrerSource)){
                sb = new StringBuilder();
                sb.append(referrerSource);
            }
            if(!TextUtils.isEmpty(medium)){
                if(sb == null){
                    sb = new StringBuilder();
                }else{
                    sb.append(SEPARATOR);
                }
                sb.append(medium);
            }
            if(!TextUtils.isEmpty(inviteCode)){
                if(sb == null){
                    sb = new StringBuilder();
                }else{
                    sb.append(SEPARATOR);
                }
                sb.append(KEY_INVITE_CODE);
            }
            if(sb != null){
                analytics.logEvent("Referral_"+sb.toString(), null);
            }
        }
    }

    public static void initialize(Context context){
        // When Play services is missing, analytics stays null, which disables every logging call.
        if (Utils.isGooglePlayServiceAvailable()) {
            FirebaseApp.initializeApp(context);
            analytics = FirebaseAnalytics.getInstance(context);
            analytics.setAnalyticsCollectionEnabled(true);
        }
    }

    private static boolean isInitialized(){
        return analytics != null;
    }

    public static void setClientId(String clientId){
        if(isInitialized())
           analytics.setUserId(clientId);
    }

    /**
     * Logs a SIGN_UP event with the email and login method, and also leaves the email as a
     * crash-log line with '@' turned into '#'.
     */
    public static void logEventLogin(String emailId,String loginType){
        if(isInitialized()){
            Bundle params = new Bundle();
            params.putString("cp_email_id",emailId);
            params.putString(FirebaseAnalytics.Param.METHOD,loginType);
            analytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
            logCrash("EmailId : "+convertEmailAddressToNonRedact(emailId));
        }
    }

    public static void logUpdateEvent(){
        if(isInitialized()){
            logCrash("EmailId : "+convertEmailAddressToNonRedact(MainApp.getInstance().getUserEmailId()));
        }
    }

    public static void logEvent(int categoryId,int contentTypeId,String itemName,long value){
        String category = Utils.getString(categoryId);
        String contentType = Utils.getString(contentTypeId);
        logEvent(category,contentType,itemName,value);
    }

    /**
     * The event name is category and contentType joined by SEPARATOR, e.g. "Quiz" and "Start" give
     * "Quiz_Start". A null category leaves "_Start", and a null contentType leaves just "Quiz".
     * The value is sent as text under VALUE, and itemName goes only into the parameters.
     */
    public static void logEvent(String category,String contentType,String itemName,long value){
        if(isInitialized()){
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.VALUE, "" + value);
            StringBuilder event = new StringBuilder();
            if(category!=null){
                event.append(category);
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
            }
            if(contentType!=null){
                event.append(SEPARATOR).append(contentType);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,contentType);
            }

            if(itemName!=null){
                params.putString(FirebaseAnalytics.Param.ITEM_NAME,itemName);
            }
            analytics.logEvent(event.toString(), params);
        }
    }

    /**
     * A live-class session event: the student (from the player's analytics config), the screen it
     * started from and the class; extra holds any further parameters, or is null.
     */
    public static void logSessionEvent(String eventName, com.cynerix.ivs.common.AnalyticsConfig user,
                                       Bundle extra, String sourceScreen, String userId, String classId) {
        if (isInitialized()) {
            // Copies extra so the keys added below don't change the caller's bundle; those keys
            // overwrite any same-named entries from extra.
            Bundle params = extra == null ? new Bundle() : new Bundle(extra);
            params.putString("source_screen", sourceScreen);
            params.putString("user_id", userId);
            params.putString("class_id", classId);
            if (user != null) {
                params.putString("student_id", user.getStudentId());
            }
            analytics.logEvent(eventName, params);
        }
    }

    public static void logEvent(int categoryId,int contentTypeId,String itemName){
        String category = Utils.getString(categoryId);
        String contentType = Utils.getString(contentTypeId);
        logEvent(category,contentType,itemName);
    }

    /**
     * Same naming as the overload with a value, but with no VALUE parameter.
     */
    public static void logEvent(String category,String contentType,String itemName){
        if(isInitialized()){
            Bundle params = new Bundle();
            StringBuilder event = new StringBuilder();
            if(category!=null){
                event.append(category);
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
            }
            if(contentType!=null){
                event.append(SEPARATOR).append(contentType);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE,contentType);
            }

            if(itemName!=null){
                params.putString(FirebaseAnalytics.Param.ITEM_NAME,itemName);
            }
            analytics.logEvent(event.toString(), params);
        }
    }

    public static void logEvent(String category,String contentType){
        logEvent(category,contentType,null);
    }

    public static void logEvent(int categoryId,int contentTypeId,int itemName){
        String category = Utils.getString(categoryId);
        String contentType = Utils.getString(contentTypeId);
        logEvent(category,contentType,Utils.getString(itemName));
    }

    public static void logEvent(int categoryId,int contentTypeId){

        String category = Utils.getString(categoryId);
        String contentType = Utils.getString(contentTypeId);
        logEvent(category,contentType);
    }

    /**
     * Every map entry becomes a string parameter; a null map sends the event with an empty bundle.
     */
    public static void logView(String viewName, Map<String, String> parameters) {
        if(isInitialized()){
            Bundle params = new Bundle();
            if (parameters != null) {
                for (Map.Entry<String, String> entry : parameters.entrySet()) {
                    params.putString(entry.getKey(), entry.getValue());
                }
            }
            analytics.logEvent(viewName, params);
        }
    }

    public static void logView(int viewNameResId) {
        logView(viewNameResId, (Map)null);
    }

    public static void logView(String viewName) {
        logView(viewName, (Map)null);
    }

    public static void logView(int viewNameResId, Map<String, String> parameters) {
        String viewName = Utils.getString(viewNameResId);
        logView(viewName, parameters);
    }

    /**
     * The pair is added only when value is non-null, and the view name comes from MainApp's
     * getString rather than Utils.getString.
     */
    public static void logView(int viewNameResId, String key, String value) {
        if(isInitialized()){
            Map<String, String> map = new HashMap(1);
            if (value != null) {
                map.put(key, value);
            }
            String viewName = MainApp.getInstance().getString(viewNameResId);
            logView(viewName, map);
        }
    }

    public static void logCrash(String error, Exception exception){
        logCrash(error,null,exception);
    }

    /**
     * The messages are logged before the report so they travel with it. When a cause is given, the
     * suffix is the wrapper's class, e.g. "load failed : class
     * com.cynerix.exception.DeliberateCrashException".
     */
    public static void logCrash(String error,String extra,Throwable exception){
        if(isInitialized()){
            DeliberateCrashException ex;
            // Without a cause, error is logged unchanged; a null error still builds the exception
            // but logs no line.
            if(exception==null){
                ex = new DeliberateCrashException(error);
            }
            else{
                ex = new DeliberateCrashException(error,exception);
                error+=" : "+ex.getClass();
            }
            logCrash(error);
            if(!TextUtils.isEmpty(extra))
               logCrash(extra);
            FirebaseCrash.report(ex);
        }
    }

    /**
     * Adds a log line that is sent with crash reports; null messages are skipped.
     */
    public static void logCrash(String error) {
        if(isInitialized() && error != null){
            FirebaseCrash.log(error);
        }
    }

    public static String convertEmailAddressToNonRedact(String email){
        if(!TextUtils.isEmpty(email)){
            email =  email.replace('@','#');
            return email;
        }
        return email;
    }
}
