package com.cynerix.modules.currentaffair;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cynerix.app.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the icons, labels, top and bottom views. Wires the two option containers to onClickItem,
 * and bottom_view and close to onClickClose.
 */
public class CurrentAffairFilterFragment_ViewBinding implements Unbinder {
    public View dailyGkContainer;
    public View allCurrentAffairContainer;
    public View bottomViewButton;
    public View closeButton;

    public CurrentAffairFilterFragment_ViewBinding(final CurrentAffairFilterFragment target, View source) {
        target.gkIcon = Utils.findRequiredViewAsType(source, R.id.gk_icon, "field 'gkIcon'", ImageView.class);
        target.caIcon = Utils.findRequiredViewAsType(source, R.id.ca_icon, "field 'caIcon'", ImageView.class);
        target.caTxt = Utils.findRequiredViewAsType(source, R.id.ca_txt, "field 'caTxt'", TextView.class);
        target.gkTxt = Utils.findRequiredViewAsType(source, R.id.gk_txt, "field 'gkTxt'", TextView.class);

        // bottom_view serves both as the bottomView field and as a close target, so tapping it
        // closes the panel.
        View closeButtonView = Utils.findRequiredView(source, R.id.bottom_view, "field 'bottomView' and method 'onClickClose'");
        target.bottomView = closeButtonView;
        bottomViewButton = closeButtonView;
        closeButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickClose();
            }
        });

        target.topView = Utils.findRequiredView(source, R.id.top_view, "field 'topView'");

        // Both option containers pass the tapped view to onClickItem, which picks the option by
        // the view's id.
        View dailyGkview = Utils.findRequiredView(source, R.id.daily_gk_update__container, "method 'onClickItem'");
        dailyGkContainer = dailyGkview;
        dailyGkview.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickItem(view);
            }
        });

        View allCurrentAffairsView = Utils.findRequiredView(source, R.id.all_current_affair_container, "method 'onClickItem'");
        allCurrentAffairContainer = allCurrentAffairsView;
        allCurrentAffairsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickItem(view);
            }
        });

        // close calls onClickClose, the same handler as bottom_view.
        View closeButton = Utils.findRequiredView(source, R.id.close, "method 'onClickClose'");
        this.closeButton = closeButton;
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickClose();
            }
        });
    }
}
