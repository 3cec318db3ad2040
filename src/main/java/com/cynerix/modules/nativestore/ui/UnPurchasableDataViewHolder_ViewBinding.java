/*
 * Connects the row's remove_all_tv view to its holder: the view is looked up, cast to TextView,
 * stored on the holder, and its clicks call removeAll.
 */
package com.cynerix.modules.nativestore.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class UnPurchasableDataViewHolder_ViewBinding implements Unbinder {
    public View removeAllView;

    public UnPurchasableDataViewHolder_ViewBinding(final UnPurchasableDataViewHolder target, View source) {
        // findRequiredView throws when the id is missing from the layout, so binding fails at once
        // rather than leaving a null field.
        View view = Utils.findRequiredView(source, R.id.remove_all_tv, "field 'removeAllTextView' and method 'removeAll'");
        target.removeAllTextView = Utils.castView(view, R.id.remove_all_tv, "field 'removeAllTextView'", TextView.class);
        removeAllView = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                target.removeAll();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
