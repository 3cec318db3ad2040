/*
 * Gives the current-affair row holders a package-level base type over BaseViewHolder, with no
 * added behaviour.
 */
package com.cynerix.modules.currentaffair;

import android.view.View;

import com.cynerix.modules.basecomponent.BaseViewHolder;

public class ViewHolder extends BaseViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
