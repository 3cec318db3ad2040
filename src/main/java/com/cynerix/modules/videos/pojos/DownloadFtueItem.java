package com.cynerix.modules.videos.pojos;

/** The first-use card at the head of a course list that points to the downloaded videos. */
public class DownloadFtueItem extends MyPackages {
}
