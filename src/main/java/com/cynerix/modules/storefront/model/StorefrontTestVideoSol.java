/*
 * Read from JSON, it lists the video solution paths for a test mapping and groups them by question
 * number, where the number is the file name between the last slash and the last period of each
 * path.
 */
package com.cynerix.modules.storefront.model;

import com.google.gson.annotations.SerializedName;

import android.util.Pair;

import com.cynerix.analytics.AnalyticsLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorefrontTestVideoSol implements Serializable
{

    @SerializedName("url")
    public String baseCDNUrl;

    @SerializedName("solutionList")
    public ArrayList<String> videoSolutionList;


    @SerializedName("mappingId")
    public String mappingId;


    @Override
    public String toString()
    {
        return "StorefrontTestVideoSol{" +
                "videoSolutionList=" + videoSolutionList +
                '}';
    }

    /*
   Returns base solution URL path.
 */

    public String getBaseCDNUrl()
    {
        return baseCDNUrl;
    }


    /**
     * Returns the base URL paired with a map from question number to its paths. Example:
     * "sol/12.mp4" and "sol/v2/12.webm" both go under 12. Paths with no period are skipped, a name
     * that is not an integer is logged with the mapping id and base URL and then skipped, and a
     * null list gives an empty map.
     */
    public Pair<String, Map<Integer, Set<String>>> getVideoSolutionMapping()
    {
        Map<Integer,Set<String>> solutionMapping=new HashMap<>();
        List<String> solUrlList=getVideoSolutionList();
        if(solUrlList!=null)
        {
            for(String path:solUrlList)
            {
                try
                {
                    int lastIndexOfPeriod=path.lastIndexOf(".");
                    if(lastIndexOfPeriod==-1)
                        continue ;

                    int lastIndexOfSlash=path.lastIndexOf("/");
                    String questionTag=path.substring(lastIndexOfSlash+1,lastIndexOfPeriod);
                    int qIndex=Integer.parseInt(questionTag.trim());

                    Set<String> solutionSet=solutionMapping.get(qIndex);
                    if(solutionSet==null)
                    {
                        solutionSet=new HashSet<>();

                    }
                    solutionSet.add(path);
                    solutionMapping.put(qIndex,solutionSet);

                }
                catch (Throwable t)
                {
                    AnalyticsLogger.getInstance().logException("VideoSol Url Mapping "+" mappingId : " + mappingId+" , baseCDNUrl : "+baseCDNUrl+", path :"+path, t);
                }
            }
        }
        return new Pair<>(getBaseCDNUrl(),solutionMapping);
    }

    public ArrayList<String> getVideoSolutionList()
    {
        return videoSolutionList;
    }
}
