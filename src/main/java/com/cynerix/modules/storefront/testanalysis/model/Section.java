/*
 * Holds one section's share of a candidate's test result: marks, counts of correct, incorrect and
 * unevaluated answers, rank, accuracy, timing, and a nested TestInfo. No method assigns a field,
 * so values stay at their Java defaults unless they are set from outside, such as by
 * deserialization. Several accessors are aliases: getName returns sectionName, getCorrect and
 * getCorrectCount return correctAnswerCount, getIncorrect and getIncorrectCount return
 * incorrectAnswerCount, getScore returns marks, and getTestInfo returns info.
 */
package com.cynerix.modules.storefront.testanalysis.model;

import java.io.Serializable;

public class Section implements Serializable
{
    private float accuracy;
    private int attemptAllowed;
    private int correctAnswerCount;
    private int dtbQuesSecCount;
    private int dtbQuesSecMarks;
    private int incorrectAnswerCount;
    /**
     * The same object is handed out by both getInfo and getTestInfo.
     */
    private TestInfo info;
    private float marks;
    private int nonEvaluatedAnswerCount;
    private float positivePerQuestion;
    private int rank;
    private String secDN;
    private boolean secOpt;
    private String sectionName;
    private long timeSpent;
    private float totalMarks;
    private int totalQuestions;
    private long totalTime;

    public float getAccuracy()
    {
        return accuracy;
    }

    public int getAttemptAllowed()
    {
        return attemptAllowed;
    }

    public int getCorrectAnswerCount()
    {
        return correctAnswerCount;
    }

    public int getDtbQuesSecCount()
    {
        return dtbQuesSecCount;
    }

    public int getDtbQuesSecMarks()
    {
        return dtbQuesSecMarks;
    }

    public int getIncorrectAnswerCount()
    {
        return incorrectAnswerCount;
    }

    public TestInfo getInfo()
    {
        return info;
    }

    public float getMarks()
    {
        return marks;
    }

    public int getNonEvaluatedAnswerCount()
    {
        return nonEvaluatedAnswerCount;
    }

    public int getRank()
    {
        return rank;
    }

    public String getSecDN()
    {
        return secDN;
    }

    public String getSectionName()
    {
        return sectionName;
    }

    /**
     * Integer division turns milliseconds into whole seconds and drops the remainder: 125400
     * becomes 125.
     */
    public long getTimeSpentSeconds() { return timeSpent == 0 ? 0 : timeSpent/1000; }

    public float getTotalMarks()
    {
        return totalMarks;
    }

    public int getTotalQuestions()
    {
        return totalQuestions;
    }

    public long getTotalTime()
    {
        return totalTime;
    }

    public boolean isSecOpt()
    {
        return secOpt;
    }

    /**
     * sectionId has only a getter; no method derives it from sectionName or secDN.
     */
    private String sectionId;

    public String getSectionId() {
        return sectionId;
    }

    public String getName() {
        return sectionName;
    }

    public int getCorrect() {
        return correctAnswerCount;
    }

    public int getIncorrect() {
        return incorrectAnswerCount;
    }

    public int getCorrectCount() {
        return correctAnswerCount;
    }

    public int getIncorrectCount() {
        return incorrectAnswerCount;
    }

    /** The section's averages among all who took the test. */
    public TestInfo getTestInfo() {
        return info;
    }

    /** The marks scored in the section. */
    public float getScore() {
        return marks;
    }

    /** The time spent on the section, in milliseconds. */
    public long getTimeSpent() {
        // Returns the raw value; getTimeSpentSeconds gives the same time in seconds.
        return timeSpent;
    }
}
