package com.cynerix.modules.timeline.customeTextUtils;

import android.view.View;

/** Told of a tap on a link that Util.linkify made clickable. */
public interface UrlClickListener {
    void onUrlClick(View widget, String url);
}
