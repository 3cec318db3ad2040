/*
 * Read-only holder for an error body parsed by Gson, mapping the JSON keys timestamp, status,
 * error, exception, message and path onto private fields exposed by getters.
 */
package com.cynerix.modules.basecomponent;

import com.google.gson.annotations.SerializedName;

public class ResponseError {
	@SerializedName(value="timestamp") private String timestamp;
	/**
	 * status stays 0 when the key is absent from the JSON.
	 */
	@SerializedName(value="status") private int status ;
	@SerializedName(value="error") private String error ;
	@SerializedName(value="exception") private String exception;
	@SerializedName(value="message") private String message;
	@SerializedName(value="path") private String path;
	
	public String getTimestamp() {
		return timestamp;
	}
	public int getStatus() {
		return status;
	}
	public String getError() {
		return error;
	}
	public String getException() {
		return exception;
	}
	public String getMessage() {
		return message;
	}
	public String getPath() {
		return path;
	}
	
	
}
