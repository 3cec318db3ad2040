/*
 * Gson-mapped reply to both the user points push and the referral points push. RewardPointsHelper
 * treats a null data object as a failed user push, while the referral push looks only at success
 * and ignores data.
 */
package com.cynerix.modules.rewards.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponsePushPoint extends ResponseMetadata {

  @SerializedName("data") private Data data;

  public Data getData() {
    return data;
  }

  @Override public String toString() {
    return "ResponsePushPoint{" + "data=" + data + '}';
  }

  public static class Data implements Serializable {

    @SerializedName("id") private long id;
    @SerializedName("points") private int points;

    public long getId() {
      return id;
    }

    public int getPoints() {
      return points;
    }

    @Override public String toString() {
      return "Data{" + "id=" + id + ", points='" + points + '\'' + '}';
    }
  }
}
