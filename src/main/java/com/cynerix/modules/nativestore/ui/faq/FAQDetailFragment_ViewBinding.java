/*
 * Binds FAQDetailFragment's four view fields from the layout and routes clicks on the close view
 * to onCloseViewClick. Any missing id makes the lookup throw rather than leave a null field.
 */
package com.cynerix.modules.nativestore.ui.faq;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class FAQDetailFragment_ViewBinding implements Unbinder {
    public View closeView;

    public FAQDetailFragment_ViewBinding(final FAQDetailFragment target, View source) {

        target.bottomView = Utils.findRequiredViewAsType(source, R.id.bottom_view, "field 'bottomView'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onCloseViewClick'");
        // The close view is stored both on the fragment and here. It gets a debounced listener
        // that calls onCloseViewClick, which runs the fragment's exit animation.
        target.close = view;
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View t) {
                target.onCloseViewClick();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTv'", TextView.class);
        target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");

    }

    @Override
    public void unbind() {
    }
}
