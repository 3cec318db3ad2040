/*
 * Shows a post that is still uploading. The card holds the current user's picture and name, a
 * progress bar, and a status line with a cancel or retry icon. Progress is parsed from the topic
 * text as an integer. A tap reports action 8 for a failed upload and 9 otherwise, then flips the
 * failed flag locally and redraws the status, with no further confirmation.
 */
package com.cynerix.modules.doubt.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.app.MainApp;
import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.utils.ToastType;
import com.cynerix.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.modules.doubt.viewholder.PendingPostViewHolder;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.utils.ImageLoader;
import com.cynerix.utils.ToastHelper;

public class UploadingPostViewHolder extends PendingPostViewHolder {

    @BindView(R.id.user_name)
    public TextView userName;

    @BindView(R.id.description)
    public TextView description;

    @BindView(R.id.user_avatar)
    public SimpleDraweeView userPic;

    @BindView(R.id.cancel_retry)
    public ImageView cancelRetry;

    @BindView(R.id.progress_bar)
    public ProgressBar progressBar;

    public UploadingPostViewHolder(BaseActivity activity, View v, DoubtActionListener listener) {
        // Unlike the LCS-based holders, this one takes no position argument.
        super(activity, v, listener);
        ButterKnife.bind(this, v);
    }

    @Override
    public void bind(DoubtDataModel dataModel, int pos) {
        super.bind(dataModel, pos);
        // The picture and name always come from the signed-in user's stored profile, not from the
        // topic.
        ImageLoader.load(MainApp.getInstance().getProfilePicUrl(), userPic, 2);
        userName.setText(MainApp.getInstance().getString("cpusername", (String) null));
        int progress = 0;
        try {
            // Text "42" sets progress to 42. Non-numeric or null text throws, and the catch keeps
            // progress at 0.
            progress = Integer.parseInt(dataModel.getTopicData().getText());
        } catch (Exception e) {
            // progress stays 0 when the text is not a number
        }
        updateStatus(dataModel.getTopicData().isFailed());
        progressBar.setProgress(progress);
    }

    /**
     * Swaps the icon and the message between the failed state (retry icon, try-again text) and the
     * uploading state (close icon, sharing text).
     */
    public final void updateStatus(boolean isFailed) {
        if (isFailed) {
            cancelRetry.setImageResource(R.drawable.ic_feed_retry);
            description.setText(activity.getResources().getString(R.string.upload_failed_try_again));
        } else {
            description.setText(activity.getResources().getString(R.string.sharing_your_post));
            cancelRetry.setImageResource(R.drawable.ic_close);
        }
    }

    @OnClick
    public void onClick() {
        if (dataModel.getTopicData().isFailed()) {
            // Only the failed branch checks for a network connection. Without one, a toast is
            // shown and the method returns before the flag is changed.
            if (!Utils.isNetworkAvailable()) {
                ToastHelper.show(activity, activity.getResources().getString(R.string.no_internate_connection), ToastType.ERROR);
                return;
            }
            listener.onDoubtAction(dataModel.getTopicData(), 8);
        } else {
            listener.onDoubtAction(dataModel.getTopicData(), 9);
        }
        // The flag is flipped after the listener is told. A failed upload shows the uploading
        // state again, and a cancelled one switches to the retry state.
        dataModel.getTopicData().setFailed(!dataModel.getTopicData().isFailed());
        updateStatus(dataModel.getTopicData().isFailed());
    }
}
