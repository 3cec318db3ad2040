package com.cynerix.modules.youtubevideos.model;

import java.io.Serializable;

import vo.c_2;

/**
 * Groups the five size variants under their keys. Any of them stays null when never populated, so
 * callers of the getters must check.
 */
public class Thumbnails implements Serializable {

	@c_2("default")
	private Thumbnail defaultThumbnail;

	@c_2("medium")
	private Thumbnail mediumThumbnail;

	@c_2("high")
	private Thumbnail highThumbnail;

    @c_2("standard")
    private Thumbnail standardThumbnail;

    @c_2("maxres")
    private Thumbnail maxresThumbnail;

	/**
	 * Only the high and medium sizes have getters; the default, standard and maxres entries are
	 * reachable only through toString.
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
