/*
 * Carries a user's feedback on a test as a request body: the package and mapping ids, a star
 * rating, free text and the chosen phrases, plus the device's Android SDK level and model name.
 * The constructor stores the caller's values and then fills sdk and model itself by calling getSdk
 * and getModel, so each instance records the device it was built on. Both of those readers catch
 * any Throwable, log it to analytics (and print it in debug builds), and fall back to -1 or null.
 */
package com.cynerix.modules.storefront.testanalysis.model;

import android.os.Build;

import com.cynerix.analytics.AnalyticsLogger;
import com.cynerix.app.AppConfig;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Simple POJO for feedback api request body
 */

public class PostFeedbackRequestBody implements Serializable
{

    private String packageId;
    private String mappingId;
    private int starRating;
    private String responseText;
    private String[] selectedStrings;
    private int sdk;
    private String model;

    public PostFeedbackRequestBody(String packageId, String mappingId, int starRating,
                                   String responseText, String[] selectedStrings)
    {

        this.packageId = packageId;
        this.mappingId = mappingId;
        this.starRating = starRating;
        this.responseText = responseText;
        // Keeps the caller's array reference, so later changes to that array show up in this body.
        this.selectedStrings = selectedStrings;
        // sdk and model are read from the running device rather than passed in; getSdk and
        // getModel read Build again on every call instead of returning these fields.
        sdk = getSdk();
        model = getModel();
    }

    public String getMappingId()
    {
        return mappingId;
    }

    public String getModel()
    {
        String model = null;

        try
        {
            model = Build.MODEL;
        }
        catch (Throwable e)
        {
            if (AppConfig.isDebugBuild())
                e.printStackTrace();

            AnalyticsLogger.getInstance().logException("TestFeedback", e);
        }

        return model;
    }

    public String getPackageId()
    {
        return packageId;
    }

    public String getResponseText()
    {
        return responseText;
    }

    public int getSdk()
    {
        int sdk = -1;

        try
        {
            sdk = Build.VERSION.SDK_INT;
        }
        catch (Throwable e)
        {
            if (AppConfig.isDebugBuild())
                e.printStackTrace();

            AnalyticsLogger.getInstance().logException("TestFeedback", e);
        }

        return sdk;
    }

    public String[] getSelectedStrings()
    {
        return selectedStrings;
    }

    public int getStarRating()
    {
        return starRating;
    }

    @Override
    public String toString()
    {
        // Lists only the caller-supplied fields; sdk and model are left out.
        return "PostFeedbackRequestBody{" +
                "packageId='" + packageId + '\'' +
                ", mappingId='" + mappingId + '\'' +
                ", starRating=" + starRating +
                ", responseText='" + responseText + '\'' +
                ", selectedStrings=" + Arrays.toString(selectedStrings) +
                '}';
    }
}
