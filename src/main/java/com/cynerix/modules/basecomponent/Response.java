/*
 * Gson response envelope: the success and message fields from ResponseMetadata plus a typed data
 * payload.
 */
package com.cynerix.modules.basecomponent;

import com.google.gson.annotations.SerializedName;

public class Response<T> extends ResponseMetadata {
	@SerializedName(value="data") public T data;
}
