package com.cynerix.modules.home.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerix.app.model.StripCardData;
import com.cynerix.utils.ContentIntents;
import com.cynerix.utils.Utils;

import java.util.List;

/**
 * The feed's strip of shortcuts: one chip a card, in the cards' order; a chip opens the list of the
 * kind its open type names (the feed's type codes: CA, JA, AR, MZ, CS, TS, YT).
 */
public class StripCardView extends HorizontalScrollView {

    private final Activity activity;
    private final LinearLayout row;

    public StripCardView(Activity activity) {
        super(activity);
        this.activity = activity;
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setData(List<StripCardData> cards) {
        row.removeAllViews();
        if (cards == null) {
            return;
        }
        int pad = (int) Utils.dpToPx(8);
        for (final StripCardData card : cards) {
            TextView chip = new TextView(activity);
            chip.setText(card.getTitle());
            chip.setGravity(Gravity.CENTER);
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            chip.setOnClickListener(v -> {
                Intent intent = intentFor(card.getOpenType());
                if (intent != null) {
                    activity.startActivity(intent);
                }
            });
            row.addView(chip);
        }
    }

    private Intent intentFor(String openType) {
        if (openType == null) {
            return null;
        }
        switch (openType.toUpperCase()) {
            case "CA":
                return ContentIntents.getCurrentAffairListIntent(activity);
            case "JA":
                return ContentIntents.getJobAlertListIntent(activity);
            case "AR":
                return ContentIntents.getArticleListIntent(activity);
            case "MZ":
                return ContentIntents.getMagazineListIntent(activity);
            case "CS":
                return ContentIntents.getCapsuleListIntent(activity);
            case "TS":
                return ContentIntents.getQuizListIntent(activity);
            case "YT":
                return ContentIntents.getVideoListIntent(activity);
            default:
                return null;
        }
    }
}
