/*
 * Groups the thumbnail variants found under the keys default, medium, high, standard and maxres in
 * a thumbnails JSON object. Any key missing from the JSON leaves its field null.
 */
package com.cynerix.modules.youtubevideos.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Thumbnails implements Serializable {

	@SerializedName("default")
	private Thumbnail defaultThumbnail;

	@SerializedName("medium")
	private Thumbnail mediumThumbnail;

	@SerializedName("high")
	private Thumbnail highThumbnail;

    @SerializedName("standard")
    private Thumbnail standardThumbnail;

    @SerializedName("maxres")
    private Thumbnail maxresThumbnail;

	/**
	 * Only the high and medium variants have getters; the other three appear only in toString.
	 */
	public Thumbnail getHighThumbnail() {
		return highThumbnail;
	}

	public Thumbnail getMediumThumbnail() {
		return mediumThumbnail;
	}

	@Override
	public String toString() {
		return "Thumbnails{" + "defaultThumbnail=" + defaultThumbnail + ", mediumThumbnail=" + mediumThumbnail + ", highThumbnail=" + highThumbnail
				+ ", standardThumbnail=" + standardThumbnail + ", maxresThumbnail=" + maxresThumbnail + '}';
	}
}
