package com.cynerix.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/** Small view animations. */
public final class AnimationHelper {
    private AnimationHelper() {
    }

    /** Fades the view's alpha from one value to the other over durationMs; repeat: back and forth for as long as it shows. */
    public static void animateAlpha(View view, long durationMs, boolean repeat, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
        animator.setDuration(durationMs);
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.start();
    }
}
