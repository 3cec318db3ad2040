/*
 * Plain serializable holders for user-side records: bookmarked questions, referral campaigns,
 * tests, and the scoring metadata of tests. The two metadata classes and their sections keep
 * private fields with only getters, so their values arrive through Gson, matched on the
 * @SerializedName keys, or through Java deserialization. The bookmark and campaign holders are
 * built through positional constructors and expose public fields. Both metadata classes report the
 * overall penalty as a non-negative number, whatever sign the JSON carries.
 */
package com.cynerix.app;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class UserData implements Serializable {
    public static class BookmarkData implements Serializable {
        /**
         * Positional constructor: languageId and subjectId come after questionId but before the
         * long timestamp and the int bookmarkedBy, so swapping two of the String ids still
         * compiles and silently stores the wrong values.
         */
        public BookmarkData(String questionJson, String quizId, String testId, String questionId, String languageId, String subjectId, long bookmarkedAt, int bookmarkedBy) {
            this.questionJson = questionJson;
            this.quizId = quizId;
            this.testId = testId;
            this.questionId = questionId;
            this.languageId = languageId;
            this.subjectId = subjectId;
            this.bookmarkedAt = bookmarkedAt;
            this.bookmarkedBy = bookmarkedBy;
        }

        public String questionJson;
        public String quizId;
        public String testId;
        public String questionId;
        public long bookmarkedAt;
        public int bookmarkedBy;
        public String languageId;
        public String subjectId;
    }

    public static class CampaignData implements Serializable {
        /**
         * The three booleans come in the order isActive, isPopup, isAlreadyShown; since they share
         * a type, a swapped argument compiles without complaint.
         */
        public CampaignData(String id, String text, int minRef, boolean isActive, boolean isPopup, boolean isAlreadyShown) {
            this.id = id;
            this.text = text;
            this.minRef = minRef;
            this.isActive = isActive;
            this.isPopup = isPopup;
            this.isAlreadyShown = isAlreadyShown;
        }

        public String id;
        public String text;
        public int minRef;
        public boolean isActive;
        public boolean isPopup;
        public boolean isAlreadyShown;
    }

    public static class TestData implements Serializable {
        public TestData(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * The JSON keys equal the field names, so these annotations keep the JSON keys fixed even
         * if a field is renamed.
         */
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;
    }

    /**
     * Scoring for a whole test, read from the keys totalq, time, totalm, correct, penalty and
     * sections. There are no setters, so any value not in the JSON stays at its default (0, or
     * null for sections).
     */
    public static class TestMetadata implements Serializable {

        public static class Section implements Serializable {
            /**
             * One subject's part of the test; marks is kept as a String exactly as given, while
             * time is an int.
             */
            @SerializedName("subject")
            private String subject;
            @SerializedName("time")
            private int time;
            @SerializedName("marks")
            private String marks;

            public String getSubject() {
                return subject;
            }

            public int getTime() {
                return time;
            }

            public String getMarks() {
                return marks;
            }

            @Override
            public String toString() {
                // Text for logs only; time is printed inside quotes even though it is an int, e.g.
                // time='30'.
                return "Section{" +
                        "subject='" + subject + '\'' +
                        ", time='" + time + '\'' +
                        ", marks='" + marks + '\'' +
                        '}';
            }
        }

        @SerializedName("totalq")
        private int totalq;
        @SerializedName("time")
        private int time;
        @SerializedName("totalm")
        private int totalm;
        @SerializedName("correct")
        private float correct;
        @SerializedName("penalty")
        private float penalty;
        @SerializedName("sections")
        private Section[] sections;

        /**
         * Returns the stored array itself, not a copy, so a caller that changes it changes this
         * object; it is null when the JSON has no sections key.
         */
        public Section[] getSections() {
            return sections;
        }

        public float getCorrect() {
            return correct;
        }

        public float getPenalty() {
            // Makes the penalty non-negative whatever sign the JSON uses: -0.25 and 0.25 both come
            // back as 0.25.
            if (penalty <= 0) {
                return -penalty;
            }
            return penalty;
        }

        public int getTime() {
            return time;
        }

        public int getTotalMarks() {
            return totalm;
        }

        public int getTotalQuestions() {
            return totalq;
        }

        @Override
        public String toString() {
            return "TestMetadata{" +
                    "totalq=" + totalq +
                    ", time=" + time +
                    ", totalm=" + totalm +
                    ", correct=" + correct +
                    ", penalty=" + penalty +
                    ", sections=" + Arrays.toString(sections) +
                    '}';
        }
    }

    /**
     * Has the same top-level keys as TestMetadata, but each section carries its own sec-prefixed
     * time, marks, penalty, correct and question count.
     */
    public static  class StorefrontTestMetadata implements Serializable {
        public static class Section implements Serializable {
            @SerializedName("subject")
            private String subject;
            @SerializedName("secSubject")
            private String secSubject;
            @SerializedName("secDN")
            private String secDN;
            @SerializedName("secTime")
            private int secTime;
            @SerializedName("secMarks")
            private int secMarks;
            @SerializedName("secPenalty")
            private float secPenalty;
            @SerializedName("secCorrect")
            private float secCorrect;
            @SerializedName("secTotalq")
            private int secTotalq;
            /**
             * Reads the JSON key timeTaken, which is separate from secTime; there is no getter, so
             * only toString shows it.
             */
            @SerializedName("timeTaken")
            private int time;
            /**
             * A String read from the key marks, held apart from the int secMarks; only marks has a
             * getter.
             */
            @SerializedName("marks")
            private String marks;

            public String getSubject() {
                return subject;
            }

            public String getSecSubject() {
                return secSubject;
            }

            public String getSecDN() {
                return secDN;
            }

            public String getMarks() {
                return marks;
            }

            @Override
            public String toString() {
                return "Section{" +
                        "secDN='" + secDN + '\'' +
                        ", secSubject='" + secSubject + '\'' +
                        ", secTime=" + secTime +
                        ", secMarks=" + secMarks +
                        ", secPenalty=" + secPenalty +
                        ", secCorrect=" + secCorrect +
                        ", secTotalq=" + secTotalq +
                        ", subject='" + subject + '\'' +
                        ", timeTaken=" + time +
                        ", marks='" + marks + '\'' +
                        '}';
            }

            public int getSecTotalq() {
                return secTotalq;
            }

            /**
             * Returns secPenalty with its sign as given, unlike getPenalty below, so a section's
             * -0.5 stays -0.5.
             */
            public float getSecPenalty() {
                return secPenalty;
            }

            public float getSecCorrect() {
                return secCorrect;
            }

            public int getSecTime() {
                return secTime;
            }
        }

        @SerializedName("totalq")
        private int totalq;
        @SerializedName("time")
        private int time;
        @SerializedName("totalm")
        private int totalm;
        @SerializedName("correct")
        private float correct;
        @SerializedName("penalty")
        private float penalty;
        @SerializedName("sections")
        private Section[] sections;

        public Section[] getSections() {
            return sections;
        }

        public float getCorrect() {
            return correct;
        }

        public int getTime() {
            return time;
        }

        public int getTotalMarks() {
            return totalm;
        }

        public int getTotalQuestions() {
            return totalq;
        }

        @Override
        public String toString() {
            // The label reads TestMetadata and the time field prints as timeTaken, so log lines
            // from the two metadata classes share a prefix.
            return "TestMetadata{" +
                    "totalq=" + totalq +
                    ", timeTaken=" + time +
                    ", totalm=" + totalm +
                    ", correct=" + correct +
                    ", penalty=" + penalty +
                    ", sections=" + Arrays.toString(sections) +
                    '}';
        }

        public float getPenalty() {
            // Same rule as TestMetadata.getPenalty: a penalty of -0.5 or 0.5 both give 0.5.
            if (penalty <= 0) {
                return -penalty;
            }
            return penalty;
        }
    }
}
