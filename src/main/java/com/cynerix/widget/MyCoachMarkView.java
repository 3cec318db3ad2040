/*
 * Overlay that shades the view, lets each CoachMarkTarget draw itself onto the shade and adds a
 * caption, all rendered once into a cached bitmap. Nothing draws until the public offset is set
 * non-zero, and any touch removes the overlay through dismiss. Detaching releases the bitmap,
 * paints, targets and parent references.
 */
package com.cynerix.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cynerix.app.MainApp;
import com.cynerix.utils.EventDispatcher;

import java.util.List;

public class MyCoachMarkView extends View {
    List<CoachMarkTarget> targets;
    Paint paint3;
    Paint paint1;
    Paint paint2;
    Paint textPaint;
    Bitmap cachedBitmap;
    public int offset;
    private Activity activity;
    private boolean active;
    private boolean dismissed;
    private ViewGroup parentGroup;
    private EventDispatcher.EventListener tutorialCallback;
    private String[] tutorialKeys;

    public MyCoachMarkView(Activity activity, final ViewGroup parentGroup) {
        super(activity);
        this.parentGroup = parentGroup;
        this.activity = activity;
        this.active = true;
    }

    /**
     * Removal is posted, so it runs from the message queue after the current touch dispatch. The
     * dismissed flag makes repeated touches remove the view only once.
     */
    public void dismiss() {
        post(new Runnable() {
            @Override
            public void run() {
                if(!dismissed) {
                        dismissed = true;
                        parentGroup.removeView(MyCoachMarkView.this);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        activity = null;
        for (CoachMarkTarget target : targets)
            target.targetView = null;
        if (cachedBitmap != null)
            cachedBitmap.recycle();
        cachedBitmap = null;
        paint3 = null;
        paint1 = null;
        parentGroup = null;
        targets = null;
        MainApp.M().U().e(tutorialCallback, tutorialKeys);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!active || dismissed)
            return;

        if (offset == 0)
            return;
        // Before layout the size is zero, so it requests another frame instead of creating an
        // empty bitmap.
        if (getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }

        if (cachedBitmap == null) {
            // The bitmap is taller than the view by offset at top and bottom and is drawn shifted
            // up by offset. Because it is built only once, later changes to targets are not shown.
            cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight() + offset * 2, Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(cachedBitmap);
            c.drawColor(Color.parseColor("#74000000"));

            for (CoachMarkTarget target : targets) {
                Log.d("MyCustomView", "onDraw -> " + target.bounds);
                target.draw(c, paint1, paint2);
            }

            final String s = "OK, GOT IT";
            Rect textBounds = new Rect();
            textPaint.getTextBounds(s, 0, s.length(), textBounds);

            // The baseline is at 92% of the view height in bitmap coordinates. With height 1000
            // and offset 50 that is row 920, shown at 870 after the shift.
            c.drawText(s, getWidth() / 2f, getHeight() * 0.92f, textPaint);
        }
        canvas.save();
        canvas.translate(0, -offset);
        canvas.drawBitmap(cachedBitmap, 0, 0, null);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        // Returning true consumes every touch, so views under the overlay receive none.
        return true;
    }




    public abstract static class CoachMarkTarget {
        View targetView;
        RectF bounds;

        protected abstract void draw(Canvas canvas, Paint paint1, Paint paint2);
    }
}
