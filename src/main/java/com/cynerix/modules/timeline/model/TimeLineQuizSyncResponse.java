package com.cynerix.modules.timeline.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import coins.CoinsUpdate;

import java.util.List;

/**
 * Quiz sync response. The "data" key maps to a list of QuizState entries, one per quiz.
 */
public class TimeLineQuizSyncResponse extends ResponseMetadata{

    @vo.c_2("data")
    private List<QuizState> list;

    public List<QuizState> getList() {
        return list;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        // Each state's toString is appended with no separator between entries.
        for(QuizState state : list){
            builder.append(state);
        }
        return builder.toString();
    }

    /**
     * State of one quiz: mapping id, package id, test state string and earned coin info.
     */
    public class QuizState {
        @vo.c_2("mappingId")
        public int mappingId;

        @vo.c_2("testState")
        public String testState;

        @vo.c_2("packageId")
        public int packageId;

        @vo.c_2("earnedCoinInfo")
        private CoinsUpdate earnedCoinInfo;

        public CoinsUpdate getEarnedCoinInfo() {
            return earnedCoinInfo;
        }
        public int getMappingId() {
            return mappingId;
        }

        public String getTestState() {
            return testState;
        }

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
