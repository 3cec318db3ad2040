package com.cynerix.widget.tourguide;

import android.graphics.Color;
import android.view.View;

/** The shade TourGuide lays over the screen around the highlighted view, and what a tap on it does. */
public class Overlay {

    private int backgroundColor = Color.parseColor("#55000000");
    private int holePadding = 10;
    private boolean holeClickable = true;
    private View.OnClickListener onClickListener;

    public Overlay setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Space in pixels left clear around the highlighted view. */
    public Overlay setHolePadding(int padding) {
        this.holePadding = padding;
        return this;
    }

    /** A tap anywhere on the shade; set, it wins over the hole's own clicks. */
    public Overlay setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getHolePadding() {
        return holePadding;
    }

    public boolean isHoleClickable() {
        return holeClickable;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
