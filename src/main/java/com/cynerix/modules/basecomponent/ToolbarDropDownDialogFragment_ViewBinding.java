/*
 * Binds the drop-down dialog fragment's recycler view, title, background mask and card container
 * from the root view. It also routes debounced clicks on the outside and back views to
 * onOutsideClick and onBackClick. Those two views are held in fields so that unbind can remove
 * their listeners, which is all unbind does.
 */
package com.cynerix.modules.basecomponent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ToolbarDropDownDialogFragment_ViewBinding implements Unbinder {
    public View outsideView;
    public View backView;

    public ToolbarDropDownDialogFragment_ViewBinding(final ToolbarDropDownDialogFragment target, View source) {
        target.recyclerView = Utils
                .findRequiredViewAsType(source, R.id.drop_down_recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.titleTV = Utils.findRequiredViewAsType(source, R.id.drop_down_title, "field 'titleTV'", TextView.class);
        target.dialogWindowBackgroundMask = Utils.findRequiredView(source, R.id.dialogWindowBackgroundMask, "field 'dialogWindowBackgroundMask'");
        target.cardContainer = Utils.findRequiredView(source, R.id.card_container, "field 'cardContainer'");

        // The description string is what the required-view error reports if the outside id is
        // absent from the layout.
        View fragmentLayout = Utils.findRequiredView(source, R.id.outside, "method 'onOutsideClick'");
        outsideView = fragmentLayout;
        // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast
        // double tap reaches onOutsideClick only once.
        fragmentLayout.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onOutsideClick();
            }
        });


        View cardBack = Utils.findRequiredView(source, R.id.back, "method 'onBackClick'");
        backView = cardBack;
        cardBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The null checks make a repeated unbind a no-op.
        if (outsideView != null) {
            outsideView.setOnClickListener(null);
            outsideView = null;
        }
        if (backView != null) {
            backView.setOnClickListener(null);
            backView = null;
        }
    }
}
