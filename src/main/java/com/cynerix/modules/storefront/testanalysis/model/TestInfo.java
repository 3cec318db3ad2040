/*
 * Serializable read-only holder of averaged test figures for correct, incorrect, score, accuracy
 * and time, with the time also offered in whole seconds.
 */
package com.cynerix.modules.storefront.testanalysis.model;

import java.io.Serializable;

public class TestInfo implements Serializable
{
    private float averageCorrect;
    private float averageIncorrect;
    private float averageScore;
    private float averageAccuracy;
    private float averageTime;

    public float getAverageAccuracy()
    {
        return averageAccuracy;
    }

    public float getAverageCorrect()
    {
        return averageCorrect;
    }

    public float getAverageIncorrect()
    {
        return averageIncorrect;
    }

    public float getAverageScore()
    {
        return averageScore;
    }

    public long getAverageTimeSeconds()
    {
        // Truncates the millisecond float to a long before dividing, so 2599.7 becomes 2599 and
        // then 2 seconds; the zero check yields the same 0 the division would.
        return (long) averageTime != 0 ? (long) averageTime / 1000 : 0;
    }

    /** The average time spent, in milliseconds. */
    public float getAverageTime() {
        return averageTime;
    }
}
