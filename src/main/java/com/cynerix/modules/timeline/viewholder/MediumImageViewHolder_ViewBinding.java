package com.cynerix.modules.timeline.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynerix.app.R;
import com.facebook.drawee.view.SimpleDraweeView;

import f.b.b;
import f.b.c_2;

/**
 * Assigns the holder's views by id. Clicks on view_container go to clickOnDownloadIcon and clicks
 * on share_link go to onClickShareLink.
 */
public class MediumImageViewHolder_ViewBinding extends LCSViewHolder_ViewBinding {
  public View shareLinkView;

  public View viewContainerView;

  public MediumImageViewHolder_ViewBinding(final MediumImageViewHolder target, View source) {
    super(target, source);

    target.thumbnail = c_2.c(source, R.id.thumbnail, "field 'thumbnail'", SimpleDraweeView.class);
    target.description = c_2.c(source, R.id.description, "field 'description'", TextView.class);
    target.subDescription = c_2.c(source, R.id.sub_description, "field 'subDescription'", TextView.class);
    target.downloadTxt = c_2.c(source, R.id.attempt_txt, "field 'downloadTxt'", TextView.class);
    target.progressBar = c_2.c(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The whole view_container acts as the download/read button, not just the download text.
    viewContainerView = c_2.a(source, R.id.view_container, "method 'clickOnDownloadIcon'");
    viewContainerView.setOnClickListener(new b() {
      @Override
      public void a(View clickedView) {
        target.clickOnDownloadIcon();
      }
    });
    shareLinkView = c_2.a(source, R.id.share_link, "method 'onClickShareLink'");
    shareLinkView.setOnClickListener(new b() {
      @Override
      public void a(View clickedView) {
        target.onClickShareLink();
      }
    });
  }
}
