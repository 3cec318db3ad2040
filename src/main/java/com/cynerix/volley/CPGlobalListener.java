/*
 * Callback that receives a response's metadata so that it can be shown.
 */
package com.cynerix.volley;

import com.cynerix.modules.basecomponent.ResponseMetadata;

public interface CPGlobalListener {
    void showMessage(ResponseMetadata metadata);
}
