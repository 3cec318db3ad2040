/*
 * Gson model of a quiz sync reply, in which the data key becomes a list of QuizState entries.
 * QuizState is an inner class whose fields Gson fills from the keys named on them: mapping id,
 * test state, package id, earned-coin info and quiz choice. toString joins the entries' own
 * strings for logging.
 */
package com.cynerix.modules.timeline.model;

import com.google.gson.annotations.SerializedName;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import com.cynerix.modules.coin.pojo.EarnedCoinInfo;

import java.util.List;

public class TimeLineQuizSyncResponse extends ResponseMetadata{

    @SerializedName("data")
    private List<QuizState> list;

    public List<QuizState> getList() {
        return list;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        // When the data key is missing, list stays null and an empty string is returned instead of
        // looping.
        if (list == null) {
            return builder.toString();
        }
        for(QuizState state : list){
            builder.append(state);
        }
        return builder.toString();
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing TimeLineQuizSyncResponse.
     */
    public class QuizState {
        @SerializedName("mappingId")
        public int mappingId;

        @SerializedName("testState")
        public String testState;

        @SerializedName("packageId")
        public int packageId;

        @SerializedName("earnedCoinInfo")
        private EarnedCoinInfo earnedCoinInfo;

        @SerializedName("quizChoice")
        private QuizChoice quizChoice;

        public QuizChoice getQuizChoice() {
            return quizChoice;
        }

        public EarnedCoinInfo getEarnedCoinInfo() {
            return earnedCoinInfo;
        }
        public int getMappingId() {
            return mappingId;
        }

        public String getTestState() {
            return testState;
        }

        /**
         * Leaves out packageId and quizChoice.
         */
        @Override
        public String toString() {
            return "QuizState{" +
                    "mapping id=" + mappingId +
                    ", test state = " + testState +
                    "earnedCoinInfo = " + earnedCoinInfo +
                    '}';
        }
    }
}
