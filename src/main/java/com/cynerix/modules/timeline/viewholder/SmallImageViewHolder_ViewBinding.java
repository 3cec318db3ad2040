/*
 * Connects a SmallImageViewHolder to its layout. The constructor first lets
 * LCSViewHolder_ViewBinding bind the inherited views, then looks up each required view by id and
 * stores it, cast, in the holder's field. It then attaches click listeners that route the card
 * container to clickOnDownloadIcon and the share link to onClickShareLink. ButterKnife.bind in the
 * holder's constructor is what runs this constructor.
 */
package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SmallImageViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
    /**
     * References to the two clickable views, kept after their listeners are attached.
     */
    public View viewContainerView;
    public View shareLinkView;

    public SmallImageViewHolder_ViewBinding(final SmallImageViewHolder target, View source) {
        super(target, source);

        // Each lookup fails with an error naming the field if the layout lacks the id or the view
        // has another type, so the layout and the holder's fields must stay in step.
        target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
        target.questionTimeTxt = Utils.findRequiredViewAsType(source, R.id.question_and_time, "field 'questionTimeTxt'", TextView.class);
        target.downloadTxt = Utils.findRequiredViewAsType(source, R.id.attempt_txt, "field 'downloadTxt'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.statusIcon = Utils.findRequiredViewAsType(source, R.id.status_icon, "field 'statusIcon'", ImageView.class);
        target.quizStatusContainer = Utils.findRequiredView(source, R.id.quiz_status_container, "field 'quizStatusContainer'");
        target.layEarnCoin = Utils.findRequiredViewAsType(source, R.id.lay_earn_coin, "field 'layEarnCoin'", RelativeLayout.class);
        target.tv_total_coin = Utils.findRequiredViewAsType(source, R.id.tv_total_coin, "field 'tv_total_coin'", TextView.class);
        target.tv_earn_coin = Utils.findRequiredViewAsType(source, R.id.tv_earn_coin, "field 'tv_earn_coin'", TextView.class);

        View view = Utils.findRequiredView(source, R.id.view_container, "method 'clickOnDownloadIcon'");
        viewContainerView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap on the card
        // runs clickOnDownloadIcon only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOnDownloadIcon();
            }
        });

        view = Utils.findRequiredView(source, R.id.share_link, "method 'onClickShareLink'");
        shareLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickShareLink();
            }
        });
    }
}
