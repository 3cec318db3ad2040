/*
 * Holds a job-alert row's views and the item bound to it, and makes the whole row clickable. The
 * row keeps this holder as its tag, so one shared click listener can get the holder, and through
 * it the item and position, from the clicked view.
 */
package com.cynerix.modules.jobalert;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.jobalert.model.JobAlertData;
import com.facebook.R;

public class JobAlertViewHolder extends BaseViewHolder {

    public JobAlertData jobAlert;
    public TextView title;
    public TextView date;
    public TextView description;
    public ImageView thumb;

    public JobAlertViewHolder(View itemView, View.OnClickListener onClickListener) {
        super(itemView);
        bindViews(itemView);
        itemView.setClickable(true);
        itemView.setTag(this);
        itemView.setOnClickListener(onClickListener);
    }

    private void bindViews(View itemView) {
        title = (TextView) itemView.findViewById(R.id.title);
        date = (TextView) itemView.findViewById(com.cynerix.app.R.id.date);
        thumb = (ImageView) itemView.findViewById(com.cynerix.app.R.id.thumb);
        description = (TextView) itemView.findViewById(com.cynerix.app.R.id.description);
    }
}
