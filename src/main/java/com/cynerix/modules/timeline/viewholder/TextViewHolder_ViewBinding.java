/*
 * Adds the description TextView lookup to the base LCSViewHolder binding for TextViewHolder; a
 * missing or mistyped id makes the binding fail.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.TextView;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class TextViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
    public TextViewHolder_ViewBinding(final TextViewHolder target, View source) {
        super(target, source);

        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    }
}
