/*
 * Shared base for doubt rows that fills the author header: avatar, name, and a status line made of
 * the first topic tag plus a relative time. bind stores the model and position in inherited fields
 * that the click handlers and subclasses read later, so bind must run before any click. The avatar
 * tap and the overflow tap each add a fragment to the container resolved from containerId.
 */
package com.cynerix.modules.doubt.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.doubt.ui.DoubtOverflowFragment;
import com.cynerix.modules.timeline.ui.FullImageViewFragment;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import androidx.fragment.app.FragmentTransaction;

import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.doubt.viewholder.PendingPostViewHolder;
import com.cynerix.utils.ImageLoader;

public abstract class BaseViewHolder extends PendingPostViewHolder {

    @BindView(R.id.user_avatar)
    public SimpleDraweeView userPic;
    @BindView(R.id.user__name)
    public TextView userName;
    @BindView(R.id.time_status)
    public TextView timeStatus;
    /**
     * Passed through TimeLineUtils.getContainerId to choose where the full-image and overflow
     * fragments are added.
     */
    public final int containerId;

    public BaseViewHolder(BaseActivity activity, View itemView, DoubtActionListener listener, int containerId) {
        super(activity, itemView, listener);
        this.containerId = containerId;
        this.activity = activity;
    }

    @Override
    public void bind(DoubtDataModel model, int position) {
        this.dataModel = model;
        this.position = position;
        // The placeholder is set first, so a recycled view does not keep the previous row's avatar
        // while the new one loads.
        userPic.setImageResource(R.drawable.ic_plc_profile);
        String avatar = null;
        // On the signed-in user's own posts, the current profile picture takes precedence over the
        // avatar stored on the post. When the owner differs or the profile URL is empty, the
        // post's avatar is used.
        if (!TextUtils.isEmpty(model.getTopicData().getOwnerId()) && model.getTopicData().getOwnerId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            avatar = MainApp.getInstance().getProfilePicUrl();
        }
        avatar = TextUtils.isEmpty(avatar) ? model.getTopicData().getAuthorAvatar() : avatar;
        ImageLoader.load(TimeLineUtils.buildImageUrl(avatar), userPic, 2);
        userName.setText(model.getTopicData().getAuthorName());
        // Multiplying by 1000 means the model holds seconds and formatTimeAgo receives
        // milliseconds.
        String timeAgo = Utils.formatTimeAgo(activity, model.getTopicData().getCreatedTime() * 1000L);
        if (model.getTopicData().getTopicNames() != null && model.getTopicData().getTopicNames().size() != 0) {
            String tag = CloudKeyProvider.normalizeTag(model.getTopicData().getTopicNames().get(0));
            // Shorten long tags so the time still fits
            if (tag.length() > 25) {
                // A 30-character tag becomes its first 22 characters plus "...", 25 characters in
                // all; a tag of exactly 25 characters is kept whole.
                tag = tag.substring(0, 22) + "...";
            }
            // Only the first topic name is shown, joined to the time with a bullet.
            tag = tag + " \u2022 " + timeAgo;
            timeStatus.setText(tag);
        } else {
            timeStatus.setText(timeAgo);
        }
    }

    @OnClick
    public void onClickAvatar() {
        String avatar = null;
        if (!TextUtils.isEmpty(dataModel.getTopicData().getOwnerId()) && dataModel.getTopicData().getOwnerId().equalsIgnoreCase(MainApp.getInstance().getUserId())) {
            avatar = MainApp.getInstance().getProfilePicUrl();
        }
        avatar = TextUtils.isEmpty(avatar) ? dataModel.getTopicData().getAuthorAvatar() : avatar;
        // With no avatar from either source there is nothing to enlarge, so the tap is ignored.
        if (TextUtils.isEmpty(avatar)) {
            return;
        }
        FullImageViewFragment fragment = FullImageViewFragment.newInstance(TimeLineUtils.buildImageUrl(avatar), 0);
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        // add rather than replace keeps the list underneath, and no back stack entry is recorded
        // here.
        ft.add(TimeLineUtils.getContainerId(containerId), fragment);
        ft.commit();
    }

    @OnClick
    public void openOverlowFragment() {
        DoubtOverflowFragment fragment = DoubtOverflowFragment.newInstance(dataModel.getTopicData());
        // The overflow fragment receives this row's DoubtActionListener, so actions chosen there
        // reach the same listener as the row.
        fragment.setListener(listener);
        final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(TimeLineUtils.getContainerId(containerId), fragment);
        ft.commit();
    }
}
