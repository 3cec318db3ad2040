package com.cynerix.modules.youtubevideos.model;

import java.io.Serializable;

import vo.c_2;

/**
 * Snippet of one response item. publishedAt is kept as a string, with no conversion to the long
 * timestamps used elsewhere.
 */
public class YoutubeSnippet implements Serializable {

	@c_2("title")
	private String title;

	@c_2("thumbnails")
	private Thumbnails thumbnails;

	@c_2("description")
	private String description;

	@c_2("publishedAt")
	private String publishedAt;

	public Thumbnails getThumbnails() {
		return thumbnails;
	}

	public String getDescription() {
		return description;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	public String getTitle() {
		return title;
	}
}
