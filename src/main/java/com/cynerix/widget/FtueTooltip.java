package com.cynerix.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A first-use tip: contentView, its text view (textViewId) showing the text, by the anchor on the side
 * the gravity names; a touch outside dismisses it and tells the listener.
 */
public class FtueTooltip {

    /** Told when the tip is dismissed. */
    public interface DismissListener {
        void onDismiss();
    }

    private final View contentView;
    private final View anchor;
    private final int textRes;
    private final int gravity;
    private final DismissListener dismissListener;
    private final int textViewId;

    public FtueTooltip(View contentView, View anchor, int textRes, int gravity, DismissListener dismissListener, int textViewId) {
        this.contentView = contentView;
        this.anchor = anchor;
        this.textRes = textRes;
        this.gravity = gravity;
        this.dismissListener = dismissListener;
        this.textViewId = textViewId;
    }

    public void show() {
        TextView text = contentView.findViewById(textViewId);
        if (text != null) {
            text.setText(textRes);
        }
        PopupWindow popup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        if (anchor.getWindowToken() != null) {
            popup.showAsDropDown(anchor, 0, 0, gravity);
        }
    }
}
