/*
 * Gson-mapped reply to the reward points pull; RewardPointsHelper.pull adds "data" to the local
 * total only when it is positive.
 */
package com.cynerix.modules.rewards.model;

import com.cynerix.modules.basecomponent.ResponseMetadata;
import com.google.gson.annotations.SerializedName;

public class ResponsePullPoint extends ResponseMetadata {

  @SerializedName("data") private int data;

  public int getData() {
    return data;
  }

  @Override public String toString() {
    return "ResponsePullPoint{" + "data=" + data + '}';
  }
}
