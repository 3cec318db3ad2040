package com.cynerix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rings drawn one inside the other around the view's image: each bar a full ring in its inactive colour with an arc
 * in its active colour for its share of its maximum (the outermost bar added first).
 */
public class ConcentricGraphBar extends AppCompatImageView {

    public static class BarData {
        private final int activeColor;
        private final int inactiveColor;
        private final int strokeWidth;
        private final float value;
        private final float max;
        private int margin;

        public BarData(int activeColor, int inactiveColor, int strokeWidth, float value, float max) {
            this.activeColor = activeColor;
            this.inactiveColor = inactiveColor;
            this.strokeWidth = strokeWidth;
            this.value = value;
            this.max = max;
        }

        public void setMargin(int margin) {
            this.margin = margin;
        }
    }

    private final List<BarData> bars = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ConcentricGraphBar(Context context) {
        super(context);
    }

    public ConcentricGraphBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addBar(BarData bar) {
        bars.add(bar);
    }

    public void removeAllBars() {
        bars.clear();
    }

    public List<BarData> getBars() {
        return bars;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        float inset = 0;
        for (BarData bar : bars) {
            inset += bar.margin + bar.strokeWidth / 2f;
            oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
            paint.setStrokeWidth(bar.strokeWidth);
            paint.setColor(bar.inactiveColor);
            canvas.drawArc(oval, 0, 360, false, paint);
            paint.setColor(bar.activeColor);
            canvas.drawArc(oval, -90, bar.max <= 0 ? 0 : 360f * Math.min(bar.value, bar.max) / bar.max, false, paint);
            inset += bar.strokeWidth / 2f;
        }
        super.onDraw(canvas);
    }
}
