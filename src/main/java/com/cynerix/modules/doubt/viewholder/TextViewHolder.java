/*
 * Renders a text doubt card. On top of the like, count and comment section, it shows the topic
 * text as a description, and a link preview block (title, description, domain, image) when the
 * topic has preview data. Tapping the description passes the topic to
 * CloudKeyProvider.openDescription. Tapping the preview opens the topic's URL through a view
 * intent.
 */
package com.cynerix.modules.doubt.viewholder;

import com.cynerix.app.R;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.doubt.model.DoubtDataModel;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.modules.doubt.util.CloudKeyProvider;
import com.cynerix.modules.doubt.util.DoubtUtils;
import com.cynerix.modules.doubt.listener.DoubtActionListener;
import com.cynerix.utils.ImageLoader;

public class TextViewHolder extends LCSViewHolder {

    @BindView(R.id.og_container)
    public View mOGContainer;

    @BindView(R.id.og_thumb)
    public SimpleDraweeView mOGThumb;

    @BindView(R.id.og_title)
    public TextView mOGTitle;

    @BindView(R.id.og_description)
    public TextView mOGDescription;

    @BindView(R.id.og_url)
    public TextView mOGUrl;

    @BindView(R.id.description)
    public TextView description;


    public TextViewHolder(BaseActivity activity, View v, DoubtActionListener listener, int pos) {
        super(activity, v, listener,pos);
        // Fills the @BindView fields declared in this class from v.
        ButterKnife.bind(this, v);
    }


    @Override
    public void bind(DoubtDataModel dataModel, int pos) {
        // The shared section is bound from the same topic first; only the description and preview
        // are handled here.
        super.bind(dataModel, pos);
        if (!TextUtils.isEmpty(dataModel.getTopicData().getText())) {
            description.setText(dataModel.getTopicData().getText());
            description.setVisibility(View.VISIBLE);
        }else {
            description.setVisibility(View.GONE);
        }
        // Without preview data the block is hidden, so a reused view shows no old preview.
        if (dataModel.getTopicData().getOgData() != null) {
            mOGContainer.setVisibility(View.VISIBLE);
            mOGTitle.setText(dataModel.getTopicData().getOgData().getTitle());
            mOGDescription.setText(dataModel.getTopicData().getOgData().getDescription());
            // Only the domain extracted by DoubtUtils.getDomain is shown, not the full preview
            // URL.
            mOGUrl.setText(DoubtUtils.getDomain(dataModel.getTopicData().getOgData().getUrl()));
            ImageLoader.load(dataModel.getTopicData().getOgData().getImageUrl(), mOGThumb, 2);
        } else {
            mOGContainer.setVisibility(View.GONE);
        }
    }


    @OnClick
    public void onClickDes() {
        // Unlike the image card's handler, this call is not wrapped in a try block, so its
        // exceptions propagate.
        CloudKeyProvider.openDescription(activity,dataModel.getTopicData());
    }


    @OnClick
    public void onClickOg() {
        // Opens the media URL, with only its scheme lowercased. Nothing happens on an empty URL or when no
        // app resolves the intent, so startActivity never runs without a target.
        if(!TextUtils.isEmpty(dataModel.getTopicData().getUrl())) {
            // The intent uses the topic's URL, not the preview URL shown in mOGUrl.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataModel.getTopicData().getUrl()).normalizeScheme());
            if (browserIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(browserIntent);
            }
        }
    }

}
