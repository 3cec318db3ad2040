/*
 * Renders an image doubt card. LCSViewHolder binds the like, count and comment section, and this
 * class adds the topic text as a description and the topic image in a thumbnail sized by the
 * image's orientation. Tapping the thumbnail opens the image full screen in a fragment added to a
 * container chosen from the holder position. Tapping the description passes the topic to
 * CloudKeyProvider.openDescription.
 */
package com.cynerix.modules.doubt.viewholder;

import com.cynerix.app.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.cynerix.modules.timeline.ui.FullImageViewFragment;
import com.cynerix.modules.timeline.utils.TimeLineUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.utils.ImageLoader;

public class ImageViewHolder extends LCSViewHolder {

    @BindView(R.id.thumbnail)
    public SimpleDraweeView thumb;

    @BindView(R.id.description)
    public TextView description;

    public ImageViewHolder(BaseActivity activity, View v, DoubtActionListener listener, int pos) {
        super(activity, v, listener,pos);
        // Fills the @BindView fields declared in this class from v.
        ButterKnife.bind(this, v);
    }

    @Override
    public void bind(DoubtDataModel dataModel, int pos) {
        // super.bind fills the shared like, count, read and comment views from the same topic
        // before this class fills its own views.
        super.bind(dataModel, pos);
        // Empty or null text hides the description with GONE, so it takes no space in the card.
        if (!TextUtils.isEmpty(dataModel.getTopicData().getText())) {
            description.setText(dataModel.getTopicData().getText());
            description.setVisibility(View.VISIBLE);
        }else {
            description.setVisibility(View.GONE);
        }
        // The width always matches the parent. Only the height varies with orientation, and it
        // comes from TimeLineUtils.getImageHeight.
        int height = TimeLineUtils.getImageHeight(dataModel.getTopicData().getOrientation());
        thumb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        // The last argument passed to the loader depends on orientation: 11 for a portrait
        // rotation, 12 otherwise.
        ImageLoader.load(dataModel.getTopicData().getUrl(), thumb, TimeLineUtils.isPortraitRotation(dataModel.getTopicData().getOrientation()) ? 11 : 12);
        }

    @OnClick
    public void onClick() {
        FragmentTransaction transaction;
        // Per ImageViewHolder_ViewBinding, this runs on a thumbnail click. It opens the topic's
        // URL, passing 0 as the second argument.
        FullImageViewFragment fragment = FullImageViewFragment.newInstance(dataModel.getTopicData().getUrl(), 0);
        transaction = activity.getSupportFragmentManager().beginTransaction();
        // add stacks the fragment over the container's current content instead of replacing it.
        // The container id is derived from the holder position, and commit schedules the
        // transaction rather than running it immediately.
        transaction.add(TimeLineUtils.getContainerId(position), fragment);
        transaction.commit();
    }

    @OnClick(R.id.description)
    public void onClickDes() {
        // Any exception from opening the description is swallowed, so a failing tap simply does
        // nothing.
        try {
            CloudKeyProvider.openDescription(activity,dataModel.getTopicData());
        }catch (Exception e){
            // opening the description is best effort
        }
    }

}
