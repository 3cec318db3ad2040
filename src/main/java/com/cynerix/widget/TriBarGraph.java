/*
 * Draws a graph of three bars from TriBarGraphBinding. Each bar has a label and a tip label.
 * setMax sets the shared scale, and each setBarNProgress sets that bar's height to progress /
 * maxValue * maxBarHeight in pixels. Because of that, setMax must come before the progress calls.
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

import internal.app.core.databinding.TriBarGraphBinding;

public class TriBarGraph extends LinearLayout {

    public TriBarGraphBinding binding;

    /**
     * Zero until setMax is called, and it is shared by all three bars so that their heights can be
     * compared.
     */
    public float maxValue;
    public int maxBarHeight;

    public TriBarGraph(Context context) {
        super(context);
        setupGraph();
    }

    public TriBarGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupGraph();
    }

    public final void setupGraph() {
        // Uses the same maximum bar height dimension as the compare card, so bars on both views
        // scale to the same pixel range.
        maxBarHeight = (int)Utils.getDimension(R.dimen.compareCardBarMaxHeight);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The root is inflated without a parent, which is why explicit layout params are set on it
        // before addView.
        binding = TriBarGraphBinding.inflate(inflater);

        View graphView = binding.getRoot();

        float barWidth = Utils.getDimension(R.dimen.compareCardBarWidth);
        float barGap = Utils.getDimension(R.dimen.compareCardBarGap);

        View bar1 = graphView.findViewById(R.id.bar1);
        RelativeLayout.LayoutParams bar1LayoutParams = (RelativeLayout.LayoutParams) bar1.getLayoutParams();
        bar1.setLayoutParams(bar1LayoutParams);

        View bar1Label = graphView.findViewById(R.id.bar1Label);
        LinearLayout.LayoutParams bar1LabelLayoutParams = (LinearLayout.LayoutParams) bar1Label.getLayoutParams();
        bar1Label.setLayoutParams(bar1LabelLayoutParams);

        // Fills the width and wraps the height, so the graph's height follows its tallest bar and
        // its labels.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        graphView.setLayoutParams(params);
        addView(graphView);

    }

    public void setMax(float max) {
        maxValue = max;
    }

    public void setBar1Progress(float progress) {
        float numerator = progress;
        float denominator = maxValue;

        // For example, progress 45 with max 90 and a bar height of 200 gives a ratio of 0.5 and a
        // bar of 100 px. The fraction is dropped by the int cast.
        float ratio = numerator / denominator;
        float pxHeight = ratio * maxBarHeight;
        View bar = findViewById(R.id.bar1);
        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
        layoutParams.height = (int) pxHeight;
        bar.setLayoutParams(layoutParams);

    }

    public void setBar1Label(String label) {
        binding.bar1Label.setText(label);
    }

    public void setBar1TipLabel(String tipText) {
        binding.bar1TipLabel.setText(tipText);
    }

    /**
     * Scales the same way as bar1, against the shared maxValue.
     */
    public void setBar2Progress(float progress) {
        float numerator = progress;
        float denominator = maxValue;

        float ratio = numerator / denominator;
        float pxHeight = ratio * maxBarHeight;
        View bar = findViewById(R.id.bar2);
        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
        layoutParams.height = (int) pxHeight;
        bar.setLayoutParams(layoutParams);
    }

    public void setBar2Label(String label) {
        binding.bar2Label.setText(label);
    }

    public void setBar2TipLabel(String tipText) {
        binding.bar2TipLabel.setText(tipText);
    }

    /**
     * Scales the same way as bar1 and bar2, so equal progress values give three bars of equal
     * height.
     */
    public void setBar3Progress(float progress) {
        float numerator = progress;
        float denominator = maxValue;

        float ratio = numerator / denominator;
        float pxHeight = ratio * maxBarHeight;
        View bar = findViewById(R.id.bar3);
        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();
        layoutParams.height = (int) pxHeight;
        bar.setLayoutParams(layoutParams);
    }

    public void setBar3Label(String label) {
        binding.bar3Label.setText(label);
    }

    public void setBar3TipLabel(String tipText) {
        binding.bar3TipLabel.setText(tipText);
    }
}
