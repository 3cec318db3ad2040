/*
 * Holds the title text and radio image of one language row, and tags the row view with the holder
 * itself, so that a click handler given only the View can recover the holder and the position it
 * was last bound to.
 */
package com.cynerix.modules.language;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

public class LanguageViewHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public ImageView radioButton;
    /**
     * Written by the adapter on every bind and read back in its onClick.
     */
    public int bindPosition;

    public LanguageViewHolder(View itemView) {
        super(itemView);
        itemView.setTag(this);
        bindViews(itemView);

    }

    private void bindViews(View itemView) {
        this.title = (TextView) itemView.findViewById(R.id.title);
        this.radioButton = (ImageView) itemView.findViewById(R.id.checkbox);

        itemView.setClickable(true);
    }

    public int getBindPosition() {
        return bindPosition;
    }

    public void setBindPosition(int bindPosition) {
        this.bindPosition = bindPosition;
    }
}
