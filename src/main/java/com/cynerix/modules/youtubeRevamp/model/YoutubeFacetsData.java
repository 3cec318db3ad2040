/*
 * Gson model of the "Subject" terms aggregation in a search answer:
 * getAggregations().getSubject().getBuckets() yields the buckets, and each bucket's getKey() gives
 * one subject value, with its document count kept alongside.
 */
package com.cynerix.modules.youtubeRevamp.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YoutubeFacetsData extends ResponseMetadata {
    @SerializedName("aggregations")
    @Expose
    private Aggregations aggregations;

    public Aggregations getAggregations() {
        return aggregations;
    }

    public class Aggregations {

        @SerializedName("Subject")
        @Expose
        private TermsList subject;

        public TermsList getSubject() {
            return subject;
        }
    }

    public class Bucket {

        @SerializedName("key")
        @Expose
        private String key;
        /**
         * Document count for the key, filled by Gson; no getter reads it.
         */
        @SerializedName("doc_count")
        @Expose
        private Integer docCount;

        public String getKey() {
            return key;
        }

    }

    public class TermsList {

        @SerializedName("buckets")
        @Expose
        private List<Bucket> buckets = null;

        public List<Bucket> getBuckets() {
            return buckets;
        }

    }
}
