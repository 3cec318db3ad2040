/*
 * Binds a three-bar graph from views looked up in the graph's root view, and nulls them again on
 * unbind. Each bar has a label, a tip label and the bar view itself.
 */
package com.cynerix.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.Utils;

public class TriBarGraph_ViewBinding implements Unbinder {
    public TriBarGraph target;

    public TriBarGraph_ViewBinding(TriBarGraph triBarGraph, View view) {
        this.target = triBarGraph;
        // Labels use typed lookups that require TextView. A missing id or another view class makes
        // the constructor throw after the earlier fields are set.
        triBarGraph.bar1Label = Utils.findRequiredViewAsType(view, R.id.bar1Label, "field 'bar1Label'", TextView.class);
        triBarGraph.bar2Label = Utils.findRequiredViewAsType(view, R.id.bar2Label, "field 'bar2Label'", TextView.class);
        triBarGraph.bar3Label = Utils.findRequiredViewAsType(view, R.id.bar3Label, "field 'bar3Label'", TextView.class);
        triBarGraph.bar1TipLabel = Utils.findRequiredViewAsType(view, R.id.bar1TipLabel, "field 'bar1TipLabel'", TextView.class);
        triBarGraph.bar2TipLabel = Utils.findRequiredViewAsType(view, R.id.bar2TipLabel, "field 'bar2TipLabel'", TextView.class);
        triBarGraph.bar3TipLabel = Utils.findRequiredViewAsType(view, R.id.bar3TipLabel, "field 'bar3TipLabel'", TextView.class);
        // The bars use the untyped lookup, so they may be any View subclass, but each id must
        // still be present.
        triBarGraph.bar1 = Utils.findRequiredView(view, R.id.bar1, "field 'bar1'");
        triBarGraph.bar2 = Utils.findRequiredView(view, R.id.bar2, "field 'bar2'");
        triBarGraph.bar3 = Utils.findRequiredView(view, R.id.bar3, "field 'bar3'");
    }

    @Override
    public void unbind() {
        TriBarGraph target = this.target;
        if (target == null) {
            return;
        }
        // Target is cleared first so a repeated unbind returns early instead of clearing again.
        this.target = null;
        target.bar1Label = null;
        target.bar2Label = null;
        target.bar3Label = null;
        target.bar1TipLabel = null;
        target.bar2TipLabel = null;
        target.bar3TipLabel = null;
        target.bar1 = null;
        target.bar2 = null;
        target.bar3 = null;
    }
}
