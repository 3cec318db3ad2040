/*
 * Holds one candidate's overall result for a test: marks, rank, percentile, accuracy, answer
 * counts and timing. No method assigns a field, so each value stays at its Java default (0 or
 * false) unless it is set from outside, for example by deserialization, and every method is a
 * plain read. Several getters are second names for the same field: getScore and getMarks both
 * return marks, getRank and getOverallRank return overallRank, getTotalRank and getTotalCandidates
 * return totalCandidates, and getTimeTaken and getTimeSpent return the raw timeSpent.
 */
package com.cynerix.modules.storefront.testanalysis.model;

import java.io.Serializable;

public class Overall implements Serializable
{
    private float accuracy;
    private float attempted;
    private float cutOffMarks;
    private long dateAttempted;
    private int dtbQuestotalCount;
    private int dtbQuestotalMarks;
    private boolean liveTest;
    private float marks;
    private boolean nonLiveUser;
    private int overallRank;
    private float percentile;
    private long timeSpent;
    private int totalCandidates;
    private float totalMarks;
    private long totalTime;

    public float getAccuracy()
    {
        return accuracy;
    }

    public float getAttempted()
    {
        return attempted;
    }

    public float getCutOffMarks()
    {
        return cutOffMarks;
    }

    public long getDateAttempted()
    {
        return dateAttempted;
    }

    public int getDtbQuestotalCount()
    {
        return dtbQuestotalCount;
    }

    public int getDtbQuestotalMarks()
    {
        return dtbQuestotalMarks;
    }

    public float getMarks()
    {
        return marks;
    }

    public int getOverallRank()
    {
        return overallRank;
    }

    public float getPercentile()
    {
        return percentile;
    }

    /**
     * Turns timeSpent from milliseconds into whole seconds by integer division, which drops the
     * remainder: 90500 becomes 90, and 999 becomes 0.
     */
    public long getTimeSpentSeconds() { return timeSpent == 0 ? 0 : timeSpent/1000; }

    public int getTotalCandidates()
    {
        return totalCandidates;
    }

    public float getTotalMarks()
    {
        return totalMarks;
    }

    public long getTotalTime()
    {
        return totalTime;
    }

    public boolean isLiveTest()
    {
        return liveTest;
    }

    public boolean isNonLiveUser()
    {
        return nonLiveUser;
    }

    private float deductedMarks;
    private int correctCount;
    private int incorrectCount;
    private int attemptedCount;

    /** The marks scored. */
    public float getScore() {
        return marks;
    }

    public float getDeductedMarks() {
        return deductedMarks;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public int getIncorrectCount() {
        return incorrectCount;
    }

    public int getAttemptedCount() {
        return attemptedCount;
    }

    /** The time spent, in milliseconds. */
    public long getTimeTaken() {
        return timeSpent;
    }

    public int getRank() {
        return overallRank;
    }

    /** How many took the test. */
    public int getTotalRank() {
        // Returns the candidate count, not a rank position, and reads the same field as
        // getTotalCandidates.
        return totalCandidates;
    }

    /** The time spent, in milliseconds. */
    public long getTimeSpent() {
        return timeSpent;
    }
}
