package com.cynerix.modules.paidcontent.quiz.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * The quiz package offered with a paid course: its title, icon file, store package key, status
 * (2 = a coupon is offered) and that coupon.
 */
public class PaidContentQuiz implements Serializable
{
    @SerializedName("title")
    private String title;

    @SerializedName("icon")
    private String icon;

    @SerializedName("packageKey")
    private String packageKey;

    @SerializedName("status")
    private int status;

    @SerializedName("coupon")
    private Coupon coupon;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageKey() {
        return packageKey;
    }

    public int getStatus() {
        return status;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    @Override
    public String toString() {
        return "PaidContentQuiz{" +
                "title='" + title + '\'' +
                ", packageKey='" + packageKey + '\'' +
                ", status=" + status +
                ", coupon=" + coupon +
                '}';
    }

    /**
     * A discount coupon for the quiz package: its code and the text that explains it.
     */
    public static class Coupon implements Serializable
    {
        @SerializedName("code")
        private String code;

        @SerializedName("description")
        private String description;

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return "Coupon{" +
                    "code='" + code + '\'' +
                    ", description='" + description + '\'' +
                    '}';
        }
    }
}
