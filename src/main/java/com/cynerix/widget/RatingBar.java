/*
 * Row of numStars stars drawn with a filled drawable for positions up to the integer rating and an
 * empty drawable for the rest, sized from XML attributes. onMeasure sizes the view to fit the row,
 * onDraw lays the stars out left to right from the left padding, and a touch release maps its x
 * position back to a star through getStarForX. Programmatic and touch changes both go through
 * setRatingInternal, which stores the value, redraws and notifies the listener.
 */
package com.cynerix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.cynerix.app.AttrRes;
import com.cynerix.utils.AppLogger;

public class RatingBar extends AppCompatTextView
{
    private Drawable emptyDrawable;
    private Drawable filledDrawable;

    private int starSize;
    private int starSpacing;

    private int numStars;
    private int rating = 0;

    private boolean indicator;
    public RatingBar(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attributeSet)
    {
        // Without attributes numStars and starSize stay 0, so the row is empty.
        if (attributeSet == null)
            return;
        TypedArray attr = context.getTheme().
                obtainStyledAttributes(attributeSet, AttrRes.RatingBar, 0, 0);
        try
        {
            //read attrs
            numStars=attr.getInteger(1,5);
            // The filled drawable is read before starSize because its intrinsic height is
            // starSize's default when the size attribute is absent.
            filledDrawable=attr.getDrawable(2);
            emptyDrawable=attr.getDrawable(3);
            indicator=attr.getBoolean(0,false);
            starSize= (int) attr.getDimension(4,filledDrawable!=null?filledDrawable.getIntrinsicHeight():0);
            starSpacing= (int) attr.getDimension(5,0);
        } catch (Exception e)
        {
            AppLogger.d("CircularMorphingButton", "Typeface problem", e);
        } finally
        {
            attr.recycle();
        }
    }

    public int getNumStars()
    {
        return numStars;
    }

    public int getRating()
    {
        return rating;
    }

    public void setIndicator(boolean indicator)
    {
        this.indicator = indicator;
    }

    public void setRating(int rating)
    {
        setRatingInternal(rating,false);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the desired size (desired 252 under AT_MOST
     * 200 gives 200), and UNSPECIFIED takes the desired size.
     */
    private int resolveDimension(int desiredSize, int measureSpec)
    {
        int result;
        final int mode = View.MeasureSpec.getMode(measureSpec);
        final int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (mode)
        {
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                result = desiredSize;
        }
        return result;
    }

    private void setRatingInternal(int rating,boolean fromUser)
    {
        // Only touch-driven changes are refused while disabled; setRating always applies. The
        // listener fires on every accepted call, even when the value is unchanged.
        if(!(fromUser && !isEnabled())) {
            this.rating=rating;
            invalidate();
            if (onRatingBarChangeListener != null) {
                onRatingBarChangeListener.onRatingChanged(this, rating, fromUser);
            }
        }
    }

    /**
     * Walks the star slots from the left padding. Each slot covers left to left+starSize
     * inclusive, and the spacing gaps map to -1. With padding 10, size 40 and spacing 8, x=30
     * gives star 1, x=55 falls in a gap and gives -1, and x=70 gives star 2. The y coordinate is
     * not considered.
     */
    private int getStarForX(float x)
    {
        int desiredStar=-1;
        int paddingLeft=getPaddingLeft();
        for(int star=1;star<=numStars;++star)
        {
            int rightEdge=starSize;
            if(x>=paddingLeft && x<=paddingLeft+rightEdge)
            {
                desiredStar=star;
                break;
            }
            paddingLeft+= starSize+starSpacing;
        }
        return desiredStar;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(emptyDrawable!=null || filledDrawable!=null)
        {
            int left=getPaddingLeft();
            int top=getPaddingTop();
            int right;
            // Each star spans the full padded height but is only starSize wide, so a view taller
            // than starSize stretches the drawables vertically.
            int bottom=getHeight()-getPaddingBottom();
            for(int star=1;star<=numStars;++star)
            {
                right=left+starSize;
                // A rating of 3 out of 5 fills stars 1 to 3 and draws stars 4 and 5 empty. A
                // missing drawable leaves its slots blank while the other stars keep their
                // positions.
                if(rating>=star )
                {
                    if(filledDrawable != null)
                    {
                        filledDrawable.setBounds(left, top, right, bottom);
                        filledDrawable.draw(canvas);
                    }
                }
                else if(emptyDrawable!=null)
                {
                    emptyDrawable.setBounds(left, top, right, bottom);
                    emptyDrawable.draw(canvas);
                }
                left += starSize + starSpacing;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Spacing falls only between stars, hence numStars - 1 gaps. Five stars of 40 with spacing
        // 8 and padding 10 on each side want 200 + 32 + 20 = 252.
        int desW = starSize * numStars + getPaddingLeft() + getPaddingRight() + (numStars - 1) * starSpacing;
        int desH = starSize+ getPaddingTop() + getPaddingBottom();
        int measuredWidth = resolveDimension(desW, widthMeasureSpec);
        int measuredHeight = resolveDimension(desH, heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        int action=event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                int star = getStarForX(x);
                // Indicator mode shows the rating but ignores taps. A release over a gap or
                // outside the row does nothing.
                if (star != -1 && !indicator)
                    setRatingInternal(star,true);
                break;
        }
        // Returning true for every action, including DOWN, keeps the gesture's later events coming
        // to this view, including the UP that sets the rating.
        return true;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener onRatingBarChangeListener)
    {
        this.onRatingBarChangeListener = onRatingBarChangeListener;

    }
    private OnRatingBarChangeListener onRatingBarChangeListener;

    public interface OnRatingBarChangeListener
    {
        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser);

    }
}
