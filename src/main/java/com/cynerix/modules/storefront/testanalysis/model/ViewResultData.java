/*
 * Bundles everything a test's result screen reads into one object: the candidate's Overall
 * figures, the per-section results, the test-wide TestInfo, the topper's TopperInfo, the Topper
 * array and coin rewards. It only exposes its fields, handing out its own arrays by reference.
 * getToppers and getToppersList return the same array, and getTopper and getTopperInfo return the
 * same object.
 */
package com.cynerix.modules.storefront.testanalysis.model;

import java.io.Serializable;
import java.util.Arrays;

import com.cynerix.modules.coin.pojo.EarnedCoinInfo;

public class ViewResultData implements Serializable
{
    private EarnedCoinInfo earnedCoinInfo;
    private Overall overall;
    private Section[] sections;
    private TestInfo testInfo;
    private TopperInfo topperInfo;
    private Topper[] toppersList;

    public EarnedCoinInfo getEarnedCoinInfo()
    {
        return earnedCoinInfo;
    }

    public Overall getOverall()
    {
        return overall;
    }

    public Section[] getSections()
    {
        return sections;
    }

    public TestInfo getTestInfo()
    {
        return testInfo;
    }

    public TopperInfo getTopperInfo()
    {
        return topperInfo;
    }

    public Topper[] getToppersList()
    {
        return toppersList;
    }

    @Override
    public String toString()
    {
        return "Data{" +
                "toppersList=" + Arrays.toString(toppersList) +
                ", sections=" + Arrays.toString(sections) +
                ", testInfo=" + testInfo +
                ", topperInfo=" + topperInfo +
                ", overall=" + overall +
                '}';
    }


    /**
     * Two coin fields sit side by side: earnedCoinInfo, an EarnedCoinInfo, and coins, an
     * EarnedCoins. Each has its own getter, neither is set from the other, and toString prints
     * neither.
     */
    private EarnedCoins coins;

    /** The coins the test earned, or null. */
    public EarnedCoins getCoins() {
        return coins;
    }

    /** The test's toppers, best first (null when the server sends none). */
    public Topper[] getToppers() {
        return toppersList;
    }

    /** The topper's overall result and sections, to compare with. */
    public TopperInfo getTopper() {
        return topperInfo;
    }
}
