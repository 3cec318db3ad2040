/*
 * Holds the views of one video row and the id of the video bound to it. The constructor makes both
 * the row and its bookmark icon send clicks to the same listener. It tags each of them with the
 * holder, so the listener can find the row from either view.
 */
package com.cynerix.modules.youtube;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.facebook.R;

public class YouTubeVideosViewHolder extends BaseViewHolder {
    public String id;
    public TextView title;
    public TextView date;
    public ImageView thumb;
    public View container;
    public TextView duration;
    public ImageView favourite;

    public YouTubeVideosViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);
        // The views must be looked up first, because favourite is wired up just below and is null
        // until then.
        bindViews(itemView);
        itemView.setClickable(true);
        itemView.setTag(this);
        itemView.setOnClickListener(clickListener);
        favourite.setOnClickListener(clickListener);
        favourite.setTag(this);
    }

    private void bindViews(View itemView) {
        // This id comes from com.facebook.R, the imported R, while the other ids use
        // com.cynerix.app.R.
        title = (TextView) itemView.findViewById(R.id.title);
        date = (TextView) itemView.findViewById(com.cynerix.app.R.id.date);
        thumb = (ImageView) itemView.findViewById(com.cynerix.app.R.id.thumb);
        container = itemView.findViewById(com.cynerix.app.R.id.tuple_container);
        duration = (TextView) itemView.findViewById(com.cynerix.app.R.id.duration);
        favourite = (ImageView) itemView.findViewById(com.cynerix.app.R.id.favourite);

    }
}
