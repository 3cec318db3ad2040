/*
 * Stand-in for the Amazon IVS player SDK's PlayerView (its engine is native, not runnable here): a
 * FrameLayout holding the surface it would draw on, that owns a Player which plays nothing but
 * reports states.
 */
package com.amazonaws.ivs.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class PlayerView extends FrameLayout {
    private final Player player = Player.Factory.create(getContext());
    private boolean controlsEnabled = true;

    public PlayerView(Context context) {
        super(context);
        addView(new SurfaceView(context));
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new SurfaceView(context));
    }

    public Player getPlayer() {
        return player;
    }

    public boolean getControlsEnabled() {
        return controlsEnabled;
    }

    public void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
    }
}
