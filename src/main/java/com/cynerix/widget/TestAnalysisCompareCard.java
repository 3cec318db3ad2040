/*
 * Builds a comparison card with a title, a subtitle, bar views, labels and an average line, all
 * inflated from CompareCardBinding. setMax must be called before the progress setters, because
 * each setter scales its value as value / maxValue * maxBarHeight. Bar heights are set directly,
 * and the average line is placed through its bottom margin.
 */
package com.cynerix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynerix.app.R;
import com.cynerix.utils.Utils;

import com.cynerix.app.databinding.CompareCardBinding;

public class TestAnalysisCompareCard extends LinearLayout {

    /**
     * Starts at zero until setMax is called. Dividing by zero in float math gives an infinite or
     * NaN ratio, not an exception.
     */
    public float maxValue;
    public int maxBarHeight;
    public CompareCardBinding binding;

    public TestAnalysisCompareCard(Context context) {
        super(context);

        setupCard();
    }

    public TestAnalysisCompareCard(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupCard();
    }

    public TestAnalysisCompareCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupCard();
    }

    public final void setupCard() {
        // The tallest a bar can be, in pixels. A progress equal to maxValue fills this height
        // exactly.
        maxBarHeight = (int)Utils.getDimension(R.dimen.compareCardBarMaxHeight);


        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the root view gets explicit layout params below before it
        // is added to this card.
        binding = CompareCardBinding.inflate(inflater);

        View graphView = binding.getRoot();

        /**
         * As there is no evenly spaced ( and dynamic wrapping content supporting ) widget to place bars in the card
         * we follow the manual approach to calculate the left margin for each bar programmatically
         */
        float barWidth = Utils.getDimension(R.dimen.compareCardBarWidth);
        float barGap = Utils.getDimension(R.dimen.compareCardBarGap);
        // The width of three bars with two gaps between them.
        float totalWidth = 3 * barWidth + 2 * barGap;

        float baseSpace = Utils.getScreenWidth() - totalWidth;
        // Half the leftover screen width becomes bar1's left margin, which centres the group. For
        // example, screen 1080, bar 100 and gap 50 give a total of 400, leaving 680, so the margin
        // is 340.
        int leftMargin = (int)((baseSpace) / (2.0f));

        View bar1 = graphView.findViewById(R.id.bar1);
        RelativeLayout.LayoutParams bar1LayoutParams = (RelativeLayout.LayoutParams) bar1.getLayoutParams();
        bar1LayoutParams.leftMargin = leftMargin;
        bar1.setLayoutParams(bar1LayoutParams);

        View bar1Label = graphView.findViewById(R.id.bar1Label);
        // Here LayoutParams means LinearLayout.LayoutParams, so the label's parent in the layout
        // must be a LinearLayout, or this cast fails.
        LayoutParams bar1LabelLayoutParams = (LayoutParams) bar1Label.getLayoutParams();
        bar1LabelLayoutParams.leftMargin = leftMargin;
        bar1Label.setLayoutParams(bar1LabelLayoutParams);


        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        graphView.setLayoutParams(params);

        addView(graphView);

        // The average line is drawn in software rather than hardware.
        binding.averageLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setMax(float max) {
        maxValue = max;
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTitle(int title) {
        binding.title.setText(title);
    }

    public void setSubTitle(String subTitle) {
        binding.subTitle.setText(subTitle);
    }

    /**
     * Raises the average line above the bottom by the scaled value. For example, progress 30 with
     * max 120 and a bar height of 200 gives a margin of 50 px.
     */
    public void setAverageProgress(float progress) {
        View averageLine = findViewById(R.id.averageLine);

        float numerator = progress;
        float denominator = maxValue;

        float ratio = numerator / denominator;
        float pxHeight = ratio * maxBarHeight;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)averageLine.getLayoutParams();
        layoutParams.bottomMargin = (int)pxHeight;
        averageLine.setLayoutParams(layoutParams);
    }

    public void setAverageTipLabel(String tipText) {
        binding.averageTipLabel.setText(tipText);
    }

    /**
     * Sets bar1's height to progress / maxValue * maxBarHeight, truncated to int. A progress above
     * maxValue makes the bar taller than maxBarHeight.
     */
    public void setBar1Progress(float progress) {
        float numerator = progress;
        float denominator = maxValue;

        float ratio = numerator / denominator;
        float pxHeight = ratio * maxBarHeight;
        View bar = findViewById(R.id.bar1);
        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
        layoutParams.height = (int)pxHeight;
        bar.setLayoutParams(layoutParams);
    }

    public void setBar1Label(String label) {
        binding.bar1Label.setText(label);
    }

    public void setBar1TipLabel(String tipText) {
        binding.bar1TipLabel.setText(tipText);
    }

    public void setBar2Progress(float progress) {
        float numerator = progress;
        float denominator = maxValue;

        float ratio = numerator / denominator;
        float pxHeight = ratio * maxBarHeight;
        View bar = findViewById(R.id.bar2);
        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
        layoutParams.height = (int)pxHeight;
        bar.setLayoutParams(layoutParams);
    }

    public void setBar2Label(String label) {
        binding.bar2Label.setText(label);
    }

    public void setBar2TipLabel(String tipText) {
        binding.bar2TipLabel.setText(tipText);
    }


}
