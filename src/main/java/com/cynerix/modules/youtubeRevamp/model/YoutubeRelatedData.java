package com.cynerix.modules.youtubeRevamp.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * The search service's videos related to one video (search/related): hits, each with its source's
 * title and thumbnail.
 */
public class YoutubeRelatedData extends ResponseMetadata {

    @SerializedName("hits")
    private Hits hits;

    public Hits getHits() {
        return hits;
    }

    public static class Hits {

        @SerializedName("total")
        private Integer total;

        @SerializedName("hits")
        private List<Hit> hitList;

        public List<Hit> getHitList() {
            return hitList;
        }
    }

    public static class Hit {

        @SerializedName("_id")
        private String id;

        @SerializedName("_source")
        private Source source;

        @SerializedName("item")
        private Item item;

        public Source getSource() {
            return source;
        }

        /** What the hit is ("AR" article, "CA" current affair, "JA" job alert, "TS" test) and its id. */
        public Item getItem() {
            return item;
        }
    }

    public static class Item {
        @SerializedName("itemType")
        private String itemType;
        @SerializedName("itemId")
        private String itemId;

        public String getItemType() {
            return itemType;
        }

        public String getItemId() {
            return itemId;
        }
    }

    public static class Source {

        @SerializedName("title")
        private String title;

        @SerializedName("thumbnail")
        private String thumbnail;

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }
    }
}
