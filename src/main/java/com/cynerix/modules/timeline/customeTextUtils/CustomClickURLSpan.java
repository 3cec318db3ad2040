/*
 * A URL span that sends its click to an optional listener, with the view and URL; with no listener
 * it keeps URLSpan's own click behaviour.
 */
package com.cynerix.modules.timeline.customeTextUtils;

import android.text.style.URLSpan;
import android.view.View;

public class CustomClickURLSpan extends URLSpan {
    private UrlClickListener listener;

    public CustomClickURLSpan(String url) {
        super(url);
    }

    public void setListener(UrlClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener == null) {
            super.onClick(widget);
        } else {
            listener.onUrlClick(widget, getURL());
        }
    }
}
