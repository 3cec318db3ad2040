package com.cynerix.modules.timeline.ui;

import android.view.View;

/** Told when a link in a comment or reply text is tapped. */
public interface LinkClickListener {
    void onLinkClick(View view, String url);
}
