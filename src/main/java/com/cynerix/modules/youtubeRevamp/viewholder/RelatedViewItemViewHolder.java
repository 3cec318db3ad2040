/*
 * Card for one related item. bind stores the hit, loads its thumbnail and shows its title. A click
 * on the card calls the listener with the card's position and this holder. The card view carries
 * this holder as its tag, so onClick can recover it from the clicked view.
 */
package com.cynerix.modules.youtubeRevamp.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.youtubeRevamp.model.YoutubeRelatedData;
import com.facebook.drawee.view.SimpleDraweeView;

import com.cynerix.utils.ImageLoader;
import com.cynerix.modules.basecomponent.BaseViewHolder;

public class RelatedViewItemViewHolder extends BaseViewHolder implements View.OnClickListener {

    @BindView(R.id.thumb)
    public SimpleDraweeView thumb;

    @BindView(R.id.title_text_view)
    public TextView titleTextView;

    public YoutubeRelatedData.Hit hit;
    public VideoListAdapter.ItemMenuListener listener;

    public RelatedViewItemViewHolder(View view, VideoListAdapter.ItemMenuListener longPressListener, BaseActivity activity) {
        super(view);
        this.listener = longPressListener;
        ButterKnife.bind(this, view);
        // Set here and again in bind; onClick casts the tag back, so the tag must stay this
        // holder.
        view.setTag(this);
        view.setOnClickListener(this);

    }

    public YoutubeRelatedData.Hit getHit() {
        return hit;
    }

    public void bind(YoutubeRelatedData.Hit hit) {
        this.hit = hit;
        // hit.getSource() must not be null, since both the thumbnail and the title read from it.
        ImageLoader.load(hit.getSource().getThumbnail(), thumb, 17);
        titleTextView.setText(this.hit.getSource().getTitle());
        itemView.setTag(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            RelatedViewItemViewHolder tag = (RelatedViewItemViewHolder) v.getTag();
            listener.onRelatedItemClick(v, tag.getBindPosition(), tag);
        }
    }
}
