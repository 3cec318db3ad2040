package com.cynerix.modules.search.content.ui.search;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.cynerix.app.R;

/** The actions of the results page (res/xml/content_search_nav.xml), with their arguments. */
public final class ContentSearchDirections {
    private ContentSearchDirections() {
    }

    @NonNull
    public static SearchAction showContentRecentSearchFragment(@NonNull String searchTerm) {
        return new SearchAction(R.id.showContentRecentSearchFragment, searchTerm);
    }

    @NonNull
    public static SearchAction showContentSearchFragment(@NonNull String searchTerm) {
        return new SearchAction(R.id.showContentSearchFragment, searchTerm);
    }

    /** An action carrying "searchTerm" and "tagId" (-1: no tag chosen). */
    public static final class SearchAction implements NavDirections {
        private final int actionId;
        private final String searchTerm;
        private int tagId = -1;

        SearchAction(int actionId, @NonNull String searchTerm) {
            this.actionId = actionId;
            this.searchTerm = searchTerm;
        }

        @NonNull
        public SearchAction setTagId(int tagId) {
            this.tagId = tagId;
            return this;
        }

        @Override
        public int getActionId() {
            return actionId;
        }

        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle args = new Bundle();
            args.putString("searchTerm", searchTerm);
            args.putInt("tagId", tagId);
            return args;
        }
    }
}
