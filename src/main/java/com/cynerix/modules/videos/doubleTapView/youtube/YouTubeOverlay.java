package com.cynerix.modules.videos.doubleTapView.youtube;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

/**
 * The double-tap seek overlay over the video: a tap on the right half seeks forward, on the left half
 * back, by the set number of seconds, and shows "+N s" / "-N s" for a moment. The listener hears when
 * the effect starts and ends.
 */
public class YouTubeOverlay extends FrameLayout {

    /** Start and end of the tap effect. */
    public interface PerformListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private static final long SHOW_MS = 750L;

    private final TextView label;
    private PerformListener performListener;
    private Player player;
    private int seekSeconds = 10;
    private final Runnable hide = this::endEffect;

    public YouTubeOverlay(Context context) {
        this(context, null);
    }

    public YouTubeOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setVisibility(GONE);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setPerformListener(PerformListener listener) {
        performListener = listener;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setSeekSeconds(int seconds) {
        seekSeconds = seconds;
    }

    /** A tap at (x, y): seeks the player and shows by how much, on the tapped side. */
    public void showTapEffect(float x, float y) {
        boolean forward = x > getWidth() / 2f;
        if (player != null) {
            long to = player.getCurrentPosition() + (forward ? 1 : -1) * seekSeconds * 1000L;
            long duration = player.getDuration();
            if (duration > 0) {
                to = Math.min(to, duration);
            }
            player.seekTo(Math.max(0L, to));
        }
        label.setText((forward ? "+" : "-") + seekSeconds + " s");
        LayoutParams params = (LayoutParams) label.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL | (forward ? Gravity.END : Gravity.START);
        label.setLayoutParams(params);
        label.setVisibility(VISIBLE);
        if (performListener != null) {
            performListener.onAnimationStart();
        }
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    private void endEffect() {
        label.setVisibility(GONE);
        if (performListener != null) {
            performListener.onAnimationEnd();
        }
    }
}
