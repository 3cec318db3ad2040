/*
 * Describes a JSON response, read through Gson SerializedName mappings, that carries five lists of
 * content items on top of the shared ResponseMetadata fields. Each ContentItem keeps only an item
 * id and a template id.
 */
package com.cynerix.modules.googleads;

import com.cynerix.modules.basecomponent.ResponseMetadata;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GoogleDataModel extends ResponseMetadata {

    /**
     * Each list maps to the response key named in its SerializedName annotation, not to the Java field
     * name.
     */
    @SerializedName("ctdetail")
    private List<ContentItem> contentDetail;

    @SerializedName("content")
    private List<ContentItem> contentList;

    @SerializedName("qzResult")
    private List<ContentItem> quizResult;

    @SerializedName("timeline")
    private List<ContentItem> timeLine;

    @SerializedName("promotion")
    private List<ContentItem> promotion;

    public List<ContentItem> getContentDetail() {
        return contentDetail;
    }

    public List<ContentItem> getContentList() {
        return contentList;
    }

    public List<ContentItem> getPromotion() {
        return promotion;
    }

    /**
     * One entry of any of the lists; the JSON keys id and tmp_id fill itemId and tmpId, and a key
     * absent from the JSON leaves its field null.
     */
    public static class ContentItem {

        @SerializedName("id")
        private String itemId;

        @SerializedName("tmp_id")
        private String tmpId;

        public String getItemId() {
            return itemId;
        }

        public String getTmpId() {
            return tmpId;
        }
    }

}
