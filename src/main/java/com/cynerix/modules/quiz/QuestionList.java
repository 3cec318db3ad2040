/*
 * Gson-mapped model of a quiz's questions: a top-level list of questions. Each question holds ids,
 * a subject, a type, and display blocks for the preamble, question, options and solution.
 * @SerializedName maps each field to its short JSON key. Every class is Serializable, so instances
 * can go through Java serialization.
 */
package com.cynerix.modules.quiz;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionList implements Serializable {

    /**
     * Gson leaves this null when the JSON has no "list" key.
     */
    @SerializedName("list")
    private ArrayList<QuestionData> list;

    public ArrayList<QuestionData> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "QuestionList{" +
                "list=" + list +
                '}';
    }

    public static class QuestionData implements Serializable {

        @SerializedName("subject")
        private String subject;
        @SerializedName("id")
        private String id;
        /**
         * The only field with a setter, so it can be assigned after parsing.
         */
        @SerializedName("qMapId")
        private String qMapId;
        @SerializedName("secid")
        private String secid;
        @SerializedName("pre")
        private DisplayData pre;
        @SerializedName("q")
        private DisplayData q;
        /**
         * Options in display order; a user's option number n refers to entry n - 1.
         */
        @SerializedName("opt")
        private ArrayList<DisplayData> opt;
        @SerializedName("so")
        private DisplayData so;

        /**
         * subject and type are not set here; they keep null and 0 unless Gson fills them.
         */
        public QuestionData(String id, String secid, DisplayData pre, DisplayData q, ArrayList<DisplayData> opt, DisplayData so) {
            this.id = id;
            this.secid = secid;
            this.pre = pre;
            this.q = q;
            this.opt = opt;
            this.so = so;
        }

        public String getId() {
            return id;
        }

        public String getSectionId() {
            return secid;
        }

        public DisplayData getPre() {
            return pre;
        }

        public DisplayData getQuestion() {
            return q;
        }

        public ArrayList<DisplayData> getOptionList() {
            return opt;
        }

        public DisplayData getSolution() {
            return so;
        }

        public String getSubject() {
            return subject;
        }

        /** The question's type as the test file gives it (6: a descriptive answer). */
        @SerializedName("type")
        private int type;

        public int getType() {
            return type;
        }

        public String getQuestionMapId() {
            return qMapId;
        }

        public void setQuestionMapId(String qMapId) {
            this.qMapId = qMapId;
        }

        @Override
        public String toString() {
            return "QuestionData{" +
                    "subject='" + subject + '\'' +
                    ", id='" + id + '\'' +
                    ", qMapId='" + qMapId + '\'' +
                    ", secid='" + secid + '\'' +
                    ", pre=" + pre +
                    ", q=" + q +
                    ", opt=" + opt +
                    ", so=" + so +
                    '}';
        }

        /**
         * One displayable block with public fields that are read directly. QuestionChooser reads
         * co as the correct-option flag, where 1 means correct.
         */
        public static class DisplayData implements Serializable {
            @SerializedName("ty")
            public int ty;

            @SerializedName("t")
            public String t;

            @SerializedName("i")
            public String i;

            @SerializedName("co")
            public int co;

            @Override
            public String toString() {
                return "DisplayData{" +
                        "ty=" + ty +
                        ", t='" + t + '\'' +
                        ", i='" + i + '\'' +
                        ", co=" + co +
                        '}';
            }
        }
    }
}
