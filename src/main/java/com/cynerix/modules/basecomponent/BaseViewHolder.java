/*
 * ViewHolder that records the item position it was last bound to, with any header shift removed;
 * the adapters here set it before calling their binding hooks.
 */
package com.cynerix.modules.basecomponent;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Item position this holder was last bound to
     */
    public int bindPosition;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public int getBindPosition() {
        return bindPosition;
    }

    public void setBindPosition(int bindPosition) {
        this.bindPosition = bindPosition;
    }
}
