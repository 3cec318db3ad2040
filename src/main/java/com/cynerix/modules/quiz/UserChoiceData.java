/*
 * Holds a user's saved progress through a quiz: the remaining time, the last question and section
 * positions, a finished flag, and the answers in two maps, one keyed by string and one sorted by
 * long id. Gson reads and writes the fields under their @SerializedName keys. Java serialization
 * covers every field except the transient question list, while the Parcelable methods copy every
 * field, that list included. The Parcel constructor and writeToParcel must keep the same field
 * order. StorefrontChoice can turn one stored answer into a JSONObject for sending.
 */
package com.cynerix.modules.quiz;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChoiceData implements Parcelable, Serializable {

	@SerializedName("timeleft")
	private int timeleft;
	@SerializedName("lastQPos")
	private int lastQPos;
	@SerializedName("lastSection")
	private int lastSection;
	@SerializedName("lastFinishedSection")
	private int lastFinishedSection = -1;
	@SerializedName("isFinished")
	private int isFinished;
	@SerializedName("list")
	private HashMap<String, Choice> list;
	@SerializedName("storefrontIdChoiceMap")
	private TreeMap<Long, StorefrontChoice> storefrontIdChoiceMap;
	private int totalTimeSpent;
	/**
	 * transient keeps this list out of Java serialization and out of Gson, so it survives only a
	 * Parcel round trip.
	 */
	private transient ArrayList<QuestionList.QuestionData> questionDataList;


	public UserChoiceData() {
	}


	/**
	 * Reads fields in exactly the order writeToParcel writes them: five ints, the two maps,
	 * totalTimeSpent, then the list. A new field must go in at the same spot in both methods, or
	 * every later value is read shifted.
	 */
	protected UserChoiceData(Parcel in) {
		timeleft = in.readInt();
		lastQPos = in.readInt();
		lastSection = in.readInt();
		lastFinishedSection = in.readInt();
		isFinished = in.readInt();
		list = (HashMap<String, Choice>) in.readSerializable();
		storefrontIdChoiceMap = (TreeMap<Long, StorefrontChoice>) in.readSerializable();
		totalTimeSpent = in.readInt();
		// readList appends into an existing list, so an empty one is created first.
		questionDataList = new ArrayList<>();
		in.readList(questionDataList,QuestionList.QuestionData.class.getClassLoader());

	}

	public int getTimeleft() {
		return timeleft;
	}

	public void setTimeleft(int timeleft) {
		this.timeleft = timeleft;
	}

	public int getLastq() {
		return lastQPos;
	}

	public int getLastSection() {
		return lastSection;
	}

	public void setLastSection(int lastSection) {
		this.lastSection = lastSection;
	}

	public void setLastq(int lastq) {
		this.lastQPos = lastq;
	}

	public boolean getIsFinished() {
		// Only a stored 1 counts as finished; 0 or any other value reads as false.
		return isFinished == 1;
	}

	public void setIsFinished(boolean isFinished) {
		this.isFinished = isFinished ? 1 : 0;
	}

	public void setLastFinishedSection(int lastFinishedSection) {
		this.lastFinishedSection = lastFinishedSection;
	}

	public int getLastFinishedSection() {
		return lastFinishedSection;
	}

	/**
	 * Returns the stored map itself, so a caller's changes to it change this object.
	 */
	public HashMap<String, Choice> getChoiceMap() {
		return list;
	}


	public TreeMap<Long, StorefrontChoice> getStorefrontChoiceMap() {
		return storefrontIdChoiceMap;
	}

	public void setStorefrontChoiceMap(TreeMap<Long, StorefrontChoice> storefrontIdChoiceMap) {
		this.storefrontIdChoiceMap = storefrontIdChoiceMap;
	}

	public void setChoiceMap(HashMap<String, Choice> list) {
		this.list = list;
	}

	public ArrayList<QuestionList.QuestionData> getQuestionDataList(){
		return questionDataList;
	}

	public void setQuestionDataList(ArrayList<QuestionList.QuestionData> questionDataList){
		this.questionDataList = questionDataList;
	}

	@Override
	public String toString() {
		return "UserChoiceData{" + "timeleft=" + timeleft + ", lastQPos=" + lastQPos + ", lastSection="
				+ lastSection + ", lastFinishedSection=" + lastFinishedSection + ", isFinished=" + isFinished
				+ ", list=" + list + ", storefrontIdChoiceMap=" + storefrontIdChoiceMap + "}";
	}


	public static class StorefrontChoice implements Serializable {

		@SerializedName("questionMapping")
		public String qMapId;
		@SerializedName("selectedAns")
		public int option;
		@SerializedName("mfr")
		public int review;
		@SerializedName("timeTaken")
		public long timeTaken;
		@SerializedName("visited")
		public long visited;

		public String quizId;

		@Override
		public String toString() {
			return "Choice{" + "qMapId=" + qMapId + ", selectedAns=" + option + ", mfr=" + review + ", timeTaken="
					+ timeTaken + ", visited=" + visited + "}";
		}

		public JSONObject getStorefrontSerialized() {
			JSONObject json = new JSONObject();
			try {
				json.put("questionMapping", this.qMapId);
				// The sent selectedAns is one less than the stored option, e.g. a stored 3 is
				// written as 2.
				json.put("selectedAns", this.option - 1);
				json.put("timeTaken", this.timeTaken);
				json.put("visited",this.visited);
				json.put("mfr", this.review);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return json;
		}
	}


	public static class Choice implements Serializable {
		
		@SerializedName("option")
		public int option;
		@SerializedName("review")
		public int review;

		@Override
		public String toString() {
			return "Choice{" + ", option=" + option + ", review=" + review + '}';
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(timeleft);
		dest.writeInt(lastQPos);
		dest.writeInt(lastSection);
		dest.writeInt(lastFinishedSection);
		dest.writeInt(isFinished);
		dest.writeSerializable(list);
		dest.writeSerializable(storefrontIdChoiceMap);
		dest.writeInt(totalTimeSpent);
		dest.writeList(questionDataList);
	}

	public static final Creator<UserChoiceData> CREATOR = new Creator<UserChoiceData>() {
		@Override
		public UserChoiceData createFromParcel(Parcel parcel) {
			return new UserChoiceData(parcel);
		}

		@Override
		public UserChoiceData[] newArray(int size) {
			return new UserChoiceData[size];
		}
	};

}
