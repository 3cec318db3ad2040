/*
 * Gson response entry whose "type" code names which one of several payload fields holds the
 * content; each payload field is mapped to the JSON key equal to its code. getSyncData and
 * toContentValues both switch on that code to pick the matching payload.
 */
package com.cynerix.modules.sync;

import android.content.ContentValues;

import com.cynerix.modules.article.model.ArticleData;
import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.cynerix.modules.capsule.model.CapsuleData;
import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.cynerix.modules.magazine.model.MagazineData;
import com.cynerix.modules.storefront.model.StorefrontQuizData;
import com.cynerix.modules.timeline.model.AdsData;
import com.cynerix.modules.youtubevideos.model.YoutubeVideoData;

import com.google.gson.annotations.SerializedName;

public class ResponseSyncData extends ResponseMetadata {

	@SerializedName("AD")
	private AdsData adsData;

	@SerializedName("type")
	private String dataType;

	@SerializedName("AR")
	private ArticleData articleData;

	@SerializedName("CA")
	private CurrentAffairData currentAffairData;

	@SerializedName("MZ")
	private MagazineData magazineData;

	@SerializedName("CS")
	private CapsuleData capsuleData;

	@SerializedName("YT")
	private YoutubeVideoData youtubeVideoData;

	@SerializedName("LV")
	private YoutubeVideoData liveVideo;

	@SerializedName("JA")
	private JobAlertData jobAlertData;

	@SerializedName("TS")
	private StorefrontQuizData quizData;

	/**
	 * Returns the payload for the type code, or null for an unknown code; a null type code makes
	 * the string switch throw NullPointerException.
	 */
	public android.os.Parcelable getSyncData() {
		switch (dataType) {
        case "AD":
               return adsData;
		case "AR":
			return articleData;
		case "CS":
			return capsuleData;
		case "CA":
			return currentAffairData;
		case "MZ":
			return magazineData;
		case "YT":
			return youtubeVideoData;
		case "LV":
			return liveVideo;
		case "JA":
			return jobAlertData;
		case "TS":
			return quizData;
		default:
			return null;
		}
	}

	/**
	 * Covers fewer codes than getSyncData: "AD" and "LV" return null here just like unknown codes.
	 * For every code it does cover, the matching payload field must be present, or the call
	 * throws.
	 */
	public ContentValues toContentValues() {
		switch (dataType) {
		case "AR":
			return articleData.generateContentValues();
		case "CA":
			return currentAffairData.generateContentValues();
		case "CS":
			return capsuleData.generateContentValues();
		case "MZ":
			return magazineData.generateContentValues();
		case "YT":
			return youtubeVideoData.generateContentValues();
		case "JA":
			return jobAlertData.generateContentValues();
		case "TS":
			return quizData.generateContentValues();
		default:
			return null;

		}
	}

	public StorefrontQuizData getQuizData() {
        return quizData;
    }
}
