/*
 * Holds the views of one quiz row, the quiz shown in it, and a fading highlight on the row's
 * animation background. The constructor binds the child views, stores the holder as the row's tag
 * and attaches the caller's click handlers. startHighLightAnimation and clearHighLightAnimation
 * share animatorHighLight.
 */
package com.cynerix.modules.quiz.list;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynerix.app.R;
import com.cynerix.modules.basecomponent.BaseViewHolder;
import com.cynerix.modules.quiz.list.model.QuizData;
import com.cynerix.widget.CPTextView;

public class QuizListViewHolder extends BaseViewHolder {
    public ImageView thumb;
    public TextView totalQuestions;
    public TextView downloadStatus;
    public ProgressBar progressBar;
    public ImageView downloadStatusIcon;
    public CPTextView title;
    public QuizData booletData;
    public View cardBackground;
    public View cardBackgroundForAnimation;
    public ValueAnimator animatorHighLight;

    public QuizListViewHolder(View itemView, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
        super(itemView);
        bindViews(itemView);

        itemView.setClickable(true);
        // The tag lets one listener shared by all rows get this holder back from the clicked view.
        itemView.setTag(this);
        itemView.setOnClickListener(listener);

        // A row built without a long-press handler keeps the view's default long-press behaviour.
        if (longClickListener != null) {
            itemView.setOnLongClickListener(longClickListener);
        }
    }

    private void bindViews(View v) {
        title = (CPTextView) v.findViewById(R.id.bl_title);
        totalQuestions = (TextView) v.findViewById(R.id.total_questions);
        downloadStatus = (TextView) v.findViewById(R.id.downloaded_status);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        downloadStatusIcon = (ImageView) v.findViewById(R.id.downloaded_status_icon);
        thumb = (ImageView) v.findViewById(R.id.thumb);
        cardBackground = v.findViewById(R.id.card_background);
        cardBackgroundForAnimation = v.findViewById(R.id.card_background_for_animation);
    }

    public void setQuizData(QuizData quizData) {
        this.booletData = quizData;
    }

    /**
     * Fades the animation background from an opaque color to fully transparent over 4000 ms. The
     * animator is kept so clearHighLightAnimation can stop it.
     */
    public void startHighLightAnimation() {
        int colorFrom = Color.parseColor("#F8BBD0");
        int colorTo = Color.parseColor("#00FFFFFF");
        animatorHighLight = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        animatorHighLight.setDuration(4000);
        animatorHighLight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                cardBackgroundForAnimation.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });
        animatorHighLight.start();
    }

    public void clearHighLightAnimation() {
        if (animatorHighLight != null) {
            // end() jumps to the final transparent color before the reference is dropped, so a
            // reused row does not keep a half-faded background.
            animatorHighLight.end();
            animatorHighLight = null;
        }
    }
}
