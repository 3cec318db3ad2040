/*
 * Response contract exposing a success flag and a message; Serializable and marked @Keep.
 */
package com.cynerix.modules.basecomponent;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public interface IResponseMetadata extends Serializable {
    boolean isSuccess();
    String getResponseMessage();
}
