/*
 * Connects a TestScoreCardDialogFragment to its layout: the constructor assigns the card's text
 * and container views to the target and attaches debounced listeners. Background and close-icon
 * taps go to onCloseClick, and share taps go to onShareClick. The three clickable views are
 * retained so unbind can clear their listeners.
 */
package com.cynerix.modules.storefront.testanalysis;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynerix.app.R;

public class TestScoreCardDialogFragment_ViewBinding implements Unbinder {
    public View contentContainerView;
    public View shareView;
    public View closeIconView;

    public TestScoreCardDialogFragment_ViewBinding(final TestScoreCardDialogFragment target, View view) {
        target.resultCardTitle = Utils.findRequiredViewAsType(view, R.id.result_card_title,
            "field 'resultCardTitle'", TextView.class);
        target.nameTV = Utils.findRequiredViewAsType(view, R.id.name,
            "field 'nameTV'", TextView.class);
        target.markScoredTV = Utils.findRequiredViewAsType(view, R.id.marks_scored,
            "field 'markScoredTV'", TextView.class);
        target.rankScoredTV = Utils.findRequiredViewAsType(view, R.id.rank_scored,
            "field 'rankScoredTV'", TextView.class);
        target.timeSpentTV = Utils.findRequiredViewAsType(view, R.id.time_spent,
            "field 'timeSpentTV'", TextView.class);
        target.cardContainer = Utils.findRequiredView(view, R.id.card_container,
            "field 'cardContainer'");
        // The background container is both a field, which the fragment animates, and a close
        // target. One lookup serves both uses, and the error description names both.
        View content = Utils.findRequiredView(view, R.id.contentContainer,
            "field 'contentContainer' and method 'onCloseClick'");
        target.contentContainer = content;
        contentContainerView = content;
        contentContainerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        View share = Utils.findRequiredView(view, R.id.share,
            "field 'shareBtn' and method 'onShareClick'");
        target.shareBtn = share;
        shareView = share;
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShareClick();
            }
        });
        // The close icon has no field on the target and shares onCloseClick with the background,
        // so either tap runs the same exit animation.
        closeIconView = Utils.findRequiredView(view, R.id.close_icon,
            "method 'onCloseClick'");
        closeIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    /** Releases the click listeners set in the constructor. */
    @Override
    public void unbind() {
        // Each view's listener is cleared before its field is nulled. The fields are not restored
        // afterwards, so this runs once per binding.
        contentContainerView.setOnClickListener(null);
        contentContainerView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        closeIconView.setOnClickListener(null);
        closeIconView = null;
    }
}
