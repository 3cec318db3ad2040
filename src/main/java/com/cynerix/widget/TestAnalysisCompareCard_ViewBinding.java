/*
 * Binds a two-bar comparison card from views found inside the card's root view. These are text
 * views for a title, subtitle, bar labels and tips, plus three plain views for the two bars and an
 * average line. Unbind nulls all ten fields and the stored card, and only the first call does so.
 */
package com.cynerix.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class TestAnalysisCompareCard_ViewBinding implements Unbinder {
    public TestAnalysisCompareCard target;

    public TestAnalysisCompareCard_ViewBinding(TestAnalysisCompareCard testAnalysisCompareCard, View view) {
        this.target = testAnalysisCompareCard;
        // Only the title id comes from the butterknife R class imported above, and every other id
        // is qualified with the app's R class.
        testAnalysisCompareCard.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        testAnalysisCompareCard.subTitle = Utils.findRequiredViewAsType(view, com.cynerix.app.R.id.sub_title, "field 'subTitle'", TextView.class);
        testAnalysisCompareCard.bar1Label = Utils.findRequiredViewAsType(view, com.cynerix.app.R.id.bar1Label, "field 'bar1Label'", TextView.class);
        testAnalysisCompareCard.bar2Label = Utils.findRequiredViewAsType(view, com.cynerix.app.R.id.bar2Label, "field 'bar2Label'", TextView.class);
        testAnalysisCompareCard.bar1TipLabel = Utils.findRequiredViewAsType(view, com.cynerix.app.R.id.bar1TipLabel, "field 'bar1TipLabel'", TextView.class);
        testAnalysisCompareCard.bar2TipLabel = Utils.findRequiredViewAsType(view, com.cynerix.app.R.id.bar2TipLabel, "field 'bar2TipLabel'", TextView.class);
        testAnalysisCompareCard.averageTipLabel = Utils.findRequiredViewAsType(view, com.cynerix.app.R.id.averageTipLabel, "field 'averageTipLabel'", TextView.class);
        // The bars and the average line are fetched without a type check, so any view class under
        // these ids is accepted. They only need to exist.
        testAnalysisCompareCard.bar1 = Utils.findRequiredView(view, com.cynerix.app.R.id.bar1, "field 'bar1'");
        testAnalysisCompareCard.bar2 = Utils.findRequiredView(view, com.cynerix.app.R.id.bar2, "field 'bar2'");
        testAnalysisCompareCard.averageLine = Utils.findRequiredView(view, com.cynerix.app.R.id.averageLine, "field 'averageLine'");
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran, so the method returns without touching the card.
        TestAnalysisCompareCard target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;
        target.title = null;
        target.subTitle = null;
        target.bar1Label = null;
        target.bar2Label = null;
        target.bar1TipLabel = null;
        target.bar2TipLabel = null;
        target.averageTipLabel = null;
        target.bar1 = null;
        target.bar2 = null;
        target.averageLine = null;
    }
}
