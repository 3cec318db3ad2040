/*
 * Fills the nine view fields of a notification row holder from the row's root view in one pass.
 * Unlike the screen bindings, it keeps no reference to the holder. Because unbind clears nothing,
 * the holder keeps its view references for as long as the holder lives.
 */
package com.cynerix.moengage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.Utils;

public class NotificationsViewHolder_ViewBinding implements Unbinder {
    /**
     * Lookups run in this order rather than the holder's declared field order. If one throws, only
     * the fields before it are set.
     */
    public NotificationsViewHolder_ViewBinding(NotificationsViewHolder notificationsViewHolder, View view) {
        notificationsViewHolder.constraintLayout = Utils.findRequiredViewAsType(view, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
        notificationsViewHolder.title = Utils.findRequiredViewAsType(view, butterknife.R.id.title, "field 'title'", TextView.class);
        notificationsViewHolder.message = Utils.findRequiredViewAsType(view, com.razorpay.R.id.message, "field 'message'", TextView.class);
        notificationsViewHolder.date = Utils.findRequiredViewAsType(view, R.id.date, "field 'date'", TextView.class);
        // The image and thumbnail views must be SimpleDraweeView instances in the layout, or the
        // typed lookup throws.
        notificationsViewHolder.notificationImage = Utils.findRequiredViewAsType(view, R.id.notification_image, "field 'notificationImage'", SimpleDraweeView.class);
        notificationsViewHolder.notificationIcon = Utils.findRequiredViewAsType(view, R.id.notification_icon, "field 'notificationIcon'", ImageView.class);
        notificationsViewHolder.userThumb = Utils.findRequiredViewAsType(view, R.id.user_thumb, "field 'userThumb'", SimpleDraweeView.class);
        notificationsViewHolder.arrowDown = Utils.findRequiredViewAsType(view, R.id.arrow_down, "field 'arrowDown'", ImageView.class);
        notificationsViewHolder.frameLayout = Utils.findRequiredViewAsType(view, R.id.frame_layout, "field 'frameLayout'", FrameLayout.class);
    }

    /** Holding no holder, it has no fields to clear. */
    @Override
    public void unbind() {
    }
}
