/*
 * Holds the views of one current-affair row and makes the whole row clickable. The constructor
 * looks up the title, thumbnail, description and container views once. It then tags the row view
 * with this holder, so a single shared click listener can get the holder, and whatever it carries,
 * back from the clicked view.
 */
package com.cynerix.modules.currentaffair;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.modules.currentaffair.model.CurrentAffairData;
import com.facebook.R;

public class CurrentAffairViewHolder extends ViewHolder {
    public TextView title, description;
    public ImageView thumb;
    public View container, cardBackground;
    public CurrentAffairData currentAffairData;

    public CurrentAffairViewHolder(View itemView, View.OnClickListener clickListener) {
        super(itemView);

        findViews(itemView);

        itemView.setClickable(true);
        // The tag is set before the listener is attached, so a click can always read this holder
        // back from the view.
        itemView.setTag(this);
        itemView.setOnClickListener(clickListener);
    }

    private void findViews(View view) {
        title = (TextView) view.findViewById(R.id.title);
        thumb = (ImageView) view.findViewById(com.cynerix.app.R.id.thumb);
        container = view.findViewById(com.cynerix.app.R.id.tuple_container);
        description = (TextView) view.findViewById(com.cynerix.app.R.id.description);
        cardBackground = view.findViewById(com.cynerix.app.R.id.tuple_container);
    }
}
