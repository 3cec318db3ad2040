/*
 * Holds the views of one quiz card in a list row, along with the StorefrontQuizData shown in it.
 * The constructor binds the views and stores the holder as the row's tag. It then wires the click
 * listeners passed in, so they can recover the holder from the clicked view.
 * startHighLightAnimation fades an overlay view from a pink tint to transparent over four seconds.
 * clearHighLightAnimation ends a fade that is still running and drops it.
 */
package com.cynerix.modules.storefront.model;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.widget.CPTextView;

public class PackageQuizViewHolder extends BaseViewHolder {

    public CPTextView title;
    public TextView totalQuestions;
    public ImageView thumb;
    public TextView downloadStatus;
    public ImageView downloadStatusIcon;
    public ProgressBar progressBar;
    public View cardBackground;
    public View cardBackgroundForAnimation;
    public ValueAnimator animatorHighLight;
    public StorefrontQuizData quizData;

    public PackageQuizViewHolder(View itemView, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        super(itemView);
        this.bindViews(itemView);
        itemView.setClickable(true);
        // Lets the shared click listeners get this holder, and through it quizData, back from the
        // view they receive.
        itemView.setTag(this);
        itemView.setOnClickListener(onClickListener);
        // Long clicks are optional; when the listener is null none is set on the row.
        if (onLongClickListener != null) {
            itemView.setOnLongClickListener(onLongClickListener);
        }
    }

    private void bindViews(View view) {
        this.title = view.findViewById(R.id.bl_title);
        this.totalQuestions = view.findViewById(R.id.total_questions);
        this.downloadStatus = view.findViewById(R.id.downloaded_status);
        progressBar = view.findViewById(R.id.progressBar);
        this.downloadStatusIcon = view.findViewById(R.id.downloaded_status_icon);
        this.thumb = view.findViewById(R.id.thumb);
        this.cardBackground = view.findViewById(R.id.card_background);
        cardBackgroundForAnimation = view.findViewById(R.id.card_background_for_animation);
    }

    public void setQuizData(StorefrontQuizData quizData) {
        this.quizData = quizData;
    }

    public void startHighLightAnimation() {
        int colorFrom = Color.parseColor("#F8BBD0");
        // The end colour has zero alpha, so the overlay fades out fully and the card beneath shows
        // through.
        int colorTo = Color.parseColor("#00FFFFFF");

        animatorHighLight = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        animatorHighLight.setDuration(4000);
        animatorHighLight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // ArgbEvaluator produces a boxed int colour on each frame, which is why the value
                // is cast to Integer.
                cardBackgroundForAnimation.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        animatorHighLight.start();
    }

    public void clearHighLightAnimation() {
        if (animatorHighLight != null) {
            // end() jumps to the final transparent colour rather than leaving the tint half-faded,
            // and only then is the reference dropped.
            animatorHighLight.end();
            animatorHighLight = null;
        }
    }
}
