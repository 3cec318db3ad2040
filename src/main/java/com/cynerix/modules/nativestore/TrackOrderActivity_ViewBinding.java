/*
 * Fills four view fields of a TrackOrderActivity from a source view and clears them again in
 * unbind(). No listeners are attached, so unbinding only nulls fields.
 */
package com.cynerix.modules.nativestore;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class TrackOrderActivity_ViewBinding implements Unbinder {
    public TrackOrderActivity target;

    public TrackOrderActivity_ViewBinding(TrackOrderActivity target, View source) {
        this.target = target;

        // Throws IllegalStateException, naming the field, if the ID is missing from source or the
        // view has another type.
        target.lay_track_view = Utils.findRequiredViewAsType(source, R.id.lay_track_view, "field 'lay_track_view'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
        target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", Group.class);
    }

    @Override
    public void unbind() {
        TrackOrderActivity target = this.target;
        // this.target was nulled by the first call, so a second unbind() throws here rather than
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lay_track_view = null;
        target.progressBar = null;
        target.frameLayout = null;
        target.group = null;
    }
}
