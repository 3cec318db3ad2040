/*
 * Assigns the activity's frame layout and toolbar from the inflated view and keeps a reference to
 * the activity. unbind clears both fields and that reference, so it releases them only once.
 */
package com.cynerix.modules.youtubeRevamp.player;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class YouTubeSearchResultActivity_ViewBinding implements Unbinder {
    public YouTubeSearchResultActivity target;

    public YouTubeSearchResultActivity_ViewBinding(YouTubeSearchResultActivity target, View source) {
        this.target = target;

        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        YouTubeSearchResultActivity target = this.target;
        // A second call finds the target already null and returns without touching the activity.
        if (target == null) {
            return;
        }
        this.target = null;
        target.frameLayout = null;
        target.toolbar = null;
    }
}
