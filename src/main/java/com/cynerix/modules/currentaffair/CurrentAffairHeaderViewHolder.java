/*
 * Holds the title view of a date header row in the current-affair list, which CurrentAffairAdapter
 * fills with the formatted day.
 */
package com.cynerix.modules.currentaffair;

import android.view.View;
import android.widget.TextView;

import com.facebook.R;

/**
 * Header ViewHolder for CurrentAffair
 */
public class CurrentAffairHeaderViewHolder extends ViewHolder {
    public TextView title;

    public CurrentAffairHeaderViewHolder(View itemView) {
        super(itemView);
        initViews(itemView);
    }

    private void initViews(View v) {
        this.title = (TextView) v.findViewById(R.id.title);
    }
}
