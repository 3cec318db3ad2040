/*
 * Draws a row of star drawables, sizes itself from the star count, star size and spacing, and
 * turns a finger lift over a star into a whole-number rating. The attributes are read once in
 * init. onDraw and getStarIndexAt walk the same left-to-right layout, so a tap maps to the star
 * drawn under it. Ratings set from code and from touch both go through applyRating, which stores
 * the value, redraws the view and tells the listener.
 */
package com.cynerix.ivs.common.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.cynerix.app.R;

public class RatingBar extends AppCompatTextView {

    private Drawable starDrawable;
    private Drawable starEmptyDrawable;
    private int numStars;
    /**
     * Counts solid stars from the left. A value above numStars fills every star, and zero or a
     * negative value leaves them all empty.
     */
    private int rating = 0;
    private int starSize;
    private int starSpacing;
    /**
     * When true, touches never change the rating, but setRating still does.
     */
    private boolean indicator;
    private OnRatingBarChangeListener listener;


    public RatingBar(Context context) {
        super(context);
        init(context,null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * With no attributes nothing is read, so numStars, starSize and starSpacing stay zero and both
     * drawables stay null. The view then measures to its padding and draws no stars.
     */
    private void init(Context context, AttributeSet attr) {
        if(attr == null) {
            return;
        }
        TypedArray ta = context.getTheme().obtainStyledAttributes(attr, R.styleable.RatingBar,0,0);
        try {
            numStars = ta.getInteger(R.styleable.RatingBar_numStars, 5);
            starDrawable = ta.getDrawable(R.styleable.RatingBar_starDrawable);
            starEmptyDrawable = ta.getDrawable(R.styleable.RatingBar_starEmptyDrawable);
            indicator = ta.getBoolean(R.styleable.RatingBar_isIndicator,false);
            // The fallback size comes from starDrawable, so this line must run after starDrawable
            // is read. With no drawable and no starSize attribute, the stars are zero wide.
            starSize = (int)ta.getDimension(R.styleable.RatingBar_starSize,starDrawable != null ? starDrawable.getIntrinsicHeight(): 0);
            starSpacing = (int)ta.getDimension(R.styleable.RatingBar_starSpacing,0);

        } catch (Exception e) {
        } finally {
            // Recycling in finally releases the TypedArray even when a read throws part way
            // through.
            ta.recycle();
        }
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the wanted size, and UNSPECIFIED keeps it. For
     * example, wanting 232 under AT_MOST 200 gives 200.
     */
    private int measureDimension(int defSize,int measureSpec) {
        int result = defSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if(specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defSize,specSize);
        }
        return result;
    }

    /**
     * Touch changes are dropped while the view is disabled, but setRating applies any value with
     * no range check. The listener fires on every call, even when the rating is unchanged.
     */
    private void applyRating(int rating,boolean userControl) {
        if(userControl && !isEnabled()) {
            return;
        }
        this.rating = rating;
        invalidate();
        if(listener != null) {
            listener.onRatingChanged(this,rating,userControl);
        }
    }

    /**
     * Star edges count as hits, and the gaps between stars do not. With left padding 10, size 40
     * and spacing 8, star 1 spans 10–50 and star 2 spans 58–98. So x=55 gives -1 and x=60 gives 2.
     */
    private int getStarIndexAt(float x) {
        int left = getPaddingLeft();
        for(int i = 1; i <= numStars; i++) {
            int starRight = left + starSize;
            if(x >= left && x <= starRight) {
                return i;
            }
            left = starRight + starSpacing;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Solid stars are skipped if starDrawable is null, empty ones if starEmptyDrawable is
        // null. Each star is starSize wide but fills the full padded height, so it is not square
        // when the height differs.
        if(starEmptyDrawable != null || starDrawable != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int bottom = getHeight() - getPaddingBottom();
            for(int i = 1; i <= numStars; i++) {
                int right = left + starSize;
                if(rating >= i) { //solid star
                    if(starDrawable != null) {
                        starDrawable.setBounds(left,top,right,bottom);
                        starDrawable.draw(canvas);
                    }

                } else if(starEmptyDrawable != null) { //empty star
                    starEmptyDrawable.setBounds(left,top,right,bottom);
                    starEmptyDrawable.draw(canvas);
                }
                left = right + starSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The text measurement from super is replaced at once by setMeasuredDimension below. Only
        // the stars decide the size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With 5 stars of 40px, 8px spacing and no padding, this gives 200 + 32 = 232.
        int desiredWidth =  (numStars * starSize)
                + getPaddingLeft() + getPaddingRight() + (starSpacing * (numStars - 1));
        int desiredHeight = starSize + getPaddingTop() + getPaddingBottom();
        int width = measureDimension(desiredWidth,widthMeasureSpec);
        int height = measureDimension(desiredHeight,heightMeasureSpec);
        setMeasuredDimension(width,height);

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, ACTION_DOWN included, keeps the later ACTION_UP coming
        // to this view. Only the lift sets a rating, and a lift outside every star is ignored.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                int index = getStarIndexAt(event.getX());
                if (index != -1 && !indicator) {
                    applyRating(index, true);
                }
                break;
        }
        return true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public int getRating() {
        return this.rating;
    }

    public void setIndicator(boolean indicator) {
        this.indicator = indicator;
    }

    public void setRating(int rating) {
        applyRating(rating, false);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The rating arrives as a float, but this view only ever passes whole numbers.
     */
    public interface OnRatingBarChangeListener {
        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser);
    }
}
