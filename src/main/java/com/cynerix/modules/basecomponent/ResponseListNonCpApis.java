/*
 * An ArrayList that is also response metadata, always reporting success with a null message.
 */
package com.cynerix.modules.basecomponent;

import java.util.ArrayList;

public class ResponseListNonCpApis<T> extends ArrayList<T> implements IResponseMetadata {
    @Override
    public boolean isSuccess() {
        return true;
    }

    @Override
    public String getResponseMessage() {
        return null;
    }
}
