package com.cynerix.modules.youtubeRevamp.model;

/**
 * Marks a search hit that carries the search service's sort values.
 */
public interface Sortable {
}
