/*
 * Holds one FAQ question and answer from JSON (keys qN and aN) plus a local expanded flag, and
 * parcels the question and then the answer.
 */
package com.cynerix.modules.nativestore.model.faq;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FAQData implements Parcelable {

    @SerializedName("qN")
    private String question;

    @SerializedName("aN")
    private String answer;

    /**
     * Defaults to false; an object rebuilt from a Parcel also starts with it false, because only
     * the question and answer are parcelled.
     */
    private boolean expanded = false;

    protected FAQData(Parcel in) {
        question = in.readString();
        answer = in.readString();
    }

    public static final Creator<FAQData> CREATOR = new Creator<FAQData>() {
        @Override
        public FAQData createFromParcel(Parcel in) {
            return new FAQData(in);
        }

        @Override
        public FAQData[] newArray(int size) {
            return new FAQData[size];
        }
    };

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeString(answer);
    }
}
