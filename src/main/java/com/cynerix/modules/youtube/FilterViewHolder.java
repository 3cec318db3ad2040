/*
 * Holds the name text and checkbox image of one filter row, plus the adapter position last bound
 * to it.
 */
package com.cynerix.modules.youtube;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.app.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public ImageView checkbox;

    public int bindPosition;

    public FilterViewHolder(View view) {
        super(view);
        // The holder is stored as the row's tag so FilterAdapter.onClick can get it back from the
        // clicked view.
        view.setTag(this);
        bindViews(view);
    }


    private void bindViews(View view) {
        name = (TextView) view.findViewById(R.id.name);
        checkbox = (ImageView) view.findViewById(R.id.checkbox);
        view.setClickable(true);
    }

    public int getBindPosition() {
        return bindPosition;
    }

    public void setBindPosition(int pos) {
        bindPosition = pos;
    }
}
