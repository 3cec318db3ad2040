/*
 * Per-user record for paid content, mapped from JSON by Gson under mostly short keys. It holds the
 * user's id, package, validity in months, used and activated flags, contact details and an
 * optional quiz. Only the contact details and the activated flag have setters; the other fields
 * are set only through deserialization.
 */
package com.cynerix.modules.paidcontent.model;

import com.cynerix.modules.paidcontent.quiz.model.PaidContentQuiz;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PaidContentUserData implements Serializable
{
    @SerializedName("ver")
    private String version;

    /**
     * The JSON key is "ui", not "uid"; likewise "pk" below maps packageId.
     */
    @SerializedName("ui")
    private String uid;

    @SerializedName("pk")
    private String packageId;
    @SerializedName("validityMonth")
    private int validityMonth;

    @SerializedName("used")
    private boolean used;
    @SerializedName("name")
    private String name;
    @SerializedName("emailId")
    private String emailId;
    @SerializedName("mobileNumber")
    private String mobileNumber;

    /**
     * The only flag with a setter; used is set only from the JSON.
     */
    @SerializedName("activated")
    private boolean activated;

    @SerializedName("quiz")
    private PaidContentQuiz quiz;

    public String getEmailId() {
        return emailId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getUid() {
        return uid;
    }

    public int getValidityMonth() {
        return validityMonth;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Includes every field except quiz.
     */
    @Override
    public String toString() {
        return "PaidContentUserData{" +
                "version='" + version + '\'' +
                ", uid='" + uid + '\'' +
                ", packageId='" + packageId + '\'' +
                ", validityMonth=" + validityMonth +
                ", used=" + used +
                ", name='" + name + '\'' +
                ", emailId='" + emailId + '\'' +
                ", mobileNumber='" + mobileNumber + '\'' +
                ", activated=" + activated +
                '}';
    }

    public String getName() {
        return name;
    }

    /**
     * Alias of getEmailId; setEmail and setEmailId both write the same emailId field, so whichever
     * is called last wins.
     */
    public String getEmail() {
        return emailId;
    }

    public void setEmail(String email) {
        this.emailId = email;
    }

    /**
     * getMobile and setMobile read and write the same mobileNumber field as getMobileNumber and
     * setMobileNumber.
     */
    public String getMobile() {
        return mobileNumber;
    }

    public void setMobile(String mobile) {
        this.mobileNumber = mobile;
    }


    public PaidContentQuiz getQuiz() {
        return quiz;
    }
}
