/*
 * Holds the name text, container and radio image of one filter row, plus the adapter position it
 * was last bound to. The constructor tags the row view with this holder, which
 * FilterAdapter.onClick relies on to turn a clicked view back into a position.
 */
package com.cynerix.modules.currentaffair;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerix.app.R;

public class FilterViewHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public View container;
    public ImageView radioButton;
    /**
     * Set by FilterAdapter when binding, so it follows the row's latest position rather than its
     * first one.
     */
    public int bindPosition;

    public FilterViewHolder(View view) {
        super(view);

        view.setTag(this);
        initViews(view);
    }

    private void initViews(View view) {
        name = (TextView) view.findViewById(R.id.name);
        container = view.findViewById(R.id.container);
        radioButton = (ImageView) view.findViewById(R.id.radioButton);
        view.setClickable(true);
    }

    public int getBindPosition() {
        return bindPosition;
    }

    public void setBindPosition(int bindPosition) {
        this.bindPosition = bindPosition;
    }
}
