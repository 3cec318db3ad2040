package com.cynerix.modules.search.content.ui.recentSearch;

import androidx.annotation.NonNull;

import com.cynerix.app.R;
import com.cynerix.modules.search.content.ui.search.ContentSearchDirections;

/** The actions of the recent-search page (res/xml/content_search_nav.xml). */
public final class RecentSearchDirections {
    private RecentSearchDirections() {
    }

    @NonNull
    public static ContentSearchDirections.SearchAction showContentSearchFragment(@NonNull String searchTerm) {
        return ContentSearchDirections.showContentSearchFragment(searchTerm);
    }
}
