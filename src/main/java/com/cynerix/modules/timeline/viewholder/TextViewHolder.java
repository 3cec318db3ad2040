/*
 * Holds a plain text timeline card labelled as daily motivation, with bookmarks hidden and no
 * content id.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseActivity;
import com.cynerix.modules.timeline.model.DataModel;


public class TextViewHolder extends LCSViewHolder {

    /**
     * Text cards carry no content id, so callers of getContentId must handle null.
     */
    @Override
    public String getContentId() {
        return null;
    }

    @BindView(R.id.description)
    public TextView description;

    public TextViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
        ButterKnife.bind(this, itemView);
    }
    /**
     * Hides bookmarks and sets the daily-motivation label after the base binding, so these are the
     * last settings applied to those views.
     */
    @Override
    public void bindWithListener(final DataModel model, int pos,
                                 TimelineActionListener actionListener) {
        super.bindWithListener(model, pos, actionListener);
        bookMarks.setVisibility(View.GONE);
        viewTypeName.setText(R.string.view_type_daily_motivation);
    }
}
