package com.cynerix.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import f.b.c_2;

public class TriBarGraph_ViewBinding implements Unbinder {
    public TriBarGraph target;

    /**
     * There are three bars, each with a label and a tip label. Each numbered id must stay paired
     * with the field of the same number.
     */
    public TriBarGraph_ViewBinding(TriBarGraph triBarGraph, View view) {
        this.target = triBarGraph;
        triBarGraph.bar1Label = c_2.c(view, R.id.bar1Label, "field 'bar1Label'", TextView.class);
        triBarGraph.bar2Label = c_2.c(view, R.id.bar2Label, "field 'bar2Label'", TextView.class);
        triBarGraph.bar3Label = c_2.c(view, R.id.bar3Label, "field 'bar3Label'", TextView.class);
        triBarGraph.bar1TipLabel = c_2.c(view, R.id.bar1TipLabel, "field 'bar1TipLabel'", TextView.class);
        triBarGraph.bar2TipLabel = c_2.c(view, R.id.bar2TipLabel, "field 'bar2TipLabel'", TextView.class);
        triBarGraph.bar3TipLabel = c_2.c(view, R.id.bar3TipLabel, "field 'bar3TipLabel'", TextView.class);
        // The bars are bound without a type argument, unlike the TextView labels.
        triBarGraph.bar1 = c_2.a(view, R.id.bar1, "field 'bar1'");
        triBarGraph.bar2 = c_2.a(view, R.id.bar2, "field 'bar2'");
        triBarGraph.bar3 = c_2.a(view, R.id.bar3, "field 'bar3'");
    }
}
