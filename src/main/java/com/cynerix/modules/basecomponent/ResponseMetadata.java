/*
 * Base fields inherited by Response: the response message and the success flag, read from the JSON
 * keys response and success.
 */
package com.cynerix.modules.basecomponent;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseMetadata implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds that change the
	 * class.
	 */
	private static final long serialVersionUID = 1470333138304653432L;
	
	@SerializedName(value="response") public String responseMessage;
	@SerializedName(value="success") public boolean success;

	
	public String getResponseMessage() {
		return responseMessage;
	}
	public boolean isSuccess() {
		return success;
	}
}
