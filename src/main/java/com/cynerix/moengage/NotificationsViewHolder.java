/*
 * Holds the views of one notification row in a recycler list and makes the whole row clickable.
 * The annotated fields are filled by this class's ButterKnife binding when the constructor calls
 * bind.
 */
package com.cynerix.moengage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class NotificationsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.arrow_down)
    public ImageView arrowDown;
    @BindView(R.id.constraint_layout)
    public ConstraintLayout constraintLayout;
    @BindView(R.id.date)
    public TextView date;
    @BindView(R.id.frame_layout)
    public FrameLayout frameLayout;
    @BindView(com.razorpay.R.id.message)
    public TextView message;
    @BindView(R.id.notification_icon)
    public ImageView notificationIcon;
    @BindView(R.id.notification_image)
    public SimpleDraweeView notificationImage;
    @BindView(butterknife.R.id.title)
    public TextView title;
    @BindView(R.id.user_thumb)
    public SimpleDraweeView userThumb;

    public NotificationsViewHolder(View view, View.OnClickListener onClickListener) {
        super(view);
        // Bind must run before any field is read, and it throws if a required view is missing from
        // the row layout.
        ButterKnife.bind(this, view);
        // The row view itself receives the given listener, so a tap on the row that no child
        // consumes reaches it.
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }
}
