package com.cynerix.modules.bookmark.sync;

import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import java.util.ArrayList;
import com.google.gson.annotations.SerializedName;

/**
 * Moved out of BookMarkSyncHelper, whose callers and the Retrofit interfaces share it.
 */
public class BookMarksARResponse extends ResponseMetadata {
    @SerializedName("data")
    private ArrayList<ArticleData> data;

    static ArrayList<ArticleData> getArticles(BookMarksARResponse response) {
        return response.data;
    }
}
