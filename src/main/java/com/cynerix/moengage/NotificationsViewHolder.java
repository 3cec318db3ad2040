package com.cynerix.moengage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import g.a.i.b.l_2;

/**
 * Row for one notification. The nine annotated fields are filled by ButterKnife.bind in the
 * constructor, so they are unset before it runs.
 */
public class NotificationsViewHolder extends l_2 {
    @BindView
    public ImageView arrowDown;
    @BindView
    public ConstraintLayout constraintLayout;
    @BindView
    public TextView date;
    @BindView
    public FrameLayout frameLayout;
    @BindView
    public TextView message;
    @BindView
    public ImageView notificationIcon;
    @BindView
    public SimpleDraweeView notificationImage;
    @BindView
    public TextView title;
    @BindView
    public SimpleDraweeView userThumb;

    public NotificationsViewHolder(View view, View.OnClickListener onClickListener) {
        super(view);
        ButterKnife.bind(this, view);
        // Every row built with the same listener shares it, so the listener must tell rows apart
        // from the clicked view.
        view.setClickable(true);
        view.setOnClickListener(onClickListener);
    }
}
