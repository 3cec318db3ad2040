/*
 * Holds the views of one bookmark row and wires the row for clicks, storing itself as the row
 * view's tag so a shared click listener can find the holder and its bound position.
 */
package com.cynerix.modules.bookmark;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.facebook.R;

public class BookmarkSyncListViewHolder extends BaseViewHolder {

    public TextView title;
    public TextView date;
    public TextView description;
    public ImageView thumb;
    /**
     * id is not read from the view; binding code sets it to the item's id.
     */
    public String id;

    public BookmarkSyncListViewHolder(View view, View.OnClickListener onLickListener) {
        super(view);
        bindViews(view);
        view.setClickable(true);
        // The tag must be set because click handlers cast view.getTag() back to this type.
        view.setTag(this);
        view.setOnClickListener(onLickListener);
    }

    private void bindViews(View v) {
        title = (TextView) v.findViewById(R.id.title);
        date = (TextView) v.findViewById(com.cynerix.app.R.id.date);
        thumb = (ImageView) v.findViewById(com.cynerix.app.R.id.thumb);
        description = (TextView) v.findViewById(com.cynerix.app.R.id.description);
    }
}
