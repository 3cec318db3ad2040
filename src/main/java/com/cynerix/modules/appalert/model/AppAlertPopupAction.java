/*
 * Holds a popup action read from JSON by Gson: the name of the activity to open and a list of
 * typed key/value extras for its intent. Both classes are plain read-only holders with toString
 * for logging.
 */
package com.cynerix.modules.appalert.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * There are no setters, so values arrive only through the SerializedName-annotated fields. IntentExtra
 * is also Serializable because the list holds it, and a non-serializable element would make
 * serializing this object fail.
 */
public class AppAlertPopupAction implements Serializable {

    @SerializedName("activityName")
    private String activityName;

    /**
     * Stays null when the JSON has no intentExtras key, so callers must allow for that.
     */
    @SerializedName("intentExtras")
    private ArrayList<IntentExtra> intentExtras;

    public String getActivityName() {
        return activityName;
    }

    public ArrayList<IntentExtra> getIntentExtras() {
        return intentExtras;
    }

    public static class IntentExtra implements Serializable {

        /**
         * The type arrives as a string beside the value, and the value is always kept as a string
         * whatever its type.
         */
        @SerializedName("type")
        private String type;

        @SerializedName("key")
        private String key;

        @SerializedName("value")
        private String value;

        public String getKey() {
            return key;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Quotes each field, so an empty string shows as '' and a missing one as 'null'.
            return "IntentExtra{" +
                    "type='" + type + '\'' +
                    ", key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The list prints through each IntentExtra's own toString.
        return "AppAlertPopupAction{" +
                "activityName='" + activityName + '\'' +
                ", intentExtras=" + intentExtras +
                '}';
    }

}
