/*
 * Edit text that reports the back key before the input method sees it. A listener set through
 * setOnKeyPreImeListener gets onBack, and the key still goes on to its normal handling, so the
 * keyboard or screen reacts as usual.
 */
package com.cynerix.modules.doubt.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEDT extends AppCompatEditText {
    OnKeyPreImeListener keyPreImeListener;

    public CustomEDT(Context context) {
        super(context);
    }

    public CustomEDT(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomEDT(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The listener is optional; when none is set, back passes through untouched.
            if (keyPreImeListener != null) {
                keyPreImeListener.onBack();
            }
            // Returning false leaves the event unconsumed, so the system still handles back after
            // the listener runs.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
        keyPreImeListener = listener;
    }

    public interface OnKeyPreImeListener {
        void onBack();
    }
}
