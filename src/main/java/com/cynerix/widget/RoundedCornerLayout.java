/*
 * Frame layout that clips its children's drawing to a rounded rectangle. Each draw renders the
 * whole layout into an offscreen bitmap, erases the corner areas with a cached alpha mask and
 * copies the result to the real canvas.
 */
package com.cynerix.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class RoundedCornerLayout extends FrameLayout
{
    private float cornerRadius;
    private Paint layerPaint;
    private Paint clearPaint;
    private Bitmap mask;


    public RoundedCornerLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initCorners(context, attrs, defStyleAttr);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initCorners(context, attrs, 0);
    }

    public RoundedCornerLayout(Context context)
    {
        super(context);
        initCorners(context, null, 0);
    }

    /**
     * The mask starts opaque everywhere, then the rounded rectangle is cleared out of it, leaving
     * alpha only in the corner regions outside the curve. It reads cornerRadius, so it relies on
     * initCorners having run.
     */
    private Bitmap createMask(int width, int height)
    {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        RectF rect =new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        return mask;
    }

    private void initCorners(Context context, AttributeSet attrs, int defStyleAttr)
    {
        // attrs and defStyleAttr are not read; the radius is always 40dp converted to pixels, for
        // example 80px at density 2.
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40f, context.getResources().getDisplayMetrics());
        layerPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint=new Paint(Paint.FILTER_BITMAP_FLAG|Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // A ViewGroup flagged as not drawing can have its draw call skipped in favour of
        // dispatchDraw, which would bypass the rounding done in draw.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas)
    {
        Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        super.draw(offscreenCanvas);
        // The mask is sized from the canvas and is rebuilt when the size changes.
        if (mask == null || mask.getWidth() != canvas.getWidth() || mask.getHeight() != canvas.getHeight()) {
            mask = createMask(canvas.getWidth(), canvas.getHeight());
        }
        // The clearing paint erases the children's pixels wherever the mask has alpha, so only the
        // corners become transparent.
        offscreenCanvas.drawBitmap(mask, 0f, 0f, clearPaint);
        // The finished layer is drawn at the origin, matching the coordinates the mask was built
        // in.
        canvas.drawBitmap(offscreenBitmap, 0f, 0f, layerPaint);
    }

}
