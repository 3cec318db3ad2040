package com.cynerix.widget.tourguide;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * What TourGuide shows beside the view it highlights: a title and a description on a coloured
 * card, or a view of the caller's own, placed by gravity relative to the target.
 */
public class ToolTip {

    private String title = "";
    private String description = "";
    private int backgroundColor = Color.parseColor("#3498db");
    private int textColor = Color.WHITE;
    private int gravity = Gravity.CENTER;
    private int width = -1;
    private boolean dropShadow = true;
    private View customView;
    private View.OnClickListener onClickListener;
    private Animation animation;

    public ToolTip() {
        animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        animation.setFillAfter(true);
    }

    public ToolTip setTitle(String title) {
        this.title = title == null ? "" : title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description == null ? "" : description;
        return this;
    }

    /** Shows view in place of the title and description card. */
    public ToolTip setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public ToolTip setShadow(boolean dropShadow) {
        this.dropShadow = dropShadow;
        return this;
    }

    public ToolTip setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public ToolTip setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getGravity() {
        return gravity;
    }

    public int getWidth() {
        return width;
    }

    public boolean getDropShadow() {
        return dropShadow;
    }

    public View getCustomView() {
        return customView;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public Animation getAnimation() {
        return animation;
    }
}
