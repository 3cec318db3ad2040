/*
 * Draws its drawable as a circle with a solid ring around it. Construction reads the border colour
 * and width from xml attributes, falls back to resource defaults, and sets up two paints. Every
 * onDraw measures the canvas again, renders the drawable into a square bitmap and masks that
 * bitmap to a circle. It then draws a filled border circle and the masked image centred over it.
 */
package com.cynerix.modules.nativestore.util.avatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cynerix.app.R;
import com.cynerix.app.AttrRes;

/**
 * A circular ImageView extension that can be configured via xml
 */
public class AvatarView extends AppCompatImageView {

    private int defaultBorderColor;
    private int defaultBorderWidth;
    private int defaultAlpha;

    private int borderColor;
    private int borderWidth;
    private int borderAlpha;
    private Drawable drawable;
    /**
     * Geometry that measureCanvas recomputes from the canvas size on every draw.
     */
    int radius;
    int offsetX;
    int offsetY;
    private int diameter;
    private Rect sourceRect;
    private Paint borderPaint = new Paint();
    private Paint imagePaint = new Paint();

    public AvatarView(Context context) {
        super(context);
        setup(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    /**
     * Attributes are read by their index within the AvatarView styleable, so indices 0 to 2 must
     * match its declared order. An attribute that is absent falls back to the value set in
     * setDefaultValues.
     */
    private void readAttributes(TypedArray typedArray) {
        borderColor = typedArray.getColor(0, defaultBorderColor);
        borderWidth = typedArray.getDimensionPixelSize(1, defaultBorderWidth);
        borderAlpha = typedArray.getInt(2, defaultAlpha);
    }


    /**
     * Masks the image to a circle. The opaque circle is drawn first with borderPaint, then the
     * image with SRC_IN, which keeps image pixels only where the circle already is. The circle has
     * radius radius and is centred at radius + borderWidth, which leaves a transparent band
     * borderWidth wide for the ring that onDraw draws. Returns null on null input or when
     * allocation runs out of memory.
     */
    private Bitmap cropToCircle(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        try {
            Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawCircle(radius + borderWidth, radius + borderWidth, radius, borderPaint);
            canvas.drawBitmap(bitmap, sourceRect, sourceRect, imagePaint);

            return output;
        } catch (OutOfMemoryError ome) {
            return null;
        }
    }

    /**
     * Stretches the drawable to fill a bitmap of diameter by diameter. A null drawable or an
     * out-of-memory error gives null, and onDraw then draws nothing.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        try {
            Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, diameter, diameter);
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError exception) {
            return null;
        }
    }

    private void setup(Context context, AttributeSet attrs) {
        // Defaults are loaded before any attribute is read because readAttributes uses them as
        // fallbacks. The finally block recycles the TypedArray even if reading throws.
        setDefaultValues();
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AttrRes.AvatarView, 0, 0);
            try {
                readAttributes(typedArray);
            } finally {
                typedArray.recycle();
            }
        }

        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(borderColor);

        imagePaint.setAntiAlias(true);
        imagePaint.setColor(getResources().getColor(R.color.av_bitmap_background_color));
        // With SRC_IN, this paint draws image pixels only over pixels that are already opaque in
        // the target bitmap.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    private void measureCanvas(Canvas canvas) {
        int height = canvas.getHeight();
        int width = canvas.getWidth();

        // Example: a 200×120 canvas gives diameter 120, offsetX 40 and offsetY 0. With borderWidth
        // 8, the radius is (120 − 16) / 2 = 52.
        diameter = Math.min(width, height);
        offsetX = (width - diameter) / 2;
        offsetY = (height - diameter) / 2;
        clampBorderWidth();
        radius = (diameter - 2 * borderWidth) / 2;
        sourceRect = new Rect(0, 0, diameter, diameter);

        // A zero-sized canvas stops here, before the drawable is fetched, and onDraw returns on
        // the same check.
        if (diameter == 0) {
            return;
        }

        drawable = getDrawable();
    }

    private void setDefaultValues() {
        defaultBorderColor = getResources().getColor(R.color.av_default_border);
        defaultBorderWidth = getResources().getDimensionPixelSize(R.dimen.av_default_border_width);
        defaultAlpha = 33;
    }

    @Override
    protected void drawableStateChanged() {
        // Triggers a redraw because onDraw renders the image again from getDrawable each time.
        super.drawableStateChanged();
        this.invalidate();
    }

    void clampBorderWidth() {
        // Caps the border at a third of the diameter so the radius stays positive. Example:
        // diameter 30 with borderWidth 12 becomes borderWidth 10, which gives radius 5.
        if (diameter / 3 < borderWidth) {
            borderWidth = diameter / 3;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {

        measureCanvas(canvas);

        if (diameter == 0) {
            return;
        }

        Bitmap drawableBitmap = drawableToBitmap(drawable);
        Bitmap output = cropToCircle(drawableBitmap);

        if (output == null) {
            return;
        }

        // The translation centres the square in a non-square view. The full-size border circle is
        // drawn first, so it shows through the transparent band around the masked image.
        canvas.translate(offsetX, offsetY);
        canvas.drawCircle(radius + borderWidth, radius + borderWidth, radius + borderWidth, borderPaint);
        canvas.drawBitmap(output, 0, 0, null);
    }

    public AvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context, attrs);
    }
}
