/*
 * Snippet part of a video item: title, description, a nested thumbnails object and the publish
 * time. The publish time stays a string here, unlike the epoch long that the stored and live video
 * classes use.
 */
package com.cynerix.modules.youtubevideos.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class YoutubeSnippet implements Serializable {

	@SerializedName("title")
	private String title;

	@SerializedName("thumbnails")
	private Thumbnails thumbnails;

	@SerializedName("description")
	private String description;

	@SerializedName("publishedAt")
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
