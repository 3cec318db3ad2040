package com.cynerix.widget.tourguide;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The shade over the activity with a clear rectangle over the highlighted view; touches inside the
 * hole reach the view (unless the motion type says otherwise), touches outside stay on the shade.
 */
public class FrameLayoutWithHole extends FrameLayout {

    private final Overlay overlay;
    private View hole;

    public FrameLayoutWithHole(Activity activity, View view, TourGuide.MotionType motionType, Overlay overlay) {
        super(activity);
        this.hole = view;
        this.overlay = overlay;
        setWillNotDraw(false);
    }

    public void setViewHole(View view) {
        this.hole = view;
        invalidate();
    }

    /** Takes the shade off the screen. */
    public void cleanUp() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private RectF holeRect() {
        int[] here = new int[2];
        getLocationOnScreen(here);
        int[] at = new int[2];
        hole.getLocationOnScreen(at);
        int padding = overlay == null ? 0 : overlay.getHolePadding();
        float left = at[0] - here[0] - padding;
        float top = at[1] - here[1] - padding;
        return new RectF(left, top, left + hole.getWidth() + 2 * padding, top + hole.getHeight() + 2 * padding);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (hole != null && holeRect().contains(ev.getX(), ev.getY())) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = overlay == null ? Color.TRANSPARENT : overlay.getBackgroundColor();
        if (hole == null) {
            canvas.drawColor(color);
            return;
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(holeRect(), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(outside);
        canvas.drawColor(color);
        canvas.restore();
    }
}
