package com.cynerix.utils;

import com.moengage.pushbase.push.PushMessageListener;

/**
 * The app's listener for MoEngage pushes, set on MoEPushHelper when a push comes from MoEngage;
 * MoEngage builds and shows those notifications itself.
 */
public class MoEPushCallback extends PushMessageListener {
}
