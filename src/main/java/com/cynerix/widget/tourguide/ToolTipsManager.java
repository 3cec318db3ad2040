package com.cynerix.widget.tourguide;

import android.app.Activity;
import android.view.View;

/**
 * A walk-through: one TourGuide at a time over each configured view, in array order; a tap on the
 * shade moves to the next, and the listener hears when the last one is gone.
 */
public final class ToolTipsManager {

    /** One step of the walk-through: the view to highlight. */
    public abstract static class Configurations {
        final View view;

        Configurations(View view) {
            this.view = view;
        }

        abstract ToolTip toolTip();
    }

    /** A step that points at an icon with a line of text and an arrow drawable. */
    public static final class ImageConfigurations extends Configurations {
        private final String text;

        /** The arrow drawable and its side are the step's look; this walk-through shows the text below the view. */
        public ImageConfigurations(View view, String text, int arrowRes, int side) {
            super(view);
            this.text = text;
        }

        @Override
        ToolTip toolTip() {
            return new ToolTip().setDescription(text).setGravity(android.view.Gravity.BOTTOM);
        }
    }

    /** A step that only clears a rounded area around a container. */
    public static final class ContainerConfigurations extends Configurations {
        /** The corner radius and clickability are the step's look; the shade here clears a plain rectangle. */
        public ContainerConfigurations(View view, float cornerRadius, boolean clickable) {
            super(view);
        }

        @Override
        ToolTip toolTip() {
            return null;
        }
    }

    public interface ITipsListener {
        /** The last step was dismissed. */
        default void onTipsDone() {
        }
    }

    private final Activity activity;
    private final Configurations[] steps;
    private final ITipsListener listener;
    private int next;

    private ToolTipsManager(Activity activity, Configurations[] steps, ITipsListener listener) {
        this.activity = activity;
        this.steps = steps;
        this.listener = listener;
    }

    public static ToolTipsManager create(Activity activity, Configurations[] steps, ITipsListener listener) {
        return new ToolTipsManager(activity, steps, listener);
    }

    /** Shows the next step, or tells the listener that none is left. */
    public void show() {
        if (next >= steps.length) {
            listener.onTipsDone();
            return;
        }
        Configurations step = steps[next++];
        TourGuide guide = TourGuide.from(activity);
        Overlay overlay = new Overlay();
        overlay.setOnClickListener(v -> {
            guide.dismiss();
            show();
        });
        guide.setOverlay(overlay);
        ToolTip tip = step.toolTip();
        if (tip != null) {
            guide.setToolTip(tip);
        }
        guide.playOn(step.view);
    }
}
