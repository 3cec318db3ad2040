package com.cynerix.modules.youtubeRevamp.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import vo.a_2;
import vo.c_2;

public class YoutubeTopicsData extends ResponseMetadata {
    /**
     * Aggregation response holding the "Topics" terms. The JSON key is matched with its capital T.
     */
    @c_2("aggregations")
    @a_2
    private Aggregations aggregations;

    public Aggregations getAggregations() {
        return aggregations;
    }

    public class Aggregations {

        @c_2("Topics")
        @a_2
        private TermsList topics;

        public TermsList getTopics() {
            return topics;
        }
    }

    public class Bucket {

        @c_2("key")
        @a_2
        private String key;
        @c_2("doc_count")
        @a_2
        private Integer docCount;

        public String getKey() {
            return key;
        }

    }

    public class TermsList {

        @c_2("buckets")
        @a_2
        private List<Bucket> buckets = null;

        public List<Bucket> getBuckets() {
            return buckets;
        }

    }
}
