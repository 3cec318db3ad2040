/*
 * Overlay view that darkens the screen and lets each CoachMark draw its own cut-out and label into
 * an offscreen bitmap. The bitmap is built once on the first usable draw and reused on later
 * draws. onDraw draws nothing until ready is set and padding is nonzero. Any touch dismisses the
 * overlay by removing it from parent. Detaching releases the bitmap, clears held references and
 * unregisters the event callback.
 */
package com.cynerix.modules.gold.shared.utils.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.MainApp;
import com.cynerix.utils.EventDispatcher;

import java.util.List;

public class CustomCoachMarkView extends View {
    public int padding;
    Paint clearPaint, paint;
    Paint labelPaint;
    Bitmap overlayBitmap;
    List<CoachMark> marks;
    private String[] trackingKeys;
    private EventDispatcher.EventListener callback;
    private boolean dismissed;
    private boolean ready;
    private ViewGroup parent;
    private Activity activity;

    public CustomCoachMarkView(Context context) {
        super(context);
    }

    public abstract static class CoachMark {
        RectF bounds;
        View view;

        protected abstract void draw(Canvas canvas, Paint clearPaint, Paint labelPaint);
    }

    /**
     * The dismissed flag makes repeated calls harmless, so removeView runs at most once; parent
     * must be non-null for the first call.
     */
    public void dismiss() {
        if (!dismissed) {
            dismissed = true;
            parent.removeView(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        activity = null;
        // Clears each mark's view so the marks stop holding views after detach; marks must be
        // non-null here.
        for (CoachMark mark : marks) {
            mark.view = null;
        }
        if (this.overlayBitmap != null)
            this.overlayBitmap.recycle();
        this.overlayBitmap = null;
        this.paint = null;
        this.clearPaint = null;
        this.parent = null;
        this.marks = null;
        // Unregisters callback from the same trackingKeys it is tied to, so events stop reaching a
        // detached view.
        MainApp.getInstance().getEventDispatcher().unregister(callback, trackingKeys);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!ready || dismissed) {
            return;
        }
        // When padding is zero, nothing is drawn at all.
        if (!(this.padding == 0)) {

            // Size not known yet; try again on the next pass
            if ((getWidth() == 0 || getHeight() == 0)) {
                invalidate();
                return;
            }
            // Built only once, so later size changes keep reusing the first bitmap.
            if (this.overlayBitmap == null) {
                // The bitmap is taller by padding at top and bottom. For a 1080x1920 view with
                // padding 24 it is 1080x1968, and the translate below shifts it up 24 so bitmap
                // row 24 lines up with the view's top.
                this.overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight() + (padding * 2), Bitmap.Config.ARGB_8888);
                Canvas localCanvas = new Canvas(this.overlayBitmap);
                // Fills the whole bitmap with semi-transparent black before the marks clear and
                // label their areas.
                localCanvas.drawColor(Color.parseColor("#74000000"));
                for (CoachMark mark : marks) {
                    Log.d("MyCustomView", "onDraw -> " + mark.bounds);
                    mark.draw(localCanvas, this.clearPaint, this.labelPaint);
                }
            }
            canvas.save();
            canvas.translate(0, -padding);
            canvas.drawBitmap(this.overlayBitmap, 0, 0, null);
            canvas.restore();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch anywhere dismisses the overlay, and returning true consumes the event so views
        // beneath never receive it.
        dismiss();
        return true;
    }
}
